// Stand-in for the ad SDK's ad settings; the settings are taken and ignored.
package com.pontiflex.mobile.webview.sdk;

public interface IAdConfig {
	void setLaunchInterval(int launches);

	void setRegistrationMode(IAdManager.RegistrationMode mode);

	void setWithSingleOffer(boolean singleOffer);
}

// Stand-in for the ad SDK's manager: it never has registration data and shows no ad.
package com.pontiflex.mobile.webview.sdk;

public interface IAdManager {
	enum RegistrationMode { RegistrationAfterIntervalInLaunches }

	IAdConfig getAdConfig();

	boolean hasValidRegistrationData();

	void showAd(IAdConfig config);
}

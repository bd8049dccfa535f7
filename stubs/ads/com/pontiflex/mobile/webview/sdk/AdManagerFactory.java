// Stand-in for the ad SDK's factory (the real SDK is an outside ad service and is not rebuilt).
package com.pontiflex.mobile.webview.sdk;

import android.app.Application;

public class AdManagerFactory {
	public static IAdManager createInstance(Application application) {
		return new IAdManager() {
			private final IAdConfig config = new IAdConfig() {
				public void setLaunchInterval(int launches) {
				}

				public void setRegistrationMode(RegistrationMode mode) {
				}

				public void setWithSingleOffer(boolean singleOffer) {
				}
			};

			public IAdConfig getAdConfig() {
				return config;
			}

			public boolean hasValidRegistrationData() {
				return false;
			}

			public void showAd(IAdConfig adConfig) {
			}
		};
	}
}

/*
 * Stand-in for the ad SDK's interstitial listener (ad services are not rebuilt here).
 */
package com.qq.e.ads;

public interface InterstitialAdListener {
	void onBack();

	void onFail();

	void onFail(int errorCode);

	void onAdReceive();

	void onClicked();

	void onExposure();
}

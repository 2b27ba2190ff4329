/*
 * Plain stand-in for the ad SDK's interstitial ad (ad services are not rebuilt here): no ad is
 * ever had, so loadAd answers onFail and show does nothing.
 */
package com.qq.e.ads;

import android.app.Activity;

public class InterstitialAd {

	private InterstitialAdListener mListener;

	public InterstitialAd(Activity activity, String appId, String posId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		if (mListener != null) {
			mListener.onFail();
		}
	}

	public void show() {
	}

	public void show(Activity activity) {
	}

	public void destory() {
	}
}

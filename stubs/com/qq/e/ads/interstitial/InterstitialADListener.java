// Stand-in for the GDT (MQ) SDK's InterstitialADListener; not the real SDK.
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {
	void onADReceive();

	void onNoAD(int errorCode);

	void onADOpened();

	void onADExposure();

	void onADClicked();

	void onADLeftApplication();

	void onADClosed();
}

// Stand-in for the GDT (MQ) SDK's BannerADListener; not the real SDK.
package com.qq.e.ads.banner;

public interface BannerADListener {
	void onADReceiv();

	void onNoAD(int errorCode);
}

// Stand-in for the GDT (MQ) SDK's banner ADSize; not the real SDK.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}

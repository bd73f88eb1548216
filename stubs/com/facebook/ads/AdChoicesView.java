// Stand-in for the Facebook Audience Network SDK's AdChoicesView: a small plain label; not the
// real SDK.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

import standin.StandIn;

public class AdChoicesView extends TextView {
	public AdChoicesView(Context context, NativeAd ad) {
		super(context);
		StandIn.paint(this, "AdChoices", 0x80000000);
	}
}

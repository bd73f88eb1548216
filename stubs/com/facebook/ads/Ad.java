// Stand-in for the Facebook Audience Network SDK's Ad (any ad object); not the real SDK.
package com.facebook.ads;

public interface Ad {
}

// Stand-in for the Google Mobile Ads AdSize (not the real library): only the smart banner size.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

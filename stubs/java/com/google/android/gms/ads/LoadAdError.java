// Stand-in for Google Mobile Ads' LoadAdError (the SDK is not served here). There is no ad network here,
// so every load ends with NO_FILL: no ad came.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final LoadAdError NO_FILL = new LoadAdError(3, "No ad network here: no ad came", "stubs");

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

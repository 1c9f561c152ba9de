// Stand-in for the AdMob mediation adapter class (the SDK is not served here): only named as the key of
// an ad request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}

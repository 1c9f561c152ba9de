package com.af.rastreio.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads the app-open ad for the splash and shows it when one has loaded. adsIsloaded() and
 * adsIslError() stay null until the load ends one way or the other.
 */
public class MyApplication extends Application {
    private static final String AD_UNIT_ID_APP_OPEN = "ca-app-pub-0000000000000000/2222222222";
    private static final String LOG_TAG = "AppOpenAdManager";
    private static Boolean adLoaded, adError;
    private AppOpenAd appOpenAd;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public static Boolean adsIsloaded() {
        return adLoaded;
    }

    public static Boolean adsIslError() {
        return adError;
    }

    public void loadAppOpenAd(Context context) {
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(context, AD_UNIT_ID_APP_OPEN, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                adLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(LOG_TAG, loadAdError.getMessage());
                adError = true;
            }
        });
    }

    /**
     * Without a loaded ad the listener is called at once; otherwise when the ad closes or fails to
     * show. An ad is shown only once.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        if (appOpenAd == null) {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onShowAdCompleteListener.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onShowAdCompleteListener.onShowAdComplete();
            }
        });
        appOpenAd.show(activity);
        appOpenAd = null;
    }
}

package com.af.rastreio.activitys;

import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.af.rastreio.R;

/**
 * Shows a countdown while the app-open ad loads. It then asks MyApplication to show the ad and
 * finishes once that completes.
 */
public class SplashActivity extends AppCompatActivity {
    private long secondsRemaining;
    private CountDownTimer countDownTimer;

    /** The counter time in seconds. */
    private static final long COUNTER_TIME = 7;
    /** The tag name for the log */
    private static final String LOG_TAG = "AppOpenAdManager2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Load an ad on the main thread.
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).loadAppOpenAd(this);
        }
        // Waits at most 7 seconds, ticking once per second.
        createTimer(COUNTER_TIME);



    }
    /** Create the countdown timer, which counts down to zero and show the app open ad. */
    private void createTimer(long seconds) {
        final TextView counterTextView = (TextView) findViewById(R.id.timer);
        countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds up to whole seconds, for example 6400 ms left gives 7. Only 2 and
                        // 1 are ever displayed.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);

                        if (secondsRemaining < 3) {
                            counterTextView.setText(
                                    "Carregando aplicativo em: " + secondsRemaining);
                        }

                        // Polled on each tick, since Boolean.TRUE.equals also treats null as not
                        // ready. A loaded ad or an error ends the wait early. cancel() stops the
                        // timer from calling onFinish again at zero.
                        Boolean adLoaded = MyApplication.adsIsloaded();
                        if (Boolean.TRUE.equals(adLoaded)) {
                            Log.e(LOG_TAG, "app open  - loaded");
                            onFinish();
                            cancel();
                        }

                        Boolean adError = MyApplication.adsIslError();
                        if (Boolean.TRUE.equals(adError)) {
                            Log.e(LOG_TAG, "app open  - error");
                            onFinish();
                            cancel();
                        }


                    }

                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;
                        counterTextView.setText("Completo.");

                        // Without MyApplication no ad can be shown, so the splash simply closes.
                        Application application = getApplication();

                        // If the application is not an instance of MyApplication,
                        // log an error message and close the splash screen without
                        // showing the app open ad.
                        if (!(application instanceof MyApplication)) {
                            Log.e(LOG_TAG, "Failed to cast application to MyApplication.");
                            posCollapsible_click_or_error();
                            return;
                        }

                        // Show the app open ad.
                        ((MyApplication) application)
                                .showAdIfAvailable(
                                        SplashActivity.this,
                                        new MyApplication.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {
                                                // Close the splash screen.
                                                posCollapsible_click_or_error();
                                            }
                                        });
                    }
                };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early stops its countdown, so only a live splash shows the ad.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Only finishes this activity, which reveals whatever is below it in the back stack.
     */
    public void posCollapsible_click_or_error () {
        finish();
    }
}

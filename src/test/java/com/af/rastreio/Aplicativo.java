package com.af.rastreio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.airbnb.lottie.LottieTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as the launcher does, its splash on top, and moves Robolectric's clock: for the start and the tests. */
public final class Aplicativo {
    public static ActivityController<?> splash;

    /** The launcher activity of the manifest, created, with the splash that it starts run out and finished. */
    public static ActivityController<? extends Activity> iniciar() throws ClassNotFoundException {
        LottieTask.EXECUTOR = Runnable::run;
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> main = iniciar(launcher).setup();
        splash = iniciar(shadowOf(main.get()).getNextStartedActivity());
        main.pause();
        splash.setup();
        avancar(8000);
        main.resume();
        return main;
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> iniciar(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    public static void avancar(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

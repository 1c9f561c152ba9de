package com.af.rastreio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.airbnb.lottie.LottieTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import stubs.SitesDeRastreio;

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

    /** The tracking sites' stand-in, serving the parcels given in the data file's format from the file returned. */
    public static Path sites(String encomendas) throws Exception {
        Path arquivo = Files.createTempFile("encomendas", ".txt");
        Files.writeString(arquivo, encomendas);
        SitesDeRastreio.iniciar(arquivo);
        return arquivo;
    }

    /** dd/MM/yyyy of today plus the given days. */
    public static String dia(int dias) {
        return LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Moves the clock until the condition holds, while background threads run. */
    public static void esperar(BooleanSupplier pronto) throws InterruptedException {
        long fim = System.currentTimeMillis() + 60000;
        while (!pronto.getAsBoolean() && System.currentTimeMillis() < fim) {
            avancar(100);
            Thread.sleep(10);
        }
        assertTrue(pronto.getAsBoolean());
    }

    public static void avancar(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Runs the app once and dumps what it shows, with no assertions. Aplicativo.iniciar hands back the
 * main activity already resumed, after the splash has run for eight seconds of looper time.
 * mostrar then prints the visible texts and draws the window into a PNG under java.io.tmpdir. With
 * a code given, the intent recorded by the Rastrear click becomes its own controller, and main is
 * paused before that controller is set up. The clock then moves until loading ends, and the result
 * screen is dumped the same way.
 */
package com.af.rastreio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import stubs.SitesDeRastreio;

/**
 * The app's start in Robolectric (README: not part of the test run): launches the app, lets the
 * splash run out, prints the main screen's visible texts and writes a PNG of it. With
 * -Drastreio.codigo=CODE it then enters that code and taps Rastrear, with the tracking sites'
 * stand-in serving stubs/host/encomendas.txt, and shows the result screen the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void iniciar() throws Exception {
        ActivityController<? extends Activity> app = Aplicativo.iniciar();
        Activity main = app.get();
        System.out.println("Splash finished: " + Aplicativo.splash.get().isFinishing());
        mostrar(main, "rastreio.png");
        String codigo = System.getProperty("rastreio.codigo");
        // Without the property the run ends here, and SitesDeRastreio is never started.
        if (codigo == null) return;
        SitesDeRastreio.iniciar(Path.of("stubs/host/encomendas.txt"));
        ((EditText) main.findViewById(R.id.inputCodigodeRastreio)).setText(codigo);
        main.findViewById(R.id.buttonRastrear).performClick();
        // Robolectric only records the activity that the click starts; building a controller from
        // that intent is what makes the result screen actually run.
        ActivityController<? extends Activity> resultado = Aplicativo.iniciar(shadowOf(main).getNextStartedActivity());
        app.pause();
        resultado.setup();
        // esperar fails the run if loadingResult is still not GONE after 60 seconds of wall time.
        Aplicativo.esperar(() -> resultado.get().findViewById(R.id.loadingResult).getVisibility() == View.GONE);
        mostrar(resultado.get(), "rastreio-" + codigo + ".png");
    }

    private static void mostrar(Activity activity, String nome) throws Exception {
        View tela = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName() + ":");
        imprimirTextos(tela);
        // The bitmap takes the decor view's laid-out size; w360dp-h640dp at xhdpi's 2 pixels per
        // dp gives a 720 by 1280 pixel screen, and NATIVE graphics mode makes draw paint real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("java.io.tmpdir"), nome);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void imprimirTextos(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden group is skipped
        // together with all of its children.
        if (!view.isShown()) return;
        // TextViews with empty text are left out so the printout lists only real content.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) imprimirTextos(((ViewGroup) view).getChildAt(i));
        }
    }
}

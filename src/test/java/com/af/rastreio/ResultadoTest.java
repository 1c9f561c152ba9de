package com.af.rastreio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.af.rastreio.activitys.ResultRastreioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result screen: J14 leaving it. */
@RunWith(RobolectricTestRunner.class)
public class ResultadoTest {
    static Activity abrir(String codigo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultRastreioActivity.class).putExtra("codigoRastreio", codigo);
        return Robolectric.buildActivity(ResultRastreioActivity.class, intent).setup().get();
    }

    @Test
    public void voltarESubirFecham() {
        Activity resultado = abrir("AB123456789BR");
        resultado.onBackPressed();
        assertTrue(resultado.isFinishing());
        resultado = abrir("AB123456789BR");
        shadowOf(resultado).clickMenuItem(android.R.id.home);
        assertTrue(resultado.isFinishing());
    }
}

/*
 * Opens ResultRastreioActivity with only a code extra and no data file, and checks its controls
 * straight after setup without waiting for loading to end.
 */
package com.af.rastreio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.af.rastreio.activitys.ResultRastreioActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result screen: leaving it, and its exit panel. */
@RunWith(RobolectricTestRunner.class)
public class ResultadoTest {
    /**
     * Shared with SalvosTest, which uses it to act on a screen that is still loading.
     */
    static Activity abrir(String codigo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultRastreioActivity.class).putExtra("codigoRastreio", codigo);
        return Robolectric.buildActivity(ResultRastreioActivity.class, intent).setup().get();
    }

    @Test
    public void voltarESubirFecham() {
        Activity resultado = abrir("AB123456789BR");
        resultado.onBackPressed();
        assertTrue(resultado.isFinishing());
        // The first activity is already finishing, so the up button gets a fresh one.
        resultado = abrir("AB123456789BR");
        shadowOf(resultado).clickMenuItem(android.R.id.home);
        assertTrue(resultado.isFinishing());
    }

    @Test
    public void painelDeSaidaEscondeOsDados() {
        Activity resultado = abrir("AB123456789BR");
        // Opening the exit panel hides the tracking data with INVISIBLE, which keeps its space,
        // and places an AdView as the container's first child.
        shadowOf(resultado).clickMenuItem(R.id.btnClose);
        assertEquals(View.VISIBLE, resultado.findViewById(R.id.desejaSairgResult).getVisibility());
        assertEquals(View.INVISIBLE, resultado.findViewById(R.id.layoutDATA).getVisibility());
        assertTrue(((ViewGroup) resultado.findViewById(R.id.ad_view_container2)).getChildAt(0) instanceof AdView);
        // The no button undoes both visibility changes.
        resultado.findViewById(R.id.btn_sair_nao).performClick();
        assertEquals(View.INVISIBLE, resultado.findViewById(R.id.desejaSairgResult).getVisibility());
        assertEquals(View.VISIBLE, resultado.findViewById(R.id.layoutDATA).getVisibility());
    }
}

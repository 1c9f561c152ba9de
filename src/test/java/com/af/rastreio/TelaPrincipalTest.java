/*
 * Drives the app's main screen under Robolectric and checks what the user sees and what each
 * action starts: the tabs, banner and analytics event after start, how the splash screen ends, the
 * filtering and checking of the tracking-code field, the exit panel and the privacy-policy item.
 * Each test gets a fresh main activity from Aplicativo.iniciar before it runs. Started activities
 * are read with the shadow's getNextStartedActivity, which hands back and removes one intent per
 * call, so the order of the checks within a test matters.
 */
package com.af.rastreio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.af.rastreio.activitys.ResultRastreioActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The main screen, splash, code entry, exit panel and privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class TelaPrincipalTest {
    private Activity main;

    @Before
    public void iniciar() throws Exception {
        main = Aplicativo.iniciar().get();
    }

    @Test
    public void telaPrincipalComAbasBannerEEvento() {
        assertTrue(main.findViewById(R.id.toolbar).isShown());
        // The tab strip's first child holds one TextView per tab, in tab order, so index 0 is the
        // first tab and index 1 the second.
        ViewGroup abas = (ViewGroup) ((ViewGroup) main.findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals("Rastrear", ((TextView) abas.getChildAt(0)).getText().toString());
        assertEquals("Itens Salvos", ((TextView) abas.getChildAt(1)).getText().toString());
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        // The event is seen only through the log: the analytics class used here writes each event
        // as its name, a space and its params under this tag, so matching the prefix is enough.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("teste_evento")));
    }

    @Test
    public void splashMostraContagemETerminaQuandoOAnuncioFalha() {
        // By the time setup returns, the splash activity kept by Aplicativo already shows its
        // final text and is finishing.
        assertEquals("Completo.", ((TextView) Aplicativo.splash.get().findViewById(R.id.timer)).getText().toString());
        assertTrue(Aplicativo.splash.get().isFinishing());
    }

    @Test
    public void codigoFiltradoValidadoELembrado() {
        EditText input = main.findViewById(R.id.inputCodigodeRastreio);
        // "a1" comes back empty while "ab123456789c" comes back upper-cased, so these two inputs
        // pin both the field's rejection of some text and its upper-casing of the rest.
        input.setText("a1");
        assertEquals("", input.getText().toString());
        input.setText("ab123456789c");
        assertEquals("AB123456789C", input.getText().toString());
        // A 12-character code fails the check: the field gets the error text and no intent is
        // queued.
        main.findViewById(R.id.buttonRastrear).performClick();
        assertEquals("Código de Rastreio Incorreto", input.getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The 13-character code ending in BR passes, is saved under lastRastreio in the save1
        // preferences and is passed to the result screen as the codigoRastreio extra.
        input.setText("AB123456789BR");
        main.findViewById(R.id.buttonRastrear).performClick();
        assertEquals("AB123456789BR", main.getSharedPreferences("save1", Context.MODE_PRIVATE).getString("lastRastreio", ""));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultRastreioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("AB123456789BR", intent.getStringExtra("codigoRastreio"));

        // The intent from the button was already taken, so this reads the one started by the
        // keyboard's search action.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("AB123456789BR", shadowOf(main).getNextStartedActivity().getStringExtra("codigoRastreio"));
    }

    @Test
    public void painelDeSaidaAbreComBannerEFechaComNao() {
        shadowOf(main).clickMenuItem(R.id.btnClose);
        View painel = main.findViewById(R.id.desejaSairgResult);
        assertEquals(View.VISIBLE, painel.getVisibility());
        // The second banner is checked only after Aplicativo.avancar(100), not when the panel
        // first opens.
        Aplicativo.avancar(100);
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_view_container2)).getChildAt(0) instanceof AdView);
        main.findViewById(R.id.btn_sair_nao).performClick();
        // Answering no hides the panel as INVISIBLE, not GONE, and shows the first banner
        // container again.
        assertEquals(View.INVISIBLE, painel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view_container).getVisibility());
    }

    @Test
    public void politicaDePrivacidadeAbreOEndereco() {
        shadowOf(main).clickMenuItem(R.id.btnPoliticadeprivacidade);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://sites.google.com/view/rastreamentopp/privacy-policy"), intent.getData());
    }
}

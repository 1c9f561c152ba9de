/*
 * Each test serves a single delivered parcel, tracks it, and then works through the result
 * screen's options menu with Robolectric clicks. responder answers the latest dialog by typing
 * into its first EditText, if it has one, and pressing a button. Saving recreates the activity, so
 * every test after a save takes the new instance from RastreamentoTest.tela before going on.
 * NATIVE graphics mode is set for the share test, whose image has to decode back into a bitmap.
 */
package com.af.rastreio;

import static com.af.rastreio.Aplicativo.dia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.af.rastreio.activitys.ResultRastreioActivity;
import com.af.rastreio.bancoDeDados.DbDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Save, rename, delete and share from the result screen's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalvosTest {
    private DbDAO dao;

    @Before
    public void sites() throws Exception {
        com.airbnb.lottie.LottieTask.EXECUTOR = Runnable::run;
        // Only AA100000001BR is served: delivered at -5, posted at -40.
        Aplicativo.sites("AA100000001BR\n"
                + dia(-5) + " 14:10 | Porto Alegre/RS | Objeto entregue ao destinatário\n"
                + dia(-40) + " 10:15 | Curitiba/PR | Objeto postado\n");
        dao = new DbDAO(RuntimeEnvironment.getApplication());
    }

    /**
     * A null name leaves the field as it is. The 100 ms after the click let the handlers the
     * button posts run before the test reads the database or toasts.
     */
    static void responder(String nome, int botao) {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText campo = campo(dialogo.getWindow().getDecorView());
        if (campo != null) campo.setText(nome);
        dialogo.getButton(botao).performClick();
        Aplicativo.avancar(100);
    }

    /**
     * Depth-first, it returns the first EditText found, or null when the dialog has none.
     */
    private static EditText campo(View view) {
        if (view instanceof EditText) return (EditText) view;
        // The loop condition checks instanceof on every pass, so a view that is not a group ends
        // the loop at once and returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText campo = campo(((ViewGroup) view).getChildAt(i));
            if (campo != null) return campo;
        }
        return null;
    }

    /**
     * Leaves the record saved as Livro; callers take the recreated screen from
     * RastreamentoTest.tela.
     */
    private ResultRastreioActivity salvo() throws Exception {
        ResultRastreioActivity resultado = RastreamentoTest.rastrear("AA100000001BR");
        shadowOf(resultado).clickMenuItem(R.id.btnSave);
        responder("Livro", AlertDialog.BUTTON_POSITIVE);
        return resultado;
    }

    @Test
    public void salvarPedeNomeEGuardaOStatus() throws Exception {
        ResultRastreioActivity resultado = RastreamentoTest.rastrear("AA100000001BR");
        shadowOf(resultado).clickMenuItem(R.id.btnSave);
        // An empty name is rejected with a toast, and nothing reaches the database.
        responder("", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Encomenda NÃO salva", ShadowToast.getTextOfLatestToast());
        assertFalse(dao.isSaveExist("AA100000001BR"));

        shadowOf(resultado).clickMenuItem(R.id.btnSave);
        responder("Livro", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Livro", dao.getTitulo("AA100000001BR"));
        // The saved date and status come from the newest event (-5, a delivery), not from the
        // oldest one.
        assertEquals(dia(-5), dao.getDataEhora("AA100000001BR"));
        assertEquals("Entrega Efetuada", dao.getObs1("AA100000001BR"));
        // A successful save recreates the screen, so the old instance is destroyed and the new one
        // is read from the controller.
        ResultRastreioActivity recriada = RastreamentoTest.esperar(RastreamentoTest.tela.get());
        assertTrue(resultado != recriada && resultado.isDestroyed());
        Menu menu = shadowOf(recriada).getOptionsMenu();
        // The new screen shows the saved title in the action bar and offers edit in place of save.
        assertEquals("Livro", recriada.getSupportActionBar().getTitle());
        assertFalse(menu.findItem(R.id.btnSave).isVisible());
        assertTrue(menu.findItem(R.id.btnEdit).isVisible());
    }

    @Test
    public void salvarSemLinhasGuardaTracos() throws Exception {
        // A single preloaded row leaves nothing to work out a status from, so obs1 is expected to
        // be stored as three dashes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultRastreioActivity.class)
                .putExtra("codigoRastreio", "AA100000001BR").putExtra("correios_preloaded", true).putExtra("correios_list_size", 1)
                .putExtra("c_data_0", dia(-3) + " 10:00").putExtra("c_det_0", "Objeto postado");
        shadowOf(RastreamentoTest.rastrear(intent)).clickMenuItem(R.id.btnSave);
        responder("Livro", AlertDialog.BUTTON_POSITIVE);
        assertEquals("---", dao.getObs1("AA100000001BR"));

        // Opened without waiting: 200 ms in, the tracking method is chosen but the result array is
        // still null, and saving must work anyway.
        ResultRastreioActivity carregando = (ResultRastreioActivity) ResultadoTest.abrir("ZZ999999999BR");
        Aplicativo.avancar(200);
        assertNotNull(carregando.metodoRAstreio);
        assertNull(carregando.Arrayrastreio);
        shadowOf(carregando).clickMenuItem(R.id.btnSave);
        responder("Caixa", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Caixa", dao.getTitulo("ZZ999999999BR"));
    }

    @Test
    public void editarTrocaOTitulo() throws Exception {
        salvo();
        ResultRastreioActivity resultado = RastreamentoTest.esperar(RastreamentoTest.tela.get());
        shadowOf(resultado).clickMenuItem(R.id.btnEdit);
        // An empty title is rejected and the old one is kept.
        responder("", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Encomenda NÃO Editada", ShadowToast.getTextOfLatestToast());
        assertEquals("Livro", dao.getTitulo("AA100000001BR"));
        shadowOf(resultado).clickMenuItem(R.id.btnEdit);
        responder("Livro novo", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Livro novo", dao.getTitulo("AA100000001BR"));
        assertEquals("Livro novo", resultado.getSupportActionBar().getTitle());
    }

    @Test
    public void deletarConfirmadoApagaEFecha() throws Exception {
        salvo();
        ResultRastreioActivity resultado = RastreamentoTest.esperar(RastreamentoTest.tela.get());
        shadowOf(resultado).clickMenuItem(R.id.btnDelete);
        // Confirming removes the record and closes the screen.
        responder(null, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dao.isSaveExist("AA100000001BR"));
        assertTrue(resultado.isFinishing());
    }

    @Test
    public void compartilharPedePermissaoEEnviaAImagem() throws Exception {
        salvo();
        ResultRastreioActivity resultado = RastreamentoTest.esperar(RastreamentoTest.tela.get());
        // Share asks for WRITE_EXTERNAL_STORAGE first; Robolectric records the request as a
        // started activity with the permission action.
        shadowOf(resultado).clickMenuItem(R.id.btnShare);
        String[] permissoes = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(permissoes[0], shadowOf(resultado).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(resultado).getNextStartedActivity().getAction());
        // The grant is made in Robolectric's shadow first, and then the result callback is called
        // by hand with request code 101, since Robolectric does not deliver it on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissoes);
        resultado.onRequestPermissionsResult(101, permissoes, new int[]{PackageManager.PERMISSION_GRANTED});
        // The chooser wraps an ACTION_SEND intent, and its EXTRA_STREAM Uri is opened through the
        // content resolver.
        Intent escolha = shadowOf(resultado).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        Uri imagem = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding to a non-null bitmap shows that the shared Uri points to an image that can
        // actually be read.
        assertNotNull(BitmapFactory.decodeStream(resultado.getContentResolver().openInputStream(imagem)));
    }
}

/*
 * Before each test, three parcels are saved through DbDAO, one for each status category. The tests
 * then drive the saved tab on the main screen and call DbDAO.listar directly. linhas first lets
 * the main looper run, then reads each row attached to the RecyclerView as "title code status", so
 * every assertion sees the list as it stands after the previous click. The rows are expected as
 * Capa, Fone, Livro, which is the reverse of the order they are saved in.
 */
package com.af.rastreio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.af.rastreio.activitys.ResultRastreioActivity;
import com.af.rastreio.bancoDeDados.DbDAO;
import com.af.rastreio.bancoDeDados.ModeloDadosDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The saved parcels tab, and the status rules that it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ItensSalvosTest {
    private DbDAO dao;

    @Before
    public void salvar() {
        dao = new DbDAO(RuntimeEnvironment.getApplication());
        String[][] salvos = {{"Livro", "AA100000001BR", "Entrega Efetuada"}, {"Fone", "AA200000002BR", "Em trânsito"}, {"Capa", "AA300000003BR", "Não Rastreado"}};
        for (String[] salvo : salvos) {
            ModeloDadosDB modelo = new ModeloDadosDB();
            modelo.setTitulo(salvo[0]);
            modelo.setCodigoRastreio(salvo[1]);
            // All three rows share one date, so only the status and the title tell them apart in
            // the assertions.
            modelo.setDataeHora("01/12/2026");
            modelo.setObs1(salvo[2]);
            dao.salvar(modelo);
        }
    }

    private static List<String> linhas(Activity main) {
        // The 100 ms run lets the adapter's changes from the last click reach the layout. Only
        // attached children are read, so the assertions depend on all three rows fitting on the
        // screen.
        Aplicativo.avancar(100);
        RecyclerView lista = main.findViewById(R.id.RecyclerViewSalvos);
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            linhas.add(((TextView) lista.getChildAt(i).findViewById(R.id.textViewTituloS)).getText() + " "
                    + ((TextView) lista.getChildAt(i).findViewById(R.id.textViewCodigoRatsreioS)).getText() + " "
                    + ((TextView) lista.getChildAt(i).findViewById(R.id.textViewObs1S)).getText());
        }
        return linhas;
    }

    @Test
    public void abaListaFiltraApagaEAbre() throws Exception {
        Activity main = Aplicativo.iniciar().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        assertEquals(List.of("Capa AA300000003BR Não Rastreado", "Fone AA200000002BR Em trânsito", "Livro AA100000001BR Entrega Efetuada"), linhas(main));
        // Each checkbox starts checked, and a click drops its category from the list. With all
        // three cleared the list is empty, and checking two again brings back just those two.
        main.findViewById(R.id.checkBoxEntregues).performClick();
        assertEquals(List.of("Capa AA300000003BR Não Rastreado", "Fone AA200000002BR Em trânsito"), linhas(main));
        main.findViewById(R.id.checkBoxNaoRastreado).performClick();
        assertEquals(List.of("Fone AA200000002BR Em trânsito"), linhas(main));
        main.findViewById(R.id.checkBoxTransito).performClick();
        assertEquals(List.of(), linhas(main));
        main.findViewById(R.id.checkBoxEntregues).performClick();
        main.findViewById(R.id.checkBoxNaoRastreado).performClick();
        assertEquals(List.of("Capa AA300000003BR Não Rastreado", "Livro AA100000001BR Entrega Efetuada"), linhas(main));
        main.findViewById(R.id.checkBoxTransito).performClick();
        assertEquals(3, linhas(main).size());

        RecyclerView lista = main.findViewById(R.id.RecyclerViewSalvos);
        // Child 0 is Capa at this point. The delete button opens a confirm dialog, and only its
        // positive button removes the row.
        lista.getChildAt(0).findViewById(R.id.ImageButtonDeleteSave).performClick();
        // The dialog has no text field, so the null name is never typed anywhere.
        SalvosTest.responder(null, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, linhas(main).size());
        assertFalse(dao.isSaveExist("AA300000003BR"));

        // After Capa is gone the rows are Fone and Livro, so child 1 is Livro and its code is the
        // one expected in the intent.
        lista.getChildAt(1).findViewById(R.id.CardViewSave).performClick();
        // Moves the clock so that any start the click posts has run before the intent is read.
        Aplicativo.avancar(200);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultRastreioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("AA100000001BR", intent.getStringExtra("codigoRastreio"));
    }

    @Test
    public void chavesDoFiltroEStatusSalvo() {
        // Key letters pick categories: T is Em trânsito (Fone), E is Entrega Efetuada (Livro), N
        // is Não Rastreado (Capa). Combined letters join their results, so TE gives Fone and
        // Livro, and a key with none of the three letters, like X, gives all rows.
        String[][] chaves = {{"TEN", "Capa Fone Livro"}, {"TE", "Fone Livro"}, {"TN", "Capa Fone"}, {"EN", "Capa Livro"},
                {"T", "Fone"}, {"E", "Livro"}, {"N", "Capa"}, {"X", "Capa Fone Livro"}};
        for (String[] chave : chaves) {
            List<String> titulos = new ArrayList<>();
            for (ModeloDadosDB modelo : dao.listar(chave[0])) titulos.add(modelo.getTitulo());
            // The key is passed as the assertion message, so a failure names the filter that
            // broke.
            assertEquals(chave[0], chave[1], String.join(" ", titulos));
        }
        // The activity is built with new and never set up; situacaoSaveObs is expected to work
        // without a lifecycle.
        ResultRastreioActivity resultado = new ResultRastreioActivity();
        // A delivered description maps to Entrega Efetuada, INDISPONIVEL to Não Rastreado, any
        // other event to Em trânsito, and null gives null.
        assertEquals("Entrega Efetuada", resultado.situacaoSaveObs("Objeto entregue ao destinatário"));
        assertEquals("Não Rastreado", resultado.situacaoSaveObs(RastreamentoTest.INDISPONIVEL));
        assertEquals("Em trânsito", resultado.situacaoSaveObs("Objeto postado"));
        assertNull(resultado.situacaoSaveObs(null));
    }
}

/*
 * Each test writes a data file with two parcels whose dates are relative to today, then starts
 * SitesDeRastreio on it. Next it builds ResultRastreioActivity with the code as the codigoRastreio
 * extra and polls until loadingResult is GONE. Only after that does it read the activity's public
 * fields and views. AA100000001BR has just its code on the header line. AA200000002BR's header
 * also lists 17track, linketrack and correios, and its test expects the result from 17Track. tela
 * is static so SalvosTest can reach the activity that replaces the first one after a save.
 */
package com.af.rastreio;

import static com.af.rastreio.Aplicativo.dia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.af.rastreio.activitys.ResultRastreioActivity;
import com.af.rastreio.bancoDeDados.DbDAO;
import com.af.rastreio.bancoDeDados.ModeloDadosDB;
import com.af.rastreio.helpers.GetCorreios;
import com.af.rastreio.recyclerView.itensRastreioRV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Tracking, preloaded results, saved status, LinkETrack and Correios, on the sites' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RastreamentoTest {
    /**
     * The leading newline is part of the text that the screen, DbDAO's status mapping and the
     * other sources are all expected to produce; ItensSalvosTest shares this constant.
     */
    static final String INDISPONIVEL = "\nInformações indisponíveis no momento!";
    /**
     * Kept so a test can delete the file and see how the sources behave with no data.
     */
    private Path dados;

    @Before
    public void sites() throws Exception {
        // Runnable::run makes Lottie load animations on the calling thread, so no animation work
        // is left on a background thread during the test.
        com.airbnb.lottie.LottieTask.EXECUTOR = Runnable::run;
        // Dates come from dia, so the day counts asserted below stay the same on whatever day the
        // tests run.
        dados = Aplicativo.sites("AA100000001BR\n"
                + dia(-5) + " 14:10 | Porto Alegre/RS | Objeto entregue ao destinatário\n"
                + dia(-9) + " 19:40 | Cajamar/SP | Objeto em trânsito - por favor aguarde\n"
                + dia(-40) + " 10:15 | Curitiba/PR | Objeto postado\n"
                + "AA200000002BR 17track linketrack correios\n"
                + dia(-2) + " 21:33 | Cajamar/SP | Objeto em trânsito - por favor aguarde\n"
                + dia(-30) + " 09:05 | Recife/PE | Objeto postado\n");
    }

    /**
     * SalvosTest reads tela.get() again after a save, which returns the recreated activity rather
     * than the destroyed one.
     */
    static ActivityController<ResultRastreioActivity> tela;

    static ResultRastreioActivity rastrear(Intent intent) throws Exception {
        // setup runs create, start, resume and visible, so the tracking request starts before
        // esperar polls.
        tela = Robolectric.buildActivity(ResultRastreioActivity.class, intent).setup();
        return esperar(tela.get());
    }

    static ResultRastreioActivity esperar(ResultRastreioActivity resultado) throws Exception {
        // esperar moves the clock 100 ms at a time while background threads run, and asserts after
        // 60 seconds of wall time.
        Aplicativo.esperar(() -> resultado.findViewById(R.id.loadingResult).getVisibility() == View.GONE);
        return resultado;
    }

    static ResultRastreioActivity rastrear(String codigo) throws Exception {
        return rastrear(new Intent(RuntimeEnvironment.getApplication(), ResultRastreioActivity.class).putExtra("codigoRastreio", codigo));
    }

    static String texto(ResultRastreioActivity resultado, int id) {
        return ((TextView) resultado.findViewById(id)).getText().toString();
    }

    @Test
    public void parcelsListaOsEventosComIconesEDias() throws Exception {
        ResultRastreioActivity resultado = rastrear("AA100000001BR");
        List<itensRastreioRV> linhas = resultado.listItensRastreioRV;
        assertEquals(3, resultado.recyclerView.getAdapter().getItemCount());
        assertEquals("Objeto entregue ao destinatário", linhas.get(0).getDetalhes());
        assertEquals(dia(-5), linhas.get(0).getDataEhora());
        assertEquals("14:10", linhas.get(0).getTempo());
        // Icons follow the event text: a delivery gives entregue.json and a posting gives
        // postado.json.
        assertEquals("entregue.json", linhas.get(0).getIcone());
        assertEquals("postado.json", linhas.get(2).getIcone());
        assertEquals("AA100000001BR", texto(resultado, R.id.textViewCodigoRastreioActionBar));
        // The parcel was delivered, so the count stops at delivery: 35 days from the oldest event
        // (-40) to the newest (-5), shown as 1 month and 5 days.
        assertEquals("1 meses e 5 dias", texto(resultado, R.id.textViewDiasEmTransitoActionBar));
        // Only the javascript: prefix is checked; the script's body is not asserted.
        assertTrue(shadowOf((WebView) resultado.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("javascript:"));
    }

    @Test
    public void semParcelsVem17TrackComOEstadoPorExtenso() throws Exception {
        ResultRastreioActivity resultado = rastrear("AA200000002BR");
        assertEquals("17Track", resultado.metodoRAstreio);
        assertEquals(2, resultado.recyclerView.getAdapter().getItemCount());
        assertEquals("Objeto em trânsito - por favor aguarde", resultado.Arrayrastreio[0][1]);
        assertEquals(dia(-2), resultado.Arrayrastreio[0][2]);
        // 17Track's location spells the state out, so Cajamar/SP becomes Cajamar/São Paulo.
        assertEquals("Cajamar/São Paulo", resultado.Arrayrastreio[0][3]);
        assertEquals("transito.json", resultado.listItensRastreioRV.get(0).getIcone());
        assertEquals("postado.json", resultado.listItensRastreioRV.get(1).getIcone());
        itensRastreioRV linha = resultado.listItensRastreioRV.get(0);
        assertEquals(dia(-2) + " 21:33 Cajamar/São Paulo", linha.getDataEhora() + " " + linha.getTempo() + " " + linha.getLocal());
        // The parcel is still in transit, so the count runs from the oldest event (-30) to today:
        // 30 days, shown as 1 mês e 0 dias.
        assertEquals("1 mês e 0 dias", texto(resultado, R.id.textViewDiasEmTransitoActionBar));
    }

    @Test
    public void codigoDesconhecidoTerminaEmIndisponivel() throws Exception {
        // No section of the data file has this code, so every source is expected to come back
        // empty.
        ResultRastreioActivity resultado = rastrear("ZZ999999999BR");
        assertEquals(1, resultado.recyclerView.getAdapter().getItemCount());
        assertEquals(INDISPONIVEL, resultado.listItensRastreioRV.get(0).getDetalhes());
        assertEquals("ausente.json", resultado.listItensRastreioRV.get(0).getIcone());
        // With no events at all there is no day count, only a dash.
        assertEquals("-", texto(resultado, R.id.textViewDiasEmTransitoActionBar));
    }

    @Test
    public void extrasPreCarregadosSemPagina() throws Exception {
        // correios_preloaded makes the screen take its rows from the extras, up to
        // correios_list_size, using c_data_i, c_det_i, c_icon_i and c_local_i indexed from 0. Row
        // 0 has no location and row 1 has no icon.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultRastreioActivity.class)
                .putExtra("codigoRastreio", "AA100000001BR").putExtra("correios_preloaded", true).putExtra("correios_list_size", 2)
                .putExtra("c_data_0", dia(-3) + " 10:00").putExtra("c_det_0", "Objeto saiu para entrega").putExtra("c_icon_0", "transito.json")
                .putExtra("c_data_1", dia(-12) + " 08:00").putExtra("c_det_1", "Objeto postado").putExtra("c_local_1", "Recife / PE");
        ResultRastreioActivity resultado = rastrear(intent);
        assertEquals(2, resultado.recyclerView.getAdapter().getItemCount());
        assertEquals("Recife / PE", resultado.listItensRastreioRV.get(1).getLocal());
        // With no c_icon_1 extra, this row is expected to carry transito.json.
        assertEquals("transito.json", resultado.listItensRastreioRV.get(1).getIcone());
        // The newest event is not a delivery, so the count runs from the oldest (-12) to today: 12
        // days.
        assertEquals("12 dias", texto(resultado, R.id.textViewDiasEmTransitoActionBar));
        // Even after ten seconds no URL has been loaded into the WebView, so the preloaded path
        // never asks the page for data.
        Aplicativo.avancar(10000);
        assertNull(shadowOf((WebView) resultado.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void salvoSegueOEventoMaisNovo() throws Exception {
        // The saved row starts at the older transit event (-9). Tracking is expected to move it to
        // the delivery at -5 and to Entrega Efetuada.
        DbDAO dao = new DbDAO(RuntimeEnvironment.getApplication());
        ModeloDadosDB salvo = new ModeloDadosDB();
        salvo.setTitulo("Livro");
        salvo.setCodigoRastreio("AA100000001BR");
        salvo.setDataeHora(dia(-9));
        salvo.setObs1("Em trânsito");
        dao.salvar(salvo);
        rastrear("AA100000001BR");
        assertEquals("Entrega Efetuada", dao.getObs1("AA100000001BR"));
        assertEquals(dia(-5), dao.getDataEhora("AA100000001BR"));
    }

    @Test
    public void linkETrackListaOsEventosOuOIndisponivel() throws Exception {
        ResultRastreioActivity resultado = rastrear("AA200000002BR");
        // Called directly on the already loaded screen; it switches metodoRAstreio to muambator
        // and fills the screen from that source's own list.
        resultado.criarRastreioMuambator();
        List<itensRastreioRV> linhas = resultado.ratreioGetMuambator.listItensRastreioRV;
        assertEquals("muambator", resultado.metodoRAstreio);
        assertEquals(2, resultado.recyclerView.getAdapter().getItemCount());
        assertEquals(2, linhas.size());
        assertEquals("Objeto em trânsito - por favor aguarde", linhas.get(0).getDetalhes());
        assertEquals(dia(-2), linhas.get(0).getDataEhora());
        // Only the characters from index 6 on are compared, and they are expected to hold the
        // event's time.
        assertEquals("21:33", linhas.get(0).getTempo().substring(6));
        // The expected text keeps the trailing space exactly as this source builds it.
        assertEquals("Cajamar - SP ", linhas.get(0).getLocal());
        assertEquals("postado.json", linhas.get(1).getIcone());

        // criarRastreioMuambator reads the public codigoRastreio field, so changing the field
        // redirects the next call.
        resultado.codigoRastreio = "ZZ999999999BR";
        resultado.criarRastreioMuambator();
        assertEquals(INDISPONIVEL, resultado.ratreioGetMuambator.listItensRastreioRV.get(0).getDetalhes());

        // With the data file deleted, the same call is expected to end in INDISPONIVEL as well.
        Files.delete(dados);
        resultado.criarRastreioMuambator();
        assertEquals(INDISPONIVEL, resultado.ratreioGetMuambator.listItensRastreioRV.get(0).getDetalhes());
    }

    @Test
    public void correiosPreencheAsLinhasOuOIndisponivel() throws Exception {
        // The constructor starts the request by itself, and rastreioOK turns true once the list is
        // filled, whether with events or with INDISPONIVEL.
        GetCorreios correios = new GetCorreios("AA200000002BR");
        Aplicativo.esperar(() -> correios.rastreioOK);
        List<itensRastreioRV> linhas = correios.listItensRastreioRV;
        assertEquals(2, linhas.size());
        assertEquals(dia(-2) + " 21:33", linhas.get(0).getDataEhora());
        assertEquals("Objeto em trânsito - por favor aguarde", linhas.get(0).getDetalhes());
        // Here each row's tempo counts from that event to today: -2 gives 2 dias, and -30 gives 1
        // mês e 0 dias.
        assertEquals("2 dias", linhas.get(0).getTempo());
        assertEquals("Cajamar / SP", linhas.get(0).getLocal());
        assertEquals("transito.json", linhas.get(0).getIcone());
        assertEquals("1 mês e 0 dias", linhas.get(1).getTempo());

        GetCorreios desconhecido = new GetCorreios("ZZ999999999BR");
        Aplicativo.esperar(() -> desconhecido.rastreioOK);
        assertEquals(INDISPONIVEL, desconhecido.listItensRastreioRV.get(0).getDetalhes());
    }
}

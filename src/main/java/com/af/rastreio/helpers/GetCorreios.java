/*
 * Fetches a parcel's tracking history by posting the code to the Correios results page on a worker
 * thread that the constructor starts and returns from at once. It then scrapes the HTML with Jsoup
 * into Arrayrastreio, one row of five string columns per event, and adds one itensRastreioRV item
 * per row to the inherited listItensRastreioRV. A caller must wait until rastreioOK is true before
 * reading Arrayrastreio, getNrastreio, getStartDate or getEndDate. A not-found page yields a
 * single placeholder row dated today. A page that echoes a different code, or any IO or runtime
 * failure, sets error on ResultRastreioActivity.getInstance() and leaves rastreioOK false.
 */
package com.af.rastreio.helpers;

import android.util.Log;

import com.af.rastreio.activitys.ResultRastreioActivity;
import com.af.rastreio.recyclerView.itensRastreioRV;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Extends ResultRastreioActivity so the worker thread can write the inherited itensRastreioRV
 * field and listItensRastreioRV list; all work starts from the constructor.
 */
public class GetCorreios extends ResultRastreioActivity {

    /**
     * Columns per row: [0] the first 16 characters of the date cell, [1] the event label, [2] the
     * elapsed-time text, [3] the date cell from character 17 on, and [4] "true" or "false" for the
     * import-link marker.
     */
    public  String[][] Arrayrastreio;
    /**
     * Row count of Arrayrastreio; it stays at the int default 0 until the worker thread sets it.
     */
    int nRastreios;
    /**
     * Volatile so that the worker thread's write is seen by the thread that polls it. It is set
     * only after every row has been added.
     */
    public volatile Boolean rastreioOK = false;
    /**
     * Animation file chosen for the row being built; it is overwritten on each row.
     */
    String icone;
    private String codRastreioUsuario;
    private String codRastreioPaginaCorreios;
    /**
     * True when the second h3 on the page equals the code the user typed.
     */
    private Boolean codUsereRastreioIguais;

    public GetCorreios(final String codigoRastreio) {
        codRastreioUsuario = codigoRastreio;
        Log.i("log","start GetCorreios");
        // The network call runs off the calling thread, so the constructor returns before any
        // field below is filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String siteRastreio = "https://www2.correios.com.br/sistemas/rastreamento/resultado.cfm";
                    Document document;
                    // Sends the code as the form field objetos in a POST, with a Referer header
                    // naming the site's search page.
                    document = Jsoup.connect(siteRastreio)
                            .header("Referer", "https://www2.correios.com.br/sistemas/rastreamento/default.cfm")
                            .data("objetos", codigoRastreio)
                            .post();
                    // The second h3 holds the code the page answered for. A page with fewer than
                    // two h3 elements throws here, before the not-found check, and goes to the
                    // catch.
                    codRastreioPaginaCorreios = document.select("h3").get(1).text();
                    if (codRastreioUsuario.contentEquals(codRastreioPaginaCorreios)) {
                        codUsereRastreioIguais = true;
                    } else {
                        codUsereRastreioIguais = false;
                    }

                    // Only the exact text "Objetos não encontrados" counts as not found; any other
                    // message falls through to the code comparison.
                    if (document.select("div.msg").text().equals("Objetos não encontrados")) {
                        nRastreios = 1;
                        Arrayrastreio = new String[nRastreios][5];
                        // The placeholder row is dated today, so getStartDate and getEndDate both
                        // return today for it.
                        String data = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                        Arrayrastreio[0][0] = data;
                        Arrayrastreio[0][1] = "\nInformações indisponíveis no momento!";
                        Arrayrastreio[0][2] = "";
                        Arrayrastreio[0][3] =  "Confira se o Código de Rastreamento informado esta correto.\n" +
                                "\nCaso sua encomenda foi postada recentemente, tente novamente mais tarde.\n";
                        Arrayrastreio[0][4] = "false";
                        icone = "ausente.json";
                        Log.e("LOGrastreio", "1" + "   -   " + Arrayrastreio[0][1]);
                        itensRastreioRV = new itensRastreioRV(Arrayrastreio[0][0], Arrayrastreio[0][1], Arrayrastreio[0][2], Arrayrastreio[0][3], icone, Arrayrastreio[0][4]);
                        listItensRastreioRV.add(itensRastreioRV);
                        rastreioOK = true;
                    } else if (codUsereRastreioIguais == false) {
                        Log.i("log","error GetCorreios , CORREIOS EXIBIU rastreio com codigo errado");
                        Thread.currentThread().interrupt();
                        ResultRastreioActivity.getInstance().error = true;

                    } else {
                        // Each event takes two td cells (sroDtEvent and sroLbEvent), so 10 cells
                        // give 5 rows.
                        nRastreios = (document.select("td").size()) / 2;
                        Arrayrastreio = new String[nRastreios][5];
                        for (int i = 0; i < nRastreios; i++) {
                            // Date text shorter than 17 characters throws here or two lines below,
                            // and the catch then reports an error for the whole lookup.
                            Arrayrastreio[i][0] = document.select("td.sroDtEvent").get(i).text().substring(0, 16);
                            Arrayrastreio[i][1] = document.select("td.sroLbEvent").get(i).text();
                            // Skips the character at index 16, which separates the first 16
                            // characters from the rest of the cell.
                            Arrayrastreio[i][3] = document.select("td.sroDtEvent").get(i).text().substring(17);
                            String ano = Arrayrastreio[i][0].substring(6, 10);
                            String mes = Arrayrastreio[i][0].substring(3, 5);
                            String dia = Arrayrastreio[i][0].substring(0, 2);
                            // Rebuilds the first ten characters as dd/MM/yyyy. endDate is today,
                            // so the span runs from the event to now.
                            String startDate = dia + "/" + mes + "/" + ano;
                            String data = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                            String endDate = data;
                            String decorrido = "";
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                Date date1 = sdf.parse(startDate);
                                Date date2 = sdf.parse(endDate);
                                // Taking the absolute value makes the order of the two dates
                                // irrelevant. Dividing by 86,400,000 ms per day truncates, so a
                                // 14.5-day gap counts as 14.
                                long difference = Math.abs(date1.getTime() - date2.getTime());
                                long differenceDates = difference / (24 * 60 * 60 * 1000);
                                long months = differenceDates / 30;
                                long days = differenceDates % 30;
                                Log.e("log", "months: " + months);
                                Log.e("log", "days: " + days);

                                // Example: 75 days gives months 2 and days 15, shown as "2 meses e
                                // 15 dias", and 400 gives "13 meses e 10 dias". Exactly 30 gives
                                // "1 mês e 0 dias". Under 30 shows only days.
                                if (differenceDates == 30) {
                                    decorrido = months + " mês e " + days + " dias";
                                } else if (differenceDates > 30) {
                                    decorrido = months + " meses e " + days + " dias";
                                } else {
                                    Log.e("log", "days: " + differenceDates);
                                    decorrido = differenceDates + " dias";
                                }
                            } catch (Exception exception) {
                                Log.e("log", "exception " + exception);
                            }
                            Arrayrastreio[i][2] = decorrido;

                            // The marker text is cut from the label and recorded as "true" in
                            // column 4 instead.
                            if (Arrayrastreio[i][1].contains("Clique aqui Minhas Importações")) {
                                Arrayrastreio[i][1] = Arrayrastreio[i][1].replace("Clique aqui Minhas Importações", "");
                                Arrayrastreio[i][4] = "true";
                            } else {
                                Arrayrastreio[i][4] = "false";
                            }

                            // The first matching phrase wins, so order matters. "AGUARDANDO
                            // RETIRADA" is checked before plain "AGUARDANDO", giving pickup events
                            // ausente.json and other waiting events fisco.json. "OBJETO
                            // ENCAMINHADO" comes before "ENCAMINHADO" for the same reason. Labels
                            // matching nothing get transito.json.
                            if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("ENTREGA EFETUADA")) {
                                icone = "entregue.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("OBJETO ENTREGUE")) {
                                icone = "entregue.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("OBJETO POSTADO")) {
                                icone = "postado.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("OBJETO ENCAMINHADO")) {
                                icone = "transito.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("AGUARDANDO RETIRADA")) {
                                icone = "ausente.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("AGUARDANDO")) {
                                icone = "fisco.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("SAIU PARA ENTREGA")) {
                                icone = "transito.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("AUSENTE")) {
                                icone = "ausente.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("ADUANEIRA")) {
                                icone = "fisco.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("FISCALIZAÇÃO")) {
                                icone = "fisco.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("EXPORTAÇÃO")) {
                                icone = "fisco.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("EM TRÂNSITO")) {
                                icone = "transito.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("AGUARDANDO")) {
                                icone = "transito.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("ENCAMINHADO")) {
                                icone = "fisco.json";
                            } else {
                                icone = "transito.json";
                            }

                            // Rows are appended in page order, so the list mirrors the table top
                            // to bottom.
                            itensRastreioRV = new itensRastreioRV(Arrayrastreio[i][0], Arrayrastreio[i][1], Arrayrastreio[i][2], Arrayrastreio[i][3], icone, Arrayrastreio[i][4]);
                            listItensRastreioRV.add(itensRastreioRV);
                            // The flag is raised only on the final row, so a poller never sees a
                            // partial list.
                            if (i == nRastreios - 1) {
                                rastreioOK = true;
                            }
                        }
                    }

                } catch (IOException | RuntimeException e) {
                    // IOException comes from the connection; RuntimeException covers index and
                    // substring failures while scraping. Rows added before a failure stay in the
                    // list.
                    Log.i("log", "error: " + e.getMessage());
                    Log.i("log","error GetCorreios");
                    Thread.currentThread().interrupt();
                    ResultRastreioActivity.getInstance().error = true;
                }
            }
        }).start();
    }

    /**
     * Returns the count as text; it is "0" until the worker thread has set it.
     */
    public String getNrastreio(){
        return String.valueOf(nRastreios);
    }

    /**
     * Parses the first row's date; it needs Arrayrastreio filled, so call it only after rastreioOK
     * is true.
     */
    public Date getStartDate() throws ParseException {
        String ano = Arrayrastreio[0][0].substring(6, 10);
        String mes = Arrayrastreio[0][0].substring(3, 5);
        String dia = Arrayrastreio[0][0].substring(0, 2);
        String startDate = dia +"/"+mes +"/" +ano;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = sdf.parse(startDate);
        return date1;
    }

    /**
     * Parses the date of the last row; for the one-row placeholder this is the same row as
     * getStartDate.
     */
    public Date getEndDate() throws ParseException {
        String ano = Arrayrastreio[nRastreios-1][0].substring(6, 10);
        String mes = Arrayrastreio[nRastreios-1][0].substring(3, 5);
        String dia = Arrayrastreio[nRastreios-1][0].substring(0, 2);
        String endDate = dia +"/"+mes +"/" +ano;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date2 = sdf.parse(endDate);
        return date2;
    }

}

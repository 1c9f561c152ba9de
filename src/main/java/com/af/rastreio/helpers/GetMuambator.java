/*
 * Fetches a parcel's tracking history from the LinkETrack page with a GET on a worker thread that
 * the constructor starts. It parses each event's ul text into Arrayrastreio and into
 * itensRastreioRV items added to the inherited listItensRastreioRV. Three steps run in order on
 * that thread: fetch the page and size the table, check for the site's not-found text, then fill
 * the rows. Any failure or a not-found page sets encomendaIndisponivel, which replaces the result
 * with a single placeholder row dated today. rastreioOK is set true at the end of the thread in
 * both cases, and error on ResultRastreioActivity.getInstance() is set only for the placeholder.
 */
package com.af.rastreio.helpers;

import android.util.Log;

import com.af.rastreio.activitys.ResultRastreioActivity;
import com.af.rastreio.recyclerView.itensRastreioRV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GetMuambator extends ResultRastreioActivity {

    /**
     * Columns per row here: [0] the dd/MM/yyyy date, [1] the description, [2] the time, [3] the
     * location, and [4] always "false". Column 2 holds a time, unlike the Correios table.
     */
    public String[][] Arrayrastreio;
    int nRastreios;
    String icone;
    String siteRastreio;
    /**
     * Volatile so the worker thread's final write is seen by the polling thread.
     */
    public volatile Boolean rastreioOK = false;
    /**
     * Once true, it makes the thread skip parsing and emit the placeholder row.
     */
    Boolean encomendaIndisponivel;
    /**
     * Guards the parsing step so it runs only after a successful fetch.
     */
    Boolean isOKlineEtrack;
    Boolean isOKrastreioFacil;


    public GetMuambator(final String codigoRastreio) {
        Log.i("log","start GetMuambator - " );
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlLinkETrack = "https://linketrack.com/track?codigo=" +codigoRastreio;
                encomendaIndisponivel = false;
                Document documentr = null;
                try {
                   Log.i("logx", "LINKeTRACk");
                    // Waits up to 40 seconds. A timeout or HTTP failure lands in the catch and
                    // marks the parcel unavailable.
                    documentr = Jsoup.connect(urlLinkETrack).timeout(40000).get();
                    siteRastreio = "linketrack";
                    if(documentr != null) {
                        // The page is taken to hold six ul elements that are not events. Fewer
                        // than six makes the count negative, the array allocation below then
                        // throws, and the catch marks the parcel unavailable.
                        nRastreios = (documentr.select("ul").size()) - 6;
                        Log.i("logx","nRastreio: " + String.valueOf(nRastreios));
                        Arrayrastreio = new String[nRastreios][5];
                        isOKlineEtrack = true;
                    }
                } catch (Exception e) {
                    Log.e("logx", "error LINEeTRACK: " + e.getMessage());
                    isOKlineEtrack = false;
                    encomendaIndisponivel = true;
                }

                try {
                    // Checks the 14th li for the site's not-found text. Any exception here is
                    // ignored, for example when the fetch failed and documentr is null; that case
                    // was already marked unavailable.
                    if(documentr.select("li").get(13).text().equals("Código não localizado.") ) {
                        encomendaIndisponivel = true;
                    }
                } catch (Exception e) {
                }


                try{
                    // The && stops before isOKlineEtrack is read when the parcel is already
                    // unavailable.
                    if(!encomendaIndisponivel && isOKlineEtrack) {
                        Log.i("logx","nRatrseios: " +String.valueOf(nRastreios));

                        Log.i("logx", "origem info: " + siteRastreio);
                        for (int i = 0; i < nRastreios; i++) {
                            Log.i("logx", "nRastreios: " + nRastreios+" / " +i);
                            String infoBruta = "";

                            if (siteRastreio.equals("linketrack")) {
                                Log.i("logx","info bruta: " +documentr.select("ul").get(i + 2).text());
                                // Event rows start at the third ul, hence the offset i + 2.
                                infoBruta = documentr.select("ul").get(i + 2).text();
                                // Offsets are counted from "Data:". For example, with "Data:" at
                                // index 20, the date is chars 26–35, the time is chars 37–47 and
                                // the description starts at 49. A shorter text throws, which sends
                                // the whole parse to the placeholder.
                                String data = infoBruta.substring(infoBruta.indexOf("Data:") + 6, infoBruta.indexOf("Data:") + 16);
                                String hora = infoBruta.substring(infoBruta.indexOf("Data:") + 17, infoBruta.indexOf("Data:") + 28);
                                // The location is whatever lies between "LOCAL:" plus a space and
                                // "Data".
                                String local = infoBruta.substring(infoBruta.indexOf("LOCAL:") + 7, infoBruta.indexOf("Data"));
                                String desc = infoBruta.substring(infoBruta.indexOf("Data:") + 29);


                                Arrayrastreio[i][0] = data;
                                Arrayrastreio[i][1] = desc;
                                Arrayrastreio[i][2] = hora;
                                Arrayrastreio[i][3] = local;
                                Arrayrastreio[i][4] = "false";
                            }

                            Log.i("log","~~~~~~~~~~");
                            Log.i("log","0" + "   -   " + Arrayrastreio[i][0]);
                            Log.i("log","1" + "   -   " + Arrayrastreio[i][1]);
                            Log.i("log","2" + "   -   " + Arrayrastreio[i][2]);
                            Log.i("log","3" + "   -   " + Arrayrastreio[i][3]);

                            // The first match wins. Delivery needs the full phrase "OBJETO
                            // ENTREGUE AO DESTINATÁRIO", and unmatched labels get transito.json.
                            if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("OBJETO ENTREGUE AO DESTINATÁRIO")) {
                                icone = "entregue.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("AGUARDANDO RETIRADA")) {
                                icone = "ausente.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("SAIU PARA ENTREGA")) {
                                icone = "transito.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("AUSENTE")) {
                                icone = "ausente.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("ADUANEIRA")) {
                                icone = "fisco.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("EXPORTAÇÃO")) {
                                icone = "fisco.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("EM TRÂNSITO")) {
                                icone = "transito.json";
                            } else if (String.valueOf(Arrayrastreio[i][1]).toUpperCase().contains("OBJETO POSTADO")) {
                                icone = "postado.json";
                            } else {
                                icone = "transito.json";
                            }

                            // The item is kept in the inherited field, so after the loop it still
                            // holds the last row for the add that follows the loop.
                            itensRastreioRV = new itensRastreioRV(Arrayrastreio[i][0], Arrayrastreio[i][1], Arrayrastreio[i][2], Arrayrastreio[i][3], icone,Arrayrastreio[i][4]);
                            // the last item is added after the loop
                            if(i != nRastreios-1) {
                                listItensRastreioRV.add(itensRastreioRV);
                            }
                            if (i == nRastreios) {
                                rastreioOK = true;
                            }

                        }

                    }
                } catch (Exception e) {
                    // Rows already added stay in the list, and the placeholder row is appended
                    // after them.
                    Log.e("logx", "error passando para app: " + e.getMessage());
                    encomendaIndisponivel = true;
                }


                //  ------  SE NENHUM SITE CORREIO CARREGOU "OBJETO NÃO ENCONTRADO".
                if (encomendaIndisponivel) {
                    // The count is reset to the one placeholder row, which getEndDate reads.
                    nRastreios = 1;
                    Arrayrastreio = new String[1][5];
                    String data = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                    Arrayrastreio[0][0] = data;
                    Arrayrastreio[0][1] = "\nInformações indisponíveis no momento!";
                    Arrayrastreio[0][2] = "";
                    Arrayrastreio[0][3] =  "Confira se o Código de Rastreamento informado esta correto.\n" +
                            "\nCaso sua encomenda foi postada recentemente, tente novamente mais tarde.\n";
                    Arrayrastreio[0][4] = "false";
                    icone = "ausente.json";
                    Log.i("log","~~~~~~~~~~");
                    Log.i("log","0" + "   -   " + Arrayrastreio[0][0]);
                    Log.i("log","1" + "   -   " + Arrayrastreio[0][1]);
                    Log.i("log","2" + "   -   " + Arrayrastreio[0][2]);
                    Log.i("log","3" + "   -   " + Arrayrastreio[0][3]);
                    Log.i("log","4 -linkcorreios   -   " + Arrayrastreio[0][4]);
                    itensRastreioRV = new itensRastreioRV(Arrayrastreio[0][0], Arrayrastreio[0][1], Arrayrastreio[0][2], Arrayrastreio[0][3], icone,Arrayrastreio[0][4]);
                }
                // Adds either the last parsed row or the placeholder row, whichever was built
                // last.
                listItensRastreioRV.add(itensRastreioRV);
                rastreioOK = true;
                // Only a parcel that LinkETrack could not give sends the caller on to 17Track.
                if (encomendaIndisponivel) ResultRastreioActivity.getInstance().error = true;
            }
        }).start();
    }

    /**
     * Returns the count as text; it is "1" after a placeholder.
     */
    public String getNrastreio(){
        return String.valueOf(nRastreios);
    }

    /**
     * Column 0 here is exactly the ten-character date, so the substrings read it as day, month and
     * year. Call this only after rastreioOK is true.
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
     * Reads row nRastreios-1, which is row 0 for the placeholder.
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

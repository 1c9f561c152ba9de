/*
 * Holds one tracking event for AdapterRastreioRV, all as display strings. icone names a Lottie
 * asset passed to setAnimation, and linkCorreios is a text flag rather than a URL. The empty
 * constructor allows filling it field by field through the setters.
 */
package com.af.rastreio.recyclerView;

public class itensRastreioRV {

    private String dataEhora;
    private String detalhes;
    private String tempo;
    private String local;
    /**
     * Asset file name, such as "entregue.json", which the adapter moves to a fixed frame.
     */
    private String icone;
    /**
     * Only the exact value "true" makes the adapter show the link. null or any other text hides
     * it.
     */
    private String linkCorreios;


    public itensRastreioRV(){

    }

    public itensRastreioRV(String dataEhora, String detalhes, String tempo, String local, String icone, String linkCorreios) {
        this.dataEhora = dataEhora;
        this.detalhes = detalhes;
        this.tempo = tempo;
        this.local = local;
        this.icone = icone;
        this.linkCorreios = linkCorreios;
    }

    public String getDataEhora() {
        return dataEhora;
    }

    public void setDataEhora(String dataEhora) {
        this.dataEhora = dataEhora;
    }

    public String getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(String detalhes) {
        this.detalhes = detalhes;
    }

    public String getTempo() {
        return tempo;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getIcone() {
        return icone;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    public String getLinkCorreios() {
        return linkCorreios;
    }

    public void setLinkCorreios(String linkCorreios) {
        this.linkCorreios = linkCorreios;
    }
}

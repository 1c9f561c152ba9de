/*
 * Holds one saved package for AdapterSalvosRV: a user title, the tracking code and the latest
 * status text. The adapter derives its icon from Obs1S, and the three-argument constructor leaves
 * iconeS null.
 */
package com.af.rastreio.recyclerView;

public class itensSalvosRV {

    private String titulo;
    private String CodigoRatsreioS;
    private String Obs1S;
    private String iconeS;

    public itensSalvosRV(){

    }

    /**
     * iconeS is not set here and stays null until setIconeS is called.
     */
    public itensSalvosRV(String titulo, String codigoRatsreioS,  String obs1S) {
        this.titulo = titulo;
        this.CodigoRatsreioS = codigoRatsreioS;
        this.Obs1S = obs1S;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCodigoRatsreioS() {
        return CodigoRatsreioS;
    }

    public void setCodigoRatsreioS(String codigoRatsreioS) {
        this.CodigoRatsreioS = codigoRatsreioS;
    }

    public String getObs1S() {
        return Obs1S;
    }

    public void setObs1S(String obs1S) {
        this.Obs1S = obs1S;
    }

    public String getIconeS() {
        return iconeS;
    }

    public void setIconeS(String iconeS) {
        this.iconeS = iconeS;
    }
}

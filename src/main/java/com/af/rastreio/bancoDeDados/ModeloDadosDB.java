package com.af.rastreio.bancoDeDados;

/**
 * One row of the appsaves table: a saved tracking code with its title, the date of its newest event
 * and obs1, its status category.
 */
public class ModeloDadosDB {

    private Long id;
    private String titulo;
    private String codigoRastreio;
    private String dataeHora;
    private String obs1;

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCodigoRastreio() {
        return codigoRastreio;
    }

    public void setCodigoRastreio(String codigoRastreio) {
        this.codigoRastreio = codigoRastreio;
    }

    public String getDataeHora() {
        return dataeHora;
    }

    public void setDataeHora(String dataeHora) {
        this.dataeHora = dataeHora;
    }

    public String getObs1() {
        return obs1;
    }

    public void setObs1(String obs1) {
        this.obs1 = obs1;
    }
}

package com.eldaza.screen.utils;

/**
 * One call-log row. The index is the raw date in milliseconds, used as the sort key; the date is
 * the dd-MM-yy text shown.
 */
public class Llamada {

    String numero;
    String nombre;
    String duracion;
    String fecha;
    int tipo;
    String index;

    public Llamada(String numero, String nombre, String duracion, String fecha, int tipo, String index) {
        this.numero = numero;
        this.nombre = nombre;
        this.duracion = duracion;
        this.fecha = fecha;
        this.tipo = tipo;
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNumero() {
        return numero;
    }

    public String getDate() {
        return fecha;
    }
}

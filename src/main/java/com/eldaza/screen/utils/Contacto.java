package com.eldaza.screen.utils;

/**
 * One phone entry of a contact: a contact with several numbers gives one Contacto per number.
 */
public class Contacto {

    String name;
    String phone;

    public Contacto(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}

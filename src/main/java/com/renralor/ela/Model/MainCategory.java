/*
 * Pairs a main category's id with its main_cat text, both strings fixed at construction.
 */
package com.renralor.ela.Model;

public class MainCategory {
    private String id, main_cat;

    public MainCategory(String id, String main_cat) {
        this.id = id;
        this.main_cat = main_cat;
    }

    public String getId() {
        return id;
    }

    public String getMain_cat() {
        return main_cat;
    }
}

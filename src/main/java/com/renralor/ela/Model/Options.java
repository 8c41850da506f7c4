/*
 * One answer choice of a question; id and image are stored, but only the title is readable.
 */
package com.renralor.ela.Model;

public class Options {
    private String id, option_image, option_title;

    public Options(String id, String option_image, String option_title) {
        this.id = id;
        this.option_image = option_image;
        this.option_title = option_title;
    }

    public String getOption_title() {
        return option_title;
    }
}

/*
 * Holds the id, title and description of one referral entry, all strings set once at construction
 * and read through getters only.
 */
package com.renralor.ela.Model;

/**
 * One referral entry that can be claimed for points.
 */
public class ReferEarn {
    private String id, title, description;

    public ReferEarn(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

package com.renralor.ela.Model;

/**
 * Section row of the result history; ResultSheetAdapter reads title directly.
 */
public class GroupTitleModel implements ItemInterface {
    public String title;

    public GroupTitleModel(String title) {
        this.title = title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}

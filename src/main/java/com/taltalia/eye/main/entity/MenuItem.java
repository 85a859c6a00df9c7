/*
 * Holds one row of the side menu: its title, icon resource and the tag of the fragment it opens.
 * All fields are set once in the constructor and never changed.
 */
package com.taltalia.eye.main.entity;

/**
 * One row of the side menu: its title, icon and the tag of the fragment it opens.
 */
public class MenuItem {
    private String title;
    private int iconResId;
    private String fragmentTag;

    public MenuItem(String title, int iconResId, String fragmentTag) {
        this.title = title;
        this.iconResId = iconResId;
        this.fragmentTag = fragmentTag;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }
}

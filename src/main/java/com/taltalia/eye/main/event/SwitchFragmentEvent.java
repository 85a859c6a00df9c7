/*
 * Event carrying the tag of the section MainActivity should show; the tag is set once and only
 * read after.
 */
package com.taltalia.eye.main.event;

/**
 * Asks MainActivity to show the section whose fragment has this tag.
 */
public class SwitchFragmentEvent {
    private String fragmentTag;

    public SwitchFragmentEvent(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }
}

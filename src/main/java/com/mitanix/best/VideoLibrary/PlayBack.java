/*
 * A class with only an empty no-argument constructor and no state.
 */
package com.mitanix.best.VideoLibrary;

public class PlayBack{

    public PlayBack() {
    }
}

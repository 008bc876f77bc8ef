package com.game.sdk.comon.object;

/**
 * One in-game message for the scrolling bar. JSON keys: "id" (int), "content".
 */
public class MessInGameObj {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}

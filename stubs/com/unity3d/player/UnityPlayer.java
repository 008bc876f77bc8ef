/*
 * Stand-in for Unity's player (the engine is not part of this project). It keeps the activity
 * the game runs in and records every message the Android side sends to the game's C# objects,
 * printing each one, so the host (the example run, the tests) can read what Unity received.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    private static final List<String> MESSAGES = new ArrayList<>();

    /** Delivers a message to a method of a game object; here it is printed and kept. */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + "(" + msg + ")";
        synchronized (MESSAGES) {
            MESSAGES.add(line);
        }
        System.out.println("Unity <- " + line);
    }

    /** The messages received so far, as "object.method(message)". */
    public static List<String> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clearMessages() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
    }
}

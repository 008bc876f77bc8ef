/*
 * Callback signalling that saving the character has succeeded.
 */
package com.game.sdk.comon.listener;

public interface ISaveCharactorListener {
    void onSuccess();
}

/*
 * Callback delivering the list of in-game messages once they load.
 */
package com.game.sdk.comon.listener;

import com.game.sdk.comon.object.MessInGameObj;

import java.util.ArrayList;

public interface IMesssageListener {
    void onSuccess(ArrayList<MessInGameObj> messages);
}

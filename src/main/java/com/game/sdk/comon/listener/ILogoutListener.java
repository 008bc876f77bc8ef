/*
 * Single callback telling the caller that logout has succeeded.
 */
package com.game.sdk.comon.listener;

public interface ILogoutListener {
    void onLogoutSuccess();
}

/*
 * Callbacks ending a login flow: success, registration with username, or close.
 */
package com.game.sdk.comon.listener;

public interface ILoginListener {
    void onLoginSuccess();

    void onRegisterSuccess(String username);

    void onClose();
}

package com.game.sdk.comon.object;

/**
 * The auth config the server gives before login: whether the form offers registration.
 * JSON key: "register" (boolean).
 */
public class AuthenConfigObj {
    private boolean register;

    public boolean isRegister() {
        return register;
    }
}

package com.game.sdk.comon.object;

/**
 * The auth config the server gives before login: which ways to sign in the form offers.
 * JSON keys: "loginGoogle", "loginFacebook", "loginTiktok", "register" (booleans).
 */
public class AuthenConfigObj {
    private boolean loginGoogle;
    private boolean loginFacebook;
    private boolean loginTiktok;
    private boolean register;

    public boolean isLoginGoogle() {
        return loginGoogle;
    }

    public boolean isLoginFacebook() {
        return loginFacebook;
    }

    public boolean isLoginTiktok() {
        return loginTiktok;
    }

    public boolean isRegister() {
        return register;
    }
}

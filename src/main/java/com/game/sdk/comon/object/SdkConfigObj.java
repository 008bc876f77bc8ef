package com.game.sdk.comon.object;

/**
 * The SDK config loaded after login. JSON keys: "autoCheck" (int, 1 = report the SDK check),
 * "forceLogout" (int, 1 = listen for a server-side logout order), "ex": {"showLogo" (boolean)},
 * "pop": {"url"} (popup shown after the character is saved).
 */
public class SdkConfigObj {
    private int autoCheck;
    private int forceLogout;
    private Ex ex;
    private Pop pop;

    public int getAutoCheck() {
        return autoCheck;
    }

    public int getForceLogout() {
        return forceLogout;
    }

    public Ex getEx() {
        return ex;
    }

    public Pop getPop() {
        return pop;
    }

    public static class Ex {
        private boolean showLogo;

        public boolean isShowLogo() {
            return showLogo;
        }
    }

    public static class Pop {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

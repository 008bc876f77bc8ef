package com.caldaza.api;

/**
 * A form post made through the SDK's web view (CaldaZaWebFragment.postUrlWithMobHeaders).
 */
public class PostTask {

    /** Told the answer of the post. */
    public interface Callback {
        void onResult(String response);
    }
}

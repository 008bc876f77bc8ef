/*
 * Stand-in for Fast Android Networking (com.androidnetworking; no registry serves it here): the
 * builder the code calls, doing the real HTTP request off the main thread (see ANRequest).
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}

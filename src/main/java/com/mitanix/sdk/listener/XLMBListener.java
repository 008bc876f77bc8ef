/*
 * Lazily created shared instance that only carries a public log tag string.
 */
package com.mitanix.sdk.listener;

public class XLMBListener {
    public String TAG = "SDKLOG";

    private static XLMBListener xlmbListener;

    private XLMBListener(){

    }

    public static XLMBListener getInstance(){
        if(xlmbListener==null){
            xlmbListener = new XLMBListener();
        }
        return xlmbListener;
    }

}

/*
 * Posts the app info text once, as plain text, to /init on the host named by the tracker.host
 * system property, and waits for the reply. It returns the reply body, or an empty string when
 * post returns null.
 */
package com.torbetra.unitylib.tracker;

import android.util.Log;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.coap.MediaTypeRegistry;

public class UploadInitInfoRepo {
    private static final String PATH_URL = "coap://%s/init";

    public String initAppInfo(String source) {
        Log.e("track upload",source);

        CoapClient coapClient = new CoapClient(String.format(PATH_URL, System.getProperty("tracker.host", "tracker.example")));
        CoapResponse response = coapClient.post(source,MediaTypeRegistry.TEXT_PLAIN);
        if(response != null){
            return response.getResponseText();
        }
        return "";
    }
}

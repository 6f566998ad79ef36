/*
 * Posts a batch of events as plain text to /upload on the tracker.host host. The request is
 * non-confirmable and its handler does nothing, so the caller never learns whether the batch
 * arrived and nothing is retried.
 */
package com.torbetra.unitylib.tracker;

import android.util.Log;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.coap.MediaTypeRegistry;

public class UploadTrackInfoRepo {
    private static final String PATH_URL = "coap://%s/upload";
    public void uploadTrackInfo(String source) {
        Log.e("track upload",source);

        CoapClient coapClient = new CoapClient(String.format(PATH_URL, System.getProperty("tracker.host", "tracker.example")));
        // Non-confirmable messages get no acknowledgement and are not resent by the CoAP layer.
        coapClient.useNONs();
        coapClient.post(new CoapHandler() {
            @Override
            public void onLoad(CoapResponse coapResponse) {

            }

            @Override
            public void onError() {

            }
        }, source, MediaTypeRegistry.TEXT_PLAIN);
    }
}

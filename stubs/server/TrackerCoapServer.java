/*
 * Stand-in for the tracker's CoAP server, the maker's own, which cannot be had: a Californium
 * CoapServer on this machine's loopback. /init keeps the app-info line it gets and answers a
 * CoapConfig JSON; /upload keeps each payload it gets. The tracker is pointed at it with the
 * system property tracker.host (see hostAndPort()).
 */
package server;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.server.resources.CoapExchange;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackerCoapServer {
    public final List<String> initLines = new CopyOnWriteArrayList<>();
    public final List<String> uploads = new CopyOnWriteArrayList<>();
    private final CoapServer server = new CoapServer();
    private final CoapEndpoint endpoint = new CoapEndpoint(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));

    public TrackerCoapServer(final boolean showUploadIndex) {
        server.addEndpoint(endpoint);
        server.add(new CoapResource("init") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                initLines.add(exchange.getRequestText());
                exchange.respond(CoAP.ResponseCode.CONTENT, "{\"id\":" + initLines.size()
                        + ",\"isShowUploadIndex\":\"" + showUploadIndex + "\"}", MediaTypeRegistry.APPLICATION_JSON);
            }
        });
        server.add(new CoapResource("upload") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                uploads.add(exchange.getRequestText());
                exchange.respond(CoAP.ResponseCode.CHANGED);
            }
        });
    }

    /** Starts the server and returns the value for the tracker.host property. */
    public String start() {
        server.start();
        return hostAndPort();
    }

    public String hostAndPort() {
        InetSocketAddress address = endpoint.getAddress();
        return address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.destroy();
    }
}

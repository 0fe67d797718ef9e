/*
 * Starts an ApiServer whose verify_purchase route first records the request's signed_data and then
 * answers exactly as the server's own endpoint would.
 */
package com.ixlator.android.vizmangalib.subscribe;

import java.io.IOException;
import java.util.List;

import apiserver.ApiServer;

/** Test helper: the replacement server, noting each order the app sends it for verification. */
public final class RecordingServer {

    private RecordingServer() {
    }

    public static ApiServer start(List<String> verified) throws IOException {
        ApiServer server = ApiServer.start();
        // Taken before route replaces it, so the new handler can still delegate to it.
        ApiServer.Endpoint replacement = server.endpoint("/manga/verify_purchase");
        server.route("/manga/verify_purchase", request -> {
            // Locks the list because the server thread adds to it while the test thread reads it.
            synchronized (verified) {
                verified.add(request.param("signed_data"));
            }
            return replacement.answer(request);
        });
        return server;
    }
}

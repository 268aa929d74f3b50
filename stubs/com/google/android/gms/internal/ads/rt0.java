// Stand-in for an ad SDK internal (obfuscated name rt0): the network that performs a request,
// here over HttpURLConnection. The ad SDK is not served by any registry.
package com.google.android.gms.internal.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class rt0 {
    /** The caller hands in the network's transport; this stand-in does not use it. */
    public rt0(Object stack) {
    }

    public n8 b(o8 request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.m).openConnection();
            try {
                connection.setRequestMethod(request.l == 1 ? "POST" : "GET");
                int status = connection.getResponseCode();
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        stream.transferTo(body);
                    }
                }
                return new n8(status, body.toByteArray());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

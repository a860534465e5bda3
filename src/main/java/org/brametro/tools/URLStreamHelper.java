package org.brametro.tools;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens URLs without the URL cache, so that a file changed or replaced (a base re-written, a
 * jar or zip updated) is read again and not kept open or stale.
 */
public class URLStreamHelper {

    private URLStreamHelper() {}

    public static InputStream openStream(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        // This must come before getInputStream, which connects. Changing it once connected throws
        // IllegalStateException.
        connection.setUseCaches(false);
        // The caller owns the returned stream and must close it.
        return new BufferedInputStream(connection.getInputStream());
    }
}

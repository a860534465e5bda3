/*
 * STAND-IN: replacement for the bug report server that ErrorHandlerDialog posts to
 * (bug_report.url), which can't be had. A small working server on localhost: it takes each
 * report (a form-urlencoded UTF-8 POST) and stores it as a text file in a folder.
 */
package org.brametro.bugreport.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers POSTs to /bugreport: each report goes to a new file report-&lt;number&gt;.txt of the folder, one
 * "field : value" block per field, and the answer is 200. Anything else is answered 405.
 */
public class BugReportServer implements HttpHandler {

    public static final int DEFAULT_PORT = 8181;

    public static final String PATH = "/bugreport";

    private File folder;

    public BugReportServer(File folder) {
        this.folder = folder;
    }

    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        File file = File.createTempFile("report-", ".txt", folder);
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            StringTokenizer st = new StringTokenizer(body, "&");
            while (st.hasMoreTokens()) {
                String field = st.nextToken();
                int iEqual = field.indexOf('=');
                String name = iEqual < 0 ? field : field.substring(0, iEqual);
                String value = iEqual < 0 ? "" : field.substring(iEqual + 1);
                out.write(URLDecoder.decode(name, "UTF-8") + " :\n" + URLDecoder.decode(value, "UTF-8") + "\n\n");
            }
        } finally {
            out.close();
        }
        System.out.println("Bug report stored in " + file);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Arguments : [port] [folder]; the folder defaults to a new temporary folder.
     */
    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        int i = 0;
        if (args.length > 0 && args[0].matches("[0-9]+")) {
            port = Integer.parseInt(args[i++]);
        }
        File folder;
        if (args.length > i) {
            folder = new File(args[i]);
            folder.mkdirs();
        } else {
            folder = File.createTempFile("bugreports", "");
            folder.delete();
            folder.mkdir();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(PATH, new BugReportServer(folder));
        server.start();
        System.out.println("Bug report server : http://localhost:" + port + PATH + " ; reports stored in "
                + folder.getAbsolutePath());
    }
}

/*
 * STAND-IN: replacement for the live update server that UpdateStarter asks (live_update.url),
 * which can't be had. A small working server on localhost: it names the current jar of the
 * application by its MD5 and serves that jar.
 */
package update.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * GET /update?application=&lt;name&gt; is answered in the form of java.util.Properties:
 * md5=&lt;MD5 of the jar in hexadecimal&gt; and url=/update/&lt;jar name&gt;; GET of that url
 * gives the jar. The jar is read again at each request, so it may be replaced while the server
 * runs.
 */
public class LiveUpdateServer implements HttpHandler {

    public static final int DEFAULT_PORT = 8182;

    public static final String PATH = "/update";

    private File jar;

    public LiveUpdateServer(File jar) {
        this.jar = jar;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String jarPath = PATH + "/" + jar.getName();
        byte[] answer;
        if (path.equals(PATH) || path.equals(PATH + "/")) {
            System.out.println("Update asked : " + exchange.getRequestURI().getQuery());
            answer = ("md5=" + md5(jar) + "\nurl=" + jarPath + "\n").getBytes("ISO-8859-1");
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        } else if (path.equals(jarPath)) {
            answer = readAll(jar);
            exchange.getResponseHeaders().set("Content-Type", "application/java-archive");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(File f) throws IOException {
        byte[] bytes = new byte[(int) f.length()];
        InputStream in = new FileInputStream(f);
        try {
            int done = 0;
            int n;
            while (done < bytes.length && (n = in.read(bytes, done, bytes.length - done)) > 0) {
                done += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    private static String md5(File f) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(readAll(f));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("MD5 not available");
        }
    }

    /**
     * Arguments : [port] jar.
     */
    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        int i = 0;
        if (args.length > 1) {
            port = Integer.parseInt(args[i++]);
        }
        if (args.length <= i || !new File(args[i]).isFile()) {
            System.err.println("Usage : LiveUpdateServer [port] <jar file>");
            System.exit(1);
        }
        File jar = new File(args[i]).getAbsoluteFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(PATH, new LiveUpdateServer(jar));
        server.start();
        System.out.println("Live update server : http://localhost:" + port + PATH + " ; serving " + jar
                + " (md5 " + md5(jar) + ")");
    }
}

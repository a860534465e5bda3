/*
 * STAND-IN: replacement for the data server that HttpConnection and JanisServletClient talk to,
 * which can't be had. A small working server on localhost: it reads the method code and the
 * serialized arguments of each call and answers, gzipped, by handing the call to the program's own
 * connection to a local base (given by its connection id external form).
 */
package janus.connection.http.server;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.Versions;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.http.AbstractInstrumentedResult;
import janus.connection.http.HttpConnectionInterface;
import janus.connection.http.InstrumentedResult;
import janus.connection.http.ProgressiveSearchResults;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers POSTs to /janis&lt;servlet version&gt;/connection. A request holds the method code, the
 * number of arguments and the arguments; the answer holds the delay of the call on the server
 * (ms) and then the result object, or the exception it threw. A search answer holds the results
 * one by one, ended by Boolean.TRUE. The client connection id has been taken out of the refs: the
 * id of the local connection is put in its place. Calls are served one at a time.
 */
public class ConnectionServer implements HttpHandler, HttpConnectionInterface {

    private static final Logger logger = Logger.getLogger(ConnectionServer.class);

    public static final int DEFAULT_PORT = 8180;

    private JanisReadConnection connection;

    public ConnectionServer(JanisReadConnection connection) {
        this.connection = connection;
    }

    public static String getPath() {
        return "/janis" + Versions.getVersionServlet() + "/" + SERVLET_NAME;
    }

    public void handle(HttpExchange exchange) throws IOException {
        AbstractInstrumentedResult result;
        long start = System.currentTimeMillis();
        try {
            JanisObjectInputStream in = new JanisObjectInputStream(exchange.getRequestBody());
            int methodCode = in.readInt();
            Serializable[] args = new Serializable[in.readInt()];
            for (int i = 0; i < args.length; i++) {
                args[i] = (Serializable) in.readObject();
            }
            in.close();
            result = call(methodCode, args, start);
        } catch (Throwable t) {
            logger.warn("Call failed", t);
            result = new InstrumentedResult(t, System.currentTimeMillis() - start);
        }

        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, 0);
        JanisObjectOutputStream out = new JanisObjectOutputStream(new GZIPOutputStream(exchange.getResponseBody()), true);
        try {
            out.writeLong(result.getDelay());
            result.serialize(out);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            logger.warn("Result failed", t);
            out.writeObject(t);
        } finally {
            out.close();
        }
    }

    private AbstractInstrumentedResult call(int methodCode, Serializable[] args, long start) throws Exception {
        Serializable result;
        switch (methodCode) {
        case HELLO:
            logger.info("hello from " + args[0]);
            result = connection.hello();
            break;
        case GET_CHILDREN:
            result = connection.getChildren(toServerRefs(args[0]));
            break;
        case GET_CHILDRENTREE:
            result = (Serializable) connection.getChildrenTree(toServerRefs(args[0]));
            break;
        case GET_JANISNODE:
            result = (Serializable) connection.getJanisNode(toServerRefs(args[0]));
            break;
        case GET_MINIMATERIALMATRIX:
            result = connection.getMiniMaterialMatrix(toServerRefs(args[0]));
            break;
        case IS_JANISNODE_PRESENT:
            result = Boolean.valueOf(connection.isJanisNodePresent(toServerRefs(args[0])));
            break;
        case IS_SEARCHPRESENT:
            result = Boolean.valueOf(connection.isSearchPresent((SearchType) args[0]));
            break;
        case GET_SEARCHLOOKUPVALUES:
            result = connection.getSearchLookupValues((SearchType) args[0]);
            break;
        case SEARCH:
            return new ProgressiveSearchResults(connection.search((SearchParameters) args[0]),
                    System.currentTimeMillis() - start);
        default:
            throw new JanisConnectionException("Unknown method code : " + methodCode);
        }
        return new InstrumentedResult(result, System.currentTimeMillis() - start);
    }

    private AbsoluteRefs toServerRefs(Serializable clientRefs) {
        AbsoluteRefs refs = (AbsoluteRefs) clientRefs;
        refs.setConnectionId(connection.getConnectionId());
        return refs;
    }

    /**
     * Arguments : [port] connection-id, for example 8180 "LOCAL:label=main|...".
     */
    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        int i = 0;
        if (args.length > 1) {
            port = Integer.parseInt(args[i++]);
        }
        if (args.length <= i) {
            System.err.println("Usage : ConnectionServer [port] <connection id external form>");
            System.exit(1);
        }
        JanisConnectionId id = JanisConnectionIdFactory.buildFromString(args[i]);
        if (id == null) {
            System.err.println("Incomplete connection id : " + args[i]);
            System.exit(1);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(getPath(), new ConnectionServer(id.openConnection()));
        server.start();
        System.out.println("Data server for " + id.toShortString() + " : http://localhost:" + port + getPath()
                + " (connection URL http://localhost:" + port + "/)");
    }
}

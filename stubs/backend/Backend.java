package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend server, which can't be had here: an HTTPS server on
 * 127.0.0.1:443 that answers every host name the app uses (the JVM's hosts file points them here).
 * Each area of the API is a class named *Api in this package; its static block registers its
 * routes with {@link #on}. Routes are paths after "/api" with {name} parts, read by Call.path(name);
 * {c} names the company id. A handler returns the reply's data (wrapped in the envelope), a
 * {@link Reply}, or byte[] for a file; it throws {@link Refusal} for an error status.
 */
public class Backend {

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** The envelope the app reads. */
    public static class Reply {
        public int status;
        public String message;
        public Object data;
        public boolean expire;

        public Reply(int status, String message, Object data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    /** An answer with status 1, carrying its message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    static final ObjectMapper JSON = new ObjectMapper();
    private record Route(Pattern pattern, List<String> names, Handler handler) {
    }

    private static final List<Route> routes = new ArrayList<>();
    /** What an expired shop's caller still gets unmarked: the platform's plan catalogue, and buying and paying a plan. */
    private static final Pattern PLAN_PATHS = Pattern.compile("/(group/listnscproduct|sell/(waitforadmin|buylist|get/sellprocess|finish_sell_process))/.*");
    private static HttpsServer server;

    /** Starts the server once per JVM, with a fresh store. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/backend.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        for (String f : new File(Backend.class.getResource("Backend.class").toURI()).getParentFile().list()) {
            if (f.endsWith("Api.class")) {
                Class.forName("backend." + f.substring(0, f.length() - 6));
            }
        }
        Store.reset();
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/api/", Backend::serve);
        s.start();
        server = s;
    }

    public static synchronized void on(String route, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(route);
        while (m.find()) {
            names.add(m.group(1));
        }
        routes.add(new Route(Pattern.compile(route.replaceAll("\\{(\\w+)}", "([^/]+)")), names, handler));
    }

    private static void serve(HttpExchange x) {
        int code = 200;
        byte[] out;
        try {
            String path = x.getRequestURI().getPath().substring(4);
            Call call = null;
            Handler handler = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (m.matches()) {
                    call = new Call(x, m, r.names);
                    handler = r.handler;
                    break;
                }
            }
            if (call == null) {
                throw new FileNotFoundException(path);
            }
            Object result;
            try {
                result = handler.handle(call);
            } catch (Refusal e) {
                result = new Reply(1, e.getMessage(), null);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
            } else {
                Reply reply = result instanceof Reply ? (Reply) result : new Reply(0, "success", result);
                reply.expire = call.expired() && !PLAN_PATHS.matcher(path).matches();
                out = JSON.writeValueAsBytes(reply);
                x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (FileNotFoundException e) {
            code = 404;
            out = String.valueOf(e.getMessage()).getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes();
        }
        try {
            x.sendResponseHeaders(code, out.length);
            x.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.close();
    }
}

package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Part of the stand-in for the app's backend server (which can't be had here): one request, with
 * its path parts, its parameters (query, form or multipart text), its uploaded files, its raw body
 * (for JSON posts) and the account its credentials name.
 */
public class Call {

    public final Map<String, String> params = new HashMap<>();
    public final Map<String, List<byte[]>> files = new HashMap<>();
    public final byte[] body;
    /** The host name the app addressed (the app's hosts stand for servers of different ages). */
    public final String host;
    private final Map<String, String> path = new HashMap<>();
    private Store.Account account;

    Call(HttpExchange x, Matcher route, List<String> names) throws IOException {
        for (int i = 0; i < names.size(); i++) {
            path.put(names.get(i), route.group(i + 1));
        }
        body = x.getRequestBody().readAllBytes();
        host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        form(x.getRequestURI().getRawQuery());
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                if (head < 0 || !name.find() || name.start() > head) {
                    continue;
                }
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) {
                    files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(value);
                } else {
                    params.put(name.group(1), new String(value, UTF_8));
                }
            }
        }
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    public String path(String name) {
        return path.get(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The first file sent under this name, or null. */
    public byte[] file(String name) {
        List<byte[]> list = files.get(name);
        return list == null ? null : list.get(0);
    }

    /**
     * The account that user_name and pass_word (user_type 1, the default) or token_id (user_type 2)
     * name; where several shops hold such an account, the one of the path's company {c}. Null if none.
     */
    public Store.Account account() {
        if (account == null) {
            boolean token = "2".equals(param("user_type"));
            for (Store.Account a : Store.table(Store.Account.class).values()) {
                boolean match = token ? a.tokenId != null && a.tokenId.equals(param("token_id"))
                        : a.password != null && a.userName.equals(param("user_name")) && a.password.equals(param("pass_word"));
                if (match && (account == null || String.valueOf(a.companyId).equals(path("c")))) {
                    account = a;
                }
            }
        }
        return account;
    }

    /** The file sent as "file", refused when there is none. */
    public byte[] upload() {
        byte[] f = file("file");
        if (f == null) {
            throw new Backend.Refusal("No file");
        }
        return f;
    }

    /** The calling account, refused when the credentials name none or (if roles are given) its role is not one of them. */
    public Store.Account user(int... roles) {
        Store.Account a = account();
        if (a == null) {
            throw new Backend.Refusal("Wrong user name or password");
        }
        if (roles.length > 0 && IntStream.of(roles).noneMatch(r -> r == a.role)) {
            throw new Backend.Refusal("Not allowed");
        }
        return a;
    }

    /** The path's shop {c}, when the caller is its admin or a super user. */
    public Store.Company admin() {
        Store.Account a = user(1, 2);
        Store.Company shop = AccountApi.shop(this);
        if (a.role != 1 && a.companyId != shop.id) {
            throw new Backend.Refusal("Not allowed");
        }
        return shop;
    }

    /** True when the caller's shop (else the path's company) has a plan that has run out. */
    boolean expired() {
        Store.Company c = Store.table(Store.Company.class).get(account != null ? account.companyId : Store.id(path("c")));
        return c != null && c.expireAt > 0 && c.expireAt < System.currentTimeMillis();
    }
}

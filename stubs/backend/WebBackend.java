// Stand-in for the app's web backend, which can't be had here: checkVersion.php, changelog.php,
// insert.php and getPin.php over HTTP on a port of this machine. The app reaches it through the
// JVM's proxy setting (http.proxyHost, http.proxyPort). Accounts and pins live in memory.
// Start: java -cp target/classes backend.WebBackend PORT LATEST_VERSION CHANGELOG_FILE
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WebBackend {
    private static final int MAX_DEVICES = 2;

    private final String latestVersion;
    private final String changelog;
    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Random random = new Random();

    private static class Account {
        String email;
        String password;
        List<String> devices = new ArrayList<>();
    }

    public WebBackend(int port, String latestVersion, String changelog) throws IOException {
        this.latestVersion = latestVersion;
        this.changelog = changelog;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String reply;
        int status = 200;
        synchronized (this) {
            if (path.endsWith("/checkVersion.php")) {
                reply = String.valueOf(isOlder(form.get("oldVersion"), latestVersion));
            } else if (path.endsWith("/changelog.php")) {
                reply = changelog;
            } else if (path.endsWith("/insert.php")) {
                reply = register(form);
            } else if (path.endsWith("/getPin.php")) {
                reply = pin(form.get("device_id"));
            } else {
                reply = "not found";
                status = 404;
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    static boolean isOlder(String version, String latest) {
        if (version == null || version.isEmpty()) {
            return false;
        }
        String[] a = version.trim().split("\\.");
        String[] b = latest.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private String register(Map<String, String> form) {
        String device = form.get("device_id");
        String username = form.get("username");
        String email = form.get("email");
        String password = form.get("password");
        for (String value : new String[] {device, username, email, password}) {
            if (value == null || value.isEmpty()) {
                return "failure";
            }
        }
        Account account = accounts.get(username);
        for (Map.Entry<String, Account> other : accounts.entrySet()) {
            if (other.getValue() != account && other.getValue().email.equalsIgnoreCase(email)) {
                return "exists";
            }
        }
        if (account == null) {
            account = new Account();
            account.email = email;
            account.password = password;
            accounts.put(username, account);
        } else if (!account.password.equals(password)) {
            return "exists";
        }
        if (!account.devices.contains(device)) {
            if (account.devices.size() >= MAX_DEVICES) {
                return "failure2";
            }
            account.devices.add(device);
        }
        return "success";
    }

    /** A device's share pin: a number of at most five digits, given on its first ask and kept. */
    private String pin(String device) {
        if (device == null || device.isEmpty()) {
            return "";
        }
        return pins.computeIfAbsent(device, d -> {
            String pin;
            do {
                pin = String.valueOf(random.nextInt(100000));
            } while (pins.containsValue(pin));
            return pin;
        });
    }

    public static void main(String[] args) throws IOException {
        String changelog = new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8);
        WebBackend backend = new WebBackend(Integer.parseInt(args[0]), args[1], changelog);
        System.out.println("Web backend stand-in on 127.0.0.1:" + backend.getPort());
    }
}

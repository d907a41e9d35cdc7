// Stands in for the vendor's update web server (updates.example, firmware.example): serves the files of
// stubs/updates/<host>/<path> over HTTPS on port 443 of this machine and answers 404 for anything else. The run's
// hosts file (stubs/hosts, given to the JVM as -Djdk.net.hosts.file) points the host names here; start() makes a
// certificate for those names with keytool and has this JVM trust it, so the app's https:// addresses stay as coded.
package com.syrovan.cirobluetoothcontrol2.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class UpdateServer {
    private static final char[] PASS = "updateserver".toCharArray();
    private static final String STORE = "updateserver.keystore";//system property: the certificate this JVM made
    private static HttpsServer server;
    /** While set, every answer waits for it to count down, as over a slow network (tests act in the meantime). */
    public static volatile CountDownLatch hold;

    /** Serves stubs/updates and makes this JVM trust the server's certificate (made once per JVM). */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts == null) throw new IllegalStateException("run the JVM with -Djdk.net.hosts.file=stubs/hosts");
        String store = System.getProperty(STORE);
        if (store == null) {
            store = certificate(names(new File(hosts)));
            System.setProperty(STORE, store);
        }
        serve(new File(new File(hosts).getAbsoluteFile().getParentFile(), "updates"), store);
        trust(store);
    }

    /** Stops serving: the host names then refuse connections, as a server out of reach does. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The host names of the hosts file (all but localhost). */
    private static List<String> names(File hosts) throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(hosts.toPath())) {
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < w.length; i++) if (!w[i].equals("localhost")) names.add(w[i]);
        }
        return names;
    }

    /** A key and self-signed certificate for the names, made by keytool into a temp dir; returns the keystore. */
    private static String certificate(List<String> names) throws Exception {
        File dir = Files.createTempDirectory("updateserver").toFile();
        File store = new File(dir, "server.p12");
        store.deleteOnExit();
        dir.deleteOnExit();
        StringBuilder san = new StringBuilder();
        for (String n : names) san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(n);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
                "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "30", "-dname", "CN=" + names.get(0),
                "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(PASS), "-keypass", new String(PASS)).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        return store.getPath();
    }

    private static KeyStore load(String store) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS);
        }
        return ks;
    }

    private static void serve(File root, String store) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(load(store), PASS);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // another run on this machine may hold the port for a while
        long end = System.currentTimeMillis() + 120000;
        while (server == null) {
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> answer(root, exchange));
        server.start();
    }

    /** The file root/<host>/<path>, or 404. */
    private static void answer(File root, HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        File file = new File(root, host + exchange.getRequestURI().getPath());
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        CountDownLatch wait = hold;
        if (wait != null) try {
            wait.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            if (!found) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            Files.copy(file.toPath(), out);
        }
    }

    /** This JVM's TLS clients (HttpsURLConnection included) trust the server's certificate. */
    private static void trust(String store) throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("updateserver", load(store).getCertificate("server"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }
}

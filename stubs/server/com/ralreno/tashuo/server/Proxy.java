// The stand-in for the app's server (not part of the app), written for this project: the front the
// JVM's proxy settings point at. A plain request is passed on to the HTTP server; a CONNECT (an https
// URL) is answered and its tunnel passed on to the HTTPS server, whose certificate (made by the JDK's
// keytool at start) names the example hosts of the code's https URLs.
package com.ralreno.tashuo.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class Proxy {
    static final String HOSTS = "dns:dev.voiceapp.example,dns:dev.example,dns:dev.app.example,dns:dev.api.example,"
            + "dns:api.example,dns:dev.server.example,dns:server.example,dns:dev.service.example";
    private static final char[] PASS = "stand-in".toCharArray();

    final SSLContext tls;
    private final ServerSocket front;
    private final HttpsServer https;
    private final int httpPort, httpsPort;

    Proxy(int port, int httpPort, AppServer server) throws Exception {
        this.httpPort = httpPort;
        KeyStore keys = makeKeys();
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, PASS);
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(keys);
        tls = SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", server::handle);
        https.start();
        httpsPort = https.getAddress().getPort();
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "proxy");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return front.getLocalPort();
    }

    void close() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        https.stop(0);
    }

    private static KeyStore makeKeys() throws Exception {
        File file = File.createTempFile("stand-in", ".p12");
        file.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=stand-in",
                "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(PASS)).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, PASS);
        }
        file.delete();
        return keys;
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Thread serving = new Thread(() -> serve(client), "proxy-client");
                serving.setDaemon(true);
                serving.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Reads the request head; CONNECT gets its tunnel to HTTPS, anything else goes to HTTP as it came. */
    private void serve(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            try (Socket server = new Socket("127.0.0.1", connect ? httpsPort : httpPort)) {
                if (connect) {
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    server.getOutputStream().write(head.toByteArray());
                }
                Thread up = new Thread(() -> pipe(in, server), "proxy-up");
                up.setDaemon(true);
                up.start();
                pipe(server.getInputStream(), client);
                up.join();
            }
        } catch (IOException | InterruptedException e) {
            // the connection ended
        }
    }

    /** Copies until one side ends, then ends the other's input, even when a side was reset (a stopped server). */
    private static void pipe(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = from.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        } finally {
            try {
                to.shutdownOutput();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}

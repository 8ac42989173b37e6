// Stand-in for a network receipt printer (raw ESC/POS over TCP port 9100), listening on this machine.
package standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts raw print connections on port 9100 of a loopback address and keeps the bytes of each
 * connection, in the order the connections first sent something. The app reaches it when its "ipAddress"
 * preference (MyPrefs) is {@link #getHost()}.
 *
 * <p>Tests call {@link #ensureStarted()} (one instance per JVM), {@link #clear()} before a job and
 * {@link #received()} after it. {@code main} runs it standalone and prints each job as text.
 */
public final class NetworkPrinter {
    public static final int PORT = 9100;

    private static NetworkPrinter instance;

    private final ServerSocket server;
    private final List<ByteArrayOutputStream> connections = new ArrayList<>();
    private final boolean echo;

    private NetworkPrinter(ServerSocket server, boolean echo) {
        this.server = server;
        this.echo = echo;
        Thread acceptor = new Thread(this::acceptLoop, "network-printer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the printer once per JVM on 127.0.0.1:9100, or on the next loopback address
     * (127.0.0.2, ...) whose port 9100 is free, and returns it.
     */
    public static synchronized NetworkPrinter ensureStarted() {
        if (instance == null) {
            instance = new NetworkPrinter(bind(), false);
        }
        return instance;
    }

    private static ServerSocket bind() {
        IOException last = null;
        for (int host = 1; host < 20; host++) {
            try {
                ServerSocket socket = new ServerSocket();
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0." + host), PORT));
                return socket;
            } catch (IOException e) {
                last = e;
            }
        }
        throw new IllegalStateException("No loopback address has port " + PORT + " free", last);
    }

    /** The address the app's "ipAddress" preference must hold to print here. */
    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    /** Forgets what was received so far; a connection still open is kept again from what it sends next. */
    public synchronized void clear() {
        connections.forEach(ByteArrayOutputStream::reset);
        connections.clear();
    }

    /** The bytes of each connection so far (also of connections still open), oldest first. */
    public synchronized List<byte[]> received() {
        List<byte[]> copy = new ArrayList<>();
        for (ByteArrayOutputStream connection : connections) {
            copy.add(connection.toByteArray());
        }
        return copy;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                Thread reader = new Thread(() -> read(socket, bytes), "network-printer-job");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket socket, ByteArrayOutputStream bytes) {
        byte[] buffer = new byte[4096];
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                synchronized (this) {
                    if (!connections.contains(bytes)) connections.add(bytes); // its first bytes, or the first since a clear()
                    bytes.write(buffer, 0, n);
                }
                if (echo) {
                    System.out.print(new String(buffer, 0, n, StandardCharsets.ISO_8859_1).replaceAll("[\\x00-\\x09\\x0B-\\x1F]", "."));
                    System.out.flush();
                }
            }
        } catch (IOException e) {
            // connection dropped: keep what arrived
        }
        if (echo) {
            System.out.println("\n--- connection closed (" + bytes.size() + " bytes) ---");
        }
    }

    /** Runs the printer standalone, printing what it receives (control bytes shown as dots). */
    public static void main(String[] args) throws InterruptedException {
        NetworkPrinter printer = new NetworkPrinter(bind(), true);
        System.out.println("Network printer listening on " + printer.getHost() + ":" + PORT);
        Thread.currentThread().join();
    }
}

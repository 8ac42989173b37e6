// Stands in for the UDP (syslog-style) server that logs each voucher the app prints.
package standin.syslog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Listens for UDP datagrams on 127.0.0.1 and keeps the text of each one, in arrival order. The app
 * sends there when its strings udp_log_host and udp_log_port point at this machine (the default).
 *
 * <p>Tests call {@link #ensureStarted()} (once per JVM, port 5514), {@link #clear()} before a run,
 * and {@link #awaitMessage(long)} or {@link #messages()} to read what arrived. {@code main} runs it
 * standalone and prints each datagram: {@code main [port]}.
 */
public final class UdpLogReceiver {
    public static final int DEFAULT_PORT = 5514;
    private static UdpLogReceiver instance;

    private final DatagramSocket socket;
    private final List<String> messages = new ArrayList<>();
    private final boolean echo;

    private UdpLogReceiver(int port, boolean echo) throws SocketException {
        this.socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        this.echo = echo;
        Thread thread = new Thread(this::receiveLoop, "udp-log-receiver");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized UdpLogReceiver ensureStarted() {
        if (instance == null) {
            try {
                instance = new UdpLogReceiver(DEFAULT_PORT, false);
            } catch (SocketException e) {
                throw new IllegalStateException("UDP port " + DEFAULT_PORT + " is not free", e);
            }
        }
        return instance;
    }

    private void receiveLoop() {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
            synchronized (messages) {
                messages.add(text);
                messages.notifyAll();
            }
            if (echo) {
                System.out.println(text);
            }
        }
    }

    /** The datagrams received so far, oldest first. */
    public List<String> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public void clear() {
        synchronized (messages) {
            messages.clear();
        }
    }

    /** Waits up to timeoutMillis for the first datagram kept since the last clear; null if none came. */
    public String awaitMessage(long timeoutMillis) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        synchronized (messages) {
            while (messages.isEmpty()) {
                long left = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
                if (left <= 0) {
                    return null;
                }
                messages.wait(left);
            }
            return messages.get(0);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new UdpLogReceiver(port, true);
        System.out.println("UDP log receiver listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}

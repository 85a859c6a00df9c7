/*
 * Each connection to a free loopback port is copied both ways to devicePort by daemon threads;
 * close only stops accepting, and open pipes run until a side ends.
 */
package standin;

// Stand-in for a P2P port tunnel: a loopback port of its own whose connections are piped to a
// device stand-in's port, until the tunnel is closed (then the port takes no connection).

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class Tunnel implements Closeable {
    /** the device the tunnel reaches */
    public final String uid;
    private final ServerSocket server;

    public Tunnel(String uid, int devicePort) throws IOException {
        this.uid = uid;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        start(() -> {
            try {
                while (true) {
                    Socket in = server.accept();
                    try {
                        Socket out = new Socket(InetAddress.getLoopbackAddress(), devicePort);
                        start(() -> pipe(in, out));
                        start(() -> pipe(out, in));
                    } catch (IOException e) {
                        in.close();
                    }
                }
            } catch (IOException closed) {
                // the tunnel was closed
            }
        });
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void start(Runnable run) {
        Thread t = new Thread(run, "p2p-tunnel");
        t.setDaemon(true);
        t.start();
    }
}

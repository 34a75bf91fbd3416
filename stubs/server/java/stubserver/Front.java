/*
 * The stand-in server's public port, which the app uses as its HTTP proxy. A plain proxied request is piped to the
 * internal HttpServer; "CONNECT host:443" (the app's https URLs) is answered "200 Connection established" and the
 * tunnel is piped to the internal HttpsServer, which ends TLS with the certificate the build made for those hosts.
 * Both internal servers route by path alike.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

class Front {
	private final ServerSocket socket;
	private final int plainPort;
	/** The HttpsServer's port; -1 when there is no certificate (CONNECT is then refused). */
	private final int tlsPort;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-front");
		t.setDaemon(true);
		return t;
	});

	Front(int port, int plainPort, int tlsPort) throws IOException {
		this.plainPort = plainPort;
		this.tlsPort = tlsPort;
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		pool.execute(this::accept);
	}

	int port() {
		return socket.getLocalPort();
	}

	void stop() {
		close(socket);
		pool.shutdownNow();
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				pool.execute(() -> open(client));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void open(Socket client) {
		Socket inner = null;
		try {
			byte[] head = readHead(client.getInputStream());
			String line = new String(head, StandardCharsets.ISO_8859_1).split("\r\n", 2)[0];
			if (line.startsWith("CONNECT ")) {
				if (tlsPort < 0) {
					client.getOutputStream().write("HTTP/1.1 502 No certificate\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					close(client);
					return;
				}
				inner = new Socket(InetAddress.getLoopbackAddress(), tlsPort);
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				StubServer.log(line);
			} else {
				inner = new Socket(InetAddress.getLoopbackAddress(), plainPort);
				inner.getOutputStream().write(head);
			}
			Socket in = inner;
			AtomicInteger done = new AtomicInteger();
			pool.execute(() -> pipe(in, client, done));
			pipe(client, in, done);
		} catch (IOException e) {
			close(client);
			close(inner);
		}
	}

	/** The request line and headers, up to and with the blank line. */
	private static byte[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		int tail = 0;
		while ((c = in.read()) >= 0) {
			head.write(c);
			tail = (tail << 8) | c;
			if (tail == 0x0d0a0d0a) {
				return head.toByteArray();
			}
		}
		throw new IOException("closed before the request head");
	}

	/** Copies one way; the second direction to end closes both sockets. */
	private static void pipe(Socket from, Socket to, AtomicInteger done) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) >= 0) {
				out.write(b, 0, n);
				out.flush();
			}
			to.shutdownOutput();
			if (done.incrementAndGet() < 2) {
				return;
			}
		} catch (IOException e) {
			// one side went away: end both
		}
		close(from);
		close(to);
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}
}

// One TCP server of the platform stand-in (stubs/platform): accepts connections on 127.0.0.1,
// each served on a thread of its own; it can be stopped, dropping its connections (an outage),
// and started again.
package platform;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Service {
	/** What a server does with one accepted connection. */
	interface Connection {
		void serve(Socket socket) throws IOException;
	}

	private final int port;
	private final Connection handler;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private ServerSocket server;

	Service(int port, Connection handler) {
		this.port = port;
		this.handler = handler;
	}

	public synchronized void start() throws IOException {
		final ServerSocket listening = new ServerSocket(port, 50, InetAddress.getByName(Platform.HOST));
		server = listening;
		Thread accept = new Thread(() -> {
			while (!listening.isClosed()) {
				try {
					Socket socket = listening.accept();
					open.add(socket);
					new Thread(() -> {
						try {
							handler.serve(socket);
						} catch (IOException e) {
							// the app went away
						} finally {
							open.remove(socket);
							try {
								socket.close();
							} catch (IOException e) {
							}
						}
					}).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public synchronized void stop() throws IOException {
		server.close();
		for (Socket socket : open) {
			socket.close();
		}
		open.clear();
	}
}

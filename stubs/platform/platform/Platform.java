// Stand-in for the camera platform (a server that commands cameras, not rebuilt): on 127.0.0.1 it
// serves the login server's HTTP side (device list, ads, authorization), the signalling and
// stream servers, the cameras' direct ports and the alarm server, from the accounts and cameras of stubs/platform/cameras.txt. Start: stubs/platform/start.
package platform;

import com.sellavio.mb.eye.util.Rc4;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Platform {
	/** The key of the login query's RC4 (the app's VideoHandler.RC4_KEY). */
	static final String RC4_KEY = "RC4_KEY_PLACEHOLDER";
	static final String BAD_LOGIN = "<?xml version='1.0' encoding='gbk' ?><Devs><ErrorCode>-1</ErrorCode></Devs>";
	static final String HOST = "127.0.0.1";

	/** One camera of an account. */
	public static class Camera {
		String id, account, location;
		public int channels;
		boolean online;
		public volatile boolean armed;
	}

	final Map<String, String> passwords = new LinkedHashMap<String, String>();
	final List<Camera> cameras = new ArrayList<Camera>();
	final int httpPort, signalPort, streamPort;
	private HttpServer http;
	private final List<Service> services = new ArrayList<Service>();
	/** The signalling and alarm servers, which a test may stop for an outage. */
	public Service signalling, alarmServer;

	/** The alarm server's port (the app's BroadcastType.T_DevPort1). */
	static final int ALARM_PORT = 10156;
	final Alarm alarm = new Alarm(this);

	public Platform(Path data, int httpPort, int signalPort, int streamPort) throws IOException {
		this.httpPort = httpPort;
		this.signalPort = signalPort;
		this.streamPort = streamPort;
		for (String line : Files.readAllLines(data)) {
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("account")) {
				passwords.put(w[1], w[2]);
			} else if (w[0].equals("camera")) {
				Camera c = new Camera();
				c.id = w[1];
				c.account = w[2];
				c.location = w[3];
				c.channels = Integer.parseInt(w[4]);
				c.online = w[5].equals("1");
				c.armed = w[6].equals("1");
				cameras.add(c);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Platform p = new Platform(Path.of(args.length > 0 ? args[0] : "stubs/platform/cameras.txt"), 80, 9000, 9001);
		p.start();
		log("platform stand-in on " + HOST + ": http " + p.httpPort + ", signalling " + p.signalPort + ", stream "
				+ p.streamPort + ", cameras from " + p.cameraPort(p.cameras.get(0)) + ", alarm " + ALARM_PORT);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), httpPort), 16);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
		Signal signal = new Signal(this);
		signalling = new Service(signalPort, signal::serve);
		alarmServer = new Service(ALARM_PORT, alarm::serve);
		services.add(signalling);
		services.add(alarmServer);
		services.add(new Service(streamPort, new Stream(this)::serve));
		for (Camera c : cameras) {
			services.add(new Service(cameraPort(c), socket -> signal.serveCamera(c, socket)));
		}
		for (Service service : services) {
			service.start();
		}
	}

	/** A camera's direct port (try mode): one a camera, after the stream server's. */
	int cameraPort(Camera camera) {
		return streamPort + 1 + cameras.indexOf(camera);
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		try {
			for (Service service : services) {
				service.stop();
			}
		} catch (IOException e) {
		}
	}

	/** Everything logged, in order, for whoever runs the stand-in in its own process (tests). */
	public static final List<String> events = java.util.Collections.synchronizedList(new ArrayList<String>());

	static synchronized void log(String line) {
		events.add(line);
		System.out.println(line);
		System.out.flush();
	}

	public Camera camera(String id) {
		for (Camera c : cameras) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	// ---- HTTP ----

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		log("http " + path);
		byte[] body;
		String type = "text/xml; charset=gbk";
		if (path.equals("/YzqxGetDevices")) {
			body = devices(decode(query.get("un")), decode(query.get("up"))).getBytes("GBK");
		} else if (path.equals("/YzqxGetAdvertisementInfo")) {
			body = ("<?xml version='1.0' encoding='gbk' ?>\n<Ads>\n<times>3</times>\n<URL>http://"
					+ exchange.getRequestHeaders().getFirst("Host") + "/ads.png</URL>\n</Ads>\n").getBytes("GBK");
		} else if (path.equals("/ads.png")) {
			body = adPicture();
			type = "image/png";
		} else {
			exchange.sendResponseHeaders(path.equals("/YzqxGetAuthorization") ? 403 : 404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The raw query split on '&' and the first '=', with no URL decoding ('+' stays '+'). */
	static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}

	/** Base64 of RC4 (the app's own cipher), as the app encodes the user and the password; null when malformed. */
	static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return Rc4.decry_RC4(Base64.getDecoder().decode(value), RC4_KEY);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	String devices(String user, String password) {
		if (user == null || password == null || !password.equals(passwords.get(user))) {
			return BAD_LOGIN;
		}
		StringBuilder x = new StringBuilder("<?xml version='1.0' encoding='gbk' ?>\n<Devs>\n<ErrorCode>0</ErrorCode>\n");
		for (Camera c : cameras) {
			if (!c.account.equals(user)) {
				continue;
			}
			x.append("<Dev>\n<ID>").append(c.id).append("</ID>\n<Location>").append(c.location)
					.append("</Location>\n<Online>").append(c.online ? 1 : 0).append("</Online>\n<State>")
					.append(c.armed ? 1 : 0).append("</State>\n<Ptz>1</Ptz>\n<Audio>1</Audio>\n<Signal>\n<Addr>")
					.append(HOST).append("</Addr>\n<Port>").append(signalPort).append("</Port>\n</Signal>\n<Stream>\n<Addr>")
					.append(HOST).append("</Addr>\n<Port>").append(streamPort).append("</Port>\n</Stream>\n<Channels>\n<Count>")
					.append(c.channels).append("</Count>\n");
			for (int ch = 0; ch < c.channels; ch++) {
				x.append("<Channel>\n<ID>").append(ch).append("</ID>\n<Location>CH").append(ch + 1)
						.append("</Location>\n</Channel>\n");
			}
			x.append("</Channels>\n</Dev>\n");
		}
		return x.append("</Devs>\n").toString();
	}

	/** The ad: a picture of colour bars made by Debian's ffmpeg. */
	static byte[] adPicture() throws IOException {
		return Media.run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "smptebars=size=320x240", "-frames:v",
				"1", "-f", "image2", "-c:v", "png", "-");
	}
}

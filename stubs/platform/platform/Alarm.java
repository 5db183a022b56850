// The platform stand-in's alarm server (stubs/platform): the "SK" protocol,
// 'S' 'K' | version(2) | mode | command | LE32 length | XML, answered with command + 128. It keeps
// the push bindings (camera, push client id) in memory; it knows no accounts, so "all" means all
// of its cameras.
package platform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class Alarm {
	/** One binding: a camera's alarms go to a push client. */
	static class Binding {
		final int tid;
		final String device, target;

		Binding(int tid, String device, String target) {
			this.tid = tid;
			this.device = device;
			this.target = target;
		}
	}

	private final Platform platform;
	final List<Binding> bindings = new CopyOnWriteArrayList<Binding>();
	private int nextTid = 1;

	Alarm(Platform platform) {
		this.platform = platform;
	}

	void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		byte[] greeting = new byte[26];
		new SecureRandom().nextBytes(greeting);
		System.arraycopy(new byte[] { 'S', 'K', 0x01, 0x0D, 0x04, 0x00, 0x10, 0x00, 0x00, 0x00 }, 0, greeting, 0, 10);
		out.write(greeting);
		while (true) {
			byte[] head = new byte[10];
			in.readFully(head);
			byte[] body = new byte[ByteBuffer.wrap(head, 6, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()];
			in.readFully(body);
			int command = head[5] & 0xff;
			byte[] reply = answer(command, new String(body, StandardCharsets.UTF_8));
			ByteBuffer frame = ByteBuffer.allocate(10 + reply.length).order(ByteOrder.LITTLE_ENDIAN);
			frame.put(head, 0, 5).put((byte) (command + 128)).putInt(reply.length).put(reply);
			out.write(frame.array());
			out.flush();
		}
	}

	private synchronized byte[] answer(int command, String xml) throws IOException {
		String device = Signal.tag(xml, "DevId");
		String target = Signal.tag(xml, "Target");
		Platform.Camera camera = platform.camera(device);
		switch (command) {
		case 69: {
			String client = Signal.tag(xml, "App");
			boolean bind = "1".equals(Signal.tag(xml, "Operate"));
			Platform.log("alarm push " + (bind ? "bind " : "unbind ") + client);
			return new byte[0];
		}
		case 72:
		case 11:
			return binds(device, target).getBytes(StandardCharsets.UTF_8);
		case 70:
			for (Platform.Camera c : platform.cameras) {
				bind(c.id, target);
			}
			Platform.log("alarm bind all " + target);
			return new byte[0];
		case 71:
			bindings.removeIf(b -> b.target.equals(target));
			Platform.log("alarm unbind all " + target);
			return new byte[0];
		case 12:
			bind(device, target);
			Platform.log("alarm bind " + device + " " + target);
			return new byte[0];
		case 13: {
			String tid = Signal.tag(xml, "Tid");
			for (Iterator<Binding> it = bindings.iterator(); it.hasNext();) {
				Binding b = it.next();
				if (String.valueOf(b.tid).equals(tid)) {
					bindings.remove(b);
					Platform.log("alarm unbind " + b.device + " " + b.target);
				}
			}
			return new byte[0];
		}
		case 8:
			if (camera == null) {
				return new byte[0];
			}
			Platform.log("alarm state " + device);
			return ("<DevState><DevId>" + device + "</DevId><State>" + (camera.armed ? 0x40000000 : 0) + "</State><Online>"
					+ (camera.online ? 1 : 0) + "</Online></DevState>").getBytes(StandardCharsets.UTF_8);
		case 5:
			if (camera == null) {
				return new byte[0];
			}
			Platform.log("alarm detail " + device);
			return ("<DevInfo><DevId>" + device + "</DevId><Location>" + camera.location + "</Location></DevInfo>")
					.getBytes(StandardCharsets.UTF_8);
		case 10:
			Platform.log("alarm picture " + device + " " + Signal.tag(xml, "Time"));
			return camera == null ? new byte[0] : Media.picture();
		default:
			return new byte[0];
		}
	}

	private void bind(String device, String target) {
		for (Binding b : bindings) {
			if (b.device.equals(device) && b.target.equals(target)) {
				return;
			}
		}
		bindings.add(new Binding(nextTid++, device, target));
	}

	/** The bindings of a camera (device given) or of a push client, as a Binds document. */
	private String binds(String device, String target) {
		StringBuilder x = new StringBuilder("<Binds>");
		for (Binding b : bindings) {
			if (device != null ? b.device.equals(device) : b.target.equals(target)) {
				x.append("<Bind><DevId>").append(b.device).append("</DevId><Tid>").append(b.tid).append("</Tid><Target>")
						.append(b.target).append("</Target><Type>35</Type><State>1</State></Bind>");
			}
		}
		return x.append("</Binds>").toString();
	}
}

// The platform stand-in's camera media, made by Debian's ffmpeg (stubs/platform).
package platform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class Media {
	/** Runs a command and returns its standard output. */
	static byte[] run(String... command) throws IOException {
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		process.getOutputStream().close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[65536];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		try {
			if (process.waitFor() != 0) {
				throw new IOException(command[0] + " failed");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return out.toByteArray();
	}
}

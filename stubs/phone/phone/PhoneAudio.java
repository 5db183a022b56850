// The phone stand-in's speaker and microphone (stubs/phone): what the app plays through an
// AudioTrack is counted and measured; what it records through an AudioRecord is a 1 kHz tone
// (mic on) or silence, at the rate a microphone gives it.
package phone;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class PhoneAudio extends ShadowAudioTrack {
	static final int RATE = 8000;
	private static long samples;
	private static double energy;
	private static volatile boolean micOn;
	private static long micPhase;

	/** The speaker: every sample the app plays. */
	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		// Returns at once even when blocking, whereas a real AudioTrack waits for room in its
		// buffer.
		synchronized (PhoneAudio.class) {
			for (int i = offset; i < offset + size; i++) {
				energy += (double) data[i] * data[i];
			}
			samples += size;
		}
		return size;
	}

	/** How many samples were played since the last call, and their loudness (RMS, of 32767). */
	static synchronized String speaker() {
		String report = "speaker: " + samples + " samples, loudness " + (samples == 0 ? 0 : Math.round(Math.sqrt(energy / samples)));
		samples = 0;
		energy = 0;
		return report;
	}

	static void mic(boolean on) {
		micOn = on;
	}

	/** Puts the microphone in: reads block as long as the sound takes at 8 kHz. */
	static void install() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = offset; i < offset + size; i++) {
					buffer[i] = micOn ? (short) (8000 * Math.sin(2 * Math.PI * 1000 * micPhase++ / RATE)) : 0;
				}
				try {
					Thread.sleep(size * 1000L / RATE);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}
}

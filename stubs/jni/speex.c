/* The natives of com.sellavio.mb.core.audio.Speex (the app's own class; its library is not to be
 * had here), over Debian's libspeex: narrowband, 160-sample frames, one 38-byte packet a frame at
 * quality 8. */
#include <jni.h>
#include <pthread.h>
#include <speex/speex.h>

#define FRAME 160

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static void *enc_state, *dec_state;
static SpeexBits enc_bits, dec_bits;

static void close_codec(void)
{
	if (enc_state) {
		speex_bits_destroy(&enc_bits);
		speex_encoder_destroy(enc_state);
		enc_state = NULL;
	}
	if (dec_state) {
		speex_bits_destroy(&dec_bits);
		speex_decoder_destroy(dec_state);
		dec_state = NULL;
	}
}

/* Opens the encoder and the decoder anew, the encoder at this quality. */
JNIEXPORT jint JNICALL Java_com_sellavio_mb_core_audio_Speex_open(JNIEnv *env, jobject obj, jint compression)
{
	int quality = compression;
	pthread_mutex_lock(&lock);
	close_codec();
	enc_state = speex_encoder_init(&speex_nb_mode);
	speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &quality);
	speex_bits_init(&enc_bits);
	dec_state = speex_decoder_init(&speex_nb_mode);
	speex_bits_init(&dec_bits);
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Encodes size samples from lin[offset], a packet a frame, into encoded; the bytes written. */
JNIEXPORT jint JNICALL Java_com_sellavio_mb_core_audio_Speex_encode(JNIEnv *env, jobject obj, jshortArray lin,
		jint offset, jbyteArray encoded, jint size)
{
	jshort samples[FRAME];
	char packet[200];
	int total = 0;
	if (!lin || !encoded || offset < 0 || offset + size > (*env)->GetArrayLength(env, lin))
		return 0;
	int room = (*env)->GetArrayLength(env, encoded);
	pthread_mutex_lock(&lock);
	for (int at = 0; enc_state && at + FRAME <= size; at += FRAME) {
		(*env)->GetShortArrayRegion(env, lin, offset + at, FRAME, samples);
		speex_bits_reset(&enc_bits);
		speex_encode_int(enc_state, samples, &enc_bits);
		int n = speex_bits_write(&enc_bits, packet, sizeof(packet));
		if (total + n > room)
			break;
		(*env)->SetByteArrayRegion(env, encoded, total, n, (jbyte *)packet);
		total += n;
	}
	pthread_mutex_unlock(&lock);
	return total;
}

/* Decodes one packet of size bytes into lin; the samples written. */
JNIEXPORT jint JNICALL Java_com_sellavio_mb_core_audio_Speex_decode(JNIEnv *env, jobject obj, jbyteArray encoded,
		jshortArray lin, jint size)
{
	jbyte packet[200];
	jshort samples[FRAME];
	int n = 0;
	if (!encoded || !lin || size > (int)sizeof(packet) || size > (*env)->GetArrayLength(env, encoded)
			|| (*env)->GetArrayLength(env, lin) < FRAME)
		return 0;
	pthread_mutex_lock(&lock);
	if (dec_state) {
		(*env)->GetByteArrayRegion(env, encoded, 0, size, packet);
		speex_bits_read_from(&dec_bits, (char *)packet, size);
		if (speex_decode_int(dec_state, &dec_bits, samples) == 0) {
			(*env)->SetShortArrayRegion(env, lin, 0, FRAME, samples);
			n = FRAME;
		}
	}
	pthread_mutex_unlock(&lock);
	return n;
}

JNIEXPORT void JNICALL Java_com_sellavio_mb_core_audio_Speex_close(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&lock);
	close_codec();
	pthread_mutex_unlock(&lock);
}

/* Stand-in for the vendor's H.264 decoder library (outside code): the natives of
 * com.ffmpeg.H264Decode, decoding with Debian's libavcodec into I420 planes. A handle is the
 * address of a live decoder; an unknown handle (never made, or already freed) is ignored. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>

typedef struct Decoder {
	AVCodecContext *ctx;
	AVFrame *frame;
	AVPacket *pkt;
	int have_picture;
	struct Decoder *next;
} Decoder;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Decoder *live;

/* The live decoder of this handle, or NULL; called with the lock held. */
static Decoder *find(jlong handle)
{
	for (Decoder *d = live; d; d = d->next)
		if ((jlong)(intptr_t)d == handle)
			return d;
	return NULL;
}

JNIEXPORT jlong JNICALL Java_com_ffmpeg_H264Decode_Initlization(JNIEnv *env, jclass cls)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	Decoder *d = calloc(1, sizeof(Decoder));
	if (!codec || !d)
		return 0;
	d->ctx = avcodec_alloc_context3(codec);
	d->ctx->thread_count = 1;
	d->ctx->flags |= AV_CODEC_FLAG_LOW_DELAY;
	d->frame = av_frame_alloc();
	d->pkt = av_packet_alloc();
	if (avcodec_open2(d->ctx, codec, NULL) < 0) {
		avcodec_free_context(&d->ctx);
		av_frame_free(&d->frame);
		av_packet_free(&d->pkt);
		free(d);
		return 0;
	}
	pthread_mutex_lock(&lock);
	d->next = live;
	live = d;
	pthread_mutex_unlock(&lock);
	return (jlong)(intptr_t)d;
}

JNIEXPORT jint JNICALL Java_com_ffmpeg_H264Decode_DecodeH264Frame(JNIEnv *env, jclass cls, jlong handle,
		jbyteArray data, jint offset, jint length)
{
	int got = 0;
	/* the frame may be cleared by the app's queue while it is handed here */
	if (!data || offset < 0 || length <= 0 || offset + length > (*env)->GetArrayLength(env, data))
		return 0;
	pthread_mutex_lock(&lock);
	Decoder *d = find(handle);
	if (d && av_new_packet(d->pkt, length) == 0) {
		(*env)->GetByteArrayRegion(env, data, offset, length, (jbyte *)d->pkt->data);
		if (avcodec_send_packet(d->ctx, d->pkt) == 0 && avcodec_receive_frame(d->ctx, d->frame) == 0) {
			d->have_picture = 1;
			got = 1;
		}
		av_packet_unref(d->pkt);
	}
	pthread_mutex_unlock(&lock);
	return got;
}

JNIEXPORT jint JNICALL Java_com_ffmpeg_H264Decode_GetWidth(JNIEnv *env, jclass cls, jlong handle)
{
	pthread_mutex_lock(&lock);
	Decoder *d = find(handle);
	int w = d ? d->ctx->width : 0;
	pthread_mutex_unlock(&lock);
	return w;
}

JNIEXPORT jint JNICALL Java_com_ffmpeg_H264Decode_GetHeight(JNIEnv *env, jclass cls, jlong handle)
{
	pthread_mutex_lock(&lock);
	Decoder *d = find(handle);
	int h = d ? d->ctx->height : 0;
	pthread_mutex_unlock(&lock);
	return h;
}

/* Copies plane p of the picture, row by row, into a w x h array. */
static void copy_plane(JNIEnv *env, jbyteArray to, const uint8_t *from, int stride, int w, int h)
{
	if (!to || (*env)->GetArrayLength(env, to) < w * h)
		return;
	for (int row = 0; row < h; row++)
		(*env)->SetByteArrayRegion(env, to, row * w, w, (const jbyte *)(from + row * stride));
}

JNIEXPORT jint JNICALL Java_com_ffmpeg_H264Decode_GetYUVPixels(JNIEnv *env, jclass cls, jlong handle,
		jbyteArray y, jbyteArray u, jbyteArray v)
{
	int ok = 0;
	pthread_mutex_lock(&lock);
	Decoder *d = find(handle);
	if (d && d->have_picture && d->frame->format == AV_PIX_FMT_YUV420P) {
		AVFrame *f = d->frame;
		copy_plane(env, y, f->data[0], f->linesize[0], f->width, f->height);
		copy_plane(env, u, f->data[1], f->linesize[1], f->width / 2, f->height / 2);
		copy_plane(env, v, f->data[2], f->linesize[2], f->width / 2, f->height / 2);
		ok = 1;
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

JNIEXPORT void JNICALL Java_com_ffmpeg_H264Decode_Destory(JNIEnv *env, jclass cls, jlong handle)
{
	pthread_mutex_lock(&lock);
	for (Decoder **p = &live; *p; p = &(*p)->next) {
		if ((jlong)(intptr_t)*p == handle) {
			Decoder *d = *p;
			*p = d->next;
			avcodec_free_context(&d->ctx);
			av_frame_free(&d->frame);
			av_packet_free(&d->pkt);
			free(d);
			break;
		}
	}
	pthread_mutex_unlock(&lock);
}

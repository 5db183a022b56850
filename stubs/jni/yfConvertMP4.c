/* The called native of com.rensaVan.Mp4V2Lib (the app's own class; its library is not to be had
 * here): getVersion(h264In, mp4Out, fps) muxes a raw Annex-B H.264 file into an MP4 with Debian's
 * libavformat, one frame every 1/fps second, and returns 0 when done (< 0 on failure). */
#include <jni.h>
#include <libavformat/avformat.h>

static int convert(const char *in_path, const char *out_path, int fps)
{
	AVFormatContext *in = NULL, *out = NULL;
	AVPacket *pkt = av_packet_alloc();
	const AVInputFormat *raw = av_find_input_format("h264");
	int ret = avformat_open_input(&in, in_path, raw, NULL);
	if (ret < 0)
		goto end;
	if ((ret = avformat_find_stream_info(in, NULL)) < 0)
		goto end;
	if ((ret = avformat_alloc_output_context2(&out, NULL, "mp4", out_path)) < 0)
		goto end;
	AVStream *stream = avformat_new_stream(out, NULL);
	if ((ret = avcodec_parameters_copy(stream->codecpar, in->streams[0]->codecpar)) < 0)
		goto end;
	stream->codecpar->codec_tag = 0;
	stream->time_base = (AVRational){ 1, fps };
	if ((ret = avio_open(&out->pb, out_path, AVIO_FLAG_WRITE)) < 0)
		goto end;
	if ((ret = avformat_write_header(out, NULL)) < 0)
		goto end;
	for (int64_t n = 0; av_read_frame(in, pkt) >= 0; n++) {
		pkt->stream_index = 0;
		pkt->pts = pkt->dts = av_rescale_q(n, (AVRational){ 1, fps }, stream->time_base);
		pkt->duration = av_rescale_q(1, (AVRational){ 1, fps }, stream->time_base);
		pkt->pos = -1;
		if ((ret = av_interleaved_write_frame(out, pkt)) < 0)
			break;
	}
	ret = av_write_trailer(out);
end:
	av_packet_free(&pkt);
	avformat_close_input(&in);
	if (out) {
		if (out->pb)
			avio_closep(&out->pb);
		avformat_free_context(out);
	}
	return ret < 0 ? ret : 0;
}

JNIEXPORT jint JNICALL Java_com_rensaVan_Mp4V2Lib_getVersion(JNIEnv *env, jobject obj, jstring input,
		jstring output, jint hz)
{
	const char *in_path = (*env)->GetStringUTFChars(env, input, NULL);
	const char *out_path = (*env)->GetStringUTFChars(env, output, NULL);
	int ret = convert(in_path, out_path, hz > 0 ? hz : 15);
	(*env)->ReleaseStringUTFChars(env, input, in_path);
	(*env)->ReleaseStringUTFChars(env, output, out_path);
	return ret;
}

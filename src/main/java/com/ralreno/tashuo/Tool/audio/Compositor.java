/*
 * Runs two audio jobs on new background threads and posts each result to the main thread through
 * one shared Handler. decode hands off to decodeSection, which turns an MP3 into mono PCM at
 * SAMPLE_RATE, resampling and looping the song to fill the requested span. compose hands off to
 * mix, which reads voice and accompaniment PCM in encoder-sized blocks, weights and sums them with
 * mixBlock, and encodes the result to MP3. read fills each block across short reads.
 */
package com.ralreno.tashuo.Tool.audio;

import android.os.Handler;
import android.os.Looper;

import com.ralreno.tashuo.Tool.e.Constants;
import com.ralreno.tashuo.Tool.f.PlaybackCallback;
import com.ralreno.tashuo.Tool.f.PlaybackListener;
import com.ralreno.tashuo.utils.FileUtils;

import de.sciss.jump3r.lowlevel.LameEncoder;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 伴奏解码与合成。PCM 文件一律为 44100Hz、单声道、16 位小端（与录音一致，每秒 88200 字节）。
 * 都在后台线程工作，完成后在主线程回调：onStart() 表示成功，onStop() 表示失败。
 */
public class Compositor {

	/**
	 * The Handler is created with the main looper when the class loads, so every callback below
	 * runs on the UI thread whichever worker posts it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 把 MP3 的 startSec~endSec 秒解码成 PCM 写入 dstPcm；歌曲不够长时从头循环补足
	 */
	public static void decode(final String srcMp3, final String dstPcm, final int startSec, final int endSec,
			final PlaybackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean done = decodeSection(srcMp3, dstPcm, startSec, endSec);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							listener.onStart();
						} else {
							listener.onStop();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 录音与伴奏合成 MP3，输出到录音结束为止。
	 * @param deleteSource 合成成功后删除两个 PCM 文件
	 * @param voiceWeight 录音的音量倍数
	 * @param bgWeight 伴奏的音量倍数
	 * @param offset 字节数：为负时先单独放 -offset 字节的伴奏再加入录音，为正时先单独放 offset 字节的录音
	 */
	public static void compose(final String voicePcm, final String bgPcm, final String outMp3,
			final boolean deleteSource, final float voiceWeight, final float bgWeight, final int offset,
			final PlaybackCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean done = mix(voicePcm, bgPcm, outMp3, voiceWeight, bgWeight, offset);
				// Deletion happens on the worker before the post, so by the time callback.onStart
				// runs both PCM files are already gone.
				if (done && deleteSource) {
					FileUtils.deleteFile(voicePcm);
					FileUtils.deleteFile(bgPcm);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							callback.onStart();
						} else {
							callback.onStop();
						}
					}
				});
			}
		}).start();
	}

	private static boolean decodeSection(String srcMp3, String dstPcm, int startSec, int endSec) {
		// Bounds are counted in output samples: startSec 10 and endSec 30 give 441000 and 1323000
		// at 44100 Hz.
		long start = (long) startSec * Constants.SAMPLE_RATE;
		long end = (long) endSec * Constants.SAMPLE_RATE;
		// 在循环后的时间轴上已经走过的采样数
		long pos = 0;
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(dstPcm));
			try {
				while (pos < end) {
					long passStart = pos;
					// Each pass reopens the file with a new decoder, which is how a short song is
					// repeated from its start.
					Bitstream bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(srcMp3)));
					Decoder decoder = new Decoder();
					// 本遍已读入的原始采样数和已输出的采样数，按采样率换算做简单的重采样
					long inCount = 0;
					long outCount = 0;
					Header header;
					while (pos < end && (header = bitstream.readFrame()) != null) {
						SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
						short[] samples = buffer.getBuffer();
						int channels = buffer.getChannelCount();
						int frames = buffer.getBufferLength() / channels;
						int rate = buffer.getSampleFrequency();
						long index;
						// index maps the next output sample onto this frame's input. At 22050 Hz,
						// outCount 0, 1, 2, 3 gives 0, 0, 1, 1, so each input sample is used
						// twice. Once index reaches frames, the next MP3 frame is read.
						while (pos < end && (index = outCount * rate / Constants.SAMPLE_RATE - inCount) < frames) {
							// 多声道取平均混成单声道
							int sum = 0;
							for (int c = 0; c < channels; c++) {
								sum += samples[(int) index * channels + c];
							}
							// Integer division averages the channels; a stereo pair 100 and -300
							// becomes -100.
							int sample = sum / channels;
							// Samples before startSec still advance pos but are not written, which
							// is how the output begins at the requested second.
							if (pos >= start) {
								out.write(sample & 0xff);
								out.write((sample >> 8) & 0xff);
							}
							outCount++;
							pos++;
						}
						inCount += frames;
						bitstream.closeFrame();
					}
					bitstream.close();
					// Without this break, a file that yields no samples would loop forever; the
					// method then returns true with whatever was written.
					if (pos == passStart) {
						// 一个采样都没解出来，没法循环
						break;
					}
				}
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JavaLayerException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean mix(String voicePcm, String bgPcm, String outMp3, float voiceWeight, float bgWeight,
			int offset) {
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(Constants.SAMPLE_RATE, 16, 1,
				true, false), 128, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] voice = new byte[encoder.getPCMBufferSize()];
		byte[] bg = new byte[voice.length];
		byte[] pcm = new byte[voice.length];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		try {
			InputStream voiceIn = new BufferedInputStream(new FileInputStream(voicePcm));
			InputStream bgIn = new BufferedInputStream(new FileInputStream(bgPcm));
			OutputStream out = new BufferedOutputStream(new FileOutputStream(outMp3));
			try {
				// 先单独放的一段
				int lead = Math.abs(offset);
				while (lead > 0) {
					int n = offset < 0 ? read(bgIn, bg, Math.min(lead, pcm.length))
							: read(voiceIn, voice, Math.min(lead, pcm.length));
					// Either file ending early cuts the lead short.
					if (n <= 0) {
						break;
					}
					if (offset < 0) {
						mixBlock(voice, 0, voiceWeight, bg, n, bgWeight, pcm, n);
					} else {
						mixBlock(voice, n, voiceWeight, bg, 0, bgWeight, pcm, n);
					}
					out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
					lead -= n;
				}
				// 录音与伴奏叠加，直到录音结束
				int n;
				while ((n = read(voiceIn, voice, voice.length)) > 0) {
					// Background is read only as far as this voice block. If it runs out, m falls
					// short of n and the rest is mixed as silence; background left after the voice
					// ends is never read.
					int m = read(bgIn, bg, n);
					mixBlock(voice, n, voiceWeight, bg, m, bgWeight, pcm, n);
					out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
				}
				out.write(mp3, 0, encoder.encodeFinish(mp3));
			} finally {
				voiceIn.close();
				bgIn.close();
				out.close();
				encoder.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * pcm 的前 n 字节 = a 的前 an 字节 × wa + b 的前 bn 字节 × wb，超出的部分按静音算，结果截到 16 位范围
	 */
	private static void mixBlock(byte[] a, int an, float wa, byte[] b, int bn, float wb, byte[] pcm, int n) {
		for (int i = 0; i + 1 < n; i += 2) {
			float sum = 0;
			if (i + 1 < an) {
				// Example: wa 1.0 and wb 0.5 with samples 30000 and 10000 sum to 35000, which is
				// clamped to 32767 below.
				sum += wa * (short) ((a[i] & 0xff) | (a[i + 1] << 8));
			}
			if (i + 1 < bn) {
				sum += wb * (short) ((b[i] & 0xff) | (b[i + 1] << 8));
			}
			int sample = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
			pcm[i] = (byte) sample;
			pcm[i + 1] = (byte) (sample >> 8);
		}
	}

	/**
	 * 读满 len 字节，文件结束时返回实际读到的字节数（可能为 0）
	 */
	private static int read(InputStream in, byte[] buffer, int len) throws IOException {
		int total = 0;
		while (total < len) {
			// InputStream.read may return fewer bytes than asked, so it is repeated until len is
			// reached or -1 marks the end of the stream.
			int n = in.read(buffer, total, len - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}
}

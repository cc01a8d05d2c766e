/*
 * Records microphone audio and encodes it to MP3 on one worker thread. start opens the recorder
 * and the output stream, raises the shared volatile recording flag and hands both to an
 * EncodeTask. The task reads PCM blocks, updates amplitude and writes encoded bytes until
 * stopRecord clears the flag and joins it. Only the worker closes the stream and releases the
 * recorder, so callers must let stopRecord return before reading the file.
 */
package com.ralreno.tashuo.Tool.Recorder.Mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.ralreno.tashuo.Tool.e.Constants;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 不配乐时的录音：麦克风（44100Hz、单声道、16 位）边录边编码成 MP3，
 * 写到 composeVoice.mp3（完成页播放、上传的就是这个文件）。
 */
public class Mp3Recorder {

	private final String path = Environment.getExternalStorageDirectory() + "/composeVoice.mp3";

	private volatile boolean recording;
	// 最近一段录音的最大振幅（0~32768），画波形用
	private volatile int amplitude;
	private Thread recordThread;

	public void start() throws IOException {
		if (recording) {
			return;
		}
		int bufferSize = AudioRecord.getMinBufferSize(Constants.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Constants.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// A recorder that fails to initialise is released here, before any file is opened, and the
		// IOException goes to the caller.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			throw new IOException("AudioRecord not initialized");
		}
		OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
		// The flag is raised before the thread starts, so the worker's loop condition already
		// holds on its first check.
		recording = true;
		audioRecord.startRecording();
		recordThread = new Thread(new EncodeTask(audioRecord, out, bufferSize));
		recordThread.start();
	}

	/**
	 * 结束录音，等 MP3 文件写完再返回；没在录音时什么也不做
	 */
	public void stopRecord() {
		recording = false;
		if (recordThread != null) {
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recordThread = null;
		}
		amplitude = 0;
	}

	public int getAmplitude() {
		return amplitude;
	}

	private class EncodeTask implements Runnable {
		private final AudioRecord audioRecord;
		private final OutputStream out;
		private final int bufferSize;

		EncodeTask(AudioRecord audioRecord, OutputStream out, int bufferSize) {
			this.audioRecord = audioRecord;
			this.out = out;
			this.bufferSize = bufferSize;
		}

		@Override
		public void run() {
			LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(Constants.SAMPLE_RATE, 16, 1,
					true, false), 128, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
			// Each read is capped at the encoder's PCM buffer size, so one read always fits in a
			// single encodeBuffer call.
			byte[] buffer = new byte[Math.min(bufferSize, encoder.getPCMBufferSize())];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			try {
				try {
					while (recording) {
						int n = audioRecord.read(buffer, 0, buffer.length);
						if (n <= 0) {
							continue;
						}
						int max = 0;
						// Samples are little-endian: the low byte is masked and the high byte
						// keeps its sign. Bytes 0x00, 0x80 give -32768, whose absolute value as an
						// int is 32768.
						for (int i = 0; i + 1 < n; i += 2) {
							max = Math.max(max, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
						}
						amplitude = max;
						out.write(mp3, 0, encoder.encodeBuffer(buffer, 0, n, mp3));
					}
					// encodeFinish flushes the frames the encoder still holds, so it must come
					// after the last encodeBuffer and before close.
					out.write(mp3, 0, encoder.encodeFinish(mp3));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// These run after the stream is closed whether or not writing failed, since the
			// IOException is caught above.
			encoder.close();
			audioRecord.stop();
			audioRecord.release();
		}
	}
}

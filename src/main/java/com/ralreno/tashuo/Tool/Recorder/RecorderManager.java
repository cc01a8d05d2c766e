/*
 * Singleton that writes raw microphone PCM to a file on a worker thread and reports through a
 * RecorderListener. start stores the listener, raises the volatile recording flag and launches a
 * RecordTask. The task opens the recorder, calls onStart, then reads blocks and calls onProgress
 * until stop clears the flag and joins it, ending with onStop or onError. setPaused and setMuted
 * change what the loop writes, and setEnabled decides whether start does anything. onPause and
 * onResume run on the thread that calls setPaused.
 */
package com.ralreno.tashuo.Tool.Recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralreno.tashuo.Tool.e.Constants;
import com.ralreno.tashuo.Tool.f.RecorderListener;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 录音：麦克风的原始 PCM（44100Hz、单声道、16 位小端）在后台线程写入文件。
 * 监听的回调都在录音线程上。
 */
public class RecorderManager {

	private static RecorderManager instance;

	private volatile boolean recording;
	private volatile boolean paused;
	private volatile boolean muted;
	private boolean enabled = true;
	private RecorderListener listener;
	private Thread recordThread;

	public static synchronized RecorderManager getInstance() {
		if (instance == null) {
			instance = new RecorderManager();
		}
		return instance;
	}

	public boolean isRecording() {
		return recording;
	}

	public synchronized void start(String path, RecorderListener listener) {
		if (recording || !enabled) {
			return;
		}
		this.listener = listener;
		recording = true;
		paused = false;
		recordThread = new Thread(new RecordTask(path));
		recordThread.start();
	}

	/**
	 * 结束录音，等录音线程把文件写完再返回
	 */
	public void stop() {
		Thread thread;
		// The thread is taken and cleared under the lock but joined outside it, so synchronized
		// calls such as setEnabled are not held up while the file finishes.
		synchronized (this) {
			recording = false;
			thread = recordThread;
			recordThread = null;
		}
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停时读到的声音不写入文件
	 */
	public void setPaused(boolean paused) {
		// Calls while idle or with an unchanged value are ignored, so the listener hears each
		// pause or resume once.
		if (!recording || this.paused == paused) {
			return;
		}
		this.paused = paused;
		if (paused) {
			listener.onPause();
		} else {
			listener.onResume();
		}
	}

	/**
	 * 静音时写入的是静音
	 */
	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	/**
	 * 禁用时 start 不开始录音
	 */
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private class RecordTask implements Runnable {
		private final String path;

		RecordTask(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			int bufferSize = AudioRecord.getMinBufferSize(Constants.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Constants.SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				audioRecord.release();
				// Clearing the flag lets a later start get past its guard.
				recording = false;
				listener.onError();
				return;
			}
			try {
				OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
				try {
					byte[] buffer = new byte[bufferSize];
					long bytes = 0;
					audioRecord.startRecording();
					listener.onStart();
					while (recording) {
						int n = audioRecord.read(buffer, 0, buffer.length);
						// Paused blocks are still read, which drains the recorder, but they are
						// neither written nor counted, so the reported time stops.
						if (n <= 0 || paused) {
							continue;
						}
						int max = 0;
						for (int i = 0; i + 1 < n; i += 2) {
							max = Math.max(max, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
						}
						// The peak is measured before zeroing. Muted blocks are still written and
						// counted, so the time keeps running at amplitude 0.
						if (muted) {
							Arrays.fill(buffer, 0, n, (byte) 0);
							max = 0;
						}
						out.write(buffer, 0, n);
						bytes += n;
						// Elapsed milliseconds are bytes × 1000 / DOUBLE_SAMPLE_RATE; if that
						// constant is 88200, then 176400 bytes gives 2000.
						listener.onProgress(max, bytes * 1000 / Constants.DOUBLE_SAMPLE_RATE);
					}
					audioRecord.stop();
				} finally {
					out.close();
					audioRecord.release();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// On an I/O failure onError is called instead of onStop, and the flag is cleared
				// so recording can start again.
				recording = false;
				listener.onError();
				return;
			}
			listener.onStop();
		}
	}
}

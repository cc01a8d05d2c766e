/*
 * Singleton around one MediaPlayer whose completion, error and prepared listeners are built with
 * this instance. The package-private state and the startPlayback and handleError hooks are open to
 * those listeners in this package. play always resets first, so only one path is loaded at a time.
 */
package com.ralreno.tashuo.Tool.g;

import android.media.MediaPlayer;

import com.ralreno.tashuo.Tool.f.PlayerStateListener;

import java.io.IOException;

public class PlayerManager {

	private static PlayerManager instance;

	private final MediaPlayer mediaPlayer;

	PlayerStateListener stateListener;

	// 正在播放（或准备播放）的音频路径，没有时为 null
	String currentPath;

	private PlayerManager() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		mediaPlayer.setOnErrorListener(new ErrorListener(this));
		mediaPlayer.setOnPreparedListener(new PreparedListener(this));
	}

	public static synchronized PlayerManager getInstance() {
		if (instance == null) {
			instance = new PlayerManager();
		}
		return instance;
	}

	public String getPath() {
		return currentPath;
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * 停掉当前的音频，异步准备 path，准备好后由 PreparedListener 开始播放
	 */
	public void play(String path, PlayerStateListener listener) {
		// stop runs before the new listener is stored, so the previous listener receives onStop
		// for the audio being replaced.
		stop();
		stateListener = listener;
		currentPath = path;
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			handleError();
		}
	}

	public void stop() {
		// reset returns the player to its idle state, which setDataSource requires before a new
		// path.
		mediaPlayer.reset();
		if (currentPath != null && stateListener != null) {
			stateListener.onStop();
		}
		currentPath = null;
	}

	void startPlayback() {
		mediaPlayer.start();
		if (stateListener != null) {
			stateListener.onStart();
		}
	}

	void handleError() {
		mediaPlayer.reset();
		if (stateListener != null) {
			stateListener.onStop();
		}
		currentPath = null;
	}
}

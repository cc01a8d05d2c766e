/*
 * Compile-time constants for audio, paging, timing and file extensions. As static finals of
 * primitive or String type they are inlined into the code that uses them, so changing one means
 * rebuilding those callers.
 */
package com.ralreno.tashuo.Tool.e;

public class Constants {
	public static final int		  INVALID_ID = -1;
	public static final int		  INTERVAL_MS = 1000;
	public static final int		  SAMPLE_RATE = 44100;
	public static final int		  CHANNELS = 2;
	public static final int		  CHANNEL_MONO = 1;
	/**
	 * Equals SAMPLE_RATE times CHANNELS: 44100 × 2 = 88200.
	 */
	public static final int		  DOUBLE_SAMPLE_RATE = 88200;
	public static final int       PLAYBACK_RATE = 44100;
	public static final int 	  SEVEN = 7;
	public static final  int      ONE=1;


	public static final int      BUFFER_SIZE = 64; //音频数据缓冲区块大小
	public static final int		 BLOCK_SIZE = 64;
	public static final int      TWO=2;
	public static final int      PAGE_SIZE=50;

	public static final int      MAX_PROGRESS=100;

	public static final int TIMEOUT_MS = 2000;
	public static final int RETRY_COUNT = 5;

	public static final float		SCALE_FACTOR = 3;
	public static final float		THRESHOLD = 0.2f;



    /**
     * Because this is a constant false, code guarded only by it is dropped at compile time.
     */
    public static final boolean 	isDebug = false;//是否开启调试模式


	public static final String   IMAGE_EXT_IPG=".ipg";
	public static final String 	 IMAGE_EXT_JPG=".jpg";
	public static final String 	 IMAGE_EXT_PNG=".png";

	public static final String 	AUDIO_EXT_MP3=".mp3";
	public static final String 	LYRIC_EXT=".lrc";



	/**
	 * Holds the same value as AUDIO_EXT_MP3, so both match the same file names.
	 */
	public static final String  AUDIO_EXT_MP3_ALT=".mp3";
	public static final String  RAW_AUDIO_EXT =".pcm";
}

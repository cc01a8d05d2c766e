/*
 * Each show passes the message and tag to the application's showToast and overwrites the single
 * static value that getValue returns.
 */
package com.ralreno.tashuo.Tool.audio;

import com.ralreno.tashuo.app.BaseApplication;

/**
 * 提示信息：用应用的 Toast 显示，并记下最近一条
 */
public class ProgressNotifier {

	private static String value = "";

	public static void show(String msg, String tag) {
		value = msg;
		BaseApplication.getInstance().showToast(msg, tag);
	}

	/**
	 * 最近一次显示的提示
	 */
	public static String getValue() {
		return value;
	}
}

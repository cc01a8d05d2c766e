/*
 * Holds one static init hook that does nothing with the Context it receives.
 */
package com.ralreno.tashuo.Tool.UploadHelper;

import android.content.Context;

public class AppInitializer {

	/**
	 * BaseApplication.onCreate already sets up xUtils and ConfigManager; no other library of the
	 * app needs setting up.
	 */
	public static void init(Context context) {
	}
}

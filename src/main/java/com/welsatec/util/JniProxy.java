package com.welsatec.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * Joins the engine to the activity and the game's listener.
 */
public class JniProxy {
	private static Activity sActivity;
	private static OnJniListener sListener;

	public JniProxy(Activity activity, OnJniListener listener) {
		sActivity = activity;
		sListener = listener;
	}

	/** The external files folder that GameActivity creates, ending with a separator. */
	public static String GetStoragePath() {
		String pkg = sActivity != null ? sActivity.getPackageName() : "com.welsatec.karting";
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + pkg + "/files" + File.separator;
	}
}

// Stand-in for the Millennial Media ad SDK, which can't be had here: it only takes the context
// and the log level; no ad service is reached.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {
	static Context context;
	static int logLevel;

	public static void initialize(Context context) {
		MMSDK.context = context;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}
}

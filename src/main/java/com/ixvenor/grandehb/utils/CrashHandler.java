/*
 * init installs one shared handler as the process default. On a crash it writes the trace to its
 * own file, then passes the exception on to whichever handler it replaced.
 */
package com.ixvenor.grandehb.utils;

import android.content.Context;
import android.util.Log;

import com.ixvenor.grandehb.constant.Constant;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception with its stack trace to a crash log under Constant.SD_DATA, then
 * hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Skipping a repeat init keeps this handler from storing itself as its own delegate, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(Constant.SD_DATA);
			dir.mkdirs();
			// Each crash gets its own file, named by the millisecond in which it was written.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			// A failed write is only logged, so the delegation below still runs.
			Log.e("CrashHandler", "crash log not written", e);
		}
		// With no earlier handler, the crash is only written to the file and nothing further
		// happens.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}

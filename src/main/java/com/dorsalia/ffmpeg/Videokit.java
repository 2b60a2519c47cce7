/*
 * Runs FFmpeg in-process through the native videokit library: process puts "ffmpeg" in front as
 * argv[0], copies the caller's arguments after it and returns the native run result.
 */
package com.dorsalia.ffmpeg;

public final class Videokit {

	private static Videokit _instance = null;

	private Videokit() {
	}

	public static Videokit getInstance() {
		if (_instance == null) {
			_instance = new Videokit();
		}
		return _instance;
	}
	private native boolean  run(final String[] args);

	public boolean process(final String[] argumentArray) {
		String[] args = new String[argumentArray.length + 1];

		args[0] = "ffmpeg";
		System.arraycopy(argumentArray, 0, args, 1, argumentArray.length);

		return run(args);
	}

	// Load native library
	static {
		System.loadLibrary("videokit");
	}
}

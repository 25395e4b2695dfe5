package galnofen.bridgehelper;

import android.util.Log;

public class LogUtil {
	/**
	 * Every message from this class is logged under one tag, so filter logcat by that tag.
	 */
	private final static String TAG = "GALNOFEN_BRIDGE_JAVA";

	/**
	 * Writes Debug message to log.
	 * @param message
	 */
	public static void d(String message){
		Log.d(TAG, message);
	}

	/**
	 * Writes Debug message and stack trace to log.
	 * @param message
	 */
	public static void d(String message, Throwable error){
		Log.d(TAG, message, error);
	}

	/**
	 * Writes error message to log.
	 * @param message
	 */
	public static void e(String message){
		Log.e(TAG, message);
	}

	/**
	 * Writes error message and stack trace to log.
	 * @param message
	 */
	public static void e(String message, Throwable error){
		Log.e(TAG, message, error);
	}

	/**
	 * Writes verbose message to log.
	 * @param message
	 */
	public static void v(String message){
		Log.v(TAG, message);
	}

	/**
	 * Writes verbose message and stack trace to log.
	 * @param message
	 */
	public static void v(String message, Throwable error){
		Log.v(TAG, message,error);
	}
}

/*
 * Small static helpers for logging, toasts, the network in use and date formats.
 */
package cn.telvebex.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Util
{
	public static void log(String tag, String msg)
	{
		log(tag, msg, false);
	}

	/**
	 * Logs at debug level when the tag is loggable there; force logs it in any case.
	 */
	public static void log(String tag, String msg, boolean force)
	{
		// Log.isLoggable follows the tag's configured level, which defaults to INFO, so debug
		// lines appear only when enabled or forced.
		if (force || Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, msg);
	}

	public static void showMessage(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The network in use: NETWORK_WIFI on Wi-Fi, the mobile APN's name in lower case, or "none".
	 */
	public static String getAvailableNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return "none";
		if (info.getType() == ConnectivityManager.TYPE_WIFI) return Const.NETWORK_WIFI;
		String apn = info.getExtraInfo();
		// Mobile networks report the APN through getExtraInfo. Locale.US keeps the lowercasing
		// independent of the device language.
		return apn == null ? "none" : apn.toLowerCase(Locale.US);
	}

	public static DateFormat getDateFormat(String pattern)
	{
		// Builds a new SimpleDateFormat on each call, since instances are not thread-safe.
		// Locale.CHINA fixes the localized names.
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}
}

/*
 * Static helpers that store string key-value pairs in a private preferences file, hash data with
 * MD5, SHA-1 or CRC32, build a device ID from those hashes, check for root files and listed
 * running packages, and show a dialog before ending the process. The helpers share no state
 * besides the preferences file name, and the hashing helpers feed GetDaldavelUDID.
 */
package com.daldavel.wrapper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.CRC32;

public class WrapperUtility {
	/**
	 * The three property methods open the same private file by this name, so a value written by
	 * SetAppProperty is what GetAppProperty reads back.
	 */
	static String SHAREDPREFERENCE_NAME = "AppProperty";

	public static String GetAppProperty(String key, Context context) {
		SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCE_NAME, Activity.MODE_PRIVATE);
		// Returns null when the key was never stored or has been removed.
		return pref.getString(key, null);
	}

	public static void SetAppProperty(String key, String value, Context context) {
		SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the change is persisted before the method returns.
		editor.commit();
	}

	public static void RemoveAppProperty(String key, Context context) {
		SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Yields the 16-byte MD5 digest as a byte array typed as Object, or null if hashing fails.
	 */
	public static Object CC_MD5(byte[] data) {
		return getHash(data, "MD5");
	}

	public static String GetDaldavelUDID() {
		String udid = null;
		String device_hashid = WrapperJinterface.GetMACAddress(10, 1000);
		if (device_hashid != null) {
			try {
				// The ID is "01", then 40 hex digits of SHA-1, then 8 hex digits of CRC32 over the
				// same UTF-8 bytes, 50 characters in all.
				udid = "01" + getHashHex(device_hashid.getBytes("UTF-8"), "SHA-1") + generateCRC32toHexString(device_hashid.getBytes("UTF-8"));	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stays null when no source string was returned or hashing threw.
		return udid;
	}

	public static boolean IsCracked() {
		boolean ret_val = false;
		String crackedArray[] = { "/system/bin/su",
								"/system/app/Superuser.apk" };
		for (int i = 0; i < crackedArray.length; i++) {
			File f = new File(crackedArray[i]);
			// OR-ing keeps scanning, and the result is true if any listed path exists.
			ret_val |= f.exists();
		}
		return ret_val;
	}

	public static void ShowDialogBeforeExit(Activity activity, String title, String message) {
		// getIdentifier looks the drawable up by name at runtime and returns 0 if the app has
		// none.
		final int icon = activity.getResources().getIdentifier("alert_dialog_icon", "drawable", activity.getPackageName());
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(title);
		dialog.setIcon(icon);
		dialog.setMessage(message);
		dialog.create();
		dialog.show();
		// The dialog has no buttons, so the process exits 3000 ms after showing it whatever the
		// user does.
		Thread closeThread = new Thread() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		};
		closeThread.start();
	}

	public static boolean isActivateHackApp(Activity activity) {
		String hack[] = {"com.cih.gamecih",
							"cn.luomao.gamekiller",
							"idv.aqua.bulldog"};
		final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 50 running tasks are checked, and matching is by substring, so a package name
		// that merely contains a listed name also counts.
		final List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(50);
		for (int i=0; i<recentTaskInfos.size(); i++) {
			for(int j=0; j<hack.length; j++){
				if (recentTaskInfos.get(i).topActivity.getPackageName().contains(hack[j])) {
					return true;
				}
			}
		}
		return false;
	}

	private static byte[] encodeBase64(byte[] data) {
		byte[] result = null;
		try {
			// Resolved by reflection so the codec library is optional at runtime
			Class Base64 = Class.forName("org.apache.commons.codec.binary.Base64");
			Method m = Base64.getMethod("encodeBase64", byte[].class);
			result = (byte[])m.invoke(Base64, new Object[]{data});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Any exception, including a null result from the byte overload, leaves the result null.
	 */
	private static String encodeBase64(String data) {
		String result = null;
		try {
			result = new String(encodeBase64(data.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static byte[] getHash(byte[] data, String hashType) {
		byte[] hash = null;
		try {
			// hashType is a standard algorithm name such as "MD5" or "SHA-1"; an unknown name
			// makes this return null.
			MessageDigest md = MessageDigest.getInstance(hashType);
			md.update(data);
			hash = md.digest();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return hash;
	}

	private static String getHashHex(byte[] data, String hashType) {
		String hash = "";
		byte[] bytes = getHash(data, hashType);
		for (int i = 0; i < bytes.length; i++) {
			// Each byte becomes two lowercase hex digits, so SHA-1's 20 bytes give 40 characters.
			hash += String.format("%02x", bytes[i]);
		}
		return hash;
	}

	public static long generateCRC32(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		// getValue holds the unsigned 32-bit checksum in a long, from 0 to 0xFFFFFFFF.
		return crc.getValue();
	}

	public static String generateCRC32toHexString(byte[] data) {
		// Zero-padded to exactly 8 digits, e.g. a checksum of 0x1A2B becomes "00001a2b".
		return String.format("%08x", generateCRC32(data));
	}
}

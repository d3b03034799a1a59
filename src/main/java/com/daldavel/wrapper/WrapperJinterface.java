/*
 * Reads device information for the engine through the static activity in WrapperUserDefined, which
 * must be set before any call.
 */
package com.daldavel.wrapper;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Device queries the engine makes through the activity WrapperUserDefined holds.
 */
public class WrapperJinterface {

	/**
	 * The Wi-Fi MAC address, read up to tries times waitMs apart; null if none comes.
	 */
	public static String GetMACAddress(int tries, int waitMs)
	{
		WifiManager wifiManager = (WifiManager) WrapperUserDefined.activity.getSystemService(Context.WIFI_SERVICE);
		// With tries 3 and waitMs 100 it reads up to three times and sleeps after each null, so a
		// miss costs about 300 ms; tries of 0 or less return null at once.
		for (int i = 0; i < tries; i++) {
			String mac = wifiManager.getConnectionInfo().getMacAddress();
			if (mac != null)
				return mac;
			try {
				Thread.sleep(waitMs);
			} catch (InterruptedException e) {
				// An interrupt ends the waiting with null.
				return null;
			}
		}
		return null;
	}
}

/*
 * Tests the static helpers in WrapperUserDefined and WrapperUtility: ranking upload and download,
 * item logs, popups, store and review links, app properties, a device id and the check on running
 * tasks. The field initialisers build and set up a MainActivity for every test. The helpers read
 * that activity's system services, so the network, Wi-Fi and task shadows set here change what
 * they see. Text goes in as byte arrays because the helpers take it that way.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.daldavel.hub.R;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.MainActivity;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.GameServer;
import standin.Rankings;

/** Rankings and logs, popups and links, utilities. */
@RunWith(RobolectricTestRunner.class)
public class WrapperTest {
	/**
	 * Built as a field so every test starts with a created and resumed game. The controller is
	 * kept so a test can pause and resume it.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity game = controller.get();

	@Test
	public void rankingsAndItemLog() throws Exception {
		GameServer server = GameServer.start();
		byte[] url = server.url("/ranking").getBytes();
		// On the board sent with last argument 2, scores are ann 500, bob 900 and cat 700; the
		// third argument comes back as the weapon icon, so row 2 (ann) has icon 3.
		assertTrue(WrapperUserDefined.sendRanking(url, "ann".getBytes(), 3, 500, 2));
		assertTrue(WrapperUserDefined.sendRanking(url, "bob".getBytes(), 1, 900, 2));
		assertTrue(WrapperUserDefined.sendRanking(url, "cat".getBytes(), 2, 700, 2));
		// cat's 50 goes with last argument 1 and does not change the other board.
		assertTrue(WrapperUserDefined.sendRanking(url, "cat".getBytes(), 2, 50, 1));
		// Receiving for cat fills the static rank data as bob 900, cat 700, ann 500. GetMyRank
		// counts from 1, so cat is 2, while GetRankNickname indexes from 0.
		assertTrue(WrapperUserDefined.RecieveRanking(url, "cat".getBytes(), 2));
		assertEquals(3, WrapperUserDefined.GetRankCnt());
		assertEquals(2, WrapperUserDefined.GetMyRank());
		assertEquals("bob", WrapperUserDefined.GetRankNickname(0));
		// rankScore may be longer than the count, so only the first three entries are compared.
		assertArrayEquals(new int[] {900, 700, 500}, Arrays.copyOf(WrapperUserDefined.rankScore, 3));
		assertEquals(3, WrapperUserDefined.GetRankWeapIcon(2));
		// A request without a uid is answered with a bad result.
		assertFalse(WrapperUserDefined.sendRanking(url, new byte[0], 1, 10, 2));

		WrapperUserDefined.SetRunDataLog(1, 2, 3, 4, 5);
		WrapperUserDefined.SetGoldDataLog(6, 7, 8, 9, 10);
		WrapperUserDefined.SendItemDataLog(url, "dan".getBytes());
		// The five run values and the five gold values are sent together and stored in that order.
		assertEquals("1,2,3,4,5,6,7,8,9,10", Rankings.itemLog("dan"));

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// A disconnected mobile network makes both calls return false.
		assertFalse(WrapperUserDefined.sendRanking(url, "ann".getBytes(), 3, 999, 2));
		assertFalse(WrapperUserDefined.RecieveRanking(url, "ann".getBytes(), 2));

		// A Wi-Fi-only device has no mobile network at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// With no mobile network but completed Wi-Fi the calls go through, and ann's 999 beats
		// bob's 900, so ann is rank 1.
		assertTrue(WrapperUserDefined.sendRanking(url, "ann".getBytes(), 3, 999, 2));
		assertTrue(WrapperUserDefined.RecieveRanking(url, "ann".getBytes(), 2));
		assertEquals(1, WrapperUserDefined.GetMyRank());
		server.stop();
	}

	@Test
	public void popupsAndLinks() {
		WrapperUserDefined.alertPopup("t".getBytes(), "m".getBytes());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button selects 1; ResetSelectedPopup puts it back to -1.
		assertEquals(1, WrapperUserDefined.isSelectedPopup());
		WrapperUserDefined.ResetSelectedPopup();
		assertEquals(-1, WrapperUserDefined.isSelectedPopup());

		WrapperUserDefined.GotoMoreGames();
		Intent page = shadowOf(game).getNextStartedActivity();
		// GotoMoreGames opens the URL held in the DaldaVel_URL string resource.
		assertEquals(game.getString(R.string.DaldaVel_URL), page.getDataString());
		byte[] review = "market://details?id=game".getBytes();
		assertEquals(1, WrapperUserDefined.GotoReview(review));
		assertEquals("market://details?id=game", shadowOf(game).getNextStartedActivity().getDataString());
		// A second review call while the game stays resumed still returns 1 but starts nothing;
		// after pause and resume a call starts a VIEW intent again.
		assertEquals(1, WrapperUserDefined.GotoReview(review));
		assertNull(shadowOf(game).getNextStartedActivity());
		controller.pause().resume();
		WrapperUserDefined.GotoReview(review);
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void utilities() throws Exception {
		// Properties persist on the activity's context; a removed key reads back as null.
		WrapperUtility.SetAppProperty("level", "7", game);
		assertEquals("7", WrapperUtility.GetAppProperty("level", game));
		WrapperUtility.RemoveAppProperty("level", game);
		assertNull(WrapperUtility.GetAppProperty("level", game));

		String mac = "00:11:22:aa:bb:cc";
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		CRC32 crc = new CRC32();
		crc.update(mac.getBytes("UTF-8"));
		StringBuilder sha1 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(mac.getBytes("UTF-8")))
			sha1.append(String.format("%02x", b));
		// Expected id: 01, then the SHA-1 of the MAC as lowercase hex, then its CRC32 as 8 hex
		// digits, 2 + 40 + 8 = 50 characters.
		assertEquals("01" + sha1 + String.format("%08x", crc.getValue()), WrapperUtility.GetDaldavelUDID());

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.notes", "Notes");
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task));
		// A task list with only an unrelated app is not flagged; adding the listed package as
		// another task's top activity is.
		assertFalse(WrapperUtility.isActivateHackApp(game));
		ActivityManager.RunningTaskInfo hack = new ActivityManager.RunningTaskInfo();
		hack.topActivity = new ComponentName("cn.luomao.gamekiller", "Main");
		shadowOf(am).setTasks(Arrays.asList(task, hack));
		assertTrue(WrapperUtility.isActivateHackApp(game));
	}
}

/*
 * Checks the game's download report and SMS agreement, the social-network manager, friend-info
 * copies, post parameters and the licence check. Every test gets its own GameServer and a fresh
 * MainActivity whose telephony shadow carries a device id, a line number and SIM data. Standard
 * output is redirected before the activity is built, so engine lines printed during creation are
 * captured for assertions. restore() stops the server and puts the original stream back.
 */
package com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.daldavel.downcheck.DownloadCheck;
import com.daldavel.sns.SnsFriendInfo;
import com.daldavel.sns.SnsManager;
import com.daldavel.sns.SnsProperty;
import com.telmeza.arm.ArmManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import standin.GameServer;

/** Download check, Facebook, licence check. */
@RunWith(RobolectricTestRunner.class)
public class CheckAndSnsTest {
	/**
	 * Collects everything the engine and plugins print. The autoflushing PrintStream makes each
	 * line visible to contains checks at once.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private GameServer server;
	private MainActivity game;

	@Before
	public void startGame() throws Exception {
		stdout = System.out;
		System.setOut(new PrintStream(out, true));
		// One server per test; restore() stops it so the next test starts its own.
		server = GameServer.start();
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Set up as a device with a SIM card would be.
		shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = game.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setLine1Number("13800138000");
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setSimCountryIso("cn");
	}

	@After
	public void restore() {
		server.stop();
		System.setOut(stdout);
	}

	@Test
	public void downloadReportAndSmsAgreement() {
		// DownloadCheck.initialize runs while the activity is set up, so its line is already in
		// the buffer when the test body starts.
		assertTrue(out.toString().contains("engine: DownloadCheck.initialize()"));
		assertTrue(DownloadCheck.reportAppDownload("app"));
		// The agreement state starts false for a fresh activity and turns true only after
		// sendSMSAgreement succeeds.
		assertFalse(DownloadCheck.getSmsAgreementState());
		assertTrue(DownloadCheck.sendSMSAgreement(true));
		assertTrue(DownloadCheck.getSmsAgreementState());
	}

	@Test
	public void downloadCheckFailsWithoutNetworkOrOK() {
		// REQUEST_URL is a writable static. Pointing it at a path whose answer is not taken as
		// success makes the agreement fail and leaves the state false.
		DownloadCheck.REQUEST_URL = server.url("/common/moved");
		assertFalse(DownloadCheck.sendSMSAgreement(true));
		assertFalse(DownloadCheck.getSmsAgreementState());

		DownloadCheck.REQUEST_URL = server.url("/common/download_check/v20110419.c2s");
		// With the good URL restored, a disconnected mobile network and then no active network at
		// all both make reportAppDownload return false.
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(DownloadCheck.reportAppDownload("app"));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(DownloadCheck.reportAppDownload("app"));
	}

	@Test
	public void facebookThroughSnsManager() throws InterruptedException {
		// nativeSnsInitilize is printed from another thread, so the loop waits up to about five
		// seconds before using the manager.
		for (int i = 0; i < 500 && !out.toString().contains("engine: nativeSnsInitilize()"); i++) Thread.sleep(10);
		assertTrue(out.toString().contains("engine: nativeSnsInitilize()"));
		SnsManager sns = game.mSnsManager;
		sns.FBInitializeEx("app", "key", "secret");
		sns.FBLogin();
		assertTrue(sns.FBIsConnected());
		sns.FBLogout();
		assertFalse(sns.FBIsConnected());
		assertTrue(out.toString().contains("facebook: FBLogout()"));

		// A SnsManager built directly, not the activity's, must initialise and log in the same
		// way.
		SnsManager plain = new SnsManager();
		plain.FBInitializeEx("app", "key", "secret");
		plain.FBLogin();
		assertTrue(plain.FBIsConnected());
	}

	@Test
	public void friendInfoGrowsFromCopy() {
		// full holds one friend. Adding Bob to the copy leaves full's count at 1, while the copy
		// keeps Ann at index 0 and puts Bob at index 1.
		SnsFriendInfo full = new SnsFriendInfo(1);
		full.inputData(1, "Ann", "a.png", "female");
		SnsFriendInfo grown = new SnsFriendInfo(full, 1);
		grown.inputData(2, "Bob", "b.png", "male");
		assertEquals(1, full.getTotalFriend());
		assertEquals(2, grown.getTotalFriend());
		assertEquals("Ann", grown.getName(0));
		assertEquals(2, grown.getId(1));
		assertEquals("b.png", grown.getPicture(1));
	}

	@Test
	public void postSelectionWithAndWithoutPairedFields() throws Exception {
		SnsProperty post = new SnsProperty();
		// With no fields set there is nothing to post and the selection is null.
		assertNull(post.makePostSelection());
		post.fbName = "A";
		post.fbLink = "B";
		post.fbInfoText = "more";
		post.fbActionlinksText = "Play";
		// The info text and action text are left out until their links are set, so only name and
		// link appear here.
		assertEquals("name=A&link=B", post.makePostSelection());
		post.fbInfoLink = "i";
		post.fbActionlinksUrl = "p";
		// The description contains & and =, which the selection must encode. The loop splits on
		// raw & and = and then decodes, so any unencoded character would break the count of 5
		// fields: name, link, description, properties, actions.
		post.fbDescription = "fish & chips = 2";
		Map<String, String> fields = new HashMap<>();
		for (String pair : post.makePostSelection().split("&")) {
			String[] field = pair.split("=");
			fields.put(field[0], URLDecoder.decode(field[1], "UTF-8"));
		}
		assertEquals(5, fields.size());
		assertEquals("fish & chips = 2", fields.get("description"));
		// properties and actions are JSON built from the paired text and link fields.
		assertEquals("{\"More info\":{\"text\":\"more\",\"href\":\"i\"}}", fields.get("properties"));
		assertEquals("{\"name\":\"Play\",\"link\":\"p\"}", fields.get("actions"));
	}

	@Test
	public void licenceCheckRefusesWithBlockingDialog() {
		// The licence check fails and shows a non-cancelable dialog. Back leaves it showing, and
		// OK kills the process once the main looper runs.
		assertFalse(new ArmManager(game).ARM_Plugin_ExecuteARM("aid"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

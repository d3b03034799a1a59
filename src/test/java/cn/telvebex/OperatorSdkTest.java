/*
 * Robolectric tests of the operator SDK: the network-error dialog's contents and its two ways of
 * closing, the charge, player, RO and stat requests against a local GameServer, the Charge
 * attribute table, and APN switching against the telephony content provider. Charge callbacks
 * write into result, and answer polls the main looper until a value arrives, then clears it for
 * the next call. device prepares the SIM, an active mobile network and the APN provider that each
 * APN test starts from.
 */
package cn.telvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.JiangSu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import cn.telvebex.gamebilling.activity.GameDialogActivity;
import cn.telvebex.gamebilling.resource.Charge;
import cn.telvebex.sdk.attribute.StringAttribute;
import cn.telvebex.sdk.network.APNSetting;
import cn.telvebex.sdk.resource.ResourceClass;
import standin.ChargeServer;
import standin.GameServer;
import standin.TelephonyCarriers;

/** Network-error dialog, charge requests, APN switching. */
@RunWith(RobolectricTestRunner.class)
public class OperatorSdkTest {
	/**
	 * One slot shared by the callbacks and answer; answer resets it to null so each wait sees only
	 * the next reply.
	 */
	private final String[] result = {null};

	/** Opens the network-error dialog after the launcher and checks what it shows. */
	private static ActivityController<GameDialogActivity> dialog() {
		Robolectric.buildActivity(JiangSu.class).setup();
		ActivityController<GameDialogActivity> dialog = Robolectric.buildActivity(GameDialogActivity.class,
				new Intent().putExtra(GameDialogActivity.KEY_DIALOG_TYPE, GameDialogActivity.VAL_NETWORK_ERROR)).setup();
		List<Object> shown = new ArrayList<>();
		// collect adds the texts in view-tree order, and the image count it returns is appended
		// last, so the expected list ends with 3.
		shown.add(collect(dialog.get().getWindow().getDecorView(), shown));
		assertEquals(List.of("网络连接异常，请检查网络设置后重新启动游戏。", "确 定", "游戏计费", 3), shown);
		// The process must still be alive while the dialog is open; closes checks that it is
		// killed afterwards.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		return dialog;
	}

	/** Adds the visible texts; returns the count of images shown. */
	private static int collect(View view, List<Object> texts) {
		// Hidden subtrees are skipped; every visible TextView, buttons included, adds its text
		// even when empty, and an ImageView counts only when it has a drawable.
		if (view.getVisibility() != View.VISIBLE) return 0;
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		int images = view instanceof ImageView && ((ImageView) view).getDrawable() != null ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				images += collect(((ViewGroup) view).getChildAt(i), texts);
		return images;
	}

	private static void closes(ActivityController<GameDialogActivity> dialog) {
		// After the button or back key the activity must be finishing; running pause, stop and
		// destroy then leads to the process kill checked last.
		assertTrue(dialog.get().isFinishing());
		dialog.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void networkErrorDialogOkClosesAndKills() {
		ActivityController<GameDialogActivity> dialog = dialog();
		ArrayList<View> ok = new ArrayList<>();
		// The OK button is found by its text, 确 定, searching the whole window.
		dialog.get().getWindow().getDecorView().findViewsWithText(ok, "确 定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		closes(dialog);
	}

	@Test
	@Config(qualifiers = "land")
	public void networkErrorDialogInLandscapeClosesOnBack() {
		ActivityController<GameDialogActivity> dialog = dialog();
		// Back goes straight to onKeyDown, in landscape, to check the landscape layout closes the
		// same way.
		dialog.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		closes(dialog);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds; if done never holds it returns anyway and
		// the assertion after it fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String answer() throws InterruptedException {
		await(() -> result[0] != null);
		String answer = result[0];
		result[0] = null;
		return answer;
	}

	private Charge.GamePlayerCallback callback() {
		return new Charge.GamePlayerCallback() {
			public void onSuccess(String message) { result[0] = message; }
		};
	}

	/**
	 * Counts GameBilling log entries whose message is exactly msg, so repeated outcomes can be
	 * counted.
	 */
	private static long logged(String msg) {
		return ShadowLog.getLogsForTag("GameBilling").stream().filter(l -> l.msg.equals(msg)).count();
	}

	@Test
	public void chargeRequestsAnsweredByGameServer() throws Exception {
		GameServer server = GameServer.start();
		try {
			// The charge callback gets no message, so it writes a marker for answer to find.
			Charge.charge(server.url("/gamebilling/charge"), "P001", "13800000000", "1234", new Charge.ChargeCallback() {
				public void onSuccess() { result[0] = "answered"; }
			});
			assertEquals("answered", answer());
			// lastCharge is the form the server received, with fields in the order Pi, uAccount,
			// VERICODE.
			assertEquals("Pi=P001&uAccount=13800000000&VERICODE=1234", ChargeServer.lastCharge());
			// Only registered accounts pass verifyGamePlayer; 13900000000 below is never
			// registered and gets the refusal.
			ChargeServer.registerPlayer("13800000000");
			Charge.verifyGamePlayer(server.url("/gamebilling/player?uAccount=13800000000"), callback());
			assertEquals("玩家 13800000000 验证通过", answer());
			Charge.verifyRO(server.url("/gamebilling/ro"), ChargeServer.PACKAGE_ID, callback());
			assertEquals("游戏包 " + ChargeServer.PACKAGE_ID + " 参数已生效", answer());
			Charge.submitStatData(server.url("/gamebilling/stat?event=start"));
			// Stat submission reports only through the log, so the test waits on the log count.
			await(() -> logged("[Sta info OK]") == 1);
			assertEquals(1, logged("[Sta info OK]"));

			// Failures: refused answers (hRet not 0), an address the server does not serve (404).
			Charge.verifyGamePlayer(server.url("/gamebilling/player?uAccount=13900000000"), callback());
			assertEquals("玩家 13900000000 未注册", answer());
			Charge.verifyRO(server.url("/gamebilling/ro"), "other.game", callback());
			assertEquals("游戏包 other.game 未登记", answer());
			// A stat without an event and an address the server does not serve both log Failure,
			// raising Failure to 2 while OK stays 1.
			Charge.submitStatData(server.url("/gamebilling/stat"));
			Charge.submitStatData(server.url("/gamebilling/none"));
			await(() -> logged("[Sta info Failure]") == 2);
			assertEquals(2, logged("[Sta info Failure]"));
			assertEquals(1, logged("[Sta info OK]"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void chargeAttributesByName() {
		ResourceClass rc = Charge.getResourceClass();
		// factory builds a Charge; setting each attribute to its own name makes every getter
		// return that name, which shows which getter each attribute fills.
		Charge charge = (Charge) rc.factory();
		for (Map.Entry<String, StringAttribute> attribute : rc.getAttributes().entrySet())
			attribute.getValue().set(charge, attribute.getKey());
		assertEquals(List.of("usr-buy-url", "usr-buy-sms", "sms-check-string", "usr-buy-smscode", "usr-tb-cid", "usr-tb-chid", "usr-tb-cpid"),
				List.of(charge.getBuyUrl(), charge.getBuySms(), charge.getBuySmsCheck(), charge.getBuySmsCode(),
						charge.getOnlineGameCID(), charge.getOnlineGameCHID(), charge.getOnlineGameCPID()));
		// get reads back through the same attribute and agrees with getOnlineGameCID.
		assertEquals("usr-tb-cid", rc.getAttributes().get("usr-tb-cid").get(charge));
	}

	/** A device on the cmnet mobile network with the given SIM operator and the APN table stand-in. */
	private static Context device(String sim) {
		// Registers the APN table provider under the telephony authority that APNSetting queries.
		Robolectric.setupContentProvider(TelephonyCarriers.class, "telephony");
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
		// A connected mobile network whose extra info, CMNET, is the APN name the current
		// connection reports.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("CMNET");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		return context;
	}

	@Test
	public void cmwapSwitchAndRestoreOnChinaMobileSim() {
		Context context = device("46002");
		// The id selected before the switch, compared again after restore.
		int cmnet = APNSetting.getCurrentApnId(context);
		assertFalse(APNSetting.isExistCmccWap(context));
		// No cmwap row exists yet, so setCmwapApn makes one, selects it and records the old APN
		// name, cmnet.
		assertTrue(APNSetting.setCmwapApn(context));
		assertEquals("cmnet", APNSetting.getOldApn());
		int wap = APNSetting.getCurrentApnId(context);
		assertNotEquals(cmnet, wap);
		assertTrue(APNSetting.isExistCmccWap(context));
		assertTrue(APNSetting.checkSelectWapApn(context));

		APNSetting.restoreApn(context);
		assertEquals(cmnet, APNSetting.getCurrentApnId(context));
		// restoreApn clears the recorded name, so getOldApn is null afterwards.
		assertNull(APNSetting.getOldApn());
		assertFalse(APNSetting.checkSelectWapApn(context));

		// The second time the CMCC_CMWAP row made before is selected again.
		assertTrue(APNSetting.setCmwapApn(context));
		assertEquals(wap, APNSetting.getCurrentApnId(context));
	}

	@Test
	public void apnChecksAndUpdates() {
		Context context = device("46002");
		// createCmccWap adds the row without selecting it, so checkSelectWapApn stays false.
		APNSetting.createCmccWap(context);
		assertTrue(APNSetting.checkHasWapApnByName(context, "cmcc_cmwap"));
		// A null name matches the cmwap row made for the current SIM operator; a different name
		// does not.
		assertTrue(APNSetting.checkHasWapApnByName(context, null));
		assertFalse(APNSetting.checkHasWapApnByName(context, "other"));
		assertFalse(APNSetting.checkSelectWapApn(context));

		// The test expects 1 for CMNET and cmwap and 0 for 3gnet; only selecting cmwap makes
		// checkSelectWapApn true.
		assertEquals(1, APNSetting.updateApn(context, "CMNET"));
		assertFalse(APNSetting.checkSelectWapApn(context));
		assertEquals(0, APNSetting.updateApn(context, "3gnet"));
		assertEquals(1, APNSetting.updateApn(context, "cmwap"));
		assertTrue(APNSetting.checkSelectWapApn(context));

		// Another China Mobile network code: the selected cmwap row made for 46002 no longer matches.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		assertFalse(APNSetting.checkHasWapApnByName(context, null));
		assertFalse(APNSetting.checkSelectWapApn(context));

		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
		// For this operator code setCmwapApn returns false.
		assertFalse(APNSetting.setCmwapApn(context));
	}
}

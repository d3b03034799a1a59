/*
 * A Robolectric run that drives the app's wrappers end to end against a local GameServer: it buys
 * coins and answers the exit dialog through JiangSu, checks download and SMS agreement, opens the
 * operator network-error dialog, verifies the RO, switches and restores the APN, fetches Lebi
 * prices and balance and buys, sends and receives ranking, then signs in to the hub, makes a
 * friend and opens the friends screen. Results are printed rather than asserted, and dialogs are
 * answered by answer.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.daldavel.downcheck.DownloadCheck;
import com.daldavel.hub.activity.ActivityFriends;
import com.daldavel.hub.activity.FriendsGroup;
import com.daldavel.hub.activity.TabController;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.JiangSu;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.MainActivity;
import com.daldavel.wrapper.LBilling;
import com.daldavel.wrapper.WrapperUserDefined;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.telvebex.gamebilling.activity.GameDialogActivity;
import cn.telvebex.gamebilling.resource.Charge;
import cn.telvebex.sdk.network.APNSetting;
import standin.ChargeServer;
import standin.GameServer;
import standin.HubServer;
import standin.TelephonyCarriers;

/**
 * The example: does the engine's part, a few of the wrapper calls against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void example() throws Exception {
		// Started first, since the charge and ranking calls below address it through server.url,
		// and stopped at the end.
		GameServer server = GameServer.start();
		// JiangSu is set up before MainActivity, so its static calls below run after its onCreate.
		Robolectric.buildActivity(JiangSu.class).setup();
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

		JiangSu.Buy2000Coins();
		// answer presses OK on the dialog Buy2000Coins opened and returns its message with the
		// button text.
		System.out.println("buy 2000 coins: " + answer(DialogInterface.BUTTON_POSITIVE));
		JiangSu.exitGame();
		System.out.println("exit: " + answer(DialogInterface.BUTTON_NEGATIVE));
		System.out.println("download check: " + DownloadCheck.reportAppDownload("example")
				+ ", SMS agreement sent: " + DownloadCheck.sendSMSAgreement(true) + ", stored: " + DownloadCheck.getSmsAgreementState());

		// Operator SDK: network-error dialog, a charge server's answer, APN switching.
		Start.show("network-error", Robolectric.buildActivity(GameDialogActivity.class,
				new Intent().putExtra(GameDialogActivity.KEY_DIALOG_TYPE, GameDialogActivity.VAL_NETWORK_ERROR)).setup().get());
		// A one-element array lets the anonymous callback hand its message back to this method.
		final String[] ro = {null};
		Charge.verifyRO(server.url("/gamebilling/ro"), ChargeServer.PACKAGE_ID, new Charge.GamePlayerCallback() {
			public void onSuccess(String message) { ro[0] = message; }
		});
		// Polls up to 500 times 10 ms, about five seconds, idling the main looper each time so a
		// callback posted there can run.
		for (int i = 0; i < 500 && ro[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("verify RO: " + ro[0]);
		// Registers the APN table content provider under the "telephony" authority before
		// APNSetting queries it.
		Robolectric.setupContentProvider(TelephonyCarriers.class, "telephony");
		shadowOf(game.getSystemService(TelephonyManager.class)).setSimOperator("46002");
		System.out.println("switch to cmwap: " + APNSetting.setCmwapApn(game) + " (from " + APNSetting.getOldApn() + "), selected APN " + APNSetting.getCurrentApnId(game));
		// restoreApn selects the APN recorded by setCmwapApn, so the id printed next matches the
		// one before the switch.
		APNSetting.restoreApn(game);
		System.out.println("restore: selected APN " + APNSetting.getCurrentApnId(game));

		LBilling shop = MainActivity.lBilling;
		// The user id is set before any request, and prices and balance are fetched before the buy
		// so itemPrice and getBalance hold values.
		shop.setUserID("1001");
		shop.httpRequest(LBilling.HttpRequestPrice);
		shop.httpRequest(LBilling.HttpRequestBalance);
		System.out.println("lebi prices: " + Arrays.toString(shop.itemPrice) + ", balance: " + shop.getBalance());
		// Item 0 is chosen before HttpRequestBuy; the buy's first dialog is answered with OK and
		// the next with the neutral button.
		shop.setBuyItem(0);
		shop.httpRequest(LBilling.HttpRequestBuy);
		System.out.println("lebi buy: " + answer(DialogInterface.BUTTON_POSITIVE) + "; " + answer(DialogInterface.BUTTON_NEUTRAL));
		// The ranking URL is passed as bytes, the form the wrappers take from the engine.
		byte[] ranking = server.url("/ranking").getBytes();
		System.out.println("send ranking: " + WrapperUserDefined.sendRanking(ranking, "1001".getBytes(), 1, 1200, 2));
		// Concatenation evaluates left to right, so GetMyRank and GetRankCnt run after
		// RecieveRanking.
		System.out.println("receive ranking: " + WrapperUserDefined.RecieveRanking(ranking, "1001".getBytes(), 2)
				+ ", rank " + WrapperUserDefined.GetMyRank() + " of " + WrapperUserDefined.GetRankCnt());

		// "player" signs in as a player of this app's label; "pal" signs in on another game, sends
		// a request and player accepts it, so the hub has one friendship to show.
		CSHubInternal.getInstance().login(game, "player");
		HubServer.signIn("pal", "Other game");
		HubServer.request("pal", "player");
		HubServer.accept("player", "pal");
		// open records game as the main activity and starts TabController, whose intent hub()
		// picks up.
		Dashboard.open(game);
		Start.show("hub", hub());

		server.stop();
	}

	/** The hub Dashboard.open started; Robolectric cannot embed the tab's activities, so they are chained here. */
	static ActivityFriends hub() {
		// The TabController intent Dashboard.open started, taken from the application's queue of
		// started activities.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TabController tabs = Robolectric.buildActivity(TabController.class, intent).setup().get();
		// FriendsGroup is only built, not set up; it gets the tabs as parent, and ActivityFriends
		// gets the group as parent before its setup runs onCreate.
		FriendsGroup group = Robolectric.buildActivity(FriendsGroup.class).get();
		shadowOf(group).setParent(tabs);
		ActivityController<ActivityFriends> friends = Robolectric.buildActivity(ActivityFriends.class);
		shadowOf(friends.get()).setParent(group);
		return friends.setup().get();
	}

	/** Shows the dialog the last call opened and presses one of its buttons. */
	static String answer(int button) {
		// Idling first runs posted work that opens the dialog; idling after the click runs what
		// the button posted.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Message and button text are read before the click, which may dismiss the dialog.
		String message = shadowOf(dialog).getMessage() + " -> " + dialog.getButton(button).getText();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}
}

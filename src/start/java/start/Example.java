package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.daldavel.hub.activity.ActivityFriends;
import com.daldavel.hub.activity.FriendsGroup;
import com.daldavel.hub.activity.TabController;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.JiangSu;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;
import standin.HubServer;

/**
 * The example: does the engine's part, a few of the wrapper calls against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void example() throws Exception {
		GameServer server = GameServer.start();
		Robolectric.buildActivity(JiangSu.class).setup();
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

		JiangSu.Buy2000Coins();
		System.out.println("buy 2000 coins: " + answer(DialogInterface.BUTTON_POSITIVE));
		JiangSu.exitGame();
		System.out.println("exit: " + answer(DialogInterface.BUTTON_NEGATIVE));

		CSHubInternal.getInstance().login(game, "player");
		HubServer.signIn("pal", "Other game");
		HubServer.request("pal", "player");
		HubServer.accept("player", "pal");
		Dashboard.open(game);
		Start.show("hub", hub());

		server.stop();
	}

	/** The hub Dashboard.open started; Robolectric cannot embed the tab's activities, so they are chained here. */
	static ActivityFriends hub() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TabController tabs = Robolectric.buildActivity(TabController.class, intent).setup().get();
		FriendsGroup group = Robolectric.buildActivity(FriendsGroup.class).get();
		shadowOf(group).setParent(tabs);
		ActivityController<ActivityFriends> friends = Robolectric.buildActivity(ActivityFriends.class);
		shadowOf(friends.get()).setParent(group);
		return friends.setup().get();
	}

	/** Shows the dialog the last call opened and presses one of its buttons. */
	static String answer(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage() + " -> " + dialog.getButton(button).getText();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}
}

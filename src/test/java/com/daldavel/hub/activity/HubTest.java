/*
 * Drives the friends hub under Robolectric. Each test signs a user in or out through CSHubInternal
 * and seeds friendships and requests directly on HubServer. It then opens the hub from
 * MainActivity and checks the friends activity's views and adapters. open() builds by hand the
 * chain a host would create, so getParent lookups from ActivityFriends reach FriendsGroup and then
 * TabController. Background work is awaited with until(), which pumps the main looper. Rows are
 * rebuilt from the adapters on every check, so each assertion reads the adapter's current state.
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.MainActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.HubServer;

/** Friends hub, opened by the game through Dashboard.open, against the hub-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
	/**
	 * Game name for friends outside the signed-in user's game; friends whose game differs from
	 * getCurrentUser().game go to the other-game list, not the this-game list.
	 */
	private static final String OTHER = "Other game";

	/** Opens the hub from the game; the host's part (embedding the tab's activities) is built here. */
	private ActivityFriends open() {
		// Dashboard.open only queues an activity start; next() on the following line consumes that
		// intent, so nothing may start another activity between the two.
		Dashboard.open(Robolectric.buildActivity(MainActivity.class).setup().get());
		TabController tabs = Robolectric.buildActivity(TabController.class, next()).setup().get();
		// The friends tab's content intent, which would start FriendsGroup, is read from the tab
		// host shadow because the tab's activity is never really launched.
		Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("friends")).getContentAsIntent();
		FriendsGroup group = Robolectric.buildActivity(FriendsGroup.class, tab).get();
		shadowOf(group).setParent(tabs);
		ActivityController<ActivityFriends> friends = Robolectric.buildActivity(ActivityFriends.class);
		// Parents are set before setup() so the parent chain already exists when the lifecycle
		// calls run.
		shadowOf(friends.get()).setParent(group);
		return friends.setup().get();
	}

	private static Intent next() {
		// Removes and returns the oldest queued start intent of the application, so each call
		// consumes one; it gives null when none is queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String login(String nickname) {
		CSHubInternal.getInstance().login(RuntimeEnvironment.getApplication(), nickname);
		// Returns the signed-in user's game name, which tests pass to friend() so the friend
		// counts as one of this game.
		return CSHubInternal.getInstance().getCurrentUser().game;
	}

	/**
	 * Makes other a friend of me in three server steps: other signs in with the given game, asks
	 * me, and me accepts. The game decides which of me's lists the friend lands in.
	 */
	private static void friend(String me, String other, String game) {
		HubServer.signIn(other, game);
		HubServer.request(other, me);
		HubServer.accept(me, other);
	}

	private static View view(View parent, String id) {
		// Ids are resolved by name at run time, so id is the bare resource name such as
		// hub_btn_accept.
		return parent.findViewById(Resource.R("R.id." + id));
	}

	private static View row(FriendRequestListViewAdapter adapter, int position) {
		// No recycled view and no parent are passed, so each call inflates a fresh row from the
		// adapter's current item.
		return adapter.getView(position, null, null);
	}

	private static boolean shows(FriendRequestListViewAdapter adapter, int position, String id) {
		return view(row(adapter, position), id).getVisibility() == View.VISIBLE;
	}

	/** Runs the UI thread until the hub's workers are done. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times 10 ms apart, about five seconds in all. Idling the main looper
		// after each sleep delivers results the workers post back; the final assert fails the test
		// if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void signedOutShowsLoggedOutStateAndBackAndCloseLeaveHub() {
		// Logged out before opening so the first layout takes the signed-out branch.
		CSHubInternal.getInstance().logout();
		ActivityFriends friends = open();
		View root = friends.getWindow().getDecorView();
		assertEquals(View.VISIBLE, view(root, "hub_tv_logged_out").getVisibility());
		assertEquals(View.GONE, view(root, "hub_friends_content").getVisibility());
		assertEquals(View.GONE, friends.searchFriendsButton.getVisibility());
		assertEquals("Friends: not signed in", ((TextView) view(root, "hub_status_bar_gamename")).getText().toString());

		// close takes no view; it starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, asserted on
		// the intent that next() returns.
		friends.close(null);
		Intent game = next();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The chain ActivityFriends, FriendsGroup, TabController was built by open(); back on the
		// friends screen finishes the whole tab host.
		TabController tabs = (TabController) friends.getParent().getParent();
		friends.onBackPressed();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void signedInShowsFriendsOfThisGameAndOthersWithCountsAndMore() {
		String game = login("ann");
		// Four friends in this game and one in OTHER: the this-game list shows 3 of 4 and its
		// flipper moves to child 2, while the other list shows its only friend and uses child 1.
		for (String nickname : new String[] {"ann1", "ann2", "ann3", "ann4"})
			friend("ann", nickname, game);
		friend("ann", "ann5", OTHER);
		ActivityFriends friends = open();

		assertEquals("Friends: " + game, ((TextView) view(friends.getWindow().getDecorView(), "hub_status_bar_gamename")).getText().toString());
		assertEquals(3, friends.hub_lv_friend_game_adapter.getCount());
		assertEquals(1, friends.hub_lv_friend_other_adapter.getCount());
		// The list height is fixed to the visible rows: 3 times itemHeight.
		assertEquals(3 * ActivityFriends.itemHeight, friends.friendGameList.getLayoutParams().height);
		assertEquals(2, friends.moreFriendGameFlipper.getDisplayedChild());
		assertEquals(1, friends.moreFriendOtherFlipper.getDisplayedChild());

		// A click on an other-game friend only shows a toast naming that friend and game.
		friends.friendOtherList.performItemClick(null, 0, 0);
		assertEquals("ann5 plays " + OTHER, ShadowToast.getTextOfLatestToast());

		// Each More button starts a full-list activity. Its intent comes from next(), and its list
		// holds all four this-game friends, not just the 3 shown.
		friends.clickMoreFriendGame(null);
		assertEquals(4, list(Robolectric.buildActivity(ActivityFriendsGameOfMine.class, next()).setup().get()).getCount());
		friends.clickMoreFriendOther(null);
		assertEquals(1, list(Robolectric.buildActivity(ActivityFriendsOtherOfMine.class, next()).setup().get()).getCount());
	}

	private static ListAdapter list(Activity more) {
		// The full-list activities put a ListView as the first child of the content view.
		return ((ListView) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
	}

	@Test
	public void requestsToMeAcceptedOrDeniedAndRequestsToYouCancelled() throws InterruptedException {
		String game = login("dan");
		for (String nickname : new String[] {"dan1", "dan2", "dan3"}) {
			// dan2 plays OTHER while dan1 and dan3 share dan's game; all three ask dan, and dan
			// asks dan4, giving three requests to me and one to you.
			HubServer.signIn(nickname, nickname.equals("dan2") ? OTHER : game);
			HubServer.request(nickname, "dan");
		}
		HubServer.signIn("dan4", game);
		HubServer.request("dan", "dan4");
		final ActivityFriends friends = open();
		final FriendRequestListViewAdapter toMe = friends.hub_lv_friend_request_to_me_adapter;
		final FriendRequestListViewAdapter toYou = friends.hub_lv_friend_request_to_you_adapter;
		// No friends yet, so the this-game flipper shows child 0.
		assertEquals(0, friends.moreFriendGameFlipper.getDisplayedChild());

		// The second segment flips to the requests page. Its empty flipper shows child 2 while
		// loading and child 1 once rows exist.
		friends.segmentFriendType.check(Resource.R("R.id.hub_friend_2"));
		assertEquals(1, friends.friendTypeFlipper.getDisplayedChild());
		assertEquals(2, friends.requestToMeEmptyFlipper.getDisplayedChild());
		until(() -> toMe.getCount() == 3);
		assertEquals(1, friends.requestToMeEmptyFlipper.getDisplayedChild());
		assertTrue(shows(toMe, 0, "hub_btn_accept") && shows(toMe, 0, "hub_btn_deny") && shows(toYou, 0, "hub_btn_cancel"));

		// Accept shows the busy spinner in the row until the server answers. Then the row leaves
		// the list, dan1 is dan's friend on the server, and the this-game list gains dan1 with its
		// flipper at child 1.
		view(row(toMe, 0), "hub_btn_accept").performClick();
		assertTrue(shows(toMe, 0, "hub_pb_busy"));
		until(() -> toMe.getCount() == 2);
		assertEquals(List.of("dan"), HubServer.friendsOf("dan1"));
		assertEquals("dan1", friends.hub_lv_friend_game_adapter.getItem(0).nickname);
		assertEquals(1, friends.moreFriendGameFlipper.getDisplayedChild());

		// Row 0 is now dan2. Deny removes the request on the server and swaps the row's buttons
		// for a request button. Pressing that sends dan's own request to dan2, and the row then
		// shows cancel.
		view(row(toMe, 0), "hub_btn_deny").performClick();
		until(() -> shows(toMe, 0, "hub_btn_request"));
		assertEquals(List.of("dan3"), HubServer.requestsTo("dan"));
		view(row(toMe, 0), "hub_btn_request").performClick();
		until(() -> shows(toMe, 0, "hub_btn_cancel"));
		assertEquals(List.of("dan"), HubServer.requestsTo("dan2"));

		// Cancelling dan's request to dan4 withdraws it on the server, and the row offers request
		// again.
		view(row(toYou, 0), "hub_btn_cancel").performClick();
		until(() -> shows(toYou, 0, "hub_btn_request"));
		assertTrue(HubServer.requestsTo("dan4").isEmpty());

		// A request withdrawn before it is accepted is refused and the lists reload from the server
		HubServer.cancel("dan3", "dan");
		// Row 1 is dan3, whose request the server no longer holds. The refusal reloads both lists:
		// no requests to me remain, dan2 heads the to-you list, and the only friend is dan1.
		view(row(toMe, 1), "hub_btn_accept").performClick();
		until(() -> toMe.getCount() == 0);
		assertEquals(0, friends.requestToMeEmptyFlipper.getDisplayedChild());
		assertEquals("dan2", toYou.getItem(0).nickname);
		assertEquals(1, CSHubInternal.getInstance().getCurrentUser().getFriendsManager().game_friends_count);
	}

	@Test
	public void searchSendsRequestAndRefusesEmptyAndUnknownNicknames() {
		// eve1 exists only on the server and has not been asked yet.
		login("eve");
		HubServer.signIn("eve1", OTHER);
		open().clickFindFriends(null);
		ActivitySearchFriends search = Robolectric.buildActivity(ActivitySearchFriends.class, next()).setup().get();
		// A blank nickname is refused, an unknown one is reported by name, and once one request to
		// eve1 is pending a second is refused.
		assertEquals("Type a nickname.", search(search, " "));
		assertEquals("No player named nobody.", search(search, "nobody"));
		assertEquals("Friend request sent to eve1.", search(search, "eve1"));
		assertEquals(List.of("eve"), HubServer.requestsTo("eve1"));
		assertEquals("Can't send a request to eve1.", search(search, "eve1"));
	}

	private static String search(ActivitySearchFriends search, String nickname) {
		((EditText) view(search.getWindow().getDecorView(), "hub_et_nickname")).setText(nickname);
		search.clickSearch(null);
		return ((TextView) view(search.getWindow().getDecorView(), "hub_tv_search_message")).getText().toString();
	}
}

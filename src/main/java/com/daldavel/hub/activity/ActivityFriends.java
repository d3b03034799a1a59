/*
 * Drives a hub "friends" tab that shows game friends and other friends in lists capped at three
 * rows, plus friend requests sent to and by the user. The static refresh helpers size each
 * ListView to exactly rowCount × itemHeight and switch ViewChangers by count, so they must run
 * after the adapters change. Button handlers read an Integer tag from the clicked view, run a UI
 * update and then start a background thread for the matching request task. onCreate binds views
 * and adapters, onStart and onResume post tasks that depend on login state, onNewIntent reloads
 * all four adapters from the friends manager, and onDestroy detaches and destroys them.
 */
package com.daldavel.hub.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.hub.api.ui.ViewChanger;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.util.Util;

public class ActivityFriends extends HubActivity
{
	public static int numOfLoad = 3;
	public FriendListViewAdapter hub_lv_friend_game_adapter;
	public FriendListViewAdapter hub_lv_friend_other_adapter;
	public FriendRequestListViewAdapter hub_lv_friend_request_to_me_adapter;
	public FriendRequestListViewAdapter hub_lv_friend_request_to_you_adapter;
	ListView friendGameList;
	ListView friendOtherList;
	ListView requestToMeList;
	ListView requestToYouList;

	boolean isLoaded = false;

	private TextView statusBarGameName;
	TextView navigationTitle;

	ViewChanger friendTypeFlipper;
	ViewChanger moreFriendGameFlipper;
	ViewChanger moreFriendOtherFlipper;
	ViewChanger requestToMeEmptyFlipper;
	ViewChanger requestToYouEmptyFlipper;

	
	RadioGroup segmentFriendType;
	ImageButton searchFriendsButton;

	/**
	 * Static and overwritten in every onCreate with the density-scaled row height, so all
	 * instances share the latest value.
	 */
	static int itemHeight = 76;
	
	/**
	 * Static flag: only the first onResume after it is false resets the segment to the first tab,
	 * and later resumes keep the user's choice.
	 */
	public static boolean isInitInUserLoggin = false;
	
	// Sizes both friend lists to their rows and picks the "more" view by friend count
	static void refreshListViewForFriendsTab(ActivityFriends friends)
	{
		// Heights are reset and then grown one row at a time; example: 3 rows at 107 px give 321
		// px.
		friends.friendGameList.getLayoutParams().height = 0;
		friends.friendOtherList.getLayoutParams().height = 0;

		// The totals shown here come from the friends manager, separately from the adapter row
		// counts used for the heights.
		CurrentUser current = CSHubInternal.getInstance().getCurrentUser();
		int gameFriendsCount = current.getFriendsManager().game_friends_count;
		int otherFriendsCount = current.getFriendsManager().other_friends_count;

		CSHubInternal.log("mj","refreshListViewForFriendsTab : " + gameFriendsCount + "/" + otherFriendsCount);
		CSHubInternal.log("mj","hub_lv_friend_game_adapter.getCount() : " + friends.hub_lv_friend_game_adapter.getCount());
		CSHubInternal.log("mj","hub_lv_friend_other_adapter.getCount() : " + friends.hub_lv_friend_other_adapter.getCount());

		for(int i = 0; i < friends.hub_lv_friend_game_adapter.getCount(); i++)
			friends.friendGameList.getLayoutParams().height += itemHeight;
		for(int i = 0; i < friends.hub_lv_friend_other_adapter.getCount(); i++)
			friends.friendOtherList.getLayoutParams().height += itemHeight;

		friends.hub_lv_friend_game_adapter.notifyDataSetChanged();
		friends.hub_lv_friend_other_adapter.notifyDataSetChanged();

		// Child 0 for no friends, child 1 for one to three, child 2 for more than three, matching
		// the adapters' cap of 3.
		if(gameFriendsCount == 0)
			friends.moreFriendGameFlipper.setDisplayedChild(0);
		else if(gameFriendsCount <= 3)
			friends.moreFriendGameFlipper.setDisplayedChild(1);
		else
			friends.moreFriendGameFlipper.setDisplayedChild(2);

		if(otherFriendsCount == 0)
			friends.moreFriendOtherFlipper.setDisplayedChild(0);
		else if(otherFriendsCount <= 3)
			friends.moreFriendOtherFlipper.setDisplayedChild(1);
		else
			friends.moreFriendOtherFlipper.setDisplayedChild(2);
	}

	// Sizes both request lists to their rows and shows the empty view when a list has none
	static void refreshListViewForRequestTab(ActivityFriends friends)
	{
		// Same sizing as the friends tab, but without a row cap.
		friends.requestToMeList.getLayoutParams().height = 0;
		friends.requestToYouList.getLayoutParams().height = 0;

		for(int i = 0; i < friends.hub_lv_friend_request_to_me_adapter.getCount(); i++)
			friends.requestToMeList.getLayoutParams().height += itemHeight;
		for(int i = 0; i < friends.hub_lv_friend_request_to_you_adapter.getCount(); i++)
			friends.requestToYouList.getLayoutParams().height += itemHeight;

		friends.hub_lv_friend_request_to_me_adapter.notifyDataSetChanged();
		friends.hub_lv_friend_request_to_you_adapter.notifyDataSetChanged();

		// Child 0 is shown when a request list is empty, child 1 otherwise.
		if(friends.hub_lv_friend_request_to_me_adapter.getCount() == 0)
			friends.requestToMeEmptyFlipper.setDisplayedChild(0);
		else
			friends.requestToMeEmptyFlipper.setDisplayedChild(1);

		if(friends.hub_lv_friend_request_to_you_adapter.getCount() == 0)
			friends.requestToYouEmptyFlipper.setDisplayedChild(0);
		else
			friends.requestToYouEmptyFlipper.setDisplayedChild(1);
	}

	static void loadFriendRequestList(ActivityFriends friends)
	{
		// The loading UI is posted first; the result is then delivered through the callback handed
		// to the friends manager.
		friends.runOnUiThread(new RequestListLoadingUiUpdate(friends));

		CurrentUser current = CSHubInternal.getInstance().getCurrentUser();
		current.getFriendsManager().getFriendRequestList(new FriendRequestListCallback(friends, current));
	}

	public void clickFindFriends(View v)
	{
		// Starts the search page from the hub's main activity, not from this tab.
		Dashboard.startSearchFriendsPage(CSHubInternal.getInstance().getMainActivity());
	}

	public void clickMoreFriendGame(View v)
	{
		Intent intent = new Intent(this, ActivityFriendsGameOfMine.class);
		// Started through the parent activity, the same host chain that onBackPressed walks.
		ActivityFriends.this.getParent().startActivity(intent);
	}

	public void clickMoreFriendOther(View v)
	{
		Intent intent = new Intent(this, ActivityFriendsOtherOfMine.class);
		ActivityFriends.this.getParent().startActivity(intent);
	}
	
	/**
	 * Final and empty, so this tab neither handles hub results nor lets subclasses handle them.
	 */
	@Override
	final void onHubResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void clickRequestToMe(View v)
	{
		// The clicked view's tag must hold an Integer, or this cast throws.
		Integer SNSType = (Integer)v.getTag();
		
		CurrentUser current = CSHubInternal.getInstance().getCurrentUser();
		// Click handlers run on the UI thread, so this update runs at once, before the network
		// task starts on its own thread.
		runOnUiThread(new RequestToMeUiUpdate(this, SNSType));
		new Thread(new RequestToMeRequestTask(this, SNSType, current)).start();
	}

	public void clickDenyToMe(View v)
	{
		Integer SNSType = (Integer)v.getTag();

		CurrentUser current = CSHubInternal.getInstance().getCurrentUser();
		runOnUiThread(new DenyToMeUiUpdate(this, SNSType));
		new Thread(new DenyToMeRequestTask(this, SNSType, current)).start();
	}

	public void clickDenyToYou(View v)
	{

	}

	public void clickAcceptToMe(View v)
	{
		Integer SNSType = (Integer)v.getTag();

		CurrentUser current = CSHubInternal.getInstance().getCurrentUser();
		runOnUiThread(new AcceptToMeUiUpdate(this, SNSType));
		new Thread(new AcceptToMeRequestTask(this, SNSType, current)).start();
	}

	public void clickAcceptToYou(View v)
	{

	}

	public void clickRequestToYou(View v)
	{
		Integer SNSType = (Integer)v.getTag();

		CurrentUser current = CSHubInternal.getInstance().getCurrentUser();
		runOnUiThread(new RequestToYouUiUpdate(this, SNSType));
		new Thread(new RequestToYouRequestTask(this, SNSType, current)).start();
	}

	public void clickCancelToMe(View v)
	{
		Integer SNSType = (Integer)v.getTag();

		CurrentUser current = CSHubInternal.getInstance().getCurrentUser();
		runOnUiThread(new CancelToMeUiUpdate(this, SNSType));
		new Thread(new CancelToMeRequestTask(this, SNSType, current)).start();
	}

	public void clickCancelToYou(View v)
	{
		Integer SNSType = (Integer)v.getTag();

		CurrentUser current = CSHubInternal.getInstance().getCurrentUser();
		runOnUiThread(new CancelToYouUiUpdate(this, SNSType));
		new Thread(new CancelToYouRequestTask(this, SNSType, current)).start();
	}

	public void close(View v)
	{
		Dashboard.close();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(Resource.R("R.layout.hub_activity_friends"));

		DisplayMetrics d = getResources().getDisplayMetrics();
		// Example: 52 dp at density 2.0 is 104 px, and the extra 3 makes 107 px per row.
		itemHeight = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 52, d);

		itemHeight += 3;

		// setContentView above must come first, or these lookups return null.
		friendGameList = (ListView)findViewById(Resource.R("R.id.hub_lv_friend_game"));
		friendOtherList = (ListView)findViewById(Resource.R("R.id.hub_lv_friend_other"));
		requestToMeList = (ListView)findViewById(Resource.R("R.id.hub_lv_friend_request_to_me"));
		requestToYouList = (ListView)findViewById(Resource.R("R.id.hub_lv_friend_request_to_you"));
		navigationTitle = (TextView)findViewById(Resource.R("R.id.navigationTitle"));

		statusBarGameName = (TextView)findViewById(Resource.R("R.id.hub_status_bar_gamename"));

		friendTypeFlipper = (ViewChanger)findViewById(Resource.R("R.id.hub_friendtype_flipper"));
		moreFriendGameFlipper = (ViewChanger)findViewById(Resource.R("R.id.vf_more_friend_game"));
		moreFriendOtherFlipper = (ViewChanger)findViewById(Resource.R("R.id.vf_more_friend_other"));


		requestToMeEmptyFlipper = (ViewChanger)findViewById(Resource.R("R.id.vf_friend_request_to_me_no_list"));
		requestToYouEmptyFlipper = (ViewChanger)findViewById(Resource.R("R.id.vf_friend_request_to_you_no_list"));

		searchFriendsButton = (ImageButton)findViewById(Resource.R("R.id.hub_btn_search_friends"));
		
		segmentFriendType = (RadioGroup)findViewById(Resource.R("R.id.segment_friendtype"));
        // The first segment is checked before the listener is attached, so this initial selection
        // fires no callback.
        segmentFriendType.check(Resource.R("R.id.hub_friend_1"));
        segmentFriendType.setOnCheckedChangeListener(new FriendTypeCheckListener(this));

		// The status bar text is formatted with the placeholder string used when there is no game
		// name.
		statusBarGameName.setText(
				getString(Resource.R("R.string.HUB_FRIENDS_STATUS_BAR_1"),
						getString(Resource.R("R.string.HUB_FRIENDS_STATUS_BAR_1_FOR_NULL"))));

		hub_lv_friend_game_adapter = new FriendListViewAdapter(this);
		hub_lv_friend_other_adapter = new FriendListViewAdapter(this);

		// Caps each friend list at three rows, the same threshold the refresh helper uses to
		// choose the "more" view.
		hub_lv_friend_game_adapter.setMaxCount(3);
		hub_lv_friend_other_adapter.setMaxCount(3);

		// The two request adapters differ only in their row state and cell layout.
		hub_lv_friend_request_to_me_adapter =
				new FriendRequestListViewAdapter(this,
						FriendRequestListViewAdapter.STATE_DENY_ACCEPT,
						Resource.R("R.layout.hub_item_friend_request_to_me_cell"));
		hub_lv_friend_request_to_you_adapter =
				new FriendRequestListViewAdapter(this,
						FriendRequestListViewAdapter.STATE_CANCEL,
						Resource.R("R.layout.hub_item_friend_request_to_you_cell"));

		friendGameList.setAdapter(hub_lv_friend_game_adapter);
		friendOtherList.setAdapter(hub_lv_friend_other_adapter);
		requestToMeList.setAdapter(hub_lv_friend_request_to_me_adapter);
		requestToYouList.setAdapter(hub_lv_friend_request_to_you_adapter);

		friendGameList.setOnItemClickListener(new GameFriendItemClickListener(this));
		friendOtherList.setOnItemClickListener(new OtherFriendItemClickListener(this));
		requestToMeList.setOnItemClickListener(new RequestToMeItemClickListener(this));
		requestToYouList.setOnItemClickListener(new RequestToYouItemClickListener(this));
	}

	public void onBackPressed()
	{
		// The soft keyboard is hidden before the hub closes.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		
		// The grandparent activity must be a TabController, or this cast throws.
		TabController tc = (TabController)getParent().getParent();
		tc.closeHub();
	}
	
	protected void onDestroy()
	{
		navigationTitle = null;

		friendTypeFlipper = null;
		moreFriendGameFlipper = null;
		moreFriendOtherFlipper = null;
		requestToMeEmptyFlipper = null;
		requestToYouEmptyFlipper = null;
		
		searchFriendsButton = null;
		
		// Listeners and adapters are detached before the adapters are destroyed, so no callback
		// reaches a destroyed adapter.
		segmentFriendType.setOnCheckedChangeListener(null);
		segmentFriendType = null;
		
		friendGameList.setOnItemClickListener(null);
		friendOtherList.setOnItemClickListener(null);
		requestToMeList.setOnItemClickListener(null);
		requestToYouList.setOnItemClickListener(null);

		friendGameList.setAdapter(null);
		friendOtherList.setAdapter(null);
		requestToMeList.setAdapter(null);
		requestToYouList.setAdapter(null);

		friendGameList = null;
		friendOtherList = null;
		requestToMeList = null;
		requestToYouList = null;

		hub_lv_friend_game_adapter.destroy();
		hub_lv_friend_other_adapter.destroy();
		hub_lv_friend_request_to_me_adapter.destroy();
		hub_lv_friend_request_to_you_adapter.destroy();

		hub_lv_friend_game_adapter = null;
		hub_lv_friend_other_adapter = null;
		hub_lv_friend_request_to_me_adapter = null;
		hub_lv_friend_request_to_you_adapter = null;


		// The views are recycled before super.onDestroy.
		Util.recursiveRecycle(getWindow().getDecorView());
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		CSHubInternal.log("mj","ActivityFriends keyCode : " + keyCode);
		// Back and search are consumed by returning true, and every other key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
        {
			onBackPressed();
        } else if(keyCode == KeyEvent.KEYCODE_SEARCH)
        {
        	Dashboard.startSearchFriendsPage(CSHubInternal.getInstance().getMainActivity());
        } else
        {
        	return super.onKeyDown(keyCode, event);
        }
		return true;
	}

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		CurrentUser current = CSHubInternal.getInstance().getCurrentUser();

		// Reloads all four adapters from the friends manager without resizing the lists; that is
		// left to the refresh helpers.
		hub_lv_friend_game_adapter.set(current.getFriendsManager().getFriendsOfGame());
		hub_lv_friend_other_adapter.set(current.getFriendsManager().getFriendsOfOther());
		hub_lv_friend_request_to_me_adapter.set(current.getFriendsManager().getFriendsOfRequestToMe());
		hub_lv_friend_request_to_you_adapter.set(current.getFriendsManager().getFriendsOfRequestToYou());
	}
	
	protected void onResume() 
	{	
		super.onResume();
		
		if(!isInitInUserLoggin)
			segmentFriendType.check(Resource.R("R.id.hub_friend_1"));
		
		isInitInUserLoggin = true;
		CSHubInternal.log("mj","onResume Radio id is " + segmentFriendType.getCheckedRadioButtonId());
		
		// Posts either the logged-out or the logged-in state task on every resume.
		if( CSHubInternal.getInstance().isUserLoggedIn() == false )
			runOnUiThread(new ShowLoggedOutStateTask(this));
		else if(CSHubInternal.getInstance().isUserLoggedIn())
			runOnUiThread(new ShowLoggedInStateTask(this));
	}
	
	protected void onStart() 
	{	
		super.onStart();
		
		// The start-time refresh is posted only when a user is logged in.
		if( CSHubInternal.getInstance().isUserLoggedIn() )
			runOnUiThread(new RefreshOnStartTask(this));
	}
	
	protected void onStop()
	{
		super.onStop();
		CSHubInternal.log("mj","onStop Radio id is " + segmentFriendType.getCheckedRadioButtonId());
	}
}

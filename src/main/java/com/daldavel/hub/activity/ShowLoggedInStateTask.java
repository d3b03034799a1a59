/*
 * A Runnable that flips ActivityFriends into its signed-in layout and fills the status bar's game
 * name from the format string. It reads the player from CSHubInternal, so it must run only while a
 * user is signed in: after logout getCurrentUser is null and reading game throws
 * NullPointerException. Like any view change it has to run on the UI thread.
 */
package com.daldavel.hub.activity;

import android.view.View;
import android.widget.TextView;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;

/** Shows the lists and the search button, and the game played in the status bar. */
class ShowLoggedInStateTask implements Runnable
{
	private final ActivityFriends friends;

	ShowLoggedInStateTask(ActivityFriends friends)
	{
		this.friends = friends;
	}

	public void run()
	{
		friends.findViewById(Resource.R("R.id.hub_tv_logged_out")).setVisibility(View.GONE);
		friends.findViewById(Resource.R("R.id.hub_friends_content")).setVisibility(View.VISIBLE);
		// searchFriendsButton is a field of ActivityFriends, so that activity must have set it
		// before this runs.
		friends.searchFriendsButton.setVisibility(View.VISIBLE);
		((TextView)friends.findViewById(Resource.R("R.id.hub_status_bar_gamename"))).setText(
				friends.getString(Resource.R("R.string.HUB_FRIENDS_STATUS_BAR_1"),
						CSHubInternal.getInstance().getCurrentUser().game));
	}
}

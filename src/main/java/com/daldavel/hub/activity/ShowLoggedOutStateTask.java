/*
 * The mirror of ShowLoggedInStateTask: it flips the same three views the other way and fills the
 * status bar with the same format string, but passing a placeholder string instead of a game name.
 * It reads no current user, so it can run after logout.
 */
package com.daldavel.hub.activity;

import android.view.View;
import android.widget.TextView;

import com.daldavel.hub.api.resource.Resource;

/** Hides the lists and the search button and asks the player to sign in. */
class ShowLoggedOutStateTask implements Runnable
{
	private final ActivityFriends friends;

	ShowLoggedOutStateTask(ActivityFriends friends)
	{
		this.friends = friends;
	}

	public void run()
	{
		friends.findViewById(Resource.R("R.id.hub_tv_logged_out")).setVisibility(View.VISIBLE);
		friends.findViewById(Resource.R("R.id.hub_friends_content")).setVisibility(View.GONE);
		friends.searchFriendsButton.setVisibility(View.GONE);
		((TextView)friends.findViewById(Resource.R("R.id.hub_status_bar_gamename"))).setText(
				friends.getString(Resource.R("R.string.HUB_FRIENDS_STATUS_BAR_1"),
						friends.getString(Resource.R("R.string.HUB_FRIENDS_STATUS_BAR_1_FOR_NULL"))));
	}
}

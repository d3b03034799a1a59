/*
 * Flips friendTypeFlipper to page 0 for the friends button and to page 1 for any other.
 */
package com.daldavel.hub.activity;

import android.widget.RadioGroup;

import com.daldavel.hub.api.resource.Resource;

/** Switches between the friends tab and the requests tab, loading the requests for the latter. */
class FriendTypeCheckListener implements RadioGroup.OnCheckedChangeListener
{
	private final ActivityFriends friends;

	FriendTypeCheckListener(ActivityFriends friends)
	{
		this.friends = friends;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if(checkedId == Resource.R("R.id.hub_friend_1"))
			friends.friendTypeFlipper.setDisplayedChild(0);
		else
		{
			friends.friendTypeFlipper.setDisplayedChild(1);
			// The requests reload every time that tab is chosen.
			ActivityFriends.loadFriendRequestList(friends);
		}
	}
}

/*
 * Reads the Friend from the clicked list's own adapter and shows its nickname and game in a short
 * toast, using the ActivityFriends as context.
 */
package com.daldavel.hub.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daldavel.hub.api.resource.Friend;
import com.daldavel.hub.api.resource.Resource;

/** Shows the nickname and game of the player whose row was chosen. */
class FriendItemClickListener implements AdapterView.OnItemClickListener
{
	private final ActivityFriends friends;

	FriendItemClickListener(ActivityFriends friends)
	{
		this.friends = friends;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Reading through the parent, not a fixed adapter, lets one class serve every list whose
		// items are Friend.
		Friend friend = (Friend)parent.getItemAtPosition(position);
		Toast.makeText(friends, friends.getString(Resource.R("R.string.HUB_FRIEND_INFO"), friend.nickname, friend.game),
				Toast.LENGTH_SHORT).show();
	}
}

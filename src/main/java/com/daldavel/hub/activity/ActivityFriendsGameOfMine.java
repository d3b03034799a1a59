/*
 * Shows every friend that friends() returns in a plain ListView built in code. No maxCount is set,
 * so all rows appear. Subclasses change only friends().
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.daldavel.hub.api.resource.Friend;
import com.daldavel.hub.api.resource.FriendsManager;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.List;

/** The whole list of the friends playing this game. */
public class ActivityFriendsGameOfMine extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		FriendListViewAdapter adapter = new FriendListViewAdapter(this);
		// The list is copied into the adapter once here; later changes in the manager show only
		// when the screen is created again.
		adapter.set(friends(CSHubInternal.getInstance().getCurrentUser().getFriendsManager()));
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		setContentView(list);
	}

	List<Friend> friends(FriendsManager manager)
	{
		return manager.getFriendsOfGame();
	}
}

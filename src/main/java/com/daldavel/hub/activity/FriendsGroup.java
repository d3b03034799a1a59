/*
 * Starts ActivityFriends under the id "friends" in its local activity manager and uses that
 * activity's window decor view as its own content.
 */
package com.daldavel.hub.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/** The activity group of the friends tab: ActivityFriends runs in it and it starts the more pages. */
public class FriendsGroup extends ActivityGroup
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(getLocalActivityManager()
				.startActivity("friends", new Intent(this, ActivityFriends.class)).getDecorView());
	}
}

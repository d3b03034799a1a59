/*
 * A TabActivity with a single tab whose content is FriendsGroup, started by the tab host from an
 * Intent; the tab label is looked up by name through Resource.R.
 */
package com.daldavel.hub.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.daldavel.hub.api.resource.Resource;

/** The hub's tabs; the friends tab runs ActivityFriends inside FriendsGroup. */
public class TabController extends TabActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TabHost host = getTabHost();
		// The tag "friends" identifies the tab within the TabHost; setContent with an Intent makes
		// the host start that activity inside the tab.
		host.addTab(host.newTabSpec("friends")
				.setIndicator(getString(Resource.R("R.string.HUB_FRIENDS")))
				.setContent(new Intent(this, FriendsGroup.class)));
	}

	public void closeHub()
	{
		finish();
	}
}

/*
 * clickSearch has the signature an XML onClick handler needs. It checks login, then the typed
 * name, then looks the player up and asks the friends manager to send a request. The outcome is
 * written into the message view.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavel.hub.api.resource.Friend;
import com.daldavel.hub.api.resource.FriendsManager;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;

/** The search page: finds the player with the nickname typed and sends a friend request. */
public class ActivitySearchFriends extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_search_friends"));
	}

	public void clickSearch(View v)
	{
		// The name is trimmed, so one of only spaces counts as empty.
		String nickname = ((EditText)findViewById(Resource.R("R.id.hub_et_nickname"))).getText().toString().trim();
		String message;
		// Login is checked first, so a logged-out user sees that message even with an empty name.
		if(!CSHubInternal.getInstance().isUserLoggedIn())
			message = getString(Resource.R("R.string.HUB_LOGGED_OUT"));
		else if(nickname.length() == 0)
			message = getString(Resource.R("R.string.HUB_SEARCH_EMPTY"));
		else
		{
			FriendsManager manager = CSHubInternal.getInstance().getCurrentUser().getFriendsManager();
			// find and request run on the UI thread inside the click handler. The nickname fills
			// the format argument of each message.
			Friend friend = manager.find(nickname);
			if(friend == null)
				message = getString(Resource.R("R.string.HUB_SEARCH_UNKNOWN"), nickname);
			else if(manager.request(friend))
				message = getString(Resource.R("R.string.HUB_SEARCH_SENT"), nickname);
			else
				message = getString(Resource.R("R.string.HUB_SEARCH_REFUSED"), nickname);
		}
		((TextView)findViewById(Resource.R("R.id.hub_tv_search_message"))).setText(message);
	}
}

/*
 * Switches both request flippers to child 2, so each must have at least three children.
 */
package com.daldavel.hub.activity;

/** Shows the loading view in place of both request lists. */
class RequestListLoadingUiUpdate implements Runnable
{
	private final ActivityFriends friends;

	RequestListLoadingUiUpdate(ActivityFriends friends)
	{
		this.friends = friends;
	}

	public void run()
	{
		friends.requestToMeEmptyFlipper.setDisplayedChild(2);
		friends.requestToYouEmptyFlipper.setDisplayedChild(2);
	}
}

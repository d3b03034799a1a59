/*
 * Picks the adapter once, when built, from the toMe flag through RequestRowTask.adapter, so run
 * only looks up the item at position and sets it to STATE_BUSY.
 */
package com.daldavel.hub.activity;

/** Marks a request row busy while its answer goes to the hub server. */
class RequestRowUiUpdate implements Runnable
{
	private final FriendRequestListViewAdapter adapter;
	private final Integer position;

	RequestRowUiUpdate(ActivityFriends friends, Integer position, boolean toMe)
	{
		adapter = RequestRowTask.adapter(friends, toMe);
		this.position = position;
	}

	public void run()
	{
		adapter.setState(adapter.getItem(position), FriendRequestListViewAdapter.STATE_BUSY);
	}
}

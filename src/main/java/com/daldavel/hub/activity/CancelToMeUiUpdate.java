/*
 * Hands the row and the to-me side (true) to RequestRowUiUpdate.
 */
package com.daldavel.hub.activity;

class CancelToMeUiUpdate extends RequestRowUiUpdate
{
	CancelToMeUiUpdate(ActivityFriends friends, Integer position)
	{
		super(friends, position, true);
	}
}

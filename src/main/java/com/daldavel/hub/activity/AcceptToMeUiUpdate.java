/*
 * Hands the row and the to-me side (true) to RequestRowUiUpdate.
 */
package com.daldavel.hub.activity;

class AcceptToMeUiUpdate extends RequestRowUiUpdate
{
	AcceptToMeUiUpdate(ActivityFriends friends, Integer position)
	{
		super(friends, position, true);
	}
}

/*
 * Hands the row and the to-me side (true) to RequestRowUiUpdate.
 */
package com.daldavel.hub.activity;

class DenyToMeUiUpdate extends RequestRowUiUpdate
{
	DenyToMeUiUpdate(ActivityFriends friends, Integer position)
	{
		super(friends, position, true);
	}
}

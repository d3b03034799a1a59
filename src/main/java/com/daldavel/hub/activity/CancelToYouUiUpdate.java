/*
 * Hands the row and the to-you side (false) to RequestRowUiUpdate.
 */
package com.daldavel.hub.activity;

class CancelToYouUiUpdate extends RequestRowUiUpdate
{
	CancelToYouUiUpdate(ActivityFriends friends, Integer position)
	{
		super(friends, position, false);
	}
}

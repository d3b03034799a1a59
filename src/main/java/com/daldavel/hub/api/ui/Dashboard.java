/*
 * Entry points the game calls: open records the game activity in CSHubInternal before starting
 * TabController, and close later uses that record to bring the game activity forward. close
 * therefore needs open to have run first, or getMainActivity returns null.
 */
package com.daldavel.hub.api.ui;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.hub.activity.ActivitySearchFriends;
import com.daldavel.hub.activity.TabController;
import com.daldavel.hub.internal.CSHubInternal;

/** Opens and closes the hub from the game. */
public class Dashboard
{
	// Opens the hub over the game activity
	public static void open(Activity game)
	{
		CSHubInternal.getInstance().setMainActivity(game);
		game.startActivity(new Intent(game, TabController.class));
	}

	/**
	 * Starts the search screen from whatever activity is given, without touching the stored game
	 * activity.
	 */
	public static void startSearchFriendsPage(Activity main)
	{
		main.startActivity(new Intent(main, ActivitySearchFriends.class));
	}

	// Brings the game activity back, which finishes the hub's screens above it
	public static void close()
	{
		Activity main = CSHubInternal.getInstance().getMainActivity();
		// SINGLE_TOP hands the intent to the running game instance instead of creating a second
		// one.
		main.startActivity(new Intent(main, main.getClass())
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}
}

/*
 * A process-wide singleton holding the signed-in CurrentUser and the game activity that opened the
 * hub. login signs in to HubServer and builds the CurrentUser, logout drops it, and isUserLoggedIn
 * tests for it; the hub screens read the user from here. None of the methods synchronize.
 */
package com.daldavel.hub.internal;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.daldavel.hub.api.resource.CurrentUser;

import standin.HubServer;

/** The hub's state: the signed-in player and the game activity that opened the hub. */
public class CSHubInternal
{
	private static final CSHubInternal instance = new CSHubInternal();

	private CurrentUser currentUser;
	private Activity mainActivity;

	public static CSHubInternal getInstance()
	{
		return instance;
	}

	public static void log(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	// Signs the player in to the hub server by nickname, as a player of this game
	public void login(Context game, String nickname)
	{
		// The game name is the application label loaded through the package manager, so HubServer
		// and CurrentUser.game get the same string FriendsManager compares friends against.
		String name = game.getApplicationInfo().loadLabel(game.getPackageManager()).toString();
		HubServer.signIn(nickname, name);
		// Each login builds a fresh CurrentUser and so a fresh FriendsManager with empty lists.
		currentUser = new CurrentUser(nickname, name);
	}

	public void logout()
	{
		// Only the local user is dropped; no call goes to HubServer.
		currentUser = null;
	}

	public CurrentUser getCurrentUser()
	{
		return currentUser;
	}

	public boolean isUserLoggedIn()
	{
		return currentUser != null;
	}

	public Activity getMainActivity()
	{
		return mainActivity;
	}

	public void setMainActivity(Activity activity)
	{
		mainActivity = activity;
	}
}

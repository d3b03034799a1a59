/*
 * Passes every activity result on to onHubResult after the platform's own handling. onHubResult is
 * package-private, so only subclasses in this package can implement it.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.Intent;

/** Base of the hub's screens: results of the pages a screen starts come to onHubResult. */
public abstract class HubActivity extends Activity
{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		onHubResult(requestCode, resultCode, data);
	}

	abstract void onHubResult(int requestCode, int resultCode, Intent data);
}

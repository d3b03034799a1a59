/*
 * Looks up a string resource id by name in the app's package and reads it through GameInterface's
 * context, so initializeApp must have run.
 */
package cn.telvebex.sdk.util;

import android.content.Context;

import cn.telvebex.gamebilling.api.GameInterface;

/**
 * The app's string resources by name, read through GameInterface's context.
 */
public class ResourcesUtil
{
	public static String getString(String name)
	{
		Context context = GameInterface.getInstance().getContext();
		// An unknown name gives id 0, which getString rejects with Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}

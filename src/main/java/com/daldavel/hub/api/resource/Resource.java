/*
 * Resolves hub resource ids by reflection at call time instead of compiled references, so every
 * lookup searches for a nested class and a field.
 */
package com.daldavel.hub.api.resource;

/** Looks up the hub's resources by name. */
public class Resource
{
	// The id of "R.type.name" in com.daldavel.hub.R
	public static int R(String name)
	{
		// "R.string.HUB_FRIENDS" splits into R, string and HUB_FRIENDS; the first part is ignored,
		// and any failure, a name with fewer than three parts included, surfaces as
		// IllegalArgumentException.
		String[] part = name.split("\\.");
		try
		{
			return Class.forName("com.daldavel.hub.R$" + part[1]).getField(part[2]).getInt(null);
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("No resource " + name, e);
		}
	}
}

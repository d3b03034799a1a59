/*
 * Subclasses implement factory to make a Resource; the attribute map keeps insertion order.
 */
package cn.telvebex.sdk.resource;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.telvebex.sdk.attribute.StringAttribute;

/**
 * Describes a kind of resource: its class, its name, how to make one and its attributes by name.
 */
public abstract class ResourceClass
{
	private final Class<? extends Resource> mClass;
	private final String mName;
	private final Map<String, StringAttribute> mAttributes = new LinkedHashMap<String, StringAttribute>();

	public ResourceClass(Class<? extends Resource> clazz, String name)
	{
		mClass = clazz;
		mName = name;
	}

	public abstract Resource factory();

	/**
	 * Returns the live map, not a copy, so attributes are registered by putting into it.
	 */
	public Map<String, StringAttribute> getAttributes()
	{
		return mAttributes;
	}
}

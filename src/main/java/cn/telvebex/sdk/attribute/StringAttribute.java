/*
 * Abstract accessor for one text attribute; subclasses decide how it is read from and written to
 * the Resource passed in.
 */
package cn.telvebex.sdk.attribute;

import cn.telvebex.sdk.resource.Resource;

/**
 * One named text attribute of a resource: reads and writes it on a given resource.
 */
public abstract class StringAttribute
{
	public abstract String get(Resource resource);

	public abstract void set(Resource resource, String value);
}

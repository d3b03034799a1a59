/*
 * Empty abstract base of the resources that ResourceClass describes and makes.
 */
package cn.telvebex.sdk.resource;

public abstract class Resource
{
}

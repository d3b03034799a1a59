/*
 * Empty abstract base type; subclasses add every member.
 */
package cn.telvebex.sdk.callback;

public abstract class BaseCallback
{
}

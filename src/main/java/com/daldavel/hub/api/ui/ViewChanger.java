/*
 * Adds nothing to ViewFlipper; the two-argument constructor is the one layout inflation calls when
 * the class is named in XML.
 */
package com.daldavel.hub.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** A view flipper the hub's layouts use to show one of their views at a time. */
public class ViewChanger extends ViewFlipper
{
	public ViewChanger(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}

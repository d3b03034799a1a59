/*
 * Walks a view tree depth first, clearing every background and every ImageView drawable, and
 * detaches the children of each group except adapter views.
 */
package com.daldavel.hub.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public class Util
{
	// Drops the drawables and children of a screen's views so that they can be freed
	public static void recursiveRecycle(View root)
	{
		root.setBackground(null);
		if(root instanceof ImageView)
			((ImageView)root).setImageDrawable(null);
		if(root instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)root;
			// Children are visited before removeAllViews, which would leave getChildCount at 0.
			for(int i = 0; i < group.getChildCount(); i++)
				recursiveRecycle(group.getChildAt(i));
			// AdapterView throws on removeAllViews, so its children are only cleared, not
			// detached.
			if(!(root instanceof AdapterView))
				group.removeAllViews();
		}
	}
}

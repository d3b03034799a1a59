/*
 * Adapter over a private copy of a Friend list. set replaces the copy and notifies. maxCount caps
 * how many rows the list asks for without trimming the data.
 */
package com.daldavel.hub.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavel.hub.api.resource.Friend;
import com.daldavel.hub.api.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/** Rows of players, each showing the nickname and the game; at most maxCount of them. */
public class FriendListViewAdapter extends BaseAdapter
{
	private final Context context;
	private final int layout;
	private int maxCount = Integer.MAX_VALUE;
	/**
	 * Package-visible so FriendRequestListViewAdapter can remove rows from it.
	 */
	ArrayList<Friend> friends = new ArrayList<Friend>();

	public FriendListViewAdapter(Context context)
	{
		this(context, Resource.R("R.layout.hub_item_friend"));
	}

	FriendListViewAdapter(Context context, int layout)
	{
		this.context = context;
		this.layout = layout;
	}

	public void setMaxCount(int maxCount)
	{
		this.maxCount = maxCount;
	}

	public void set(List<Friend> list)
	{
		// The list is copied, so the caller's later changes don't reach the rows until set is
		// called again.
		friends = new ArrayList<Friend>(list);
		notifyDataSetChanged();
	}

	public void destroy()
	{
		friends.clear();
	}

	public int getCount()
	{
		// Example: 12 friends with maxCount 5 give 5 rows, while getItem still reaches all 12 by
		// index.
		return Math.min(friends.size(), maxCount);
	}

	public Friend getItem(int position)
	{
		return friends.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		// A recycled row is reused; only a new one is inflated from the layout.
		if(view == null)
			view = LayoutInflater.from(context).inflate(layout, parent, false);
		((TextView)view.findViewById(Resource.R("R.id.hub_tv_nickname"))).setText(getItem(position).nickname);
		((TextView)view.findViewById(Resource.R("R.id.hub_tv_game"))).setText(getItem(position).game);
		return view;
	}
}

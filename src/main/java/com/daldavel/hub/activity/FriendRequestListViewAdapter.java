/*
 * Each row's buttons come from a state: the adapter's default, or a per-Friend override set after
 * an action. getView shows the views whose state matches, hides the rest, and tags each with the
 * row position so a handler can tell which row was pressed.
 */
package com.daldavel.hub.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daldavel.hub.api.resource.Friend;
import com.daldavel.hub.api.resource.Resource;

import java.util.HashMap;
import java.util.List;

/** Rows of friend requests; each row shows the buttons of its state, tagged with its position. */
public class FriendRequestListViewAdapter extends FriendListViewAdapter
{
	public static final int STATE_DENY_ACCEPT = 0;
	public static final int STATE_CANCEL = 1;
	static final int STATE_REQUEST = 2;
	static final int STATE_BUSY = 3;

	// The row's views and the state each is shown in
	private static final String[] VIEWS = {"R.id.hub_btn_deny", "R.id.hub_btn_accept",
			"R.id.hub_btn_cancel", "R.id.hub_btn_request", "R.id.hub_pb_busy"};
	/**
	 * Parallel to VIEWS: index i pairs a view with its state, so both arrays need the same length
	 * and order.
	 */
	private static final int[] SHOWN_IN = {STATE_DENY_ACCEPT, STATE_DENY_ACCEPT,
			STATE_CANCEL, STATE_REQUEST, STATE_BUSY};

	private final int state;
	/**
	 * Per-row overrides, keyed by Friend as its equals and hashCode define.
	 */
	private final HashMap<Friend, Integer> states = new HashMap<Friend, Integer>();

	public FriendRequestListViewAdapter(Context context, int state, int layout)
	{
		super(context, layout);
		this.state = state;
	}

	public void set(List<Friend> list)
	{
		// Overrides are dropped with the old list, so new rows start in the default state.
		states.clear();
		super.set(list);
	}

	void setState(Friend friend, int rowState)
	{
		states.put(friend, rowState);
		notifyDataSetChanged();
	}

	void remove(Friend friend)
	{
		friends.remove(friend);
		notifyDataSetChanged();
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		view = super.getView(position, view, parent);
		Integer rowState = states.get(getItem(position));
		for(int i = 0; i < VIEWS.length; i++)
		{
			View child = view.findViewById(Resource.R(VIEWS[i]));
			// A layout may lack some of these views; those are skipped.
			if(child == null)
				continue;
			child.setTag(Integer.valueOf(position));
			// Example: a default of STATE_DENY_ACCEPT with an override of STATE_CANCEL shows only
			// the cancel button and hides deny, accept, request and busy.
			child.setVisibility(SHOWN_IN[i] == (rowState == null ? state : rowState) ? View.VISIBLE : View.GONE);
		}
		return view;
	}
}

/*
 * Shows a prepared list of DetailCommentAdapter models in a ListView, and shows the no-data view
 * instead when the list is empty. newInstance only stores the list reference. onCreateView builds
 * a new adapter over that list each time the view is created.
 */
package com.solvolin.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolin.app.R;
import com.solvolin.app.adapter.DetailCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of comments (DetailCommentAdapter), or a word that there are none.
 */
public class DetailCommentFragment extends BaseFragment {

	private List<DetailCommentAdapter.Model> comments = new ArrayList<DetailCommentAdapter.Model>();

	/** The shop, service and page values and the type are the caller's; the list is shown as given. */
	public static DetailCommentFragment newInstance(Context context, int shopId, int serviceId, int page,
			List<DetailCommentAdapter.Model> comments, int type) {
		DetailCommentFragment fragment = new DetailCommentFragment();
		// The list is held only in a field and not in the arguments, so a fragment that the system
		// recreates starts with the empty default list.
		fragment.comments = comments;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail_comment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new DetailCommentAdapter(getActivity(), comments));
		// Decided once, when the view is created, from the list's size at that moment.
		view.findViewById(R.id.noData).setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}
}

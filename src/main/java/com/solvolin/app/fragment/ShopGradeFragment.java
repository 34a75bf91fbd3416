/*
 * Builds the shop's comment summary from the values handed to newInstance. The credit rank fills
 * both the star bar and the formatted mark, and the comment count and label string fill their own
 * texts. The comment list feeds a DetailCommentAdapter inside a ListViewForScrollView. Tapping the
 * more text opens ShopUserCommentActivity for the stored provider id.
 */
package com.solvolin.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.ShopUserCommentActivity;
import com.solvolin.app.adapter.DetailCommentAdapter;
import com.solvolin.app.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's comments tab: its mark, number of comments, the tags users picked most, the latest
 * comments and a way to all of them.
 */
public class ShopGradeFragment extends BaseFragment implements View.OnClickListener {

	private long providerId;
	private List<DetailCommentAdapter.Model> comments = new ArrayList<DetailCommentAdapter.Model>();
	private String label;
	private float creditrank;
	private int commentNum;

	public static ShopGradeFragment newInstance(long providerId, List<DetailCommentAdapter.Model> comments, String label,
			float creditrank, int commentNum) {
		ShopGradeFragment fragment = new ShopGradeFragment();
		// These values live only in fields, not in the arguments, so they must be set here before
		// the fragment is added, and they are lost if the system recreates it.
		fragment.providerId = providerId;
		fragment.comments = comments;
		fragment.label = label;
		fragment.creditrank = creditrank;
		fragment.commentNum = commentNum;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_grade, container, false);
		((RatingBar) view.findViewById(R.id.star)).setRating(creditrank);
		((TextView) view.findViewById(R.id.textMark)).setText(getString(R.string.shop_mark, creditrank));
		((TextView) view.findViewById(R.id.textNum)).setText(getString(R.string.shop_comment_num, commentNum));
		((TextView) view.findViewById(R.id.textLabel)).setText(DetailCommentAdapter.labelText(getActivity(), label));
		ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.listviewComment);
		listView.setAdapter(new DetailCommentAdapter(getActivity(), comments));
		// The empty view depends only on the list that was passed in, whatever commentNum says.
		view.findViewById(R.id.noData).setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.textMore).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		ShopUserCommentActivity.open(getActivity(), providerId);
	}
}

/*
 * Compound layout that inflates view_showpage_circle into itself and shows the current and total
 * page numbers as text.
 */
package com.solvolin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolin.app.R;

public class ShowPageCircleView extends LinearLayout {
	private TextView textNowPage;
	private TextView textTotalPage;
	private Context context;

	public ShowPageCircleView(Context context) {
		this(context, null);
	}

	public ShowPageCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// Passing this as root attaches the layout's views as children, so the lookups below find
		// them.
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_showpage_circle, this);
		textNowPage = (TextView) view.findViewById(R.id.textNowPage);
		textTotalPage = (TextView) view.findViewById(R.id.textTotalPage);
	}

	public void setTotalPage(int totalPage) {
		// Appending an empty string turns the int into decimal text; a bare int passed to setText
		// would be read as a string resource id.
		textTotalPage.setText(totalPage + "");
	}

	public void setNowPage(int nowPage) {
		textNowPage.setText(nowPage + "");
	}
}

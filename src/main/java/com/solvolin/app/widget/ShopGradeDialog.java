/*
 * Dialog showing a given title and message plus one of five grade icons chosen by index.
 */
package com.solvolin.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;

public class ShopGradeDialog extends Dialog {
	private TextView textTitle;
	private TextView textContent;
	int[] img = { R.drawable.sharp1, R.drawable.sharp2, R.drawable.sharp3,
			R.drawable.sharp4, R.drawable.sharp5 };

	public ShopGradeDialog(Context context, String title, String message,
			int index) {
		super(context, R.style.Dialog_NoBg);
		setContentView(R.layout.dialog_shop_grade);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textContent = (TextView) findViewById(R.id.textContent);
		textTitle.setText(title);
		textContent.setText(message);
		ImageView view = (ImageView) findViewById(R.id.imgIcon);
		// index is 1-based: 1 selects sharp1 and 5 selects sharp5; 0 or anything above 5 throws
		// ArrayIndexOutOfBoundsException.
		view.setImageResource(img[index - 1]);

	}

}

/*
 * Dialog showing two star ratings, filled from the constructor's two values, and closed by a tap
 * on its layout1 area.
 */
package com.solvolin.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.solvolin.app.R;

public class ShopGoalDialog extends Dialog {

	public ShopGoalDialog(Context context,float goal1,float goal2) {
		super(context, R.style.Dialog_NoBg);
		setContentView(R.layout.dialog_shop_goal);
		RatingBar bar=(RatingBar)findViewById(R.id.star1);
		bar.setRating(goal1);
		bar=(RatingBar)findViewById(R.id.star2);
		bar.setRating(goal2);
		// The dialog sets no other way to close except Dialog's default back-key behaviour, so
		// this tap is its visible close action.
		findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopGoalDialog.this.dismiss();
			}
		});
	}
}

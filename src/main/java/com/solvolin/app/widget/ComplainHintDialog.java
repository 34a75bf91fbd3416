/*
 * A background-less hint dialog that closes when layout1 or scrollView1 is tapped. Both clicks
 * share onClick, which dismisses whichever view was clicked.
 */
package com.solvolin.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.solvolin.app.R;

public class ComplainHintDialog extends Dialog implements View.OnClickListener {


    public ComplainHintDialog(Context context) {
        super(context, R.style.Dialog_NoBg);
        setContentView(R.layout.dialog_complain_hint);
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.scrollView1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

/*
 * Lets the user edit one car detail passed in through the "number" extra and hands the edited text
 * back as the activity result under the same key. The "type" extra picks the heading and hint,
 * with labels for types 3 and 4. It also picks the check a text watcher runs to enable Save. Save
 * starts disabled and only becomes usable after the user edits the field.
 */
package com.solvolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolin.app.utils.OtherUtils;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

public class CarOtherInfoActivity extends BaseActivity {

	private int type;
	private String info = "";
	private TextView title;
	private TextView tip;
	private EditText number;
	private Button save;
	
	
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.car_other_info);

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		info = intent.getStringExtra("number");

		title = (TextView) findViewById(R.id.title);
		tip = (TextView) findViewById(R.id.tip);
		save = (Button) findViewById(R.id.save);
		number = (EditText) findViewById(R.id.number);
		
		// Any type other than 3 or 4 keeps the title and tip text from the layout.
		if (3 == type) {
			title.setText("发动机编号");
			tip.setText("支持字母加数字");
		} else if (4 == type) {
			title.setText("车主姓名");
			tip.setText("支持英文或中文姓名，不包括特殊符号");
		}

		// The prefilled value is set before the watcher is attached, so it is never checked and
		// does not enable Save by itself.
		number.setText(info);
		number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (type == 3) {
					// For type 3, the text is trimmed and upper-cased before LibraryUtils.isWords
					// checks it, but the non-empty test uses the raw text.
					String tStr = CarOtherInfoActivity.this.number.getText().toString().trim().toUpperCase();
					boolean words = LibraryUtils.isWords(tStr);
					CarOtherInfoActivity.this.save.setEnabled(s.length() > 0 && words);
				} else {
					// For every other type, any non-empty text enables Save, including text made
					// only of spaces.
					CarOtherInfoActivity.this.save.setEnabled(s.length() > 0);
				}
			}
		});
		
		// This runs after the listener is attached, so Save stays disabled until the first edit
		// fires afterTextChanged.
		save.setEnabled(false);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The untrimmed text is returned as typed. Except for the owner's name (type 4),
				// any Chinese character blocks it with a toast instead.
				String txt = number.getEditableText().toString();
				boolean hasChinese = OtherUtils.hasChinese(txt);
				if (4 != type && hasChinese) {
					ShowToast.alertShortOfWhite(CarOtherInfoActivity.this, "输入有误\n只能输入字母和数字");
				} else {
					Intent data = new Intent();
					data.putExtra("number", txt);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}
}

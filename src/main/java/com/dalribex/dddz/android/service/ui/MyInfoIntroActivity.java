/*
 * Lets the user edit a self-introduction of up to 250 characters and passes the text on through
 * the static introduce_str. The field is cleared on create and filled from any incoming
 * introduction extra. A valid submit overwrites it with the trimmed input, and the back key clears
 * it again, so after a submit it holds the trimmed text and after the back key it is empty.
 */
package com.dalribex.dddz.android.service.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;

public class MyInfoIntroActivity extends BaseActivity {

	private View view;
	/**
	 * 输入框
	 */
	private EditText feedback_et;
	/**
	 * 提交按钮
	 */
	private Button submit_btn;
	public static String introduce_str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		introduce_str="";
		Bundle data = getIntent().getExtras();
		if (data != null) {
			if (!TextUtils.isEmpty((String)data.get("person_view_introduce"))){
				// feedback_et is assigned only in newContentView, so that method must have run
				// before this line.
				feedback_et.setText((String)data.get("person_view_introduce"));
				introduce_str =(String)data.get("person_view_introduce");
			}
		}
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_my_info_introduce, null);
		feedback_et = (EditText) view.findViewById(R.id.feedback_et);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				introduce_str = feedback_et.getText().toString().trim();
				// The 250 limit applies to the trimmed text, counted in UTF-16 units; longer text
				// shows an error and keeps the screen open.
				if (introduce_str.length()>250){
					Toast.makeText(mActivity,getString(R.string.view_person_intro_error_value),Toast.LENGTH_SHORT).show();
				}else{
					finish();
				}
			}
		});
		feedback_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button is enabled once any text is typed and is never disabled again here.
				if (s.length() > 0) {
					submit_btn.setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return view;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.view_person_intro_value);
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		// Clearing after the parent's back handling leaves a cancelled edit with an empty
		// introduction.
		introduce_str="";
	}
}

/*
 * Shows a system message's text and uses its title as the screen title. Both come from the
 * launching intent's extras, and a string resource is used when the title is empty.
 */
package com.dalribex.dddz.android.service.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;

/**
 * 系统消息详细内容
 */
public class SystemMessageInfoActivity  extends BaseActivity{

	private View view;
	private TextView content_tv;
	private String titleStr;
	private String contentStr;
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_system_message_info, null);
		content_tv = (TextView)view.findViewById(R.id.content_tv);
		return view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so both strings are already set during it.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			contentStr = bundle.getString("system_message_value");
			titleStr = bundle.getString("system_message_title_value");
		}
		super.onCreate(savedInstanceState);
		// content_tv is assigned in newContentView and must exist by this point.
		content_tv.setText(contentStr);
	}
	
	@Override
	protected String getContentTitle() {
		// A null or empty title falls back to the string resource.
		return TextUtils.isEmpty(titleStr)?getString(R.string.view_person_setting_message_value):titleStr;
	}
}

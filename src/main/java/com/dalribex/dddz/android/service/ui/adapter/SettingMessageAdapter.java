/*
 * Shows a list of SettingMessageData entries as adapter_setting_message_item rows, each with the
 * entry's title and a status dot. Rows are recycled through a ViewHolder kept as the view's tag,
 * and each bind sets both the text and the dot's visibility from the entry at that position.
 */
package com.dalribex.dddz.android.service.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.service.model.SettingMessageData;
import com.dalribex.dddz.android.service.ui.BaseActivity;

import java.util.ArrayList;

public class SettingMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;// 获取LayoutInflater对象,把布局文件转换成界面文件

	private BaseActivity mcontent;
	private ArrayList<SettingMessageData> list;
	/**
	 * Reassigned on every getView call; each row's own holder stays in its tag.
	 */
	ViewHolder holder = null;

	public SettingMessageAdapter(BaseActivity content,
			ArrayList<SettingMessageData> mSettingMessageDatas) {
		super();
		this.mcontent = content;
		this.list = mSettingMessageDatas;
		this.inflater = LayoutInflater.from(content);
	}

	@Override
	public int getCount() {
		// 0 for a null or empty list, else its size.
		return (null != list && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != list && list.size() > position) ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated; reused rows read the holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_setting_message_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			holder.point_img = (ImageView)convertView.findViewById(R.id.point_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SettingMessageData systemMessageData = list.get(position);
		// A status of "0" shows the dot; any other value hides it. INVISIBLE keeps the dot's
		// space, so titles stay aligned.
		if(systemMessageData.status.equals("0")){
			holder.point_img.setVisibility(View.VISIBLE);
		}else{
			holder.point_img.setVisibility(View.INVISIBLE);
		}
		holder.textView.setText(systemMessageData.msgTitle);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView point_img;
	}

}

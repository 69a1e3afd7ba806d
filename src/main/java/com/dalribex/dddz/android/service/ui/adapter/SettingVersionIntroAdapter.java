/*
 * Lists VersionIntroData entries as adapter_setting_version_intro_item rows, each with two lines:
 * the version number and the update text, both filled into string resources. Rows are recycled
 * through a ViewHolder stored in the view's tag and are fully rebound on every getView call.
 */
package com.dalribex.dddz.android.service.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.service.model.VersionIntroData;
import com.dalribex.dddz.android.service.ui.BaseActivity;

import java.util.ArrayList;

public class SettingVersionIntroAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;// 获取LayoutInflater对象,把布局文件转换成界面文件

	private BaseActivity mcontent;
	private ArrayList<VersionIntroData> list;
	/**
	 * Scratch field overwritten on each bind; a row's lasting holder is its tag.
	 */
	ViewHolder holder = null;

	public SettingVersionIntroAdapter(BaseActivity content,
			ArrayList<VersionIntroData> mVersionIntroDatas) {
		super();
		this.mcontent = content;
		this.list = mVersionIntroDatas;
		this.inflater = LayoutInflater.from(content);
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list.
		return (null != list && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a position past the end.
		return (null != list && list.size() > position) ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and searched for its two text views; a recycled one reuses
		// the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_setting_version_intro_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			holder.textView_one = (TextView)convertView.findViewById(R.id.textView_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VersionIntroData versionIntroData = list.get(position);
		// versionNo and updContent are each passed as a format argument to a string resource, so
		// the surrounding wording comes from resources and only the values come from the record.
		holder.textView.setText(mcontent.getString(R.string.view_person_setting_version_str_value, versionIntroData.versionNo));
		holder.textView_one.setText(mcontent.getString(R.string.view_person_setting_help_value_version_update,versionIntroData.updContent));
		return convertView;
	}

	class ViewHolder {
		TextView textView,textView_one;
	}

}

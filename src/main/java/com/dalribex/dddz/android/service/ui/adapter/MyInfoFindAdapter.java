/*
 * Generic BaseAdapter for a profile list of chosen rows: subclasses give the row text and the id
 * of the delete-prompt string. getView inflates one shared layout, reuses it through a ViewHolder
 * tag, and wires the delete icon to a confirm dialog whose OK removes that element from the shared
 * list and refreshes the view.
 */
package com.dalribex.dddz.android.service.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.ui.BaseActivity;
import com.dalribex.dddz.android.service.util.CommonUtil;

import java.util.ArrayList;

/**
 * Rows of the hospitals (and departments) chosen on the profile. The list is the activity's own,
 * so a deleted row is gone from what the activity saves.
 */
public abstract class MyInfoFindAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater = null;// 获取LayoutInflater对象,把布局文件转换成界面文件

	private BaseActivity mcontent;
	private ArrayList<T> list;
	/** 删除确认提示 */
	private int deletePromptId;

	/**
	 * Package-private, so only subclasses in this package can build it.
	 */
	MyInfoFindAdapter(BaseActivity content, ArrayList<T> list, int deletePromptId) {
		super();
		this.mcontent = content;
		this.list = list;
		this.deletePromptId = deletePromptId;
		this.inflater = LayoutInflater.from(content);
	}

	/** 行文字：医院（和科室） */
	abstract String getText(T data);

	@Override
	public int getCount() {
		// A null list counts as 0 rows instead of throwing.
		return (null != list && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end, or a null list, gives null instead of throwing.
		return (null != list && list.size() > position) ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_my_info, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			holder.delete_img = (ImageView) convertView
					.findViewById(R.id.delete_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The element, not the index, is captured, so the listener removes the row's own item even
		// after earlier deletions have shifted the positions.
		final T data = list.get(position);
		holder.textView.setText(getText(data));
		// 删除：确认后从列表中移除
		holder.delete_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.commonConfirmCancleDialog(mcontent,
						mcontent.getString(deletePromptId),
						mcontent.getString(R.string.ok_value), null,
						new CommonUtil.ConfirmListener() {

							@Override
							public void onClick(View v) {
								// Removes by equals, dropping the first equal element.
								list.remove(data);
								notifyDataSetChanged();
							}
						}, null);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView delete_img;
	}

}

package com.dalribex.dddz.android.service.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.service.model.FindEscortData;
import com.dalribex.dddz.android.service.ui.BaseActivity;
import com.dalribex.dddz.android.service.util.CommonUtil;

import java.util.ArrayList;

/**
 * List adapter for the hospital rows of the escort service, which have no department. The list is
 * the activity's own, so a deleted row is gone from what the activity saves.
 */
public class MyInfoFindEscortAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;// 获取LayoutInflater对象,把布局文件转换成界面文件

	private BaseActivity mcontent;
	private ArrayList<FindEscortData> list;
	/**
	 * Reassigned on every getView call.
	 */
	ViewHolder holder = null;

	public MyInfoFindEscortAdapter(BaseActivity content,
			ArrayList<FindEscortData> mFindEscortDatas) {
		super();
		this.mcontent = content;
		this.list = mFindEscortDatas;
		this.inflater = LayoutInflater.from(content);
	}

	@Override
	public int getCount() {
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
		final FindEscortData findEscortData = list.get(position);
		holder.textView.setText(findEscortData.hospitalName);
		// 删除医院：确认后从列表中移除
		holder.delete_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.commonConfirmCancleDialog(mcontent,
						mcontent.getString(R.string.view_person_delete_hospital_one_value),
						mcontent.getString(R.string.ok_value), null,
						new CommonUtil.ConfirmListener() {

							@Override
							public void onClick(View v) {
								list.remove(findEscortData);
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

/*
 * Binds a list of OrderedData records to the rows of an AdapterView, using one
 * adapter_ordered_item layout per row. getView inflates a row only when no recycled view is
 * offered, keeps its child views in a ViewHolder stored as the view's tag, and on every call
 * rebinds all text and visibility from the record at that position. The record's type string, "1"
 * to "5", decides which of the address, needs, time, photo and quote parts are shown. Each row
 * gets two click listeners: one opens a photo dialog through the shared ImageLoader, the other
 * starts OrderedInfoActivity with the record.
 */
package com.dalribex.dddz.android.service.ui.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.image.util.ImageLoader;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.model.OrderedData;
import com.dalribex.dddz.android.service.ui.BaseActivity;
import com.dalribex.dddz.android.service.ui.OrderedInfoActivity;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.Utils;

import java.util.ArrayList;

public class OrderedAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;// 获取LayoutInflater对象,把布局文件转换成界面文件

	private BaseActivity mcontent;
	/**
	 * Stored by reference, not copied, so the caller's later changes to this list reach getCount
	 * and getView; the widget redraws only after notifyDataSetChanged is called.
	 */
	private ArrayList<OrderedData> list;
	/**
	 * Reassigned on each getView call to the holder of the row being bound, so it works as a
	 * scratch variable; each row's own holder lives in its tag.
	 */
	ViewHolder holder = null;
	/**
	 * Created once per adapter and shared by the photo listeners of every row.
	 */
	private ImageLoader imageLoader;

	public OrderedAdapter(BaseActivity context,
			ArrayList<OrderedData> list) {
		super();
		this.mcontent = context;
		this.list = list;
		imageLoader = new ImageLoader(mcontent);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Gives 0 for a null or empty list, otherwise the list size.
		return (null != list && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or the position is at or past its
		// end.
		return (null != list && list.size() > position) ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// children are looked up once; later binds read them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.adapter_ordered_item, null);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.type_tv = (TextView) convertView
					.findViewById(R.id.type_tv);
			holder.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			holder.status_tv = (TextView) convertView
					.findViewById(R.id.status_tv);
			holder.start_time_tv = (TextView) convertView
					.findViewById(R.id.start_time_tv);
			holder.select_doctor_tv = (TextView) convertView
					.findViewById(R.id.select_doctor_tv);
			holder.quote_tv = (TextView) convertView
					.findViewById(R.id.quote_tv);
			holder.quote_str_tv = (TextView) convertView
					.findViewById(R.id.quote_str_tv);
			holder.needs_tv = (TextView) convertView
					.findViewById(R.id.needs_tv);
			holder.btn_sumbit = (Button) convertView
					.findViewById(R.id.btn_sumbit);
			holder.point_img = (ImageView) convertView
					.findViewById(R.id.point_img);
			holder.doctor_ll = (LinearLayout)convertView.findViewById(R.id.doctor_ll);
			holder.start_time_ll = (LinearLayout)convertView.findViewById(R.id.start_time_ll);
			holder.photo_ll = (LinearLayout)convertView.findViewById(R.id.photo_ll);
			holder.address_ll = (LinearLayout)convertView.findViewById(R.id.address_ll);
			holder.needs_ll = (LinearLayout)convertView.findViewById(R.id.needs_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stores the position on the photo row so its click listener can find the record again
		// from the view's tag when clicked.
		holder.photo_ll.setTag(position);
		final OrderedData orderedData = list.get(position);
		holder.name_tv.setText(orderedData.userinfoName);
		holder.status_tv.setText(orderedData.statusName);
		
		// Set back to visible first because a recycled row may have been hidden by a type "5"
		// record; only the type "5" branch below hides it again.
		holder.address_ll.setVisibility(View.VISIBLE);
		
		holder.type_tv.setText(mcontent.getString(
				R.string.view_main_order_type_value, orderedData.typeName));
		
		// Type "5" shows the needs text, or the empty placeholder, and hides the address row.
		// Types "1" to "3" show hospital and department joined by two spaces. Type "4" shows the
		// plain address. Outside type "5" the needs row is hidden.
		if (!TextUtils.isEmpty(orderedData.type)) {
			if (orderedData.type.equals("5")) {
				holder.address_tv.setText(orderedData.needs);
				holder.address_ll.setVisibility(View.GONE);
				if(Utils.isEmpty(orderedData.needs)){
					holder.needs_tv.setText(mcontent.getString(R.string.view_main_order_empty_value));
				}else{
					holder.needs_tv.setText(orderedData.needs);
				}
				holder.needs_ll.setVisibility(View.VISIBLE);
			} else if (orderedData.type.equals("1")
					|| orderedData.type.equals("2")
					|| orderedData.type.equals("3")) {
				holder.address_tv
						.setText(orderedData.hospitalName
								+ "  " + orderedData.departmentName);
				holder.needs_tv.setText(mcontent.getString(R.string.view_main_order_empty_value));
				holder.needs_ll.setVisibility(View.GONE);
			} else if (orderedData.type.equals("4")) {
				holder.address_tv.setText(orderedData.address);
				holder.needs_tv.setText(mcontent.getString(R.string.view_main_order_empty_value));
				holder.needs_ll.setVisibility(View.GONE);
			}
		}
		
		// INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
		// between flagged and unflagged records.
		if (orderedData.hasUnreadMsg.equals("1")) {
			holder.point_img.setVisibility(View.VISIBLE);
		} else {
			holder.point_img.setVisibility(View.INVISIBLE);
		}
		
		// Types "3" and "4" show a start-to-end range; other types show only the start. Dashes
		// become dots, so a yyyy-MM-dd date shows as yyyy.MM.dd, then two spaces and the time. An
		// empty serverOn hides the time row in both cases.
		if (orderedData.type != null && (orderedData.type.equals("4") || orderedData.type.equals("3"))) {
			if (TextUtils.isEmpty(orderedData.serverOn)) {
				holder.start_time_ll.setVisibility(View.GONE);
			} else {
				holder.start_time_ll.setVisibility(View.VISIBLE);
				holder.start_time_tv.setText(mcontent
						.getString(R.string.view_main_orders_start_time_value,
								orderedData.serverOn.replaceAll("-", ".")
										+ "  " + orderedData.serverTime + " - "
										+ orderedData.serverEndOn.replaceAll("-", ".")  + "  " + orderedData.serverEndTime));
			}
		} else {
			if (TextUtils.isEmpty(orderedData.serverOn)) {
				holder.start_time_ll.setVisibility(View.GONE);
			} else {
				holder.start_time_ll.setVisibility(View.VISIBLE);
				holder.start_time_tv.setText(mcontent
						.getString(R.string.view_main_orders_start_time_value,
								orderedData.serverOn.replaceAll("-", ".") + "  " + orderedData.serverTime));
			}
		}

		// The photo row is shown only for type "5" records that have a medicine photo path; all
		// other types hide it.
		if(orderedData.type != null && orderedData.type.equals("5")){
			if(!Utils.isEmpty(orderedData.medicinePhotoUrl)){
				holder.photo_ll.setVisibility(View.VISIBLE);
			}else{
				holder.photo_ll.setVisibility(View.GONE);
			}
		}else{
			holder.photo_ll.setVisibility(View.GONE);
		}
		
		// With no expert the doctor row is hidden, but its text is still set to the placeholder,
		// so a recycled row does not keep the previous expert's name.
		if (TextUtils.isEmpty(orderedData.expert)) {
			holder.doctor_ll.setVisibility(View.GONE);
			holder.select_doctor_tv.setText(mcontent.getString(
					R.string.view_main_orders_select_doctor_value,
					mcontent.getString(R.string.view_main_order_empty_value)));
		} else {
			holder.doctor_ll.setVisibility(View.VISIBLE);
			holder.select_doctor_tv.setText(mcontent.getString(
					R.string.view_main_orders_select_doctor_value,
					orderedData.expert));
		}
		
		// The constant-first equals also handles a null type. Such a record goes to the else
		// branch and shows the quoted price, as types "2", "3" and "4" do.
		if ("5".equals(orderedData.type) || "1".equals(orderedData.type)) {
			holder.quote_tv.setVisibility(View.GONE);
			holder.quote_str_tv.setVisibility(View.GONE);
		}else{
			holder.quote_tv.setVisibility(View.VISIBLE);
			holder.quote_str_tv.setVisibility(View.VISIBLE);
			holder.quote_tv.setText(mcontent.getString(
					R.string.view_main_orders_money_value,
					orderedData.quotedPrice));
		}
		
		// Replaces the listener from the row's earlier bind. The full URL is BaseService.baseUrl
		// plus the stored path, and the bare path is passed with it. A default drawable is given
		// for the dialog's image.
		holder.photo_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog dialog = CommonUtil.commonPictureDialog(mcontent);
				final ImageView img = (ImageView)dialog.findViewById(R.id.img);
				imageLoader.setImageViewBitmap(BaseService.baseUrl + list.get((Integer)v.getTag()).medicinePhotoUrl
						, list.get((Integer)v.getTag()).medicinePhotoUrl, img, R.drawable.img_doctor_default, true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		
		// Captures the record from this bind, and each rebind replaces the listener, so a click
		// opens the row's current record. Passing it through putExtra requires OrderedData to be
		// Serializable or Parcelable.
		holder.btn_sumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontent, OrderedInfoActivity.class);
				intent.putExtra("my_ordered_info_value", orderedData);
				mcontent.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		TextView name_tv,type_tv,address_tv,status_tv,start_time_tv,select_doctor_tv,quote_tv,quote_str_tv,needs_tv;
		Button btn_sumbit;
		ImageView point_img;
		LinearLayout doctor_ll,start_time_ll,photo_ll,address_ll,needs_ll;
	}

}

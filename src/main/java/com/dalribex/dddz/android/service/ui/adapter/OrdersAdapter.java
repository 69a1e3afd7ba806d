/*
 * Binds a list of order records to reusable list rows and wires each row's buttons to playback,
 * photo, detail-page and order-accept actions. getView inflates or recycles a row through
 * ViewHolder and shows or hides sections by the record's type string. Voice needs are cached as
 * orderId.mp3 in the message directory; a missing file is downloaded on the thread pool and then
 * played through mHandler on that handler's thread. Accepting an order calls
 * OrderPresenter.receiveOrderPresenter with the token, order id and a price (empty or quoted); on
 * success the row is removed from the shared list and MainRightView is moved to its second page.
 * The fields holder, audioPath, animationDrawable and waittingDialog are one per adapter and
 * shared by all rows.
 */
package com.dalribex.dddz.android.service.ui.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.image.util.ImageLoader;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.OrderPresenter;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.model.OrdersData;
import com.dalribex.dddz.android.service.service.model.ReceiveRes;
import com.dalribex.dddz.android.service.service.util.SoapUtil;
import com.dalribex.dddz.android.service.threadpool.LoadNetThreadPool;
import com.dalribex.dddz.android.service.ui.BaseActivity;
import com.dalribex.dddz.android.service.ui.DetailUrlActivity;
import com.dalribex.dddz.android.service.ui.LoginActivity;
import com.dalribex.dddz.android.service.ui.MainRightView;
import com.dalribex.dddz.android.service.ui.PersonFirstActivity;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.PlayerControl;
import com.dalribex.dddz.android.service.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class OrdersAdapter extends BaseAdapter{

	/**
	 * Prefix for voice downloads, medicine photos and every detail page opened below.
	 */
	private static final String BASE_HTTP_URL = BaseService.HOST + "/app";

	private BaseActivity mcontent;
	private ArrayList<OrdersData> list;
	private LayoutInflater inflater = null;
	private MainRightView mainRightView;
	/**
	 * Reassigned on every getView call, so it only points at the row being bound right now; the
	 * click listeners find their row through position tags, not through this field.
	 */
	ViewHolder holder=null;
	/**
	 * Written by a voice click and read later by playerAudio, so each click overwrites it and the
	 * latest click decides which file is prepared.
	 */
	private String audioPath = "";
	private Dialog waittingDialog;  //转圈的Dialog
	private ImageLoader imageLoader;
	/**
	 * Set by mHandler when a play message arrives; stopped and cleared in the completion callback.
	 */
	private AnimationDrawable animationDrawable;  //语音播放动画
	/**
	 * The list is held by reference, and the accept callbacks remove items from it, so the
	 * caller's list shrinks too.
	 */
	public OrdersAdapter(BaseActivity context,ArrayList<OrdersData> list,MainRightView mainRightView){
		this.mcontent = context;
		this.list = list;
		this.mainRightView = mainRightView;
		imageLoader = new ImageLoader(mcontent);
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// Returns 0 both for a null list and for an empty one.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or for a position at or past the end.
		return list != null && list.size() > position ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids of later rows shift down by one whenever an item
		// is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh row runs findViewById; the holder is stored as the tag and read back for
		// recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView= inflater.inflate(R.layout.adapter_orders_item, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.start_time_tv = (TextView) convertView.findViewById(R.id.start_time_tv);
			holder.note_tv = (TextView) convertView.findViewById(R.id.note_tv);
			holder.select_doctor_tv = (TextView) convertView.findViewById(R.id.select_doctor_tv);
			holder.voice_time_tv = (TextView) convertView.findViewById(R.id.voice_time_tv);
			holder.quote_tv = (TextView) convertView.findViewById(R.id.quote_tv);
			holder.service_type_tv = (TextView) convertView.findViewById(R.id.service_type_tv);
			holder.needs_tv = (TextView) convertView.findViewById(R.id.needs_tv);
			holder.quote_str_tv = (TextView) convertView.findViewById(R.id.quote_str_tv);
			
			holder.btn_sumbit = (Button) convertView.findViewById(R.id.btn_sumbit);
			holder.btn_detail = (Button) convertView.findViewById(R.id.btn_detail);
			
			holder.vedio_img = (ImageView) convertView.findViewById(R.id.vedio_img);
			
			holder.voice_ll = (LinearLayout) convertView.findViewById(R.id.voice_ll);
			holder.voice_linearLayout = (LinearLayout) convertView.findViewById(R.id.voice_linearLayout);
			holder.service_ll = (LinearLayout) convertView.findViewById(R.id.service_ll);
			holder.doctor_ll = (LinearLayout) convertView.findViewById(R.id.doctor_ll);
			holder.address_ll = (LinearLayout) convertView.findViewById(R.id.address_ll);
			holder.photo_ll = (LinearLayout) convertView.findViewById(R.id.photo_ll);
			holder.start_time_ll = (LinearLayout) convertView.findViewById(R.id.start_time_ll);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position tags let the shared listeners look up the clicked row's record in list at
		// click time; a recycled view gets its new position here.
		holder.btn_sumbit.setTag(position);
		holder.photo_ll.setTag(position);
		holder.btn_detail.setTag(position);
		// Captured as final by the voice and accept listeners; the success branch removes this
		// exact object from list.
		final OrdersData ordersData = list.get(position);
		holder.name_tv.setText(ordersData.userName);
		holder.type_tv.setText(ordersData.typeName);
		// 先显示是search,只有调用药品代购时，隐藏
		holder.address_ll.setVisibility(View.VISIBLE);
		
		if(Utils.isEmpty(ordersData.remarks)){
			holder.note_tv.setText(mcontent.getString(R.string.view_main_order_empty_value));
		}else{
			holder.note_tv.setText(ordersData.remarks);
		}
		
		// Only the combination type "1" with serverType "0" hides the detail button; every other
		// pair, including missing values, shows it.
		if ((!Utils.isEmpty(ordersData.type) && ordersData.type.equals("1"))
				&& (!Utils.isEmpty(ordersData.serverType) && ordersData.serverType.equals("0"))) {
			holder.btn_detail.setVisibility(View.GONE);
		}else{
			holder.btn_detail.setVisibility(View.VISIBLE);
		}
		
		// The service label prefers serverTypeName, falls back to typeName when type is set, and
		// hides the row when both serverTypeName and type are empty. Example: empty serverTypeName
		// with type "3" shows typeName.
		if(Utils.isEmpty(ordersData.serverTypeName)){
			if(Utils.isEmpty(ordersData.type)){
				holder.service_ll.setVisibility(View.GONE);
			}else{
				holder.service_ll.setVisibility(View.VISIBLE);
				holder.service_type_tv.setText(mcontent.getString(R.string.view_main_orders_service_type_value, ordersData.typeName));
			}
		}else{
			holder.service_ll.setVisibility(View.VISIBLE);
			holder.service_type_tv.setText(mcontent.getString(R.string.view_main_orders_service_type_value, ordersData.serverTypeName));
		}
		if(ordersData.type!=null&&(ordersData.type.equals("4")||ordersData.type.equals("3"))){//护工，家庭护理：显示起止时间
			if(!TextUtils.isEmpty(ordersData.serverOn)){
				holder.start_time_ll.setVisibility(View.VISIBLE);
				// Start and end are joined as "day  time - endDay  endTime", and every '-' inside
				// serverOn and serverEndOn is replaced by '.'.
				holder.start_time_tv.setText(mcontent.getString(R.string.view_main_orders_start_time_value, ordersData.serverOn.replaceAll("-", ".")+"  "+ordersData.serverTime+" - "+ordersData.serverEndOn.replaceAll("-", ".")+"  "+ordersData.serverEndTime));
			}else{
				holder.start_time_ll.setVisibility(View.GONE);
			}
		}else{
			// All other types show only the start day and time, and the row is hidden when
			// serverOn is empty.
			if(!TextUtils.isEmpty(ordersData.serverOn)){
				holder.start_time_ll.setVisibility(View.VISIBLE);
				holder.start_time_tv.setText(mcontent.getString(R.string.view_main_orders_start_time_value, ordersData.serverOn.replaceAll("-", ".")+"  "+ordersData.serverTime));
			}else{
				holder.start_time_ll.setVisibility(View.GONE);
			}
		}
		// Type "5" puts needs into address_tv yet hides the address row, types "1" to "3" show
		// hospital and department, and type "4" shows the street address.
		if(!TextUtils.isEmpty(ordersData.type)){
			if(ordersData.type.equals("5")){
				holder.address_tv.setText(ordersData.needs);
				holder.address_ll.setVisibility(View.GONE);
			}else if (ordersData.type.equals("1") || ordersData.type.equals("2") || ordersData.type.equals("3") ) {
				holder.address_tv.setText(ordersData.hospitalName+"  "+ordersData.departmentName);
			}else if (ordersData.type.equals("4") ) {
				holder.address_tv.setText(ordersData.address);
			}
		}
		// The photo row appears only for type "5" records that carry a medicinePhotoUrl.
		if(ordersData.type!=null&&ordersData.type.equals("5")){
			if(!Utils.isEmpty(ordersData.medicinePhotoUrl)){
				holder.photo_ll.setVisibility(View.VISIBLE);
			}else{
				holder.photo_ll.setVisibility(View.GONE);
			}
		}else{
			holder.photo_ll.setVisibility(View.GONE);
		}
		holder.time_tv.setText(ordersData.createdOn);
		// 文字需求显示文本，否则显示语音
		if(ordersData.needsType!=null&&ordersData.needsType.equals("1")){
			holder.voice_ll.setVisibility(View.GONE);
			holder.needs_tv.setVisibility(View.VISIBLE);
			if (Utils.isEmpty(ordersData.needs)) {
				holder.needs_tv.setText(mcontent.getString(R.string.view_main_order_empty_value));
			}else {
				holder.needs_tv.setText(ordersData.needs);
			}
		}else{
			// In voice mode, needs holds the server path of the recording: it goes on vedio_img's
			// tag, and the order id goes on the clickable layout's tag.
			holder.voice_ll.setVisibility(View.VISIBLE);
			holder.needs_tv.setVisibility(View.GONE);
			holder.vedio_img.setTag(ordersData.needs);
			holder.voice_linearLayout.setTag(ordersData.orderId);
			holder.voice_linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The local file is named after the order id, for example orderId "42" gives
					// <message dir>/42.mp3.
					audioPath = Utils.getInstance().getMsgFileDir()+File.separator+v.getTag().toString()+".mp3";	//正式路径
					if(!TextUtils.isEmpty(audioPath)){
						File file = new File(audioPath);
						if(!file.exists()){
							Toast.makeText(mcontent, mcontent.getString(R.string.view_main_right_order_video_value), Toast.LENGTH_SHORT).show();
							// The download runs on the pool thread, and playerAudio sits in
							// finally so playback is still attempted if downFile throws. That call
							// is posted to mHandler, so playerAudio runs on the UI thread, and only
							// once the download has ended.
							LoadNetThreadPool.getInstance().addTask(new Runnable() {
								@Override
								public void run() {
									try {
										// The URL suffix is read from child 0's tag, so vedio_img
										// must be the first child of voice_linearLayout; the
										// second argument is the same "/<orderId>.mp3" name the
										// existence check used, without the directory.
										Utils.getInstance().downFile(BASE_HTTP_URL+((ViewGroup)v).getChildAt(0).getTag().toString(), 
												File.separator+v.getTag().toString()+".mp3");
									} finally {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												playerAudio(v);
											}
										});
									}
								}
							});
							// Returning here keeps playback from starting before the file exists;
							// the posted runnable plays it once the download ends.
							return;
						}
					}
					// A file already on disk is played at once without any download.
					playerAudio(v);
				}
			});
		}
		// An empty expert hides the doctor row, but its text is still set to the empty
		// placeholder.
		if(TextUtils.isEmpty(ordersData.expert)){
			holder.doctor_ll.setVisibility(View.GONE);
			holder.select_doctor_tv.setText(mcontent.getString(R.string.view_main_orders_select_doctor_value, mcontent.getString(R.string.view_main_order_empty_value)));
		}else{
			holder.doctor_ll.setVisibility(View.VISIBLE);
			holder.select_doctor_tv.setText(mcontent.getString(R.string.view_main_orders_select_doctor_value, ordersData.expert));
		}
		
		if(TextUtils.isEmpty(ordersData.timeLong)){
			// Voice length is shown in seconds with a '' suffix, for example timeLong "15" shows
			// 15''.
			holder.voice_time_tv.setText("0''");
		}else{
			holder.voice_time_tv.setText(ordersData.timeLong+"''");
		}
		holder.photo_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Opens a picture dialog and loads BASE_HTTP_URL plus the record's photo path
				 // into its img view, with the relative path as the loader's second argument and
				 // the default doctor drawable as fallback.
				 Dialog dialog = CommonUtil.commonPictureDialog(mcontent);
				 ImageView img = (ImageView) dialog.findViewById(R.id.img);
				 imageLoader.setImageViewBitmap(BASE_HTTP_URL+list.get((Integer) v.getTag()).medicinePhotoUrl, 
						 list.get((Integer) v.getTag()).medicinePhotoUrl, img, R.drawable.img_doctor_default, true);
				 dialog.setCanceledOnTouchOutside(true);
				 dialog.show();
			}
		});
		
		holder.btn_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each type maps to one fixed detail page. Type "1" also needs serverType "3", "1"
				// or "4" and uses serverTypeName as the title, while types "2" to "5" use
				// typeName; any other combination opens nothing.
				OrdersData temp = list.get((Integer) v.getTag());
				if(!Utils.isEmpty(temp.type)){
					if(temp.type.equals("1")){
						if(!Utils.isEmpty(temp.serverType)){
							if (temp.serverType.equals("3")) {
								Intent intent = new Intent(mcontent, DetailUrlActivity.class);
								intent.putExtra("Url", BASE_HTTP_URL+"/page/server-detail-page/attendant/bunk.jsp");
								intent.putExtra("title", temp.serverTypeName);
								mcontent.startActivity(intent);
							} else if (temp.serverType.equals("1")) {
								Intent intent = new Intent(mcontent, DetailUrlActivity.class);
								intent.putExtra("Url", BASE_HTTP_URL+"/page/server-detail-page/attendant/help-register.jsp");
								intent.putExtra("title", temp.serverTypeName);
								mcontent.startActivity(intent);
							} else if (temp.serverType.equals("4")) {
								Intent intent = new Intent(mcontent, DetailUrlActivity.class);
								intent.putExtra("Url", BASE_HTTP_URL+"/page/server-detail-page/attendant/surgery-doctor.jsp");
								intent.putExtra("title", temp.serverTypeName);
								mcontent.startActivity(intent);
							}
						}
					}else if(temp.type.equals("2")){
						Intent intent = new Intent(mcontent, DetailUrlActivity.class);
						intent.putExtra("Url", BASE_HTTP_URL+"/page/server-detail-page/attendant/find-pz.jsp");
						intent.putExtra("title", temp.typeName);
						mcontent.startActivity(intent);
					}else if(temp.type.equals("3")){
						Intent intent = new Intent(mcontent, DetailUrlActivity.class);
						intent.putExtra("Url", BASE_HTTP_URL+"/page/server-detail-page/attendant/find-nursing-worker.jsp");
						intent.putExtra("title", temp.typeName);
						mcontent.startActivity(intent);
					}else if(temp.type.equals("4")){
						Intent intent = new Intent(mcontent, DetailUrlActivity.class);
						intent.putExtra("Url", BASE_HTTP_URL+"/page/server-detail-page/attendant/find-home-nursing.jsp");
						intent.putExtra("title", temp.typeName);
						mcontent.startActivity(intent);
					}else if(temp.type.equals("5")){
						Intent intent = new Intent(mcontent, DetailUrlActivity.class);
						intent.putExtra("Url", BASE_HTTP_URL+"/page/server-detail-page/attendant/find-medicine.jsp");
						intent.putExtra("title", temp.typeName);
						mcontent.startActivity(intent);
					}
				}
			}
		});
		
		holder.btn_sumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Without a stored token the user is sent to login through the static
				// BaseActivity.mActivity rather than this adapter's context.
				if(TextUtils.isEmpty(SessionManager.getInstance(BaseActivity.mActivity).loadToken())){
					Intent intent_login = new Intent(BaseActivity.mActivity, LoginActivity.class);
					BaseActivity.mActivity.startActivity(intent_login);
				}else{
					OrdersData temp = list.get((Integer) v.getTag());
					// Types "5" and "1" are accepted after a plain confirmation with an empty
					// price. Every other type, or none, needs a quote.
					if("5".equals(temp.type)||"1".equals(temp.type)){
						// A plain confirmation dialog; confirming sends the request with an empty
						// price string as its last argument.
						CommonUtil.commonContentDialog(mcontent, new CommonUtil.ConfirmListener() {
							@Override
							public void onClick(View v) {
								// Cancelling the waiting dialog calls SoapUtil's dissConnect,
								// which drops the pending request.
								showWaittingDialog();
								OrderPresenter.receiveOrderPresenter(new BasePresenter.ILoadDataUIRunnadle() {
									@Override
									public void onPostRun(Object... objects) {
										dissWaittingDialog();
										// A ReceiveRes is acted on first by status, then by
										// errCode; any other first result is treated as a network
										// error.
										if(objects[0] instanceof ReceiveRes){
											ReceiveRes receiveRes = (ReceiveRes) objects[0];
											Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
											if(receiveRes.status == 1){
												list.remove(ordersData);
												notifyDataSetChanged();
												if(mainRightView!=null){
													// Example: offset 10 and bmpW 100 give one = 10*3 +
													// 100 = 130, which is passed to the tab indicator
													// animation.
													int one = mainRightView.offset * 3 + mainRightView.bmpW;// 页卡1 -> 页卡2 偏移量
													mainRightView.viewpager.setCurrentItem(1);
													mainRightView.currIndex = 1;
													// The static index_view is set as well as the
													// instance currIndex, so code that reads either
													// value sees page 1.
													MainRightView.index_view = 1;
													mainRightView.animation(one, mainRightView.currIndex);
													mainRightView.centerTextColor();
												}
											}else if(receiveRes.errCode == 10013){
												// Error code 10013 opens PersonFirstActivity without
												// clearing anything.
												Intent intent = new Intent(mcontent, PersonFirstActivity.class);
												mcontent.startActivity(intent);
											}else if(receiveRes.errCode == 2000||receiveRes.errCode == 1000){
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
												// Codes 2000 and 1000 clear the saved token before
												// opening login, so the next accept attempt also
												// goes to login.
												SessionManager.getInstance(mcontent).saveToken("");
												Intent intent = new Intent(mcontent, LoginActivity.class);
												mcontent.startActivity(intent);
											}else if(receiveRes.errCode == 10011 || receiveRes.errCode == 10012){
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
												// Codes 10011 and 10012 drop the order matched by
												// orderId; the return stops after the first match.
												for(int i=0;i<list.size();i++){
													OrdersData temp = list.get(i);
													if(temp.orderId.equals(ordersData.orderId)){
														list.remove(i);
														notifyDataSetChanged();
														return ;
													}
												}
											}else if(receiveRes.errCode == 10016 || receiveRes.errCode == 10004){
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
											}else if(receiveRes.errCode == 10017){
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
												Intent intent = new Intent(mcontent, PersonFirstActivity.class);
												mcontent.startActivity(intent);
											}else{
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
											}
										}else{
											// No reply: the request failed.
											mcontent.dispatchErrorNetWorkView();
										}
									}
									@Override
									public boolean onPreRun() {
										// Both callbacks are passed to the presenter as they
										// stand: onPreRun returns false and onFailUI does nothing.
										return false;
									}
									@Override
									public void onFailUI(Object... objects) {
										
									}
								}, SessionManager.getInstance(mcontent).loadToken(),ordersData.orderId,"");
							}
						});
					}else{
						// The dialog shows the expected range as two money strings joined by '-',
						// built from minPrice and maxPrice.
						CommonUtil.commonReplyDialog(mcontent,null, 
								mcontent.getString(R.string.view_main_orders_money_value, ordersData.minPrice)+"-"+
								mcontent.getString(R.string.view_main_orders_money_value, ordersData.maxPrice)
								, new CommonUtil.ConfirmReplyResultListener() {
							@Override
							public void onReplyClick(String quotedPrice) {
								// A quote must be non-empty and not a lone '.', non-zero and no more than
								// 100000000*10.0f, which is 1.0E9. The text is passed unchanged as
								// the price.
								if(TextUtils.isEmpty(quotedPrice) || quotedPrice.equals(".")){
									Toast.makeText(mcontent, mcontent.getString(R.string.dialog_quote_empty_one_value), Toast.LENGTH_SHORT).show();
								}else if(!TextUtils.isEmpty(quotedPrice)&& Float.parseFloat(quotedPrice)==0f){
									Toast.makeText(mcontent, mcontent.getString(R.string.dialog_quote_empty_value), Toast.LENGTH_SHORT).show();
								}else if(!TextUtils.isEmpty(quotedPrice)&&Float.parseFloat(quotedPrice)> 100000000*10.0f){
									Toast.makeText(mcontent, mcontent.getString(R.string.dialog_quote_error_value), Toast.LENGTH_SHORT).show();
								}else{
									showWaittingDialog();
									// Same request and reply handling as the confirmation path,
									// except that the typed quote is sent as the price.
									OrderPresenter.receiveOrderPresenter(new BasePresenter.ILoadDataUIRunnadle() {
										@Override
										public void onPostRun(Object... objects) {
											dissWaittingDialog();
											if(objects[0] instanceof ReceiveRes){
												ReceiveRes receiveRes = (ReceiveRes) objects[0];
												Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
												if(receiveRes.status == 1){
													list.remove(ordersData);
													notifyDataSetChanged();
													if(mainRightView!=null){
														// Same tab switch as in the confirmation path: page
														// index 1 with an offset of offset*3 + bmpW.
														int one = mainRightView.offset * 3 + mainRightView.bmpW;// 页卡1 -> 页卡2 偏移量
														mainRightView.viewpager.setCurrentItem(1);
														mainRightView.currIndex = 1;
														MainRightView.index_view = 1;
														mainRightView.animation(one, mainRightView.currIndex);
														mainRightView.centerTextColor();
													}
												}else if(receiveRes.errCode == 10013){
													Intent intent = new Intent(mcontent, PersonFirstActivity.class);
													mcontent.startActivity(intent);
												}else if(receiveRes.errCode == 2000||receiveRes.errCode == 1000){
													Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
													SessionManager.getInstance(mcontent).saveToken("");
													Intent intent = new Intent(mcontent, LoginActivity.class);
													mcontent.startActivity(intent);
												}else if(receiveRes.errCode == 10011 || receiveRes.errCode == 10012){
													Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
													// As above, only the first record whose orderId
													// matches is removed.
													for(int i=0;i<list.size();i++){
														OrdersData temp = list.get(i);
														if(temp.orderId.equals(ordersData.orderId)){
															list.remove(i);
															notifyDataSetChanged();
															return ;
														}
													}
												}else if(receiveRes.errCode == 10016 || receiveRes.errCode == 10004){
													Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
												}else if(receiveRes.errCode == 10017){
													Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
													Intent intent = new Intent(mcontent, PersonFirstActivity.class);
													mcontent.startActivity(intent);
												}else{
													Toast.makeText(mcontent, receiveRes.message, Toast.LENGTH_SHORT).show();
												}
											}else{
												mcontent.dispatchErrorNetWorkView();
											}
										}
										@Override
										public boolean onPreRun() {
											return false;
										}
										@Override
										public void onFailUI(Object... objects) {
											
										}
									}, SessionManager.getInstance(mcontent).loadToken(),ordersData.orderId,quotedPrice);
								}
							}
						},null);
					}
				}
				
			}
		});
		return convertView;
	}
	
	
	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that creates the
	 * adapter. what 0 swaps in the animated drawable and starts it; any other value restores the
	 * static voice icon on the ImageView carried in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg){
			if(msg.what == 0 ){
				((ImageView)msg.obj).setImageResource(R.drawable.vedio_animation);
				animationDrawable = (AnimationDrawable) ((ImageView)msg.obj).getDrawable();  
				animationDrawable.start();
			}else{
				((ImageView)msg.obj).setImageResource(R.drawable.order_icon_voice_three);
			}
		}
	};
	/**
	 * Resets the shared player when it is playing or initialised, starts the row's animation
	 * through mHandler, registers a completion callback that restores the icon and stops the
	 * animation, then prepares audioPath.
	 */
	public void playerAudio(final View v) {
		if(PlayerControl.getInstance(mcontent).isAlreadyPlaying() 
				|| PlayerControl.getInstance(mcontent).isInit()){//if(已经开始||播放是否可以播放)
			PlayerControl.getInstance(mcontent).reset();
		}
		((ViewGroup)v).getChildAt(0).setBackgroundResource(0);
		Message msg = new Message();
		msg.what = 0;
		msg.obj = ((ViewGroup)v).getChildAt(0);
		mHandler.sendMessage(msg);
		// The listener is set on the shared PlayerControl instance, so each call replaces the
		// previous row's callback.
		PlayerControl.getInstance(mcontent).setOnPlayCompletion(new PlayerControl.OnPlayCompletion() {
			@Override
			public void onPlayCompletion() {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ((ViewGroup)v).getChildAt(0);
				mHandler.sendMessage(msg);
				if(animationDrawable!=null){
					animationDrawable.stop();
					animationDrawable = null;
				}
			}
		});
		// Without braces this if guards only the try block, so prepared runs only when audioPath
		// is set; an IllegalStateException from it is swallowed.
		if(!TextUtils.isEmpty(audioPath))
		try {
			PlayerControl.getInstance(mcontent).prepared(audioPath);
		} catch (IllegalStateException e) {
		}
	}
	
	
	
	/**
	 * Builds a new dialog on every call and replaces the field, so dissWaittingDialog can only
	 * dismiss the most recent one.
	 */
	public  void showWaittingDialog() { //显示转圈
		waittingDialog = CommonUtil.commonAnimDialog(mcontent);
		waittingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SoapUtil.getInstance().dissConnect();
			}
		});
		if (null != waittingDialog && !waittingDialog.isShowing()) {
			waittingDialog.show();
		}
	}
	
	/**
	 * Does nothing when no dialog was created or the current one is already hidden.
	 */
	public void dissWaittingDialog() { //取消Dialog
		if (null != waittingDialog && waittingDialog.isShowing()) {
			waittingDialog.dismiss();
		}
	}
	
	/**
	 * One instance per inflated row, kept as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView name_tv,type_tv,time_tv,note_tv;//订单推送用户姓名,订单推送业务类型,订单创建时间,备注
		TextView address_tv,select_doctor_tv,voice_time_tv,quote_tv;//订单推送用户地址,订单选择医生,订单语音时长
		TextView service_type_tv,needs_tv,quote_str_tv,start_time_tv;//订单服务类型
		Button btn_sumbit,btn_detail;//订单提交
		LinearLayout voice_ll,voice_linearLayout,service_ll,doctor_ll,address_ll,photo_ll,start_time_ll;
		ImageView vedio_img;
	}
}

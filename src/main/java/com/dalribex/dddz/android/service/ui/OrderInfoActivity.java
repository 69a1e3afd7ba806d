/*
 * Shows one order's details and lets the user act on it: end the order, agree to or refuse a
 * refund, call the customer or the service line, view a medicine photo and play a voice note.
 * onCreate takes an OrderingData from the launch extras, fills the fields that do not depend on
 * status, registers two receivers and then calls loadData for the status-dependent rows and
 * buttons. Status pushes arrive by broadcast, update orderingData in place and rerun loadData, and
 * every status change made here is rebroadcast as my_ordering_status_value. The customer picture
 * and the voice file are fetched on LoadNetThreadPool and handed back to the main thread through a
 * package-limited broadcast or mHandler.
 */
package com.dalribex.dddz.android.service.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.image.util.ImageLoader;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.OrderPresenter;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.model.DataRes;
import com.dalribex.dddz.android.service.service.model.OrderingData;
import com.dalribex.dddz.android.service.threadpool.LoadNetThreadPool;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.PlayerControl;
import com.dalribex.dddz.android.service.util.Utils;
import com.dalribex.dddz.android.service.widget.CustomImageView;

import java.io.File;
import java.io.IOException;

/**
 * 订单信息
 * 
 */
public class OrderInfoActivity extends BaseActivity implements INetAsyncTask {
	/**
	 * Static flag set true in onCreate and false in onDestroy, so other code can check whether
	 * this screen currently exists.
	 */
	public static boolean isOrderInfoActivity = false;
	private View view;
	private View head_right_view;
	private TextView right_tv;

	private TextView status_tv;
	private CustomImageView user_pic_img;
	private TextView user_name_tv;
	private TextView sn_tv;
	private TextView type_tv;
	private TextView hospital_tv;
	private TextView service_on_tv;
	private TextView create_on_tv;
	// 备注
	private TextView remark_tv;
	// 语音时间
	private TextView time_voice_tv;
	private TextView quote_str_tv;
	private TextView quote_tv;
	private TextView refund_tv;
	private TextView tel_tv;
	private TextView needs_tv;
	private TextView doctor_tv;
	// 时间
	private LinearLayout create_on_ll;
	private LinearLayout voice_ll;
	private LinearLayout voice_linearLayout;
	private LinearLayout tel_ll;
	private LinearLayout refund_ll;
	private LinearLayout str_ll;
	private LinearLayout refuse_ll;
	private LinearLayout quote_ll;
	private LinearLayout hospital_ll;
	private LinearLayout doctor_ll;
	private LinearLayout photo_ll;
	// 预约上门时间
	private LinearLayout service_on_ll;
	private ImageView voice_img;
	private ImageView line_img;
	private Button btn_tel;
	private Button btn_sumbit;
	private Button btn_agree;
	private Button btn_refuse;
	/**
	 * Customer picture: assigned on the pool thread in start() after a download, or read from the
	 * SD card cache by the picture receiver, and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	/**
	 * The order shown, taken from the launch extras; loadData and the click handlers read it
	 * directly, and the status receiver updates its status and statusName in place.
	 */
	private OrderingData orderingData;
	private BroadcastReceiver mBroadcastReceiver;
	private BroadcastReceiver mBroadcastReceiver_status = null;
	private boolean isStop;
	private ImageLoader imageLoader;
	/**
	 * Local path of the order's voice file, set on each voice click to the message file dir plus
	 * orderId plus .mp3 and read by palyerAudio.
	 */
	private String audioPath;
	/**
	 * Animation started on voice_img when playback begins; the completion callback stops it and
	 * sets this back to null.
	 */
	private AnimationDrawable animationDrawable;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Inflates the body and the header's right-hand view and binds the widgets; onCreate uses
		// head_right_view and these widgets after super.onCreate, so they have to be bound here.
		view = getLayoutInflater().inflate(R.layout.activity_ordering_info,
				null);
		head_right_view = getLayoutInflater().inflate(
				R.layout.header_right_order_view, null);
		status_tv = (TextView) view.findViewById(R.id.status_tv);
		user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
		sn_tv = (TextView) view.findViewById(R.id.sn_tv);
		type_tv = (TextView) view.findViewById(R.id.type_tv);
		hospital_tv = (TextView) view.findViewById(R.id.hospital_tv);
		service_on_tv = (TextView) view.findViewById(R.id.service_on_tv);
		create_on_tv = (TextView) view.findViewById(R.id.create_on_tv);
		remark_tv = (TextView) view.findViewById(R.id.remark_tv);
		time_voice_tv = (TextView) view.findViewById(R.id.time_voice_tv);
		quote_str_tv = (TextView) view.findViewById(R.id.quote_str_tv);
		quote_tv = (TextView) view.findViewById(R.id.quote_tv);
		refund_tv = (TextView) view.findViewById(R.id.refund_tv);
		tel_tv = (TextView) view.findViewById(R.id.tel_tv);
		needs_tv = (TextView) view.findViewById(R.id.needs_tv);
		doctor_tv = (TextView) view.findViewById(R.id.doctor_tv);

		create_on_ll = (LinearLayout) view.findViewById(R.id.create_on_ll);
		voice_ll = (LinearLayout) view.findViewById(R.id.voice_ll);
		voice_linearLayout = (LinearLayout) view
				.findViewById(R.id.voice_linearLayout);
		tel_ll = (LinearLayout) view.findViewById(R.id.tel_ll);
		refund_ll = (LinearLayout) view.findViewById(R.id.refund_ll);
		str_ll = (LinearLayout) view.findViewById(R.id.str_ll);
		refuse_ll = (LinearLayout) view.findViewById(R.id.refuse_ll);
		quote_ll = (LinearLayout) view.findViewById(R.id.quote_ll);
		hospital_ll = (LinearLayout) view.findViewById(R.id.hospital_ll);
		doctor_ll = (LinearLayout) view.findViewById(R.id.doctor_ll);
		photo_ll = (LinearLayout) view.findViewById(R.id.photo_ll);
		service_on_ll = (LinearLayout) view.findViewById(R.id.service_on_ll);
		user_pic_img = (CustomImageView) view.findViewById(R.id.user_pic_img);
		voice_img = (ImageView) view.findViewById(R.id.voice_img);
		line_img = (ImageView) view.findViewById(R.id.line_img);
		btn_tel = (Button) view.findViewById(R.id.btn_tel);
		btn_sumbit = (Button) view.findViewById(R.id.btn_sumbit);

		btn_agree = (Button) view.findViewById(R.id.btn_agree);
		btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
		// All of these share the listener ol, which dispatches on the clicked view id.
		btn_tel.setOnClickListener(ol);
		btn_sumbit.setOnClickListener(ol);
		voice_linearLayout.setOnClickListener(ol);
		tel_ll.setOnClickListener(ol);
		btn_agree.setOnClickListener(ol);
		btn_refuse.setOnClickListener(ol);
		tel_tv.setOnClickListener(ol);
		photo_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog dialog = CommonUtil.commonPictureDialog(OrderInfoActivity.this);
				ImageView img = (ImageView) dialog.findViewById(R.id.img);
				 // The full URL is the server base URL plus the order's relative medicinePhotoUrl;
				 // the relative path is passed as well, with a default drawable for the dialog
				 // image.
				 String url = BaseService.baseUrl + orderingData.medicinePhotoUrl;
		            imageLoader.setImageViewBitmap(url, orderingData.medicinePhotoUrl, img, R.drawable.img_doctor_default, true);
		            dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		return view;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header's right view opens a service description page; whether it is visible is
		// decided below once the order type is known.
		setRightButtonEnabled(true);
		setRightView(head_right_view);
		right_tv = (TextView) head_right_view.findViewById(R.id.right_tv);
		right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the order to a help page under BaseService.baseUrl: type 1 picks the page
				// by serverType 1, 3 or 4 and titles it with serverTypeName, while types 2 to 5
				// each have one page titled with typeName. For example type 3 opens
				// find-nursing-worker.jsp; any other type, or type 1 with another serverType,
				// opens nothing.
				if (orderingData != null && orderingData.type != null) {
					if (orderingData.type.equals("1")) {

						if (orderingData.serverType.equals("3")) {
							Intent intent = new Intent(OrderInfoActivity.this,
									DetailUrlActivity.class);
							intent.putExtra("Url", BaseService.baseUrl + "/page/server-detail-page/attendant/bunk.jsp");
							intent.putExtra("title", orderingData.serverTypeName);
							startActivity(intent);
						} else if (orderingData.serverType.equals("1")) {
							Intent intent = new Intent(OrderInfoActivity.this,
									DetailUrlActivity.class);
							intent.putExtra("Url", BaseService.baseUrl + "/page/server-detail-page/attendant/help-register.jsp");
							intent.putExtra("title", orderingData.serverTypeName);
							startActivity(intent);
						} else if (orderingData.serverType.equals("4")) {
							Intent intent = new Intent(OrderInfoActivity.this,
									DetailUrlActivity.class);
							intent.putExtra("Url", BaseService.baseUrl + "/page/server-detail-page/attendant/surgery-doctor.jsp");
							intent.putExtra("title", orderingData.serverTypeName);
							startActivity(intent);
						}
					} else if (orderingData.type.equals("2")) {
						// 2快速找陪诊
						Intent intent = new Intent(OrderInfoActivity.this,
								DetailUrlActivity.class);
						intent.putExtra("Url", BaseService.baseUrl + "/page/server-detail-page/attendant/find-pz.jsp");
						intent.putExtra("title", orderingData.typeName);
						startActivity(intent);
					} else if (orderingData.type.equals("3")) {
						// 3找护工
						Intent intent = new Intent(OrderInfoActivity.this,
								DetailUrlActivity.class);
						intent.putExtra("Url", BaseService.baseUrl + "/page/server-detail-page/attendant/find-nursing-worker.jsp");
						intent.putExtra("title", orderingData.typeName);
						startActivity(intent);
					} else if (orderingData.type.equals("4")) {
						// 4预约上门看病
						Intent intent = new Intent(OrderInfoActivity.this,
								DetailUrlActivity.class);
						intent.putExtra("Url", BaseService.baseUrl + "/page/server-detail-page/attendant/find-home-nursing.jsp");
						intent.putExtra("title", orderingData.typeName);
						startActivity(intent);
					} else if (orderingData.type.equals("5")) {
						// 5找药
						Intent intent = new Intent(OrderInfoActivity.this,
								DetailUrlActivity.class);
						intent.putExtra("Url", BaseService.baseUrl + "/page/server-detail-page/attendant/find-medicine.jsp");
						intent.putExtra("title", orderingData.typeName);
						startActivity(intent);
					}
				}
			}
		});
		isOrderInfoActivity = true;
		imageLoader = new ImageLoader(OrderInfoActivity.this);
		// The order is read from the extra my_order_info_value and cast to OrderingData, so the
		// sender must put an object of that type under this key.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderingData = (OrderingData) bundle
					.get("my_order_info_value");
			if (orderingData != null) {
				user_name_tv.setText(orderingData.userinfoName);
				sn_tv.setText(orderingData.orderSn);
				// The header link is hidden only for type 1 with serverType 0; serverType 0 has no
				// page in the header click handler.
				if (!Utils.isEmpty(orderingData.type) && orderingData.type.equals("1")
						&& !Utils.isEmpty(orderingData.serverType) && orderingData.serverType.equals("0")) {
					right_tv.setVisibility(View.GONE);
				} else {
					right_tv.setVisibility(View.VISIBLE);
				}
				// A non-empty serverTypeName is shown in place of typeName.
				if (!TextUtils.isEmpty(orderingData.serverTypeName)) {
					type_tv.setText(orderingData.serverTypeName);
				} else {
					type_tv.setText(orderingData.typeName);
				}
				// Type 4 shows the visit address; every other type shows hospital and department
				// joined by two spaces, so hospitalName H and departmentName D give "H  D".
				if ("4".equals(orderingData.type)) {
					// 预约上门看病
					hospital_tv.setText(orderingData.address);
				} else {
					hospital_tv.setText(orderingData.hospitalName + "  "
							+ orderingData.departmentName);
				}
				// The quote row is hidden for types 1 and 5 and shown otherwise; loadData still
				// writes the quote texts whichever way it is set.
				if ("5".equals(orderingData.type)|| "1".equals(orderingData.type)) {
					// 找药
					quote_ll.setVisibility(View.GONE);
				}
				else{
					quote_ll.setVisibility(View.VISIBLE);
				}
				// Type 5 swaps the hospital row for the medicine photo row, but only makes the
				// photo row visible when a photo path exists; with no path the photo row keeps its
				// layout visibility.
				if ("5".equals(orderingData.type)) {
					hospital_ll.setVisibility(View.GONE);
					if (!Utils.isEmpty(orderingData.medicinePhotoUrl)) {
						photo_ll.setVisibility(View.VISIBLE);
					}
					
				} else {
					hospital_ll.setVisibility(View.VISIBLE);
					photo_ll.setVisibility(View.GONE);

				}
				// Types 3 and 4 show a start-to-end range, other types only the start. In both,
				// every '-' in the date fields becomes '.', and the row is hidden when serverOn is
				// empty; the range reads start date, two spaces, start time, " - ", end date, two
				// spaces, end time.
				if ("4".equals(orderingData.type)||"3".equals(orderingData.type)) {
					
					// 预约上门看病
					if (!TextUtils.isEmpty(orderingData.serverOn)) {
						service_on_ll.setVisibility(View.VISIBLE);
						service_on_tv.setText(orderingData.serverOn.replaceAll(
								"-", ".")
								+ "  " + orderingData.serverTime + " - "
								+ orderingData.serverEndOn.replaceAll("-", ".") + "  " + orderingData.serverEndTime);
					} else {
						service_on_ll.setVisibility(View.GONE);
					}
				} else {
					if (!TextUtils.isEmpty(orderingData.serverOn)) {
						service_on_ll.setVisibility(View.VISIBLE);
						service_on_tv.setText(orderingData.serverOn.replaceAll(
								"-", ".")
								+ "  " + orderingData.serverTime);
					} else {
						service_on_ll.setVisibility(View.GONE);
					}

				}
				
				
				// Empty remarks and, further down, empty typed needs both fall back to the same
				// placeholder string.
				if (Utils.isEmpty(orderingData.remarks)) {
					needs_tv.setText(getString(R.string.view_main_order_empty_value));
				} else {
					needs_tv.setText(orderingData.remarks);
				}
				if (Utils.isEmpty(orderingData.expert)) {
					doctor_ll.setVisibility(View.GONE);
				} else {
					doctor_ll.setVisibility(View.VISIBLE);
					doctor_tv.setText(orderingData.expert);
				}
				
				
				// needsType 1 means the needs were typed, so they go to remark_tv; any other value
				// treats the order as a voice note and shows its length with a '' suffix, so
				// timeLong 12 shows 12'' and an empty timeLong shows 0''.
				if (orderingData.needsType.equals("1")) {
					voice_ll.setVisibility(View.GONE);
					remark_tv.setVisibility(View.VISIBLE);
					if (Utils.isEmpty(orderingData.needs)) {
						remark_tv.setText(getString(R.string.view_main_order_empty_value));
					} else {
						remark_tv.setText(orderingData.needs);
					}

				} else {
					voice_ll.setVisibility(View.VISIBLE);
					remark_tv.setVisibility(View.GONE);
					if (TextUtils.isEmpty(orderingData.timeLong)) {
						time_voice_tv.setText("0''");
					} else {
						time_voice_tv.setText(orderingData.timeLong + "''");
					}
				}
			}

		}
		// Handles the picture-ready signal from start(). If bitmap was just downloaded it is shown
		// directly; otherwise the cached file named from orderingData.myPic is read from the SD
		// card into bitmap first.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (bitmap != null) {
						user_pic_img.setImageBitmap(bitmap);
					} else {
						// 本地读取图片
						bitmap = Utils.getInstance().getImageInSdcard(
								Utils.getInstance().getImgFileName(
										orderingData.myPic));
						user_pic_img.setImageBitmap(bitmap);
					}
				}
			};
			// Registered before any network task is started further down, so the broadcast sent
			// from start() has a receiver in place.
			registerLocalReceiver(mBroadcastReceiver, new IntentFilter(
					"my_order_info_pic_value"));
		}
		// Receives status pushes for any order and acts only when the new status is non-empty and
		// the order id matches the order on screen.
		if (mBroadcastReceiver_status == null) {
			mBroadcastReceiver_status = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						String orderId = bundle
								.getString("my_ordering_info_order_id_value");
						String status = bundle
								.getString("my_ordering_info_order_status_value");
						String statusName = bundle
								.getString("my_ordering_info_order_status_name_value");
						if (!TextUtils.isEmpty(status)) {
							if (orderId.equals(orderingData.orderId)) {
								// orderingData is changed before loadData runs so the layout is
								// rebuilt from the new status; the change is then rebroadcast as
								// my_ordering_status_value for listeners of that action.
								orderingData.status = status;
								orderingData.statusName = statusName;
								loadData();
								
								Intent intent_status = new Intent(
										"my_ordering_status_value");
								intent_status.putExtra(
										"my_ordering_order_id_value",
										orderingData.orderId);
								intent_status
										.putExtra(
												"my_ordering_order_status_value",
												status);
								intent_status
										.putExtra(
												"my_ordering_order_status_name_value",
												statusName);
								// setPackage limits this implicit broadcast to receivers in the
								// app's own package.
								intent_status.setPackage(getPackageName());
								sendBroadcast(intent_status);
							}
						}
					}
				}
			};
			registerLocalReceiver(mBroadcastReceiver_status, new IntentFilter(
					"my_ordering_info_status_value"));
		}
		// loadData comes after the fields above are filled because it only handles the parts that
		// depend on status.
		loadData();
		tryStartNetTack(this);

	}

	/**
	 * Rebuilds the status-dependent part of the screen. It first resets the shared rows and
	 * buttons (accept time shown, call and end-order buttons shown, refund rows hidden, refuse
	 * disabled), then each status branch changes only what differs, so a second call after a
	 * status change starts from the same state.
	 */
	public void loadData() {
		status_tv.setText(orderingData.statusName);
		create_on_ll.setVisibility(View.VISIBLE);
		btn_tel.setVisibility(View.VISIBLE);
		btn_sumbit.setVisibility(View.VISIBLE);
		tel_ll.setVisibility(View.GONE);
		refund_ll.setVisibility(View.GONE);
		line_img.setVisibility(View.GONE);
		str_ll.setVisibility(View.VISIBLE);
		refuse_ll.setVisibility(View.GONE);
		btn_refuse.setEnabled(false);
		// Statuses 0, 1 and 2 are the pending ones: the accept-time row is hidden, the quote line
		// gets the waiting label and the end-order button is hidden.
		if (orderingData.status.equals("0") || orderingData.status.equals("1")
				|| orderingData.status.equals("2")) {
//			等待受理中...
			create_on_ll.setVisibility(View.GONE);
			quote_str_tv
					.setText(getString(R.string.view_main_ordering_value_three));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
			btn_sumbit.setVisibility(View.GONE);

		} else if (orderingData.status.equals("3")) {
			btn_sumbit.setVisibility(View.GONE);
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
		} else if (orderingData.status.equals("4")
				|| orderingData.status.equals("5")) {
			// 等待服务中...已完成
			str_ll.setVisibility(View.GONE);
			// Statuses 4 and 5 are the only branch that leaves btn_sumbit visible from the reset,
			// so the order can be ended only from these states.
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
		} else if (orderingData.status.equals("6")) {
		
			// 后台已结单
			str_ll.setVisibility(View.GONE);
			btn_sumbit.setVisibility(View.GONE);
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
		} else if (orderingData.status.equals("c")) {
			// 申请退款
			btn_tel.setVisibility(View.GONE);
			btn_sumbit.setVisibility(View.GONE);
			// Status c is a refund request: the order's call button moves into the refund row, the
			// refund reason is shown and refuse is enabled, so agree and refuse are both usable.
			tel_ll.setVisibility(View.VISIBLE);
			refund_ll.setVisibility(View.VISIBLE);
			line_img.setVisibility(View.VISIBLE);
			str_ll.setVisibility(View.GONE);
			refuse_ll.setVisibility(View.VISIBLE);
			btn_refuse.setEnabled(true);
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
			refund_tv.setText(orderingData.refundReason);
		} else if (orderingData.status.equals("e")) {
			// 拒绝退款已完成

			btn_tel.setVisibility(View.VISIBLE);
			// Status e mirrors what the refuse handler sets after a successful refusal: agree
			// hidden, refuse left disabled by the reset and relabeled as refused.
			btn_sumbit.setVisibility(View.GONE);
			tel_ll.setVisibility(View.VISIBLE);
			refund_ll.setVisibility(View.VISIBLE);
			line_img.setVisibility(View.VISIBLE);
			str_ll.setVisibility(View.GONE);
			refuse_ll.setVisibility(View.VISIBLE);

			btn_agree.setVisibility(View.GONE);
			btn_refuse
					.setText(getString(R.string.view_main_order_info_refund_refused_value));
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
			refund_tv.setText(orderingData.refundReason);
		} else {
			// 订单已完成
			str_ll.setVisibility(View.GONE);
			// Any other status, including d sent after an agreed refund, falls into this finished
			// layout.
			btn_sumbit.setVisibility(View.GONE);
			create_on_tv.setText(orderingData.tookOrderOn);
			quote_str_tv.setText(getString(R.string.view_main_orders_quote_value));
			quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));
		}
		// Runs after the status branch and replaces quote_tv with the same price string plus a pay
		// method label for payType 1, 2 or 3; other values leave the branch text as it is.
		if (!Utils.isEmpty(orderingData.payType)) {
			if (orderingData.payType.equals("1")) {
				// 支付方式：支付宝支付
				quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice)+"(支付方式：支付宝支付)");
				
			}else if(orderingData.payType.equals("2")){
				quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice)+"(支付方式：微信支付)");
			}else if(orderingData.payType.equals("3")){
				quote_tv.setText(getString(R.string.view_main_orders_money_value,orderingData.quotedPrice)+"(支付方式：当面付)");
			}
		}
		
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.view_main_order_info_value);
	}

	@Override
	public boolean isNeedReStart() {
		return false;
	}

	@Override
	public boolean isStop() {
		return !isStop;
	}

	/**
	 * Fetches the customer picture off the main thread. The cache file is the message image dir
	 * plus a name derived from myPic plus .png; if it exists the receiver is signalled at once,
	 * otherwise the image is downloaded from baseUrl plus myPic, saved and then signalled.
	 */
	@Override
	public void start() {
		LoadNetThreadPool.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				if (orderingData != null) {
					File file = new File(Utils.getInstance().getMsgImgDir()
							+ File.separator
							+ Utils.getInstance().getImgFileName(
									orderingData.myPic) + ".png");
					if (file.exists() == false) {
						bitmap = Utils.getInstance().downImageFromNetwork(
								BaseService.baseUrl + orderingData.myPic);
						if (bitmap != null) {
							// 本地存储图片
							try {
								Utils.getInstance().saveFile(
										bitmap,
										Utils.getInstance().getImgFileName(
												orderingData.myPic));
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// Sent from finally, so the receiver still shows the downloaded
								// bitmap when saving throws; a null download sends nothing and the
								// picture stays as laid out.
								sendBroadcast(new Intent(
										"my_order_info_pic_value").setPackage(getPackageName()));
							}

						}
					} else {
						sendBroadcast(new Intent("my_order_info_pic_value").setPackage(getPackageName()));
					}
				}
			}
		});
	}

	/**
	 * Shared click listener for the call buttons, the order actions and the voice row, dispatching
	 * on the clicked view id.
	 */
	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tel_tv) {
				// 拨打电话
				CommonUtil.commonTelDialog(OrderInfoActivity.this,
						getString(R.string.tel_value),
						new CommonUtil.ConfirmListener() {

							@Override
							public void onClick(View v) {
								// ACTION_CALL dials at once rather than opening the dialer and
								// needs the CALL_PHONE permission; this branch calls the number in
								// the tel_value string resource, while btn_tel and tel_ll call
								// orderingData.mobile.
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"
														+ getString(R.string.tel_value)));
								startActivity(intent);
							}
						}, null);
			} else if (v.getId() == R.id.btn_tel) {
				// 拨打电话
				CommonUtil.commonTelDialog(OrderInfoActivity.this,
						orderingData.mobile,
						new CommonUtil.ConfirmListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"
														+ orderingData.mobile));
								startActivity(intent);
							}
						}, null);
			} else if (v.getId() == R.id.btn_sumbit) {
				// 确定结单
				showWaittingDialog();
				// Ends the order on the server with the saved session token and the order id. On
				// status 1 the screen shows the order as ended and broadcasts status 6 with the
				// no-point flag extra; errCode 1000 or 2000 clears the token and opens
				// LoginActivity; any other result shows the server message.
				OrderPresenter.endOrderPresenter(new BasePresenter.ILoadDataUIRunnadle() {

					@Override
					public void onPostRun(Object... params) {
						dissWaittingDialog();
						if (params[0] instanceof DataRes) {
							DataRes dataRes = (DataRes) params[0];
							if (dataRes.status == 1) {
								btn_sumbit.setVisibility(View.GONE);
								status_tv
										.setText(getString(R.string.view_main_order_sure_value));
								Intent intent_status = new Intent(
										"my_ordering_status_value");
								intent_status.putExtra(
										"my_ordering_order_id_value",
										orderingData.orderId);
								intent_status
										.putExtra(
												"my_ordering_order_status_value",
												"6");
								intent_status
										.putExtra(
												"my_ordering_order_status_name_value",
												getString(R.string.view_main_order_sure_value));
								intent_status.putExtra("my_ordering_order_no_point_status_value", "my_ordering_order_no_point_status_value");
								intent_status.setPackage(getPackageName());
								sendBroadcast(intent_status);
							} else if(dataRes.errCode == 2000||dataRes.errCode == 1000){
								SessionManager.getInstance(mActivity)
								.saveToken("");
								Intent intent = new Intent(
										OrderInfoActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}else {
								Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailUI(Object... params) {

					}

					@Override
					public boolean onPreRun() {
						return false;
					}
				}, SessionManager.getInstance(mActivity).loadToken(),
						orderingData.orderId);
			} else if (v.getId() == R.id.btn_agree) {
				// 同意退款
				showWaittingDialog();
				// Agrees to the refund; success hides both refund buttons and broadcasts status d,
				// and the other results are handled as in the end-order branch.
				OrderPresenter.agreeRefundPresenter(
						new BasePresenter.ILoadDataUIRunnadle() {

							@Override
							public void onPostRun(Object... params) {
								dissWaittingDialog();
								if (params[0] instanceof DataRes) {
									DataRes dataRes = (DataRes) params[0];
									if (dataRes.status == 1) {
										btn_agree.setVisibility(View.GONE);
										btn_refuse.setVisibility(View.GONE);
										status_tv
												.setText(getString(R.string.view_main_order_info_refund_agree_value));
										Intent intent_status = new Intent(
												"my_ordering_status_value");
										intent_status
												.putExtra(
														"my_ordering_order_id_value",
														orderingData.orderId);
										intent_status
												.putExtra(
														"my_ordering_order_status_value",
														"d");
										intent_status
												.putExtra(
														"my_ordering_order_status_name_value",
														getString(R.string.view_main_order_info_refund_agree_value));
										intent_status.putExtra("my_ordering_order_no_point_status_value", "my_ordering_order_no_point_status_value");
										intent_status.setPackage(getPackageName());
										sendBroadcast(intent_status);
									} else if(dataRes.errCode == 2000||dataRes.errCode == 1000){
										SessionManager.getInstance(mActivity)
										.saveToken("");
										Intent intent = new Intent(
												OrderInfoActivity.this,
												LoginActivity.class);
										startActivity(intent);
									}else {
										Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onFailUI(Object... params) {

							}

							@Override
							public boolean onPreRun() {
								return false;
							}
						},
						SessionManager.getInstance(mActivity).loadToken(),
						orderingData.orderId);
			} else if (v.getId() == R.id.btn_refuse) {
				// 拒绝退款
				CommonUtil
						.commonConfirmCancleDialog(
								OrderInfoActivity.this,
								getString(R.string.dialog_refund_refuse_value),
								getString(R.string.ok_value),
								null,
								new CommonUtil.ConfirmListener() {

									@Override
									public void onClick(View v) {
										// 拒绝退款
										showWaittingDialog();
										// Runs only after the user confirms in the dialog. Success
										// sets the same controls loadData sets for status e and
										// broadcasts status e, so a later status push for e leaves
										// the screen unchanged.
										OrderPresenter
												.refuseRefundPresenter(
														new BasePresenter.ILoadDataUIRunnadle() {

															@Override
															public void onPostRun(
																	Object... params) {
																dissWaittingDialog();
																if (params[0] instanceof DataRes) {
																	DataRes dataRes = (DataRes) params[0];
																	if (dataRes.status == 1) {
																		btn_agree
																				.setVisibility(View.GONE);
																		btn_refuse
																				.setEnabled(false);
																		btn_refuse
																				.setText(getString(R.string.view_main_order_info_refund_refused_value));
																		btn_tel.setVisibility(View.VISIBLE);
																		status_tv
																				.setText(getString(R.string.view_main_order_info_refund_refuse_value));
																		Intent intent_status = new Intent(
																				"my_ordering_status_value");
																		intent_status
																				.putExtra(
																						"my_ordering_order_id_value",
																						orderingData.orderId);
																		intent_status
																				.putExtra(
																						"my_ordering_order_status_value",
																						"e");
																		intent_status
																				.putExtra(
																						"my_ordering_order_status_name_value",
																						getString(R.string.view_main_order_info_refund_refuse_value));
																		intent_status.putExtra("my_ordering_order_no_point_status_value", "my_ordering_order_no_point_status_value");
																		intent_status.setPackage(getPackageName());
																		sendBroadcast(intent_status);
																	} else if(dataRes.errCode == 2000||dataRes.errCode == 1000){
																		SessionManager.getInstance(mActivity)
																		.saveToken("");
																		Intent intent = new Intent(
																				OrderInfoActivity.this,
																				LoginActivity.class);
																		startActivity(intent);
																	}else {
																		Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
																	}
																}
															}

															@Override
															public void onFailUI(
																	Object... params) {

															}

															@Override
															public boolean onPreRun() {
																return false;
															}
														},
														SessionManager
																.getInstance(
																		mActivity)
																.loadToken(),
														orderingData.orderId);
									}
								}, null);
			} else if (v.getId() == R.id.tel_ll) {
				// 退款原因电话号码
				// 拨打电话
				CommonUtil.commonTelDialog(OrderInfoActivity.this,
						orderingData.mobile,
						new CommonUtil.ConfirmListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"
														+ orderingData.mobile));
								startActivity(intent);
							}
						}, null);
			}else if (v.getId() == R.id.voice_linearLayout) {
				// 播放语音
				audioPath = Utils.getInstance().getMsgFileDir() + File.separator + orderingData.orderId + ".mp3";
				 // The path depends only on the order id, so each order has one local audio file
				 // and later clicks play the cached copy without downloading.
				 if (!TextUtils.isEmpty(audioPath)) {
	                    File file = new File(audioPath);
	                    // When the file is missing, it is fetched on the pool thread from the
	                    // order's needs path, which holds the audio's relative path for voice
	                    // orders. Playback waits for it and is posted from finally, so it is
	                    // attempted on the main thread even if the download throws.
	                    if (!file.exists()) {
	                   	 Toast.makeText(mActivity, getString(R.string.view_main_right_order_video_value), Toast.LENGTH_SHORT).show();
	                        LoadNetThreadPool.getInstance().addTask(new Runnable() {
	                            @Override
	                            public void run() {
	                            	try {
										Utils.getInstance().downFile(BaseService.baseUrl + orderingData.needs, File.separator + orderingData.orderId + ".mp3");
									} finally {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												palyerAudio();
											}
										});
									}
	                            }
	                        });
	                        return;
	                    }
	                }
	            // Reached when the file already exists; the missing-file path returns above and
	            // plays from mHandler instead.
	            palyerAudio();
	        }
	    }
	};

	 /**
	  * Built on the main thread with the no-argument constructor, so its messages and posted
	  * runnables run on the main looper; this is how the download thread and the player callback
	  * reach voice_img.
	  */
	 private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            // what 0 starts the speaker animation; any other value, sent as 1 on completion,
	            // restores the static icon.
	            if (msg.what == 0) {
	                voice_img
	                .setImageResource(R.drawable.vedio_animation);

	            animationDrawable = (AnimationDrawable) voice_img
	                    .getDrawable();
	            animationDrawable.start();
	            } else {
	                voice_img.setImageResource(R.drawable.order_icon_voice_three);
	                
	            }
	        }
	    };

	 /**
	  * Restarts playback of audioPath: resets the shared player if it is playing or initialised,
	  * starts the animation through mHandler, installs a completion callback that restores the
	  * icon and stops the animation, then hands the path to PlayerControl.prepared.
	  */
	 public void palyerAudio() {
         if (PlayerControl.getInstance(mActivity).isAlreadyPlaying() || PlayerControl.getInstance(mActivity).isInit()) {
             PlayerControl.getInstance(mActivity).reset();
         }
         voice_img.setBackgroundResource(0);
         Message msg = new Message();
         msg.what = 0;
         mHandler.sendMessage(msg);
         // The callback is set on the shared PlayerControl instance on every call, so the latest
         // call's callback is the one that runs.
         PlayerControl.getInstance(mActivity).setOnPlayCompletion(new PlayerControl.OnPlayCompletion() {
             @Override
             public void onPlayCompletion() {
                 Message msg = new Message();
                 msg.what = 1;
                 mHandler.sendMessage(msg);
                 if (animationDrawable!=null) {
                    animationDrawable.stop();
                    animationDrawable = null;
                 }
             }
         });

         if (!TextUtils.isEmpty(audioPath)) {
             try {
                 PlayerControl.getInstance(mActivity).prepared(audioPath);
             } catch (IllegalStateException e) {
                
             }
         }
     }
	
	/**
	 * Android 13 added the flag argument; RECEIVER_NOT_EXPORTED keeps these receivers from getting
	 * broadcasts sent by other apps. Earlier versions use the two-argument call.
	 */
	private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static flag, recycles the picture, unregisters both receivers from onCreate
		// and stops the shared player so audio does not keep playing after the screen closes.
		super.onDestroy();
		isOrderInfoActivity = false;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		if (mBroadcastReceiver_status != null) {
			unregisterReceiver(mBroadcastReceiver_status);
			mBroadcastReceiver_status = null;
		}
		 PlayerControl.getInstance(mActivity).onStop();
	}
}

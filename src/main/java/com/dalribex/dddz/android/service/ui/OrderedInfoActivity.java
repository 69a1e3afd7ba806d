/*
 * Shows the details of one order passed in through the intent extra "my_ordered_info_value", loads
 * the customer's picture in the background and plays the order's voice note on request. The views
 * are bound in newContentView and filled in onCreate after super.onCreate, so they must already be
 * bound by then. start runs on LoadNetThreadPool and caches the picture, then sends the
 * "my_ordered_info_pic_value" broadcast. The receiver registered in onCreate then shows it on the
 * main thread. Voice playback goes through the shared PlayerControl, with mHandler switching the
 * voice icon between its animated and static images.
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
import com.dalribex.dddz.android.service.image.util.ImageLoader;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.model.OrderedData;
import com.dalribex.dddz.android.service.threadpool.LoadNetThreadPool;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.PlayerControl;
import com.dalribex.dddz.android.service.util.Utils;
import com.dalribex.dddz.android.service.widget.CustomImageView;

import java.io.File;
import java.io.IOException;

/**
 * 訂單詳情
 * 
 */
public class OrderedInfoActivity extends BaseActivity implements INetAsyncTask {

	/**
	 * Bound once in newContentView; onCreate fills most of them, and some only on certain branches
	 * of the order data.
	 */
	private TextView status_tv, user_name_tv, sn_tv, type_tv, hospital_tv,
			service_on_tv, create_on_tv, remark_tv, time_voice_tv, evalute_tv,
			quote_tv, tel_tv, service_on_str_tv, quote_str_tv, needs_tv,
			doctor_tv;
	private CustomImageView user_pic_img;
	/**
	 * Set only from the intent extra in onCreate; the click handlers and the picture receiver read
	 * it without a null check, so they expect that extra to be present.
	 */
	private OrderedData orderingData;
	/**
	 * Set when mHandler gets message 0 and stopped and cleared in the playback completion
	 * callback, so it is non-null only while a note is animating.
	 */
	private AnimationDrawable animationDrawable;
	private Button btn_tel;
	/**
	 * Rebuilt on every voice click and then read by playerAudio, so playback always uses the path
	 * of the last click.
	 */
	private String audioPath;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Written by the pool thread in start and read by the receiver on the main thread; onDestroy
	 * recycles it and sets it to null.
	 */
	private Bitmap bitmap;
	private ImageLoader imageLoader;
	private boolean isStop;

	private LinearLayout voice_ll, voice_linearLayout, evalute_ll, quote_ll,
			hospital_ll, doctor_ll, photo_ll, service_on_ll;

	private View view;
	/**
	 * One listener shared by tel_tv, btn_tel and voice_linearLayout, which picks its action from
	 * the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The fixed number from the tel_value resource is shown in a confirm dialog; the call
			// is placed only when the user confirms.
			if (v.getId() == R.id.tel_tv) {
				CommonUtil.commonTelDialog(OrderedInfoActivity.this,
						getString(R.string.tel_value),
						new CommonUtil.ConfirmListener() {

							@Override
							public void onClick(View v) {
								// ACTION_CALL dials at once instead of opening the dialer, which
								// on Android needs the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ getString(R.string.tel_value)));
								startActivity(intent);
							}
						}, null);
			} else if (v.getId() == R.id.btn_tel) {
				// Same confirm-then-call flow, using the order's own mobile number.
				CommonUtil.commonTelDialog(OrderedInfoActivity.this,
						orderingData.mobile, new CommonUtil.ConfirmListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + orderingData.mobile));
								startActivity(intent);
							}
						}, null);
			} else if (v.getId() == R.id.voice_linearLayout) {
				// The note is named after the order id inside the message directory, so orderId 42
				// gives getMsgFileDir() + "/42.mp3".
				audioPath = Utils.getInstance().getMsgFileDir() + File.separator
						+ orderingData.orderId + ".mp3";
				if (!TextUtils.isEmpty(audioPath)) {
					File file = new File(audioPath);
					// When the note is not cached, a toast is shown and a download of baseUrl +
					// needs is queued; the return keeps playerAudio from running before the
					// download task ends.
					if (!file.exists()) {
						Toast.makeText(
								mActivity,
								getString(R.string.view_main_right_order_video_value),
								Toast.LENGTH_SHORT).show();
						LoadNetThreadPool.getInstance().addTask(
								new Runnable() {

									@Override
									public void run() {
										try {
											Utils.getInstance()
													.downFile(
															BaseService.baseUrl
																	+ orderingData.needs,
															File.separator
																	+ orderingData.orderId
																	+ ".mp3");
										} finally {
											// The finally block runs whether the download succeeds
											// or throws, so playback is tried once the task ends,
											// posted to the main thread.
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													playerAudio();
												}
											});
										}
									}
								});
						return;
					}
				}

				// This runs at once when the file exists; when it was missing, the pool task above
				// calls playerAudio after the download ends.
				playerAudio();
			}
		}

	};

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Inflated with a null parent; the base class receives the returned view.
		view = getLayoutInflater().inflate(R.layout.activity_ordered_info,
				null);
		status_tv = (TextView) view.findViewById(R.id.status_tv);
		user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
		sn_tv = (TextView) view.findViewById(R.id.sn_tv);
		type_tv = (TextView) view.findViewById(R.id.type_tv);
		hospital_tv = (TextView) view.findViewById(R.id.hospital_tv);
		service_on_tv = (TextView) view.findViewById(R.id.service_on_tv);
		create_on_tv = (TextView) view.findViewById(R.id.create_on_tv);
		remark_tv = (TextView) view.findViewById(R.id.remark_tv);
		time_voice_tv = (TextView) view.findViewById(R.id.time_voice_tv);
		evalute_tv = (TextView) view.findViewById(R.id.evalute_tv);
		quote_str_tv = (TextView) view.findViewById(R.id.quote_str_tv);
		quote_tv = (TextView) view.findViewById(R.id.quote_tv);
		tel_tv = (TextView) view.findViewById(R.id.tel_tv);
		service_on_str_tv = (TextView) view.findViewById(R.id.service_on_str_tv);
		needs_tv = (TextView) view.findViewById(R.id.needs_tv);
		doctor_tv = (TextView) view.findViewById(R.id.doctor_tv);

		voice_ll = (LinearLayout) view.findViewById(R.id.voice_ll);
		voice_linearLayout = (LinearLayout) view
				.findViewById(R.id.voice_linearLayout);
		evalute_ll = (LinearLayout) view.findViewById(R.id.evalute_ll);
		quote_ll = (LinearLayout) view.findViewById(R.id.quote_ll);
		hospital_ll = (LinearLayout) view.findViewById(R.id.hospital_ll);
		doctor_ll = (LinearLayout) view.findViewById(R.id.doctor_ll);
		photo_ll = (LinearLayout) view.findViewById(R.id.photo_ll);
		service_on_ll = (LinearLayout) view.findViewById(R.id.service_on_ll);

		user_pic_img = (CustomImageView) view.findViewById(R.id.user_pic_img);
		voice_img = (ImageView) view.findViewById(R.id.voice_img);
		btn_tel = (Button) view.findViewById(R.id.btn_tel);
		btn_tel.setOnClickListener(clickListener);

		voice_linearLayout.setOnClickListener(clickListener);
		tel_tv.setOnClickListener(clickListener);
		// The photo row opens a picture dialog and loads the medicine photo at baseUrl +
		// medicinePhotoUrl into it, with the doctor placeholder as the default image. imageLoader
		// is created in onCreate and is set by the time a click arrives.
		photo_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dialog = CommonUtil.commonPictureDialog(OrderedInfoActivity.this);
				ImageView img = (ImageView) dialog.findViewById(R.id.img);
				imageLoader.setImageViewBitmap(BaseService.baseUrl
						+ orderingData.medicinePhotoUrl,
						orderingData.medicinePhotoUrl, img,
						R.drawable.img_doctor_default, true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderingData = (OrderedData) bundle.get("my_ordered_info_value");
			if (orderingData != null) {
				status_tv.setText(orderingData.statusName);
				user_name_tv.setText(orderingData.userinfoName);
				sn_tv.setText(orderingData.orderSn);
				// serverTypeName wins when non-empty; otherwise the generic typeName is shown.
				if (!TextUtils.isEmpty(orderingData.serverTypeName)) {
					type_tv.setText(orderingData.serverTypeName);
				} else {
					type_tv.setText(orderingData.typeName);
				}
				create_on_tv.setText(orderingData.tookOrderOn);
				// Dashes in serverOn become dots and the time follows after two spaces, so "x-y-z"
				// with time "t" shows as "x.y.z  t".
				if (!Utils.isEmpty(orderingData.serverOn)) {
					service_on_ll.setVisibility(View.VISIBLE);
					service_on_tv
							.setText(orderingData.serverOn.replaceAll("-", ".")
									+ "  " + orderingData.serverTime);
				} else {
					service_on_ll.setVisibility(View.GONE);
				}
				// Values "1", "2" and "3" each add a different payment-method label after the
				// formatted price; any other value leaves quote_tv as the layout set it.
				if (!Utils.isEmpty(orderingData.payType)) {
					if (orderingData.payType.equals("1")) {
						quote_tv.setText(getString(R.string.view_main_orders_money_value,
								orderingData.quotedPrice) + "(支付方式：支付宝支付)");
					} else if (orderingData.payType.equals("2")) {
						quote_tv.setText(getString(R.string.view_main_orders_money_value,
								orderingData.quotedPrice) + "(支付方式：微信支付)");
					} else if (orderingData.payType.equals("3")) {
						quote_tv.setText(getString(R.string.view_main_orders_money_value,
								orderingData.quotedPrice) + "(支付方式：当面付)");
					}
				}

				// Type "4" shows the plain address; every other type shows the hospital and
				// department joined by two spaces.
				if ("4".equals(orderingData.type)) {
					hospital_tv.setText(orderingData.address);
				} else {
					hospital_tv.setText(orderingData.hospitalName + "  "
							+ orderingData.departmentName);
				}
				// The quote row is hidden for types "5" and "1" and shown for all others.
				if ("5".equals(orderingData.type)
						|| "1".equals(orderingData.type)) {
					quote_ll.setVisibility(View.GONE);
				} else {
					quote_ll.setVisibility(View.VISIBLE);
				}
				// For type "5" the hospital row is hidden, and the photo row is made visible only
				// when there is a photo URL; otherwise it keeps its layout visibility.
				if ("5".equals(orderingData.type)) {
					hospital_ll.setVisibility(View.GONE);
					if (!Utils.isEmpty(orderingData.medicinePhotoUrl)) {
						photo_ll.setVisibility(View.VISIBLE);
					}
				} else {
					hospital_ll.setVisibility(View.VISIBLE);
					photo_ll.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(orderingData.remarks)) {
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
				// needsType "1" shows the needs as text; any other value shows the voice row with
				// its duration. needsType must be non-null here because equals is called on it.
				if (orderingData.needsType.equals("1")) {
					voice_ll.setVisibility(View.GONE);
					remark_tv.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(orderingData.needs)) {
						remark_tv.setText(getString(R.string.view_main_order_empty_value));
					} else {
						remark_tv.setText(orderingData.needs);
					}
				} else {
					voice_ll.setVisibility(View.VISIBLE);
					remark_tv.setVisibility(View.GONE);
					// The duration gets a double-quote-mark suffix, so timeLong "12" shows as
					// 12''.
					if (TextUtils.isEmpty(orderingData.timeLong)) {
						time_voice_tv.setText("0''");
					} else {
						time_voice_tv.setText(orderingData.timeLong + "''");
					}
				}
				// For status "7", "8" or "g" only the labels change. Any other status also
				// replaces the service-time text set earlier with finishedOn, so this block must
				// stay after the serverOn block.
				if (orderingData.status.equals("7")
						|| orderingData.status.equals("8")
						|| orderingData.status.equals("g")) {
					service_on_str_tv
							.setText(getString(R.string.view_main_order_info_fourth_value));
					quote_str_tv
							.setText(getString(R.string.view_main_orders_quote_value));
				} else {
					service_on_str_tv
							.setText(getString(R.string.view_main_order_info_seven_value));
					quote_str_tv
							.setText(getString(R.string.view_main_orders_refund_money_value));
					service_on_tv.setText(orderingData.finishedOn);
				}
				if (TextUtils.isEmpty(orderingData.comment)) {
					evalute_ll.setVisibility(View.GONE);
				} else {
					evalute_ll.setVisibility(View.VISIBLE);
					evalute_tv.setText(orderingData.comment);
				}
				
			}
		}
		// The receiver is created and registered once. It reuses the bitmap downloaded in start
		// when there is one; otherwise it reads the cached image from storage by its file name.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (bitmap != null) {
						user_pic_img.setImageBitmap(bitmap);
					} else {
						bitmap = Utils.getInstance().getImageInSdcard(
								Utils.getInstance().getImgFileName(
										orderingData.myPic));
						user_pic_img.setImageBitmap(bitmap);
					}
				}
			};
			// Registered here and unregistered in onDestroy, so broadcasts are handled only while
			// the activity exists.
			registerReceiver(mBroadcastReceiver, new IntentFilter(
					"my_ordered_info_pic_value"));
		}
		// Hands this activity, as its own INetAsyncTask, to tryStartNetTack.
		tryStartNetTack(this);
	}

	@Override
	public boolean isNeedReStart() {
		// Returns false unconditionally.
		return false;
	}

	@Override
	public boolean isStop() {
		// Returns the inverse of the isStop field, which this class never assigns, so it returns
		// true.
		return !isStop;
	}

	@Override
	public void start() {
		// The cache check, download and save run on a pool thread. The picture is downloaded only
		// when getMsgImgDir()/name.png is missing. After a successful download the finally block
		// sends the broadcast even when saving throws, while a null download sends none.
		LoadNetThreadPool.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				if (orderingData != null) {
					File file = new File(Utils.getInstance().getMsgImgDir() + File.separator
							+ Utils.getInstance().getImgFileName(orderingData.myPic) + ".png");
					if (!file.exists()) {
						bitmap = Utils.getInstance().downImageFromNetwork(
								BaseService.baseUrl
										+ orderingData.myPic);
						if (bitmap != null) {
							try {
								Utils.getInstance().saveFile(bitmap,
										Utils.getInstance().getImgFileName(orderingData.myPic));
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								sendBroadcast(new Intent(
										"my_ordered_info_pic_value"));
							}
						}
					} else {
						// The picture is already cached, so the broadcast goes out at once and the
						// receiver loads it from storage, since bitmap is still null.
						sendBroadcast(new Intent("my_ordered_info_pic_value"));
					}
				}
			}
		});
	}

	private ImageView voice_img;

	/**
	 * 调用播放器播放语言
	 */
	public void playerAudio() {
		// PlayerControl is one shared instance, so a note that is playing or initialised is reset
		// before a new one starts.
		if (PlayerControl.getInstance(mActivity).isAlreadyPlaying()
				|| PlayerControl.getInstance(mActivity).isInit()) {
			PlayerControl.getInstance(mActivity).reset();
		}
		voice_img.setBackgroundResource(0);
		// Message 0 makes mHandler switch voice_img to the animated drawable and start it.
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);

		// Message 1 restores the static icon when playback ends; the drawable is stopped and
		// dropped so the next play starts fresh.
		PlayerControl.getInstance(mActivity).setOnPlayCompletion(
				new PlayerControl.OnPlayCompletion() {

					@Override
					public void onPlayCompletion() {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);

						if (animationDrawable != null) {
							// 停止动画
							animationDrawable.stop();
							animationDrawable = null;
						}
					}
				});
		// An IllegalStateException from prepared is caught and dropped.
		if (!TextUtils.isEmpty(audioPath)) {
			try {
				PlayerControl.getInstance(mActivity).prepared(audioPath);
			} catch (IllegalStateException ex) {

			}
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread's looper. The download task and the completion callback post through it to touch the
	 * views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 发送显示出动画
				voice_img.setImageResource(R.drawable.vedio_animation);
				// The cast works only while vedio_animation is an animation-list drawable.
				animationDrawable = (AnimationDrawable) voice_img
						.getDrawable();
				animationDrawable.start();
			} else {
				// 发送停止动画
				voice_img.setImageResource(R.drawable.order_icon_voice_three);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled and the receiver unregistered so neither outlives the activity;
		// the shared player is stopped last.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		PlayerControl.getInstance(mActivity).onStop();
	}

	@Override
	protected String getContentTitle() {
		// The title comes from the order-info string resource.
		return getString(R.string.view_main_order_info_value);
	}
}

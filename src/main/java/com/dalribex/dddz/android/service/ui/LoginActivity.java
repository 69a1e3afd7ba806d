/*
 * Runs a login screen that signs a user in with a phone number and an SMS code, where the SMS
 * request is gated by an image captcha and login by a checked agreement box. Network work runs on
 * background threads (a plain thread for the captcha, NormalThreadPool for the countdown,
 * LoadNetThreadPool for the avatar), and results come back to the UI through mHandler. The captcha
 * id saved in mAuthImgId must arrive before an SMS code can be requested. A successful login fills
 * DataUtil and SessionManager, broadcasts refresh intents, may open PersonFirstActivity and
 * MainActivity, and finishes this screen; onDestroy sets isStop to end a running countdown.
 */
package com.dalribex.dddz.android.service.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.image.util.ImageCodeBean;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.model.IdentifyRes;
import com.dalribex.dddz.android.service.service.model.LoginRes;
import com.dalribex.dddz.android.service.threadpool.LoadNetThreadPool;
import com.dalribex.dddz.android.service.threadpool.NormalThreadPool;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.LogUtils;
import com.dalribex.dddz.android.service.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Iterator;

public class LoginActivity extends BaseActivity {

	private final static String TAG = LoginActivity.class.getSimpleName();

	private View view;
	private EditText tel_et, code_et,imgCodeEt;
	private Button get_code_btn, btn_login;
	private CheckBox cb;
	/**
	 * Public, unlike the other views; login_linearlayout is emptied in onDestroy.
	 */
	public LinearLayout login_linearlayout, btn_ll;

	private CharSequence tel_text, code_text;

	private IdentifyRes identifyRes;
	private LoginRes loginRes;

	private TextView protocol_tv;

	/**
	 * Message codes for mHandler: TIME_CONTINUE repaints the countdown label from iTime, TIME_END
	 * restores the normal label, and HANDLE_MSG_UPDATE_IMG_CODE shows a freshly downloaded
	 * captcha.
	 */
	private final int TIME_CONTINUE = 0;
	private final int TIME_END = 1;
	
	private final int HANDLE_MSG_UPDATE_IMG_CODE = 2;
	
	/**
	 * Countdown length in seconds; one tick is posted per second, so the button is blocked for
	 * about 60 seconds after a successful SMS request.
	 */
	private final int timeSize = 60;
	
	/**
	 * isLoginClick mirrors whatever enabled state the watchers and checkbox last gave btn_login,
	 * and the btn_ll click handler tests this flag rather than the button itself.
	 */
	private boolean isClick, isLoginClick;

	/**
	 * iTime is the number painted on the button; timeLength is the starting value of the countdown
	 * loop. Both are reset to timeSize before each SMS request.
	 */
	private int iTime;
	private int timeLength;
	
	/**
	 * Set only in onDestroy and read once per countdown tick, so the loop ends at its next pass
	 * after the screen is destroyed.
	 */
	private boolean isStop;
	
	private ImageView imgCodeImgeView;
	
	/**
	 * Id of the captcha currently shown; null until a captcha with a bitmap arrives, and sent with
	 * the SMS request so the server can match the typed code.
	 */
	private String mAuthImgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLeftButton(null, 0);
		setLeftButtonEnabled(false);

		// tel_et is only assigned in newContentView, so this relies on super.onCreate having built
		// the content view first. Setting the text also fires tel_et's watcher, which records
		// tel_text.
		if (!Utils.isEmpty(SessionManager.getInstance(mActivity).loadMobile())) {
			tel_et.setText(SessionManager.getInstance(mActivity).loadMobile()
					.trim());
		}
		
		// Fetches a captcha on every creation so the user can type it before asking for an SMS
		// code.
		getImgCode();
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		
		// Inflated without a parent; the returned view becomes this screen's content through
		// BaseActivity.
		view = getLayoutInflater().inflate(R.layout.activity_login, null);
		
		tel_et = (EditText) view.findViewById(R.id.tel_et);
		code_et = (EditText) view.findViewById(R.id.code_et);
		get_code_btn = (Button) view.findViewById(R.id.get_code_btn);
		cb = (CheckBox) view.findViewById(R.id.cb);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		login_linearlayout = (LinearLayout) view
				.findViewById(R.id.linearlayout);
		btn_ll = (LinearLayout) view.findViewById(R.id.btn_ll);
		protocol_tv = (TextView) view.findViewById(R.id.protocol_tv);
		
		imgCodeEt = (EditText)view.findViewById(R.id.imgCodeEt);
		imgCodeImgeView = (ImageView)view.findViewById(R.id.imgCodeImgeView);

		// Tapping the image downloads a new captcha; mAuthImgId is replaced only if the new bitmap
		// arrives.
		imgCodeImgeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获取图形验证码
				getImgCode();
			}
		});
		
		protocol_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ProtocolActivity.class);
				startActivity(intent);
			}
		});

		tel_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The tel watcher, the code watcher and the checkbox listener apply one rule:
				// login is enabled only when both fields are non-empty and the box is checked.
				// tel_text and code_text stay null until their field first changes.
				LoginActivity.this.tel_text = s;
				if (code_text != null && code_text.length() > 0
						&& tel_text.length() > 0) {
					if (cb.isChecked()) {
						btn_login.setEnabled(true);
						isLoginClick = true;
					} else {
						btn_login.setEnabled(false);
						isLoginClick = false;
					}
				} else {
					btn_login.setEnabled(false);
					isLoginClick = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		code_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				LoginActivity.this.code_text = s;
				if (code_text.length() > 0 && tel_text != null
						&& tel_text.length() > 0) {
					if (cb.isChecked()) {
						btn_login.setEnabled(true);
						isLoginClick = true;
					} else {
						btn_login.setEnabled(false);
						isLoginClick = false;
					}
				} else {
					btn_login.setEnabled(false);
					isLoginClick = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Requests an SMS code for the typed phone, sending the captcha id and typed captcha with
		// it.
		get_code_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// isClick blocks a second SMS code request while one is running or counting down;
				// the callbacks below reset it when the request fails, when the status is not 1,
				// or when the countdown ends, and an invalid number resets it at once.
				if (!isClick) {
					
					final String phone = tel_et.getText().toString().trim();
					
					final String imgCode = imgCodeEt.getText().toString().trim();
					
					// With no captcha id yet, the request is refused and nothing is fetched
					// automatically; the user must tap the image.
					if (TextUtils.isEmpty(mAuthImgId)){
						
						Toast.makeText(LoginActivity.this, R.string.login_view_img_code_prompt, Toast.LENGTH_LONG).show();
						
						return;
					}
					
					if (TextUtils.isEmpty(imgCode)){
						
						Toast.makeText(LoginActivity.this, R.string.login_view_img_code_empty_prompt, Toast.LENGTH_LONG).show();
						
						imgCodeEt.requestFocus();
						
						return;
					}
					
					// isClick is set before the phone is validated, so every later branch that
					// gives up has to clear it again.
					isClick = true;

					iTime = timeSize;
					timeLength = timeSize;

					boolean isMobile = Utils.getInstance().isMobileNO(phone);

					if (isMobile) {

						UserPresenter.identifyPresenter(
								new BasePresenter.ILoadDataUIRunnadle() {

									@Override
									public boolean onPreRun() {

										return true;
									}

									@Override
									public void onPostRun(Object... objects) {

										LogUtils.d(TAG,
												"identifyPresenter() onPostRun()");
										
										// The response is kept in a field because the countdown
										// runnable reads identifyRes.status on another thread.
										if (objects[0] instanceof IdentifyRes){
											
											identifyRes = (IdentifyRes) objects[0];
											
											if (identifyRes != null) {
												
												// The server message is shown whatever the status;
												// only status 1 starts the countdown.
												Toast.makeText(mActivity,
														identifyRes.message,
														Toast.LENGTH_SHORT)
														.show();

												// Trace with timeSize 60: at i = 60 a tick shows 60,
												// then after one second iTime becomes 59; this
												// repeats until i = 1 shows 1, sleeps, sets iTime to
												// 0, clears isClick and posts TIME_END, so the label
												// shows 60 down to 1 and then resets.
												NormalThreadPool.getInstance()
														.addTask(new Runnable() {

															@Override
															public void run() {

																if (identifyRes.status == 1) {

																	for (int i = timeLength; i > 0; i--) {

																		if (isStop){
																			
																			break;
																		}
																		
																		try {

																			Message msg = new Message();
																			msg.what = TIME_CONTINUE;
																			mHandler.sendMessage(msg);

																			Thread.sleep(1000);

																			iTime = i - 1;

																			if (i == 1) {

																				// isClick is cleared before TIME_END is posted, so
																				// the button accepts a new request right as its
																				// label resets.
																				isClick = false;

																				msg = mHandler
																						.obtainMessage();
																				msg.what = TIME_END;
																				mHandler.sendMessage(msg);
																			}

																		} catch (Exception e) {
																			// An interrupted sleep is only logged; the loop
																			// carries on with the next tick.
																			e.printStackTrace();
																		}
																	}

																} else {
																	
																	isClick = false;
																}
															}
														});
												
											} else {

												isClick = false;
											}
										}else{
											
											isClick = false;
										}
									}

									@Override
									public void onFailUI(Object... objects) {

										isClick = false;
									}
								}, phone,mAuthImgId,imgCode);

					} else {

						isClick = false;
						Toast.makeText(mActivity,
								getString(R.string.dialog_mobile_error_value),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Applies the same enable rule as the two text watchers, using the new checked state.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (tel_text != null && tel_text.length() > 0
						&& code_text != null && code_text.length() > 0) {
					if (isChecked) {
						btn_login.setEnabled(true);
						isLoginClick = true;
					} else {
						btn_login.setEnabled(false);
						isLoginClick = false;
					}
				} else {
					btn_login.setEnabled(false);
					isLoginClick = false;
				}
			}
		});

		// The click is taken on the btn_ll container, so a disabled btn_login does not block it;
		// isLoginClick is the real gate.
		btn_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isLoginClick) {

					boolean isMobile = Utils
							.getInstance()
							.isMobileNO(tel_et.getText().toString().trim());

					// An invalid number only gets a toast; the request below is skipped because it
					// also needs isMobile.
					if (!isMobile) {

						Toast.makeText(mActivity,
								getString(R.string.dialog_mobile_error_value),
								Toast.LENGTH_SHORT).show();
					}

					if (cb.isChecked() && isMobile) {

						// The waiting dialog is dismissed first thing in onPostRun, whatever the
						// result.
						showWaittingDialog();

						UserPresenter.loginPresenter(
								new BasePresenter.ILoadDataUIRunnadle() {

									@Override
									public boolean onPreRun() {

										return true;
									}

									@Override
									public void onPostRun(Object... objects) {

										dissWaittingDialog();

										// A LoginRes whose status is not 1 falls through silently:
										// the dialog closes and no message is shown.
										if (objects[0] instanceof LoginRes) {

											loginRes = (LoginRes) objects[0];

											if (loginRes != null
													&& loginRes.status == 1) {

												Toast.makeText(mActivity,
														loginRes.message,
														Toast.LENGTH_SHORT)
														.show();

												// Copies the profile into the DataUtil singleton;
												// unreadMsgType is appended with addAll rather than
												// replacing earlier entries.
												DataUtil.getInstance()
														.setId(loginRes.data.id);

												DataUtil.getInstance().setMyPicUrl(loginRes.data.myPicUrl);

												DataUtil.getInstance().setName(
														loginRes.data.name);

												DataUtil.getInstance()
														.setRemindFlg(
																loginRes.data.remindFlg);

												DataUtil.getInstance().setMobile(loginRes.data.mobile);

												DataUtil.getInstance().getUnreadMsgType().addAll(loginRes.data.unreadMsgType);

												DataUtil.getInstance().setStatus(loginRes.data.status);

												MobclickAgent
														.onProfileSignIn(loginRes.data.id);

												// The token and mobile are persisted; the saved
												// mobile is put back into tel_et by onCreate the
												// next time this screen opens.
												SessionManager
														.getInstance(mActivity)
														.saveToken(
																loginRes.data.token);

												SessionManager
														.getInstance(mActivity)
														.saveMobile(loginRes.data.mobile);

												// Order list refresh broadcasts are sent only for
												// the views whose static flags mark them as showing;
												// the two point broadcasts below are always sent.
												if (OrdersView.isOrdersView) {

													Intent intent = new Intent(
															"my_orders_value");
													sendBroadcast(intent);
												}

												if (OrderingView.isOrdering) {

													Intent intent = new Intent(
															"my_ordering_value");
													sendBroadcast(intent);
												}

												if (OrderedView.isOrdered) {

													Intent intent = new Intent(
															"my_ordered_value");
													sendBroadcast(intent);
												}

												Intent intent = new Intent(
														"my_right_point_value");
												sendBroadcast(intent);

												intent = new Intent(
														"my_left_point_value");
												sendBroadcast(intent);

												// Fetches the avatar in the background: the file
												// name is built from getImgFileName of the picture
												// URL plus ".png" inside getMsgImgDir. If the file
												// is missing the image is downloaded from
												// BaseService.baseUrl plus the URL.
												LoadNetThreadPool.getInstance()
														.addTask(new Runnable() {

															@Override
															public void run() {

																File f = new File(
																		Utils.getInstance()
																				.getMsgImgDir()
																				+ File.separator
																				+ Utils.getInstance()
																						.getImgFileName(DataUtil.getInstance().getMyPicUrl())
																				+ ".png");

																if (!f.exists()) {

																	Bitmap bm = Utils
																			.getInstance()
																			.downImageFromNetwork(
																					BaseService.baseUrl
																							+ DataUtil
																									.getInstance()
																									.getMyPicUrl());

																	if (bm != null) {

																		try {

																			// The bitmap cache is cleared first, so it then
																			// holds only this user's avatar, keyed by the user
																			// id.
																			DataUtil.getInstance()
																					.getmBitmap()
																					.clear();

																			DataUtil.getInstance()
																					.getmBitmap()
																					.put(DataUtil
																							.getInstance()
																							.getId(),
																							new SoftReference<Bitmap>(
																									bm));

																			Utils.getInstance()
																					.saveFile(
																							bm,
																							Utils.getInstance()
																									.getImgFileName(
																											DataUtil
																													.getInstance()
																													.getMyPicUrl()));

																		} catch (IOException e) {

																			e.printStackTrace();
																		}
																	}
																}

																// Sent whether or not the file existed or the
																// download succeeded, so listeners reload from
																// whatever is cached.
																Intent intent = new Intent(
																		"person_view_pic_img");

																sendBroadcast(intent);
															}
														});

												// The status field is a string here; "1" or "3"
												// opens PersonFirstActivity, and MainActivity may
												// still be started below.
												if (loginRes.data.status
														.equals("1")
														|| loginRes.data.status
																.equals("3")) {

													Intent intent_person_first = new Intent(
															LoginActivity.this,
															PersonFirstActivity.class);
													startActivity(intent_person_first);
												}

												// Only the first tracked activity is checked
												Iterator<Activity> iterator = sAllActivitys.iterator();

												// If sAllActivitys is empty, no MainActivity is
												// started and the screen just finishes.
												if (iterator.hasNext()) {

													Activity tempActivity = iterator.next();

													if (tempActivity == null
															|| tempActivity.getClass()
																	.getName() == null
															|| !(tempActivity instanceof MainActivity)) {

														intent = new Intent(
																LoginActivity.this,
																MainActivity.class);

														startActivity(intent);
													}
												}

												// Runs only after a successful login; failed logins
												// leave this screen open.
												finish();
											}

										} else {

											// A result that is not a LoginRes is read from
											// BaseService.errorRes. Codes 2000 and 1000 clear the
											// stored token and reopen a fresh LoginActivity; any
											// other code just shows the server message.
											// With no answer at all the connection message shows.
											if (BaseService.errorRes != null) {

												if (BaseService.errorRes.errCode == 2000
														|| BaseService.errorRes.errCode == 1000) {

													SessionManager.getInstance(
															mActivity)
															.saveToken("");
													Toast.makeText(
															mActivity,
															getString(R.string.view_login_error_value),
															Toast.LENGTH_SHORT)
															.show();

													Intent intent = new Intent(
															mActivity,
															LoginActivity.class);
													startActivity(intent);

													finish();

												} else {

													Toast.makeText(mActivity,
															BaseService.errorRes.message,
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {

												dispatchErrorNetWorkView();
											}
										}
									}

									@Override
									public void onFailUI(Object... objects) {

									}
								}, tel_et.getText().toString().trim(),
								code_et.getText().toString().trim(), "1",
								Utils.getInstance().getDeviceId(), Utils
										.getInstance().GetVersion(
												LoginActivity.this),
								JPushInterface
										.getRegistrationID(LoginActivity.this));
					}
				}
			}
		});

		return view;
	}
	
	/**
	 * Starts a new thread on every call with no guard, so several taps start several downloads and
	 * the last one to finish sets the shown image and mAuthImgId.
	 */
	private void getImgCode(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// 获取图形验证码
				ImageCodeBean imgCodeBean = Utils.getInstance().downImgFromNet(BaseService.baseUrl + "/authImage");
				
				Message msg = new Message();
				msg.what = HANDLE_MSG_UPDATE_IMG_CODE;
				msg.obj = imgCodeBean;
				
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with no Looper argument while the activity is constructed, so it binds to the main
	 * thread; the worker threads post here so that all view updates run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 倒计时
			case TIME_CONTINUE:
				// Shows the remaining seconds followed by two apostrophes and a text resource, for
				// example 42'' plus that resource.
				get_code_btn.setText(iTime+"''"+getString(R.string.view_login_get_value));
				break;

			// 倒计时结束
			case TIME_END:
				get_code_btn.setText(getString(R.string.view_login_get_code_value));
				break;

			case HANDLE_MSG_UPDATE_IMG_CODE:
				
				ImageCodeBean bean = (ImageCodeBean)msg.obj;
				
				// If the download gave no bitmap, the old image and the old mAuthImgId are kept.
				if (bean.imgCodeBitmap != null) {
					
					imgCodeImgeView.setBackgroundDrawable(new BitmapDrawable(bean.imgCodeBitmap));
					
					LogUtils.i(TAG, "authImgId:"+bean.authImgId);

					mAuthImgId = bean.authImgId;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {

		super.onResume();

		// Pairs with JPushInterface.onPause below so the push SDK sees this screen's resume and
		// pause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Finishes the first tracked MyInfoActivity that is not already finishing, and at most
		// one, because of the break.
		for (Activity tempActivity : sAllActivitys) {

			if (tempActivity == null) {

				continue;
			}

			if (tempActivity.getClass().getName()
					.equals("com.dalribex.dddz.android.service.ui.MyInfoActivity")
					&& !tempActivity.isFinishing()) {

				tempActivity.finish();
				break;
			}
		}

		login_linearlayout.removeAllViews();
		
		// Set after super.onDestroy; the countdown thread notices it at its next tick and stops
		// posting to mHandler.
		isStop = true;
	}
}

/*
 * Runs the main screen, a FlipperLayout holding a left and a right panel that open and close
 * through menu key, back key and panel callbacks. On start it fires two UserPresenter requests.
 * The login request fills the DataUtil singleton with the user's data and caches the avatar on a
 * pool thread. It then broadcasts so MainLeftView refreshes its avatar and red dot. The version
 * request compares the server's version with the installed one and may show an update dialog that
 * can force an exit. mExitTime carries state between back presses for the press-twice exit.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.model.LoginRes;
import com.dalribex.dddz.android.service.service.model.UpdateVersionRes;
import com.dalribex.dddz.android.service.threadpool.LoadNetThreadPool;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.UpdateManager;
import com.dalribex.dddz.android.service.util.Utils;
import com.dalribex.dddz.android.service.widget.FlipperLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class MainActivity extends BaseActivity implements INetAsyncTask, FlipperLayout.OnCloseListener, FlipperLayout.OnOpenListener  {

	private FlipperLayout flipperLayout;	
	private View view;
	/**
	 * Created while the activity is constructed on the main thread, so UpdateManager runnables
	 * posted to it run on the main looper.
	 */
	private Handler handlerUpdate = new Handler();	
	private MainLeftView mainLeftView;
	private MainRightView mainRightView;
	private boolean isStop;
	/**
	 * Kept in a field because the dialog listeners read it after onPostRun has returned.
	 */
	private UpdateVersionRes updateVersionRes; // 版本更新接口数据
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long mExitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		mExitTime = 0;
		dissHeaderView();
		// This activity is passed as its own INetAsyncTask, whose start() below holds the two
		// requests.
		tryStartNetTack(this);
		initJPush();
	}

	private void initJPush(){
		JPushInterface.init(getApplicationContext());
	}
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// The left panel is added before the right one, so it takes child index 0 in FlipperLayout
		// and the right panel index 1.
		view = getLayoutInflater().inflate(R.layout.activity_main, null);
		flipperLayout = (FlipperLayout) view.findViewById(R.id.flipperLayout);		
		mainLeftView = new MainLeftView(this);
		mainRightView = new MainRightView(this);
		mainRightView.setOnOpenClick(this);
		mainRightView.setOnCloseClick(this);
		mainLeftView.setOnClose(this);
		flipperLayout.addView(mainLeftView);
		flipperLayout.addView(mainRightView);
		
		return view;
	}
	
	@Override
	public boolean isNeedReStart() {
		return false;
	}

	@Override
	public boolean isStop() {
		return !isStop;
	}

	@Override
	public void start() {
		showLoadingView();
		
		/** 获取登录信息 **/
		UserPresenter
		.loginInfoPresenter(new BasePresenter.ILoadDataUIRunnadle() {

			@Override
			public void onPostRun(Object... objects) {
				hideLoadAndRetryView();
				// Anything other than a LoginRes in the first slot is ignored.
				if (objects[0] instanceof LoginRes) {
					LoginRes loginRes = (LoginRes) objects[0];
					if (loginRes != null) {
						// Only status 1 stores the user; every other status goes to the error-code
						// check below.
						if (loginRes.status == 1) {
							/** 数据集合 **/
							DataUtil.getInstance().setId(loginRes.data.id); 
							DataUtil.getInstance().setMyPicUrl(loginRes.data.myPicUrl);
							DataUtil.getInstance().setName(loginRes.data.name);
							DataUtil.getInstance().setRemindFlg(loginRes.data.remindFlg);
							DataUtil.getInstance().setMobile(loginRes.data.mobile);
							DataUtil.getInstance().setStatus(loginRes.data.status);
							/** 数据集合 **/
							SessionManager.getInstance(mActivity).saveMobile(loginRes.data.mobile);
							/** 统计用户帐号 **/
							MobclickAgent.onProfileSignIn(loginRes.data.id);
							// unreadMsgType may be null in the response; its entries are appended
							// to the shared list that MainLeftView scans for type "3".
							if(loginRes.data.unreadMsgType != null){
								DataUtil.getInstance().getUnreadMsgType().addAll(loginRes.data.unreadMsgType);
							}
							/** 发送广播 **/
							sendBroadcast(new Intent("my_right_point_value"));
							sendBroadcast(new Intent(MainLeftView.MY_LEFT_POINT_VALUE));
							// Runs on a pool thread because downImageFromNetwork fetches over the
							// network; the result is signalled back with the "person_view_pic_img"
							// broadcast.
							LoadNetThreadPool.getInstance().addTask(new Runnable() {
								@Override
								public void run() {
									Bitmap bitmap = null;
									// The path is the message image directory, a separator, the
									// file name derived from the picture URL, and ".png".
									File headImg = new File((Utils.getInstance().getMsgImgDir()+File.separator+Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl())+".png"));
									// A "default-head" file name always has its stored file
									// deleted, so that image is downloaded again on every
									// successful login.
									if(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()).equals("default-head")){
										headImg.delete();
									}
									if(!headImg.exists()){
										// Reached only when no stored file exists; the URL is
										// BaseService.HOST, then "/app", then the stored picture
										// path.
										bitmap = Utils.getInstance().downImageFromNetwork(BaseService.HOST + "/app"+DataUtil.getInstance().getMyPicUrl());
										
										// A null download sends no broadcast, so the panel keeps
										// its current image.
										if(bitmap != null){
											try {
												// Cleared first, so the map holds only the current
												// user's avatar, keyed by user id.
												DataUtil.getInstance().getmBitmap().clear();
												DataUtil.getInstance().getmBitmap().put(DataUtil.getInstance().getId(), new SoftReference<Bitmap>(bitmap));
												Utils.getInstance().saveFile(bitmap, Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
											} catch (IOException e) {
												e.printStackTrace();
											}finally{
												// In finally, so receivers refresh from the memory
												// cache even when saveFile throws.
												sendBroadcast(new Intent("person_view_pic_img"));
											}
										}
									}else{
										// The file is already on storage, so receivers can load it
										// from there without a download.
										sendBroadcast(new Intent("person_view_pic_img"));
									}
								}
							});
						}else{
							// For error code 2000 or 1000 the stored token is replaced by an empty
							// string.
							if(loginRes.errCode == 2000 || loginRes.errCode == 1000){
								SessionManager.getInstance(mActivity).saveToken("");
							}
						}
					}
				}
			}

			@Override
			public void onFailUI(Object... obj) {
			}
			@Override
			public boolean onPreRun() {
				return false;
			}

		}, SessionManager.getInstance(this).loadToken());
		
		
		
		// 判定是否有可更新的版本接口
		UserPresenter.updateVersionPresenter(new BasePresenter.ILoadDataUIRunnadle() {

			@Override
			public boolean onPreRun() {
				return true;
			}

			@Override
			public void onPostRun(Object... objects) {
				if (objects[0] instanceof UpdateVersionRes) {

					updateVersionRes = (UpdateVersionRes) objects[0];

					if (updateVersionRes != null && !TextUtils.isEmpty(updateVersionRes.data.downloadUrl)) {
						DataUtil.getInstance().setVersionName(updateVersionRes.data.versionName);
						DataUtil.getInstance().setVersionContent(updateVersionRes.data.updContent);
						DataUtil.getInstance().setDownUrl(updateVersionRes.data.downloadUrl);
						// The server's version name is passed first and the installed version
						// second; only a positive result opens the update dialog.
						int compare = Utils.getInstance().compareVersion(updateVersionRes.data.versionName,
								Utils.getInstance().GetVersion(MainActivity.this));

						if (compare > 0) {

							// Only isForceUpgrade equal to "1" sets the update flag in DataUtil; a
							// null, empty or other value leaves it as it was.
							if (!TextUtils.isEmpty(updateVersionRes.data.isForceUpgrade)) {
								if(updateVersionRes.data.isForceUpgrade.equals("1")){
									DataUtil.getInstance().setUpdate(true);
								}
							}
							
							CommonUtil.commonConfirmUpdateCancleDialog(MainActivity.this,
									getString(R.string.dialog_update_content_value),
									getString(R.string.dialog_update_ok_value), null,updateVersionRes.data.isForceUpgrade, new CommonUtil.ConfirmListener() {
										@Override
										public void onClick(View v) {
											// The last UpdateManager argument is false for a
											// forced update and true otherwise.
											if (!TextUtils.isEmpty(updateVersionRes.data.isForceUpgrade)
													&& updateVersionRes.data.isForceUpgrade.equals("1")) {
												handlerUpdate.post(new UpdateManager(MainActivity.this,
														updateVersionRes.data.updContent,
														updateVersionRes.data.downloadUrl, false));
											} else {
												handlerUpdate.post(new UpdateManager(MainActivity.this,
														updateVersionRes.data.updContent,
														updateVersionRes.data.downloadUrl, true));
											}
										}
									}, new CommonUtil.CancelListener() {
										@Override
										public void onClick(View v) {
											// Cancelling a forced update exits the app; cancelling
											// an optional one does nothing here.
											if (!TextUtils.isEmpty(updateVersionRes.data.isForceUpgrade)
													&& updateVersionRes.data.isForceUpgrade.equals("1")) {
												exitApp();
											}
										}
									});
						}
					}

				}
			}

			@Override
			public void onFailUI(Object... obj) {
			}

		}, "1", "1", Utils.getInstance().GetVersion(MainActivity.this));
	}
	
	@Override
	public void open() {
		// Acts only in screen state 0, the same test menuKeyCallBack uses, and shows the right
		// panel's grey_view along with the opened flipper.
		if(flipperLayout.getScreenState() == 0){
			flipperLayout.open();
			if(mainRightView != null){
				mainRightView.grey_view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onCloseView(String vtView, boolean isScroll) {
		// Closes unconditionally and ignores both arguments; MainLeftView calls this with "" and
		// true after each click.
		flipperLayout.close();
		if(mainRightView != null){
			mainRightView.grey_view.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onCloseView(String vtView, int postion) {
	}

	/**
	 * 返回按钮
	 **/
	@Override
	protected void backKeyCallBack() {
		if(flipperLayout.getScreenState() == 1){
			flipperLayout.close();
			if(mainRightView != null){
				mainRightView.grey_view.setVisibility(View.GONE);
			}
		}else{
			// Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 is
			// 1500 ms later, within 2000, so the app exits. A press at 12500 instead is 2500 ms
			// later, so it shows the toast again and restarts the window.
			if (mExitTime == 0 || System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(MainActivity.this, getString(R.string.exit_app_one_value), Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				exitApp();
			}
		}
	}
	
	@Override
	protected void menuKeyCallBack() {
		super.menuKeyCallBack();
		if(flipperLayout.getScreenState() == 0){
			flipperLayout.open();
			if(mainRightView != null){
				mainRightView.grey_view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reassigned on every resume; the login callback passes mActivity to SessionManager.
		mActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}

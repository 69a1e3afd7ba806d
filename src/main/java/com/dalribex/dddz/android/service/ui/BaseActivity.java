/*
 * Serves as the shared base for the app's screens. onCreate resets the static picker selections,
 * builds a common layout, and registers the screen in static lists. The layout holds a title bar,
 * a content frame filled by the subclass's newContentView, and a load-and-retry overlay. Title-bar
 * clicks become menu items routed through onOptionsItemSelected, so a back icon tagged with its
 * drawable id finishes the screen unless onClickBackBtn claims it. A LoadAndRetryController drives
 * the network loading and error views through overridable hooks here, and the static lists let one
 * screen finish whole groups of others.
 */
package com.dalribex.dddz.android.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.anim.ViewAnimDecorator;
import com.dalribex.dddz.android.service.app.AppObserver;
import com.dalribex.dddz.android.service.app.IActivityAppObserver;
import com.dalribex.dddz.android.service.app.IActivityObserver;
import com.dalribex.dddz.android.service.app.IAppContextObservable;
import com.dalribex.dddz.android.service.app.ITitleBar;
import com.dalribex.dddz.android.service.app.Observer;
import com.dalribex.dddz.android.service.app.SimpleMenuItem;
import com.dalribex.dddz.android.service.app.net.ILoadAndRetryController;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.app.net.INetViewBuilder;
import com.dalribex.dddz.android.service.app.net.LoadAndRetryController;
import com.dalribex.dddz.android.service.db.DataHelper;
import com.dalribex.dddz.android.service.image.util.ImageMemoryCache;
import com.dalribex.dddz.android.service.service.util.SoapUtil;
import com.dalribex.dddz.android.service.threadpool.AbsThreadPool;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.DateWheelData;
import com.dalribex.dddz.android.service.util.HospitalWheelData;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * Subclasses supply newContentView; each instance is also the title bar, the load/retry controller
 * and an app-event observer for its own views.
 */
public abstract class BaseActivity extends Activity implements ITitleBar,Observer, ILoadAndRetryController,IAppContextObservable
{

	/** 记录处于前台的Activity */
	public static BaseActivity mActivity;

	/**
	 * Only the latest wait dialog is kept; showWaittingDialog replaces it on every call.
	 */
	private Dialog waittingDialog;

	private ViewGroup mTitleCenterLay;

	private ViewGroup mLeftBut;

	private ViewGroup mRightBut;

	private ImageView mLeftIv;

	private ImageView mRightIv;

	private TextView mTitleTV;

	/**
	 * Holds the subclass's content view with loadingView added after it, so the overlay is drawn
	 * on top of the content.
	 */
	private FrameLayout contentFrameLayout;

	private View loadingView;

	private LoadAndRetryController mLoadAndRetryController;

	/**
	 * Has this screen registered in init and forwards login-state changes to it.
	 */
	private AppObserver appObserver;

	/**
	 * Holds observers other components register through registerContextObservable; activity
	 * results and resume events are dispatched to them.
	 */
	private IActivityAppObserver iActivityappObserver;

	private View headerView;
	private LinearLayout header_bar;
	private View mProgress;

	/**
	 * Picker data and selected indices are static, so they are shared by every screen until the
	 * next onCreate resets the indices.
	 */
	public static String[] address = null;//地址

	public static DateWheelData dateWheelData = null;//没有选择过时间

	public static HospitalWheelData hospitalWheelData = null;//没有选择过医院

	public static String[] departs; //科室

	public static String[] times;//时间

	public static String[] days; //月中天数

	public static String[] region = null;

	public static int selectHosIndex = 0;//选择医院index

	public static int selectDeparIndex = 0;//选择科室index

	public static int selectDayIndex = 0;//选择日期index

	public static int selectTimeIndex = 0;//选择时间index

	public static int selectAddressIndex = 0;//选择地址index

	public static int selectRegionIndex = 0;//选择地区index

	public static boolean isMonth = false; //是否按月
	
	/**
	 * Opened lazily by getHelper and released in onDestroy only if it was opened.
	 */
	private DataHelper databaseHelper = null;

	public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

	/**
	 * Filled by startAddActivity and emptied by clearCurrentActivitys; sPayActivitys works the
	 * same way with the pay variants.
	 */
	public static LinkedList<Activity> sCurrentActivitys = new LinkedList<Activity>();

	public static LinkedList<Activity> sPayActivitys = new LinkedList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every new screen starts its pickers at index 0 and with isMonth false, whatever an
		// earlier screen selected.
		selectAddressIndex = 0;
		selectHosIndex = 0;
		selectDeparIndex = 0;
		selectTimeIndex = 0;
		selectDayIndex = 0;
		selectRegionIndex = 0;
		isMonth = false;
		// init runs first so the observers exist, and setFullScreen must run before resetView,
		// because Android rejects requestWindowFeature once content has been set.
		init();
		setFullScreen();
		resetView(savedInstanceState);
		// The screen is registered before the update check, so even a screen finished at once
		// stays in sAllActivitys until onDestroy removes it.
		sAllActivitys.add(this);
		mActivity = this;
		//需要版本更新时，除登录、主页和协议页外的界面都关闭
		if (DataUtil.getInstance().isUpdate() && !(mActivity instanceof LoginActivity)
				&& !(mActivity instanceof MainActivity)  &&  !(mActivity instanceof ProtocolActivity))
		{
			Toast.makeText(this, getString(R.string.dialog_update_content_value), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public LinearLayout getHeader_bar()
	{
		return header_bar;
	}

	protected void init()
	{
		// The login-state dispatch in initBoardcastReceiver reaches this screen at once, because
		// it was just registered.
		appObserver = new AppObserver();
		appObserver.registerObserver(this);
		iActivityappObserver = new IActivityAppObserver();
		initBoardcastReceiver();
	}

	public void initBoardcastReceiver()
	{
		dispatchLoginStateChange();
	}

	@Override
	public void registerContextObservable(IActivityObserver observer)
	{
		iActivityappObserver.registerObserver(observer);
	}

	@Override
	public void unregisterContextObservable(IActivityObserver observer)
	{
		iActivityappObserver.unregisterObserver(observer);
	}

	public void setAcitvityResult(Intent intent, int requestCode)
	{
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		dispatchActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns whether an observer handled the result; onActivityResult ignores that value and does
	 * not call super.
	 */
	public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data)
	{
		return iActivityappObserver.dispatchonActivityResult(requestCode, resultCode, data);
	}

	public void dispatchLoginStateChange()
	{
		appObserver.dispatchLoginStateChange();
	}

	// 新建View的方法
	protected abstract View newContentView(Bundle savedInstanceState);

	/** 去掉Activity的标题栏 */
	protected void setFullScreen()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 该页面是否显示回退按钮 */
	protected boolean isTitleBackBtnEnabled()
	{
		return true;
	}

	/** 设置标题栏的页面布局 */
	@Override
	public void setTitleView(View titleview)
	{
		// A view that already has a parent is ignored, since ViewGroup.addView would throw for it;
		// the same check guards setLeftView and setRightView.
		if (titleview != null && titleview.getParent() == null)
		{
			mTitleCenterLay.removeAllViews();
			mTitleCenterLay.addView(titleview);
		}
	}

	/** 设置标题栏的标题内容 */
	@Override
	public void setTitleContent(String titleStr)
	{
		// A null or empty title leaves the current text in place.
		if (!TextUtils.isEmpty(titleStr))
		{
			mTitleTV.setText(titleStr);
		}
	}

	/** 设置标题栏左侧的页面布局 */
	public void setLeftView(View leftview)
	{
		if (leftview != null && leftview.getParent() == null)
		{
			mLeftBut.removeAllViews();
			mLeftBut.addView(leftview);
		}
	}

	/** 设置标题栏左侧的按钮内容 */
	@Override
	public void setLeftButton(String tip, int iconid)
	{
		// Any id above 0 sets the drawable; 0 or less clears the image.
		if (iconid > 0)
		{
			mLeftIv.setImageResource(iconid);
		}
		else
		{
			mLeftIv.setImageBitmap(null);
		}
	}

	/** 设置标题栏右侧的页面布局 */
	public void setRightView(View rightview)
	{
		if (rightview != null && rightview.getParent() == null)
		{
			mRightBut.removeAllViews();
			mRightBut.addView(rightview);
		}
	}

	/** 设置标题栏右侧的按钮内容 */
	@Override
	public void setRightButton(String tip, int iconid)
	{
		if (iconid > 0)
		{
			mRightIv.setImageResource(iconid);
		}
		else
		{
			mRightIv.setImageBitmap(null);
		}
	}

	/** 激活标题栏左侧按钮 */
	@Override
	public void setLeftButtonEnabled(boolean enabled)
	{
		if (enabled)
		{
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			mLeftBut.setVisibility(View.VISIBLE);
		}
		else
		{
			mLeftBut.setVisibility(View.INVISIBLE);
		}
	}

	/** 激活标题栏右侧按钮 */
	@Override
	public void setRightButtonEnabled(boolean enabled)
	{
		if (enabled)
		{
			mRightBut.setVisibility(View.VISIBLE);
		}
		else
		{
			mRightBut.setVisibility(View.INVISIBLE);
		}
	}

	/** 重置掉所有的标题栏按钮属性和内容 */
	@Override
	public void resetTitleBar()
	{
		// Puts mTitleTV back in the centre, in case setTitleView had replaced it.
		mTitleCenterLay.removeAllViews();
		mTitleCenterLay.addView(mTitleTV);
		setRightButtonEnabled(false);
		setRightButton("", 0);
		if (isTitleBackBtnEnabled())
		{
			setLeftButtonEnabled(true);
			setLeftButton(null, R.drawable.btn_back_bg);
			// The tag marks the icon as the back button; onOptionsItemSelected acts on a left
			// click only while this tag is set.
			mLeftIv.setTag(R.drawable.btn_back_bg);
		}
		else
		{
			setLeftButton("", 0);
			setLeftButtonEnabled(false);
			mLeftIv.setTag(null);
		}
	}

	public TextView getmTitleTV()
	{
		return mTitleTV;
	}
	
	protected boolean onClickBackBtn()
	{
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The left-button branch runs only when the framework did not handle the item.
		boolean handled = super.onOptionsItemSelected(item);
		if (!handled)
		{
			if (MENU_ITEM_ID_LEFT_BUTTON == item.getItemId())
			{
				// For example, after resetTitleBar with isTitleBackBtnEnabled true, the tag equals
				// the back drawable id and a left click goes on to onClickBackBtn; with the tag
				// null, nothing happens.
				if (Integer.valueOf(R.drawable.btn_back_bg).equals(mLeftIv.getTag()))
				{
					// With the default onClickBackBtn returning false the screen finishes; a
					// subclass returning true gets leftBackClick instead.
					if (!onClickBackBtn())
					{
						finish();
					}
					else
						leftBackClick();
				}
			}
		}
		// Always reports the item as not handled, whatever branch ran.
		return false;
	}
	
	protected void leftBackClick(){};

	// 当前页面Activity 标题，默认为Null
	protected String getContentTitle()
	{
		return null;
	}
	
	protected void dissHeaderView(){
		// headerView is found in resetView, so this and showHeaderView must be called only after
		// onCreate.
		headerView.setVisibility(View.GONE);
	}
	
	protected void showHeaderView(){
		headerView.setVisibility(View.VISIBLE);
	}

	protected void resetView(Bundle savedInstanceState)
	{
		setContentView(R.layout.common_activity_layout);
		contentFrameLayout = (FrameLayout) findViewById(R.id.activity_content_lay);
		// The subclass's view is added before loadingView, so the overlay lies above it in the
		// frame.
		View newView = newContentView(savedInstanceState);
		if (newView != null)
		{
			contentFrameLayout.addView(newView);
		}
		loadingView = LayoutInflater.from(this).inflate(R.layout.load_and_retry_lay, null);
		headerView = findViewById(R.id.header_lay);
		// This header bar comes from its own layout and is not attached to the screen; subclasses
		// reach it through getHeader_bar.
		header_bar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header, null).findViewById(R.id.header_bar);
		mProgress = loadingView.findViewById(R.id.load_and_retry_loading_v);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentFrameLayout.addView(loadingView, params);
		mTitleCenterLay = (ViewGroup) findViewById(R.id.body_title_center_lay);
		mLeftBut = (ViewGroup) findViewById(R.id.body_title_left_but);
		mLeftIv = (ImageView) findViewById(R.id.body_title_left_iv);
		mRightBut = (ViewGroup) findViewById(R.id.body_title_right_but);
		mRightIv = (ImageView) findViewById(R.id.body_title_right_iv);
		mTitleTV = (TextView) findViewById(R.id.body_title);
		
		mLeftBut.setOnClickListener(new View.OnClickListener()
		{
			// Each listener creates its menu item on the first click and reuses it afterwards.
			MenuItem item;

			@Override
			public void onClick(View v)
			{
				if (item == null)
				{
					item = new SimpleMenuItem(MENU_ITEM_ID_LEFT_BUTTON);
				}
				onOptionsItemSelected(item);
			}
		});
		mRightBut.setOnClickListener(new View.OnClickListener()
		{
			MenuItem item;

			@Override
			public void onClick(View v)
			{
				if (item == null)
				{
					item = new SimpleMenuItem(MENU_ITEM_ID_RIGHT_BUTTON);
				}
				onOptionsItemSelected(item);
			}
		});
		// With the default getContentTitle returning null, the title keeps the layout's text.
		String titleStr = getContentTitle();
		if (!TextUtils.isEmpty(titleStr))
		{
			mTitleTV.setText(titleStr);
		}
		// The controller shows and hides views through these callbacks, which forward to
		// overridable hooks of this class.
		mLoadAndRetryController = new LoadAndRetryController(this, new INetViewBuilder()
		{
			
			@Override
			public void onShowLoadingView()
			{
				BaseActivity.this.onShowLoadingView();
			}
			
			@Override
			public void onHideLoadAndRetryView(int lastLoadViewType)
			{
				BaseActivity.this.onHideLoadAndRetryView(lastLoadViewType);
			}
			
			@Override
			public void onErrorNetWorkView()
			{
				BaseActivity.this.onDispatchErrorNetWorkView();
			}
		});
		// Runs last, since it uses the title views found above.
		resetTitleBar();
	}

	protected void onHideLoadAndRetryView(int lastLoadViewType)
	{
		ViewAnimDecorator.hideView(loadingView);
	}

	protected void onShowLoadingView()
	{
		ViewAnimDecorator.showView(loadingView, false);
	}

	@Override
	public boolean tryStartNetTack(INetAsyncTask lastTask)
	{
		return mLoadAndRetryController.tryStartNetTack(lastTask);
	}

	@Override
	public void dispatchNetworkChange(boolean isAvailable)
	{
		mLoadAndRetryController.dispatchNetworkChange(isAvailable);
	}

	@Override
	public void showLoadingView()
	{
		mLoadAndRetryController.showLoadingView();
	}

	@Override
	public void hideLoadAndRetryView()
	{
		mLoadAndRetryController.hideLoadAndRetryView();
	}

	/**
	 * Subclasses can override this to replace the default toast on network errors.
	 */
	public void onDispatchErrorNetWorkView()
	{
		dispatchErrorNetWorkView();
	}

	@Override
	public void dispatchErrorNetWorkView()
	{
		Toast.makeText(this, getResources().getString(R.string.conection_unavailable), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Records the screen that started the intent, not the new one, so clearCurrentActivitys
	 * finishes the launching screens.
	 */
	public void startAddActivity(BaseActivity currentAcitivity, Intent intent)
	{
		currentAcitivity.startActivity(intent);
		sCurrentActivitys.add(currentAcitivity);
	}

	public void startAddPayActivity(BaseActivity currentAcitivity, Intent intent)
	{
		currentAcitivity.startActivity(intent);
		sPayActivitys.add(currentAcitivity);
	}

	public void clearCurrentActivitys()
	{
		for (Activity tempActivity : sCurrentActivitys)
		{
			// Screens already finishing are skipped so finish is not called twice; the same check
			// is used in clearPayActivitys, clearAllActivitys and exitApp.
			if (tempActivity != null && tempActivity.getClass().getName() != null && !tempActivity.isFinishing())
				tempActivity.finish();
		}
		sCurrentActivitys.clear();
	}

	public void clearPayActivitys()
	{
		for (Activity tempActivity : sPayActivitys)
		{
			if (tempActivity != null && tempActivity.getClass().getName() != null && !tempActivity.isFinishing())
				tempActivity.finish();
		}
		sPayActivitys.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The result of super is ignored and the method always returns false; by default the back
		// key finishes the screen through backKeyCallBack.
		super.onKeyDown(keyCode, event);
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				backKeyCallBack(); // 按返回键
				break;
			case KeyEvent.KEYCODE_MENU:
				menuKeyCallBack(); // 按菜单键
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * 返回键回调事件
	 */
	protected void backKeyCallBack()
	{
		finish();
	}

	/**
	 * 菜单键回调事件
	 */
	protected void menuKeyCallBack()
	{
	}

	public void clearAllActivitys()
	{
		try
		{
			for (Activity tempActivity : sAllActivitys)
			{
				if (tempActivity != null && tempActivity.getClass().getName() != null && !tempActivity.isFinishing())
					tempActivity.finish();
			}
		}
		catch (Exception e)
		{
			// If the loop throws, only this screen is finished, and the list is still cleared
			// below.
			e.printStackTrace();
			finish();
		}
		sAllActivitys.clear();
	}

	/**
	 * 退出程序：移除队列中所有的Activity、清除缓存
	 */
	public void exitApp()
	{
		// Screens are finished first, then the shared caches and thread pools are released, and
		// only then is the process killed.
		finish();

		for (Activity tempActivity : sAllActivitys)
		{
			if (tempActivity != null && tempActivity.getClass().getName() != null && !tempActivity.isFinishing())
				tempActivity.finish();
		}
		sAllActivitys.clear();
		// 清除掉各种缓存
		DataUtil.getInstance().clearAllData();
		ImageMemoryCache.getInstance().clear();
		AbsThreadPool.releaseAllPools();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Keeps mActivity pointing at the screen in front; onTouchEvent and hideKeyBoard act on
		// it.
		mActivity = this;
		// 通知观察者onResume
		dispatchOnResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void dispatchOnResume()
	{
		iActivityappObserver.dispatchonResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.gc();
		// Releasing both observers stops further dispatch to this screen.
		appObserver.release();
		iActivityappObserver.release();
		// Every list drops this screen, so none keeps a destroyed screen and its views.
		sAllActivitys.remove(this);
		sCurrentActivitys.remove(this);
		sPayActivitys.remove(this);
		if (databaseHelper != null)
		{
			// Called once per getHelper open, so the helper manager's count stays balanced.
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	// 触摸屏幕时隐藏软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only a finger-down event hides the keyboard; the focus is read from mActivity, the
		// foreground screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 获得当前焦点所在的view
			if (mActivity.getCurrentFocus() != null && mActivity.getCurrentFocus().getWindowToken() != null)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	// 隐藏键盘
	public void hideKeyBoard()
	{
		if (mActivity.getCurrentFocus() != null)
		{
			// Does nothing when no view has focus.
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showWaittingDialog()
	{
		// Each call builds a new dialog. Cancelling it closes the SOAP connection.
		// The one shown before is dismissed first, so none is left on screen.
		dissWaittingDialog();
		waittingDialog = CommonUtil.commonAnimDialog(this);
		waittingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling the dialog closes the SOAP connection through SoapUtil.
				SoapUtil.getInstance().dissConnect();
			}
		});
		// The new dialog is shown only if it is not null and not already showing.
		if (waittingDialog != null && !waittingDialog.isShowing())
		{
			waittingDialog.show();
		}
	}

	public void dissWaittingDialog()
	{
		// Dismisses only a dialog that is showing; the reference is kept.
		if (waittingDialog != null && waittingDialog.isShowing())
		{
			waittingDialog.dismiss();
		}
	}
	
	protected DataHelper getHelper(){
		// The helper is opened on the first call and reused after that, until onDestroy releases
		// it.
		if(databaseHelper == null){
			databaseHelper = OpenHelperManager.getHelper(this,com.dalribex.dddz.android.service.db.DataHelper.class);
		}
		return databaseHelper;
	}
}

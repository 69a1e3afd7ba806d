/*
 * Builds the right-hand panel of the main screen: a three-page order pager with a sliding cursor
 * under the tab labels, point images that act as badges on the second and third tabs, a reminder
 * switch synced with the server, and buttons that open the side menu or a help page. The
 * constructor inflates the layout and sizes the cursor. onCreate loads the cached reminder flag
 * and registers four broadcast receivers, and start then creates the three order panels and the
 * pager adapter. onDestroy unregisters the receivers and releases the panels. Tab clicks and page
 * swipes both update currIndex and the static index_view and recolour the tab labels.
 */
package com.dalribex.dddz.android.service.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.OrderPresenter;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.model.RemindFlgRes;
import com.dalribex.dddz.android.service.service.util.SoapUtil;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.widget.FlipperLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainRightView extends BasePanelView implements INetAsyncTask {

	public ViewPager viewpager;
	private BaseActivity mContext;
	private LinearLayout left_linearLayout;
	private LinearLayout right_linearLayout;

	private TextView tab_item_tv_one,tab_item_tv_two,tab_item_tv_three;
	private ImageView point_two_img,point_three_img;
	private ImageView cursor_img;

	/**
	 * Static, so it holds the dim overlay of the most recently constructed panel.
	 */
	public static View grey_view;
	public static String PUSH_MAIN_RIGHT = "push_main_right";
	/**
	 * Set true in start and back to false in onDestroy.
	 */
	public static boolean isMainRightView = false;
	/**
	 * Page last shown, 0 to 2, written by tab clicks and page swipes and reset to 0 in onDestroy;
	 * being static, it outlives the instance.
	 */
	public static int index_view = 0;

	/**
	 * bmpW is a third of the display width and offset is the cursor's left inset; one tab step is
	 * offset * 3 + bmpW pixels.
	 */
	public int bmpW;
	public int offset = 0;
	/**
	 * Page the cursor currently sits under; onPageSelected reads it as the animation start before
	 * overwriting it.
	 */
	public int currIndex = 0;

	private OrdersView ordersView;
	private OrderingView orderingView;
	private OrderedView orderedView;
	/**
	 * The three panels in page order; the adapter uses this list only for its count.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private CheckBox cb;
	private BroadcastReceiver mBroadcastReceiver;
	private BroadcastReceiver mBroadcastReceiver_ing;
	private BroadcastReceiver mBroadcastReceiver_ed;
	private BroadcastReceiver mBroadcastReceiver_main;
	private FlipperLayout.OnOpenListener onOpenListener;
	private FlipperLayout.OnCloseListener onCloseListener;
	private Dialog waittingDialog;
	private TextView empty_tv;
	/**
	 * action is the value sent to the server, "1" for on and "0" for off, and isCheck mirrors it;
	 * action stays empty until a flag is loaded or the switch is toggled.
	 */
	private String action = "";
	private boolean isCheck = true;

	public MainRightView(BaseActivity context) {
		super(context);
		this.mContext = context;

		LayoutInflater.from(context).inflate(R.layout.view_main_right, this,true);

		left_linearLayout = (LinearLayout) findViewById(R.id.left_linearLayout);
		right_linearLayout = (LinearLayout) findViewById(R.id.right_linearLayout);
		cb = (CheckBox) findViewById(R.id.cb);
		tab_item_tv_one = (TextView) findViewById(R.id.tab_item_tv_one);
		tab_item_tv_two = (TextView) findViewById(R.id.tab_item_tv_two);
		tab_item_tv_three = (TextView) findViewById(R.id.tab_item_tv_three);

		empty_tv = (TextView) findViewById(R.id.empty_tv);
		grey_view = findViewById(R.id.grey_view);
		point_two_img = (ImageView) findViewById(R.id.point_two_img);
		point_three_img = (ImageView) findViewById(R.id.point_three_img);
		cursor_img = (ImageView) findViewById(R.id.cursor_img);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		InitImageView();

		empty_tv.setVisibility(VISIBLE);

		// The CheckBox's own checked value is ignored; each change flips isCheck, so the switch
		// acts as a toggle over the stored state.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Without a session token the flag cannot be sent, so the login screen opens and
				// isCheck stays unchanged.
				if (TextUtils.isEmpty(SessionManager.getInstance(mContext).loadToken())) {
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					// The flip is applied before the request; onPostRun rolls it back if the
					// request fails.
					isCheck = !isCheck;
					if (isCheck) {
						action = "1";
					} else {
						action = "0";
					}

					showWaittingDialog();
					OrderPresenter.remindFlgPresenter(new BasePresenter.ILoadDataUIRunnadle() {
						@Override
						public boolean onPreRun() {
							return true;
						}

						@Override
						public void onPostRun(Object... objects) {
							dissWaittingDialog();
							// A failed or refused request leaves the flag as the server keeps it, so
							// isCheck and action go back and the next toggle asks for the change again.
							if (!(objects[0] instanceof RemindFlgRes) || ((RemindFlgRes) objects[0]).status != 1) {
								isCheck = !isCheck;
								action = isCheck ? "1" : "0";
							}
							// By here action matches the flag as the server keeps it, so the
							// background follows it; the server's message is shown whether or not
							// the change was accepted.
							if (objects[0] instanceof RemindFlgRes) {
								RemindFlgRes remindFlgRes = (RemindFlgRes) objects[0];
								if (remindFlgRes != null) {
									if (action.equals("0")) {
										cb.setBackgroundResource(R.drawable.view_main_switch_bg_grey);
									} else if (action.equals("1")) {
										cb.setBackgroundResource(R.drawable.view_main_switch_bg);
									}
									Toast.makeText(mContext,remindFlgRes.message,Toast.LENGTH_SHORT).show();
								}
							} else {
								// Any result that is not a RemindFlgRes is handled as a network
								// error.
								dispatchErrorNetWorkView();
							}
						}

						@Override
						public void onFailUI(Object... arg0) {

						}
					}, action,SessionManager.getInstance(mContext).loadToken());
				}
			}
		});

		// Hidden until the menu opens; tapping it asks the close listener to shut the menu.
		grey_view.setVisibility(View.GONE);
		left_linearLayout.setOnClickListener(ol);
		tab_item_tv_one.setOnClickListener(ol);
		tab_item_tv_two.setOnClickListener(ol);
		tab_item_tv_three.setOnClickListener(ol);
		grey_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onCloseListener != null) {
					onCloseListener.onCloseView("", true);
				}
			}
		});

		// Opens the usage guide page, built from the service host, in the web detail screen.
		right_linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,DetailUrlActivity.class);
				intent.putExtra("Url", BaseService.HOST + "/service/page/attendant-page/useCourse.jsp");
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate() {
		// Starts this panel's network task, then applies the cached reminder flag: "1" turns the
		// switch on and any other non-empty value turns it off, while an empty flag leaves isCheck
		// at its default true and action empty.
		tryStartNetTack(this);
		MobclickAgent.onPageStart("MainRightView");
		if (!TextUtils.isEmpty(DataUtil.getInstance().getRemindFlg())) {
			if (DataUtil.getInstance().getRemindFlg().equals("1")) {
				cb.setBackgroundResource(R.drawable.view_main_switch_bg);
				isCheck = true;
			} else {
				cb.setBackgroundResource(R.drawable.view_main_switch_bg_grey);
				isCheck = false;
			}

			if (isCheck) {
				action = "1";
			} else {
				action = "0";
			}
		}

		// Each receiver is created and registered only while its field is null, so a repeated
		// onCreate does not register it twice; onDestroy nulls the fields after unregistering.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// Value "1" shows the second tab's point and "2" the third's; other values
						// change nothing, and this receiver never hides a point.
						String id_value = bundle.getString("my_right_id_value");
						if (id_value.equals("1")) {
							point_two_img.setVisibility(View.VISIBLE);
						} else if (id_value.equals("2")) {
							point_three_img.setVisibility(View.VISIBLE);
						}
					}
				}
			};
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("my_right_value"));
		}

		if (mBroadcastReceiver_ing == null) {
			mBroadcastReceiver_ing = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// Unlike the receiver above, this one also hides the second tab's point
						// for any value other than "1".
						String id_value = bundle.getString("my_right_ing_id_value");
						if (id_value.equals("1")) {
							point_two_img.setVisibility(View.VISIBLE);
						} else {
							point_two_img.setVisibility(View.INVISIBLE);
						}
					}
				}
			};
			mContext.registerReceiver(mBroadcastReceiver_ing,new IntentFilter("my_right_ing_value"));
		}

		if (mBroadcastReceiver_ed == null) {
			mBroadcastReceiver_ed = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						String id_value = bundle.getString("my_right_ed_id_value");
						if (id_value.equals("1")) {
							point_three_img.setVisibility(View.VISIBLE);
						} else {
							point_three_img.setVisibility(View.INVISIBLE);
						}
					}
				}
			};
			mContext.registerReceiver(mBroadcastReceiver_ed,new IntentFilter("my_right_ed_value"));
		}

		if (mBroadcastReceiver_main == null) {
			mBroadcastReceiver_main = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Shows a point for each unread type "1" or "2" in the cached list; points
					// already shown stay visible.
					if (DataUtil.getInstance().getUnreadMsgType() != null && DataUtil.getInstance().getUnreadMsgType().size() > 0) {
						for (int i = 0; i < DataUtil.getInstance().getUnreadMsgType().size(); i++) {
							String msgType = DataUtil.getInstance().getUnreadMsgType().get(i);
							if (!TextUtils.isEmpty(msgType)) {
								if (msgType.equals("1")) {
									point_two_img.setVisibility(View.VISIBLE);
								} else if (msgType.equals("2")) {
									point_three_img.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					// Re-applies the cached reminder flag with the same rules as onCreate.
					if (!TextUtils.isEmpty(DataUtil.getInstance().getRemindFlg())) {
						if (DataUtil.getInstance().getRemindFlg().equals("1")) {
							cb.setBackgroundResource(R.drawable.view_main_switch_bg);
							isCheck = true;
						} else {
							cb.setBackgroundResource(R.drawable.view_main_switch_bg_grey);
							isCheck = false;
						}
						if (isCheck) {
							action = "1";
						} else {
							action = "0";
						}
					}
				}
			};
			mContext.registerReceiver(mBroadcastReceiver_main,new IntentFilter("my_right_point_value"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		MobclickAgent.onPageEnd("MainRightView");
		// Each receiver is unregistered and its field nulled, so a second onDestroy skips it.
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}

		if (mBroadcastReceiver_ing != null) {
			mContext.unregisterReceiver(mBroadcastReceiver_ing);
			mBroadcastReceiver_ing = null;
		}

		if (mBroadcastReceiver_ed != null) {
			mContext.unregisterReceiver(mBroadcastReceiver_ed);
			mBroadcastReceiver_ed = null;
		}

		if (mBroadcastReceiver_main != null) {
			mContext.unregisterReceiver(mBroadcastReceiver_main);
			mBroadcastReceiver_main = null;
		}

		// Resets the static page state so that a later instance starts on the first tab.
		index_view = 0;
		isMainRightView = false;
		mContext = null;
		removeAllViews();
		mContext = null;
		views.clear();
		ordersView = null;
		orderingView = null;
		orderedView = null;
		System.gc();
		viewpager.destroyDrawingCache();
		removeAllViews();
	}

	public void setOnOpenClick(FlipperLayout.OnOpenListener listener) {
		this.onOpenListener = listener;
	}

	public void setOnCloseClick(FlipperLayout.OnCloseListener listener) {
		this.onCloseListener = listener;
	}

	OnClickListener ol = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// one is recomputed on every click from the values set in InitImageView; for example,
			// a 1080-pixel display gives bmpW 360, offset 0 and one 360.
			int one = offset * 3 + bmpW;
			if (v.getId() == R.id.left_linearLayout) {
				if (onOpenListener != null) {
					onOpenListener.open();
					// The overlay is shown only when an open listener is set.
					grey_view.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.tab_item_tv_one) {
				viewpager.setCurrentItem(0);
				currIndex = 0;
				index_view = 0;
				// The cursor is placed at currIndex * one, for example 720 pixels for the third
				// tab when one is 360.
				animation(one, currIndex);
				leftTextColor();
			} else if (v.getId() == R.id.tab_item_tv_two) {
				viewpager.setCurrentItem(1);
				currIndex = 1;
				index_view = 1;
				animation(one, currIndex);
				centerTextColor();
			} else if (v.getId() == R.id.tab_item_tv_three) {
				viewpager.setCurrentItem(2);
				currIndex = 2;
				index_view = 2;
				animation(one, currIndex);
				rightTextColor();
			}
		}
	};

	@Override
	public boolean isNeedReStart() {
		return false;
	}

	@Override
	public boolean isStop() {
		return !isStop;
	}

	private boolean isStop;

	/**
	 * Must run after the constructor, because the page listener below captures offset and bmpW
	 * once, when it is built.
	 */
	@Override
	public void start() {
		isMainRightView = true;
		ordersView = new OrdersView(mContext, this);
		orderingView = new OrderingView(mContext);
		orderedView = new OrderedView(mContext);

		views.add(ordersView);
		views.add(orderingView);
		views.add(orderedView);
		viewPagerAdapter = new ViewPagerAdapter(views);
		viewpager.setAdapter(viewPagerAdapter);
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int one = offset * 3 + bmpW;

			@Override
			public void onPageSelected(int position) {
				// Built before currIndex is overwritten so that it slides from the old tab to the
				// new one; from page 0 to page 2 with one at 360, it moves from 0 to 720 pixels.
				Animation animation = new TranslateAnimation(currIndex*one,one*position, 0, 0);
				viewpager.setCurrentItem(position);
				currIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(200);
				cursor_img.startAnimation(animation);
				index_view = position;
				// Each page change broadcasts an action for the page now shown.
				if (currIndex == 0) {
					leftTextColor();
					mContext.sendBroadcast(new Intent("my_orders_value"));
				} else if (currIndex == 1) {
					centerTextColor();
					mContext.sendBroadcast(new Intent("my_ordering_value"));
				} else if (currIndex == 2) {
					rightTextColor();
					mContext.sendBroadcast(new Intent("my_ordered_value"));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Both widths come from the default display. When they match, as on a 1080-pixel display (bmpW
	 * 360, screenW / 3 also 360), offset is 0 and the cursor starts at the left edge.
	 */
	private void InitImageView() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		bmpW = wm.getDefaultDisplay().getWidth() / 3;

		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW / 3 - bmpW) / 3;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor_img.setImageMatrix(matrix);
	}

	public void animation(int one, int currIndex) {
		// Start and end are the same offset, so the cursor jumps to the tab's slot instead of
		// sliding; fill-after keeps it there once the 200 ms run ends.
		Animation animation = new TranslateAnimation(currIndex * one, currIndex* one, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursor_img.startAnimation(animation);
	}

	/**
	 * Builds a new panel each time a position is instantiated and stores it in the matching outer
	 * field, so destroyItem removes the panel built last for that position.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position == 0) {
				container.removeView(ordersView);
			} else if (position == 1) {
				container.removeView(orderingView);
			} else if (position == 2) {
				container.removeView(orderedView);
			}
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePanelView basePanelView = null;
			if (position == 0) {
				ordersView = new OrdersView(mContext, MainRightView.this);
				container.addView(ordersView, 0);
				basePanelView = ordersView;
			} else if (position == 1) {
				orderingView = new OrderingView(mContext);
				container.addView(orderingView, 0);
				basePanelView = orderingView;
			} else {
				orderedView = new OrderedView(mContext);
				container.addView(orderedView, 0);
				basePanelView = orderedView;
			}
			return basePanelView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the panel view itself as the page key.
			return view == object;
		}
	}

	private ViewPagerAdapter viewPagerAdapter;

	/**
	 * Exactly one tab label is green and the other two are grey.
	 */
	public void leftTextColor() {
		tab_item_tv_one.setTextColor(mContext.getResources().getColor(R.color.text_green));
		tab_item_tv_two.setTextColor(mContext.getResources().getColor(R.color.grey_height));
		tab_item_tv_three.setTextColor(mContext.getResources().getColor(R.color.grey_height));
	}

	public void centerTextColor() {
		tab_item_tv_one.setTextColor(mContext.getResources().getColor(R.color.grey_height));
		tab_item_tv_two.setTextColor(mContext.getResources().getColor(R.color.text_green));
		tab_item_tv_three.setTextColor(mContext.getResources().getColor(R.color.grey_height));
	}

	public void rightTextColor() {
		tab_item_tv_one.setTextColor(mContext.getResources().getColor(R.color.grey_height));
		tab_item_tv_two.setTextColor(mContext.getResources().getColor(R.color.grey_height));
		tab_item_tv_three.setTextColor(mContext.getResources().getColor(R.color.text_green));
	}

	/**
	 * Creates a new dialog on every call and keeps only the latest one for dissWaittingDialog;
	 * cancelling the dialog drops the open SOAP connection.
	 */
	public void showWaittingDialog() {
		waittingDialog = CommonUtil.commonAnimDialog(mContext);
		waittingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SoapUtil.getInstance().dissConnect();
			}
		});

		if ((waittingDialog != null) && (!waittingDialog.isShowing())) {
			waittingDialog.show();
		}
	}

	public void dissWaittingDialog() {
		if ((waittingDialog != null) && (waittingDialog.isShowing())) {
			waittingDialog.dismiss();
		}
	}

}

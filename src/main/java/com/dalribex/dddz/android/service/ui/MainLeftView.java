/*
 * Builds the slide-out panel that shows the user's avatar and name and links to the profile,
 * wallet, share, settings and feedback screens. The avatar comes from DataUtil's soft-reference
 * map keyed by user id, or else from the image file on storage. onCreate registers three broadcast
 * receivers that refresh the avatar and a red dot when MainActivity signals after login. onDestroy
 * unregisters them and nulls the fields so a later onCreate registers fresh ones. Every click also
 * schedules a delayed message to mHandler, which asks the close listener to shut the panel.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.threadpool.NormalThreadPool;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.Utils;
import com.dalribex.dddz.android.service.widget.CustomImageView;
import com.dalribex.dddz.android.service.widget.FlipperLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;

public class MainLeftView extends BasePanelView implements INetAsyncTask{

	private CustomImageView left_my_pic_img;			// 我的头像
	private TextView left_my_name_tv;					// 我的名字
	private LinearLayout left_my_info_ll;				// 个人信息
	private LinearLayout left_my_money_ll;				// 我的钱包
	private LinearLayout left_setting_ll;				// 系统设置
	private LinearLayout left_my_share_ll;				// 推荐好友
	private Button left_feedback_btn;					// 用户反馈
	private ImageView point_setting_img;				// 小红点
	/**
	 * Used to start activities and register receivers; set to null in onDestroy.
	 */
	private BaseActivity mcontext;
	/**
	 * Set through setOnClose; MainActivity passes itself.
	 */
	private FlipperLayout.OnCloseListener onCloseListener;
	private boolean isStop;
	private BroadcastReceiver mBroadcastReceiver,mBroadcastReceiver_left,mBroadcastReceiver_left_id;
	public static final String MY_LEFT_POINT_ID_VALUE ="my_left_point_id_value"; // 小红点显示或隐藏
	public static final String MY_LEFT_POINT_VALUE ="my_left_point_value"; // 小红点出现
	/**
	 * The avatar bitmap last loaded by start() or the avatar receiver, and checked by onDestroy.
	 */
	private Bitmap bitmap;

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

		// The memory cache is used only when it holds an entry for the current user id. A cleared
		// soft reference and a missing entry both fall back to the image file on storage.
		if (DataUtil.getInstance().getmBitmap() != null && DataUtil.getInstance().getmBitmap().size() > 0 && DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()) != null) {
			bitmap = DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()).get();
			if(bitmap == null){
				bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
			} 
		}else {
			bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
		}
		// A null bitmap leaves whatever image the view already shows.
		if (bitmap != null) {
			left_my_pic_img.setImageBitmap(bitmap);
		}
		left_my_name_tv.setText(DataUtil.getInstance().getName());
	}

	/**
	 * One listener serves all six clickable views and picks the target activity by view id.
	 */
	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.left_my_pic_img){ // 个人头像
				Intent intent = new Intent(mcontext,MyInfoActivity.class);
				mcontext.startActivity(intent); // 进入个人信息页面
			}else if(v.getId() == R.id.left_my_info_ll){ // 个人信息
				Intent intent_info = new Intent(mcontext,MyInfoActivity.class);
				mcontext.startActivity(intent_info); // 进入个人信息页面
			}else if(v.getId() == R.id.left_my_money_ll){ // 我的钱包
				Intent intent_money = new Intent(mcontext,MyWalletActivity.class);
				mcontext.startActivity(intent_money); // 进入我的钱包页面
			}else if(v.getId() == R.id.left_my_share_ll){ // 推荐好友
				Intent intent_share = new Intent(mcontext,ShareActivity.class);
				mcontext.startActivity(intent_share); // 进入推荐安装用户页面
			}else if(v.getId() == R.id.left_setting_ll){ // 系统设置
				Intent intent_setting = new Intent(mcontext,SettingActivity.class);
				mcontext.startActivity(intent_setting); // 进入系统设置页面	
			}else if(v.getId() == R.id.left_feedback_btn){ // 意见反馈
				Intent intent_feedback = new Intent(mcontext,FeedBackActivity.class); 
				mcontext.startActivity(intent_feedback); // 进入意见反馈页面	
			}
			
			// Runs for every click, even an id not matched above: after 500 ms a message goes to
			// mHandler, which closes the panel. An interrupted sleep sends nothing and the panel
			// stays open.
			NormalThreadPool.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						// The message carries no data; handleMessage only reacts to its arrival.
						Message msg = new Message();
						mHandler.sendMessage(msg); // send message to Handler
					} catch (InterruptedException e) {
					}
				}
			});
		}

	};

	public MainLeftView(BaseActivity context) {
		super(context);
		this.mcontext = context;
		// Inflated with this view as the attached parent, so the findViewById calls below search
		// this panel's children.
		LayoutInflater.from(context).inflate(R.layout.view_main_left, this, true);
		left_my_pic_img 		= (CustomImageView) findViewById(R.id.left_my_pic_img);
		left_my_name_tv 		= (TextView) findViewById(R.id.left_my_name_tv);
		left_my_info_ll 		= (LinearLayout) findViewById(R.id.left_my_info_ll);
		left_my_money_ll 		= (LinearLayout) findViewById(R.id.left_my_money_ll);
		left_setting_ll 		= (LinearLayout) findViewById(R.id.left_setting_ll);
		left_my_share_ll 		= (LinearLayout) findViewById(R.id.left_my_share_ll);
		left_feedback_btn 		= (Button) findViewById(R.id.left_feedback_btn);
		point_setting_img 		= (ImageView) findViewById(R.id.point_setting_img);

		left_my_info_ll.setOnClickListener(ol);
		left_my_money_ll.setOnClickListener(ol);
		left_my_share_ll.setOnClickListener(ol);
		left_setting_ll.setOnClickListener(ol);
		left_feedback_btn.setOnClickListener(ol);
		left_my_pic_img.setOnClickListener(ol);

		// The name can be empty before login data arrives; start() and the avatar receiver set it
		// again.
		left_my_name_tv.setText(DataUtil.getInstance().getName());
	}

	@Override
	public void onCreate() {
		tryStartNetTack(this);
		MobclickAgent.onPageStart("MainLeftView");
		
		// Each receiver is created and registered only while its field is null, so a second
		// onCreate without onDestroy does not register it twice.
		if(mBroadcastReceiver == null){
			mBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					if (DataUtil.getInstance().getmBitmap() != null && DataUtil.getInstance().getmBitmap().size() > 0 && DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()) != null) {
						bitmap = DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()).get();
						if(bitmap == null){
							bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
						}
					}else{
						bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
					}
					if(bitmap != null){
						left_my_pic_img.setImageBitmap(bitmap);
					}
					left_my_name_tv.setText(DataUtil.getInstance().getName());
					// An empty token overrides what was just set: the default head image and an
					// empty name are shown.
					if(TextUtils.isEmpty(SessionManager.getInstance(mcontext).loadToken())){
						left_my_pic_img.setImageResource(R.drawable.view_user_head);
						left_my_name_tv.setText("");
					}
				}
			};
			mcontext.registerReceiver(mBroadcastReceiver, new IntentFilter("person_view_pic_img"));
		}
		
		if(mBroadcastReceiver_left == null){
			mBroadcastReceiver_left = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					// Shows the red dot if any unread type equals "3"; this receiver never hides
					// it.
					if(DataUtil.getInstance().getUnreadMsgType() != null && DataUtil.getInstance().getUnreadMsgType().size() > 0){
						for (int i = 0; i < DataUtil.getInstance().getUnreadMsgType().size(); i++) {
							String msgType = DataUtil.getInstance().getUnreadMsgType().get(i);
							if(!TextUtils.isEmpty(msgType)){
								if(msgType.equals("3")){
									point_setting_img.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			};
			mcontext.registerReceiver(mBroadcastReceiver_left, new IntentFilter(MY_LEFT_POINT_VALUE));
		}
		
		if(mBroadcastReceiver_left_id == null){
			mBroadcastReceiver_left_id = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					// Push type "3" shows the dot and any other non-empty type hides it; a null or
					// empty type leaves it unchanged.
					if(!TextUtils.isEmpty(DataUtil.getInstance().getPushType())){
						if(DataUtil.getInstance().getPushType().equals("3")){
							point_setting_img.setVisibility(View.VISIBLE);
						}else{
							point_setting_img.setVisibility(View.INVISIBLE);
						}
					}
				}
			};
			mcontext.registerReceiver(mBroadcastReceiver_left_id, new IntentFilter(MY_LEFT_POINT_ID_VALUE));
		}
		
		// The same two checks run once now, so the dot reflects data stored before any broadcast
		// arrives. The push-type check runs last and can hide a dot the unread list just showed.
		if(DataUtil.getInstance().getUnreadMsgType() != null && DataUtil.getInstance().getUnreadMsgType().size() > 0){
			for (int i = 0; i < DataUtil.getInstance().getUnreadMsgType().size(); i++) {
				String msgType = DataUtil.getInstance().getUnreadMsgType().get(i);
				if(!TextUtils.isEmpty(msgType)){
					if(msgType.equals("3")){
						point_setting_img.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		if(!TextUtils.isEmpty(DataUtil.getInstance().getPushType())){
			if(DataUtil.getInstance().getPushType().equals("3")){
				point_setting_img.setVisibility(View.VISIBLE);
			}else{
				point_setting_img.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Each receiver is unregistered and its field nulled, which lets onCreate's null checks
		// register it again later.
		if(mBroadcastReceiver != null){
			this.mcontext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		if(mBroadcastReceiver_left != null){
			this.mcontext.unregisterReceiver(mBroadcastReceiver_left);
			mBroadcastReceiver_left = null;
		}
		
		if(mBroadcastReceiver_left_id != null){
			this.mcontext.unregisterReceiver(mBroadcastReceiver_left_id);
			mBroadcastReceiver_left_id = null;
		}
		mcontext = null;	
		if(bitmap != null){
			// The cached avatar is shared with other views, so only a bitmap read from the file is recycled.
			SoftReference<Bitmap> cached = DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId());
			if(cached == null || cached.get() != bitmap){
				bitmap.recycle();
			}
			bitmap = null;
		}
		MobclickAgent.onPageEnd("MainLeftView");
		// Detaches the inflated children from this panel.
		removeAllViews();
	}

	/**
	 * Created when MainActivity builds the panel during its content setup on the main thread, so
	 * handleMessage may change views.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Passes an empty view name and true; MainActivity's onCloseView ignores both, closes
			// the flipper and hides grey_view.
			if(onCloseListener != null){
				onCloseListener.onCloseView("", true);
			}
		}
	};

	public void setOnClose(FlipperLayout.OnCloseListener onCloseListener) {
		this.onCloseListener = onCloseListener;
	}
}

/*
 * Shows and edits the signed-in attendant's profile: name, introduction, avatar, a home-nursing
 * status and five service switches, three of which own an expandable list of hospital or
 * department picks. onCreate binds the lists to their adapters and hands the activity, as an
 * INetAsyncTask, to tryStartNetTack; its start() requests hospitals, cities and the profile, and
 * the profile reply fills the widgets and lists. Wheel dialogs add entries to those lists, with
 * onChanged recording wheel positions in shared index fields that the OK buttons read. Save caches
 * and stores the avatar, sends the profile as comma-joined ids plus "0"/"1" switch strings, and
 * uploads a newly chosen picture. Two broadcast receivers rewrite the home-nursing status while
 * the screen lives.
 */
package com.dalribex.dddz.android.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter.ILoadDataUIRunnadle;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.model.AttendantInfoRes;
import com.dalribex.dddz.android.service.service.model.DataRes;
import com.dalribex.dddz.android.service.service.model.FindDiagnosisData;
import com.dalribex.dddz.android.service.service.model.FindDoctorData;
import com.dalribex.dddz.android.service.service.model.FindDrugsData;
import com.dalribex.dddz.android.service.service.model.FindEscortData;
import com.dalribex.dddz.android.service.service.model.HospitalRes;
import com.dalribex.dddz.android.service.service.model.RegionCityRes;
import com.dalribex.dddz.android.service.service.model.ServiceRegionRes;
import com.dalribex.dddz.android.service.threadpool.LoadNetThreadPool;
import com.dalribex.dddz.android.service.threadpool.NormalThreadPool;
import com.dalribex.dddz.android.service.ui.adapter.MyInfoFindDiagnosisAdapter;
import com.dalribex.dddz.android.service.ui.adapter.MyInfoFindDoctorAdapter;
import com.dalribex.dddz.android.service.ui.adapter.MyInfoFindEscortAdapter;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.HospitalWheelData;
import com.dalribex.dddz.android.service.util.Utils;
import com.dalribex.dddz.android.service.wheel.widget.OnWheelChangedListener;
import com.dalribex.dddz.android.service.wheel.widget.OnWheelScrollListener;
import com.dalribex.dddz.android.service.wheel.widget.WheelView;
import com.dalribex.dddz.android.service.wheel.widget.adapter.ArrayWheelAdapter;
import com.dalribex.dddz.android.service.widget.BaseListView;
import com.dalribex.dddz.android.service.widget.CustomImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The activity is also the change listener for every wheel it builds; onChanged tells the
 * hospital, department, address and region wheels apart by reference.
 */
public class MyInfoActivity extends BaseActivity implements INetAsyncTask,OnWheelChangedListener{
	private CustomImageView my_pic_img;//个人中心头像
	private EditText name_et;//个人中心姓名
	private TextView sex_tv;//个人中心性别
	private TextView introduce_tv;//个人中心简介
	private LinearLayout type_one_ll;//安排专家,大夫
	private LinearLayout one_ll;
	private LinearLayout one_add_linearLayout;
	private LinearLayout type_two_ll;//安排普诊,
	private LinearLayout two_ll;
	private LinearLayout two_add_linearLayout;
	private LinearLayout type_three_ll;//安排护工,
	private LinearLayout three_ll;
	private LinearLayout three_add_linearLayout;
	private LinearLayout type_fourth_ll;//上岗状态,
	private LinearLayout type_five_ll;
	private LinearLayout intrdouce_ll;
	private Dialog dialog;
	private ImageView one_img;
	private ImageView two_img;
	private ImageView three_img;
	/**
	 * Open flags for the expandable rows; a row click flips its own flag and clears the other
	 * three, while a switch listener sets only its own.
	 */
	private boolean isOneCheck;
	private boolean isTwoCheck;
	private boolean isThreeCheck;
	private boolean isFiveCheck;
	private BaseListView one_listView;
	private BaseListView two_listView;
	private BaseListView three_listView;
	private CheckBox one_cb;
	private CheckBox two_cb;
	private CheckBox three_cb;
	private CheckBox fourth_cb;
	private CheckBox five_cb;
	/**
	 * Switch states as the strings "0" and "1", sent unchanged to saveAttendantPresenter; a row
	 * whose string is "0" refuses to expand and shows a tip instead.
	 */
	private String one_str="0";
	private String two_str="0";
	private String three_str="0";
	private String fourth_str="0";
	private String five_str="0";
	/**
	 * Which list the hospital dialog's OK adds to; each add row sets exactly one of these three
	 * true before opening the dialog.
	 */
	private boolean isFindDoctor;
	private boolean isFindDiagnosis;
	private boolean isFindEscort;
	private TextView ok_tv;
	private TextView cancle_tv;
	private TextView right_tv;
	private LinearLayout right_linearLayout;
	private WheelView hospitalWheel;
	private WheelView departWheel;
	private ArrayWheelAdapter<String> hospitalAdapter;
	private ArrayWheelAdapter<String> departAdapter;
	private Dialog hospitalDialog;
	/**
	 * The adapters built in onCreate keep these list objects, so the lists are only changed in
	 * place and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<FindDoctorData> findDoctorList = new ArrayList<FindDoctorData>();
	private ArrayList<FindDiagnosisData> findDiagnosisDataList = new ArrayList<FindDiagnosisData>();
	private ArrayList<FindEscortData> findEscortDataList = new ArrayList<FindEscortData>();
	private MyInfoFindDoctorAdapter myInfoFindDoctorAdapter;
	private MyInfoFindDiagnosisAdapter myInfoFindDiagnosisAdapter;
	private MyInfoFindEscortAdapter myInfoFindEscortAdapter;
	private View view;
	private boolean isStop;
	private Button save_btn;
	private HospitalRes hospitalRes;
	/**
	 * Upload endpoint passed together with the picture file to UploadIdCardPresenter.
	 */
	private final String urlIdMyInfoStr = "/api/user/uploadPic.do?method=uploadHeadPic";
	/**
	 * The avatar on screen; set from the cache in onCreate, by the loader thread in start(), or by
	 * onActivityResult, and written to the cache and to a file on Save.
	 */
	private Bitmap bitmap ;
	/**
	 * File name "<id>.png", set only after a new picture is taken or chosen; while it is empty,
	 * Save keeps the stored avatar URL and uploadImg sends nothing.
	 */
	private String bmp_str;
	private AttendantInfoRes attendantInfoRes;
	private TextView fourth_status_tv;
	private TextView address_cancle_tv;
	private TextView address_ok_tv;
	private Dialog addressDialog;
	private ArrayWheelAdapter<String> addressAdapter;
	private WheelView addressWheel;
	private View headView;
	private RegionCityRes regionCityRes;
	/**
	 * Set just before the camera or the gallery is launched; both use request code 1, so
	 * onActivityResult branches on this flag.
	 */
	private boolean isCamera;
	private Dialog regionDialog;
	private WheelView regionWheel;
	private ArrayWheelAdapter<String> regionAdapter;
	private ServiceRegionRes serviceRegionRes;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_my_info, null);
		// Header piece for the right side, attached in onCreate; its right_tv shows the current
		// region city and a tap on it opens the region dialog.
		headView = getLayoutInflater().inflate(R.layout.header_right_location_view, null);
		my_pic_img = (CustomImageView) view.findViewById(R.id.my_pic_img);
		name_et = (EditText) view.findViewById(R.id.name_et);
		sex_tv = (TextView) view.findViewById(R.id.sex_tv);
		introduce_tv = (TextView) view.findViewById(R.id.introduce_tv);
		fourth_status_tv = (TextView) view.findViewById(R.id.fourth_status_tv);
		right_tv = (TextView) headView.findViewById(R.id.right_tv);
		right_linearLayout = (LinearLayout) headView.findViewById(R.id.right_linearLayout);
		intrdouce_ll = (LinearLayout) view.findViewById(R.id.intrdouce_ll);
		type_one_ll = (LinearLayout) view.findViewById(R.id.type_one_ll);
		one_ll = (LinearLayout) view.findViewById(R.id.one_ll);
		one_add_linearLayout = (LinearLayout) view.findViewById(R.id.one_add_linearLayout);
		type_two_ll = (LinearLayout) view.findViewById(R.id.type_two_ll);
		two_ll = (LinearLayout) view.findViewById(R.id.two_ll);
		two_add_linearLayout = (LinearLayout) view.findViewById(R.id.two_add_linearLayout);
		type_three_ll = (LinearLayout) view.findViewById(R.id.type_three_ll);
		three_ll = (LinearLayout) view.findViewById(R.id.three_ll);
		three_add_linearLayout = (LinearLayout) view.findViewById(R.id.three_add_linearLayout);
		type_fourth_ll = (LinearLayout) view.findViewById(R.id.type_fourth_ll);
		type_five_ll = (LinearLayout) view.findViewById(R.id.type_five_ll);
		one_img = (ImageView) view.findViewById(R.id.one_img);
		two_img = (ImageView) view.findViewById(R.id.two_img);
		three_img = (ImageView) view.findViewById(R.id.three_img);
		one_cb = (CheckBox) view.findViewById(R.id.one_cb);
		two_cb = (CheckBox) view.findViewById(R.id.two_cb);
		three_cb = (CheckBox) view.findViewById(R.id.three_cb);
		fourth_cb = (CheckBox) view.findViewById(R.id.fourth_cb);
		five_cb = (CheckBox) view.findViewById(R.id.five_cb);
		one_listView = (BaseListView) view.findViewById(R.id.one_listView);
		two_listView = (BaseListView) view.findViewById(R.id.two_listView);
		three_listView = (BaseListView) view.findViewById(R.id.three_listView);
		save_btn = (Button) view.findViewById(R.id.save_btn);
		sex_tv.setVisibility(View.GONE);
		// All page rows and the Save button share the ol listener, which dispatches on view id.
		my_pic_img.setOnClickListener(ol);
		intrdouce_ll.setOnClickListener(ol);
		type_one_ll.setOnClickListener(ol);
		one_add_linearLayout.setOnClickListener(ol);
		type_two_ll.setOnClickListener(ol);
		two_add_linearLayout.setOnClickListener(ol);
		type_three_ll.setOnClickListener(ol);
		three_add_linearLayout.setOnClickListener(ol);
		type_fourth_ll.setOnClickListener(ol);
		type_five_ll.setOnClickListener(ol);
		save_btn.setOnClickListener(ol);
		right_linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRegionDialog();
			}
		});
		// Each switch listener first collapses all three lists and resets their arrows, so
		// switching one on leaves only its own list open. When a setChecked call in start()
		// changes a switch, these listeners run as well, which is where one_str and the others
		// pick up the server flags.
		one_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hideLinearLayout();
				hideImage();
				if(isChecked){
					one_ll.setVisibility(View.VISIBLE);
					isOneCheck = true;
					one_str="1";
					one_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
					one_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
				}else{
					one_ll.setVisibility(View.GONE);
					isOneCheck = false;
					one_str="0";
					one_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
					one_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
				}
			}
		});
		two_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hideLinearLayout();
				hideImage();
				if(isChecked){
					two_ll.setVisibility(View.VISIBLE);
					isTwoCheck = true;
					two_str="1";
					two_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
					two_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
				}else{
					two_ll.setVisibility(View.GONE);
					isTwoCheck = false;
					two_str="0";
					two_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
					two_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
				}
			}
		});
		three_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hideLinearLayout();
				hideImage();
				if(isChecked){
					three_ll.setVisibility(View.VISIBLE);
					isThreeCheck = true;
					three_str="1";
					three_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
					three_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
				}else{
					three_ll.setVisibility(View.GONE);
					isThreeCheck = false;
					three_str="0";
					three_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
					three_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
				}
			}
		});
		// The home-nursing switch can only stay on when homenursingStatus is "2"; otherwise it is
		// drawn off with fourth_str "0", status "1" gives a toast, and any other status gives a
		// toast and opens PersonJobPicActivity. It reads attendantInfoRes, which start() sets, and
		// when start() checks this box these same branches can run during loading.
		fourth_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked&&attendantInfoRes.data.homenursingStatus.equals("2")){
					fourth_str="1";
					fourth_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
				}else{
					fourth_str="0";
					fourth_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
					if(attendantInfoRes.data.homenursingStatus.equals("1")){
						Toast.makeText(mActivity, getString(R.string.view_person_status_error_two_value), Toast.LENGTH_SHORT).show();
					}else if(!attendantInfoRes.data.homenursingStatus.equals("2")){
						Toast.makeText(mActivity, getString(R.string.view_person_status_error_one_value), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MyInfoActivity.this,PersonJobPicActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		// The fifth switch has no list of its own but still collapses the other three.
		five_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hideLinearLayout();
				hideImage();
				if(isChecked){
					isFiveCheck = true;
					five_str="1";
					five_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg);
				}else{
					isFiveCheck = false;
					five_str="0";
					five_cb.setBackgroundResource(R.drawable.view_user_service_switch_bg_grey);
				}
			}
		});
		return view;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightView(headView);
		setRightButtonEnabled(true);
		// Avatar lookup order: the soft-referenced bitmap stored under the user id in DataUtil's
		// map, then, if that entry is missing or its bitmap has been collected, the image file
		// named from the stored picture URL.
		if(DataUtil.getInstance().getmBitmap()!=null&&DataUtil.getInstance().getmBitmap().size()>0&&DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId())!=null){
			bitmap = DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()).get();
			if(bitmap==null){
				bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
			}
		}else{
			bitmap = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
		}
		if(bitmap!=null){
			my_pic_img.setImageBitmap(bitmap);
		}
		myInfoFindDoctorAdapter = new MyInfoFindDoctorAdapter(mActivity,findDoctorList);
		one_listView.setAdapter(myInfoFindDoctorAdapter);
		myInfoFindDiagnosisAdapter = new MyInfoFindDiagnosisAdapter(mActivity,findDiagnosisDataList);
		two_listView.setAdapter(myInfoFindDiagnosisAdapter);
		myInfoFindEscortAdapter = new MyInfoFindEscortAdapter(mActivity,findEscortDataList);
		three_listView.setAdapter(myInfoFindEscortAdapter);
		// tryStartNetTack receives this activity as the INetAsyncTask whose start() loads the page
		// data.
		tryStartNetTack(this);
		// Receivers are only created and registered while null, and onDestroy unregisters and
		// nulls them. "person_view_attendant_pic" sets homenursingStatus to "2" and
		// "person_view_attendant_pic_status" sets it to "1", which changes the branch the
		// home-nursing switch and row take afterwards.
		if(mBroadcastReceiver==null){
			mBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					attendantInfoRes.data.homenursingStatus = "2";
					fourth_status_tv.setText(getString(R.string.view_person_status_three_value));
				}
			};
			registerReceiver(mBroadcastReceiver, new IntentFilter("person_view_attendant_pic"));
		}
		if(mBroadcastReceiver_one==null){
			mBroadcastReceiver_one = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					attendantInfoRes.data.homenursingStatus = "1";
					fourth_status_tv.setText(getString(R.string.view_person_status_two_value));
				}
			};
			registerReceiver(mBroadcastReceiver_one, new IntentFilter("person_view_attendant_pic_status"));
		}
	}
	/**
	 * Looks up the department names for the hospital at the wheel's current position, keyed by the
	 * hospital name, and rebuilds the department adapter. A hospital with no departments gets the
	 * one-element array {""} so the wheel has a row and departs[0] stays valid; the OK handler
	 * then refuses the pick because that hospital's departmentList is empty.
	 */
	private void updateDeparts() {
		int hospitalIndex = hospitalWheel.getCurrentItem();
		departs = hospitalWheelData.getmDepartDatasMap().get(hospitalWheelData.mHospitalDatas[hospitalIndex]);
		if (departs == null || departs.length == 0) {
			departs = new String[] { "" };
		}
		departAdapter = new ArrayWheelAdapter<String>(this, departs);
		departWheel.setViewAdapter(departAdapter);
		departWheel.setCurrentItem(0);
	}
	
	public boolean isNeedReStart() {
		return false;
	}
	public boolean isStop() {
		return !isStop;
	}
	/**
	 * Without a saved region city the header shows a default city string. The loading view shown
	 * here is hidden when the profile reply arrives; loadData's two requests run alongside it.
	 */
	public void start() {
		String city = SessionManager.getInstance(mActivity).loadRegionCity();
		if(TextUtils.isEmpty(city)){
			right_tv.setText(getString(R.string.view_person_xiamen_value));
		}else{
			right_tv.setText(city);
		}
		showLoadingView();
		loadData();
		UserPresenter.getAttendInfoPresenter(new ILoadDataUIRunnadle() {
			
			
			public void onPostRun(Object... params) {
				hideLoadAndRetryView();
				// With no profile loaded (a failed or refused request) the screen closes, as its
				// rows and a save need the loaded data.
				if(params[0]instanceof AttendantInfoRes){
					attendantInfoRes = (AttendantInfoRes) params[0];
					if(attendantInfoRes.status==1){
						name_et.setText(attendantInfoRes.data.name);
						introduce_tv.setText(attendantInfoRes.data.introduce);
						// homenursingStatus "2" shows the third status text, "0" or "3" the first,
						// and any other value the second.
						if(attendantInfoRes.data.homenursingStatus.equals("2")){
							fourth_status_tv.setText(getString(R.string.view_person_status_three_value));
						}else if(attendantInfoRes.data.homenursingStatus.equals("0")||attendantInfoRes.data.homenursingStatus.equals("3")){
							fourth_status_tv.setText(getString(R.string.view_person_status_one_value));
						}else{
							fourth_status_tv.setText(getString(R.string.view_person_status_two_value));
						}
						// For each has*Fn flag, "0" unchecks the switch and any other value checks
						// it.
						if(attendantInfoRes.data.hasDocFn.equals("0")){
							one_cb.setChecked(false);
						}else{
							one_cb.setChecked(true);
						}
						if(attendantInfoRes.data.hasPzFn.equals("0")){
							two_cb.setChecked(false);
						}else{
							two_cb.setChecked(true);
						}
						if(attendantInfoRes.data.hasNursingworkerFn.equals("0")){
							three_cb.setChecked(false);
						}else{
							three_cb.setChecked(true);
						}
						if(attendantInfoRes.data.hasHomenursingFn.equals("0")){
							fourth_cb.setChecked(false);
						}else{
							fourth_cb.setChecked(true);
						}
						if(attendantInfoRes.data.hasFindmedicineFn.equals("0")){
							five_cb.setChecked(false);
						}else{
							five_cb.setChecked(true);
						}
						// Server relations are appended to the lists the adapters hold, then each
						// adapter is told to redraw.
						findDoctorList.addAll(attendantInfoRes.data.serviceRelaOfDoctorList);
						myInfoFindDoctorAdapter.notifyDataSetChanged();
						findDiagnosisDataList.addAll(attendantInfoRes.data.serviceRelaOfPzList);
						myInfoFindDiagnosisAdapter.notifyDataSetChanged();
						findEscortDataList.addAll(attendantInfoRes.data.serviceRelaOfNursingWorkerList);
						myInfoFindEscortAdapter.notifyDataSetChanged();
						// The avatar is fetched off the main thread. An empty Message then wakes
						// mHandler, which applies the bitmap on the main thread. The network is
						// used only when the .png is missing from the image directory.
						// A picture chosen meanwhile (bmp_str set) is not replaced by the avatar.
						LoadNetThreadPool.getInstance().addTask(new Runnable() {
							
							
							public void run() {
								File file = new File(Utils.getInstance().getMsgImgDir()+File.separator+Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl())+".png");
								if(!file.exists()){
									Bitmap avatar = Utils.getInstance().downImageFromNetwork(BaseService.baseUrl+DataUtil.getInstance().getMyPicUrl());
									if(TextUtils.isEmpty(bmp_str))
										bitmap = avatar;
									if(bitmap!=null){
										Message msg = new Message();
										mHandler.sendMessage(msg);
									}
								}else{
									Bitmap avatar = Utils.getInstance().getImageInSdcard(Utils.getInstance().getImgFileName(DataUtil.getInstance().getMyPicUrl()));
									if(TextUtils.isEmpty(bmp_str))
										bitmap = avatar;
									Message msg = new Message();
									mHandler.sendMessage(msg);
								}
							}
						});
						// data.status "1", "2" and "3" each show their own toast; other values
						// show none.
						if(attendantInfoRes.data.status.equals("1")){
							Toast.makeText(mActivity, getString(R.string.view_person_error_one_value), Toast.LENGTH_SHORT).show();
						}else if(attendantInfoRes.data.status.equals("2")){
							Toast.makeText(mActivity, getString(R.string.view_person_error_two_value), Toast.LENGTH_SHORT).show();
						}
						else if(attendantInfoRes.data.status.equals("3")){
							Toast.makeText(mActivity, getString(R.string.view_person_error_three_value), Toast.LENGTH_SHORT).show();
						}
						// On a NormalThreadPool thread, after a 300 ms sleep, data.status "1" or
						// "3" opens PersonFirstActivity; an interrupt during the sleep skips the
						// check.
						NormalThreadPool.getInstance().addTask(new Runnable() {
							
							public void run() {
								try {
									Thread.sleep(300);
									if(attendantInfoRes.data.status.equals("1")){
										Intent intent = new Intent(MyInfoActivity.this,PersonFirstActivity.class);
										startActivity(intent);
									}
									else if(attendantInfoRes.data.status.equals("3")){
										Intent intent = new Intent(MyInfoActivity.this,PersonFirstActivity.class);
										startActivity(intent);
									}
								} catch (InterruptedException e) {
								}
							}
						});
					}else{
						// Error codes 2000 and 1000 clear the saved token and send the user to
						// login. Other errors show the server message. Either way the screen closes.
						if(attendantInfoRes.errCode==2000||attendantInfoRes.errCode==1000){
							SessionManager.getInstance(mActivity).saveToken("");
							Intent intent = new Intent(MyInfoActivity.this,LoginActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(mActivity, attendantInfoRes.message, Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				}else{
					// A reply that is not an AttendantInfoRes shows the network error view and
					// closes the screen.
					dispatchErrorNetWorkView();
					finish();
				}
			}
			
			public void onFailUI(Object... params) {
				
			}
			
			public boolean onPreRun() {
				return false;
			}
		}, SessionManager.getInstance(mActivity).loadToken());
	}
	/**
	 * Both requests use the saved region id: the hospital reply becomes hospitalWheelData for the
	 * hospital dialog, and the city reply fills address for the address dialog. The region
	 * dialog's OK calls this again, so the wheels follow a newly chosen region.
	 */
	public void loadData(){
		UserPresenter.hospitalPresenter(new ILoadDataUIRunnadle() {
			
			
			public void onPostRun(Object... params) {
				if (params[0] instanceof HospitalRes) {
					hospitalRes = (HospitalRes) params[0];
					if (hospitalRes != null) {
						if (hospitalRes.status == 1) {
							hospitalWheelData = HospitalWheelData.getInstance(hospitalRes);
							hospitalWheelData.initHospital(hospitalRes);
						} else {
							// Codes 2000 and 1000 clear the token and open login, as in the
							// profile and save replies; other failures show the server message.
							if(hospitalRes.errCode==2000||hospitalRes.errCode==1000){
								SessionManager.getInstance(mActivity).saveToken("");
								Intent intent = new Intent(mActivity,LoginActivity.class);
								startActivity(intent);
							}else{
								Toast.makeText(mActivity, hospitalRes.message, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
			
			public void onFailUI(Object... params) {
				
			}
			
			public boolean onPreRun() {
				return true;
			}
		}, SessionManager.getInstance(mActivity).loadRegionId());
		UserPresenter.regionCiytPresenter(new ILoadDataUIRunnadle() {
			
			
			public void onPostRun(Object... params) {
				if (params[0] instanceof RegionCityRes) {
					regionCityRes = (RegionCityRes) params[0];
					if (regionCityRes!=null&&regionCityRes.status == 1) {
						if(regionCityRes.data!=null){
							 // address gets one name per city in server order, so wheel index i
							 // matches regionCityRes.data.get(i).
							 address = new String[regionCityRes.data.size()];
							for (int i = 0; i < regionCityRes.data.size(); i++) {
								address[i] = regionCityRes.data.get(i).name;
							 }
						}
					}
				}
			}
			
			public void onFailUI(Object... params) {

			}
			
			public boolean onPreRun() {
				return false;
			}
		}, SessionManager.getInstance(mActivity).loadRegionId());
	}
	
	/**
	 * One listener serves the page rows and the buttons of the camera, hospital and address
	 * dialogs, told apart by view id. The camera dialog's cancel button shares the id cancle_tv
	 * with the hospital dialog's, but showDialog gives it its own listener, so it never reaches
	 * the hospital branch here.
	 */
	OnClickListener ol = new OnClickListener() {
		
		
		public void onClick(View v) {
			if(v.getId()==R.id.my_pic_img){
				showDialog();
			}
			else if(v.getId() == R.id.intrdouce_ll){
				// The current introduction goes to MyInfoIntroActivity; onResume reads the edited
				// text back from MyInfoIntroActivity.introduce_str.
				Intent intent_intro = new Intent(MyInfoActivity.this,MyInfoIntroActivity.class);
				intent_intro.putExtra("person_view_introduce", attendantInfoRes.data.introduce);
				startActivity(intent_intro);
			}
			else if(v.getId()==R.id.camera_tv){
				disDialog();
				isCamera = true;
				// Camera and gallery both use request code 1; isCamera tells onActivityResult
				// which one was used.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 1);
			}
			else if(v.getId()==R.id.photo_tv){
				disDialog();
				isCamera = false;
				Intent intentL = new Intent();    
				intentL.setType("image/*");    
				intentL.setAction(Intent.ACTION_GET_CONTENT);  
				startActivityForResult(intentL, 1);
			}
			else if(v.getId() == R.id.type_one_ll){
				// Row clicks only act when the service is switched on. Example: with list one
				// open, tapping row two sets isTwoCheck true and isOneCheck false, so after the
				// collapse only two_ll is shown; tapping row two again closes it.
				if(one_str.equals("0")){
					Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
				}else{
					isOneCheck  = !isOneCheck;
					isTwoCheck = false;
					isThreeCheck  = false;
					isFiveCheck = false;
					hideLinearLayout();
					hideImage();
					if(isOneCheck){
						one_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
						one_ll.setVisibility(View.VISIBLE);
					}else{
						one_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
						one_ll.setVisibility(View.GONE);
					}
				}
				
			}else if(v.getId() == R.id.one_add_linearLayout){
				// The add rows set the target list before opening the picker; escort picks
				// hospitals only, so its dialog hides the department wheel.
				isFindDoctor = true;
				isFindDiagnosis = false;
				isFindEscort = false;
				showHospitalDialog(true);
			}
			else if(v.getId() == R.id.type_two_ll){
				if(two_str.equals("0")){
					Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
				}else{
					isTwoCheck  = !isTwoCheck;
					isOneCheck = false;
					isThreeCheck  = false;
					isFiveCheck = false;
					hideLinearLayout();
					hideImage();
					if(isTwoCheck){
						two_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
						two_ll.setVisibility(View.VISIBLE);
					}else{
						two_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
						two_ll.setVisibility(View.GONE);
					}
				}
				
			}else if(v.getId() == R.id.two_add_linearLayout){
				isFindDoctor = false;
				isFindDiagnosis = true;
				isFindEscort = false;
				showHospitalDialog(true);
			}
			else if(v.getId() == R.id.type_three_ll){
				if(three_str.equals("0")){
					Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
				}else{
					isThreeCheck  = !isThreeCheck;
					isTwoCheck = false;
					isOneCheck  = false;
					isFiveCheck = false;
					hideLinearLayout();
					hideImage();
					if(isThreeCheck){
						three_img.setBackgroundResource(R.drawable.view_user_service_drop_up);
						three_ll.setVisibility(View.VISIBLE);
					}else{
						three_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
						three_ll.setVisibility(View.GONE);
					}
				}
				
			}else if(v.getId() == R.id.three_add_linearLayout){
				isFindDoctor = false;
				isFindDiagnosis = false;
				isFindEscort = true;
				showHospitalDialog(false);
				
			}
			else if(v.getId() == R.id.type_fourth_ll){
				// Home-nursing row: status "2" with the switch off shows the tip; status "2" with
				// it on shows the status text; "0" or "3" opens PersonJobPicActivity; anything
				// else shows the second status text.
				if(attendantInfoRes.data.homenursingStatus.equals("2")&&fourth_str.equals("0")){
					Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
				}else{
					if(attendantInfoRes.data.homenursingStatus.equals("2")){
						Toast.makeText(mActivity, getString(R.string.view_person_status_three_value), Toast.LENGTH_SHORT).show();
					}else{
						if(attendantInfoRes.data.homenursingStatus.equals("0")||attendantInfoRes.data.homenursingStatus.equals("3")){
							Intent intent = new Intent(MyInfoActivity.this,PersonJobPicActivity.class);
							startActivity(intent);
						}
						else{
							Toast.makeText(mActivity, getString(R.string.view_person_status_two_value), Toast.LENGTH_SHORT).show();
						}
					}
				} 
			}
			else if(v.getId() == R.id.type_five_ll){
				if(five_str.equals("0")){
					Toast.makeText(mActivity, getString(R.string.view_person_tip_error_value), Toast.LENGTH_SHORT).show();
				}else{
					// The fifth row only flips its flag and collapses the others; it has no list
					// to show.
					isFiveCheck  = !isFiveCheck;
					isTwoCheck = false;
					isThreeCheck  = false;
					isOneCheck = false;
					hideLinearLayout();
					hideImage();
					
				}
				
			}
			else if(v.getId()==R.id.save_btn){
				// Save first replaces the whole DataUtil bitmap map with one soft reference under
				// the user id and writes the bitmap with saveFile; an IOException there skips the
				// URL and name updates, but the upload calls below still run. The
				// "person_view_pic_img" broadcast goes out even when uploadData rejects the name.
				try {
					if(bitmap!=null){
						DataUtil.getInstance().getmBitmap().clear();
						DataUtil.getInstance().getmBitmap().put(DataUtil.getInstance().getId(), new SoftReference<Bitmap>(bitmap));
						Utils.getInstance().saveFile(bitmap, DataUtil.getInstance().getId());
						// Only a new picture (bmp_str set) replaces the stored avatar URL.
						if(!TextUtils.isEmpty(bmp_str))
							DataUtil.getInstance().setMyPicUrl(bmp_str);
						DataUtil.getInstance().setName(name_et.getText().toString().trim());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				uploadData();
				uploadImg();
				sendBroadcast(new Intent("person_view_pic_img"));
			}else if(v.getId()==R.id.address_cancle_tv){
				// Closing the address dialog resets its index and wheel to 0 so the next one
				// starts at the top.
				selectAddressIndex  = 0;
				addressWheel.setCurrentItem(0);
				disAddressDialog();
			}
			else if(v.getId()==R.id.address_ok_tv){
				FindDrugsData findDrugsData = new FindDrugsData();
				findDrugsData .regionId = regionCityRes.data.get(selectAddressIndex).id;
				findDrugsData .regionName = regionCityRes.data.get(selectAddressIndex).name;
				selectAddressIndex  = 0;
				addressWheel.setCurrentItem(0);
				disAddressDialog();
			}
			else if(v.getId()==R.id.cancle_tv){
				// Cancel resets both indices and wheels to 0 before closing, so the next dialog
				// starts at the first hospital.
				selectHosIndex = 0;
				selectDeparIndex = 0;
				hospitalWheel.setCurrentItem(0);
				departWheel.setCurrentItem(0);
				disHospitalDialog();
			}
			else if(v.getId()==R.id.ok_tv){
				// The department id comes from hospitalRes.dataList at the same indices as the
				// wheel rows. This relies on mHospitalDatas following the order of dataList.
				// A hospital without departments has none to add for doctor or diagnosis.
				if(!isFindEscort&&hospitalRes.dataList.get(selectHosIndex).departmentList.isEmpty()){
					return ;
				}
				// A department already in the list is refused by departId; the return skips the
				// reset below, so the dialog stays open on the same selection.
				if(isFindDoctor){
					
					FindDoctorData findDoctorData = new FindDoctorData();
					findDoctorData.departId = hospitalRes.dataList.get(selectHosIndex).departmentList.get(selectDeparIndex).id;
					findDoctorData.hospitalName = hospitalWheelData.mHospitalDatas[selectHosIndex];
					findDoctorData.departName = departs[selectDeparIndex];
					for(int i = 0;i<findDoctorList.size();i++){
						if(findDoctorList.get(i).departId.equals(findDoctorData.departId)){
							Toast.makeText(mActivity, getString(R.string.view_person_error_hospital_value),Toast.LENGTH_SHORT).show();
							return ;
						}
					}
					findDoctorList.add(findDoctorData);
					myInfoFindDoctorAdapter.notifyDataSetChanged();
				}
				if(isFindDiagnosis){
					FindDiagnosisData findDiagnosisData = new FindDiagnosisData();
					findDiagnosisData.departId = hospitalRes.dataList.get(selectHosIndex).departmentList.get(selectDeparIndex).id;
					findDiagnosisData.hospitalName = hospitalWheelData.mHospitalDatas[selectHosIndex];
					findDiagnosisData.departName = departs[selectDeparIndex];
					for(int i = 0;i<findDiagnosisDataList.size();i++){
						if(findDiagnosisDataList.get(i).departId.equals(findDiagnosisData.departId)){
							Toast.makeText(mActivity, getString(R.string.view_person_error_hospital_value),Toast.LENGTH_SHORT).show();
							return ;
						}
					}
					findDiagnosisDataList.add(findDiagnosisData);
					myInfoFindDiagnosisAdapter.notifyDataSetChanged();
				}
				// Escort entries are keyed by hospital id rather than by department; a repeated
				// hospital is refused the same way.
				if(isFindEscort){
					FindEscortData findEscortData = new FindEscortData();
					findEscortData.hospitalId =  hospitalRes.dataList.get(selectHosIndex).id;
					findEscortData.hospitalName = hospitalWheelData.mHospitalDatas[selectHosIndex];
					for(int i = 0;i<findEscortDataList.size();i++){
						if(findEscortDataList.get(i).hospitalId.equals(findEscortData.hospitalId)){
							Toast.makeText(mActivity, getString(R.string.view_person_error_hospital_one_value),Toast.LENGTH_SHORT).show();
							return ;
						}
					}
					findEscortDataList.add(findEscortData);
					myInfoFindEscortAdapter.notifyDataSetChanged();
				}
				// After a successful add, indices and wheels go back to 0 and the dialog closes.
				selectHosIndex = 0;
				selectDeparIndex = 0;
				hospitalWheel.setCurrentItem(0);
				departWheel.setCurrentItem(0);
				disHospitalDialog();
			}
		}
	};
	/**
	 * Built during construction on the main thread, so handleMessage runs there; the loader thread
	 * only sends an empty message, and this applies whatever bitmap holds at that moment.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(bitmap!=null)
			my_pic_img.setImageBitmap(bitmap);
		};
	};
	/**
	 * Collapses all three lists; callers then open the one they want.
	 */
	public void hideLinearLayout(){
		one_ll.setVisibility(View.GONE);
		two_ll.setVisibility(View.GONE);
		three_ll.setVisibility(View.GONE);
	} 
	/**
	 * Resets all three arrows to the closed drawable, matching hideLinearLayout.
	 */
	public void hideImage(){
		one_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
		two_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
		three_img.setBackgroundResource(R.drawable.view_user_service_drop_down);
	}
	/**
	 * Registered in onCreate and unregistered in onDestroy; the null checks keep each registration
	 * to one.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	private BroadcastReceiver mBroadcastReceiver_one;
	@Override
	protected String getContentTitle() {
		return getString(R.string.view_main_left_info_value);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// mActivity is reset to this on each resume. An empty introduce_str leaves the loaded
		// introduction in place.
		mActivity = this;
		if(!TextUtils.isEmpty(MyInfoIntroActivity.introduce_str))
			introduce_tv.setText(MyInfoIntroActivity.introduce_str);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		if (mBroadcastReceiver_one != null) {
			unregisterReceiver(mBroadcastReceiver_one);
			mBroadcastReceiver_one = null;
		}
		// Selection indices, the hospital data and the cached region names are cleared so a later
		// screen starts fresh and fetches them again.
		selectHosIndex = 0;
		selectDeparIndex = 0;
		selectRegionIndex = 0;
		if(hospitalWheelData!=null){
			hospitalWheelData.clearData();
		}
		hospitalWheelData = null;
		region = null;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1 is handled. Camera and gallery run the same
		// steps: a "data" extra bitmap is re-encoded to bytes and decoded with uriToBitmap at 2,
		// otherwise the returned URI's stream is decoded at 6.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					if (isCamera) {
						if (data.getExtras() != null) {
							bitmap = (Bitmap) data.getExtras().get("data");
							if (bitmap != null) {
								bitmap = Utils.getInstance().uriToBitmap(Utils.getInstance().BytesToInStream(Utils.getInstance().Bitmap2Bytes(bitmap)), 2, false);
							} else {
								bitmap = Utils.getInstance().uriToBitmap(cr.openInputStream(uri), 6, false);
							}
						} else {
							bitmap = Utils.getInstance().uriToBitmap(cr.openInputStream(uri), 6, false);
						}
					} else {
						if (data.getExtras() != null) {
							bitmap = (Bitmap) data.getExtras().get("data");
							if (bitmap != null) {
								bitmap = Utils.getInstance().uriToBitmap(Utils.getInstance().BytesToInStream(Utils.getInstance().Bitmap2Bytes(bitmap)), 2, false);
							} else {
								bitmap = Utils.getInstance().uriToBitmap(cr.openInputStream(uri), 6, false);
							}
						} else {
							bitmap = Utils.getInstance().uriToBitmap(cr.openInputStream(uri), 6, false);
						}
					}
					
					// Any exception while decoding is printed and leaves bmp_str untouched, so no
					// upload follows.
					my_pic_img.setImageBitmap(bitmap);
					// Marks the new picture: Save then stores this name as the avatar URL and
					// uploadImg sends the file of this name.
					bmp_str = DataUtil.getInstance().getId()+".png";
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The trimmed name must be non-empty and at most 10 characters; "  Li  " trims to "Li" and
	 * passes. Ids are comma-joined in list order, so departments "5" and "9" give "5,9", and an
	 * empty list gives "". findDrugsStr is sent as "".
	 */
	public void uploadData() {
		if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
			Toast.makeText(mActivity, getString(R.string.view_person_name_error_empty_value), Toast.LENGTH_SHORT).show();
		} else {
			if (name_et.getText().toString().trim().length() > 10) {
				Toast.makeText(mActivity, getString(R.string.view_person_name_error_value), Toast.LENGTH_SHORT).show();
			} else {
				String findDoctorStr = "";
				String findDiagnosisStr = "";
				String findEscortStr = "";
				String findDrugsStr = "";
				for (int i = 0; i < findDoctorList.size(); i++) {
					if (TextUtils.isEmpty(findDoctorStr)) {
						findDoctorStr = findDoctorList.get(i).departId;
					} else {
						findDoctorStr = findDoctorStr + "," + findDoctorList.get(i).departId;
					}
				}
				for (int i = 0; i < findDiagnosisDataList.size(); i++) {
					if (TextUtils.isEmpty(findDiagnosisStr)) {
						findDiagnosisStr = findDiagnosisDataList.get(i).departId;
					} else {
						findDiagnosisStr = findDiagnosisStr + "," + findDiagnosisDataList.get(i).departId;
					}
				}
				for (int i = 0; i < findEscortDataList.size(); i++) {
					if (TextUtils.isEmpty(findEscortStr)) {
						findEscortStr = findEscortDataList.get(i).hospitalId;
					} else {
						findEscortStr = findEscortStr + "," + findEscortDataList.get(i).hospitalId;
					}
				}
				// The waiting dialog is dismissed on reply; success stores the name and closes the
				// screen, while codes 2000 and 1000 send the user to login.
				showWaittingDialog();
				UserPresenter.saveAttendantPresenter(new ILoadDataUIRunnadle() {

					public void onPostRun(Object... params) {
						dissWaittingDialog();
						if (params[0] instanceof DataRes) {
							DataRes dataRes = (DataRes) params[0];
							Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
							if (dataRes.status == 1) {
								DataUtil.getInstance().setName(name_et.getText().toString().trim());
								finish();
							} else {
								if (dataRes.errCode == 2000 || dataRes.errCode == 1000) {
									SessionManager.getInstance(mActivity).saveToken("");
									Intent intent = new Intent(mActivity, LoginActivity.class);
									startActivity(intent);
								} else {
									Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					public void onFailUI(Object... params) {

					}

					public boolean onPreRun() {
						return false;
					}
				}, SessionManager.getInstance(mActivity).loadToken(), name_et.getText().toString().trim(),introduce_tv.getText().toString().trim(), one_str, two_str, three_str,fourth_str,five_str, findDoctorStr, findDiagnosisStr, findEscortStr, findDrugsStr);
			}
		}
	}
	/**
	 * Runs only after a new picture; the file named bmp_str is read from the image directory, and
	 * the reply is not used.
	 */
	public void uploadImg(){
		if(!TextUtils.isEmpty(bmp_str)){
			UserPresenter.UploadIdCardPresenter(new ILoadDataUIRunnadle() {

				public void onPostRun(Object... params) {
					
				}

				public void onFailUI(Object... params) {
					
				}

				public boolean onPreRun() {
					return true;
				}
			}, new File(Utils.getInstance().getMsgImgDir(),bmp_str), SessionManager.getInstance(this).loadToken(),urlIdMyInfoStr);
		}
	}
	/**
	 * Region names are fetched once and kept in region until onDestroy; later taps go straight to
	 * loadCity. serviceRegionRes must stay set because the OK button reads the region id from it.
	 */
	public void showRegionDialog(){
		if(region==null){
			UserPresenter.serviceRegionPresenter(new ILoadDataUIRunnadle() {
				
				
				public void onPostRun(Object... params) {
					if (params[0] instanceof ServiceRegionRes) {
						serviceRegionRes = (ServiceRegionRes) params[0];
						if (serviceRegionRes!=null&&serviceRegionRes.status == 1) {
							if(serviceRegionRes.data!=null){
								 region = new String[serviceRegionRes.data.size()];
								for (int i = 0; i < serviceRegionRes.data.size(); i++) {
									region[i] = serviceRegionRes.data.get(i).name;
								 }
								loadCity();
							}
						}
					}
				}
				
				public void onFailUI(Object... params) {

				}
				
				public boolean onPreRun() {
					return false;
				}
			});
		}else{
			loadCity();
		}
	}
	/**
	 * A fresh region dialog is built on each call, reading region and selectRegionIndex.
	 */
	public void loadCity(){
		regionDialog = new Dialog(this, R.style.CustomDialog);
		regionDialog.setContentView(R.layout.dialog_region_confirm);
		TextView cancle_tv = (TextView) regionDialog.findViewById(R.id.region_cancle_tv);
		TextView ok_tv = (TextView) regionDialog.findViewById(R.id.region_ok_tv);
		regionWheel = (WheelView) regionDialog.findViewById(R.id.hospital_wheel);
		regionDialog.setCanceledOnTouchOutside(true);
		cancle_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectRegionIndex = 0;
				regionWheel.setCurrentItem(0);
				disRegionDialog();
			}
		});
		ok_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK saves the chosen city name and id to the session and calls loadData so
				// hospitals and cities follow the new region, then resets the index for the next
				// opening.
				right_tv.setText(region[selectRegionIndex]);
				SessionManager.getInstance(mActivity).saveRegionCity(region[selectRegionIndex]);
				SessionManager.getInstance(mActivity).saveRegionId(serviceRegionRes.data.get(selectRegionIndex).id);
				loadData();
				selectRegionIndex = 0;
				regionWheel.setCurrentItem(0);
				disRegionDialog();
			}
		});
		// onChanged keeps selectRegionIndex equal to the wheel position.
		regionWheel.addChangingListener(this);
		regionAdapter = new ArrayWheelAdapter<String>(this, region);
		regionWheel.setViewAdapter(regionAdapter);
		regionWheel.setVisibleItems(6);
		// 设置滚动界面滚动过程中，指定TextView控件改变文字颜色的效果
		regionWheel.addScrollingListener(new OnWheelScrollListener() {
			
			public void onScrollingStarted(WheelView wheel) {

			}
			
			// When scrolling stops, the row matching region[selectRegionIndex] is recolored.
			public void onScrollingFinished(WheelView wheel) {
				String currentText_pro = region[selectRegionIndex];
				setRegionColor(currentText_pro, regionAdapter);
			}
		});
		Window window = regionDialog .getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		regionDialog.show();
	}
	/**
	 * Recolors every row view the adapter hands back: the first color for rows whose text equals
	 * the given text, the second for all others. Matching is by text, so two rows with the same
	 * name are both highlighted.
	 */
	public void setRegionColor(String curriteItemText, ArrayWheelAdapter<String> adapter) {
		ArrayList<View> arrayList = adapter.getRegionListView();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextColor(0xFF12BC92);
			} else {
				textvew.setTextColor(0xFF585858);
			}
		}
	}
	/**
	 * Same recoloring over the adapter's province views; used for the hospital wheel.
	 */
	public void setProvinceColor(String curriteItemText, ArrayWheelAdapter<String> adapter) {
		ArrayList<View> arrayList = adapter.getProvinceListView();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextColor(0xFF12BC92);
			} else {
				textvew.setTextColor(0xFF585858);
			}
		}
	}

	/**
	 * Same recoloring over the adapter's city views; used for the department wheel.
	 */
	public void setCityColor(String curriteItemText, ArrayWheelAdapter<String> adapter) {
		ArrayList<View> arrayList = adapter.getCityListView();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextColor(0xFF12BC92);
			} else {
				textvew.setTextColor(0xFF585858);
			}
		}
	}

	/**
	 * Same recoloring over the adapter's address views; onChanged uses it for both the address and
	 * the region wheel.
	 */
	public void setCardColor(String curriteItemText, ArrayWheelAdapter<String> adapter) {
		ArrayList<View> arrayList = adapter.getAddressListView();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextColor(0xFF12BC92);
			} else {
				textvew.setTextColor(0xFF585858);
			}
		}
	}
	/**
	 * Hospital wheel example: moving from row 0 to row 2 rebuilds departs for hospital 2 through
	 * updateDeparts, which reads the wheel itself, then sets selectHosIndex 2 and selectDeparIndex
	 * 0 and highlights that hospital and its first department.
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == addressWheel) {
			selectAddressIndex = newValue;
			setCardColor(address[newValue], addressAdapter);
		} else if (wheel == hospitalWheel) {
			updateDeparts();
			selectHosIndex = newValue;
			selectDeparIndex = 0;
			setProvinceColor(hospitalWheelData.mHospitalDatas[newValue], hospitalAdapter);
			setCityColor(departs[0], departAdapter);
		} else if (wheel == departWheel) {
			selectDeparIndex = newValue;
			setCityColor(departs[newValue], departAdapter);
		}else if(wheel == regionWheel){
			selectRegionIndex = newValue;
			setCardColor(region[newValue], regionAdapter);
		}
	}
	/**
	 * The dialog is rebuilt each time, so the listeners and adapters are always fresh. showDepart shows the
	 * department wheel for doctor and diagnosis picks.
	 */
	public void showHospitalDialog(boolean showDepart) {
		// With no hospitals loaded (a failed request, or none in the region) there is nothing to pick.
		if (hospitalWheelData == null || hospitalWheelData.mHospitalDatas.length == 0) {
			return;
		}
		// Finds the views again and reassigns the cancle_tv and ok_tv fields each time; the title
		// and the department wheel's visibility follow showDepart.
		hospitalDialog = new Dialog(this, R.style.CustomDialog);
		hospitalDialog.setContentView(R.layout.dialog_hospital_confirm);
		cancle_tv = (TextView) hospitalDialog.findViewById(R.id.cancle_tv);
		ok_tv = (TextView) hospitalDialog.findViewById(R.id.ok_tv);
		TextView title_tv = (TextView) hospitalDialog.findViewById(R.id.title_tv);
		hospitalWheel = (WheelView) hospitalDialog.findViewById(R.id.hospital_wheel);
		departWheel = (WheelView) hospitalDialog.findViewById(R.id.depart_wheel);
		if (showDepart) {
			departWheel.setVisibility(View.VISIBLE);
			title_tv.setText(getString(R.string.dialog_hospital_title_value));
		} else {
			title_tv.setText(getString(R.string.dialog_hospital_title_one_value));
			departWheel.setVisibility(View.GONE);
		}

		ok_tv.setText(getString(R.string.ok_value));
		// Both buttons go to ol, which reads selectHosIndex and selectDeparIndex.
		cancle_tv.setOnClickListener(ol);
		ok_tv.setOnClickListener(ol);
		// 添加change事件
		hospitalWheel.addChangingListener(this);
		departWheel.addChangingListener(this);
		hospitalAdapter = new ArrayWheelAdapter<String>(this, hospitalWheelData.mHospitalDatas);
		hospitalWheel.setViewAdapter(hospitalAdapter);
		hospitalWheel.setVisibleItems(5);
		departWheel.setVisibleItems(5);
		// Indices are reset before updateDeparts so they match the wheels, which start at row 0.
		selectHosIndex = 0;
		selectDeparIndex = 0;
		updateDeparts();
		// 设置滚动界面滚动过程中，指定TextView控件改变文字颜色的效果
		hospitalWheel.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			// Recolors the selected hospital and the first department, matching the department
			// index reset in onChanged.
			public void onScrollingFinished(WheelView wheel) {
				String currentText_pro = hospitalWheelData.mHospitalDatas[selectHosIndex];
				String currentText_city = departs[0];
				setProvinceColor(currentText_pro, hospitalAdapter);
				setCityColor(currentText_city, departAdapter);
			}
		});
		// 设置滚动界面滚动过程中，指定TextView控件改变文字颜色的效果
		departWheel.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			// departs[selectDeparIndex] names the settled department row.
			public void onScrollingFinished(WheelView wheel) {
				String currentText_city = departs[selectDeparIndex];
				setCityColor(currentText_city, departAdapter);
			}
		});
		Window window = hospitalDialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		hospitalDialog.show();
	}
	
	/**
	 * Dismisses and drops the dialog only when it is showing; otherwise nothing happens.
	 */
	public void disHospitalDialog(){
		if(hospitalDialog!=null&&hospitalDialog.isShowing()){
			hospitalDialog.dismiss();
			hospitalDialog = null;
		}
	}
	/**
	 * Builds the city picker on the hospital dialog's wheel id with the second wheel hidden; it
	 * reads address, which loadData fills.
	 */
	public void showAddressDialog(){
		addressDialog = new Dialog(this,R.style.CustomDialog);
		addressDialog.setContentView(R.layout.dialog_address_confirm);
		address_cancle_tv = (TextView) addressDialog.findViewById(R.id.address_cancle_tv);
		address_ok_tv = (TextView) addressDialog.findViewById(R.id.address_ok_tv);
		TextView title_tv = (TextView) addressDialog.findViewById(R.id.address_title_tv);
		addressWheel = (WheelView) addressDialog.findViewById(R.id.hospital_wheel);
		WheelView depart_wheel = (WheelView) addressDialog.findViewById(R.id.depart_wheel);
		title_tv.setText(getString(R.string.view_person_address_title_value));
		addressDialog.setCanceledOnTouchOutside(true);
		depart_wheel.setVisibility(View.GONE);
		address_ok_tv.setText(getString(R.string.ok_value));
		address_cancle_tv.setOnClickListener(ol);
		address_ok_tv.setOnClickListener(ol);
		// 添加change事件
		addressWheel.addChangingListener(this);
		addressAdapter = new  ArrayWheelAdapter<String>(this, address);
		addressWheel.setViewAdapter(addressAdapter);
		 // 设置每页显示的数量
		addressWheel.setVisibleItems(6);
		// 设置滚动界面滚动过程中，指定TextView控件改变文字颜色的效果
		addressWheel.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				String currentText_pro = address[selectAddressIndex];
				setCardColor(currentText_pro, addressAdapter);
			}
		});
		Window window = addressDialog .getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		addressDialog.show();
	}
	
	public void disAddressDialog(){
		if(addressDialog!=null&&addressDialog.isShowing()){
			addressDialog.dismiss();
			addressDialog = null;
		}
	}
	public void disRegionDialog(){
		if(regionDialog!=null&&regionDialog.isShowing()){
			regionDialog.dismiss();
			regionDialog = null;
		}
	}
	/**
	 * Avatar source dialog: camera and gallery go through ol, which closes this dialog before
	 * launching; cancel only closes it.
	 */
	public void showDialog() {
		dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_camera_confirm);
		TextView camera_tv = (TextView) dialog.findViewById(R.id.camera_tv);
		TextView photo_tv = (TextView) dialog.findViewById(R.id.photo_tv);
		TextView cancle_tv = (TextView) dialog.findViewById(R.id.cancle_tv);
		camera_tv.setOnClickListener(ol);
		photo_tv.setOnClickListener(ol);
		cancle_tv.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				disDialog();
			}
		});
		dialog.show();
	}

	/**
	 * Same dismiss-and-drop pattern as the other dialogs, so a later showDialog always builds a
	 * new one.
	 */
	public void disDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

}

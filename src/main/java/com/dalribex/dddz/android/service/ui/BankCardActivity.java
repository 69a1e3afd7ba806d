/*
 * Lets the user enter a bank card number, pick the card's bank from a wheel dialog at the bottom
 * of the screen, and bind the card after typing a password twice. newContentView inflates the
 * layout and attaches clickListener, and onCreate fills the bank list and copies a card name from
 * the intent extras. clickListener validates the fields and the number, then chains two password
 * dialogs and calls upload on a match. upload sends the number, bank, password and session token
 * to MyWalletPresenter.bindCardPresenter. The static fields are shared state: wheel moves write
 * selectCardIndex, OK reads it, and isUpload turns true only after a successful bind.
 */
package com.dalribex.dddz.android.service.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.MyWalletPresenter;
import com.dalribex.dddz.android.service.service.model.BindCardRes;
import com.dalribex.dddz.android.service.util.CommonUtil;
import com.dalribex.dddz.android.service.util.Utils;
import com.dalribex.dddz.android.service.wheel.widget.OnWheelChangedListener;
import com.dalribex.dddz.android.service.wheel.widget.OnWheelScrollListener;
import com.dalribex.dddz.android.service.wheel.widget.WheelView;
import com.dalribex.dddz.android.service.wheel.widget.adapter.ArrayWheelAdapter;
import com.dalribex.dddz.android.service.widget.ClearEditText;

import java.util.ArrayList;

public class BankCardActivity extends BaseActivity implements OnWheelChangedListener {
	private View view;
	private TextView card_name_tv;

	private TextView card_address_tv;//银行类型
	public static boolean isUpload = false;

	private ClearEditText card_et;
	private Button next_btn;
	private LinearLayout card_address_ll;
	private BaseActivity mContext;
	public static int selectCardIndex = 0;
	public static String[] cards = null;
	private Dialog cardDialog;
	private TextView cancle_tv;
	private TextView ok_tv;
	private WheelView cardWheel;
	private ArrayWheelAdapter<String> cardAdapter;
	private String passWord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = BankCardActivity.this;
		// isUpload is static and outlives earlier instances, so it is cleared here; it reads true
		// only if this visit bound a card.
		isUpload = false;
		// The wheel adapter is built from this array, and selectCardIndex is a position in it.
		cards = new String[] {"工商银行","农业银行","邮储银行","邮政储蓄银行","建设银行","招商银行","中国银行","交通银行","浦发银行","广发银行","民生银行","平安银行","光大银行","兴业银行","中信银行","深发展银行","上海银行","华润银行","杭州银行","包商银行","重庆银行","顺德农商","深圳农商","哈尔滨银行","成都银行","南粤银行","广州银行","江苏银行","宁波银行","南京银行","常熟农商银行","渤海银行","浙商银行","德阳银行","福建农信银行","广东华兴银行","广州农商银行","兰州银行","贵阳银行","湖北农信","东亚银行","恒生银行","华夏银行","吉林银行","晋商银行","晋中银行","龙江银行","东莞银行","攀枝花银行","青岛银行","齐鲁银行","鄂尔多斯银行","山东农信","上海农商银行","温州银行","南阳村镇银行","西安银行","泰隆银行","新疆农信银行","AE","南昌银行","北京银行","JCB","MasterCard","VISA"
		};
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// card_name_tv is assigned only in newContentView, so that method must already have
			// run by this point.
			card_name_tv.setText(bundle.getString("my_bank_card"));
		}
	}


	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_bank_card, null);
		card_name_tv = (TextView)view.findViewById(R.id.card_name_tv);
		card_address_tv = (TextView)view.findViewById(R.id.card_address_tv);
		card_et= (ClearEditText)view.findViewById(R.id.card_et);
		next_btn = (Button)view.findViewById(R.id.next_btn);
		card_address_ll = (LinearLayout)view.findViewById(R.id.card_address_ll);
		next_btn.setOnClickListener(clickListener);
		card_address_ll.setOnClickListener(clickListener);
		card_et.showType = true;
	 
		return view;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.view_person_bank_card_str_value);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the confirm button, the bank row and the dialog's cancel and OK
			// views, and it branches on the view id.
			if (v.getId() == R.id.next_btn) {//确认按钮
				if (TextUtils.isEmpty(card_et.getText().toString())) {//为空
					Toast.makeText(mContext,
							getString(R.string.view_person_bank_card_error_empty_str), Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.isEmpty(card_address_tv.getText().toString())) {//为空
					Toast.makeText(mContext,
							getString(R.string.view_person_bank_card_type_error_empty_str), Toast.LENGTH_SHORT)
							.show();
				} else {
					// Removes every space before the check, so "6222 0200 1234" is tested as
					// "622202001234".
					String cardNumber = card_et.getText().toString().trim().replaceAll(" ", "");
					if(!Utils.getInstance().checkBankCard(cardNumber)){
						Toast.makeText(mContext,
								getString(R.string.view_person_bank_card_error_str), Toast.LENGTH_SHORT)
								.show();
					}else{
						// The first dialog only stores the typed password. Its ConfirmListener is
						// empty, so nothing else happens there.
						CommonUtil.commonSetPasswordDialog(BankCardActivity.this,getString(R.string.dialog_set_password_value),new CommonUtil.ConfirmListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						},new CommonUtil.ConfirmResultListener() {
							
							@Override
							public void onClick(String pass) {
								passWord  = pass;
								
								// The second dialog opens from inside the first one's result
								// callback, so the confirmation is always asked after the first
								// entry.
								CommonUtil.commonSetPasswordDialog(BankCardActivity.this, getString(R.string.dialog_set_password_one_value), new CommonUtil.ConfirmListener() {
									
									@Override
									public void onClick(View v) {
										
									}
								}, new CommonUtil.ConfirmResultListener() {
									
									@Override
									public void onClick(String confirmPass) {
										// passWord is the field set by the first dialog. On a
										// mismatch only a toast is shown, and the user must tap
										// confirm again to restart both dialogs.
										if(passWord.equals(confirmPass)){
											upload(passWord);
										}else{
											Toast.makeText(mContext,
													getString(R.string.view_person_bank_card_error_password_value), Toast.LENGTH_SHORT)
													.show();
										}
									}
								});
							}
						});
					}
				}
			}else if(v.getId()==R.id.card_address_ll){
				showCardDialog();
			}else if (v.getId() == R.id.cancle_tv) {
				// Cancel throws away any scrolling and puts both the stored index and the wheel
				// back on the first bank.
				selectCardIndex=0;
				cardWheel.setCurrentItem(0);
				disCardDialog();
			}else if (v.getId() == R.id.ok_tv) {
				 
				// The name is read before the index is reset; swapping these steps would always
				// pick the first bank.
				card_address_tv.setText(cards[selectCardIndex]);
				selectCardIndex=0;
				cardWheel.setCurrentItem(0);
				disCardDialog();
			}
		}
	};

	/**
	 * Matches views by their text, not their position. Each view from the adapter is cast to
	 * TextView, and the one equal to curriteItemText gets the highlight colour while the rest get
	 * the default colour.
	 */
	public void setCardColor(String curriteItemText, ArrayWheelAdapter<String> adapter) {
		ArrayList<View> arrayList = adapter.getProvinceListView();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextColor(0xff12BC92);
			} else {
				textvew.setTextColor(0xff585858);
			}
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the card wheel is handled. The new index is stored for the OK button and then used
		// to recolour the visible items.
		if (wheel == cardWheel) {
			selectCardIndex = newValue;
			setCardColor(cards[newValue], cardAdapter);
		} 
	}

	public void showCardDialog() {
		// A new Dialog is built on every call. It reuses the hospital layout, with its second
		// wheel hidden, and five rows are visible.
		cardDialog = new Dialog(this, R.style.CustomDialog);
		cardDialog.setContentView(R.layout.dialog_hospital_confirm);
		cancle_tv = (TextView) cardDialog.findViewById(R.id.cancle_tv);
		ok_tv = (TextView) cardDialog.findViewById(R.id.ok_tv);
		TextView title_tv = (TextView) cardDialog.findViewById(R.id.title_tv);
		cardWheel = (WheelView) cardDialog.findViewById(R.id.hospital_wheel);
		WheelView depart_wheel =(WheelView) cardDialog.findViewById(R.id.depart_wheel);
		title_tv.setText(getString(R.string.view_person_bank_card_type_value));
		depart_wheel.setVisibility(View.GONE);
		cancle_tv.setOnClickListener(clickListener);
		ok_tv.setOnClickListener(clickListener);
		cardWheel.addChangingListener(this);
		cardAdapter = new ArrayWheelAdapter<String>(mContext, cards);
		cardWheel.setViewAdapter(cardAdapter);
		cardWheel.setVisibleItems(5);
		cardWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			// Recolours again when scrolling stops, using the index last written by onChanged.
			@Override
			public void onScrollingFinished(WheelView wheel) {
				setCardColor(cards[selectCardIndex], cardAdapter);
			}
		});
		Window window = cardDialog.getWindow();
		// Full width and wrap-content height, anchored to the bottom of the window.
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		cardDialog.show();
	}

	/**
	 * The field is set to null after dismissing, so a second call does nothing until
	 * showCardDialog builds a new dialog.
	 */
	public void disCardDialog() {
		if (cardDialog != null && cardDialog.isShowing()) {
			cardDialog.dismiss();
			cardDialog = null;
		}
	}
	
	/**
	 * Shows the waiting dialog first. The number sent is only trimmed, so spaces inside it are
	 * passed on, unlike the stripped copy checked in clickListener.
	 */
	public void upload(String passWord){
		showWaittingDialog();
		MyWalletPresenter.bindCardPresenter(new BasePresenter.ILoadDataUIRunnadle() {
			
			@Override
			public boolean onPreRun() {
				return false;
			}
			
			@Override
			public void onPostRun(Object... result) {
				// The waiting dialog is closed before any branch, so it never stays open after a
				// reply.
				dissWaittingDialog();
				// instanceof is false for null, so a missing or differently typed result shows the
				// network error view.
				if (result[0] instanceof BindCardRes) {
					BindCardRes res = (BindCardRes) result[0];
					if (res!=null) {
						// Status 1 means success: isUpload is set, and this screen finishes.
						if (res.status==1) {
							isUpload = true;
							finish();
						}else {
							// Error codes 2000 and 1000 clear the saved token and open
							// LoginActivity, and this activity stays on the back stack. Any other
							// code shows the server's message.
							if (res.errCode==2000 || res.errCode==1000) {
								SessionManager.getInstance(mActivity).saveToken("");
								Intent intent = new Intent(mActivity,LoginActivity.class);
								startActivity(intent);
							}else {
								Toast.makeText(mActivity, res.message, Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					dispatchErrorNetWorkView();
				}
			}
			
			@Override
			public void onFailUI(Object... result) {
				
			}
		},card_et.getText().toString().trim(),card_address_tv.getText().toString(),passWord,SessionManager.getInstance(this).loadToken());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext = null;
		// selectCardIndex is static, so it is reset here so the next screen starts on the first
		// bank.
		selectCardIndex = 0;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Sets the inherited mActivity field, which onPostRun uses for the token, the login intent
		// and the toasts.
		mActivity =this;
	}
	
}

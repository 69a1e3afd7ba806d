/*
 * Shows the bank name, last four card digits and balance of a MyWalletData passed in the extras
 * under "my_wallet_activity". A complete button closes the screen. The class implements
 * INetAsyncTask and hands itself to tryStartNetTack in onCreate. Its start does nothing and
 * isNeedReStart returns false.
 */
package com.dalribex.dddz.android.service.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.service.model.MyWalletData;

/** 提现成功 */
public class WithdraInfoActivity extends BaseActivity implements INetAsyncTask {

	private View view;
	private TextView card_tv;
	private TextView money_tv;
	private Button complete_btn;
	private MyWalletData myWalletData;

	private boolean isStop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		tryStartNetTack(this);

		Bundle bundle = this.getIntent().getExtras();
		// Text is set only when the extras hold the data; otherwise both views keep their layout
		// content. card_tv and money_tv come from newContentView.
		if(bundle != null){
			myWalletData = (MyWalletData)bundle.getSerializable("my_wallet_activity");
			if(myWalletData != null){
				card_tv.setText(getString(R.string. view_person_my_wallet_bank_value,myWalletData.bank,myWalletData.last4Num));
				money_tv.setText(getString(R.string. view_person_my_wallet_money_value,myWalletData.balance));
			}
		}
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_withdra_info, null);
		card_tv = (TextView)view.findViewById(R.id.card_tv);
		money_tv = (TextView)view.findViewById(R.id.money_tv);
		complete_btn = (Button)view.findViewById(R.id.complete_btn);
		complete_btn.setOnClickListener(clickListener);
		return view;
	}
	
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the screen and checks the view id, so only the complete button
			// closes it.
			if (v.getId() == R.id.complete_btn) {
				WithdraInfoActivity.this.finish();
			}
		}
	};


	@Override
	protected String getContentTitle() {

		// The title is a fixed string resource, independent of the wallet data.
		return getString(R.string.view_person_withdra_info_value);
	}
	
	@Override
	public void start() {   
	}

	@Override
	public boolean isNeedReStart() {  
		return false;
	}

	@Override
	public boolean isStop() { 
		return !isStop;
	}
}

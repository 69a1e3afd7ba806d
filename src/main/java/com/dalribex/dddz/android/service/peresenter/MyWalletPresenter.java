/*
 * Runs wallet requests off the calling thread: four static methods each start a new thread for one
 * blocking MyWalletService call and pass its result to the caller through an ILoadDataUIRunnadle
 * callback. Each method calls onPreRun on the caller's thread, makes the service call on the
 * worker thread, then passes the result to onPostRun inside a runInUI Runnable. The only state is
 * a per-call result field on each thread object.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.MyWalletService;
import com.dalribex.dddz.android.service.service.model.BindCardRes;
import com.dalribex.dddz.android.service.service.model.MyWalletRes;
import com.dalribex.dddz.android.service.service.model.SetPasswordRes;
import com.dalribex.dddz.android.service.service.model.WithdraRes;

public class MyWalletPresenter extends BasePresenter{

	public static void myWalletPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token){
		// A null callback is allowed; every callback use is guarded, so the request still runs
		// with no listener.
		if(mLoadDataRunUI!=null){
			mLoadDataRunUI.onPreRun();
		}
		Thread thread=new Thread(){
			// Kept as a field of the thread subclass so the inner Runnable can read it; it stays
			// null if the service call throws.
			MyWalletRes myWalletRes=null;
			@Override
			public void run(){
				try{
					myWalletRes=MyWalletService.myWalletSrivice(token);
				}finally{
					// Placed in finally so onPostRun fires even when the service throws, receiving
					// null; the exception then continues on the worker thread.
					runInUI(new Runnable(){
						@Override
						public void run(){
							if(mLoadDataRunUI!=null){
								mLoadDataRunUI.onPostRun(myWalletRes);
							}
						}
					});
				}
			}
		};
		// Returns at once, so the result only ever arrives through onPostRun.
		thread.start();
	}
	
	//绑定银行卡
	public static void bindCardPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String cardNum,final String bank,final String password,final String token){
		if(mLoadDataRunUI!=null){
			mLoadDataRunUI.onPreRun();
		}
		Thread thread=new Thread(){
			BindCardRes bindCardRes=null;
			@Override
			public void run(){
				try{
					// The card number, bank, password and token go to the service unchecked.
					bindCardRes=MyWalletService.bindCardSrivice(cardNum,bank,password,token);
				}finally{
					runInUI(new Runnable(){
						@Override
						public void run(){
							if(mLoadDataRunUI!=null){
								mLoadDataRunUI.onPostRun(bindCardRes);
							}
						}
					});
				}
			}
		};
		thread.start();
	}
	
	//提现
	public static void withdraPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token,final String password){
		if(mLoadDataRunUI!=null){
			mLoadDataRunUI.onPreRun();
		}
		Thread thread=new Thread(){
			WithdraRes withdraRes=null;
			@Override
			public void run(){
				try{
					// The result is null if withdraSrivice throws.
					withdraRes=MyWalletService.withdraSrivice(token,password);
				}finally{
					runInUI(new Runnable(){
						@Override
						public void run(){
							if(mLoadDataRunUI!=null){
								mLoadDataRunUI.onPostRun(withdraRes);
							}
						}
					});
				}
			}
		};
		thread.start();
	}
	
	//设置密码
	public static void setPasswordPresenter(final ILoadDataUIRunnadle mLoadDataRunUI,final String token,final String password,final String identifyCode){
		if(mLoadDataRunUI!=null){
			mLoadDataRunUI.onPreRun();
		}
		Thread thread=new Thread(){
			SetPasswordRes setPasswordRes=null;
			@Override
			public void run(){
				try{
					// The result is null if setPasswordSrivice throws.
					setPasswordRes=MyWalletService.setPasswordSrivice(token,password,identifyCode);
				}finally{
					runInUI(new Runnable(){
						@Override
						public void run(){
							if(mLoadDataRunUI!=null){
								mLoadDataRunUI.onPostRun(setPasswordRes);
							}
						}
					});
				}
			}
		};
		thread.start();
	}
	
}

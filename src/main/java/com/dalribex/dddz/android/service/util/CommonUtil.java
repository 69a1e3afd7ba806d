/*
 * Builds the app's modal dialogs on an Activity with the CustomDialog style. Each show method
 * inflates a layout, usually copies non-empty argument strings into its views so empty ones keep
 * the layout's text, wires its clickable views to dismiss and call back through the nested
 * listener interfaces, and then shows the dialog unless the Activity is finishing. Most of them
 * first return silently when Utils.isFastDoubleClick reports a repeat tap; the reply and both
 * password dialogs have no such guard. Two factory methods return an unshown dialog instead. Text
 * results come back only through callbacks, since show() does not wait for the user.
 */
package com.dalribex.dddz.android.service.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.ui.DetailUrlActivity;
import com.dalribex.dddz.android.service.widget.PassWordEditText;
import com.dalribex.dddz.android.service.widget.PassWordEditText.OnEditTextListener;

public class CommonUtil {
	public static final int DIALOG_TYPE_ONE = 0;
	public static final int DIALOG_TYPE_TWO = 1;

	/**
	 * Returns the loading dialog without showing it; the caller owns show() and dismiss().
	 */
	public static Dialog commonAnimDialog(Activity context) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.waitting_loading);
		return dialog;
	}

	/**
	 * Same as commonAnimDialog but with the picture confirm layout; nothing is wired or shown
	 * here.
	 */
	public static Dialog commonPictureDialog(Activity context) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_picture_confirm);
		return dialog;
	}

	/**
	 * 通用提示框
	 */
	public static void commonConfirmDialog(Activity context, String titleMsg,
			String msg, final ConfirmListener confirmListener,
			CancelListener cancelListener) {
		// When Utils.isFastDoubleClick returns true the method ends before a dialog is built; the
		// other guarded methods below work the same way.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_common_confirm);
		// The layout must contain dialog_content and dialog_title; a missing id gives null and the
		// setText or setMovementMethod call below fails.
		TextView contentTV = (TextView) dialog.findViewById(R.id.dialog_content);
		TextView titleTV = (TextView) dialog.findViewById(R.id.dialog_title);
		// A null or empty msg leaves the layout's own text in place; the same rule holds for the
		// optional strings below, except in commonUpdateDialog.
		if (msg != null && !msg.isEmpty()) {
			contentTV.setText(msg);
		}
		if (titleMsg != null && !titleMsg.isEmpty()) {
			titleTV.setText(titleMsg);
		}
		// Lets a message longer than the view's height scroll inside the TextView instead of being
		// cut off.
		contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
		Button okBtn = (Button) dialog.findViewById(R.id.dialog_ok);

		// Dismisses before calling back, so the listener runs after the dialog has closed. Only
		// the OK button gets a listener here.
		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};

		okBtn.setOnClickListener(confirmOnClickListener);
		// show() is skipped on a finishing Activity, whose window may be going away; the dialog is
		// then dropped without being displayed.
		if (!context.isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * 退出确认提示框
	 */
	public static void commonConfirmExitDialog(Activity context, String msg,
			final ConfirmListener confirmListener,
			CancelListener cancelListener) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_common_exit_confirm);
		TextView contentTV = (TextView) dialog.findViewById(R.id.dialog_content);
		if (msg != null && !msg.isEmpty()) {
			contentTV.setText(msg);
		}
		TextView ok_tv = (TextView) dialog.findViewById(R.id.ok_tv);
		TextView cancle_tv = (TextView) dialog.findViewById(R.id.cancle_tv);

		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};

		// Cancel calls back before dismissing, the reverse of confirm, so the listener runs while
		// the dialog is still on screen.
		OnClickListener cancelOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dialog.dismiss();
			}
		};
		ok_tv.setOnClickListener(confirmOnClickListener);
		cancle_tv.setOnClickListener(cancelOnClickListener);
		if (!context.isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * 通用取消提示框
	 */
	public static void commonConfirmCancleDialog(Activity context, String msg,
			String ok_msg, String cancle_msg,
			final ConfirmListener confirmListener,
			CancelListener cancelListener) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_common_cancle_confirm);
		TextView contentTV = (TextView) dialog.findViewById(R.id.dialog_content);
		if (msg != null && !msg.isEmpty()) {
			contentTV.setText(msg);
		}
		TextView ok_tv = (TextView) dialog.findViewById(R.id.ok_tv);
		TextView cancle_tv = (TextView) dialog.findViewById(R.id.cancle_tv);
		if (ok_msg != null && !ok_msg.isEmpty()) {
			ok_tv.setText(ok_msg);
		}
		if (cancle_msg != null && !cancle_msg.isEmpty()) {
			cancle_tv.setText(cancle_msg);
		}

		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};

		OnClickListener cancelOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dialog.dismiss();
			}
		};
		ok_tv.setOnClickListener(confirmOnClickListener);
		cancle_tv.setOnClickListener(cancelOnClickListener);
		if (!context.isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * 升级确认提示框，强制升级时不可取消
	 */
	public static void commonConfirmUpdateCancleDialog(Activity context,
			String msg, String ok_msg, String cancle_msg,
			String isForceUpgrade, final ConfirmListener confirmListener,
			CancelListener cancelListener) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		// Reuses the layout of commonConfirmCancleDialog; only the force-upgrade flag differs.
		dialog.setContentView(R.layout.dialog_common_cancle_confirm);
		TextView contentTV = (TextView) dialog.findViewById(R.id.dialog_content);
		if (msg != null && !msg.isEmpty()) {
			contentTV.setText(msg);
		}
		TextView ok_tv = (TextView) dialog.findViewById(R.id.ok_tv);
		TextView cancle_tv = (TextView) dialog.findViewById(R.id.cancle_tv);
		if (ok_msg != null && !ok_msg.isEmpty()) {
			ok_tv.setText(ok_msg);
		}
		if (cancle_msg != null && !cancle_msg.isEmpty()) {
			cancle_tv.setText(cancle_msg);
		}
		// Only the exact string "1" turns on forced upgrade; null, empty or any other value leaves
		// the dialog cancelable. setCancelable(false) stops BACK and outside taps from closing it.
		if (!Utils.isEmpty(isForceUpgrade) && isForceUpgrade.equals("1")) {
			dialog.setCancelable(false);
		}

		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};

		// The cancel view is still wired and still dismisses when forced; only BACK and outside
		// taps are blocked.
		OnClickListener cancelOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dialog.dismiss();
			}
		};
		ok_tv.setOnClickListener(confirmOnClickListener);
		cancle_tv.setOnClickListener(cancelOnClickListener);
		if (!context.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 发表和回复提示框
	 */
	public static String commonReplyDialog(final Activity context, String msg,
			String quoteStr, final ConfirmReplyResultListener confirmReplyResultListener,
			CancelListener cancelListener) {
		// Unlike the guarded dialogs, repeated calls here each build and show a new dialog.
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_reply_confirm);
		final EditText reply_context_et = (EditText) dialog.findViewById(R.id.reply_context_et);
		Button delete_btn = (Button) dialog.findViewById(R.id.delete_btn);
		TextView reply_title_tv = (TextView) dialog.findViewById(R.id.reply_title_tv);
		TextView cancle_tv = (TextView) dialog.findViewById(R.id.cancle_tv);
		TextView ok_tv = (TextView) dialog.findViewById(R.id.ok_tv);
		TextView quote_tv = (TextView) dialog.findViewById(R.id.quote_tv);
		if (msg != null && !msg.isEmpty()) {
			reply_title_tv.setText(msg);
		}
		if (quoteStr != null && !quoteStr.isEmpty()) {
			// The quote is passed as a format argument to the dialog_quote_one_value string
			// resource rather than shown raw.
			quote_tv.setText(context.getString(R.string.dialog_quote_one_value, quoteStr));
		}
		// The keyboard is requested once the dialog is showing, when its EditText can take input
		// focus.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				// 弹出软键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(reply_context_et, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the text before dismissing and passes it even when empty; callers must
				// check for an empty reply themselves.
				if (confirmReplyResultListener != null) {
					confirmReplyResultListener.onReplyClick(reply_context_et.getText().toString());
				}
				dialog.dismiss();
			}
		};

		OnClickListener cancelOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dialog.dismiss();
			}
		};

		OnClickListener deleteOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the typed text; the dialog stays open.
				reply_context_et.setText("");
			}
		};
		ok_tv.setOnClickListener(confirmOnClickListener);
		cancle_tv.setOnClickListener(cancelOnClickListener);
		delete_btn.setOnClickListener(deleteOnClickListener);
		// With a cancelListener set, BACK's key up runs the listener once with a null view and
		// dismisses the dialog. Without one, BACK falls through to the default cancel.
		dialog.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean flag = false;
				if (cancelListener != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					cancelListener.onClick(null);
					dialog.dismiss();
					flag = true;
				}

				return flag;
			}
		});
		if (!context.isFinishing()) {
			dialog.show();
		}

		// show() returns at once, so this is the field's text right after creation, not the user's
		// later input, which arrives only through onReplyClick.
		return reply_context_et.getText().toString();
	}

	/**
	 * 电话提示框
	 */
	public static void commonTelDialog(Activity context, String msg,
			final ConfirmListener confirmListener,
			CancelListener cancelListener) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_tel_confirm);

		TextView tel_tv = (TextView) dialog.findViewById(R.id.tel_tv);
		// Here msg fills the phone number view rather than a message body.
		if (msg != null && !msg.isEmpty()) {
			tel_tv.setText(msg);
		}
		TextView cancle_tv = (TextView) dialog.findViewById(R.id.cancle_tv);
		TextView ok_tv = (TextView) dialog.findViewById(R.id.ok_tv);

		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};

		OnClickListener cancelOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dialog.dismiss();
			}
		};
		ok_tv.setOnClickListener(confirmOnClickListener);
		cancle_tv.setOnClickListener(cancelOnClickListener);

		if (!context.isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * 通用升级提示框
	 */
	public static void commonUpdateDialog(Activity context, String versionStr,
			String contentStr, final ConfirmListener confirmListener) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_update_confirm);
		final ImageView delete_img = (ImageView) dialog.findViewById(R.id.delete_img);
		Button dialog_ok = (Button) dialog.findViewById(R.id.dialog_ok);
		TextView version_tv = (TextView) dialog.findViewById(R.id.version_tv);
		TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
		// Both texts are set without an empty check, so the layout's defaults are always replaced.
		version_tv.setText(versionStr);
		content_tv.setText(contentStr);

		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};

		OnClickListener cancelOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		dialog_ok.setOnClickListener(confirmOnClickListener);
		// The close image only dismisses; this dialog takes no cancel listener, so closing is not
		// reported.
		delete_img.setOnClickListener(cancelOnClickListener);
		if (!context.isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * 通用彩色文字提示框
	 */
	public static void commonContentDialog(final Activity context,
			final ConfirmListener confirmListener) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_content_confirm);
		// Both action views are TextViews; btn_next confirms and btn_received opens a page.
		TextView btn_next = (TextView) dialog.findViewById(R.id.btn_next);
		TextView btn_received = (TextView) dialog.findViewById(R.id.btn_received);
		TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
		ImageView img = (ImageView) dialog.findViewById(R.id.img);
		// The two resource arrays are parallel: colors[i] paints textContents[i], so colors must
		// not have more entries than textContents, or textContents[i] runs past its end.
		String[] colors = context.getResources().getStringArray(R.array.dialogContentColorsOrders);
		String[] textContents = context.getResources().getStringArray(R.array.dialogContentOrders);
		StringBuffer stringBuffer = new StringBuffer();
		// 需要显示的信息
		for (int i = 0; i < textContents.length; i++) {
			stringBuffer.append(textContents[i]);
		}
		// 利用SpannableStringBuilder对内容进行操作
		SpannableStringBuilder builder = new SpannableStringBuilder(
				stringBuffer.toString());
		int begin = 0; // 设置开始截取的位置
		for (int i = 0; i < colors.length; i++) {
			String color = colors[i];
			// 按逗号解析出 r,g,b
			String[] parts = color.split(",");
			// 变成整型
			int r = Integer.parseInt(parts[0]);
			int g = Integer.parseInt(parts[1]);
			int b = Integer.parseInt(parts[2]);
			int myColor = Color.rgb(r, g, b);
			int textLength = textContents[i].length();
			// Example: pieces "Ab" and "cde" with two colors give spans [0,2) and [2,5), after
			// which begin holds 5. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
			// uncolored.
			builder.setSpan(new ForegroundColorSpan(myColor), begin, begin
					+ textLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			begin += textLength;
		}
		content_tv.setText(builder);
		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};

		// The image closes without calling confirmListener.
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_next.setOnClickListener(confirmOnClickListener);
		// Opens DetailUrlActivity with a page path under BaseService.HOST as its "Url" extra,
		// without dismissing, so the dialog is still open when the user comes back.
		btn_received.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailUrlActivity.class);
				intent.putExtra("Url", BaseService.HOST + "/app/page/attendant-page/useCourse.jsp");
				context.startActivity(intent);
			}
		});
		if (!context.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 密码输入提示框
	 */
	public static void commonPasswordDialog(final Activity context,
			String msg, final ConfirmListener confirmListener,
			final ConfirmResultListener confirmResultListener) {
		// Besides BACK, the dialog closes through the close view or when PassWordEditText reports
		// a complete password.
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_withdra_confirm);
		TextView dialog_close_tv = (TextView) dialog.findViewById(R.id.dialog_close_tv);
		TextView dialog_money_tv = (TextView) dialog.findViewById(R.id.dialog_money_tv);
		if (!TextUtils.isEmpty(msg)) {
			// The amount goes in as a format argument of dialog_withdra_money_value; an empty msg
			// keeps the layout text.
			dialog_money_tv.setText(context.getString(R.string.dialog_withdra_money_value, msg));
		}
		final PassWordEditText dialog_password_et = (PassWordEditText) dialog.findViewById(R.id.dialog_password_et);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				// 弹出软键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is aimed at the view returned by getmEdt_parking_one, not at the
				// PassWordEditText itself.
				imm.showSoftInput(dialog_password_et.getmEdt_parking_one(), InputMethodManager.SHOW_IMPLICIT);
			}
		});

		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};
		// On completion the dialog closes and only the entered password string goes on to
		// confirmResultListener.
		dialog_password_et.setOnEditTextListener(new OnEditTextListener() {

			@Override
			public void inputComplete(int passwordLenth, String passwordContent) {
				dialog.dismiss();
				if (confirmResultListener != null) {
					confirmResultListener.onClick(passwordContent);
				}
			}
		});
		// The close view is the only one wired to confirmListener, so that callback means the user
		// closed without entering a password.
		dialog_close_tv.setOnClickListener(confirmOnClickListener);
		if (!context.isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * 设置密码输入提示框
	 */
	public static void commonSetPasswordDialog(final Activity context,
			String msg, final ConfirmListener confirmListener,
			final ConfirmResultListener confirmResultListener) {
		// Same flow as commonPasswordDialog with the set-password layout; msg replaces the prompt
		// text directly instead of being formatted.
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_set_password);
		TextView dialog_close_tv = (TextView) dialog.findViewById(R.id.dialog_close_tv);
		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		final PassWordEditText dialog_password_et = (PassWordEditText) dialog.findViewById(R.id.dialog_password_et);
		if (!TextUtils.isEmpty(msg)) {
			tv.setText(msg);
		}
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				// 弹出软键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(dialog_password_et.getmEdt_parking_one(), InputMethodManager.SHOW_IMPLICIT);
			}
		});

		OnClickListener confirmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		};
		// Completion is handled exactly as in commonPasswordDialog.
		dialog_password_et.setOnEditTextListener(new OnEditTextListener() {

			@Override
			public void inputComplete(int passwordLenth, String passwordContent) {
				dialog.dismiss();
				if (confirmResultListener != null) {
					confirmResultListener.onClick(passwordContent);
				}
			}
		});
		dialog_close_tv.setOnClickListener(confirmOnClickListener);
		if (!context.isFinishing()) {
			dialog.show();
		}

	}

	// -----------------------------------------------------------------
	// interface
	// -----------------------------------------------------------------
	/**
	 * 确认回调接口
	 */
	public interface ConfirmListener {
		/**
		 * Receives the clicked view; for the password dialogs this is the close view.
		 */
		public void onClick(View btn);
	}

	/**
	 * 取消回调接口
	 */
	public interface CancelListener {
		/**
		 * Receives the clicked view, or null when the reply dialog is cancelled with BACK.
		 */
		public void onClick(View btn);
	}

	/**
	 * 结果回调接口
	 */
	public interface ConfirmResultListener {
		/**
		 * Receives the completed password text from PassWordEditText.
		 */
		public void onClick(String result);
	}

	/**
	 * 发表回复结果回调接口
	 */
	public interface ConfirmReplyResultListener {
		/**
		 * Receives the reply field's text at the moment the confirm view is tapped, possibly
		 * empty.
		 */
		public void onReplyClick(String result);
	}

	// -----------------------------------------------------------------
}

/*
 * Six boxes inflated from the widget_cus_edit layout act as one input. Each box's watcher moves
 * focus forward when a character arrives. The last box's watcher calls checkComplete, which joins
 * all boxes and reports to the listener only when the joined text has six characters. Each box's
 * key listener handles backspace in an empty box by clearing and focusing the box before it.
 */
package com.dalribex.dddz.android.service.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalribex.dddz.android.service.R;

/**
 * 6位数字密码输入框：每格一位，输满6位时回调 {@link OnEditTextListener#inputComplete(int, String)}。
 */
public class PassWordEditText extends LinearLayout
{
	/**
	 * Array order is the focus order in both directions.
	 */
	private EditText[] mEdts;
	private OnEditTextListener mListener;

	public PassWordEditText(Context context)
	{
		super(context);
		init(context);
	}

	public PassWordEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.widget_cus_edit, this, true);
		mEdts = new EditText[] { (EditText) findViewById(R.id.mEdt_parking_one),
				(EditText) findViewById(R.id.mEdt_parking_two), (EditText) findViewById(R.id.mEdt_parking_three),
				(EditText) findViewById(R.id.mEdt_parking_four), (EditText) findViewById(R.id.mEdt_parking_five),
				(EditText) findViewById(R.id.mEdt_parking_six) };
		for (int i = 0; i < mEdts.length; i++)
		{
			final int index = i;
			mEdts[i].addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// Clearing a box, as the backspace handler does, fires this with empty text;
					// returning here keeps focus from jumping forward again.
					if (s.length() == 0)
						return;
					// A digit moves on to the next box; the last box finishes the input.
					if (index < mEdts.length - 1)
						mEdts[index + 1].requestFocus();
					else
						checkComplete();
				}
			});
			mEdts[i].setOnKeyListener(new OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// Backspace in an empty box goes back and deletes the digit before it.
					if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
							&& index > 0 && mEdts[index].length() == 0)
					{
						// The check takes only ACTION_DOWN, so a press and its release are not
						// both acted on.
						mEdts[index - 1].setText("");
						mEdts[index - 1].requestFocus();
						return true;
					}
					// Returning false leaves a backspace in a non-empty box to the EditText's own
					// handling.
					return false;
				}
			});
		}
	}

	private void checkComplete()
	{
		StringBuilder sb = new StringBuilder();
		for (EditText edt : mEdts)
			sb.append(edt.getText());
		// If the last box is filled but an earlier box is empty, the join has five characters and
		// nothing is reported; with no listener set, the result is dropped as well.
		if (sb.length() == mEdts.length && mListener != null)
			mListener.inputComplete(sb.length(), sb.toString());
	}

	public EditText getmEdt_parking_one()
	{
		return mEdts[0];
	}

	public void setOnEditTextListener(OnEditTextListener listener)
	{
		mListener = listener;
	}

	public interface OnEditTextListener
	{
		void inputComplete(int passwordLenth, String passwordContent);
	}
}

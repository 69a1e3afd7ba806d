/*
 * Shows the trailing clear icon only while there is text, and empties the field when a tap ends
 * over that icon. While showType is true, it also regroups typed text into blocks of four. One
 * TextWatcher drives both: after each change it formats first, then sets the icon from the
 * resulting length. isFormatting stops the watcher from formatting again when formatCard's own
 * replace triggers it.
 */
package com.dalribex.dddz.android.service.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dalribex.dddz.android.service.R;

/**
 * 带清除图标的输入框：有文字时右侧显示删除图标，点击清空。
 */
public class ClearEditText extends EditText
{
	/** true 时按银行卡号格式每4位用空格分隔 */
	public boolean showType = false;
	/**
	 * setCompoundDrawables uses a drawable's bounds exactly as they are, so init sets them once
	 * from the intrinsic size.
	 */
	private Drawable mClearDrawable;
	private boolean isFormatting = false;

	public ClearEditText(Context context)
	{
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		mClearDrawable = getResources().getDrawable(R.drawable.input_delete);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Text given in XML is set by the super constructor before the watcher exists, so the icon
		// state is set here once.
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher()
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
				if (showType && !isFormatting)
					formatCard(s);
				setClearIconVisible(s.length() > 0);
			}
		});
	}

	/**
	 * Regroups the text as blocks of four separated by one space, keeping the cursor after the
	 * same number of digits.
	 */
	private void formatCard(Editable s)
	{
		String text = s.toString();
		String digits = text.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++)
		{
			if (i > 0 && i % 4 == 0)
				sb.append(' ');
			sb.append(digits.charAt(i));
		}
		String grouped = sb.toString();
		if (grouped.equals(text))
			return;
		// With no selection the end is -1, which is clamped to 0.
		int end = Math.max(Selection.getSelectionEnd(s), 0);
		int before = text.substring(0, Math.min(end, text.length())).replace(" ", "").length();
		// A number input type filters out spaces, so the filters are left out for this replace.
		InputFilter[] filters = s.getFilters();
		isFormatting = true;
		s.setFilters(new InputFilter[0]);
		s.replace(0, s.length(), grouped);
		s.setFilters(filters);
		isFormatting = false;
		// One space is added for each full group before the cursor, and a cursor right after the
		// fourth digit stays ahead of the space. For example, 4 digits before the cursor give
		// position 4, 5 give 6, and 8 give 9.
		int position = before + (before > 0 ? (before - 1) / 4 : 0);
		Selection.setSelection(s, Math.min(position, s.length()));
	}

	private void setClearIconVisible(boolean visible)
	{
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A tap that ends on the icon clears the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null)
		{
			float x = event.getX();
			// getTotalPaddingRight includes the icon and its padding, so this band is the icon's
			// column. For example, width 300, padding 10 and total 50 match 250 < x < 290.
			if (x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight())
				setText("");
		}
		return super.onTouchEvent(event);
	}
}

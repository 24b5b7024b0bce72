/*
 * EditText that consumes the Enter key so no line break goes in, and catches Back before the input
 * method to call InBoxFragment.hiddenpopupWindow.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mibelia.admin.mealtime.fragment.InBoxFragment;

public class EditTextSpuer extends EditText {

	InputMethodManager imm;

	public EditTextSpuer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches overwrite this initial value; Enter returns true without calling super,
		// which swallows the key.
		boolean re = keyCode == KeyEvent.KEYCODE_ENTER;
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			re = true;
		}else{
			re=super.onKeyDown(keyCode, event);
		}

		return re;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean re = false;
		// Only the down event of Back is consumed here; the up event and every other key still go
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			re = true;
			// hide the popup window on back
			InBoxFragment.hiddenpopupWindow();
		} else {
			re = super.onKeyPreIme(keyCode, event);
		}
		return re;
	}


}

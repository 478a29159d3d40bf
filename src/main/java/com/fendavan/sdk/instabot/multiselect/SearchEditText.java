/*
 * An edit text that calls an optional listener when the back key is released while the input
 * method is up, letting the screen react to the keyboard closing.
 */
package com.fendavan.sdk.instabot.multiselect;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The multi-select search field; it tells its listener when back hides the keyboard over it.
 */
public class SearchEditText extends AppCompatEditText {

    public interface OnHideKeyboardListener {
        void onHideKeyboard();
    }

    private OnHideKeyboardListener onHideKeyboardListener;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHideKeyboardListener(OnHideKeyboardListener listener) {
        onHideKeyboardListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees back before the input method handles it; checking ACTION_UP fires once
        // per press, and passing on to super still lets the keyboard close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onHideKeyboardListener != null) {
            onHideKeyboardListener.onHideKeyboard();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

/*
 * Text field that passes the Back key to a listener before the input method can consume it.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Text field that reports Back pressed while the soft keyboard is up.
 */
public class CustomEditText extends TextInputEditText {

    public interface BackListener {
        void onBack();
    }

    private BackListener mBackListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackListener backListener) {
        mBackListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees Back before the keyboard closes itself. Acting only on key up reports
        // each press once, and the event still goes to super so the usual Back handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mBackListener != null) {
            mBackListener.onBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

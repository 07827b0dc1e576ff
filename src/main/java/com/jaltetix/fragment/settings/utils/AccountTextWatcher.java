/*
 * Shows or hides a hint TextView as the user edits the field this watcher is attached to. Once an
 * edit ends, the hint is visible while there is text and hidden when the field is empty.
 */
package com.jaltetix.fragment.settings.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * AccountTextWatcher class manages the visibility of the hint view.
 */
public class AccountTextWatcher implements TextWatcher {

    private WeakReference<TextView> mTextRef;
    private TextView tvHint;

    /**
     * Must be called before the watcher receives any text events, because every callback uses
     * tvHint without a null check.
     */
    public void setTextField(TextView textField){
        mTextRef = new WeakReference<>(textField);
        tvHint = mTextRef.get();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        tvHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        tvHint.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the final visibility for each edit and overrides the two earlier callbacks. Empty text
     * hides the hint; anything else shows it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().equals("")) {
            tvHint.setVisibility(View.INVISIBLE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
        }
    }
}

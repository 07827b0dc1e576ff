package com.jaltetix.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /**
     * Static helpers only; even reflective construction fails.
     */
    private KeyboardUtils() {
        throw new RuntimeException(KeyboardUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    /**
     * Hides the soft keyboard shown for the view's window; a null view does nothing.
     */
    public static void closeKeyBoard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

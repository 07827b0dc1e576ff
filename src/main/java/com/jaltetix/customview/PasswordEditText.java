/*
 * A CustomEditText that switches to masked password input when it is constructed.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Text field for a password: the text is masked.
 */
public class PasswordEditText extends CustomEditText {

    public PasswordEditText(Context context) {
        super(context);
        setPasswordInput();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPasswordInput();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPasswordInput();
    }

    private void setPasswordInput() {
        // Runs after the superclass constructor has applied the XML attributes, so it replaces any
        // inputType given in the layout.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}

/*
 * Sets up the fields of an account form. It puts hints on TextInputLayouts and makes an email
 * EditText take email input without suggestions. It also gives a password field a trailing eye
 * icon, and tapping the icon switches the text between masked and visible. setUpPasswordField
 * loads both eye drawables into fields that its click listener shares, so the listener uses the
 * drawables from the most recent setup call.
 */
package com.jaltetix.fragment.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.jaltetix.R;
import com.jaltetix.customview.EditTextWithDrawableClick;
import com.jaltetix.interfaces.DrawableClickListener;
import com.jaltetix.utils.DrawableUtils;

public class AccountFieldsHelper {
    private Context mContext;

    /**
     * Both are null until setUpPasswordField runs, and each call to it reloads them.
     */
    private Drawable eyeInActive, eyeActive;

    public AccountFieldsHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Setup and configure email view.
     * Set email hint
     * @param textInputEmail layout
     * @param etEmail editText
     */
    public void setUpEmailField(final TextInputLayout textInputEmail, EditText etEmail) {
        textInputEmail.setHint(mContext.getResources().getString(R.string.email));
        // Combines the email-address variation with the text class and the no-suggestions flag, so
        // the keyboard shows an email layout and offers no word suggestions.
        etEmail.setInputType(
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                        InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Setup and configure Password view.
     * @param textInputPassword layout
     * @param etPassword editText
     */
    public void setUpPasswordField(final TextInputLayout textInputPassword, final EditTextWithDrawableClick etPassword) {
        eyeInActive = DrawableUtils.getDrawable(mContext, R.drawable.password_eye_inactive);
        eyeActive = DrawableUtils.getDrawable(mContext, R.drawable.password_eye_active);
        // The field starts masked, so the inactive eye is placed in the end (right) drawable slot.
        etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeInActive, null);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(View view, DrawablePosition target) {
                // The length is read before the input type changes so the cursor can be put back
                // at the end of the text afterwards.
                int length = etPassword.getText().length();
                // TYPE_TEXT_VARIATION_PASSWORD is 0x80 (128). A masked field has type 1|128 = 129,
                // and 129 & 128 = 128, so it switches to plain text with the active eye. A plain
                // field has type 1, and 1 & 128 = 0, so it is masked again.
                if ((etPassword.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 128) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeActive, null);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, eyeInActive, null);
                }
                etPassword.setSelection(length);
            }
        });
    }

    public void setUpHint(final TextInputLayout textInput, String hint) {
        textInput.setHint(hint);
    }
}

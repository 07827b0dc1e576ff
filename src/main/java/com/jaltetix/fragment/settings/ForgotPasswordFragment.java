/*
 * Shows a form that asks the server to send a password reset for an email address. Submitting by
 * button or by the keyboard's done action clears focus and checks that the email is present and
 * well formed. When online, it then shows a progress animation and enqueues a Retrofit call
 * tracked in mCalls. The shared callback hides progress and either shows a toast and returns to
 * the previous page or shows the server's message in a dialog. A single static instance is reused
 * until it is destroyed.
 */
package com.jaltetix.fragment.settings;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltetix.R;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragment extends DialogParentFragment implements View.OnClickListener {

    private RemoteApiManager remoteApiManager;
    private ViewStub vStubProgress;
    private View view;
    private AnimationDrawable frameAnimation;
    private TextInputLayout textInputEmail;
    private CustomEditText etEmail;
    private AccountLogin accountLogin;
    private AccountFieldsHelper accountFieldsHelper;

    private static ForgotPasswordFragment instance;

    /**
     * Returns the same instance on every call until it is destroyed, so fields set during earlier
     * use remain.
     */
    public static ForgotPasswordFragment getInstance() {
        if (instance == null) {
            instance = new ForgotPasswordFragment();
        }
        return instance;
    }

    /**
     * When a body is present, a success status shows a toast and pops this page, and a failure
     * status shows its message unless it is empty. With no body, as Retrofit gives for non-2xx
     * replies, the code and reason are shown, for example "500 Internal Server Error".
     */
    private Callback<Status> forgotPasswordCallback = new Callback<Status>() {
        @Override
        public void onResponse(Call<Status> call, Response<Status> response) {
            hideProgress();
            if (response != null && response.body() != null) {
                if (response.body() != null) {
                    Status status = response.body();
                    if (status.isSuccess()) {
                        // Guards against a response arriving after the page has left its activity,
                        // when getResources would throw.
                        if (getActivity() != null) {
                            String successMessage = getResources().getString(R.string.forgot_password_success);
                            Toast.makeText(getActivity(), successMessage, Toast.LENGTH_SHORT).show();
                            flipBack(false);
                        }
                    } else {
                        String statusMessage = status.getMessage();
                        if (statusMessage != null && !statusMessage.equals("")) {
                            showMessageDialog(3, statusMessage);
                        }
                    }
                }
            } else if (response != null) {
                showMessageDialog(3, response.code() + " " + response.message());
            }
        }

        @Override
        public void onFailure(Call<Status> call, Throwable t) {
            hideProgress();
            // Calls cancelled in onDestroy also land here; isCanceled keeps them from opening a
            // dialog for a page that is gone.
            if (!call.isCanceled() && getActivity() != null) {
                showNoInternetDialog();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteApiManager = new RemoteApiManager();
        // The helper is built here because onCreateView uses it, and getContext is available once
        // the fragment is attached.
        init();
    }

    public void init() {
        accountFieldsHelper = new AccountFieldsHelper(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points here, so a newer instance is not
        // dropped.
        if (instance == this) {
            instance = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.forgot_password, container, false);
        // The instance may be reused with a fresh view, so stub and animation references from an
        // older view are reset, and showProgress then inflates the new stub.
        vStubProgress = null;
        frameAnimation = null;
        View layoutRoot = view.findViewById(R.id.layout_root);

        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        textInputEmail = (TextInputLayout) view.findViewById(R.id.layout_email);
        etEmail = (CustomEditText) textInputEmail.findViewById(R.id.et_account);

        etEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Back from the keyboard just drops focus and hides the keyboard.
        etEmail.setBackListener(() -> clearFocus());
        accountFieldsHelper.setUpEmailField(textInputEmail, etEmail);

        layoutRoot.setOnClickListener(v -> clearFocus());
        layoutRoot.setSoundEffectsEnabled(false);

        btnSubmit.setOnClickListener(this);

        setupToolbar();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The keyboard's done key submits the same way as the button; other actions return false
        // to keep the default handling.
        etEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                forgotPasswordAction();
                return true;
            }
            return false;
        });

    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back);
        toolBar.setNavigationIcon(drawable);
        toolBar.setNavigationOnClickListener(v -> flipBack(false));

    }


    @Override
    public void onClick(View v) {
        clearFocus();

        switch (v.getId()) {
            case R.id.btn_submit:
                forgotPasswordAction();
            default:
                break;
        }
    }


    void clearFocus() {
        hideKeyBoard(etEmail);
        etEmail.clearFocus();
    }

    private void forgotPasswordAction() {
        String email = etEmail.getText().toString();
        forgotPasswordValidation(email);
    }

    private void forgotPasswordValidation(String email) {
        // Empty input shows the required-email message and a malformed address shows the
        // invalid-email message; dialog type 3 is used for both.
        if (!ValidationUtils.isEmpty(email)) {
            if (ValidationUtils.isValidEmail(email)) {
                forgotPassword(email);
            } else {
                showMessageDialog(3, getResources().getString(com.jaltetix.R.string.invalid_message_email));
            }

        } else {
            showMessageDialog(3, getResources().getString(com.jaltetix.R.string.required_message_email));
        }
    }

    private void forgotPassword(String email) {
        hideKeyBoard(etEmail);
        if (NetworkUtils.isConnected()) {
            showProgress();

            // Added to mCalls so onDestroy can cancel it if the page goes away before the reply.
            Call<Status> callForgotPassword = remoteApiManager.forgotPassword(email);
            callForgotPassword.enqueue(forgotPasswordCallback);

            mCalls.add(callForgotPassword);
        } else {
            showNoInternetDialog();
        }
    }


    private void showProgress() {
        // A ViewStub inflates only once, so the first call inflates it and keeps the animation.
        // Later calls make the inflated view visible again through the stub and restart the
        // animation.
        if (vStubProgress == null) {
            vStubProgress = (ViewStub) view.findViewById(R.id.view_stub_progress);
            View inflated = vStubProgress.inflate();
            ImageView ivProgress = (ImageView) inflated.findViewById(R.id.iv_progress);
            frameAnimation = (AnimationDrawable) ivProgress.getBackground();
            frameAnimation.start();
        } else {
            vStubProgress.setVisibility(View.VISIBLE);
            frameAnimation.start();
        }
    }

    private void hideProgress() {
        // The null checks cover replies that arrive when no progress view was ever inflated for
        // the current view.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        if (vStubProgress != null) {
            vStubProgress.setVisibility(View.GONE);
        }
    }

}

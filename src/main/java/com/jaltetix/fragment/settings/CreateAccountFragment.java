/*
 * Runs the registration screen shown inside a dialog: it collects email, password, retyped
 * password and terms acceptance, checks them locally, then sends a create-account request. On
 * success it closes the dialog and logs in with the same credentials, stores the user data, binds
 * any stored guest data and then loads subscription info through the shared AccountLogin instance.
 * Facebook and Twitter sign-in also go through AccountLogin, which reports back via
 * onSocialSuccess, onSocialFail and onUserInfoComplete. A progress animation is inflated lazily
 * from a ViewStub, and the pending create-account call is kept so it can be cancelled when the
 * fragment is destroyed.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.BindGuestAccountResponse;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration page hosted by a DialogManagerFragment parent; it handles its own clicks and
 * receives social-login, user-info and delegated activity-result callbacks.
 */
public class CreateAccountFragment extends DialogParentFragment
        implements View.OnClickListener, SocialCompleteListener, UserInfoLoadListener, IActivityCallbacks {

    protected CustomEditText etEmail;
    protected PasswordEditText etPassword;
    protected PasswordEditText etRetype;
    private AppCompatCheckBox checkboxTerms;
    private TextView tvCheckbox;
    private AccountFieldsHelper accountFieldsHelper;
    private AccountLogin accountLogin;

    private RemoteApiManager mRemoteApiManager;
    /**
     * Kept so onDestroy can cancel a create-account request still in flight; it is also added to
     * the inherited mCalls list.
     */
    private Call<Status> mCreateAccountCall;


    /**
     * Read from the parent dialog manager; the value 2 makes the toolbar show a close icon that
     * closes the whole dialog, and any other value shows a back icon that flips back a page.
     */
    private int mDirectionFrom;
    protected View view;
    protected View layoutRoot;
    protected View inflated;
    /**
     * Both stay null until the first showProgress call; onCreateView resets them so a new view
     * inflates its own stub instead of reusing one from an old view hierarchy.
     */
    private ViewStub vStubProgress;
    private AnimationDrawable frameAnimation;


    protected TextInputLayout textInputEmail;
    protected TextInputLayout textInputPassword;
    protected TextInputLayout textInputRetype;

    protected View btnCreateAccount;
    protected View btnFacebookLogin;
    protected View btnTwitterLogin;

    public static CreateAccountFragment newFragment() {
        return new CreateAccountFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before init so every request made by this fragment shares one API manager.
        mRemoteApiManager = new RemoteApiManager();
        init();
    }

    public void init() {
        accountLogin = AccountLogin.getInstance();
        // The shared AccountLogin instance keeps this fragment as both its social and
        // login-complete listener, so its results arrive in onSocialSuccess, onSocialFail and
        // onUserInfoComplete.
        accountLogin.setSocialCompleteListener(this);
        accountLogin.setLoginCompleteListener(this);
        accountLogin.initFacebook();

        // Runs in onCreate, so the helper gets the context the fragment has when it is created.
        accountFieldsHelper = new AccountFieldsHelper(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.create_account, container, false);
        // A fresh view is being built, so any progress stub and animation from an earlier view are
        // forgotten.
        vStubProgress = null;
        frameAnimation = null;

        layoutRoot = view.findViewById(R.id.layout_root);

        textInputEmail = (TextInputLayout) view.findViewById(R.id.layout_email);
        textInputPassword = (TextInputLayout) view.findViewById(R.id.layout_password);
        textInputRetype = (TextInputLayout) view.findViewById(R.id.layout_retype);


        etEmail = (CustomEditText) textInputEmail.findViewById(R.id.et_account);
        // Pressing back while a field has focus clears focus from all three fields and hides the
        // keyboard.
        etEmail.setBackListener(() -> clearFocus());
        etPassword = (PasswordEditText) textInputPassword.findViewById(R.id.et_new_password);
        etPassword.setBackListener(() -> clearFocus());
        // Password uses NEXT to move on to the retype field; the retype field uses DONE, which
        // onViewCreated turns into a submit.
        etPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etRetype = (PasswordEditText) textInputRetype.findViewById(R.id.et_retype_new_password);
        etRetype.setBackListener(() -> clearFocus());
        etRetype.setImeOptions(EditorInfo.IME_ACTION_DONE);

        checkboxTerms = (AppCompatCheckBox) view.findViewById(R.id.checkbox_notification);
        Drawable d = DrawableUtils.getDrawable(getContext(), R.drawable.selector_terms_checkbox_s);
        checkboxTerms.setButtonDrawable(d);

        tvCheckbox = (TextView) view.findViewById(R.id.tv_checkbox);
        // The terms label is clickable and opens the privacy page through onClick.
        tvCheckbox.setOnClickListener(this);
        setUpTermsService();

        accountFieldsHelper.setUpEmailField(textInputEmail, etEmail);
        accountFieldsHelper.setUpHint(textInputPassword, getResources().getString(R.string.password));
        accountFieldsHelper.setUpHint(textInputRetype, getResources().getString(R.string.registration_password_retype));

        btnCreateAccount = view.findViewById(R.id.btn_submit);
        btnFacebookLogin = view.findViewById(R.id.btn_facebook_login);
        btnTwitterLogin = view.findViewById(R.id.btn_twitter_login);
        TextView mtvLogin = (TextView) view.findViewById(R.id.tv_login);


        ((Button) btnCreateAccount).setText(getResources().getString(R.string.registration_submit_btn).toUpperCase());

        // Tapping empty space around the form clears focus and hides the keyboard; sound effects
        // are turned off so that tap makes no click sound.
        layoutRoot.setOnClickListener((v) -> {
            clearFocus();
        });
        layoutRoot.setSoundEffectsEnabled(false);


        btnCreateAccount.setOnClickListener(this);
        btnFacebookLogin.setOnClickListener(this);
        btnTwitterLogin.setOnClickListener(this);
        mtvLogin.setOnClickListener(this);


        // Needs the parent fragment to be a DialogManagerFragment, otherwise the cast in
        // setupToolbar throws.
        setupToolbar();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posted so it runs after layout; turning hint animation off while clearing focus keeps
        // the email hint from animating when the screen first appears.
        etEmail.post(() -> {
            textInputEmail.setHintAnimationEnabled(false);
            etEmail.clearFocus();
            textInputEmail.setHintAnimationEnabled(true);
        });

        // DONE on the retype field submits the form just like the submit button; other actions
        // fall through to default handling.
        etRetype.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                createAccountAction();
                return true;
            }
            return false;
        });

    }


    /**
     * The color resource is passed as a format argument into the terms string, and Html.fromHtml
     * renders the resulting markup so the link part can be styled.
     */
    public void setUpTermsService() {
        String termsService1 = getString(R.string.registration_tos_label);
        int color = ContextCompat.getColor(getContext(), R.color.color5);
        String termsService2 = getString(R.string.registration_tos, color);
        tvCheckbox.setText(Html.fromHtml(termsService1 + " " + termsService2));
    }


    private void setupToolbar() {
        // Reads the direction again each time the view is built, so the icon and the back action
        // always match.
        mDirectionFrom = ((DialogManagerFragment) getParentFragment()).getDirection();
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        int iconRes = mDirectionFrom == 2 ? R.drawable.ic_dialog_close :
                R.drawable.ic_dialog_back;
        Drawable drawable = DrawableUtils.getDrawable(getContext(), iconRes);
        toolBar.setNavigationIcon(drawable);
        toolBar.setNavigationOnClickListener(v -> {
            if (mDirectionFrom == 2) {
                closeDialog();
            } else {
                flipBack(false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every click first clears field focus and hides the keyboard before the specific action
        // runs.
        clearFocus();

        switch (v.getId()) {

            case R.id.tv_login:
                hideKeyBoard(etEmail);
                showLoginDialog();
                break;

            case R.id.btn_submit:
                createAccountAction();
                break;

            case R.id.tv_checkbox:
                hideKeyBoard(etEmail);
                showTermsService();
                break;

            case R.id.btn_facebook_login:
                loginFacebook();
                break;

            case R.id.btn_twitter_login:
                loginTwitter();
                break;
        }
    }

    void clearFocus() {
        hideKeyBoard(etEmail);

        etEmail.clearFocus();
        etPassword.clearFocus();
        etRetype.clearFocus();

    }


    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {

        // The Facebook handler sees every result, whatever the request code; only the Twitter
        // request code is claimed as handled by returning true.
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);

        if (requestCode == JaltetixConsts.TWITTER_REQUEST_CODE) {
            accountLogin.initControl(data);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancels an unfinished create-account request so its callback does not act on a destroyed
        // fragment.
        if (mCreateAccountCall != null) {
            mCreateAccountCall.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onSocialSuccess() {
        showProgress();
        accountLogin.loadSubscriptionInfo();
    }

    @Override
    public void onSocialFail(final String statusMessage) {
        hideProgress();
        showMessageDialog(3, statusMessage);
    }

    @Override
    public void onUserInfoComplete(String provider) {
        hideProgress();
        closeDialog();
    }


    /**
     * Reads the current text of all three fields and the checkbox state, then hands them to
     * validation.
     */
    private void createAccountAction() {
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String reTypePassword = etRetype.getText().toString();
        boolean isChecked = checkboxTerms.isChecked();

        createAccountValidation(email, password, reTypePassword, isChecked);
    }

    /**
     * Checks in fixed order: email present, email well formed, password present, both passwords
     * equal, terms checked. The first failing check shows its message and stops; createAccount
     * runs only when all pass, e.g. a valid email with an unchecked box shows the terms message.
     */
    private void createAccountValidation(String email, String password, String reTypePassword, boolean isChecked) {
        if (!ValidationUtils.isEmpty(email)) {
            if (ValidationUtils.isValidEmail(email)) {
                if (!ValidationUtils.isEmpty(password)) {

                    if (ValidationUtils.isPasswordEqual(password, reTypePassword)) {
                        if (isChecked) {
                            createAccount(email, password);
                        } else {
                            showMessageDialog(3, JaltetixApplication.getContext().getString
                                    (R.string.tos_message));
                        }
                    } else {
                        showMessageDialog(3, JaltetixApplication.getContext().getString
                                (R.string.mismatch_message_password));
                    }
                } else {
                    showMessageDialog(3, JaltetixApplication.getContext().getString(R.string
                            .required_message_new_password));
                }
            } else {
                showMessageDialog(3, JaltetixApplication.getContext().getString(R.string
                        .invalid_message_email));
            }
        } else {
            showMessageDialog(3, JaltetixApplication.getContext().getString(R.string
                    .required_message_email));
        }
    }


    /**
     * Without a connection no social login starts and only the no-internet dialog is shown.
     */
    private void loginFacebook() {
        if (NetworkUtils.isConnected()) {
            accountLogin.socialFacebookLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void loginTwitter() {
        if (NetworkUtils.isConnected()) {
            accountLogin.socialTwitterLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Shows progress and sends the request only when connected; otherwise the no-internet dialog
     * is shown and nothing is sent.
     */
    private void createAccount(final String email, final String password) {
        if (NetworkUtils.isConnected()) {
            showProgress();
            hideKeyBoard(etPassword);

            // The form has no name field, so this fixed value is sent as the full name.
            final String fullName = "- -";
            mCreateAccountCall = mRemoteApiManager.createAccount(fullName, email, password);
            mCreateAccountCall.enqueue(new RetrofitCallback<Status>(this) {
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    super.onResponse(call, response);
                    // The rest of the response is handled only when isAllowed() of the callback
                    // base returns true.
                    if (isAllowed()) {


                        CreateAccountFragment.this.hideProgress();

                        // A missing response or body leaves the screen with progress hidden and no
                        // message.
                        if (response != null && response.body() != null) {
                            Status status = response.body();
                            if (status.isSuccess()) {

                                // The dialog closes before login starts; login then continues in
                                // its own callbacks with the entered credentials.
                                CreateAccountFragment.this.closeDialog();

                                CreateAccountFragment.this.login(email, password);
                            } else {
                                String statusMessage = status.getMessage();
                                // A failure with a null or empty message hides progress without
                                // showing any dialog.
                                if (statusMessage != null && !statusMessage.equals("")) {
                                    CreateAccountFragment.this.showMessageDialog(3, statusMessage);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    // A network failure only hides progress; no message is shown.
                    CreateAccountFragment.this.hideProgress();
                }
            });

            mCalls.add(mCreateAccountCall);

        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Returns whether guest data exists, not whether binding worked. When it exists, the bind
     * callback is what later loads subscription info, which is why login skips its own load in
     * that case.
     */
    private boolean bindGuestAccount() {
        boolean isExistsGuestUserData = SharedPreferenceUtils.isExistsGuestUserData();
        if (isExistsGuestUserData) {
            Call<BindGuestAccountResponse> bind = mRemoteApiManager.bindGuestAccount();
            if (bind != null) {
                bind.enqueue(bindGuestAccountCallback);
            }
        }
        return isExistsGuestUserData;
    }

    /**
     * Status 0 counts as a successful bind and clears the stored guest data; other statuses and
     * HTTP errors are only logged. Every outcome, including onFailure, ends with loading
     * subscription info so the login flow still completes.
     */
    Callback<BindGuestAccountResponse> bindGuestAccountCallback = new Callback<BindGuestAccountResponse>() {
        @Override
        public void onResponse(Call<BindGuestAccountResponse> call, Response<BindGuestAccountResponse> response) {
            if (response != null && response.isSuccessful()) {
                if (response.body().getStatus() == 0) {
                    LogUtils.i("BIND: Successfully bind guest account.");
                    SharedPreferenceUtils.clearGuestUserData();
                } else {
                    LogUtils.e("BIND: Error binding account: Status " + response.body().getStatus());
                }
            } else {
                LogUtils.e("BIND: Something went wrong when trying to bind guest user " + (response != null ? response
                        .code() + " " + response.message() : ""));
            }
            accountLogin.loadSubscriptionInfo();
        }

        @Override
        public void onFailure(final Call<BindGuestAccountResponse> call, Throwable t) {
            LogUtils.e("BIND: Something went wrong when trying to bind guest user: " + t.getMessage());
            accountLogin.loadSubscriptionInfo();
        }
    };

    /**
     * Flips the dialog to the privacy page under the tag "privacy".
     */
    private void showTermsService() {
        PrivacyPolicyFragment fragment = PrivacyPolicyFragment.getInstance();
        flipPage(fragment, "privacy");
    }

    /**
     * Flips the dialog to the login page under the tag "settings_login".
     */
    private void showLoginDialog() {
        LoginFragment loginFragment = LoginFragment.newFragment();
        flipPage(loginFragment, "settings_login");
    }

    private void showProgress() {
        // A null vStubProgress means the stub has not been inflated yet. The first call inflates
        // it once and keeps its frame animation. Later calls only show it again. Every call starts
        // the animation.
        if (vStubProgress == null) {
            vStubProgress = (ViewStub) view.findViewById(R.id.view_stub_progress);
            View inflated = vStubProgress.inflate();
            ImageView iv_progress = (ImageView) inflated.findViewById(R.id.iv_progress);
            frameAnimation = (AnimationDrawable) iv_progress.getBackground();
        } else {
            vStubProgress.setVisibility(View.VISIBLE);
        }
        frameAnimation.start();
    }

    /**
     * The null checks let this run even when showProgress has never been called, as in
     * onSocialFail after an early error.
     */
    private void hideProgress() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        if (vStubProgress != null) {
            vStubProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to a new API manager when the field is null, so login still has a manager to send
     * through.
     */
    private void login(final String username, final String password) {
        RemoteApiManager remoteApiManager = mRemoteApiManager;
        if (remoteApiManager == null) {
            remoteApiManager = new RemoteApiManager();
        }

        remoteApiManager.login(username, password).enqueue(new Callback<AccountSettings>() {
            @Override
            public void onResponse(Call<AccountSettings> call, Response<AccountSettings> response) {
                if (response != null && response.body() != null) {
                    AccountSettings accountSettings = response.body();
                    if (accountSettings.getError() == 0) {

                        // Marks the user as logged in before storing credentials and continuing to
                        // the guest-bind step.
                        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);

                        String fullName = accountSettings.getUserFullName();
                        accountLogin.storeJUserData(fullName, username, password);

                        // Without guest data to bind, subscription info is loaded right away
                        if (!bindGuestAccount()) {
                            accountLogin.loadSubscriptionInfo();
                        }

                    } else {
                        // A login error hides progress and shows the server message only when it
                        // is non-empty.
                        hideProgress();
                        String statusMessage = accountSettings.getMsg();
                        if (statusMessage != null && !statusMessage.equals("")) {
                            showMessageDialog(3, statusMessage);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AccountSettings> call, Throwable t) {
                // A network failure during login logs the error and hides progress without showing
                // a message.
                LogUtils.e(t.getMessage());
                hideProgress();
            }
        });
    }
}

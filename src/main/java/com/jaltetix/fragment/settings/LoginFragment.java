/*
 * Runs the login page of a dialog flow: it takes an email and password, checks them, fetches a
 * security string, then sends the login request, with a progress overlay shown while requests run.
 * A successful login stores the login state and user data, sends the notification token, binds
 * stored guest data if there is any, and then loads subscription info through the shared
 * AccountLogin. AccountLogin reports back through onSocialSuccess, onSocialFail and
 * onUserInfoComplete, which hide the progress and either close the dialog or flip back. Navigation
 * depends on mDirectionFrom, which is read from the parent DialogManagerFragment each time the
 * view is built.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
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
import com.jaltetix.data.accountSettings.loginsecstr.Full_LoginSecStr;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.NavigationMenuFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.notifications.NotificationSettingsManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click handler for its own views, the listener for social and user-info results
 * from AccountLogin, and the target for delegated activity results.
 */
public class LoginFragment extends DialogParentFragment implements View.OnClickListener, SocialCompleteListener, UserInfoLoadListener, IActivityCallbacks {

    /**
     * Set in onCreateView from the parent. The value 1 gives a close icon that closes the dialog,
     * 3 makes a finished email login flip back, and any other value flips back from the toolbar.
     */
    public int mDirectionFrom;
    protected CustomEditText etEmail;
    protected PasswordEditText etPassword;
    protected TextInputLayout textInputEmail;
    protected TextInputLayout textInputPassword;
    private View view;
    private AccountLogin accountLogin;
    private OnDialogDismissListener mOnDialogDismissListener;
    private AccountFieldsHelper accountFieldsHelper;
    private ViewStub vStubProgress;
    private AnimationDrawable frameAnimation;
    private RemoteApiManager remoteApiManager;
    /**
     * Set by loginAction and read later by the async callbacks, so storeJUserData and
     * remoteApiManager.login get the values that were submitted.
     */
    private String email;
    private String password;
    /**
     * Last step of the email login, enqueued from login() once the security string has arrived; an
     * error code of 0 counts as success.
     */
    Callback<AccountSettings> loginCallback = new Callback<AccountSettings>() {
        @Override
        public void onResponse(Call<AccountSettings> call, Response<AccountSettings> response) {
            if (response != null && response.body() != null) {
                AccountSettings accountSettings = response.body();
                if (accountSettings.getError() == 0) {
                    SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
                    String fullName = accountSettings.getUserFullName();
                    accountLogin.storeJUserData(fullName, email, password);
                    NotificationSettingsManager.getInstance().sendToken(true);
                    // If guest data exists, subscription info is loaded from
                    // bindGuestAccountCallback once the bind completes. Without
                    // guest data it is loaded here directly.
                    if (!bindGuestAccount())
                        accountLogin.loadSubscriptionInfo();
                } else {
                    // The success branch leaves the progress showing; on this error branch it is
                    // hidden here.
                    hideProgress();
                    String statusMessage = accountSettings.getMsg();
                    // A null or empty message only hides the progress and shows no dialog.
                    if (statusMessage != null && !statusMessage.equals("")) {
                        showMessageDialog(3, statusMessage);
                    }
                }
            } else {
                hideProgress();
            }
        }

        @Override
        public void onFailure(Call<AccountSettings> call, Throwable t) {
            hideProgress();
        }
    };
    /**
     * Every outcome, whether success, a non-zero status, an HTTP error or a failure, ends in
     * loadSubscriptionInfo, so the login goes on even when the bind fails.
     */
    Callback<BindGuestAccountResponse> bindGuestAccountCallback = new Callback<BindGuestAccountResponse>() {
        @Override
        public void onResponse(Call<BindGuestAccountResponse> call, Response<BindGuestAccountResponse> response) {
            if (response != null && response.isSuccessful()) {
                // Only status 0 clears the stored guest data. Other statuses and failures
                // log, leaving the guest data in place.
                if (response.body().getStatus() == 0) {
                    LogUtils.i("BIND: Successfully bind guest account.");
                    SharedPreferenceUtils.clearGuestUserData();
                } else
                    LogUtils.e("BIND: Error binding account: Status " + response.body().getStatus());

            } else
                LogUtils.e("BIND: Something went wrong when trying to bind guest user "
                        + (response != null ? response.code() + " " + response.message() : ""));
            accountLogin.loadSubscriptionInfo();
        }

        @Override
        public void onFailure(Call<BindGuestAccountResponse> call, Throwable t) {
            LogUtils.e("BIND: Something went wrong when trying to bind guest user: " + t.getMessage());
            accountLogin.loadSubscriptionInfo();
        }
    };

    public LoginFragment() {
    }

    public static LoginFragment newFragment() {
        LoginFragment loginFragment = new LoginFragment();
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, and onCreate is not
        // run again for it, so init and the RemoteApiManager are set up once per instance.
        setRetainInstance(true);
        remoteApiManager = new RemoteApiManager();
        init();
    }

    public void init() {
        // Registers this fragment as both the social listener and the login-complete listener on
        // the shared AccountLogin, and prepares Facebook before any button can be pressed.
        accountLogin = AccountLogin.getInstance();
        accountLogin.setSocialCompleteListener(this);
        accountLogin.setLoginCompleteListener(this);
        accountLogin.initFacebook();
        accountFieldsHelper = new AccountFieldsHelper(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_layout, container, false);
        // The view hierarchy is new here, but a retained instance still holds the old stub and
        // animation; clearing them makes showProgress inflate the stub from this view.
        vStubProgress = null;
        frameAnimation = null;
        View layoutRoot = view.findViewById(R.id.layout_root);
        textInputEmail = (TextInputLayout) view.findViewById(R.id.layout_email);
        textInputPassword = (TextInputLayout) view.findViewById(R.id.layout_password);
        etEmail = (CustomEditText) textInputEmail.findViewById(R.id.et_account);
        // A back key inside either field only hides the keyboard and clears focus.
        etEmail.setBackListener(() -> {
            clearFocus();
        });
        etPassword = (PasswordEditText) textInputPassword.findViewById(R.id.et_password);
        etPassword.setBackListener(() -> {
            clearFocus();
        });
        accountFieldsHelper.setUpHint(textInputPassword, getResources().getString(R.string.password));
        View tvForgotPassword = view.findViewById(R.id.tv_forgot_password);
        TextView tvCreateAccount = (TextView) view.findViewById(R.id.tv_create_account);
        TextView tvLoginAsGuest = (TextView) view.findViewById(R.id.tv_login_guest);
        View btnLogin = view.findViewById(R.id.btn_submit);
        View btnFacebookLogin = view.findViewById(R.id.btn_facebook_login);
        View btnTwitterLogin = view.findViewById(R.id.btn_twitter_login);

        ((Button) btnLogin).setText(getResources().getString(R.string.login_submit_btn));
        // A tap on the background drops focus from the fields, with no click sound.
        layoutRoot.setOnClickListener(v->{
            clearFocus();
        });
        layoutRoot.setSoundEffectsEnabled(false);
        tvForgotPassword.setOnClickListener(this);
        tvCreateAccount.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnFacebookLogin.setOnClickListener(this);
        btnTwitterLogin.setOnClickListener(this);
        tvLoginAsGuest.setOnClickListener(this);
        // The parent fragment has to be a DialogManagerFragment; otherwise the cast throws.
        mDirectionFrom = ((DialogManagerFragment) this.getParentFragment()).getDirection();
        setupToolbar();
        // The guest-login option is hidden when a guest user already exists.
        if (SharedPreferenceUtils.isExistsGuestUser()) tvLoginAsGuest.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard's Done action submits the same way the login button does; other actions
        // return false and keep their default handling.
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            boolean isHandled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                loginAction();
                isHandled = true;
            }
            return isHandled;
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fall back to the navigation menu as dismiss listener when none was set
        if (mOnDialogDismissListener == null) {
            // Looked up by the "navigation_menu" tag; the found fragment has to implement
            // OnDialogDismissListener.
            OnDialogDismissListener navMenuFr = (OnDialogDismissListener) FragmentUtils.findByTag(getActivity(), "navigation_menu");
            if (navMenuFr != null)
                setDialogDismissListener(navMenuFr);
        }
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook handler first. Only the Twitter request code is also
        // passed to initControl and reported as handled.
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
        if (requestCode == JaltetixConsts.TWITTER_REQUEST_CODE) {
            accountLogin.initControl(data);
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(final View v) {
        // Ids not listed do nothing here, but clearFocus still runs after every click.
        switch (v.getId()) {
            case R.id.tv_create_account:
                showCreateAccount();
                break;
            case R.id.tv_login_guest:
                showLoginAsGuest();
                break;
            case R.id.btn_submit:
                loginAction();
                break;
            case R.id.btn_facebook_login:
                loginFacebook();
                break;
            case R.id.btn_twitter_login:
                loginTwitter();
                break;
            case R.id.tv_forgot_password:
                showForgotPassword();
                break;
        }
        clearFocus();
    }

    void clearFocus() {
        // Hides the keyboard using the email field, then removes focus from both fields.
        hideKeyBoard(etEmail);
        etEmail.clearFocus();
        etPassword.clearFocus();
    }

    @Override
    public void onSocialSuccess() {
        // The progress is shown again here because the social login began outside login(), so the
        // overlay may not be up yet.
        showProgress();
        accountLogin.loadSubscriptionInfo();
    }

    @Override
    public void onSocialFail(String statusMessage) {
        hideProgress();
        showMessageDialog(3, statusMessage);
    }

    @Override
    public void onUserInfoComplete(String provider) {
        hideProgress();
        // The "Jaltetix" provider marks an email login. With mDirectionFrom 3 it flips back to the
        // previous page; otherwise it closes the dialog and also notifies the navigation menu
        // directly. Other providers only close the dialog.
        if (provider != null && provider.equals("Jaltetix")) {
            if (mDirectionFrom == 3) {
                flipBack(false);
            } else {
                closeDialog();
                NavigationMenuFragment fr = (NavigationMenuFragment) FragmentUtils.findByTag(getActivity(), "navigation_menu");
                if (fr != null)
                    fr.onDialogDismiss();
            }
        } else {
            closeDialog();
        }

    }

    public void setDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        mOnDialogDismissListener = onDialogDismissListener;
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        // Direction 1 gets a close icon and closes on tap; any other direction gets a back icon
        // and flips back.
        int i = mDirectionFrom == 1 ? R.drawable.ic_dialog_close : R.drawable.ic_dialog_back;
        Drawable drawable = DrawableUtils.getDrawable(getContext(), i);
        toolBar.setNavigationIcon(drawable);
        toolBar.setNavigationOnClickListener(v -> {
            if (mDirectionFrom == 1) {
                closeDialog();
            } else {
                flipBack(false);
            }
        });
    }

    private void loginAction() {
        // The values are saved in fields before validation because the async callbacks read them
        // after this method returns.
        email = etEmail.getText().toString();
        password = etPassword.getText().toString();
        loginValidation(email, password);
    }

    private void loginValidation(String email, String password) {
        // The checks run in order: email present, email format, password present. Only the first
        // failure shows a message, so an empty email with an empty password shows just the
        // email-required message.
        if (!ValidationUtils.isEmpty(email)) {
            if (ValidationUtils.isValidEmail(email)) {
                if (!ValidationUtils.isEmpty(password)) {
                    login();
                } else {
                    showMessageDialog(3, JaltetixApplication.getContext()
                            .getResources().getString(R.string.required_message_password));
                }
            } else {
                showMessageDialog(3, JaltetixApplication.getContext()
                        .getResources().getString(R.string.invalid_message_email));
            }

        } else {
            showMessageDialog(3, JaltetixApplication.getContext()
                    .getResources().getString(R.string.required_message_email));
        }

    }

    private void login() {
        // Runs in two steps: it requests the security string, then sends the login request from
        // that response. When offline, no progress is shown and the no-internet dialog appears
        // instead.
        hideKeyBoard(etEmail);
        if (NetworkUtils.isConnected()) {
            // The progress is shown before the first request; each failure path in both callbacks
            // hides it again.
            showProgress();
            Call<Full_LoginSecStr> loginSecStrCall = remoteApiManager.getLoginSecStr();
            loginSecStrCall.enqueue(new RetrofitCallback<Full_LoginSecStr>(this) {
                @Override
                public void onResponse(Call<Full_LoginSecStr> call, Response<Full_LoginSecStr> response) {
                    super.onResponse(call, response);
                    // The login request is sent only when isAllowed() holds and the body carries a
                    // response. Otherwise the progress is hidden.
                    if (isAllowed() && response != null && response.body() != null && response.body().getResponse() != null) {
                        com.jaltetix.data.accountSettings.loginsecstr.Response loginSecStrResponse = response.body().getResponse();
                        String secStr = loginSecStrResponse.getGetLoginSecStr().getSecstr();
                        // The security string is stored in preferences before the login call is
                        // made and enqueued.
                        SharedPreferenceUtils.storeStringInPreference("SEC_STR", secStr);
                        Call<AccountSettings> callAccount = remoteApiManager.login(email, password);
                        callAccount.enqueue(loginCallback);
                        // Both calls are added to the inherited mCalls list, the login call once
                        // it is enqueued.
                        mCalls.add(callAccount);
                    } else {
                        hideProgress();
                    }
                }

                @Override
                public void onFailure(Call<Full_LoginSecStr> call, Throwable t) {
                    hideProgress();
                }

            });
            mCalls.add(loginSecStrCall);
        } else {
            showNoInternetDialog();
        }
    }

    private void loginFacebook() {
        if (NetworkUtils.isConnected()) {
            // Facebook login is given the activity and Twitter login the context; both show the
            // no-internet dialog when offline.
            accountLogin.socialFacebookLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void loginTwitter() {
        if (NetworkUtils.isConnected()) {
            accountLogin.socialTwitterLogin(getContext());
        } else {
            showNoInternetDialog();
        }
    }

    private void showForgotPassword() {
        // Each of these helpers replaces this page through flipPage under its own tag.
        flipPage(ForgotPasswordFragment.getInstance(), "forgot_password");
    }

    private void showCreateAccount() {
        flipPage(CreateAccountFragment.newFragment(), "settings_create_account");
    }

    private void showLoginAsGuest() {
        // The current dismiss listener is passed on so the guest page can report the dismissal to
        // the same target.
        LoginAsGuestFragment loginAsGuestFragment = LoginAsGuestFragment.newFragment(mOnDialogDismissListener);
        flipPage(loginAsGuestFragment, "login_as_guest");
    }

    /* Binds stored guest data to the account; returns whether a bind was attempted */
    private boolean bindGuestAccount() {
        // The return value depends only on whether guest data exists, not on whether a request was
        // enqueued.
        boolean isExistsGuestUserData = SharedPreferenceUtils.isExistsGuestUserData();
        if (isExistsGuestUserData) {
            Call<BindGuestAccountResponse> bind = remoteApiManager.bindGuestAccount();
            if (bind != null) {
                bind.enqueue(bindGuestAccountCallback);
            }
        }
        return isExistsGuestUserData;
    }

    @Override
    protected void closeDialog() {
        // The listener is told first, and then the parent closes the dialog.
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDialogDismiss();
        }
        super.closeDialog();
    }

    private void showProgress() {
        // The first call inflates the stub and keeps the animation drawable. Later calls re-show
        // it. Every call starts the animation. After inflation, setVisibility on the stub applies
        // to the inflated view.
        if (vStubProgress == null) {
            vStubProgress = (ViewStub) view.findViewById(R.id.view_stub_progress);
            // The stub can be inflated only once, which is why the first call and later calls take
            // separate branches.
            ImageView ivProgress = (ImageView) vStubProgress.inflate().findViewById(R.id.iv_progress);
            frameAnimation = (AnimationDrawable) ivProgress.getBackground();
        } else {
            vStubProgress.setVisibility(View.VISIBLE);
        }
        frameAnimation.start();
    }

    private void hideProgress() {
        // Each step is skipped while its reference is still null, such as before the first
        // showProgress or after onCreateView resets them.
        if (frameAnimation != null)
            frameAnimation.stop();
        if (vStubProgress != null) {
            vStubProgress.setVisibility(View.GONE);
        }
    }
}

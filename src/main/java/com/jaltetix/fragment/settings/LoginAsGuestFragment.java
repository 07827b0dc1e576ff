/*
 * A dialog page that offers guest login, email login, account creation and Facebook or Twitter
 * sign-in, all routed through one click handler. Social sign-in runs through the shared
 * AccountLogin instance, which reports back through onSocialSuccess or onSocialFail and later
 * onUserInfoComplete. Guest login either reuses stored guest data or asks the remote API to create
 * a guest account. A lazily inflated progress stub covers the network work and is hidden on each
 * reported outcome. Where a successful guest login ends depends on the direction read from the
 * parent DialogManagerFragment: the page either flips back or closes the dialog.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.accountSettings.CreateGuestAccountResponse;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginAsGuestFragment extends DialogParentFragment implements SocialCompleteListener, View.OnClickListener, UserInfoLoadListener, IActivityCallbacks {

    private int mDirectionFrom;
    private View view;
    private RemoteApiManager remoteApiManager;
    private AccountLogin accountLogin;
    private AnimationDrawable frameAnimation;
    private ViewStub vStubProgress;
    private OnDialogDismissListener mOnDialogDismissListener;

    /**
     * Builds the page with the listener that onUserInfoComplete notifies. The listener may be
     * null, and that callback checks for null before using it.
     */
    public static LoginAsGuestFragment newFragment(OnDialogDismissListener dialogDismissListener) {
        LoginAsGuestFragment fr = new LoginAsGuestFragment();
        fr.setOnDialogDismissListener(dialogDismissListener);
        return fr;
    }

    private void setOnDialogDismissListener(OnDialogDismissListener dialogDismissListener) {
        mOnDialogDismissListener = dialogDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteApiManager = new RemoteApiManager();
        init();
    }

    /**
     * Runs from onCreate, so this fragment is registered with AccountLogin as both the social and
     * login listener, and Facebook is prepared, before onCreateView wires any button.
     */
    public void init() {
        accountLogin = AccountLogin.getInstance();
        accountLogin.setSocialCompleteListener(this);
        accountLogin.setLoginCompleteListener(this);
        accountLogin.initFacebook();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_guest, container, false);
        // A fresh inflate yields a new stub, so the old stub and its animation are dropped.
        // showProgress then looks the stub up again in the new view.
        vStubProgress = null;
        frameAnimation = null;

        View createAccount = view.findViewById(R.id.btn_submit);
        ((Button) createAccount).setText(getResources().getString(R.string.guest_registration_btn).toUpperCase());
        createAccount.setOnClickListener(this);

        TextView tvLogin = (TextView) view.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);

        TextView tvLoginAsGuest = (TextView) view.findViewById(R.id.tv_login_guest);
        tvLoginAsGuest.setOnClickListener(this);

        View btnFacebookLogin = view.findViewById(R.id.btn_facebook_login);
        View btnTwitterLogin = view.findViewById(R.id.btn_twitter_login);

        btnFacebookLogin.setOnClickListener(this);
        btnTwitterLogin.setOnClickListener(this);

        // Assumes the parent fragment is a DialogManagerFragment. The direction read here later
        // decides whether flipOrCloseDialog flips back or closes the dialog.
        mDirectionFrom = ((DialogManagerFragment)getParentFragment()).getDirection();

        setupToolbar();

        return view;
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back);
        toolBar.setNavigationIcon(drawable);
        toolBar.setNavigationOnClickListener(v -> flipBack(false));
    }

    /**
     * Every result is first handed to the Facebook handler. Only the Twitter request code is
     * reported as handled: its data goes to initControl and the method returns true. Any other
     * code returns false.
     */
    @Override
    public boolean onDelegateActivityResult(int requestCode,
                                            int resultCode, Intent data) {
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
        boolean z;
        if(requestCode == JaltetixConsts.TWITTER_REQUEST_CODE) {
            accountLogin.initControl(data);
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Consumes every back press. Leaving the page is done through the toolbar icon instead, which
     * calls flipBack(false).
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view whose id is not listed here are ignored.
        switch (v.getId()) {
            case R.id.tv_login_guest:
                loginAsGuest();
                break;
            case R.id.tv_login:
                showLogin();
                break;
            case R.id.btn_submit:
                showCreateAccount();
                break;
            case R.id.btn_facebook_login:
                loginFacebook();
                break;
            case R.id.btn_twitter_login:
                loginTwitter();
                break;
        }
    }

    @Override
    public void onSocialSuccess() {
        // Facebook sign-in shows no progress before it starts, so the progress first appears here.
        // It stays visible until onSocialFail or onUserInfoComplete hides it.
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
        closeDialog();
        if(mOnDialogDismissListener != null)
            mOnDialogDismissListener.onDialogDismiss();
    }

    private void loginAsGuest() {
        if (NetworkUtils.isConnected()) {
            showProgress();
            // Guest data is already stored, so no request is sent. The page marks the guest user
            // as existing and moves on straight away.
            if (!SharedPreferenceUtils.isExistsGuestUserData()) {
                Call<CreateGuestAccountResponse> call = remoteApiManager.createGuestAccount();
                // The call is added to the inherited mCalls list before it is enqueued.
                mCalls.add(call);
                call.enqueue(createGuestAccountCallback);
            } else {
                SharedPreferenceUtils.putExistsGuestUser(true);
                flipOrCloseDialog();
                accountLogin.loadSubscriptionInfo();
                if(getActivity() instanceof SubscribeActivity)
                    ((SubscribeActivity) getActivity()).restorePurchases();
            }
        } else {
            showNoInternetDialog();
        }
    }

    private void loginFacebook() {
        if (NetworkUtils.isConnected()) {
            accountLogin.socialFacebookLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void loginTwitter() {
        if (NetworkUtils.isConnected()) {
            showProgress();
            accountLogin.socialTwitterLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void showLogin() {
        flipPage(LoginFragment.newFragment(), "");
    }

    private void showCreateAccount() {
        flipPage(CreateAccountFragment.newFragment(), "");
    }

    private void showProgress() {
        if (vStubProgress == null) {
            vStubProgress = (ViewStub) view.findViewById(R.id.view_stub_progress);
            // The stub can inflate only once, so the first call inflates it and the later calls
            // only re-show it. Every call starts the animation.
            ImageView ivProgress = (ImageView) vStubProgress.inflate().findViewById(R.id.iv_progress);
            // The background of iv_progress must be an AnimationDrawable, or this cast throws.
            frameAnimation = (AnimationDrawable) ivProgress.getBackground();
        } else {
            vStubProgress.setVisibility(View.VISIBLE);
        }
        frameAnimation.start();
    }

    /**
     * Both null checks let this run even when showProgress never ran, as onSocialFail can.
     */
    private void hideProgress() {
        if (frameAnimation != null)
            frameAnimation.stop();
        if (vStubProgress != null)
            vStubProgress.setVisibility(View.GONE);
    }

    /**
     * Hides the progress whatever the response is. A response that is not successful does nothing
     * else, so the user stays on this page.
     */
    Callback<CreateGuestAccountResponse> createGuestAccountCallback = new Callback<CreateGuestAccountResponse>() {
        @Override
        public void onResponse(Call<CreateGuestAccountResponse> call, Response<CreateGuestAccountResponse> response) {
            hideProgress();
            if (response != null && response.isSuccessful()) {
                CreateGuestAccountResponse guestAccountResponse = response.body();
                // Stores the new account ID and then marks a guest user as existing. A later
                // loginAsGuest therefore takes the branch without a request.
                SharedPreferenceUtils.putGuestUserData(guestAccountResponse.getAccountID());
                SharedPreferenceUtils.putExistsGuestUser(true);
                flipOrCloseDialog();
                if(getActivity() instanceof SubscribeActivity)
                    ((SubscribeActivity) getActivity()).restorePurchases();
            }
        }

        @Override
        public void onFailure(Call<CreateGuestAccountResponse> call, Throwable t) {
            hideProgress();
            // A transport failure is only logged, and the page stays open.
            LogUtils.e("Error trying create guest account: " + t.getMessage());
        }
    };

    private void flipOrCloseDialog() {
        // Direction 3 returns to the previous page instead of closing the dialog
        if(mDirectionFrom == 3) {
            flipBack(true);
        } else {
            // Any direction other than 3 closes the dialog. When the host is a SubscribeActivity,
            // that activity is finished as well.
            closeDialog();
            if(getActivity() instanceof SubscribeActivity)
                getActivity().finish();
        }
    }
}

/*
 * Shows a password prompt for one private magazine and checks the entered password with a remote
 * call. newFragment puts the magazine id in the arguments and the listener in a field. onCreate
 * reads the id back and builds the helpers, and onViewCreated wires the field, the access button
 * and the close icon. A button press runs checkAccess, accessValidation and sendAccess in turn.
 * The enqueued call ends in accessPasswordCallback, which on success closes the dialog, tells the
 * listener and stores the access, and otherwise shows a message. The pending call is kept in
 * mCallPassword so that onDestroy can cancel it.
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
import android.widget.Button;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.data.accountSettings.PrivateMagazineAccess;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MagazinesPasswordFragment extends DialogParentFragment {

    private static final String KEY_MAGAZINE_ID = "key_magazine_id";
    /**
     * Server value of the access field that means the password was accepted. It is compared with
     * equals, so only the exact string "1" matches and values such as " 1" or "01" do not.
     */
    private static final String PASSWORD_OK = "1";

    private AccountFieldsHelper mAccountFieldsHelper;
    private RemoteApiManager mRemoteApiManager;

    private String mMagID;

    private AnimationDrawable mFrameAnimation;
    private ViewStub vStubProgress;
    /**
     * The latest password request. It is replaced on each send and cancelled in onDestroy, and
     * onFailure ignores that cancellation.
     */
    private Call<PrivateMagazineAccess> mCallPassword;
    private PasswordEditText mPasswordEditText;
    private IPrivateMagazineResultListener mPrivateMagazineListener;

    /**
     * The magazine id goes into the arguments bundle, which is restored when the fragment is
     * recreated; the listener is held only in a field.
     */
    public static MagazinesPasswordFragment newFragment(IPrivateMagazineResultListener listener,
                                                        String magID) {
        MagazinesPasswordFragment fr = new MagazinesPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MAGAZINE_ID, magID);
        fr.setSuccessListener(listener);
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this argument mMagID stays null, and sendAccess passes that null to the API.
        if (getArguments() != null && getArguments().containsKey(KEY_MAGAZINE_ID)) {
            mMagID = getArguments().getString(KEY_MAGAZINE_ID);
        }
        // init runs here rather than in onViewCreated, so mAccountFieldsHelper exists before
        // initView calls setUpHint on it.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCallPassword != null) {
            mCallPassword.cancel();
            mCallPassword = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_magazine_password_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        final TextInputLayout textInputPassword = (TextInputLayout) view.findViewById(R.id.layout_password);
        mPasswordEditText = (PasswordEditText) textInputPassword.findViewById(R.id.et_password);
        mPasswordEditText.setText("");
        mAccountFieldsHelper.setUpHint(textInputPassword, getString(R.string.password));
        Button accessButton = (Button) view.findViewById(R.id.btn_access);
        accessButton.setOnClickListener(v -> checkAccess());
        setupToolbar();
    }

    private void init() {
        mAccountFieldsHelper = new AccountFieldsHelper(getContext());
        mRemoteApiManager = new RemoteApiManager();
    }

    private void setupToolbar() {
        // Relies on getView(), so this must run after onCreateView has returned, as it does when
        // called from onViewCreated.
        Toolbar toolBar = (Toolbar) getView().findViewById(R.id.toolbar);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolBar.setNavigationIcon(drawable);
        toolBar.setNavigationOnClickListener(v -> closeDialog());
    }

    private void checkAccess() {
        accessValidation(mPasswordEditText.getText().toString());
    }

    /**
     * An empty password is rejected here with a message and no request is made; any other value
     * goes on to sendAccess.
     */
    private void accessValidation(String password) {
        if (!ValidationUtils.isEmpty(password)) {
            sendAccess(password);
        } else {
            showMessageDialog(3, getString(R.string.required_message_password));
        }
    }

    private void sendAccess(String password) {
        // The keyboard is hidden before the connectivity check, so it closes whether or not the
        // request is sent.
        hideKeyBoard(mPasswordEditText);
        if (NetworkUtils.isConnected()) {
            showProgress();
            // This overwrites any earlier call reference, so onDestroy cancels only the most
            // recent call.
            mCallPassword = mRemoteApiManager.checkMagazinePassword(mMagID, password);
            mCallPassword.enqueue(accessPasswordCallback);
        } else {
            showNoInternetDialog();
        }
    }

    //retrofit CALLBACK
    private Callback<PrivateMagazineAccess> accessPasswordCallback = new Callback<PrivateMagazineAccess>() {
        @Override
        public void onResponse(Call<PrivateMagazineAccess> call, Response<PrivateMagazineAccess> response) {
            // Progress is hidden first. If the body lacks the nested access object, the method
            // ends without showing any message.
            hideProgress();
            if (response != null && response.body() != null && response.body().getResponse() != null
                    && response.body().getResponse().getCheckMagazinePassword() != null) {
                String access = response.body().getResponse().getCheckMagazinePassword().getAccess();
                // Access counts as granted only when the value equals PASSWORD_OK. A fragment
                // recreated without its listener still grants and stores the access.
                if (access != null && access.equals(PASSWORD_OK)) {
                    closeDialog();
                    if (mPrivateMagazineListener != null) {
                        mPrivateMagazineListener.onPrivateMagazinePasswordCheckSuccess();
                    }
                    SharedPreferenceUtils.putProtectedMagazineAccessStatus(mMagID);
                } else {
                    String wrongPasswordMessage = getString(R.string.password_protected_fail);
                    showMessageDialog(3, wrongPasswordMessage);
                }

            }
        }

        @Override
        public void onFailure(Call<PrivateMagazineAccess> call, Throwable t) {
            // Covers network errors; a call that onDestroy cancelled shows nothing. Its message is
            // different from the wrong-password one.
            if (call.isCanceled()) return;
            String somethingWongMessage = getString(R.string.password_protected_error);
            hideProgress();
            showMessageDialog(3, somethingWongMessage);
        }
    };


    /**
     * A ViewStub can be inflated only once, so the first show inflates it and caches the stub and
     * the animation, and later shows reuse them. After inflation, setVisibility on the stub
     * applies to the inflated view.
     */
    private void showProgress() {
        if (vStubProgress == null) {
            vStubProgress = (ViewStub) getView().findViewById(R.id.view_stub_progress);
            ImageView ivProgress = (ImageView) vStubProgress.inflate().findViewById(R.id.iv_progress);
            mFrameAnimation = (AnimationDrawable) ivProgress.getBackground();
            mFrameAnimation.start();
        } else {
            vStubProgress.setVisibility(View.VISIBLE);
            mFrameAnimation.start();
        }
    }

    /**
     * Each null check lets this run even when showProgress never inflated the stub.
     */
    private void hideProgress() {
        if (mFrameAnimation != null) {
            mFrameAnimation.stop();
        }
        if (vStubProgress != null) {
            vStubProgress.setVisibility(View.GONE);
        }
    }

    private void setSuccessListener(IPrivateMagazineResultListener listener) {
        mPrivateMagazineListener = listener;
    }
}

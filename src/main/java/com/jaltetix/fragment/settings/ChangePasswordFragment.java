/*
 * Shows a dialog-style screen for changing the account password. Pressing submit or Done on the
 * retype field reads the three fields and checks them in order. The checks are: current password
 * not empty, new password not empty, and new password equal to the retyped one. The first failed
 * check shows a type-3 message dialog. If all pass and the device is connected, a progress
 * animation starts and a change-password request is queued and tracked in mCalls. Its callback
 * either closes the dialog and shows a success message or shows the server's message. The instance
 * is retained, so fields tied to the view are reset each time onCreateView runs.
 */
package com.jaltetix.fragment.settings;

import android.content.res.Resources;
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

import com.jaltetix.R;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings({"unused", "NullableProblems"})
public class ChangePasswordFragment extends DialogParentFragment implements View.OnClickListener {
    // Assigned in onCreateView; clearFocus and changePasswordAction assume these fields are
    // already set.
    private PasswordEditText etCurrent, etNew, etRetypeNew;
    // Inflated lazily by the first showProgress call.
    private ViewStub vStubProgress;
    private AnimationDrawable frameAnimation;
    private AccountFieldsHelper accountFieldsHelper;
    private RemoteApiManager remoteApiManager;
    // Root of the current layout; setupToolbar and showProgress look up their views in it.
    private View view;

    public static ChangePasswordFragment getInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps remoteApiManager and the helper across activity recreation.
        // onCreate runs once, while onCreateView runs for every new view.
        setRetainInstance(true);
        remoteApiManager = new RemoteApiManager();
        accountFieldsHelper = new AccountFieldsHelper(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.change_password, container, false);
        // A retained instance could still hold the previous layout's stub and animation. Without
        // this reset, showProgress would make the old stub visible instead of inflating the one in
        // the new layout.
        vStubProgress = null;
        frameAnimation = null;
        final View layoutRoot = view.findViewById(R.id.layout_root);

        final TextInputLayout textInputCurrent = (TextInputLayout) view.findViewById(R.id.layout_current_password);
        final TextInputLayout textInputNew = (TextInputLayout) view.findViewById(R.id.layout_new_password);
        final TextInputLayout textInputRetype = (TextInputLayout) view.findViewById(R.id.layout_retype_new_password);

        etCurrent = (PasswordEditText) textInputCurrent.findViewById(R.id.et_current_password);
        // Each field's back listener runs clearFocus, which also hides the keyboard.
        etCurrent.setBackListener(this::clearFocus);
        etCurrent.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        etNew = (PasswordEditText) textInputNew.findViewById(R.id.et_new_password);
        etNew.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etNew.setBackListener(this::clearFocus);

        etRetypeNew = (PasswordEditText) textInputRetype.findViewById(R.id.et_retype_new_password);
        etRetypeNew.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etRetypeNew.setBackListener(this::clearFocus);


        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        // A tap on an empty part of the root clears focus; turning off sound effects keeps that
        // tap silent.
        layoutRoot.setOnClickListener(v -> clearFocus());
        layoutRoot.setSoundEffectsEnabled(false);

        accountFieldsHelper.setUpHint(textInputCurrent, getResources().getString(R.string.change_password_current));
        accountFieldsHelper.setUpHint(textInputNew, getResources().getString(R.string.change_password_new));
        accountFieldsHelper.setUpHint(textInputRetype, getResources().getString(R.string.change_password_retype_new));
        setupToolbar();

        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done on the last field follows the same path as the submit button. Returning true
        // consumes the action, and any other action returns false so default handling goes on.
        etRetypeNew.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                changePasswordAction();
                return true;
            }
            return false;
        });

    }

    private void setupToolbar() {
        final Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolBar.setNavigationIcon(drawable);
        toolBar.setNavigationOnClickListener(v -> closeDialog());
    }

    @Override
    public void onClick(View v) {
        clearFocus();
        // Only btn_submit uses this listener, so other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_submit:
                changePasswordAction();
                break;
        }
    }

    void clearFocus() {
        // Hides the keyboard with etCurrent as the reference view, then removes focus from all
        // three fields.
        hideKeyBoard(etCurrent);
        etCurrent.clearFocus();
        etNew.clearFocus();
        etRetypeNew.clearFocus();
    }

    private void changePasswordAction() {
        String currentPassword = etCurrent.getText().toString();
        String newPassword = etNew.getText().toString();
        String reTypePassword = etRetypeNew.getText().toString();
        changePasswordValidation(currentPassword, newPassword, reTypePassword);
    }

    private void changePasswordValidation(String currentPassword, String newPassword, String reTypePassword) {
        Resources resources = getResources();
        // Only the first failing check shows a message. For example, current "a" with new "" gives
        // required_message_new_password. Retype is not checked for emptiness by itself: if new is
        // non-empty and equal to retype, retype is non-empty too.
        if (!ValidationUtils.isEmpty(currentPassword)) {
            if (!ValidationUtils.isEmpty(newPassword)) {
                if (ValidationUtils.isPasswordEqual(newPassword, reTypePassword)) {
                    changePassword(currentPassword, newPassword, reTypePassword);
                } else {
                    showMessageDialog(3, resources.getString(R.string.mismatch_message_password));
                }
            } else {
                showMessageDialog(3, resources.getString(R.string.required_message_new_password));
            }
        } else {
            showMessageDialog(3, resources.getString(R.string.required_message_current_password));
        }
    }

    private void changePassword(String currentPassword, String newPassword, String reTypePassword) {
        hideKeyBoard(etCurrent);
        // When offline, no request is made and only the no-internet dialog is shown.
        if (NetworkUtils.isConnected()) {
            showProgress();
            // The retyped password is sent along with the other two.
            Call<Status> changePasswordCall = remoteApiManager.changePassword(currentPassword, newPassword, reTypePassword);
            changePasswordCall.enqueue(new RetrofitCallback<Status>(this) {
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    super.onResponse(call, response);
                    // Progress and result handling run only when isAllowed() holds.
                    if (isAllowed()) {
                        hideProgress();
                        // A null response or body hides the progress but shows nothing.
                        if (response != null && response.body() != null) {
                            Status status = response.body();
                            if (status.isSuccess()) {
                                closeDialog();
                                String successMessage = getResources().getString(R.string.change_password_success);
                                // On the activity's manager: the page's own goes down with the closed dialog.
                                MessageDialogFragment.getInstance().setDialogType(1).setDescription(successMessage)
                                        .showDialog(getActivity().getSupportFragmentManager());
                            } else {
                                String statusMessage = status.getMessage();
                                // A failed status with a null or empty message shows nothing, and
                                // the dialog stays open for another try.
                                if (statusMessage != null && !statusMessage.equals("")) {
                                    showMessageDialog(3, statusMessage);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    // A transport failure only hides the progress; the user gets no message.
                    hideProgress();
                }
            });
            // The call is added to the inherited mCalls list after it is queued.
            mCalls.add(changePasswordCall);
        } else {
            showNoInternetDialog();
        }
    }

    private void showProgress() {
        // ViewStub.inflate replaces the stub and may be called only once, so later calls reuse the
        // stored stub. After inflation, ViewStub forwards setVisibility to the inflated view.
        if (vStubProgress == null) {
            vStubProgress = (ViewStub) view.findViewById(R.id.view_stub_progress);
            final ImageView ivProgress = (ImageView) vStubProgress.inflate().findViewById(R.id.iv_progress);
            // The progress image's background must be an AnimationDrawable, or this cast throws.
            frameAnimation = (AnimationDrawable) ivProgress.getBackground();
            frameAnimation.start();
        } else {
            vStubProgress.setVisibility(View.VISIBLE);
            frameAnimation.start();
        }
    }

    private void hideProgress() {
        // Both are null-checked, so hideProgress does nothing harmful before the first
        // showProgress, such as a failure after the view was recreated.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        if (vStubProgress != null) {
            vStubProgress.setVisibility(View.GONE);
        }
    }
}

/*
 * Lets the reader share a link to a magazine page through Facebook, Twitter, Google+, Pinterest,
 * email or the system chooser. A button press stores the chosen channel in mShareVia. If the
 * selected page is 0, sharing starts at once; otherwise a ThumbnailShareFragment is pushed so the
 * user can pick a page, and it reports back through onBackPressed(int). That callback builds the
 * page link and title, and share() sends them to one channel method. The Facebook, Twitter and
 * Pinterest methods prefer an installed app and otherwise open a web share page, while Google+
 * first runs a sign-in activity whose result comes back through onActivityResult.
 */
package com.jaltetix.fragment.reader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.PlusShare;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.utils.ExceptionUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.IntentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.PackageUtils;
import com.jaltetix.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class represents Share fragment, from where sharing will be done.
 */
public class ShareFragment extends Fragment implements BackPressedListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Limits mShareVia and share()'s argument to the six SHARE_VIA_* codes; with SOURCE retention
     * this is checked only by lint, not at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHARE_VIA_FACEBOOK, SHARE_VIA_TWITTER, SHARE_VIA_GOOGLE_PLUS, SHARE_VIA_PINTEREST, SHARE_VIA_EMAIL, SHARE_VIA_MORE})
    public @interface ShareSource {
    }

    /**
     * Milliseconds after an accepted press during which onButtonPressed ignores further presses,
     * until mClickControlRunnable reopens the gate.
     */
    private static final int DURATION_BETWEEN_CLICKS = 300;
    /**
     * Channel codes stored in mShareVia and switched on in share(); they must stay distinct and
     * match the ShareSource list.
     */
    private static final int SHARE_VIA_FACEBOOK = 0;
    private static final int SHARE_VIA_TWITTER = 1;
    private static final int SHARE_VIA_GOOGLE_PLUS = 2;
    private static final int SHARE_VIA_PINTEREST = 3;
    private static final int SHARE_VIA_EMAIL = 4;
    private static final int SHARE_VIA_MORE = 5;
    /**
     * Request code for the Google sign-in activity; onActivityResult handles a result as sign-in
     * only when it carries this code together with RESULT_OK.
     */
    private static final int RESULT_SIGN_IN = 777;

    /**
     * Argument keys written by newFragment; onCreate checks that both are present before reading
     * them.
     */
    public static final String KEY_MAGAZINE_MOBILE_FULL = "key_magazine_mobile_full";
    public static final String KEY_SELECTED_POSITION = "key_selected_position";

    private Unbinder mUnbinder;
    private MagazineMobileFull mMagazineMobileFull;
    private OnToolbarChangeListener mOnToolbarChangeListener;
    /**
     * Click gate, cleared on each accepted press and set back by mClickControlRunnable after
     * DURATION_BETWEEN_CLICKS.
     */
    private boolean mIsAllowedToClick = true;
    /**
     * Page index chosen by the caller; 0 skips the thumbnail picker and shares the first page
     * directly.
     */
    private int mSelectedPosition;
    /**
     * Link of the page being shared, rebuilt in onBackPressed before each share and read by every
     * channel method and by handleSignInResult after the sign-in round trip.
     */
    private String mShortUlr;
    private String mMagazineTitle;

    /**
     * Bound to the looper of the thread that creates the fragment; used only to post the
     * click-gate reset.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mClickControlRunnable = () -> mIsAllowedToClick = true;
    /**
     * Channel picked by the last accepted press; share() reads it later, possibly only after the
     * thumbnail picker has returned a page.
     */
    private @ShareSource int mShareVia;
    /**
     * Built on the first Google+ share and reused by later ones; onStop disconnects it and sets it
     * back to null.
     */
    private GoogleApiClient mGoogleClient;


    /**
     * Packs the magazine and page into the arguments so they are restored with the fragment;
     * onCreate reads them back under the same keys.
     */
    public static ShareFragment newFragment(@NonNull MagazineMobileFull magazineMobileFull, int selectedPosition) {
        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAGAZINE_MOBILE_FULL, magazineMobileFull);
        bundle.putInt(KEY_SELECTED_POSITION, selectedPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnToolbarChangeListener because showShareTitle calls it each
        // time the view is created; any other host fails as soon as it attaches.
        if (!(context instanceof OnToolbarChangeListener)) {
            throw new IllegalArgumentException("Activity " + getActivity().getClass().getSimpleName() + " should implement " + OnToolbarChangeListener.class.getSimpleName());
        }

        mOnToolbarChangeListener = ((OnToolbarChangeListener) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the Google client, the chosen
        // channel and the built link stay in their fields.
        setRetainInstance(true);

        final Bundle bundle = getArguments();
        // A bundle missing either key is reported through ExceptionUtils.throwWrongInput before
        // any field is read.
        if (!bundle.containsKey(KEY_MAGAZINE_MOBILE_FULL) || !bundle.containsKey(KEY_SELECTED_POSITION)) {
            ExceptionUtils.throwWrongInput(ShareFragment.class);
        }

        mMagazineMobileFull = bundle.getParcelable(KEY_MAGAZINE_MOBILE_FULL);
        mSelectedPosition = bundle.getInt(KEY_SELECTED_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_share, container, false);
        // The binding is kept in mUnbinder and released in onDestroyView, since the retained
        // fragment outlives its views.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null) {
            // setOnClickListener marks the root view clickable even when given null, so touches on
            // empty areas are consumed here rather than reaching views underneath in the
            // container.
            getView().setOnClickListener(null);
        }

        showShareTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful sign-in started by shareViaGooglePlus is handled here; a cancelled
        // sign-in or any other request goes to the default handling, so no toast is shown for it.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_SIGN_IN) {
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The client is kept across rotation and torn down when the share page goes or the
        // activity itself is finishing.
        if (mGoogleClient != null && (isRemoving() || getActivity().isFinishing())) {
            // Detaches the client from the activity it was auto-managed with before disconnecting;
            // clearing the field lets the next Google+ share build a new client.
            mGoogleClient.stopAutoManage(getActivity());
            mGoogleClient.disconnect();
            mGoogleClient = null;
        }
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        mOnToolbarChangeListener = null;
        super.onDetach();
    }

    /**
     * Called when one of the buttons have been clicked.
     *
     * @param view which button have been clicked
     */
    @OnClick({R.id.iv_share_facebook, R.id.iv_share_twitter, R.id.iv_share_google, R.id.iv_share_pinterest, R.id.iv_share_email, R.id.iv_share_more})
    public void onButtonPressed(View view) {
        // Presses that arrive while the gate is closed are dropped completely, and mShareVia keeps
        // its previous value.
        if (mIsAllowedToClick) {
            switch (view.getId()) {
                case R.id.iv_share_facebook:
                    mShareVia = SHARE_VIA_FACEBOOK;
                    break;
                case R.id.iv_share_twitter:
                    mShareVia = SHARE_VIA_TWITTER;
                    break;
                case R.id.iv_share_google:
                    mShareVia = SHARE_VIA_GOOGLE_PLUS;
                    break;
                case R.id.iv_share_pinterest:
                    mShareVia = SHARE_VIA_PINTEREST;
                    break;
                case R.id.iv_share_email:
                    mShareVia = SHARE_VIA_EMAIL;
                    break;
                case R.id.iv_share_more:
                    mShareVia = SHARE_VIA_MORE;
                    break;
            }
            // The gate closes before any navigation so a quick second tap cannot push two pickers;
            // it reopens DURATION_BETWEEN_CLICKS ms later.
            mIsAllowedToClick = false;
            mHandler.postDelayed(mClickControlRunnable, DURATION_BETWEEN_CLICKS);


            // Page 0 needs no choice, so the fragment calls its own listener method straight away.
            // For any other page the picker calls onBackPressed with the page the user taps: in a
            // double-spread magazine, position 6 shows pages 5 and 6, and a tap on the left one
            // shares page 5.
            if (mSelectedPosition == 0) {
                onBackPressed(mSelectedPosition);
            } else {
                openGridViewer();
            }
        }
    }

    private void openGridViewer() {
        // Passes this fragment as the picker's BackPressedListener so the choice comes back to
        // onBackPressed; MAGAZINE_SHARE makes the picker show the share title instead of the
        // preview title.
        final ThumbnailShareFragment thumbnailShareFragment = ThumbnailShareFragment.newFragment(mMagazineMobileFull, mSelectedPosition, JaltetixConsts.MAGAZINE_SHARE, this);
        FragmentUtils.add(getActivity(), R.id.fragment_container, thumbnailShareFragment, true);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // On success, builds a Google+ share intent for the link that onBackPressed stored
            // before sign-in started.
            final Intent shareIntent = new PlusShare.Builder(getActivity()).setType("text/plain").setContentUrl(Uri.parse(mShortUlr)).getIntent();
            startActivityForResult(shareIntent, 0);
        } else {
            // On a failed sign-in the user only gets a toast, and nothing is shared.
            Toast.makeText(getActivity(), getString(R.string.title_login_failed_google), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed(int selectedPos) {
        // Appends a 1-based page suffix to the magazine's short URL. For example, selectedPos 3
        // gives shortUrl + "/p4", and the header (0) gives "/p1".
        mShortUlr = mMagazineMobileFull.getMagazine().getShortUrl() + "/p" + (selectedPos + 1);
        mMagazineTitle = mMagazineMobileFull.getMagazine().getTitle();

        // When no app can handle the intent the failure is only logged, so the press ends without
        // visible feedback.
        try {
            share(mShareVia);
        } catch (ActivityNotFoundException ignore) {
            LogUtils.e("There's no app installed in the system, that can handle such intent.");
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs the failure; the Google+ flow is neither retried nor reported to the user.
        LogUtils.e("Connection failed: " + connectionResult.getErrorMessage());
    }

    private void share(@ShareSource int shareSource) throws ActivityNotFoundException {
        switch (shareSource) {
            case SHARE_VIA_FACEBOOK:
                shareViaFacebook();
                break;

            case SHARE_VIA_TWITTER:
                shareViaTwitter();
                break;

            case SHARE_VIA_GOOGLE_PLUS:
                shareViaGooglePlus();
                break;

            case SHARE_VIA_PINTEREST:
                shareViaPinterest();
                break;

            case SHARE_VIA_EMAIL:
                shareViaMail();
                break;

            case SHARE_VIA_MORE:
                shareViaAny();
                break;
            // Reached only if mShareVia holds a value outside the six codes.
            default:
                LogUtils.e("Unknown share method. #8912101410");
                break;
        }
    }

    private void shareViaFacebook() throws ActivityNotFoundException {
        final String urlToShare = mShortUlr;
        boolean facebookAppFound = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);

        // Among the activities that can take this send intent, PackageUtils picks a package
        // matched against the Facebook app prefix; an empty or null result is treated as the app
        // not being installed.
        String fullPackage = PackageUtils.isPackageExistsWithPrefix(JaltetixApplication.getContext().getPackageManager()
                .queryIntentActivities(shareIntent, 0), "com.facebook.katana");
        if (!TextUtils.isEmpty(fullPackage)) {
            // Pinning the package sends the intent straight to the Facebook app, with no chooser.
            shareIntent.setPackage(fullPackage);
            facebookAppFound = true;
        }

        if (!facebookAppFound) {
            // Without the app, opens the web sharer with the short link appended to the query as
            // is.
            final String shareUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
            shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
        }

        // With neither the app nor a browser, this throws ActivityNotFoundException, which
        // onBackPressed catches.
        startActivity(shareIntent);
    }

    private void shareViaTwitter() throws ActivityNotFoundException {
        boolean twitterAppFound = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mShortUlr);

        // The Twitter app is matched by the class name of its composer activity rather than by
        // package, so the intent can be pointed at that exact component.
        ResolveInfo twitterResolveInfo = PackageUtils.isPackageExist(JaltetixApplication.getContext().getPackageManager()
                .queryIntentActivities(shareIntent, 0), "com.twitter.android.composer.ComposerActivity");

        if (twitterResolveInfo != null) {
            // The component is built from the matched activity's own package and class names.
            final ComponentName componentName = new ComponentName(twitterResolveInfo.activityInfo.applicationInfo.packageName, twitterResolveInfo.activityInfo.name);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Starts the composer in a new task.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shareIntent.setComponent(componentName);
            twitterAppFound = true;
        }

        if (!twitterAppFound) {
            // Without the app, opens the web tweet page with the link as the tweet text.
            final Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + mShortUlr);
            shareIntent = new Intent(Intent.ACTION_VIEW, uri);
        }

        startActivity(shareIntent);
    }

    private void shareViaGooglePlus() throws ActivityNotFoundException {
        // Requests the PLUS_ME and PLUS_LOGIN scopes in addition to the default sign-in.
        final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PLUS_ME))
                .requestScopes(new Scope(Scopes.PLUS_LOGIN))
                .build();

        // Reusing the client avoids registering a second auto-managed client on the same activity;
        // auto-management ties connect and disconnect to the activity and sends failures to
        // onConnectionFailed.
        if (mGoogleClient == null) {
            mGoogleClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleClient);
        // The result comes back through onActivityResult with RESULT_SIGN_IN, and the actual share
        // happens in handleSignInResult.
        startActivityForResult(signInIntent, RESULT_SIGN_IN);
    }

    private void shareViaPinterest() throws ActivityNotFoundException {
        boolean pinterestAppFound = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mShortUlr);

        final String pinterestPackage = PackageUtils.isPackageExistsWithPrefix(JaltetixApplication.getContext().getPackageManager()
                .queryIntentActivities(shareIntent, 0), "com.pinterest");
        if (!TextUtils.isEmpty(pinterestPackage)) {
            shareIntent.setPackage(pinterestPackage);
            pinterestAppFound = true;
        }

        //Otherwise, open Pinterest in browser
        if (!pinterestAppFound) {
            // The web pin-creation URL gets the URL-encoded link, an empty media value and the
            // magazine title inserted without encoding.
            final String shareUrl = String.format("https://www.pinterest.com/pin/create/button/?url=%s&media=%s&description=%s",
                    StringUtils.urlEncode(mShortUlr), "", mMagazineTitle);

            shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
        }

        startActivity(shareIntent);
    }

    private void shareViaMail() throws ActivityNotFoundException {
        // A missing mail app is caught and logged here, so the catch in onBackPressed never sees
        // it for this channel.
        try {
            // Passes no recipient, the magazine title and the short link to IntentUtils.
            final Intent email = IntentUtils.emailIntent(null, mMagazineTitle, mShortUlr);
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("#41035 : " + e.getMessage());
        }
    }

    private void shareViaAny() throws ActivityNotFoundException {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mShortUlr);
        // Always shows the system chooser, so no default app is picked without asking; the chooser
        // title is a string resource turned to upper case.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.forgot_password_submit_btn).toUpperCase()));
    }

    /**
     * Hides the percent indicator and sets the share title. It runs from onViewCreated, so it
     * depends on onAttach having set mOnToolbarChangeListener.
     */
    public void showShareTitle() {
        mOnToolbarChangeListener.onPercentVisibilityChanged(false);
        mOnToolbarChangeListener.onTitleChanged(getString(R.string.title_share));
    }
}

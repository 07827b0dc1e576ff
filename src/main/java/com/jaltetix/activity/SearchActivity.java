/*
 * Runs a magazine search screen. Queries come from the SearchView, either once the text settles or
 * from the keyboard search key, and pass through loadSearchMagazines to the SearchFragment. The
 * callback methods this class implements hide the progress, toggle the no-result view and close
 * the keyboard. When offline, a no-connection dialog is shown instead, and onReTry repeats the
 * last query. The text subscription lives from onResume to onPause, and the progress and no-result
 * views are ViewStubs inflated on first use.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;
import com.jaltetix.R;
import com.jaltetix.customview.customfont.CustomFontUtils;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.explore.SearchFragment;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.KeyboardUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchActivity extends ParentSupportDialogActivity
        implements SearchFragment.SearchActivityCallBack, OnReTryConnectionListener {

    private SearchView mSearchView;
    private SearchFragment mSearchFragment;
    protected ViewStub vStubProgress;
    protected AnimationDrawable frameAnimation;
    protected ViewStub vStubNoResult;
    private View mCancelView;
    private Subscription mSubscription;
    private String mSearchValue = "";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityOrientation();
        setContentView(R.layout.search_explore_layout);
        mSearchFragment = (SearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.explore_search_container);
        mSearchView = (SearchView) findViewById(R.id.searchview);
        mCancelView = findViewById(R.id.tv_cancel);
        vStubNoResult = (ViewStub) findViewById(R.id.search_no_result);
        initialize();
    }

    private void initialize() {
        // Any touch on the cancel view closes the keyboard and ends the screen. finish is posted,
        // so it runs after the current touch event is handled, and returning true consumes every
        // event.
        mCancelView.setOnTouchListener((v, event) -> {
            onResultScrolled();
            new Handler().post(() -> {
                finish();
            });
            return true;
        });

        // Expands the search view at start so the text field is ready without a tap.
        mSearchView.onActionViewExpanded();
        EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        CustomFontUtils.applyCustomFont(searchEditText, this, Typeface.NORMAL);
        searchEditText.setTextColor(getResources().getColor(R.color.color8));
        searchEditText.setHintTextColor(getResources().getColor(R.color.color8_40));
        searchEditText.setPadding(0,0,0,0);
    /*
    * Handle keyboard search button*/
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A search key press while a search is running is ignored and returns false, which
                // leaves the event unhandled.
                if (!mSearchFragment.isInProgress()) {
                    loadSearchMagazines(mSearchView.getQuery().toString());
                    handled = true;
                }
            }
            return handled;
        });

        // When the search view has no focus at start, the keyboard is closed.
        if (!mSearchView.isFocused()) {
            onResultScrolled();
        }
    }

    /*
    * Search request with Rx*/

    private void setRxSearchViewBinding() {
        // debounce emits only after 1000 ms with no further change, so typing "abc" quickly sends
        // one request for "abc" rather than three. Each query is trimmed before it is sent.
        mSubscription = RxSearchView
                .queryTextChanges(mSearchView).debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    loadSearchMagazines(query.toString().trim());
                });
    }

    @Override protected void onResume() {
        super.onResume();
        // A new subscription is made on every resume and ended in onPause.
        setRxSearchViewBinding();
        // A search still running from before the pause gets its progress view back.
        if (mSearchFragment.isInProgress()) {
            showProgress();
        }
    }

    @Override public void onReTry() {
        loadSearchMagazines(mSearchValue);
    }

    /*
    * Main ViewStub for progress
    * */
    private void showProgress() {
        showNoResultView(false);
        // The first call inflates the stub and takes the animation from the image's background.
        // Later calls only show the inflated view again, because a stub's setVisibility is passed
        // on to the view it inflated.
        if (vStubProgress == null) {
            vStubProgress = (ViewStub) findViewById(R.id.view_stub_progress);
            ImageView imageView = (ImageView) vStubProgress.inflate().findViewById(R.id.iv_progress);
            frameAnimation = (AnimationDrawable) imageView.getBackground();
            frameAnimation.start();
        } else {
            vStubProgress.setVisibility(View.VISIBLE);
            frameAnimation.start();
        }
    }

    /*
  *Hide progress and animation*/

    @Override public void hideProgress() {
        // Both checks cover a call made before any progress was shown, such as a query sent while
        // offline.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        if (vStubProgress != null) {
            vStubProgress.setVisibility(View.GONE);
        }
    }

    private void loadSearchMagazines(String queryText) {
        // Kept so onReTry repeats the last query, also one typed while offline.
        mSearchValue = queryText;
        if (NetworkUtils.isConnected()) {
            showProgress();
            mSearchFragment.getSearchMagazines(queryText);
        } else {
            hideProgress();
            // Any dialog still open under the tag is removed first, so only one no-connection
            // dialog shows at a time.
            FragmentUtils.removeByTag(this, NoConnectionDialog.TAG, true);
            FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    @Override public void onResultScrolled() {
        mSearchView.clearFocus();
        KeyboardUtils.closeKeyBoard(this, mSearchView);
    }

    @Override protected void onPause() {
        // During a configuration change such as rotation, the keyboard is left as it is.
        if (!isChangingConfigurations()) {
            onResultScrolled();
        }
        // Pairs with the subscription made in onResume, so no debounced query arrives while
        // paused.
        mSubscription.unsubscribe();
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        vStubNoResult = null;
    }

    @Override public void onDismiss() {
        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing FragmentChangeActivity in
        // the task rather than stacking a new one over this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override public void showNoResultView(boolean show) {
        if (show) {
            // A stub that is not yet inflated is shown by inflating it. After inflation,
            // setVisibility acts on the inflated view.
            if (vStubNoResult == null) {
                vStubNoResult = (ViewStub) findViewById(R.id.search_no_result);
                vStubNoResult.inflate();
            }
            vStubNoResult.setVisibility(View.VISIBLE);
        } else {
            if (vStubNoResult != null) {
                vStubNoResult.setVisibility(View.GONE);
            }
        }
    }
}

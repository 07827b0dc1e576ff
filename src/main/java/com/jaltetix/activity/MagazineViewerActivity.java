/*
 * Hosts the magazine reader: it reads the launch extras, places a MagazineViewerFragment and fills
 * it with the magazine's full data, taken from the network when connected or parsed from XML
 * stored on the device when offline. onCreate ends in displayMagazineViewerFragment, which calls
 * onReTry to choose the source. A network result is completed with the price and subscription
 * details from the intent, handed to the fragment and passed to StoreResOnThisDeviceTask. The
 * static storeOnThisDeviceState flag, owned by the newest instance, decides on back press whether
 * the waiting magazine is released. While resumed, a broadcast receiver forwards download
 * percentages to the fragment.
 */
package com.jaltetix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.asynctask.StoreResOnThisDeviceTask;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.data.magazinedata.magazinemobilefull.Full_MagazineMobileFull;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.dataparser.JaltetixXmlWrapper;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.reader.MagazineViewerFragment;
import com.jaltetix.fragment.reader.PageFragment;
import com.jaltetix.fragment.reader.ShareFragment;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnPagePositionStoreListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class MagazineViewerActivity extends ParentSupportDialogActivity implements OnPagePositionStoreListener,
    OnReTryConnectionListener, OnToolbarChangeListener, IShowLibrary {
  /**
   * Request code used by launch when the caller asks for a result.
   */
  public static final int REQUEST_MAGAZINE_VIEWER = 1313;

  private static String BACK_POSITION = "backPagePosition";

  private int backPagePosition;

  protected ViewStub vStubProgress;
  protected AnimationDrawable frameAnimation;

  private String magazineId;
  private double inAppPrice;
  private ArrayList<SubscriptionPackage> iapSubscriptionPackages;
  private String mSubscriptionStatus;
  private String paidProductType;

  private boolean isInProgress;

  /**
   * Static, so every instance shares it. The reader that created it last resets it to false in
   * onDestroy so the next reader does not inherit it.
   */
  public static boolean storeOnThisDeviceState;
  private static MagazineViewerActivity storeStateOwner;
  private boolean storeMagazineXmlState;

  private MagazineMobileFull magazineMobileFull;

  private MagazineResourceManager magazineResourceManager;

  private Call<Full_MagazineMobileFull> mMagazineMobileCall;
  private RemoteApiManager remoteApiManager;
  private MagazineViewerFragment magazineViewerFragment;

  private TextView tvToolBarTitle;
  private TextView tvPercent;

  /**
   * Starts the reader with no paid product type and without FLAG_ACTIVITY_FORWARD_RESULT.
   */
  public static void launch(Context context, String magazineId, String layout, double inAppPrice,
      String subscriptionStatus, int incrementalState, List<SubscriptionPackage> iapSubscriptionPackages,
      boolean isForResult) {

    launch(context, magazineId, layout, inAppPrice, subscriptionStatus, incrementalState, iapSubscriptionPackages, "",
        isForResult, false);
  }

  /**
   * The list is cast to ArrayList for the parcelable extra, so callers must pass an ArrayList or
   * the cast throws ClassCastException; when isForResult is true, the context must be an Activity.
   */
  public static void launch(Context context, String magazineId, String layout, double inAppPrice,
      String subscriptionStatus, int incrementalState, List<SubscriptionPackage> iapSubscriptionPackages,
      String paidProductType, boolean isForResult, boolean isForwardMagazine) {

    Intent intent = new Intent(context, MagazineViewerActivity.class);
    intent.putExtra("MAGAZINE_ID", magazineId);
    intent.putExtra("MAGAZINE_LAYOUT_TYPE", layout);
    intent.putExtra("MAGAZINE_INAPP_PRICE", inAppPrice);
    intent.putExtra("MAGAZINE_SUBSCTIPTION_STATUS", subscriptionStatus);
    intent.putExtra("MAGAZINE_LATEST_ISSUE_STATE", incrementalState);

    // With FLAG_ACTIVITY_FORWARD_RESULT, the result set here in onBackPressed goes to the activity
    // that started the caller.
    if (isForwardMagazine) {
      intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    }

    // product_type is written only when it is non-empty, so handleIntent reads null both for an
    // empty and a missing type.
    if (!TextUtils.isEmpty(paidProductType)) {
      intent.putExtra("product_type", paidProductType);
    }
    intent.putParcelableArrayListExtra("MAGAZINE_IAP_SUBSCRIPTION_PACKAGES", (ArrayList<SubscriptionPackage>) iapSubscriptionPackages);

    if (isForResult) {
      ((Activity) context).startActivityForResult(intent, REQUEST_MAGAZINE_VIEWER);
    } else {
      context.startActivity(intent);
    }
  }

  /**
   * Starts the reader for a magazine with explicit store flags and no price or subscription
   * extras, so handleIntent falls back to price 0 and null status and packages.
   */
  public static void launch(Context context, String magazineId, String layout, boolean storeOnThisDeviceState,
      boolean storeMagazineXmlState) {
    Intent intent = new Intent(context, MagazineViewerActivity.class);
    intent.putExtra("MAGAZINE_ID", magazineId);
    intent.putExtra("MAGAZINE_LAYOUT_TYPE", layout);
    intent.putExtra("STORE_ON_THIS_DEVICE", storeOnThisDeviceState);
    intent.putExtra("STORE_MAGAZINE_XML", storeMagazineXmlState);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.container_layout);

    setupToolbar();
    if (isInProgress) {
      showProgress();
    }

    magazineResourceManager = MagazineResourceManager.getInstance();
    remoteApiManager = new RemoteApiManager();

    handleIntent();

    // This instance becomes the owner of the static flag, so only its onDestroy resets it; a later
    // reader takes ownership from an earlier one.
    storeStateOwner = this;
    storeOnThisDeviceState = getIntent().getBooleanExtra("STORE_ON_THIS_DEVICE", false);
    storeMagazineXmlState = getIntent().getBooleanExtra("STORE_MAGAZINE_XML", false);
    // An "issueID" extra, when present, overrides the MAGAZINE_ID that handleIntent read.
    String magazineID = getIntent().getStringExtra("issueID");
    if (magazineID != null) {
      magazineId = magazineID;
    }

    // When the intent did not set the flag, it is derived from the on-device id set;
    // isStoredOnThisDevice also writes the static field itself.
    if (!storeOnThisDeviceState) {
      storeOnThisDeviceState = isStoredOnThisDevice(magazineId);
    }

    if (savedInstanceState != null) {
      backPagePosition = savedInstanceState.getInt(BACK_POSITION);
    }
    // Must run after magazineId is final, because the new fragment is given that id and onReTry
    // loads data for it.
    displayMagazineViewerFragment();
  }

  @Override
  public void onResume() {
    super.onResume();
    String broadcastAction = getPackageName() + ".UPDATE_MAGAZINE_STATE_ACTION";
    IntentFilter filter = new IntentFilter(broadcastAction);
    // Registered here and unregistered in onPause, so progress broadcasts reach the fragment only
    // while the reader is in the foreground.
    registerReceiver(downloadMagazineStateReceiver, filter);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt(BACK_POSITION, backPagePosition);
    super.onSaveInstanceState(outState);
  }

  @Override protected void onPause() {
    super.onPause();
    unregisterReceiver(downloadMagazineStateReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results for these two request codes are passed to the viewer fragment; 1414 only when
    // RESULT_OK, and any other code goes to the "share" fragment if it exists.
    if (requestCode == 10001) {
      magazineViewerFragment.onActivityResult(requestCode, resultCode, data);
    } else if (requestCode == 1414
        && resultCode == RESULT_OK) {
      magazineViewerFragment.onActivityResult(requestCode, resultCode, data);
    } else {
      ShareFragment shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag("share");
      if (shareFragment != null) {
        shareFragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // When a dialog content fragment sits inside the "settings" holder, the back press closes only
    // that dialog, and the content fragment can refuse by returning false from its onBackPressed.
    boolean backPressEnabled = true;

    Fragment holderFragment = getSupportFragmentManager().findFragmentByTag("settings");
    Fragment contentFragment = null;
    if (holderFragment != null) {
      contentFragment = holderFragment.getChildFragmentManager().findFragmentByTag("dialog_content");
    }

    if (contentFragment != null) {
      if (contentFragment instanceof IActivityCallbacks) {
        backPressEnabled = ((IActivityCallbacks) contentFragment).onBackPressed();
      }

      if (backPressEnabled) {
        removeDialogFragment();
      }
    } else {
      // The result carries the paid product type so the caller, or the activity the result is
      // forwarded to, can see which product was involved.
      if (!TextUtils.isEmpty(paidProductType)) {
        Intent data = new Intent();
        data.putExtra("product_type", paidProductType);
        setResult(RESULT_OK, data);
      }
      Fragment beforeBackPressedFragment = getVisibleFragment();
      // Leaving a page of a magazine that is not kept on the device releases the waiting magazine
      // and calls onDestroy on the Glide manager obtained with these arguments.
      if (beforeBackPressedFragment instanceof PageFragment && !storeOnThisDeviceState) {
        magazineResourceManager.removeWaitingMagazine();
        Glide.with(JaltetixApplication.getContext(), 2).onDestroy();
      }
      super.onBackPressed();
      // The fragment visible after the pop decides which toolbar title is shown again.
      Fragment afterBackPressedFragment = getVisibleFragment();
      if (afterBackPressedFragment instanceof MagazineViewerFragment || afterBackPressedFragment instanceof PageFragment) {
        magazineViewerFragment.showMagazineViewerTitle();
      } else if (afterBackPressedFragment instanceof ShareFragment) {
        ((ShareFragment) afterBackPressedFragment).showShareTitle();
      }
    }
  }

  @Override public void onDestroy() {
    // Cancels a pending network request for the magazine data.
    if (mMagazineMobileCall != null) {
      mMagazineMobileCall.cancel();
    }
    // Only the owner clears the shared flag, so closing an older reader does not reset the state
    // of a newer one.
    if (storeStateOwner == this) {
      storeOnThisDeviceState = false;
      storeStateOwner = null;
    }
    super.onDestroy();
  }

  /**
   * Returns the last visible fragment in the manager's list, or null when none is visible or the
   * list is null.
   */
  public Fragment getVisibleFragment() {
    Fragment result = null;
    FragmentManager fragmentManager = getSupportFragmentManager();
    List<Fragment> fragments = fragmentManager.getFragments();
    if (fragments != null) {
      for (Fragment fragment : fragments) {
        if (fragment != null && fragment.isVisible()) {
          result = fragment;
        }
      }
    }

    return result;
  }

  private void setupToolbar() {
    Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
    tvToolBarTitle = (TextView) findViewById(R.id.tv_title);
    tvPercent = (TextView) findViewById(R.id.tv_percent);
    tvPercent.setVisibility(View.VISIBLE);
    setSupportActionBar(toolBar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
  }

  /**
   * On the first call the stub is inflated and its animation started; after that, setVisibility on
   * the ViewStub applies to the inflated view, so showing again just makes it visible and restarts
   * the animation.
   */
  private void showProgress() {
    if (vStubProgress == null) {
      vStubProgress = (ViewStub) findViewById(R.id.view_stub_progress);
      ImageView ivProgress = (ImageView) vStubProgress.inflate().findViewById(R.id.iv_progress);
      frameAnimation = (AnimationDrawable) ivProgress.getBackground();
      frameAnimation.start();
    } else {
      vStubProgress.setVisibility(View.VISIBLE);
      frameAnimation.start();
    }
  }

  /**
   * Safe to call before showProgress has ever run, because both fields are checked for null.
   */
  private void hideProgress() {
    if (frameAnimation != null) {
      frameAnimation.stop();
    }
    if (vStubProgress != null) {
      vStubProgress.setVisibility(View.GONE);
    }
  }

  private void handleIntent() {
    Intent intent = getIntent();
    magazineId = intent.getStringExtra("MAGAZINE_ID");
    paidProductType = intent.getStringExtra("product_type");
    inAppPrice = intent.getDoubleExtra("MAGAZINE_INAPP_PRICE", 0);
    mSubscriptionStatus = intent.getStringExtra("MAGAZINE_SUBSCTIPTION_STATUS");
    iapSubscriptionPackages =
        intent.getParcelableArrayListExtra("MAGAZINE_IAP_SUBSCRIPTION_PACKAGES");

    // Both flags default to false when the extras are missing, as with the ten-argument launch.
    storeOnThisDeviceState = intent.getBooleanExtra("STORE_ON_THIS_DEVICE", false);
    storeMagazineXmlState = intent.getBooleanExtra("STORE_MAGAZINE_XML", false);
  }

  @Override public void storePagePosition(int position) {
    backPagePosition = position;
  }

  /**
   * When connected and the fragment has no data, a network fetch starts. When offline and the
   * fragment has no data, the stored XML is parsed only if this activity holds no data yet and the
   * magazine is on the device, with the dialog shown if parsing gives null. When offline and the
   * fragment already has data, only the no-connection dialog is shown.
   */
  @Override public void onReTry() {
    if (NetworkUtils.isConnected()) {
      if (magazineViewerFragment.getMagazineMobileFull() == null) {
        getMagazineMobileFull();
      }
    } else {
      if (magazineViewerFragment.getMagazineMobileFull() == null) {
        if (magazineMobileFull == null && isStoredOnThisDevice(magazineId)) {
          magazineMobileFull = getOfflineMagazineMobileFull();
          if (magazineMobileFull == null) {
            LogUtils.wtf("Magazine mobile full still null!");
            showNoConnectionDialog();
          } else {
            magazineViewerFragment.setMagazineMobileFull(magazineMobileFull);
          }
        }
      } else {
        showNoConnectionDialog();
      }
    }
  }

  /**
   * Any existing dialog with the same tag is removed first, so repeated retries leave one dialog,
   * and the progress view is hidden.
   */
  private void showNoConnectionDialog() {
    FragmentUtils.removeByTag(MagazineViewerActivity.this, NoConnectionDialog.TAG, true);
    FragmentUtils.showDialog(MagazineViewerActivity.this, NoConnectionDialog.newFragment(MagazineViewerActivity.this), NoConnectionDialog.TAG);
    hideProgress();
  }

  /**
   * Returns null when there is no resource manager or the id is not in its on-device set;
   * otherwise returns what the XML wrapper parses from the stored XML.
   */
  @Nullable private MagazineMobileFull getOfflineMagazineMobileFull() {
    if (magazineResourceManager != null) {
      Set<String> mOnThisDeviceIds = magazineResourceManager.getOnThisDeviceMagazineIds();
      boolean contains = mOnThisDeviceIds.contains(magazineId);
      LogUtils.wtf("1");
      if (contains) {
        String xml = magazineResourceManager.getMagazineXml(magazineId);
        MagazineMobileFull magazineMobileFull = JaltetixXmlWrapper.getMagazineMobileFull1(xml);
        return magazineMobileFull;
      } else {
        return null;
      }
    }
    return null;
  }

  private void getMagazineMobileFull() {
    isInProgress = true;

    showProgress();
    mMagazineMobileCall = remoteApiManager.getMagazineMobileFull(magazineId);
    mMagazineMobileCall.enqueue(new RetrofitCallback<Full_MagazineMobileFull>(this) {
      @Override
      public void onResponse(final Call<Full_MagazineMobileFull> call, final Response<Full_MagazineMobileFull> response) {
        // When the RetrofitCallback base reports isAllowed false, the response is dropped and the
        // progress view stays as it is.
        super.onResponse(call, response);
        if (!isAllowed()) {
          return;
        }
        isInProgress = false;
        hideProgress();
        if (response != null && response.body() != null && response.body().getResponse() != null) {
          magazineMobileFull =
              response.body().getResponse()
                  .getMagazineMobileFull();
          if (magazineMobileFull == null) {
            return;
          }
          // Only status 0 is used; any other status leaves the fragment without data.
          switch (magazineMobileFull.getStatus()) {
            case 0:
              Magazine magazine = magazineMobileFull.getMagazine();
              // The server data is completed with the price, subscription status and packages that
              // came in the launch intent.
              magazine.setInAppPrice(inAppPrice);
              magazine.setSubscriptionStatus(mSubscriptionStatus);
              magazine.setIapSubscriptionPackages(iapSubscriptionPackages);
              magazineMobileFull.setMagazine(magazine);
              magazineViewerFragment.setMagazineMobileFull(magazineMobileFull);
              if (NetworkUtils.isConnected()) {
                // The resources are stored only while still connected, with storeMagazineXmlState
                // telling the task whether to store the XML.
                new StoreResOnThisDeviceTask(MagazineViewerActivity.this, magazineMobileFull, storeMagazineXmlState).execute();
              }
              // Called only after the null check above, since setReaderOrientation reads the
              // magazine's layout type.
              setReaderOrientation();
              break;
            default: {
            }
          }
        }
      }

      @Override public void onFailure(final Call<Full_MagazineMobileFull> call, final Throwable t) {
        hideProgress();
      }
    });
  }

  /**
   * Setting both flags marks the magazine as kept, so a later back press from a page no longer
   * releases the waiting magazine.
   */
  public void changaMagazineStoreState() {
    storeMagazineXmlState = true;
    storeOnThisDeviceState = true;
  }

  private void displayMagazineViewerFragment() {
    // The fragment is looked up by tag first, so after re-creation the restored instance is reused
    // instead of a second one being added.
    magazineViewerFragment = (MagazineViewerFragment) getSupportFragmentManager().findFragmentByTag("magazineviewer");
    if (magazineViewerFragment == null) {
      magazineViewerFragment = new MagazineViewerFragment();
      magazineViewerFragment.setMagazineId(magazineId);
      // commitAllowingStateLoss lets the replace go through even after state was saved.
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, magazineViewerFragment, "magazineviewer").commitAllowingStateLoss();
    }
    onReTry();
  }

  /**
   * A SINGLE_SPREAD layout locks the reader to portrait; any other layout leaves the orientation
   * as it is.
   */
  private void setReaderOrientation() {
    if (magazineMobileFull.getMagazine().getLayoutType().equals(JaltetixConsts.SINGLE_SPREAD)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  /**
   * Also writes the result into the static storeOnThisDeviceState field.
   */
  private boolean isStoredOnThisDevice(String magazineId) {
    Set<String> onThisDeviceIdList = MagazineResInfo.getInstance().getOnThisDeviceIds();
    storeOnThisDeviceState = onThisDeviceIdList.contains(magazineId);
    return storeOnThisDeviceState;
  }

  private BroadcastReceiver downloadMagazineStateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Expects broadcasts with non-null extras holding MAGAZINE_ID and MAGAZINE_DOWNLOAD_PERCENT;
      // the fragment receives the id too, so it can ignore other magazines.
      String magazineId = intent.getExtras().getString("MAGAZINE_ID");
      float progress = intent.getExtras().getFloat("MAGAZINE_DOWNLOAD_PERCENT");
      if (magazineViewerFragment != null) {
        magazineViewerFragment.updateCurrentMagazineDownloadsPercent(magazineId, progress);
      }
    }
  };

  @Override
  public void onTitleChanged(String title) {
    tvToolBarTitle.setText(title);
  }

  @Override
  public void onPercentVisibilityChanged(boolean isVisible) {
    // INVISIBLE rather than GONE keeps the percent view's space in the toolbar, so the title does
    // not shift.
    tvPercent.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public void onDismiss() {
    // Dismissing leaves the reader and shows the library.
    navigateToLibrary();
  }

  @Override
  public void navigateToLibrary() {
    Intent intent = new Intent(this, FragmentChangeActivity.class);
    intent.putExtra("request_show_library", true);
    // FLAG_ACTIVITY_CLEAR_TOP brings an existing FragmentChangeActivity to the front and finishes
    // the activities above it; the extra asks it to show the library.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }
}

/*
 * Base activity that, on each creation, stores the current configuration orientation in
 * JaltetixApplication and, while resumed, keeps the latest rotation angle reported by an
 * OrientationEventListener. Subclasses can lock phones to portrait or open SearchActivity for a
 * result.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

/**
 * Base screen that tracks the device rotation angle and records the configuration orientation in
 * JaltetixApplication.
 */
public class ParentActivity extends AppCompatActivity {

  private int currentDegree;
  protected Fragment mDialogFragment;
  private OrientationEventListener mOrientationListener;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created in onCreate and enabled only between onResume and onPause, so sensor updates stop
    // while the screen is in the background.
    mOrientationListener = new OrientationEventListener(this) {
      @Override public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN, reported for example when the device lies flat, is skipped, so
        // currentDegree keeps the last real angle from 0 to 359.
        if (orientation != ORIENTATION_UNKNOWN) {
          if (orientation != currentDegree) {
            currentDegree = orientation;
          }
        }
      }
    };

    // An orientation that is neither landscape nor portrait leaves the stored page orientation
    // unchanged.
    if (JaltetixApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      JaltetixApplication.setPageOrientation(Configuration.ORIENTATION_LANDSCAPE);
    } else if (JaltetixApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      JaltetixApplication.setPageOrientation(Configuration.ORIENTATION_PORTRAIT);
    }
  }

  /**
   * Only phones are locked to portrait; on tablets the requested orientation is left as it is.
   */
  public void setActivityOrientation() {
    if (!DeviceMetricsUtils.isTablet()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  protected void startSearchActivity () {
    Intent searchIntent = new Intent(this, SearchActivity.class);
    // Started with request code 0, so results from the search screen reach onActivityResult under
    // that code.
    startActivityForResult(searchIntent, 0);
  }

  protected void onResume() {
    super.onResume();
    mOrientationListener.enable();
  }

  protected void onPause() {
    super.onPause();
    mOrientationListener.disable();
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
}

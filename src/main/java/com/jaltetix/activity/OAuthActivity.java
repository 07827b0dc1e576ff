/*
 * Shows OAuthWebViewFragment as the whole screen, passing it the authentication URL from the
 * intent; the fragment hands its result back through setResultFromFragment, which ends the
 * activity with RESULT_OK.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.fragment.OAuthWebViewFragment;

/**
 * Activity for Twitter OAuth authorization
 */
public class OAuthActivity extends FragmentActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  String authenticationUrl = getIntent().getStringExtra(TwitterConstants.STRING_EXTRA_AUTHENCATION_URL);
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    OAuthWebViewFragment af = new OAuthWebViewFragment();
    af.setAuthenticationUrl(authenticationUrl);
    // Using android.R.id.content makes the fragment the screen's root view without a layout file.
    ft.replace(android.R.id.content, af);
    ft.commit();
	}

	
	/**
	 * Helper method to allow fragments to set the result and finish the activity 
	 */
  public void setResultFromFragment(Intent data) {
    setResult(RESULT_OK, data);
    finish();
  }
}

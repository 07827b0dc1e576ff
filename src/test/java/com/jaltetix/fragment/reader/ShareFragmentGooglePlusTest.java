/*
 * Checks the Google+ share path of ShareFragment inside a bare AppCompat host. The fragment is
 * built from an issue parsed out of a server-style XML answer and added to the host. A click on
 * the Google share icon must start Google's sign-in screen for a result. Once a successful sign-in
 * answer is fed back through the activity, the next activity started for a result must be an
 * ACTION_SEND carrying the page link.
 */
package com.jaltetix.fragment.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.PlusShare;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.interfaces.OnToolbarChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.simpleframework.xml.core.Persister;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Google+ share asks for Google sign-in first, then opens the share intent with the page's link. */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentGooglePlusTest {

    /** The reader's part for ShareFragment: a host with a toolbar listener. */
    public static class Host extends AppCompatActivity implements OnToolbarChangeListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, since AppCompat reads it while the activity
            // is being created.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The fragment is added into this container id in the test below.
            frame.setId(R.id.fragment_container);
            setContentView(frame);
        }

        @Override
        public void onTitleChanged(String title) {
        }

        @Override
        public void onPercentVisibilityChanged(boolean isVisible) {
        }
    }

    @Test
    public void googlePlusShareOpensShareIntentAfterSignIn() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The issue as the server's GetMagazineMobileFull answer parses.
        MagazineMobileFull full = new Persister().read(MagazineMobileFull.class,
                "<GetMagazineMobileFull><magazine><short_url>http://jltx.example/i102</short_url></magazine>"
                        + "<Status>0</Status></GetMagazineMobileFull>");
        // The test expects index 0 to yield a link ending in /p1, the short_url with the page
        // number appended.
        ShareFragment fragment = ShareFragment.newFragment(full, 0);
        // commitNow runs the transaction at once, so getView() below already has the inflated
        // layout.
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();

        fragment.getView().findViewById(R.id.iv_share_google).performClick();
        // Lets ButterKnife's click guard reset, or later clicks in the run are ignored.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first activity the click started for a result off the shadow's queue; its
        // intent and request code are replayed below.
        ShadowActivity.IntentForResult signIn = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());

        // Google's sign-in screen answers with a signed-in account.
        Intent signedIn = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault())
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Hands the answer back as the result of the sign-in request. The share intent is only
        // looked for after this, so it must be started in response to the result.
        shadowOf(host).receiveResult(signIn.intent, Activity.RESULT_OK, signedIn);

        // The share screen is started for a result too, and it is the next entry in the same
        // queue.
        Intent share = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://jltx.example/i102/p1", share.getStringExtra(PlusShare.EXTRA_CONTENT_URL));
    }
}

/*
 * Turns a successful Facebook login into a single socialLogin("Facebook", id, name) call on the
 * registered listener. If the SDK already has a current profile it is reported at once; otherwise
 * a ProfileTracker waits for the first profile change, reports it, and then stops itself. The
 * listener must be registered through addSocialJaltetixListener before login completes, or the
 * result is dropped. Cancel and error outcomes produce no call.
 */
package com.jaltetix.interfaces;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;

public class FacebookCallbackImpl implements FacebookCallback<LoginResult>{

    /**
     * Kept as a field so the anonymous tracker can reach itself and stop after its first report.
     */
    private  ProfileTracker mProfileTracker;
    private SocialJaltetixLoginListener socialJaltetixLoginListener;



    @Override
    public void onSuccess(LoginResult loginResult) {
        if (Profile.getCurrentProfile() == null) {
            // Profile not loaded yet: wait for it before reporting the login
            mProfileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    // A change where both profiles are null is ignored, and the tracker keeps
                    // listening.
                    if (oldProfile != null || currentProfile != null) {
                        String id = "";
                        String name = "";
                        if (oldProfile != null){
                        id = oldProfile.getId();
                        name = oldProfile.getName();
                        }
                        // The new profile wins when both exist. For example, old A and current B
                        // reports B's id and name.
                        if (currentProfile != null){
                            id = currentProfile.getId();
                            name = currentProfile.getName();
                        }


                        if (socialJaltetixLoginListener != null){
                            socialJaltetixLoginListener.socialLogin("Facebook",id,name);
                        }

                        // Stopping here means at most one report comes from this tracker.
                        mProfileTracker.stopTracking();
                    }
                }
            };
            mProfileTracker.startTracking();
        }
        else {
            Profile profile = Profile.getCurrentProfile();



            if (socialJaltetixLoginListener != null){
                socialJaltetixLoginListener.socialLogin("Facebook",profile.getId(),profile.getName());
            }

        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException e) {

    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void addSocialJaltetixListener (SocialJaltetixLoginListener socialJaltetixLoginListener){
        this.socialJaltetixLoginListener = socialJaltetixLoginListener;
    }

}

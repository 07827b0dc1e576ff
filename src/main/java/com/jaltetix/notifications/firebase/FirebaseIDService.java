package com.jaltetix.notifications.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jaltetix.notifications.NotificationSettingsManager;

/**
 * Inherits from FirebaseInstanceIDService so that it will receive a callback when a new token is generated.
 */
public final class FirebaseIDService extends FirebaseInstanceIdService{

    /**
     * Firebase calls this whenever the instance token changes; the new token replaces the one held
     * by the notification settings.
     */
    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedFirebaseToken = FirebaseInstanceId.getInstance().getToken();

        //Pass the token to the notification settings
        NotificationSettingsManager.getInstance().refreshToken(refreshedFirebaseToken);

    }
}

/*
 * Social action outcome: success, or failure with a status message.
 */
package com.jaltetix.interfaces;

public interface SocialCompleteListener {
    void onSocialSuccess();

    void onSocialFail(String statusMessage);
}

package com.jaltetix.interfaces;

import android.content.Intent;

/**
 * Back and activity results delegated from the host activity. True means handled.
 */
public interface IActivityCallbacks {
    boolean onBackPressed();

    boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data);
}

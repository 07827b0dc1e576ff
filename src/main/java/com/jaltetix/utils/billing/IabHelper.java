package com.jaltetix.utils.billing;

import android.content.Context;

// TEMPORARY (lead, for the build of issue 2): replaced by issue 7's billing helper.
public class IabHelper {
    public IabHelper(Context context, String base64PublicKey) {
    }
}

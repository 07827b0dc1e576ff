package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.R;
import com.jaltetix.utils.billing.IabHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The application context, and an IabHelper for the billing key in R.string.base64.
 */
@Module
public class AppModule {
    private final Context mContext;

    public AppModule(Context context) {
        mContext = context.getApplicationContext();
    }

    @Provides
    @Singleton
    Context provideAppContext() {
        return mContext;
    }

    /**
     * Unscoped: each restore sets up a helper of its own, and a helper is set up only once.
     */
    @Provides
    IabHelper provideIabHelper(Context context) {
        return new IabHelper(context, context.getString(R.string.base64));
    }
}

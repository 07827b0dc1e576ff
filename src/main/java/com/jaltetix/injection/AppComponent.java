/*
 * Dagger singleton component exposing the app-wide Context and the billing helper built by its
 * module.
 */
package com.jaltetix.injection;

import android.content.Context;

import com.jaltetix.utils.billing.IabHelper;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

    Context getAppContext();

    IabHelper getIabHelper();


}

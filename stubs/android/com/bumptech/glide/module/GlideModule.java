// Stand-in for Glide's GlideModule: a class named in the manifest by a meta-data entry whose value
// is "GlideModule"; Glide runs it once when it is first used.
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public interface GlideModule {
    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide glide);
}

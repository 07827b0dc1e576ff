// Stand-in for Glide's GlideAnimation: the transition handed to Target.onResourceReady. This
// stand-in does not animate and hands none (null).
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}

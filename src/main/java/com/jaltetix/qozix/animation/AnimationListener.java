/*
 * Callback contract for animation start, each step's property values keyed by name, and
 * completion.
 */
package com.jaltetix.qozix.animation;

import java.util.HashMap;

public interface AnimationListener {
	public void onAnimationProgress( HashMap<String,Double> properties );
	public void onAnimationStart();
	public void onAnimationComplete();
}

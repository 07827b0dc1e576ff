/*
 * Callback contract for tween start, each progress step's value and amount, and completion.
 */
package com.jaltetix.qozix.animation;

public interface TweenListener {

	public void onTweenProgress( double value, double amount );
	public void onTweenStart();
	public void onTweenComplete();

}

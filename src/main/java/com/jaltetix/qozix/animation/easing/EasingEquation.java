/*
 * Base easing whose compute returns b + c·t/d; for example t=5, d=10, c=100, b=0 gives 50.
 */
package com.jaltetix.qozix.animation.easing;

public abstract class EasingEquation {

	public double compute( double t, double b, double c, double d ) {
		return c * ( t / d ) + b;
	}
}

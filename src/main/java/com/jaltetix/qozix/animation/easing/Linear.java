/*
 * Linear easing in which EaseIn and EaseOut alias the single EaseNone instance, so all three use
 * the inherited straight-line compute.
 */
package com.jaltetix.qozix.animation.easing;

public abstract class Linear extends EasingEquation {

    public final static Linear EaseNone = new Linear() {
    };

    public final static Linear EaseIn = EaseNone;

    public final static Linear EaseOut = EaseNone;

}

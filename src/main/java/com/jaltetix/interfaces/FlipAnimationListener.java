package com.jaltetix.interfaces;

/**
 * Callback that asks the implementer to flip its view.
 */
public interface FlipAnimationListener {

    void flipView();
}

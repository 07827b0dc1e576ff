/*
 * Static wrappers around support fragment transactions, lookups, back-stack pops and dialog
 * display. Every entry point returns quietly on a null activity. Adds and replaces commit with
 * state loss allowed, so they do not throw after the activity saved its state, but they run
 * asynchronously and may be lost on recreation. removeByTag lets the caller choose, and showDialog
 * commits the way DialogFragment.show does.
 */
package com.jaltetix.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions on an activity's support fragment manager. Callers pass getActivity(), so a
 * null activity does nothing (and finds nothing).
 */
public class FragmentUtils {
    /**
     * Static helpers only; even reflective construction fails.
     */
    private FragmentUtils() {
        throw new RuntimeException(FragmentUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    public static Fragment findByTag(FragmentActivity activity, String tag) {
        // A null activity gives null, so callers can test the result directly.
        return activity == null ? null : activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Looks in the parent's child fragments, then in its activity's fragments.
     */
    public static Fragment findChildByTag(Fragment parent, String tag) {
        // A fragment that is not added has no usable child manager, so the lookup stops here.
        if (parent == null || !parent.isAdded()) return null;
        Fragment child = parent.getChildFragmentManager().findFragmentByTag(tag);
        // parent.getActivity() may be null; findByTag then returns null.
        return child != null ? child : findByTag(parent.getActivity(), tag);
    }

    public static void add(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        add(activity, containerId, fragment, false, tag);
    }

    public static void add(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        add(activity, containerId, fragment, addToBackStack, null);
    }

    public static void add(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack, String tag) {
        if (activity == null) return;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag);
        // The back-stack entry is named by the tag, which may be null.
        if (addToBackStack) transaction.addToBackStack(tag);
        // Queued, not immediate; the fragment is not findable by tag until the transaction runs.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds a fragment with no container, e.g. a dialog.
     */
    public static void add(FragmentActivity activity, Fragment fragment, String tag) {
        if (activity == null) return;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    public static void replace(FragmentActivity activity, int containerId, Fragment fragment) {
        replace(activity, containerId, fragment, null);
    }

    public static void replace(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        if (activity == null) return;
        // Removes whatever fragments sit in the container before adding this one.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public static void pop(FragmentActivity activity) {
        if (activity == null) return;
        // Asynchronous; with an empty back stack nothing happens.
        activity.getSupportFragmentManager().popBackStack();
    }

    public static void popAll(FragmentActivity activity) {
        if (activity == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // Popping the first entry inclusively clears the whole stack, back to the state before
            // the first back-stack transaction.
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * @param allowStateLoss commit even after the activity saved its state
     */
    public static void removeByTag(FragmentActivity activity, String tag, boolean allowStateLoss) {
        Fragment fragment = findByTag(activity, tag);
        if (fragment == null) return;
        // Reaching this point means findByTag got a non-null activity.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().remove(fragment);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            // Throws IllegalStateException if the activity has already saved its state.
            transaction.commit();
        }
    }

    public static void showDialog(FragmentActivity activity, DialogFragment dialog, String tag) {
        if (activity == null) return;
        // show commits its own transaction with a plain commit, unlike the add helpers.
        dialog.show(activity.getSupportFragmentManager(), tag);
    }
}

/*
 * Fragments are visited from last added to first. For each visible one, its own handler runs
 * first, then its child fragment manager; only if no fragment consumed the press is this manager's
 * back stack popped.
 */
package com.taltalia.qvlib.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Offers a Back press to the activity's visible fragments, newest first, before the activity
 * handles it: a fragment that implements QvHandleBackInterface may consume it, and a fragment
 * back stack (the activity's or a visible fragment's child stack) is popped.
 */
public class QvHandleBackUtil {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            if (fragment instanceof QvHandleBackInterface && ((QvHandleBackInterface) fragment).onBackPressed()) {
                return true;
            }
            // Example: a visible fragment that does not consume Back but whose child stack holds
            // two entries gets that child stack popped, and the activity's stack is left alone.
            if (handleBackPress(fragment.getChildFragmentManager())) {
                return true;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        // False means nothing was consumed or popped at any level.
        return false;
    }
}

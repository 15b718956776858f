package com.solrinia.core;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrinia.core.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment stack of a host activity: the top of the stack is shown in the container. A
 * fragment below the top is detached, not removed, so it keeps its instance (onCreate is not run
 * again) and only its view is made again, as a fragment back stack does. A fragment leaves the
 * stack by back/pop; one started for a result marks the navigator dirty so the fragment shown
 * again delivers that result (BaseFragment reads the previous current fragment).
 */
public class FragmentNavigator {

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<BaseFragment> stack = new ArrayList<>();
    private BaseFragment currentFragment;
    private boolean dirty;

    private FragmentNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public static FragmentNavigator create(FragmentManager fragmentManager, int containerId) {
        return new FragmentNavigator(fragmentManager, containerId);
    }

    public void startFragment(BaseFragment fragment) {
        startFragment(fragment, true, null, true);
    }

    /**
     * Shows the fragment on top; without addToBackStack it takes the place of the top fragment.
     * A shown fragment whose isAddToBackStack() is false is dropped when another one is started on
     * it.
     */
    public void startFragment(BaseFragment fragment, boolean addToBackStack, String tag, boolean allowStateLoss) {
        BaseFragment top = getTopFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (top != null && (!addToBackStack || top.isAdded() && !top.isAddToBackStack())) {
            stack.remove(stack.size() - 1);
            transaction.remove(top);
        } else if (top != null) {
            transaction.detach(top);
        }
        stack.add(fragment);
        // The top goes first; the new fragment is added in a transaction of its own that allows
        // reordering: in an ordered one the support library creates an entering fragment before
        // it adds it, so isAdded() would be false in its onCreate.
        commit(transaction, allowStateLoss);
        commit(fragmentManager.beginTransaction().setReorderingAllowed(true).add(containerId, fragment, tag), allowStateLoss);
    }

    public void startFragmentForResult(int requestCode, BaseFragment fragment) {
        fragment.setRequestCode(requestCode);
        startFragment(fragment);
    }

    /**
     * Puts the fragment in the place of the top one (the root when the stack holds one); returns
     * false when it is already shown.
     */
    public boolean replaceFragment(BaseFragment fragment) {
        if (fragment == getTopFragment()) {
            return false;
        }
        startFragment(fragment, false, null, true);
        return true;
    }

    /**
     * Back key: the current fragment may consume it (onBackPressed), otherwise the top fragment is
     * popped. Returns false when there is nothing to pop, so the host handles back itself.
     */
    public boolean goBack() {
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return true;
        }
        if (stack.size() < 2) {
            return false;
        }
        showPage(stack.size() - 2);
        return true;
    }

    /**
     * Closes the top fragment; the host activity finishes when it was the only one.
     */
    public void popFragment() {
        if (stack.size() < 2) {
            BaseFragment top = getTopFragment();
            if (top != null && top.getActivity() != null) {
                top.getActivity().finish();
            }
            return;
        }
        showPage(stack.size() - 2);
    }

    /**
     * Pops every fragment above the given stack position and shows the one there.
     */
    public void showPage(int index) {
        if (index < 0 || index >= stack.size() - 1) {
            return;
        }
        // The result comes from the top fragment, the current one until the shown one resumes.
        dirty = getTopFragment().hasResult();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (stack.size() > index + 1) {
            transaction.remove(stack.remove(stack.size() - 1));
        }
        commit(transaction.attach(getTopFragment()), true);
    }

    private void commit(FragmentTransaction transaction, boolean allowStateLoss) {
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    private BaseFragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment fragment) {
        this.currentFragment = fragment;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        dirty = false;
    }
}

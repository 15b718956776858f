/*
 * Base for binders that attach a HealthProfile to a content view. By default it reports itself
 * valid and leaves back presses unhandled.
 */
package com.solrinia.heartsquare.profile;

import android.view.View;

import com.solrinia.heartsquare.entity.HealthProfile;

public abstract class ProfileItemBinder {

    protected HealthProfile profile;

    public HealthProfile getProfile() {
        return profile;
    }

    private View contentView;

    /**
     * The profile is stored before bindViews and refresh run, because subclasses read it in both.
     */
    public void bind(View contentView, HealthProfile profile) {
        this.contentView = contentView;
        this.profile = profile;

        bindViews(contentView);

        refresh();
    }

    abstract void refresh();

    abstract void bindViews(View contentView);

    public boolean isValid() {
        return true;
    }

    public boolean handleBack() {
        return false;
    }

    public void onRelease() {}
}

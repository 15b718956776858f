package com.solrinia.heartsquare.cache;

import android.widget.TextView;

/**
 * bindViews is called every time the empty view is shown, not only when it is created, so it must
 * tolerate repeated calls.
 */
public interface EmptyViewHost {
    /**
     * @return <code>true</code> means show empty layout, otherwise <code>false</code>.
     */
    public boolean isEmptyViewEnabled();

    /**
     * @return <code>true</code> if appending empty view to end of the target view, otherwise
     *         <code>false</code> which will add the empty view to the begin of target list.
     */
    public boolean isAppendEmpty();

    /**
     * bind host`s attribute to empty layout views
     * 
     * @param descView empty layout text View
     * @param clickButton empty layout request button
     */
    public void bindViews(TextView descView, TextView clickButton);

}

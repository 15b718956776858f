/*
 * Watches a set of text fields and restyles a target TextView according to whether all of them
 * have text. When all are non-empty, and the optional EnableCondition also holds during edits,
 * applyActiveStyle applies the disabledColor and disabledBackgroundRes fields and makes the target
 * clickable. Otherwise applyInactiveStyle applies the enabled* fields and makes it not clickable.
 * updateState attaches this watcher to each field and sets the initial look, and after that
 * onTextChanged recomputes the state on every edit. The before and after callbacks only forward to
 * delegateWatcher.
 */
package com.solrinia.heartsquare.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;

public class TextColorSwitcher implements TextWatcher {

    /**
     * These defaults apply with the two-view constructor: gray text when inactive, red when
     * active.
     */
    private int enabledColor = Color.GRAY;

    private int disabledColor = Color.RED;

    private ColorStateList enabledColorStateList;

    private ColorStateList disabledColorStateList;

    private boolean useEnabledColorStateList = false;

    private boolean useDisabledColorStateList = false;

    /**
     * A value of 0 or below means the background is left unchanged.
     */
    private int enabledBackgroundRes;

    private int disabledBackgroundRes;

    private TextView textView;

    private TextView[] textViews;

    private TextWatcher delegateWatcher;

    private EnableCondition condition;

    /**
     * textView is the view being styled and textViews are the fields being watched; the target is
     * watched only if it also appears in textViews. Every constructor ends with updateState, so
     * the style is correct and the watchers are attached immediately.
     */
    public TextColorSwitcher(int enabledColor, int disabledColor, int enabledBackgroundRes,
            int disabledBackgroundRes, TextView textView, TextView... textViews) {
        initFields(enabledColor, disabledColor, enabledBackgroundRes, disabledBackgroundRes, textView, textViews);
        updateState();
    }

    /**
     * The condition is only consulted in onTextChanged. The initial state set by updateState
     * depends on the text alone.
     */
    public TextColorSwitcher(int enabledColor, int disabledColor, int enabledBackgroundRes, int disabledBackgroundRes, EnableCondition condition, TextView textView, TextView... textViews) {
        initFields(enabledColor, disabledColor, enabledBackgroundRes, disabledBackgroundRes, textView, textViews);
        this.condition = condition;
        updateState();
    }

    public TextColorSwitcher(TextView textView, TextView... textViews) {
        this.textView = textView;
        this.textViews = textViews;
        updateState();
    }

    private Context getContext() {
        return BaseInfoManager.getInstance().getContext();
    }

    private void initFields(int enabledColor, int disabledColor, int enabledBackgroundRes, int disabledBackgroundRes,
            TextView textView, TextView... textViews) {
        this.textView = textView;
        this.textViews = textViews;
        this.enabledColor = enabledColor;
        this.disabledColor = disabledColor;
        this.enabledBackgroundRes = enabledBackgroundRes;
        this.disabledBackgroundRes = disabledBackgroundRes;
    }

    private void applyInactiveStyle() {
        if (useEnabledColorStateList) {
            if (enabledColorStateList == null) {
                enabledColorStateList = CommonUtils.getColorStateList(enabledColor);
            }
            if (enabledColorStateList == null) {
                textView.setTextColor(getColor(enabledColor));
            } else {
                textView.setTextColor(enabledColorStateList);
            }
        } else {
            textView.setTextColor(enabledColor);
        }
        textView.setClickable(false);
        if (enabledBackgroundRes > 0) {
            textView.setBackgroundResource(enabledBackgroundRes);
        }
    }

    public void applyActiveStyle() {
        if (useDisabledColorStateList) {
            if (disabledColorStateList == null) {
                disabledColorStateList = CommonUtils.getColorStateList(disabledColor);
            }
            if (disabledColorStateList == null) {
                textView.setTextColor(getColor(disabledColor));
            } else {
                textView.setTextColor(disabledColorStateList);
            }
        } else {
            textView.setTextColor(disabledColor);
        }
        textView.setClickable(true);
        if (disabledBackgroundRes > 0) {
            textView.setBackgroundResource(disabledBackgroundRes);
        }
    }

    /**
     * Treats the int as a color resource id and resolves it through the application context from
     * BaseInfoManager. It is used only as a fallback when no ColorStateList could be built.
     */
    private int getColor(int color) {
        return getContext().getResources().getColor(color);
    }

    /**
     * Removing before adding keeps repeated calls from registering the watcher twice. Null entries
     * are skipped. With no watched fields the flag stays true and the target gets the active
     * style.
     */
    public void updateState() {
        boolean allNotEmpty = true;

        if (textViews != null && textViews.length > 0) {
            for (TextView textViewVal: textViews) {
                if (textViewVal != null) {
                    textViewVal.removeTextChangedListener(this);
                    textViewVal.addTextChangedListener(this);

                    if (TextUtils.isEmpty(textViewVal.getText())) {
                        allNotEmpty = false;
                    }
                }
            }
        }

        if (allNotEmpty) {
            applyActiveStyle();
        } else {
            applyInactiveStyle();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (delegateWatcher != null) {
            delegateWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    /**
     * Checks every watched field, not only the one that changed. Example: with two fields where
     * one is empty the target is inactive, and once text is typed into it both are non-empty, so
     * the condition is asked and, if it holds, the target becomes active.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean allNotEmpty = true;

        if (textViews != null && textViews.length > 0) {
            for (TextView textViewVal: textViews) {
                if (TextUtils.isEmpty(textViewVal.getText())) {
                    allNotEmpty = false;
                    break;
                }
            }
        } else {
            if (TextUtils.isEmpty(s)) {
                allNotEmpty = false;
                applyInactiveStyle();
            } else {
                allNotEmpty = true;
                applyActiveStyle();
            }
        }

        if (condition != null) {
            // Short-circuits, so checkCondition runs only when every field already has text.
            allNotEmpty = allNotEmpty && condition.checkCondition();
        }

        if (allNotEmpty) {
            applyActiveStyle();
        } else {
            applyInactiveStyle();
        }

        if (delegateWatcher != null) {
            delegateWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (delegateWatcher != null) {
            delegateWatcher.afterTextChanged(s);
        }
    }

    /**
     * An extra gate on top of the non-empty check, evaluated on each text change.
     */
    public static interface EnableCondition {
        boolean checkCondition();
    }
}

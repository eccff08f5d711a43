/*
 * Runs a guided tour. Steps are built up front with addSequenceItem; start then reads from shared
 * preferences the index of the first step not yet dismissed and shows it. Each step's dismissal
 * saves the next index, and its detach, after the fade-out, shows the next step, so only one step
 * is on screen at a time.
 */
package com.midevex.colorbynumber.showcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.midevex.colorbynumber.showcase.target.ViewBounds;

import java.util.ArrayList;

/**
 * Shows its showcases one by one, the next when the current is dismissed. How far the user got is
 * kept under the sequence's key, so a tour gone through is not shown again.
 */
public class ShowcaseSequence implements ShowcaseDetachListener {

    private static final String PREFS_NAME = "showcase_sequence";

    private final Activity activity;
    private final String key;
    private final SharedPreferences prefs;
    /**
     * Steps in tour order; the stored index points into this list.
     */
    private final ArrayList<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config;
    private OnItemShownListener onItemShownListener;
    private int position;

    public ShowcaseSequence(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
        prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setOnItemShownListener(OnItemShownListener onItemShownListener) {
        this.onItemShownListener = onItemShownListener;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public ShowcaseSequence addSequenceItem(View target, String title, String content, String dismissText) {
        MaterialShowcaseView item = new MaterialShowcaseView(activity);
        item.setTarget(new ViewBounds(target));
        item.setTitleText(title);
        item.setContentText(content);
        item.setDismissText(dismissText);
        items.add(item);
        return this;
    }

    public void start() {
        // Example: with three steps and two dismissed earlier, the stored value is 2 and only the
        // last step shows; after all three it is 3 and nothing shows.
        position = prefs.getInt(key, 0);
        showNextItem();
    }

    private void showNextItem() {
        if (position >= items.size()) {
            return;
        }
        // Copied to a final local because position will have moved on by the time the callbacks
        // fire.
        final int shownPosition = position;
        MaterialShowcaseView item = items.get(position);
        if (config != null) {
            item.setConfig(config);
        }
        item.setDetachListener(this);
        item.addShowcaseListener(new ShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                if (onItemShownListener != null) {
                    onItemShownListener.onShow(showcaseView, shownPosition);
                }
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                // apply writes in the background; the index saved is the step after this one, so a
                // tour left midway resumes there on the next start.
                prefs.edit().putInt(key, shownPosition + 1).apply();
            }
        });
        item.show(activity);
    }

    @Override
    public void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean wasDismissed) {
        // Only a dismissed step advances the tour, and the next step appears once this one is off
        // the window.
        if (wasDismissed) {
            position++;
            showNextItem();
        }
    }

    public interface OnItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }
}

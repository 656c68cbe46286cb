/*
 * Debounces clicks per view. Each click's uptime is recorded in a weak map keyed by the view, and
 * onDebouncedClick fires only on a view's first click or when more than minimumInterval ms have
 * passed since that view's previous click.
 */
package com.rennetix.lib;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class SingleOnClickListener implements View.OnClickListener {

    protected Map<View, Long> lastClickMap;

    protected long minimumInterval;

    public SingleOnClickListener(long minimumInterval) {
        this.minimumInterval = minimumInterval;
        this.lastClickMap = new WeakHashMap<>();
    }

    @Override
    public void onClick(View clickedView) {

        Long previousClickTimestamp = lastClickMap.get(clickedView);

        long currentTimestamp = SystemClock.uptimeMillis();

        // The timestamp is stored even for suppressed clicks, so taps kept faster than the
        // interval go on being ignored.
        lastClickMap.put(clickedView, currentTimestamp);

        if (previousClickTimestamp == null ||
                (currentTimestamp - previousClickTimestamp > minimumInterval))
        {
            onDebouncedClick(clickedView);
        }
    }

    public abstract void onDebouncedClick(View v);
}

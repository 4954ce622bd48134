/*
 * Gesture listener that classes a scroll as vertical: onScroll returns true when the vertical
 * distance is at least the horizontal one, with ties counted as vertical, and false otherwise.
 */
package com.sdk.aiqu.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener
{
    final MyNoFocusListView listView;

    VerticalScrollListener(MyNoFocusListView listView)
    {
        this.listView = listView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY)
    {
        if (Math.abs(distanceY) >= Math.abs(distanceX))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}

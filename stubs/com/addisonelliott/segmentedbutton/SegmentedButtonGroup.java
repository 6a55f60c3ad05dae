package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for SegmentedButtonGroup of the com.addisonelliott SegmentedButton library, which no
 * registry serves: a LinearLayout whose child Buttons are the segments. Tapping one selects it and
 * tells the listener its position (0 is the first child, selected from the start).
 */
public class SegmentedButtonGroup extends LinearLayout {
    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private OnPositionChangedListener listener;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setSelected(getChildCount() == 1);
        child.setOnClickListener(v -> {
            int position = indexOfChild(v);
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
            if (listener != null) listener.onPositionChanged(position);
        });
    }
}

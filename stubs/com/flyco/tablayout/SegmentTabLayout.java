// Replacement for FlycoTabLayout's SegmentTabLayout (the served build is AndroidX-only): a working row of
// text segments.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A row of text segments, one per title; the current one is filled with the theme's accent colour
 * and marked selected. A tap on another segment makes it current and calls onTabSelect, a tap on
 * the current one calls onTabReselect. setCurrentTab moves the mark without calling the listener.
 */
public class SegmentTabLayout extends LinearLayout {
    private OnTabSelectListener listener;
    private int currentTab;
    private final int color;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The colour comes from the theme's accent only; the XML attributes the real layout reads,
        // such as tl_indicator_color, are ignored.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        color = a.getColor(0, Color.DKGRAY);
        a.recycle();
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dp(1), color);
        frame.setCornerRadius(dp(4));
        setBackground(frame);
    }

    /** Replaces the segments with one per title. The current segment stays if it still exists. */
    public void setTabData(String[] titles) {
        // An empty array leaves no segments here, where the real setTabData throws
        // IllegalStateException for null or empty titles.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            addView(createSegment(titles[i], i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateSegments();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateSegments();
    }

    private View createSegment(String title, final int position) {
        TextView segment = new TextView(getContext());
        segment.setText(title);
        segment.setGravity(Gravity.CENTER);
        segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        segment.setPadding(dp(8), dp(4), dp(8), dp(4));
        segment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                    return;
                }
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            }
        });
        return segment;
    }

    private void updateSegments() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            segment.setSelected(selected);
            // Colours switch at once; the real layout slides an animated indicator between
            // segments.
            segment.setBackgroundColor(selected ? color : Color.TRANSPARENT);
            segment.setTextColor(selected ? Color.WHITE : color);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

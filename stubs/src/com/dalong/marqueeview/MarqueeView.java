/*
 * Stand-in for the MarqueeView widget library (not served by any registry): a single-line TextView
 * whose text scrolls sideways without end once startScroll() is called, using the platform's
 * marquee. Inflatable from XML with the ordinary TextView attributes.
 */
package com.dalong.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** The platform runs the marquee of a selected view. */
    public void startScroll() {
        setSelected(true);
    }
}

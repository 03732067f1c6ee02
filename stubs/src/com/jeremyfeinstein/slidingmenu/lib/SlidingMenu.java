/*
 * Stand-in for the SlidingMenu library (not served by any registry): a FrameLayout holding the
 * menu behind and the content above. toggle() shows the menu on the left by moving the content to
 * the right, so that behindOffset pixels of it stay visible at the right edge, with the shadow
 * drawn along that edge; a tap on that visible strip, or toggle() again, puts the content back
 * and hides the menu. There is no sliding animation and no swipe to open, so the touch mode and
 * fade degree are only kept. The secondary menu is inflated and kept but never shown (only
 * showSecondaryMenu would show it).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private View secondaryMenu;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setContent(int res) {
        setContent(LayoutInflater.from(getContext()).inflate(res, above, false));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setSecondaryMenu(int res) {
        secondaryMenu = LayoutInflater.from(getContext()).inflate(res, behind, false);
    }

    /** The app asks for LEFT, the only mode there is. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    /** Pixels of the content that stay visible beside the open menu. */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        applyMargins();
        applyState();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void toggle() {
        menuShowing = !menuShowing;
        applyState();
    }

    /** The menu leaves behindOffset pixels free on the right, where the content stays visible. */
    private void applyMargins() {
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.rightMargin = behindOffset;
        behind.setLayoutParams(params);
    }

    private void applyState() {
        behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
        above.setTranslationX(menuShowing ? getWidth() - behindOffset : 0);
        invalidate();
    }

    /** Whether x falls on the strip of content left visible beside the open menu. */
    private boolean onVisibleContent(float x) {
        return x >= getWidth() - behindOffset;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return menuShowing && onVisibleContent(ev.getX());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!menuShowing || !onVisibleContent(ev.getX())) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            toggle();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int edge = (int) (above.getLeft() + above.getTranslationX());
            shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}

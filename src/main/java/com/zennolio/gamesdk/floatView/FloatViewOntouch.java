package com.zennolio.gamesdk.floatView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags the float button; let go, it docks to the nearer side edge, and the menu then opens on
 * that side.
 */
public class FloatViewOntouch implements View.OnTouchListener {
    private static final FloatViewOntouch instance = new FloatViewOntouch();
    private View mFloatLayout;
    private FloatMenuOnClick mMenuOnClick;
    private float mDownX, mDownY, mStartX, mStartY;
    private boolean mDragging;

    public static FloatViewOntouch getInstance() {
        return instance;
    }

    void attach(View floatLayout, FloatMenuOnClick menuOnClick) {
        mFloatLayout = floatLayout;
        mMenuOnClick = menuOnClick;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mFloatLayout.getX();
                mStartY = mFloatLayout.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging && Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    v.setPressed(false);
                    mMenuOnClick.setPopToHint(true);
                }
                if (mDragging) {
                    mFloatLayout.setX(mStartX + dx);
                    mFloatLayout.setY(mStartY + dy);
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    floatViewToGo();
                }
                return mDragging;
            default:
                return false;
        }
    }

    /**
     * Docks the button to the nearer side edge, inside its parent, and tells the click which side
     * it is on (10026 left, 10022 right).
     */
    public void floatViewToGo() {
        View parent = mFloatLayout == null ? null : (View) mFloatLayout.getParent();
        if (parent == null || parent.getWidth() == 0) {
            return;
        }
        boolean left = mFloatLayout.getX() + mFloatLayout.getWidth() / 2f < parent.getWidth() / 2f;
        mFloatLayout.setX(left ? 0 : parent.getWidth() - mFloatLayout.getWidth());
        mFloatLayout.setY(Math.max(0, Math.min(mFloatLayout.getY(), parent.getHeight() - mFloatLayout.getHeight())));
        mMenuOnClick.setPosition(left ? 10026 : 10022);
    }

    /**
     * A menu item acted: the open menus close (isHint true also forgets that one was open) and
     * the button hears msgWhat (10024: back to normal).
     */
    public void isFloatHint(boolean isHint, int msgWhat) {
        if (mMenuOnClick != null) {
            mMenuOnClick.setPopToHint(isHint);
        }
        FloatView.getInstance().sendMessage(msgWhat);
    }
}

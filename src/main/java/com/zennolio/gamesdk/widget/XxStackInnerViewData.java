/*
 * Holds an XxFrameInnerView together with an integer view id and a type id.
 */
package com.zennolio.gamesdk.widget;

public class XxStackInnerViewData {

    public int mViewId;
    public int mViewTypdeId;
    public XxFrameInnerView mInnerView;

    public XxStackInnerViewData(int viewId, XxFrameInnerView view) {
        mViewId = viewId;
        mInnerView = view;
        // The type id starts at 1 for every instance and changes only through setViewTypeId.
        mViewTypdeId = 1;
    }

    public XxFrameInnerView getFrameInnerView() {
        return mInnerView;
    }

    public int getViewId() {
        return mViewId;
    }

    public int getViewTypeId() {
        return mViewTypdeId;
    }

    public void setViewTypeId(int viewTypeId) {
        mViewTypdeId = viewTypeId;
    }
}

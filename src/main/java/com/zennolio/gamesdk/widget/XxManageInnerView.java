/*
 * Keeps stacks of XxStackInnerViewData and picks the active one: mIndex maps through mIntMap to a
 * stack type, and that type maps through mInnerViewStackMap to its stack. mInnerViewStack is the
 * fallback for unmapped indexes or types. showBackView pops the active stack and shows the new
 * top, finishing the activity when the last entry is popped. exit notifies the top view and then
 * drops every stack. showView only posts a frame replacement and does not push onto any stack.
 */
package com.zennolio.gamesdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.HashMap;
import java.util.Stack;

/**
 * 切换界面的管理者：构造时需要activity以及整个frame的控制类，按index维护各自的界面栈。
 */
@SuppressLint("UseSparseArrays")
public class XxManageInnerView {

    public static final String TAG = "XxManageInnerView";

    public Activity mActivity;

    public XxPlatformPanelHelper mHelper;

    public HashMap<Integer, Integer> mIntMap;// index到栈类型的映射

    public HashMap<Integer, Stack<XxStackInnerViewData>> mInnerViewStackMap;// 界面栈的集合

    public Stack<XxStackInnerViewData> mInnerViewStack;// 默认界面栈

    /**
     * Stays -1 until setIndex runs; with no mapping for -1, the default stack is used.
     */
    public int mIndex = -1;// 当前index

    public XxManageInnerView(Activity activity, XxPlatformPanelHelper helper) {
        mActivity = activity;
        mHelper = helper;
        mIntMap = new HashMap<Integer, Integer>();
        mInnerViewStackMap = new HashMap<Integer, Stack<XxStackInnerViewData>>();
        mInnerViewStack = new Stack<XxStackInnerViewData>();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public XxPlatformPanelHelper getHelper() {
        return mHelper;
    }

    public XxFrameInnerView getCurrentContentView() {
        XxFrameInnerView mInnerContentView = null;
        Stack<XxStackInnerViewData> mStack = getInnerViewStack(mIndex);

        if (mStack != null && !mStack.isEmpty()) {
            mInnerContentView = mStack.peek().getFrameInnerView();
        }

        return mInnerContentView;
    }

    public void addElement(int index, int transferinfo_type) {
        mIntMap.put(index, transferinfo_type);
        // Registering a type always installs a fresh empty stack, so adding an existing type again
        // drops its entries; indexes mapped to the same type share one stack.
        mInnerViewStackMap.put(transferinfo_type, new Stack<XxStackInnerViewData>());
    }

    public Stack<XxStackInnerViewData> getInnerViewStack(int index) {
        // After exit both maps are null, so this returns mInnerViewStack, which exit also sets to
        // null; the callers check for a null stack.
        if (mInnerViewStackMap == null || mIntMap.get(index) == null) {
            return mInnerViewStack;
        } else {
            int stackType = mIntMap.get(index);
            Stack<XxStackInnerViewData> stackData = mInnerViewStackMap.get(stackType);
            return stackData == null ? mInnerViewStack : stackData;
        }
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void showBackView() {
        final Stack<XxStackInnerViewData> stack = getInnerViewStack(mIndex);

        // Example: with the stack [A, B, C], C is popped and B is shown with forwardDirect -1 and
        // _rightout false; with [A] alone, A is popped and the activity finishes; an empty stack
        // does nothing.
        if (stack != null && stack.size() > 1) {// 返回栈中上一个界面
            stack.pop();
            final XxStackInnerViewData viewData = stack.peek();

            if (viewData != null) {
                showView(viewData, -1, false, 0);
            }
        } else if (stack != null && stack.size() == 1) {// 已是最后一个界面时关闭activity
            stack.pop();
            mActivity.finish();
        }
    }

    public void exit() {
        Stack<XxStackInnerViewData> mStack = getInnerViewStack(mIndex);
        if (mStack != null && !mStack.isEmpty()) {
            final XxStackInnerViewData innerViewData = mStack.peek();
            // executeListener(1) destroys the top view's callbacks and notifies its invisible
            // listener before pause; views below the top get neither call.
            innerViewData.getFrameInnerView().executeListener(1);
            innerViewData.getFrameInnerView().pause();
        }

        if (mIntMap != null) {
            mIntMap.clear();
        }
        mIntMap = null;
        if (mInnerViewStackMap != null) {
            mInnerViewStackMap.clear();
        }
        mInnerViewStackMap = null;
        if (mInnerViewStack != null) {
            mInnerViewStack.clear();
        }
        mInnerViewStack = null;

        mActivity.finish();
    }

    /**
     * 延时10毫秒将界面替换进frame中显示
     *
     * @param viewData       要显示的界面数据
     * @param forwardDirect  传给replaceFrameInnerContentView的方向参数
     * @param _rightout      传给replaceFrameInnerContentView的标志
     * @param transformIndex 未使用
     */
    public void showView(final XxStackInnerViewData viewData, final int forwardDirect, final boolean _rightout, final int transformIndex) {
        // Checks the static center's activity, not mActivity, so nothing happens before
        // XxChangeCenterView.init or after init(null).
        if (XxChangeCenterView.getActivity() == null) {
            return;
        }
        if (mHelper == null || mHelper.getFrameView() == null || viewData == null || viewData.getFrameInnerView() == null) {
            return;
        }
        mHelper.getFrameView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may have been cleared during the 10 ms delay.
                if (XxChangeCenterView.getActivity() == null) {
                    return;
                }
                mHelper.replaceFrameInnerContentView(viewData.getFrameInnerView(), _rightout, forwardDirect);
            }
        }, 10);
    }

}

/*
 * Confirmation dialog with a title, a message and "取消"/"确定" buttons, configured through chained
 * setters before it is shown. getDefault hands out one shared instance, so values given to the
 * setters stay in place for later uses until they are set again. initView applies the stored
 * title, content and listeners. A button with no listener just closes the dialog, and
 * setShowOneBtn(true) hides the left button.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

public class TipDialog extends BaseDialogFragment {

    public  View.OnClickListener xinxin_Click_titleListern;
    public  String title;
    public  TextView xinxin_tv_dialog_title;
    public  TextView xinxin_tv_dialog_content;
    public  String content;
    public  TextView xinxin_tv_dialog_lift;
    public  TextView xinxin_tv_dialog_right;

    public  View.OnClickListener liftClickListener;
    public  View.OnClickListener rightClickListener;
    public boolean isShowOneBtn = false;


    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static TipDialog getDefault(){
        if(defaultInstance == null){
            synchronized (TipDialog.class){
                if(defaultInstance == null){
                    defaultInstance = new TipDialog();
                }
            }
        }
        return defaultInstance;
    }

    public static TipDialog defaultInstance;

    /**
     * Setters return this so calls can be chained, e.g. getDefault().setTitle(t).setContent(c).
     */
    public TipDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }

    public TipDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public TipDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    /**
     * Wraps setCancelable so the call can return this for chaining.
     */
    public TipDialog setDiaCancelable(boolean cancelable){
        this.setCancelable(cancelable);
        return this;
    }

    public TipDialog setTitle(String _title){
        this.title = _title;
        return this;
    }
    public TipDialog setClickTitleListern(View.OnClickListener _xinxin_Click_titleListern) {
        this.xinxin_Click_titleListern = _xinxin_Click_titleListern;
        return this;
    }
    public TipDialog setContent(String _content) {
        this.content = _content;
        return this;
    }

    @Override
    public String getLayoutId() {
        // The layout name is chosen by gXinxinLogo: the values "1", "2" and "3" each pick their
        // own layout, and any other value uses the default.
        switch (XxBaseInfo.gXinxinLogo) {
            case "1":
                return "xinxin_dialog_showdefault_qudao";
            case "2":
                return "xinxin_dialog_showdefault_qudao_w";
            case "3":
                return  "ss_xinxin_dialog_showdefault";
            default:
                return "xinxin_dialog_showdefault";
        }
    }

    @Override
    public void initView(View view) {
        xinxin_tv_dialog_title = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_title"));
        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)){
            xinxin_tv_dialog_title.setText(title);
        }
        if (xinxin_Click_titleListern != null) {
            xinxin_tv_dialog_title.setOnClickListener(xinxin_Click_titleListern);
        }
        xinxin_tv_dialog_content = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_content"));
        // Content is set even when null, which leaves the message empty.
        xinxin_tv_dialog_content.setText(content);
        xinxin_tv_dialog_lift = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_lift"));
        xinxin_tv_dialog_lift.setText("取消");
        // A supplied listener replaces the default dismiss, so it must close the dialog itself if
        // closing is wanted.
        if (liftClickListener != null) {
            xinxin_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            xinxin_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        xinxin_tv_dialog_right = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_right"));
        xinxin_tv_dialog_right.setText("确定");
        if (rightClickListener != null) {
            xinxin_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            xinxin_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Only the left button is hidden; the right one stays with its listener.
        if (isShowOneBtn){
            xinxin_tv_dialog_lift.setVisibility(View.GONE);
        }
    }

}

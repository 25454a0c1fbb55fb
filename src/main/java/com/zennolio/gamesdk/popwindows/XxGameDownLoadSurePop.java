/*
 * Shows a confirm popup for downloading one game, with its icon and name, from a layout whose
 * views are looked up by type and name through XxUtils.addRInfo. Cancel only closes the popup;
 * confirm notifies the listener, shows a toast, then closes it. The caller supplies the size and
 * must still show the window.
 */
package com.zennolio.gamesdk.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.gamesdk.XxListeners;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 游戏下载的PopupWindow
 */
public class XxGameDownLoadSurePop extends PopupWindow {
    public TextView mGameName;
    public Button mCancel;
    public Button mSure;
    public ImageView mGameIcon;


    public XxGameDownLoadSurePop(final XxListeners.OnSureDownLoadListener Listener, final Context context, int w, int h, Bitmap bitmap, final String gameName) {
        View popView = LayoutInflater.from(context).inflate(XxUtils.addRInfo("layout", "xinxin_downloadgame_sure"), null);
        mGameIcon = (ImageView) popView.findViewById(XxUtils.addRInfo("id", "xinxin_img_icon_suregame"));
        // A null bitmap hides the icon view entirely rather than leaving an empty slot.
        if (bitmap != null) {
            mGameIcon.setImageBitmap(bitmap);
        } else {
            mGameIcon.setVisibility(View.GONE);
        }
        mGameName = (TextView) popView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_gamename_suregame"));
        mGameName.setText(gameName);
        mCancel = (Button) popView.findViewById(XxUtils.addRInfo("id", "xinxin_download_cencal"));
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mSure = (Button) popView.findViewById(XxUtils.addRInfo("id", "xinxin_download_sure"));
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the toast and the dismissal, so an exception thrown
                // from it leaves the popup open.
                Listener.onSureDownLoadListener();
                Toast.makeText(context, gameName + "已经开始下载", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        setContentView(popView);
        setWidth(w);
        setHeight(h);
        // Being focusable lets the popup take key events such as Back while it is showing.
        setFocusable(true);
    }
}

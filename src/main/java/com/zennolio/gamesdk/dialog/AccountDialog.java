/*
 * Shows the signed-in user's name with a logout button and a close button. Logout first asks the
 * SDK server to end the session through ServicesUtil.unLogin. Only on success does the dialog
 * close, XxAPI clear the local session, the optional listener run and the game receive
 * CODE_LOGOUT_SUCCESS, in that order. On failure the server's message is shown and the user stays
 * signed in.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 账号: the signed-in name, and its logout. After the logout the next login asks again.
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private LogOutListern logOutListern;
    private View btnLogout;

    public AccountDialog() {
    }

    /**
     * The listener is optional. The no-argument constructor, which the platform uses when it
     * recreates the fragment, leaves it null, and logout then skips it.
     */
    public AccountDialog(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_account";
    }

    @Override
    public void initView(View view) {
        // With no signed-in user, the name field is left empty.
        XXSDK.User user = XXSDK.getInstance().getUser();
        ((TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"))).setText(user == null ? "" : user.getUsername());
        btnLogout = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_logout"));
        btnLogout.setOnClickListener(this);
        view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than logout, here the close button, only dismisses the dialog.
        if (v != btnLogout) {
            dismiss();
            return;
        }
        ServicesUtil.unLogin((Activity) mContext, new UnLoginServiceCallback() {
            @Override
            public void onNext() {
                // Allows state loss because this answer arrives asynchronously and may come after
                // the activity saved its state, when a plain dismiss would throw.
                dismissAllowingStateLoss();
                XxAPI.getInstance().logout();
                if (logOutListern != null) {
                    logOutListern.logOut();
                }
                // Reported last, after the local session is cleared, so a game listener that goes
                // back to the launcher finds no user left.
                XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
            }

            @Override
            public void onError(int errorCode, String message) {
                ToastUtils.toastShow(mContext, message);
            }
        });
    }
}

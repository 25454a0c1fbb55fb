/*
 * Shows a notice dialog with two tabs held as child fragments in one container: a web view with
 * the newest notice and a list of notices. The dialog creates or recovers both fragments, and a
 * radio group then swaps which one is visible by hiding and showing instead of replacing, so each
 * keeps its view. Notice data comes from the "get_gg" request in initData. On success, the first
 * entry's URL is loaded into the web view that the first tab stores on the dialog, and the whole
 * list goes to the adapter that the list tab stores on the dialog. Tapping a list row opens its
 * URL in a web activity and reports it read, after which the list is requested again.
 */
package com.zennolio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.NoticeBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.RedPointShowEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * 联运显示公告
 */
public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    public RadioGroup xinxin_rg_notice;
    public RadioButton xinxin_rb_new_notice;
    public RadioButton xinxin_rb_select_history;
    public ImageView xinxin_iv_close_dia;

    public NewMessageFragment newMessageFragment;
    public NoticeListFragment noticeListFragment;

    /**
     * Records the visible tab; it is only assigned in onCheckedChanged.
     */
    public Fragment currentFragment;
    /**
     * Assigned by NewMessageFragment when its view is built; initData's success handler loads the
     * newest notice URL into it.
     */
    public WebView xinxin_wv_notice;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_notice";
    }

    @Override
    public void initView(View view) {
        // Each id is resolved at run time from a resource type and name through XxUtils.addRInfo.
        xinxin_rg_notice = (RadioGroup) view.findViewById(XxUtils.addRInfo("id", "xinxin_rg_notice"));
        xinxin_rb_new_notice = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_rb_new_notice"));
        xinxin_rb_select_history = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_rb_select_history"));
        // The listener is attached before the default check below, so checking the first tab runs
        // onCheckedChanged and shows the new-notice fragment; both fragments must already exist by
        // then, which onCreate ensures.
        xinxin_rg_notice.setOnCheckedChangeListener(this);
        xinxin_rb_new_notice.setChecked(true);

        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both tabs share one container; hiding one and showing the other keeps both fragments and
        // their views alive, so the web page and the list keep their content across tab switches,
        // and commitAllowingStateLoss lets the switch go through even after state has been saved.
        FragmentTransaction ftt = getChildFragmentManager().beginTransaction();
        // A checkedId matching neither button, such as -1 when the group is cleared, begins a
        // transaction that is never committed, so nothing changes.
        if (checkedId == xinxin_rb_new_notice.getId()) {
            ftt.hide(noticeListFragment);
            ftt.show(newMessageFragment);
            currentFragment = newMessageFragment;
            ftt.commitAllowingStateLoss();
        } else if (checkedId == xinxin_rb_select_history.getId()) {
            ftt.hide(newMessageFragment);
            ftt.show(noticeListFragment);
            currentFragment = noticeListFragment;
            ftt.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, and it dismisses the whole dialog.
        if (xinxin_iv_close_dia == v) {
            dismiss();
        }
    }

    /**
     * super.onCreate restores the child fragments of a recreated dialog, so initFragment runs after
     * it; both still exist before the view is built and the default tab is checked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFragment(savedInstanceState);
    }

    @SuppressLint("NewApi")
    private void initFragment(Bundle savedInstanceState) {
        // On first creation both fragments are added to the xinxin_fl_notice container under fixed
        // tags; on recreation they are looked up again by those same tags, so they are not added a
        // second time.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            noticeListFragment = (NoticeListFragment) getChildFragmentManager().findFragmentByTag("noticeListFragment");
            newMessageFragment = (NewMessageFragment) getChildFragmentManager().findFragmentByTag("newMessageFragment");
        } else {
            newMessageFragment = new NewMessageFragment();
            noticeListFragment = new NoticeListFragment();
            ft.add(XxUtils.addRInfo("id", "xinxin_fl_notice"), newMessageFragment, "newMessageFragment");
            ft.add(XxUtils.addRInfo("id", "xinxin_fl_notice"), noticeListFragment, "noticeListFragment");
        }

        // Committed in both branches; on recreation the transaction is empty.
        ft.commit();

        // Requests notices as soon as the fragments are set up; NoticeListFragment requests them
        // again once its adapter exists.
        initData();
    }


    /**
     * First tab, hosting the web view for the newest notice; its view is inflated once, kept in
     * mConvertView and returned again on later view creations.
     */
    public static class NewMessageFragment extends Fragment {
        public View mConvertView;

        public NewMessageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mConvertView == null) {
                mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_notice_newmessage"), null);
            }

            // A cached view can still be attached to the previous container, and adding a view
            // that already has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }

            initView(mConvertView);

            return mConvertView;
        }

        @SuppressLint("SetJavaScriptEnabled")
        private void initView(View mConvertView) {
            // Stores the web view on the parent dialog so initData's callback can load a URL into
            // it; the cast requires this fragment to be a child of a NoticeDialog.
            WebView xinxin_wv_notice = ((NoticeDialog) getParentFragment()).xinxin_wv_notice = (WebView) mConvertView.findViewById(XxUtils.addRInfo("id", "xinxin_wv_notice"));


            xinxin_wv_notice.getSettings().setJavaScriptEnabled(true);// 启用js功能
            xinxin_wv_notice.getSettings().setSupportZoom(true);//支持缩放
            xinxin_wv_notice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
            // Cached pages are used whenever present, even if expired, and the network only
            // otherwise.
            xinxin_wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            xinxin_wv_notice.getSettings().setBuiltInZoomControls(false);
            xinxin_wv_notice.getSettings().setUseWideViewPort(true);//图片自适应
            xinxin_wv_notice.setInitialScale(70);//100代表不缩放
        }
    }

    /**
     * Second tab, listing notices with unread ones colored differently, opening a tapped notice
     * and reporting it read; it reuses one inflated view the same way as the first tab.
     */
    public static class NoticeListFragment extends Fragment {
        public View mConvertView;
        public ListView listView;

        public NoticeListFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mConvertView == null) {
                mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_notice_list"), null);
            }

            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }

            initView();

            return mConvertView;
        }

        /**
         * The getRead() values that choose row colors; any other value leaves the colors as
         * convert found them.
         */
        public final int READ = 1;
        public final int NOREAD = 0;

        private void initView() {
            final NoticeDialog dialog = (NoticeDialog) getParentFragment();
            final Context mContext = dialog.mContext;
            listView = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "listView"));

            if (listView != null) {
                // The cache color hint matches the white background so scrolling does not draw a
                // differently colored fill.
                listView.setBackgroundColor(0xffffffff);
                listView.setCacheColorHint(0xffffffff);
                listView.setVerticalFadingEdgeEnabled(false);
                listView.setHorizontalFadingEdgeEnabled(false);
            }

            // The adapter is also stored on the dialog, so initData can fill it and onResume can
            // refresh it.
            final CommonAdapter<NoticeBean.DataBean> commonAdapter = dialog.commonAdapter = new CommonAdapter<NoticeBean.DataBean>(mContext, XxUtils.addRInfo("layout", "xinxin_item_notice")) {

                @Override
                public void convert(ViewHolder holder, NoticeBean.DataBean dataBean, int position, View convertView) {
                    holder.setText(XxUtils.addRInfo("id", "xinxin_tv_time"), dataBean.getTdate());
                    holder.setText(XxUtils.addRInfo("id", "xinxin_tv_title"), dataBean.getTitle());
                    // Unread notices (0) get one text color for time and title, read notices (1) a
                    // gray one.
                    if (dataBean.getRead() == NOREAD) {
                        holder.setTextColor(XxUtils.addRInfo("id", "xinxin_tv_time"), 0xffff9a17);
                        holder.setTextColor(XxUtils.addRInfo("id", "xinxin_tv_title"), 0xffff9a17);
                    } else if (dataBean.getRead() == READ) {
                        holder.setTextColor(XxUtils.addRInfo("id", "xinxin_tv_time"), 0xff616161);
                        holder.setTextColor(XxUtils.addRInfo("id", "xinxin_tv_title"), 0xff616161);
                    }

                }

            };
            listView.setAdapter(commonAdapter);

            // Fills the new adapter by requesting the notice list.
            dialog.initData();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NoticeBean.DataBean dataBean = (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                    // Opens the notice URL in the web activity, then separately reports the notice
                    // read with the session's user name and session id; the activity does not wait
                    // for the report.
                    mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", dataBean.getURL()));
                    XxHttpUtils.getInstance().postDATAS_URL().addDo("notice_read")
                            .addParams("uname", XxBaseInfo.gSessionObj.getUname())
                            .addParams("notice_id", dataBean.getNotice_id())
                            .addParams("phpsessid", XxBaseInfo.gSessionObj.getSessionid())
                            .build().execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        public void onError(int code, String msg) {


                        }

                        @Override
                        public void onNext(BaseData baseData) {
                            // On a successful report, posts a red point event with "0" and
                            // requests the list again so the row's read state is reloaded.
                            EventBus.getDefault().post(new RedPointShowEvent("0"));
                            dialog.initData();
                            if (commonAdapter != null) {
                                commonAdapter.notifyDataSetChanged();
                            }

                        }
                    });

                }
            });
        }

    }

    public CommonAdapter<NoticeBean.DataBean> commonAdapter;

    private void initData() {
        XxHttpUtils.getInstance().postDATAS_URL().addDo("get_gg")
                .addParams("type", "1")
                .addParams("uname", XxBaseInfo.gSessionObj.getUname())
                .build().execute(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            public void onError(int code, String msg) {
                // Request errors are shown as a short toast with the server's message.
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(NoticeBean noticeBean) {

                // An empty list leaves the web view as it was but is still handed to the adapter.
                if (noticeBean.getData().size() > 0) {
                    xinxin_wv_notice.loadUrl(noticeBean.getData().get(0).getURL());
                }
                commonAdapter.setDatas(noticeBean.getData());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after the list tab has built its view, hence the null check.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        }
    }
}

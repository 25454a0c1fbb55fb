/*
 * Drop-down list for SelectPayRecordDialog that holds month labels and year labels and shows one
 * set, chosen by dateType. Tapping a row posts only its position as an EventInt and closes the
 * pop. The receiver maps the position back to a value using the same ordering that getList builds.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.EventInt;
import com.zennolio.mobile.eventbus.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectPayRecordPop extends BasePopupWindow {

    public ListView xinxin_ls_select_payrecord_data;
    public List<String> yearList;
    public List<String> moonList;

    public String dateType;
    public CommonAdapter<String> commonAdapter;
    public int width;
    public int height;

    /**
     * initView applies the stored width and height; both label lists are built here from the
     * current year.
     */
    public SelectPayRecordPop(Activity activity, int width, int height){
        super(activity);
        this.width = width;
        this.height = height;
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        getList(nowYear);
    }

    /**
     * Months are "01月" to "12月". Years run from the current year down to 2015 inclusive, so
     * position p stands for the current year minus p. A current year before 2015 leaves the year
     * list empty.
     */
    private void getList(int year) {
        yearList = new ArrayList<>();
        moonList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            moonList.add(i >= 10 ? i + "月" : "0" + i + "月");
        }
        for (int i = 0; i <= year - 2015; i++) {
            yearList.add((year - i) + "年");
        }
    }



    @Override
    public String getLayoutId() {
        return "xinxin_pop_select_payrecord_date";
    }

    @Override
    public void initView(View view) {
        xinxin_ls_select_payrecord_data = (ListView) view.findViewById(XxUtils.addRInfo("id", "xinxin_ls_select_payrecord_data"));
        if (xinxin_ls_select_payrecord_data != null) {
            xinxin_ls_select_payrecord_data.setBackgroundColor(Color.WHITE);
            xinxin_ls_select_payrecord_data.setCacheColorHint(Color.WHITE);
            xinxin_ls_select_payrecord_data.setVerticalFadingEdgeEnabled(false);
            xinxin_ls_select_payrecord_data.setHorizontalFadingEdgeEnabled(false);
        }
        commonAdapter = new CommonAdapter<String>(activity, XxUtils.addRInfo("layout", "xinxin_item_select_payrecord_date")) {


            @Override
            public void convert(ViewHolder holder, String s, int position, View view) {
                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_select_payrecord_data"), s);
                holder.setTextColorRes(XxUtils.addRInfo("id", "xinxin_tv_select_payrecord_data"),XxUtils.addRInfo("color", "xinxin_dec_text_black_color"));
            }
        };
        xinxin_ls_select_payrecord_data.setAdapter(commonAdapter);
        xinxin_ls_select_payrecord_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes whichever list is shown; the pop closes right after
                // posting.
                EventBus.getDefault().post(new EventInt(position));
                dismiss();
            }
        });
        // dateType must already be set here; any value other than YEAR shows the month list.
        commonAdapter.setDatas(dateType.equals(SelectPayRecordDialog.YEAR)?yearList:moonList);
        setWidth(width);
        setHeight(height);
        // 创建背景图片
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        this.setFocusable(true);
        this.setBackgroundDrawable(cd);

    }

    /**
     * The type is stored before initData is called, because initView reads it to pick the list.
     */
    public void setDateType(String dateType) {
        this.dateType = dateType;
        initData();
    }


}

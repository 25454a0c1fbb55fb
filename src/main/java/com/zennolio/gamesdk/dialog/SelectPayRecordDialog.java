/*
 * Lets the user pick a year and month, starting at the current ones, and posts the choice over the
 * EventBus. Tapping the year or month row records which one is being edited in dateType and opens
 * a SelectPayRecordPop list under that row. The pop posts the tapped position as an EventInt, and
 * onEvent turns it into a year or a month, updating both the label and yearAndMoon. The confirm
 * button posts yearAndMoon and closes. The dialog registers with the bus in initView and
 * unregisters in onDismiss.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.EventDoubleInt;
import com.zennolio.mobile.eventbus.EventInt;
import com.zennolio.mobile.eventbus.event.EventBus;

import java.util.Calendar;

public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Selection posted on confirm; the month is stored 1-based (1 to 12), unlike Calendar.MONTH.
     */
    public EventDoubleInt yearAndMoon;
    public SelectPayRecordPop mPayRecordPop;
    public ImageView xinxin_iv_close_dia;
    public RelativeLayout xinxin_rl_select_year;
    public RelativeLayout xinxin_rl_select_moon;
    public TextView xinxin_tv_select_year;
    public TextView xinxin_tv_select_moon;
    public Button xinxin_btn_getselect_payrecord_date;
    /**
     * Static because SelectPayRecordPop compares its own dateType against it to choose the year
     * list.
     */
    public static final String YEAR = "year";
    public final String MOON = "moon";
    /**
     * Records which row opened the pop last; onEvent reads it to decide whether an incoming
     * position is a year or a month.
     */
    public String dateType = null;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_select_payrecord_date";
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        xinxin_rl_select_year = (RelativeLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_rl_select_year"));
        xinxin_rl_select_moon = (RelativeLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_rl_select_moon"));
        xinxin_tv_select_year = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_select_year"));
        xinxin_tv_select_year.setTextColor(getResources().getColor(XxUtils.addRInfo("color", "xinxin_dec_text_black_color")));
        xinxin_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");
        xinxin_tv_select_moon = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_select_moon"));
        xinxin_tv_select_moon.setTextColor(getResources().getColor(XxUtils.addRInfo("color", "xinxin_dec_text_black_color")));
        // Calendar.MONTH is 0-based, so 1 is added; values 9 to 11 already give two digits and the
        // rest get a leading zero, e.g. 2 gives "03月" and 10 gives "11月".
        xinxin_tv_select_moon.setText(Calendar.getInstance().get(Calendar.MONTH) >= 9 ? (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" : "0" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        LogUtil.i("月 ："+Calendar.getInstance().get(Calendar.MONTH) + 1);
        xinxin_btn_getselect_payrecord_date = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_getselect_payrecord_date"));
        xinxin_btn_getselect_payrecord_date.setOnClickListener(this);
        xinxin_rl_select_year.setOnClickListener(this);
        xinxin_rl_select_moon.setOnClickListener(this);
        // The row's width is only known after layout, so the pop is built here with that width as
        // both its width and height; the listener removes itself so the pop is created once.
        xinxin_rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPayRecordPop = new SelectPayRecordPop(getActivity(), xinxin_rl_select_year.getWidth(),
                        xinxin_rl_select_year.getWidth());
                xinxin_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // A caller may assign yearAndMoon before showing; otherwise it starts at the current year
        // and 1-based month, matching the labels.
        if (yearAndMoon == null){
            yearAndMoon = new EventDoubleInt();
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR));
            yearAndMoon.setMoon(Calendar.getInstance().get(Calendar.MONTH)+1);
        }
    }

    @Override
    public void onClick(View v) {
        // The year and month rows only set dateType and fall through to show the pop under the
        // tapped row; the confirm button returns early instead.
        if (v == xinxin_rl_select_year) {
            dateType = YEAR;
        } else if (v == xinxin_rl_select_moon) {
            dateType = MOON;
        } else if (xinxin_btn_getselect_payrecord_date == v) {
            EventBus.getDefault().post(yearAndMoon);
            dismiss();
            return;
        }
        mPayRecordPop.setDateType(dateType);
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR) ? xinxin_rl_select_year : xinxin_rl_select_moon);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Positions index the pop's lists: years run from the current year downward, so position 2
     * means the current year minus 2; months start at January, so position 0 becomes 1 and is
     * shown as "01月".
     */
    public void onEvent(EventInt eventInt) {
        if (dateType.equals(YEAR)){
            xinxin_tv_select_year.setText((Calendar.getInstance().get(Calendar.YEAR) - eventInt.getPosition()) + "年");
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR) - eventInt.getPosition());
        } else if (dateType.equals(MOON)) {
            xinxin_tv_select_moon.setText(eventInt.getPosition()>=9?(eventInt.getPosition()+1+"")+"月":"0"+(eventInt.getPosition()+1)+"月");
            yearAndMoon.setMoon(eventInt.getPosition()+1);
        }
    }

    @Override

    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //横屏与竖屏使用不同的宽高比例
        if (getDialog() != null && getDialog().getWindow() != null) {

            // Landscape takes 45% of the width and 80% of the height, portrait the reverse; a 2000
            // by 1000 landscape screen gives 900 by 800.
            if(dm.widthPixels > dm.heightPixels){
                getDialog().getWindow().setLayout((int) (dm.widthPixels*0.45), (int) (dm.heightPixels*0.8));
            }else{
                getDialog().getWindow().setLayout((int) (dm.widthPixels*0.8), (int) (dm.heightPixels*0.45));
            }
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}

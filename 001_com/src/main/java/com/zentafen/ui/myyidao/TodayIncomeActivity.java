/*
 * Shows the driver's completed-order count and income for today, then fetches past daily income
 * and draws it as a column chart. launch first syncs server time and then calls start, which packs
 * both figures into an Options extra under "bko". initExtras reads that extra, fills the two text
 * views and calls DriverIncomeApi with incomeCallback. On success, a today entry is put in front
 * of the fetched list; on error, a retry link appears and 30 placeholder days are charted.
 * showChart turns the list into ColumnItems, oldest first.
 */
package com.zentafen.ui.myyidao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.BaseActivity;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverIncomeApi;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.model.DriverOrderIncome;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.order.todayorder.TodayOrderActivity;
import com.zentafen.ui.view.customchart.ChartCallback;
import com.zentafen.ui.view.customchart.ChartItem;
import com.zentafen.ui.view.customchart.ChartProperties;
import com.zentafen.ui.view.customchart.ColumnChartContainer;
import com.zentafen.ui.view.customchart.ColumnItem;
import com.zentafen.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TodayIncomeActivity extends NewBaseActivity {

    @BindView(R.id.text_today_complete_order)
    TextView textTodayCompleteOrder;
    @BindView(R.id.text_today_income)
    TextView textTodayIncome;
    @BindView(R.id.ll_today_complete_order)
    LinearLayout llTodayCompleteOrder;
    @BindView(R.id.text_try_again)
    TextView textTryAgain;

    /**
     * Holds today's order count and income from the launch extra; it stays null if the extra is
     * missing or of another type.
     */
    private Options options;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;

    @Override
    public void initParams() {
        // Views must be bound after setContentView, or the @BindView fields stay null.
        setContentView(R.layout.activity_today_income);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        backText.setText("");
        // The back arrow and the system back key both open NewMainActivity instead of just
        // finishing this screen.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMainActivity.start(TodayIncomeActivity.this, null);
            }
        });

        titleText.setText(R.string.title_today_income);
    }

    @Override
    public void onBackPressed() {
        NewMainActivity.start(this, null);
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        Intent intent = getIntent();

        if (intent == null) {
            return;
        }
        // The extra is read back with getSerializableExtra, so Options must stay serializable
        // through BaseOptions.
        Serializable ivo = intent.getSerializableExtra("bko");

        if (ivo != null && ivo instanceof Options) {
            options = (Options) ivo;

            textTodayCompleteOrder.setText(String.valueOf(options.getTodayOrder()));
            // The income is shown with two decimals; the success callback later reads this text
            // back as today's chart value.
            textTodayIncome.setText(String.format("%.2f", options.getTodayIncome()));

            llLoading.setVisibility(View.VISIBLE);
            // The loading view stays visible until incomeCallback hides it on success or error.
            DriverIncomeApi.getInstance().fetchIncome(incomeCallback);
        }
    }

    @OnClick(R.id.ll_today_complete_order)
    public void onClick(View view) {
        if (view.getId() == R.id.ll_today_complete_order) {
            TodayOrderActivity.launch(TodayIncomeActivity.this, options.getTodayOrder(), options.getTodayIncome());
        }
    }

    /**
     * Shows a toast instead of opening the screen when the server time can't be synced, since the
     * chart dates come from DateUtil2.getServerTime().
     */
    public static void launch(final Activity activity, final int todayOrder, final float todayIncome) {
        DateUtil2.syncServerTime(new Callback2() {
            @Override
            public void onSuccess(Object o, String msg) {
                TodayIncomeActivity.start(activity, todayOrder, todayIncome);
            }

            @Override
            public void onError(String message) {
                ToastUtils.showLong(activity, "网络异常，请检查网络后再使用此工具");
            }
        });
    }

    public static void start(Context ctx, int today_order, float today_income) {
        try {
            Options options = new Options();
            options.setTodayOrder(today_order);
            options.setTodayIncome(today_income);
            Intent todayIncomeIntent = new Intent(ctx, TodayIncomeActivity.class);
            todayIncomeIntent.putExtra("bko", options);
            ctx.startActivity(todayIncomeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so the retry link in onError can pass this same callback to fetchIncome
     * again.
     */
    Callback2 incomeCallback = new Callback2() {
        @Override
        public void onSuccess(Object o, String msg) {
            llLoading.setVisibility(View.GONE);
            List<DriverOrderIncome> list = (List<DriverOrderIncome>) o;

            // The fetched list holds no entry for today, so one is built from the on-screen income
            // and put at index 0, where showChart expects today.
            DriverOrderIncome todaysIncome = new DriverOrderIncome();
            todaysIncome.setDate(DateUtil2.formatDate(DateUtil2.getServerTime()));
            todaysIncome.setIncome(textTodayIncome.getText().toString());
            // Today's time is in milliseconds, while fetched entries appear to be in seconds;
            // showChart handles index 0 on its own.
            todaysIncome.setTime(System.currentTimeMillis());
            list.add(0, todaysIncome);

            showChart(list);
        }

        @Override
        public void onError(String message) {
            llLoading.setVisibility(View.GONE);
            textTryAgain.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    ZentafenApplication.getInstance().getResources().getString(
                            R.string.today_income_try_again_tip));
            // The underline, click and colour spans all cover characters 10 to 13 of the tip text,
            // so the tip string needs at least 14 characters.
            builder.setSpan(new UnderlineSpan(), 10, 14,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(
                    new ListenerClickableSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no network, the retry only shows a toast and the link stays
                            // visible.
                            if (!NetworkUtils.isNetworkAvailable(ZentafenApplication.getInstance())) {
                                ToastUtils.showLong(ZentafenApplication.getInstance(), "网络异常，请检查网络后再使用此工具");
                                return;
                            }
                            textTryAgain.setVisibility(View.GONE);
                            llLoading.setVisibility(View.VISIBLE);
                            DriverIncomeApi.getInstance().fetchIncome(incomeCallback);
                        }
                    }), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color
                    .parseColor("#117fe9")), 10, 14,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textTryAgain.setText(builder);
            // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
            textTryAgain.setMovementMethod(LinkMovementMethod.getInstance());

            // 出错
            List<DriverOrderIncome> list = new ArrayList<DriverOrderIncome>();
            // Builds 30 days back from server time, each with income -1.00, so the chart still
            // shows a full set of columns.
            for (int i = 0; i < 30; i++) {
                DriverOrderIncome doi = new DriverOrderIncome();
                doi.setDate(DateUtil2.formatDateDaysAgo(DateUtil2.getServerTime(), i));
                doi.setIncome("-1.00");
                //自己制造时间数据
                if (i == 0) {
                    // Index 0 uses milliseconds and the rest use seconds, which matches the rule
                    // in showChart that only index 0 is read as milliseconds.
                    doi.setTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000 * i);
                } else {
                    doi.setTime(System.currentTimeMillis() / 1000 - (24 * 60 * 60 * i));
                }
                list.add(doi);
            }
            showChart(list);
        }
    };

    private void showChart(List<DriverOrderIncome> list) {
        if (list == null) {
            return;
        }

        // Index 0 is always today, so its date decides the month length.
        String date = list.get(0).getDate();
        // Every entry except today counts as a real item; for the 30 placeholder days this gives
        // 29.
        int itemsReal = list.size() - 1;
        int items = DateUtil2.getDaysInMonth(date);

        if (itemsReal >= 0 && items > 0) {
            ColumnChartContainer chart = (ColumnChartContainer) findViewById(R.id.custom_chart_container);
            ChartProperties properties = (ChartProperties) chart.getProperties();
            properties.setRealItemCount(itemsReal);

            chart.isOutOfBounds();

            List<ChartItem> entries = new ArrayList<ChartItem>();
            // 值为1000以上的以整数表示
            // 值为1000以下的以两位小数显示
            double maxValItem = 0;
            // maxValItem starts at 0, so a list of only -1.00 values leaves the chart maximum at
            // 0.
            for (int i = 0; i < list.size(); i++) {
                double valueItem = Double.valueOf(list.get(i).getIncome());
                if (valueItem > maxValItem) {
                    maxValItem = valueItem;
                }
            }
            // The list runs newest first, so walking it backwards adds the oldest day to the chart
            // first.
            for (int i = list.size() - 1; i >= 0; i--) {
                String value = list.get(i).getIncome();
                double valueItem = Double.valueOf(value);
                ColumnItem item;
                // Values of 1000 or more show as a rounded whole number (1234.56 becomes "1235");
                // smaller values keep two decimals (87.5 becomes "87.50").
                if (valueItem >= 1000) {
                    item = new ColumnItem(Float.valueOf(value),
                            String.valueOf(Math.round(valueItem)), maxValItem);
                } else {
                    item = new ColumnItem(Float.valueOf(value),
                            String.format("%.2f", valueItem), maxValItem);
                }
                // Assumes a date with the day at characters 8 and 9 and the month at 5 and 6.
                String label = list.get(i).getDate().substring(8, 10); // 取最后两位数
                // The first day of a month is labelled with the month instead, with any leading
                // zero removed, so month "05" becomes "5月".
                if (label.equals("01")) {
                    label = list.get(i).getDate().substring(5, 7) + "月";// 取中间两位数
                    if (label.charAt(0) == '0') {
                        label = list.get(i).getDate().substring(6, 7) + "月";
                    }
                }
                // Drops the leading zero from other days, so "07" becomes "7"; month labels never
                // reach here with a leading zero.
                if (label.charAt(0) == '0') {
                    label = list.get(i).getDate().substring(9, 10);
                }
                item.setLabel(label);
                // Stored times are in seconds, so they are multiplied by 1000 before the weekday
                // lookup.
                item.setWeekday(DateUtil2.getWeekdayOfMillis(list.get(i).getTime() * 1000L));
                if (i == 0) {
                    // 今天的数据时间以毫秒保存
                    item.setToday(true);
                    // Today's time is already in milliseconds, so this overrides the weekday set
                    // just above.
                    item.setWeekday(DateUtil2.getWeekdayOfMillis(list.get(i).getTime()));
                }
                entries.add(item);
            }
            chart.setData(entries);
            ChartProperties properties2 = (ChartProperties) chart
                    .getProperties();
            // The maximum is set again after setData, using the same value the items were built
            // with.
            properties2.setMaxValue(maxValItem);
            chart.setChartCallback(new ChartCallback() {
            });
        } else {
            // Also reached when getDaysInMonth gives 0 or less for today's date.
            showLoadError(R.string.load_error_view_des);
        }
    }

    /**
     * Wraps a plain OnClickListener so it can run from a tapped span inside the retry text.
     */
    class ListenerClickableSpan extends ClickableSpan implements
            View.OnClickListener {

        private final View.OnClickListener listener;

        public ListenerClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }

    /**
     * Carries today's order count and income from start to initExtras in the launch intent.
     */
    public static class Options extends BaseActivity.BaseOptions {
        private int todayOrder;
        private float todayIncome;

        public int getTodayOrder() {
            return todayOrder;
        }

        public void setTodayOrder(int todayOrder) {
            this.todayOrder = todayOrder;
        }

        public float getTodayIncome() {
            return todayIncome;
        }

        public void setTodayIncome(float todayIncome) {
            this.todayIncome = todayIncome;
        }
    }
}

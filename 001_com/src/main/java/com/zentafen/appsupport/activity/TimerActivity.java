/*
 * Shows timing records as two linked column charts. initData loads a list of TimerRecord, from the
 * path in the "fileName" extra or, when that is absent or empty, TimerStore's current record. The
 * bottom chart then gets one column per record, labelled class.method, with its totalTime.
 * Selecting a column stores its index in iPosition and fills the top chart with that record's
 * TimerStep entries. Both charts switch off automatic viewport calculation and size the viewport
 * from the largest totalTime and the column count.
 */
package com.zentafen.appsupport.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.zentafen.R;
import com.zentafen.appsupport.bean.TimerRecord;
import com.zentafen.appsupport.bean.TimerStep;
import com.zentafen.appsupport.timer.TimerStore;
import com.zentafen.appsupport.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class TimerActivity extends BaseFileListActivity {

    private ColumnChartView chartTop, chartBottom;

    /**
     * An empty path means the current in-memory record is shown instead of a file.
     */
    private String sFilePath = "";
    private List<TimerRecord> mRecordList = null;
    private List<TimerStep> mStepList = null;
    /**
     * -1 means no record is selected, so the top chart stays empty.
     */
    private int iPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first because upView draws into the charts it binds.
        initView();
        initData();
    }

    private void initData() {
        if (getIntent().hasExtra("fileName")) {
            // The extra holds an absolute file path, despite its key name.
            sFilePath = getIntent().getStringExtra("fileName");
        }
        if (TextUtils.isEmpty(sFilePath)) {
            mRecordList = TimerStore.loadCurrentRecord();
        } else {
            mRecordList = TimerStore.load(sFilePath);
        }
        upView();
    }

    private void upView() {
        // A null or empty list leaves both charts blank.
        if (mRecordList == null || mRecordList.size() <= 0) {
            return;
        }
        setColumnDataBottom();
    }

    /**
     * Builds one column per record and tracks the largest totalTime for the viewport; totals 120,
     * 450 and 80 give lMax = 450.
     */
    private void setColumnDataBottom() {
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;

        TimerRecord mRecord;
        long lMax = 0;
        int n = mRecordList.size();

        for (int i = 0; i < n; ++i) {
            mRecord = mRecordList.get(i);
            values = new ArrayList<SubcolumnValue>();
            if (mRecord.totalTime > lMax) lMax = mRecord.totalTime;
            values.add(new SubcolumnValue(mRecord.totalTime, ChartUtils.pickColor()));
            // Axis value i matches column i, so the columnIndex passed to ValueTouchListener
            // indexes mRecordList directly.
            axisValues.add(new AxisValue(i).setLabel(mRecord.clazz + "." + mRecord.getMethodName()));
            // A value label appears only on the selected column.
            columns.add(new Column(values).setHasLabelsOnlyForSelected(true).setHasLabels(true));
        }

        ColumnChartData columnData = new ColumnChartData(columns);

        columnData.setAxisXBottom(new Axis(axisValues).setHasLines(false).setName("界面")
                .setTextColor(ChartUtils.COLOR_GREEN));
        columnData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(2).setName("总耗时(毫秒)")
                .setTextColor(ChartUtils.COLOR_RED));


        chartBottom.setColumnChartData(columnData);

        // Set value touch listener that will trigger changes for chartTop.
        chartBottom.setOnValueTouchListener(new ValueTouchListener());

        // Set selection mode to keep selected column highlighted.
        chartBottom.setValueSelectionEnabled(true);
        //横向缩放
        chartBottom.setZoomType(ZoomType.HORIZONTAL);
        //关闭自动计算视口，按最大耗时手动设置
        chartBottom.setViewportCalculationEnabled(false);

        // Viewport(left, top, right, bottom): left is kept, top = lMax, right = record count,
        // bottom = 0; for the three totals above, 450 by 3.
        Viewport v = new Viewport(chartBottom.getCurrentViewport().left, lMax,
                mRecordList.size(), 0);

        // Setting both the maximum and the current viewport stops zooming out past the data.
        chartBottom.setMaximumViewport(v);
        chartBottom.setCurrentViewport(v);
    }

    /**
     * Returns without change when nothing is selected or the record has no steps, so the top chart
     * keeps its previous contents.
     */
    public void setColumnDataTop() {
        if (iPosition == -1) return;

        // mStepList is replaced with the selected record's steps each time.
        mStepList = mRecordList.get(iPosition).methods;
        if (mStepList == null || mStepList.size() <= 0) {
            return;
        }
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;

        TimerStep mStep;
        long lMax = 0;
        int n = mStepList.size();

        for (int i = 0; i < n; ++i) {
            mStep = mStepList.get(i);
            values = new ArrayList<SubcolumnValue>();
            if (mStep.totalTime > lMax) lMax = mStep.totalTime;
            values.add(new SubcolumnValue(mStep.totalTime, ChartUtils.pickColor()));
            axisValues.add(new AxisValue(i).setLabel(mStep.methodName));
            columns.add(new Column(values).setHasLabelsOnlyForSelected(true).setHasLabels(true));
        }

        ColumnChartData columnData = new ColumnChartData(columns);

        // The X axis is titled with the record's class and its record time in hour-minute-second
        // form.
        columnData.setAxisXBottom(new Axis(axisValues).setHasLines(true)
                .setName(mRecordList.get(iPosition).getClazz() + " - "
                        + DateUtil.formatDateToHMS(mRecordList.get(iPosition).getRecordTime()))
                .setTextColor(ChartUtils.COLOR_BLUE));
        columnData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(2).setName("方法耗时(毫秒)")
                .setTextColor(ChartUtils.COLOR_VIOLET));

        chartTop.setColumnChartData(columnData);

        chartTop.setZoomType(ZoomType.HORIZONTAL);
        //关闭自动计算视口，按最大耗时手动设置
        chartTop.setViewportCalculationEnabled(false);

        // Same viewport rule as the bottom chart, with the step count as the right edge.
        Viewport v = new Viewport(chartTop.getCurrentViewport().left, lMax,
                mStepList.size(), 0);

        chartTop.setMaximumViewport(v);
        chartTop.setCurrentViewport(v);
    }

    /**
     * Reselecting the current column returns early without rebuilding; deselecting leaves the top
     * chart as it is.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            if (iPosition == columnIndex) {
                return;
            }
            iPosition = columnIndex;
            setColumnDataTop();
        }

        @Override
        public void onValueDeselected() {

        }

    }

    private void initView() {
        // The layout is set here, not in onCreate, so the charts can only be found after this
        // call.
        setContentView(R.layout.appsupport_ac_timer);
        chartTop = (ColumnChartView) findViewById(R.id.chart_top);
        chartBottom = (ColumnChartView) findViewById(R.id.chart_bottom);
    }
}

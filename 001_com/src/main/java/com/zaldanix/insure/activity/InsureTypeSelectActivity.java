/*
 * Lists the options of one item received in the type_item extra and returns the tapped option to
 * the caller. A tap sets result code 0x11 with an intent carrying the original item and the
 * option's value and text, then finishes. Tapping the back area finishes without setting a result.
 */
package com.zaldanix.insure.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldanix.insure.adapter.InsureOptionSelectAdapter;
import com.zaldanix.insure.bean.InsureSubjoinItemBean;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;

import java.util.ArrayList;
import java.util.List;

public class InsureTypeSelectActivity extends NewBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "InsureTypeSelectActivity";
    private ListView listView = null;
    private InsureOptionSelectAdapter adapter = null;
    private List<InsureSubjoinItemBean.OptionsEntity> options = new ArrayList<>();
    /**
     * The item received from the caller; it is sent back so the caller can tell which item the
     * choice belongs to.
     */
    InsureSubjoinItemBean selectedItem;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_type_select);
    }


    @Override
    public void initView() {
        titleText.setText(" ");
        backText.setText("  ");
        backLayout.setOnClickListener(this);
    }


    @Override
    public void initData() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        initData2();
    }

    private void initData2() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // With no type_item extra, options stays empty and no adapter is set.
        selectedItem = (InsureSubjoinItemBean) intent.getSerializableExtra("type_item");
        if (selectedItem != null) {
            titleText.setText("" + selectedItem.getFieldLabel());   //设置标题为当前选项
            options.clear();
            options.addAll(selectedItem.getOptions());
        }
        // The adapter is set only when there is at least one option; otherwise the list stays
        // empty.
        if ((options != null) && (options.size() > 0)) {
            adapter = new InsureOptionSelectAdapter<>(this,options);
            listView.setAdapter(adapter);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The clicked row is read from the adapter by position, so it matches the options order.
        InsureSubjoinItemBean.OptionsEntity item = (InsureSubjoinItemBean.OptionsEntity) adapterView.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("type_item",selectedItem);    //标识是那个选项
        intent.putExtra("value", item.getValue());
        intent.putExtra("text", item.getText());
        // The caller tells this reply apart by the 0x11 result code.
        setResult(0X11,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is cleared and dropped once the activity is destroyed.
        if(options!=null){
            options.clear();
            options=null;
        }
    }

}

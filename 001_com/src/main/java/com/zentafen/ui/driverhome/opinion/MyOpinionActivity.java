/*
 * Shows the first-level list of feedback categories and opens the feedback form for the row that
 * is tapped. initData sets up the RecyclerView and adapter, fixes level at 1 and parent at 0, and
 * then loadOpinions sends those two values in a GET request. On a successful response the result
 * string is parsed into OpinionEntry objects, which both the adapter and the opinionEntries field
 * hold. A tap looks up the entry in that field by its position, passes it to PictureActivity with
 * flag 0, and closes this screen.
 */
package com.zentafen.ui.driverhome.opinion;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.oauth.NR;
import com.zentafen.ui.driverhome.adapter.OpinionAdapter;
import com.zentafen.ui.driverhome.entry.OpinionEntry;
import com.zentafen.ui.driverhome.picture.PictureActivity;

import java.util.List;

import org.json.JSONObject;

public class MyOpinionActivity extends NewBaseActivity {

    RecyclerView recyclerView;

    private OpinionAdapter adapter;
    /**
     * This stays null until the first successful load, and onItemUnchecked checks for that, so
     * taps that come before the list arrives do nothing.
     */
    private List<OpinionEntry> opinionEntries;

    private int level;
    private int parentId;

    @Override
    public void initParams() {
        setContentView(R.layout.dh_my_opinion_activity);
    }

    @Override
    public void initView() {
        titleText.setText("我有意见");
    }

    @Override
    public void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OpinionAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new OpinionAdapter.OnOpinionClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
                onItemUnchecked(position);
            }
        });
        level=1;
        parentId=0;

        loadOpinions();
    }

    private void loadOpinions() {
        // Both callbacks dismiss this dialog, whether the request succeeds, fails or cannot be
        // parsed.
        LoadingDialogHelper.showLoadingWithText(this,"");
        new NR<JSONObject>(new TypeReference<JSONObject>() {}) {

            @Override
            public void onResultWithBody(JSONObject result, String body) {
                LoadingDialogHelper.dismissLoading();
                try {
                    int code = result.optInt("code",0);
                    // There are two status levels: the outer code must be 200 and msg.ret_code
                    // must also be 200. An outer failure or any exception, such as a missing msg
                    // object, shows the network toast. A non-200 ret_code shows nothing.
                    if (code == 200) {
                        JSONObject msg = result.optJSONObject("msg");
                        int ret_code = msg.optInt("ret_code");
                        String ret_msg = msg.optString("ret_msg");
                        if (ret_code == 200) {
                            String rs = msg.optString("result");
                            Gson gson = new Gson();
                            opinionEntries =gson.fromJson(rs,new TypeToken<List<OpinionEntry>>(){}.getType());
                            adapter.setOpinions(opinionEntries);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast("网络不给力");
                    }
                } catch (Exception e) {
                    showToast("网络不给力");
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                LoadingDialogHelper.dismissLoading();
                showToast("网络不给力");
            }

        }.setUrl(DriverConstants.getFeedbackTypeListUrl)
                .setMethod(NR.Method.GET)
                .addParam("level",level)
                .addParam("parent_id",parentId)
                .start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onItemUnchecked(int position) {
        if (opinionEntries !=null&&opinionEntries.size()>0) {
            OpinionEntry entry = opinionEntries.get(position);
            Intent intent = new Intent(this,PictureActivity.class);
            // OpinionEntry is Serializable, so it travels as a Serializable extra. Flag 0 tells
            // PictureActivity to read it and show the category.
            intent.putExtra("opinionEntry",entry);
            intent.putExtra("flag",0);
            startActivity(intent);
            finish();
        }
    }

}

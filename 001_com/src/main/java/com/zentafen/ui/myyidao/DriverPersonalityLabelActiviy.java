/*
 * Screen where a driver picks up to three personality labels from server pages of ten, shown on a
 * five-by-two grid of buttons, and then saves them. initData wires the buttons, shows the labels
 * passed in the intent extra "lable", and requests the first page. The 换一批 button requests the
 * next page and wraps back to page one after the last. Tapping a label adds or removes its text in
 * labelNames, which persists across pages, so each render highlights any shown label already
 * chosen. Saving joins the names with "、" and posts them; on success it updates the global driver
 * info and finishes with RESULT_OK. Leaving with a non-empty selection asks for confirmation
 * first.
 */
package com.zentafen.ui.myyidao;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;
import com.zentafen.ui.view.WebAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个性标签
 */
public class DriverPersonalityLabelActiviy extends NewBaseActivity implements View.OnClickListener {

    private static final String TAG = "DriverPersonalityLabelActiviyt";
    private TextView tvPersonalityLabelSelected;        //已选标签
    private TextView tvLabelDismiss;
    private Button buttonNext;                      //换一批
    private Dialog dialog;
    private TextView tvPersonalityLabelAllowance;        //可选个数
    /**
     * Texts of the chosen labels, in the order tapped; toggleLabel keeps it at three entries at
     * most, and it is not reset when another page is loaded.
     */
    private List<String> labelNames = new ArrayList<String>();
    /**
     * Row-major grid of label buttons; the button at row r, column c shows item r * 2 + c of the
     * current page.
     */
    private Button[][] labelButtons = new Button[5][2];
    /**
     * Total label count reported by the server in the last successful response.
     */
    private int totalCount = 0;
    /**
     * Page number sent with the next request; it is post-incremented while the request is built,
     * so it has already moved on when the response arrives.
     */
    private int nextPage = 1;
    /**
     * Number of pages, rounded up from totalCount over page size ten; it stays 0 until the first
     * successful response.
     */
    private int pageCount = 0;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_driver_personality_label);
    }

    @Override
    public void initView() {
        titleText.setText("个性标签");
        // The right-hand title button acts as the save button and is handled in
        // onRightBtnClickListener.
        nextText.setText("保存");
        nextText.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // Every view must be found before bindListeners runs; the requested page is then drawn
        // into these buttons by renderLabels.
        tvPersonalityLabelAllowance = (TextView) findViewById(R.id.personality_label_allowance);
        tvLabelDismiss = (TextView) findViewById(R.id.tv_label_dismiss);
        tvPersonalityLabelSelected = (TextView) findViewById(R.id.tv_personality_label_selected);
        labelButtons[0][0] = (Button) findViewById(R.id.label_1_1);
        labelButtons[0][1] = (Button) findViewById(R.id.label_1_2);
        labelButtons[1][0] = (Button) findViewById(R.id.label_2_1);
        labelButtons[1][1] = (Button) findViewById(R.id.label_2_2);
        labelButtons[2][0] = (Button) findViewById(R.id.label_3_1);
        labelButtons[2][1] = (Button) findViewById(R.id.label_3_2);
        labelButtons[3][0] = (Button) findViewById(R.id.label_4_1);
        labelButtons[3][1] = (Button) findViewById(R.id.label_4_2);
        labelButtons[4][0] = (Button) findViewById(R.id.label_5_1);
        labelButtons[4][1] = (Button) findViewById(R.id.label_5_2);
        buttonNext = (Button) findViewById(R.id.button_next);
        bindListeners();
        showSelectedLabels();
        // The first request goes out with page one, because nextPage starts at 1 and pageCount at
        // 0 triggers the wrap in requestLabels.
        requestLabels();
    }

    @Override
    public void onRightBtnClickListener(View v) {
        super.onRightBtnClickListener(v);
        // Submits the current selection; with nothing selected, submitLabels only shows a toast
        // and stays on the screen.
        submitLabels(labelNames);
    }

    private void bindListeners() {
        labelButtons[0][0].setOnClickListener(this);
        labelButtons[0][1].setOnClickListener(this);
        labelButtons[1][0].setOnClickListener(this);
        labelButtons[1][1].setOnClickListener(this);
        labelButtons[2][0].setOnClickListener(this);
        labelButtons[2][1].setOnClickListener(this);
        labelButtons[3][0].setOnClickListener(this);
        labelButtons[3][1].setOnClickListener(this);
        labelButtons[4][0].setOnClickListener(this);
        labelButtons[4][1].setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        // The back layout also uses this class as listener, so its click reaches onClick, whose
        // ll_back case shows the exit confirmation.
        backLayout.setOnClickListener(this);
    }

    private void showSelectedLabels() {
        // Default is empty; getStringExtra returns null when the extra is missing, which
        // TextUtils.isEmpty also treats as empty.
        String lables = "";
        if (getIntent() != null) {
            lables = getIntent().getStringExtra("lable");
        }
        if (!TextUtils.isEmpty(lables)) {
            // The font tag, rendered through Html.fromHtml, colours the earlier labels red inside
            // the prompt.
            String labeltiptext = "您已选标签:<font color='#ec4949'>" + lables + "</font>";
            tvPersonalityLabelSelected.setText(Html.fromHtml(labeltiptext));
        } else {
            tvPersonalityLabelSelected.setText("您还未选择个性标签");
        }

    }

    @Override
    public void onClick(View v) {
        // Each label id maps to its grid position for toggleLabel; button_next fetches another
        // page, and the back layout goes through the exit dialog.
        switch (v.getId()) {
            case R.id.ll_back:
                showExitDialog();
                break;
            case R.id.label_1_1:
                toggleLabel(0, 0);
                break;
            case R.id.label_1_2:
                toggleLabel(0, 1);
                break;
            case R.id.label_2_1:
                toggleLabel(1, 0);
                break;
            case R.id.label_2_2:
                toggleLabel(1, 1);
                break;
            case R.id.label_3_1:
                toggleLabel(2, 0);
                break;
            case R.id.label_3_2:
                toggleLabel(2, 1);
                break;
            case R.id.label_4_1:
                toggleLabel(3, 0);
                break;
            case R.id.label_4_2:
                toggleLabel(3, 1);
                break;
            case R.id.label_5_1:
                toggleLabel(4, 0);
                break;
            case R.id.label_5_2:
                toggleLabel(4, 1);
                break;
            case R.id.button_next:
                requestLabels();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same confirmation as the on-screen back control.
        showExitDialog();
    }

    private void showExitDialog() {
        // With nothing selected there is nothing to lose, so the screen closes at once with no
        // dialog.
        if (labelNames.size() == 0) {
            finish();
            return;
        }
        // The dialog is built once and reused on later back presses; both branches end by showing
        // it.
        if (dialog == null) {
            dialog = new WebAlertDialog.Builder(this).setTitle("提示").setMessage((CharSequence) "返回将不会保存已选的标签，是否继续？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // Skips finish when the activity is already finishing.
                            if (!DriverPersonalityLabelActiviy.this.isFinishing()) {
                                finish();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            if ((!DriverPersonalityLabelActiviy.this.isFinishing())
                                    && (dialog != null))
                                dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        } else {
            dialog.show();
        }
    }

    /**
     * 渲染标签
     */
    private void renderLabels(List<String> labelItemList) {
        // A null list means the load failed: the empty-state text is shown, the next-page button
        // hidden, and all ten buttons made invisible.
        if (labelItemList == null) {
            tvLabelDismiss.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.GONE);
            for (Button[] foo : labelButtons) {
                for (Button button : foo) {
                    // INVISIBLE rather than GONE keeps the grid's layout space, so the screen does
                    // not jump when labels come back.
                    button.setVisibility(View.INVISIBLE);
                }
            }
            return;
        }

        tvLabelDismiss.setVisibility(View.GONE);

        // The next-page button is hidden only when there is exactly one page; with a count of
        // zero, pageCount is 0 and the button stays visible.
        if (pageCount == 1) {
            buttonNext.setVisibility(View.GONE);
        } else {
            buttonNext.setVisibility(View.VISIBLE);
        }

        for (int row = 0; row < labelButtons.length; row++) {
            for (int col = 0; col < labelButtons[row].length; col++) {
                // Buttons are reused across pages, so each one is reset to the normal style before
                // it may be highlighted again below.
                labelButtons[row][col].setBackgroundResource(R.drawable.selector_personality_label_normal);
                setButtonTextColor(R.drawable.selector_personality_label_normal_text, labelButtons[row][col]);
                // Maps the grid cell to the list index, e.g. row 3, column 1 gives 3 * 2 + 1 = 7,
                // the eighth label of the page; a page of six labels leaves rows 3 and 4
                // invisible.
                int tpos = row * 2 + col;
                if (labelItemList.size() > tpos) {
                    labelButtons[row][col].setText(labelItemList.get(tpos));
                    labelButtons[row][col].setVisibility(View.VISIBLE);
                } else {
                    labelButtons[row][col].setVisibility(View.INVISIBLE);
                }
                // Selection is matched by label text, so a label chosen on an earlier page is
                // drawn selected again when it reappears.
                if (labelNames.contains(labelButtons[row][col].getText().toString())) {
                    labelButtons[row][col].setBackgroundResource(R.drawable.selector_personality_label_selected);
                    setButtonTextColor(R.drawable.selector_personality_label_selected_text, labelButtons[row][col]);
                }
            }
        }

        // Remaining picks are 3 minus the selection size; e.g. one chosen label gives 您还可以选择 2,
        // and none gives the 一共 wording with 3.
        String personalitylabel = (labelNames.size() == 0 ? "您一共可以选择" : "您还可以选择")
                + "<font color='#ec4949'>" + (3 - labelNames.size()) + "</font>个标签";
        tvPersonalityLabelAllowance.setText(Html.fromHtml(personalitylabel));
    }

    /**
     * 切换标签显示
     */
    private void toggleLabel(int row, int col) {
        // The label is identified by its visible text, which is also the value stored in
        // labelNames and later submitted.
        String labelname = labelButtons[row][col].getText().toString();
        // A second tap on a chosen label deselects it, so toggling works even when three labels
        // are already chosen.
        if (labelNames.contains(labelname)) {
            labelNames.remove(labelname);
            labelButtons[row][col].setBackgroundResource(R.drawable.selector_personality_label_normal);
            setButtonTextColor(R.drawable.selector_personality_label_normal_text, labelButtons[row][col]);
            Log2.debug(TAG, "labelNames.size():" + labelNames.size());
        } else if (labelNames.size() < 3) {
            labelNames.add(labelname);
            labelButtons[row][col].setBackgroundResource(R.drawable.selector_personality_label_selected);
            setButtonTextColor(R.drawable.selector_personality_label_selected_text, labelButtons[row][col]);
        } else {
            showToast("最多只能选择3个标签");
        }
        // The count text is refreshed after every tap, with the same wording rule renderLabels
        // uses.
        if (labelNames.size() == 0) {
            String tiptext = "您一共可以选择<font color='#ec4949'>" + (3 - labelNames.size()) + "</font>个标签";
            tvPersonalityLabelAllowance.setText(Html.fromHtml(tiptext));
        } else {
            String tiptext = "您还可以选择<font color='#ec4949'>" + (3 - labelNames.size()) + "</font>个标签";
            tvPersonalityLabelAllowance.setText(Html.fromHtml(tiptext));
        }
    }

    private void requestLabels() {
        LoadingDialogHelper.showLoadingWithText(DriverPersonalityLabelActiviy.this, "正在获取标签，请稍后...");
        // Wraps to the first page after the last, e.g. a count of 25 gives pageCount 3; once page
        // 3 is requested nextPage is 4, so the next tap requests page 1.
        if (nextPage > pageCount) {
            nextPage = 1;
        }
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String request) {
                LoadingDialogHelper.dismissLoading();
                try {
                    Log2.debug(TAG, "result:" + result);
                    // Only code 200 counts as success; optInt falls back to 0 when the field is
                    // missing, which sends it to the failure branch.
                    if (result.optInt("code", 0) == 200) {
                        // Responses arriving after the screen started finishing are ignored and
                        // change no state.
                        if (!isFinishing()) {
                            JSONObject msg = result.getJSONObject("msg");
                            totalCount = msg.optInt("count", 0);
                            // Rounds up: 25 labels give 25 / 10 = 2, and the remainder of 5 adds a
                            // third page.
                            pageCount = totalCount / 10;
                            if (totalCount % 10 > 0) {
                                pageCount++;
                            }
                            // getJSONArray and getString throw when a key is missing; the catch
                            // below turns that into the failure state.
                            JSONArray list = msg.getJSONArray("list");
                            List<String> labelItemList = new ArrayList<String>();
                            String label = "";
                            for (int index = 0; index < list.length(); index++) {
                                label = list.getJSONObject(index).getString("label");
                                Log2.debug(TAG, "label:" + label);
                                labelItemList.add(label);
                            }
                            renderLabels(labelItemList);
                        }
                    } else {
                        showToast("网络不给力");
                        renderLabels(null);
                    }
                } catch (Exception e) {
                    showToast("网络不给力");
                    renderLabels(null);
                }
            }

            @Override
            public void onErrorWithMessage(String error) {
                tvLabelDismiss.setVisibility(View.VISIBLE);
                LoadingDialogHelper.dismissLoading();
                // renderLabels(null) shows the empty-state text, hides the next button and hides
                // every label button.
                renderLabels(null);
                showToast("网络不给力");
            }
        }.setUrl(DriverConstants.PERSONAL_LABEL_URL).setMethod(NR.Method.GET)
                .addParam("page", nextPage++)
                .addParam("page_size", 10)
                .start();
    }

    /**
     * 提交个性标签
     */
    private void submitLabels(final java.util.List<String> labels) {
        // Nothing is sent without at least one label chosen.
        if (labels == null || labels.size() == 0) {
            showToast("请先选择标签！");
            return;
        }

        // Joins with 、 and no trailing separator, e.g. [A, B, C] becomes A、B、C.
        final StringBuffer labelBuffer = new StringBuffer();
        for (int index = 0; index < labels.size(); index++) {
            labelBuffer.append(labels.get(index));
            if (index != labels.size() - 1) {
                labelBuffer.append("、");
            }
        }
        Log2.debug(TAG, "buffer:" + labelBuffer);
        LoadingDialogHelper.showLoadingWithText(context, "正在提交");
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject data, String request) {
                LoadingDialogHelper.dismissLoading();
                try {
                    Log2.debug(TAG, "result:" + data);
                    if (data.optInt("code", 0) == 200) {
                        // The global driver info gets the same joined string, so other screens
                        // reading it see the new labels without another request.
                        if (ZentafenApplication.driverInfo != null) {
                            ZentafenApplication.driverInfo.setLabel(labelBuffer.toString());
                        }
                        showToast("个性标签设置成功！");
                        if (!isFinishing()) {
                            // RESULT_OK tells the caller the labels changed, so it can refresh
                            // what it shows.
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        showToast("网络不给力");
                    }
                } catch (Exception e) {
                    showToast("网络不给力");
                }
            }

            @Override
            public void onErrorWithMessage(String error) {
                Log2.debug(TAG, "改变车型结果JSON数据失败:" + error);
                LoadingDialogHelper.dismissLoading();
                showToast("网络不给力");
            }
        }.setUrl(DriverConstants.SET_MY_INFO_URL).setMethod(NR.Method.POST)
                .addParam("label", (Object) labelBuffer.toString()).start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed on destroy so it does not outlive the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Loads a colour state list resource by id and applies it as the button's text colour, so the
     * text changes with button state; a null result leaves the current colour unchanged.
     */
    private void setButtonTextColor(int drawableId, Button button) {
        ColorStateList stateList = getBaseContext().getResources()
                .getColorStateList(drawableId);
        if (stateList != null) {
            button.setTextColor(stateList);
        }
    }
}

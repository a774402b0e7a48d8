/*
 * Runs a feedback form where the user writes a description, adds optional contact text and
 * attaches pictures, then submits through a presenter. onCreate constructs a FeedbackSubmitter
 * with this view, and onResult stores the presenter it is given, rejecting null. initData looks up
 * the views, reads the launch flag that chooses between a categorised opinion and free feedback,
 * and sets up the grid whose add and delete actions edit selectedMedia. Album and camera picks
 * arrive in pickCallback, which uses pickMode to decide whether to replace or append. A successful
 * submission opens SuccessActivity with the same flag.
 */
package com.zentafen.ui.driverhome.picture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yalantis.ucrop.entity.LocalMedia;
import com.zentafen.R;
import com.zentafen.customview.ActionSheetDialog;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.ui.driverhome.adapter.FullyGridLayoutManager;
import com.zentafen.ui.driverhome.adapter.PictureGridAdapter;
import com.zentafen.ui.driverhome.entry.OpinionEntry;
import com.zentafen.ui.driverhome.success.SuccessActivity;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BasePictureActivity implements PictureContract.PictureView {

    private RecyclerView recyclerView;

    private Button submitButton;
    private TextView typeText;
    private TextView lengthText;


    private EditText detailEdit;
    private EditText contactEdit;

    private OpinionEntry opinionEntry;
    private int feedbackTypeId;
    private PictureGridAdapter adapter;
    /**
     * This is the launch mode from the intent. With 0 the chosen opinion type is shown and its
     * type id is used; any other value hides the type line. It is also passed to submit and to
     * SuccessActivity.
     */
    private int flag;

    // 0：相册选择，结果替换已选列表；1：拍照，结果追加到已选列表
    private int pickMode = 0;
    /**
     * getSelectedMedia hands this list to the picker config and pickCallback hands it to the
     * adapter. Album results replace the reference instead of filling the list.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Text over 200 characters is cut to the first 200 and the cursor moves to the
                // end. setText runs this watcher again; that pass sees exactly 200 characters and
                // only updates the counter.
                if(detailEdit.getText().length() > 200) {
                    detailEdit.setText(detailEdit.getText().subSequence(0, 200));
                    detailEdit.setSelection(200);
                    ToastUtils.showShort(PictureActivity.this, getString(R.string.surpass_word_limit));
                } else if(detailEdit.getText().length() == 0) {
                    // With 35 characters the counter reads 35/200, with the count shown in light
                    // grey.
                    lengthText.setText(Html.fromHtml("<font color='#c8c8c8'>" + detailEdit.getText().length() + "</font>" + "/200"), TextView.BufferType.SPANNABLE);
                } else {
                    lengthText.setText(Html.fromHtml("<font color='#c8c8c8'>" + detailEdit.getText().length() + "</font>" + "/200"), TextView.BufferType.SPANNABLE);
                }

                Log2.info("PictureActivity", s + ":" + s.length() + ":" + start + ":" + before + ":" + count);
                // s is the current text, so the button is disabled only when the text is empty.
                // Deleting the last character disables it, and typing any character enables it
                // again.
                if(start == 0 && s.length() == 0) {
                    submitButton.setBackgroundResource(R.drawable.btn_feedback_submit);
                    submitButton.setEnabled(false);
                    submitButton.setClickable(false);
                    submitButton.setTextColor(ContextCompat.getColor(PictureActivity.this, R.color.colora3aab6));
                } else {
                    submitButton.setBackgroundResource(R.drawable.btn_red_round_selector);
                    submitButton.setEnabled(true);
                    submitButton.setClickable(true);
                    submitButton.setTextColor(Color.WHITE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Line breaks are stripped. For example, pressing Enter after abc leaves abc and puts
            // the cursor at index 3. The second pass through the watcher finds no newline and
            // stops.
            String text = s.toString();
            if (text.contains("\n")) {
                text = text.replaceAll("\n", "");
                detailEdit.setText(text);
                try {
                    detailEdit.setSelection(text.length());
                }catch(IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }
        }

    };

    private PictureContract.Presenter presenter;

    // action 0：添加图片；1：删除 position 处的图片
    private PictureGridAdapter.OnMediaActionListener adapterListener = new PictureGridAdapter.OnMediaActionListener() {
        @Override
        public void onMediaAction(int action, int position) {
            switch (action) {
                case 0:
                    showPhotoDialog();
                    break;
                case 1:
                    // position must be a valid index of selectedMedia or remove throws. Only the
                    // removed cell is notified, not the whole grid.
                    selectedMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
            }
        }
    };

    @Override
    public void onResult(PictureContract.Presenter result) {
        setPresenter(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The submitter is not kept in a field; the presenter reaches this screen only through
        // onResult.
        new FeedbackSubmitter(this);
    }

    public void setPresenter(PictureContract.Presenter presenter) {
        // A null presenter throws here, so submit never runs against a null presenter that was set
        // through this method.
        this.presenter = requireNonNull(presenter);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.dh_picture_activity);
    }

    @Override
    public void initView() {

    }

    /**
     * In camera mode the picked list is appended to the selection. In album mode it replaces the
     * selection, because configPicker already passed the current selection into the album config.
     * In both cases the adapter gets the list and redraws fully.
     */
    private com.luck.picture.lib.model.b.a_2 pickCallback = new com.luck.picture.lib.model.b.a_2() {
        @Override
        public void a(List<LocalMedia> list) {
            if (pickMode == 1) {
                selectedMedia.addAll(list);
            } else if (pickMode == 0) {
                selectedMedia = list;
            }
            Log2.info("callBack_result",selectedMedia.size()+"");

            if (selectedMedia != null) {
                adapter.setMediaList(selectedMedia);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void initData() {
        // The screen width, height and density are read once here and passed to the adapter.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;

        detailEdit = (EditText) this.findViewById(R.id.et_detail_des);
        contactEdit = (EditText) this.findViewById(R.id.et_qq_weixin);
        lengthText = (TextView) this.findViewById(R.id.tv_text_length);
        typeText = (TextView) this.findViewById(R.id.tv_dh_opinion_type);

        detailEdit.addTextChangedListener(textWatcher);

        submitButton = (Button) this.findViewById(R.id.btn_feedback_submit);
        // Submit starts disabled until the watcher sees text.
        submitButton.setEnabled(false);
        submitButton.setClickable(false);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The grid has four columns, matching the default spanCount of 4.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 4, 1, false);
        recyclerView.setLayoutManager(fullyGridLayoutManager);

        // readIntent writes to typeText, so it must run after the views are looked up.
        readIntent();

        adapter = new PictureGridAdapter(this, width, height, density, adapterListener);
        // spanCount doubles as the grid's item limit, 4 by default, which equals getMaxSelectNum.
        adapter.setMaxCount(spanCount);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new PictureGridAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, View v) {
                // The tapped position is passed along with the live selectedMedia list.
                com.luck.picture.lib.model.b.a().a(PictureActivity.this, position, selectedMedia);

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quick second tap returns early, so it does not send a second submission.
                if (PhoneUtils.isDoubleClick()) {
                    return;
                }
                String content = detailEdit.getText().toString().trim();
                String contact = contactEdit.getText().toString().trim();

                // Content is trimmed first, so whitespace-only text counts as empty and shows a
                // tip instead of submitting.
                if (TextUtils.isEmpty(content)) {
                    showTip("请输入问题详细描述");
                    return;
                }
                // The event names depend on flag, and an extra add event is sent when pictures are
                // attached. A flag other than 0 or 1 sends no event.
                if (flag==0){
                    PhoneUtils.sendUmengEvent(PictureActivity.this,"Homes_questionnaire_submit_click");
                    if (selectedMedia.size()>0){
                        PhoneUtils.sendUmengEvent(PictureActivity.this,"Homes_questionnaire_add_click");
                    }
                }else if (flag==1){
                    PhoneUtils.sendUmengEvent(PictureActivity.this,"Homes_view_submit_click");
                    if (selectedMedia.size()>0){
                        PhoneUtils.sendUmengEvent(PictureActivity.this,"Homes_view_add_click");
                    }
                }

                LoadingDialogHelper.showLoadingWithText(PictureActivity.this,"提交中...");
                // presenter must already be set through onResult by this point. The loading dialog
                // opens before the call.
                presenter.submit(feedbackTypeId,flag,content, selectedMedia,contact);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including each return from the picker or the camera.
        PermissionHelper.requestCameraPermission(this,null);
    }

    /**
     * With flag 0, an opinionEntry extra is required. Its type id is stored for submit, and its
     * content is shown after a grey category label.
     */
    private void readIntent(){
        Intent intent = this.getIntent();
        if (intent!=null){
            flag=intent.getIntExtra("flag", 0);
        }else{
            flag = 0;
        }
        if (flag==0) {
            opinionEntry = (OpinionEntry) intent.getSerializableExtra("opinionEntry");
            feedbackTypeId = opinionEntry.getFeedback_type_id();
            typeText.setText(Html.fromHtml("<font color='#a3aab6'>"+"问题分类："+"</font>"+opinionEntry.getContent()), TextView.BufferType.SPANNABLE);
            typeText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.title_witre_opinion);
        }else{
            typeText.setVisibility(View.GONE);
            titleText.setText(R.string.speak_out_freely);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public List<LocalMedia> getSelectedMedia() {
        // The live list is returned, so configPicker passes the current selection into the album
        // config.
        return selectedMedia;
    }

    @Override
    public int getMaxSelectNum() {
        // At most 4 items can be picked, the same as the grid limit.
        return 4;
    }

    @Override
    protected int getSelectMode() {
        return 1;
    }

    @Override
    protected void onCameraGranted() {
        super.onCameraGranted();
        // When permission for request code 2 is granted, the camera opens right away.
        takePhoto();
    }

    private void showPhotoDialog() {
        ActionSheetDialog photoDialog=new ActionSheetDialog(this);
        final String[] itemTexts={getString(R.string.photograph), getString(R.string.photo_album_select)};
        photoDialog.showItems(itemTexts, itemTexts[0], new ActionSheetDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Dialog dialog, String selectedText, int id, boolean isItemDisabled) {
                dialog.dismiss();
                // The choice is matched by its text against the string resources, not by id.
                if (getString(R.string.photograph).equals(selectedText)) {
                    takePhoto();
                } else if (getString(R.string.photo_album_select).equals(selectedText)) {
                    pickFromAlbum();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        }, true).show();
    }

    /**
     * Shows a dialog with one confirm button that only dismisses it; the close button is hidden.
     */
    public void showTip(String tipContent) {
        com.zentafen.ui.view.WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage((CharSequence) tipContent).setCloseButtonVisible(false).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void pickFromAlbum() {
        // configPicker must run first, because it rebuilds config with the current selection
        // before config is handed over.
        configPicker();
        com.luck.picture.lib.model.b.a(config);
        com.luck.picture.lib.model.b.a().a(PictureActivity.this, pickCallback);
        pickMode = 0;
    }

    public void takePhoto() {
        // If starting the camera throws, the exception is printed and pickMode keeps its previous
        // value.
        try {
            com.luck.picture.lib.model.b.a().b(this, pickCallback);
            pickMode = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmitSuccess() {
        Intent intent = new Intent(this, SuccessActivity.class);
        // The same flag is passed on to the success screen, and finish removes the form from the
        // back stack.
        intent.putExtra("flag", flag);
        startActivity(intent);
        finish();
    }
}

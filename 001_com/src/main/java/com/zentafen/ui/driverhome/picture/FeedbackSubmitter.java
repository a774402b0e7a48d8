/*
 * Sends one feedback submission and does the follow-up work when it succeeds. The constructor
 * registers this object with the view through onResult, so the view holds its presenter as soon as
 * this object is built. submit copies the compressed image files and the form values into fields,
 * and postFeedback sends them as a multipart POST. When both code and ret_code are 200, it updates
 * the per-day counts, deletes the directory returned by e.a, and calls view.onSubmitSuccess. Each
 * callback dismisses the loading dialog that the view shows before it calls submit.
 */
package com.zentafen.ui.driverhome.picture;

import com.alibaba.fastjson.TypeReference;
import com.luck.picture.lib.compress.e;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.FileUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FeedbackSubmitter implements PictureContract.Presenter {
    /**
     * This list is cleared and rebuilt on every submit. Only media with a non-null compress path
     * are added.
     */
    private List<File> imageFiles = new ArrayList<>();
    private final PictureContract.PictureView view;
    private String driverContact;
    private String content;
    private int level;
    private int flag;


    public FeedbackSubmitter(PictureContract.PictureView view) {
        this.view = view;
        // The view field is already assigned before this call, so the view gets a complete
        // presenter even though the constructor has not yet returned.
        view.onResult(this);
    }

    @Override
    public void submit(int level1, int flag, String content, List<LocalMedia> selectedMedia, String contact) {
        imageFiles.clear();
        if (selectedMedia != null) {
            for (LocalMedia media : selectedMedia) {
                if (media.getCompressPath() != null) {
                    imageFiles.add(new File(media.getCompressPath()));
                }
            }
        }
        this.content = content;
        this.driverContact = contact;
        this.level = level1;
        this.flag = flag;
        postFeedback();
    }

    private void postFeedback() {
        // The files go under the imgs[] part name. level is sent as the level1 form field, and
        // flag tells the two feedback kinds apart.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject result, String body) {
                LoadingDialogHelper.dismissLoading();
                try {
                    int code = result.optInt("code", 0);
                    if (code == 200) {
                        JSONObject msg = result.optJSONObject("msg");
                        int ret_code = msg.optInt("ret_code");
                        String ret_msg = msg.optString("ret_msg");
                        // The server's ret_msg is shown as a toast both on success and on a
                        // business failure. Only the success path updates the counts, clears the
                        // cache and moves on.
                        if (ret_code == 200) {
                            PhoneUtils.showToast(ret_msg);
                            recordDailyCount();
                            clearCompressCache();
                            view.onSubmitSuccess();
                        } else {
                            PhoneUtils.showToast(ret_msg);
                        }
                    } else {
                        PhoneUtils.showToast("网络不给力");
                    }
                } catch (Exception e) {
                    PhoneUtils.showToast("网络不给力");
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                LoadingDialogHelper.dismissLoading();
                PhoneUtils.showToast("网络不给力");
            }
        }.setUrl(DriverConstants.addFeedbackDetailUrl).setMethod(NR.Method.POST).setFiles("imgs[]", imageFiles).addParam("content", (Object) content).addParam("driver_contact", (Object) driverContact).addParam("flag", flag).addParam("level1", level).start();
    }

    private void clearCompressCache() {
        File compressCacheDir = e.a(ZentafenApplication.getInstance());
        FileUtils.deleteRecursively(compressCacheDir);
    }

    // 按 flag 分别累计当天的提交次数，旧日期的记录会被清除
    private void recordDailyCount() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The date key comes from server time formatted in the device's default time zone, so the
        // counts roll over on that date.
        String date_str = dateFormat.format(new Date(DateUtil2.getServerTime()));
        int opinion_count = PreferenceUtils.getIntFromPrefs(PreferenceUtils.opinionCountKey, "count_"+date_str, 0);
        int opinion2_count = PreferenceUtils.getIntFromPrefs(PreferenceUtils.opinionCountKey, "count2_"+date_str, 0);
        Log2.info("@@@format", "opinion_count:" + opinion_count);
        Log2.info("@@@format", "opinion_count2:" + opinion2_count);
        // Clearing the whole group after reading today's two counts is what removes older dates,
        // and both counts are then written back. Example: with count_ for today at 2 and count2_
        // at 1, a flag 0 submit stores 3 and 1. Any flag other than 0 or 1 writes both back
        // unchanged.
        PreferenceUtils.clearPreferences(PreferenceUtils.opinionCountKey);
        if (flag==0){
            opinion_count++;
        }else if (flag==1){
            opinion2_count++;
        }
        PreferenceUtils.putIntInPrefs(PreferenceUtils.opinionCountKey, "count_"+date_str, opinion_count);
        PreferenceUtils.putIntInPrefs(PreferenceUtils.opinionCountKey, "count2_"+date_str, opinion2_count);

    }
}

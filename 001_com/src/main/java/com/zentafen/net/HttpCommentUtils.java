/*
 * Sends a driver's audit details and licence photos to the server and reads a saved registration
 * back, using a shared HttpService request list with callbacks. The two-step flows,
 * registerDriverAudit and uploadDriverAudit, first post the text fields and wait for a
 * registration id. Only on success do they pass that id to uploadDriverAuditMap, which queues one
 * file request per existing photo. getDriverAuditMessage runs the reverse path: it turns the
 * server's "msg" object into a RegistBean. Server replies are JSON with an integer "code". Each
 * outcome reaches the caller only through the given callback.
 */
package com.zentafen.net;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenConfig;
import com.zentafen.ui.join.RegistBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class keeps no per-request state, so the single shared instance can serve overlapping calls.
 * Each call builds its own HttpService.
 */
public class HttpCommentUtils {
    private static final String TAG = HttpCommentUtils.class.getSimpleName();

    /**
     * Holder idiom: the JVM initialises this nested class only when getInstance first reads it, so
     * the singleton is created lazily and exactly once without explicit locking.
     */
    private static class InitHttpCommentUtils {
        public static final HttpCommentUtils initHttpCommentUtils = new HttpCommentUtils();
    }

    public static HttpCommentUtils getInstance() {
        return InitHttpCommentUtils.initHttpCommentUtils;
    }

    private HttpCommentUtils() {
    }

    /**
     * This is an abstract class rather than an interface so that onFailRegister can have an empty
     * default; callers override it only when they need to tell a failed registration step apart
     * from a failed photo upload.
     */
    public abstract static class UploadDriverAuditCallBack {
        public abstract void onSuccess(String result);

        public abstract void onFail(String resutl);

        public void onFailRegister(String result) {

        }
    }

    public interface GetDriverAuditCallBack {
        void onSuccess(RegistBean bean);

        void onFail(String result);
    }

    /**
     * Posts the registration fields as a single request. The caller gets the server's registration
     * id through onSuccess, or a user-facing message through onFail. It sends the colour under the
     * key "color", while uploadDriverAuditMessage uses "car_color".
     */
    public void registerDriverAuditMessage(Context context, RegistBean mRegistBean, final UploadDriverAuditCallBack callBack) {
        List<HttpService.UploadBean> uploadBeans = new ArrayList<>();
        HttpService.UploadBean uploadBean = new HttpService.UploadBean();
        uploadBean.url = ZentafenConfig.GREENCAR_REGISTER;
        Map<String, Object> params = new HashMap<>();
        params.put("cellphone", mRegistBean.getCellphone());
        params.put("name", mRegistBean.getNickName());
        params.put("car_model_id", mRegistBean.getCar_model_id());
        // The plate is sent as one string, area prefix plus number, for example "A" + "12345"
        // gives "A12345". getDriverAuditMessage splits it back at the first character.
        params.put("vehicle_number", mRegistBean.getPlateArea() + mRegistBean.getCarNumber());
        params.put("gender", mRegistBean.getGender());
        params.put("color", mRegistBean.getColor());
        params.put("identity_card", mRegistBean.getIdentity_card());
        params.put("drive_license", mRegistBean.getDrive_license());
        params.put("info_source", 2);
        uploadBean.params = params;
        uploadBeans.add(uploadBean);
        HttpService sevice = new HttpService(context, uploadBeans);
        sevice.setResultCallBack(new HttpService.IUploadCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    int code = json.getInt("code");
                    // Success needs all three of these: code 200, a "msg" object, and msg.ret_msg
                    // equal to "success". msg.result then carries the registration id handed to
                    // the callback.
                    if (code == 200) {
                        JSONObject msgJSON = json.getJSONObject("msg");
                        String ret_msg = msgJSON.getString("ret_msg");
                        String registerId = msgJSON.getString("result");
                        if ("success".equals(ret_msg)) {
                            Log.e(TAG, "上传成功:" + registerId);
                            callBack.onSuccess(registerId);
                        } else {
                            callBack.onFail("上传失败，请上传检查数据。");
                        }
                    } else if (code == 499) {
                        callBack.onFail("网络不给力，请重试。");
                    } else {
                        callBack.onFail("上传失败，请上传检查数据。");
                    }
                    Log.e(TAG, "result:" + json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFail("网络不给力，请重试。");
                    Log.e(TAG, "上传失败");
                }
            }

            @Override
            public void onFail(String error) {
                callBack.onFail("网络不给力，请重试。");
                Log.e(TAG, "error:" + error);
            }
        });
        sevice.execute();
    }

    /**
     * Same request and reply handling as registerDriverAuditMessage, but it explicitly marks the
     * request as POST, sends the colour under "car_color", and uses the
     * GREENCAR_GET_REGISTER_MESSAGE endpoint. It logs each field before sending.
     */
    public void uploadDriverAuditMessage(Context context, RegistBean mRegistBean, final UploadDriverAuditCallBack callBack) {
        List<HttpService.UploadBean> uploadBeans = new ArrayList<>();

        HttpService.UploadBean uploadBean = new HttpService.UploadBean();
        uploadBean.url = ZentafenConfig.GREENCAR_GET_REGISTER_MESSAGE;
        Map<String, Object> params = new HashMap<>();
        Log.e(TAG, "cellphone:" + mRegistBean.getCellphone());
        Log.e(TAG, "name:" + mRegistBean.getNickName());
        Log.e(TAG, "car_model_id:" + mRegistBean.getCar_model_id());
        Log.e(TAG, "vehicle_number:" + mRegistBean.getPlateArea() + mRegistBean.getCarNumber());
        Log.e(TAG, "gender:" + mRegistBean.getGender());
        Log.e(TAG, "car_color:" + mRegistBean.getColor());
        params.put("cellphone", mRegistBean.getCellphone());
        params.put("name", mRegistBean.getNickName());
        params.put("car_model_id", mRegistBean.getCar_model_id());
        params.put("vehicle_number", mRegistBean.getPlateArea() + mRegistBean.getCarNumber());
        params.put("gender", mRegistBean.getGender());
        params.put("car_color", mRegistBean.getColor());
        params.put("info_source", 2);
        params.put("identity_card", mRegistBean.getIdentity_card());
        params.put("drive_license", mRegistBean.getDrive_license());
        uploadBean.params = params;
        uploadBean.isPost = true;
        uploadBeans.add(uploadBean);
        HttpService sevice = new HttpService(context, uploadBeans);
        sevice.setResultCallBack(new HttpService.IUploadCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    Log.e(TAG, "json:" + json);
                    int code = json.getInt("code");
                    if (code == 200) {
                        JSONObject msgJSON = json.getJSONObject("msg");
                        String ret_msg = msgJSON.getString("ret_msg");
                        String registerId = msgJSON.getString("result");
                        if ("success".equals(ret_msg)) {
                            Log.e(TAG, "上传成功:" + registerId);
                            callBack.onSuccess(registerId);
                            // Returning here skips the trailing "result:" log, so that log line
                            // appears only for failed replies.
                            return;
                        } else {
                            callBack.onFail("上传失败，请上传检查数据。");
                        }
                    } else if (code == 499) {
                        callBack.onFail("网络不给力，请重试。");
                    } else {
                        callBack.onFail("上传失败，请上传检查数据。");
                    }
                    Log.e(TAG, "result:" + json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "上传失败");
                    Log.e(TAG, "上传失败");
                    callBack.onFail("网络不给力，请重试。");
                }
            }

            @Override
            public void onFail(String error) {
                Log.e(TAG, "error:" + error);
                callBack.onFail("网络不给力，请重试。");
            }
        });
        sevice.execute();
    }

    /**
     * Builds up to two upload requests, one per photo that is non-null and exists on disk. Both go
     * to the same upload URL and carry the registration id. The "uri" values 1 and 2 are what
     * distinguish the driver photo from the driving photo on the server.
     */
    public void uploadDriverAuditMap(Context context, final String registerId, File driverMap, File drivingMap, final UploadDriverAuditCallBack callBack) {
        List<HttpService.UploadBean> uploadBeans = new ArrayList<>();
        if (driverMap != null) {
            if (driverMap.exists()) {
                HttpService.UploadBean uploadBeanDriver = new HttpService.UploadBean();
                uploadBeanDriver.url = ZentafenConfig.GREENCAR_UPLOAD_FILE;
                Map<String, Object> driverParams = new HashMap<>();
                driverParams.put("uri", 1);
                driverParams.put("register_id", registerId);
                uploadBeanDriver.params = driverParams;
                uploadBeanDriver.fileKey = "photo";
                uploadBeanDriver.file = driverMap;
                // Parses this file's own reply. It returns the "msg" string when code is 200, and
                // null when the code differs or the reply is not valid JSON.
                uploadBeanDriver.listener = new HttpService.ICompleteOneTask() {
                    @Override
                    public Object onOneResult(String result, HttpService.UploadBean uploadBean) {
                        Log.e(TAG, "listener:" + result);
                        try {
                            JSONObject json = NBSJSONObjectInstrumentation.init(result);
                            if (json.getInt("code") == 200) {
                                String string = json.getString("msg");
                                if (!string.equals(null)) {
                                    Log.e(TAG, "上传成功:" + string);
                                    return string;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
                uploadBeans.add(uploadBeanDriver);
            }
        }
        if (drivingMap != null) {
            if (drivingMap.exists()) {
                HttpService.UploadBean uploadBeanDriving = new HttpService.UploadBean();
                uploadBeanDriving.url = ZentafenConfig.GREENCAR_UPLOAD_FILE;
                Map<String, Object> drivingParams = new HashMap<>();
                drivingParams.put("uri", 2);
                drivingParams.put("register_id", registerId);
                uploadBeanDriving.params = drivingParams;
                uploadBeanDriving.fileKey = "photo";
                uploadBeanDriving.file = drivingMap;
                // Same per-file reply parsing as the driver photo listener, applied to the second
                // photo.
                uploadBeanDriving.listener = new HttpService.ICompleteOneTask() {
                    @Override
                    public Object onOneResult(String result, HttpService.UploadBean uploadBean) {
                        Log.e(TAG, "listener:" + result);
                        try {
                            JSONObject json = NBSJSONObjectInstrumentation.init(result);
                            if (json.getInt("code") == 200) {
                                String string = json.getString("msg");
                                if (!string.equals(null)) {
                                    Log.e(TAG, "上传成功:" + string);
                                    return string;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
                uploadBeans.add(uploadBeanDriving);
            }
        }
        // When neither photo was queued, no request is made at all. The caller is told the upload
        // succeeded right away, so a missing photo never blocks the flow.
        if (uploadBeans.size() != 0) {
            HttpService sevice = new HttpService(context, uploadBeans);
            sevice.setResultCallBack(new HttpService.IUploadCallBack() {
                @Override
                public void onSuccess(Object result) {
                    callBack.onSuccess("上传成功！");
                }

                @Override
                public void onFail(String error) {
                    callBack.onFail(error);
                }
            });
            sevice.execute();
        } else {
            callBack.onSuccess("上传成功！");
        }
    }

    /**
     * Runs the two steps in order: register the text fields, then upload the photos using the id
     * from step one. A failure in step one goes to onFailRegister with the server-derived message,
     * and no photos are sent. After that, success or failure of the photo step reaches the
     * caller's onSuccess or onFail directly.
     */
    public void registerDriverAudit(final Context context, RegistBean mRegistBean, final File driverMap, final File drivingMap, final UploadDriverAuditCallBack callBack) {
        registerDriverAuditMessage(context, mRegistBean, new UploadDriverAuditCallBack() {
            @Override
            public void onSuccess(String result) {
                uploadDriverAuditMap(context, result, driverMap, drivingMap, callBack);
            }

            @Override
            public void onFail(String resutl) {
                // The null check guards only this branch. The success branch hands callBack on to
                // uploadDriverAuditMap, which calls it without checking.
                if (callBack != null) {
                    callBack.onFailRegister(resutl);
                }
            }
        });
    }

    /**
     * Same two-step chain as registerDriverAudit, built on uploadDriverAuditMessage. On a step-one
     * failure it reports a fixed "registration failed, retry" text and discards the detailed
     * message.
     */
    public void uploadDriverAudit(final Context context, RegistBean mRegistBean, final File driverMap, final File drivingMap, final UploadDriverAuditCallBack callBack) {
        uploadDriverAuditMessage(context, mRegistBean, new UploadDriverAuditCallBack() {
            @Override
            public void onSuccess(String result) {
                uploadDriverAuditMap(context, result, driverMap, drivingMap, callBack);
            }

            @Override
            public void onFail(String result) {
                if (callBack != null) {
                    callBack.onFailRegister("注册失败请重试");
                }
            }
        });
    }

    /**
     * Fetches the saved registration for a phone number with a non-POST request. The response is
     * turned into a RegistBean inside the per-request listener. The result callback then casts
     * whatever it receives to RegistBean.
     */
    public void getDriverAuditMessage(Context context, String cellphone, final GetDriverAuditCallBack callBack) {
        List<HttpService.UploadBean> uploadBeans = new ArrayList<>();
        HttpService.UploadBean uploadBean = new HttpService.UploadBean();

        uploadBean.url = ZentafenConfig.GREENCAR_GET_REGISTER_MESSAGE;
        Map<String, Object> params = new HashMap<>();
        Log.e(TAG, "cellphone:" + cellphone);
        params.put("cellphone", cellphone);
        uploadBean.params = params;
        uploadBean.isPost = false;
        uploadBean.listener = new HttpService.ICompleteOneTask() {
            @Override
            public Object onOneResult(String result, HttpService.UploadBean uploadBean) {
                RegistBean registBean = null;
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(result);
                    Log.e(TAG, "json:" + json);
                    // The bean is created before "msg" is read. A reply whose "msg" is missing or
                    // not an object therefore throws, and the catch below resets the bean to null.
                    registBean = new RegistBean();
                    JSONObject msgObject = json.getJSONObject("msg");
                    registBean.setNickName(msgObject.getString("name"));
                    // Gender is mapped back to the app's codes. "M" becomes "1", and any other
                    // value, including "F", becomes "2".
                    if (msgObject.getString("gender").equals("M")) {
                        registBean.setGender("1");
                    } else {
                        registBean.setGender("2");
                    }
                    String plate = msgObject.getString("vehicle_number");
                    // This reverses the concatenation done when sending: the first character is
                    // the area, the rest is the number. For example, "A12345" gives area "A" and
                    // number "12345".
                    String plateArea = plate.substring(0, 1);
                    String carNumber = plate.substring(1);
                    registBean.setCarNumber(carNumber);
                    registBean.setPlateArea(plateArea);
                    registBean.setCar_model_id(msgObject.getString("car_model_id"));
                    registBean.setCar_brand(msgObject.getString("car_brand"));
                    // The server's colour id goes into the colour field that is sent on upload,
                    // and the readable colour name is kept separately for display.
                    registBean.setColor(msgObject.getString("car_color_id"));
                    registBean.setColorText(msgObject.getString("car_color"));
                    registBean.setDriver_img(msgObject.getString("driver_license_img"));
                    registBean.setDriving_img(msgObject.getString("car_license_img"));
                    // These two fields may be JSON null and are then stored as empty strings.
                    // Every other field read here must be present, or the whole bean is dropped.
                    registBean.setDrive_license(msgObject.isNull("drive_license") ? "" : msgObject.getString("drive_license"));
                    registBean.setIdentity_card(msgObject.isNull("identity_card") ? "" : msgObject.getString("identity_card"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    registBean = null;
                }
                return registBean;
            }
        };
        uploadBeans.add(uploadBean);
        // This is the only call in the class that passes a third constructor argument to
        // HttpService. The other requests use the two-argument form.
        HttpService sevice = new HttpService(context, uploadBeans, 2);
        sevice.setResultCallBack(new HttpService.IUploadCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The cast accepts null, so a listener result of null reaches the caller as a null
                // bean rather than as an exception.
                callBack.onSuccess((RegistBean) result);
            }

            @Override
            public void onFail(String error) {
                callBack.onFail(error);
            }
        });
        sevice.execute();
    }
}

/*
 * Base for the two estimate binders. It fetches an order's estimate over HTTP, parses the JSON
 * reply into the wrapped EstimateState, writes that state back to the order, and leaves drawing to
 * a subclass through bindView2. The price and isEstimate code flow from setUrl into the state, and
 * isReady turns true once setUrl has set the label. reload copies the state into the cached order
 * and the database.
 */
package com.zentafen.libs.module.asyncloader.estimate;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.module.asyncloader.loader.base.ForwardingLoadTarget;
import com.zentafen.libs.module.asyncloader.loader.base.LoadTarget;
import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.message.NewOrderManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.oauth.HttpUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取预估价格
 *
 * @see com.zentafen.libs.module.asyncloader.estimate.EstimateCountBinder 计费器
 * @see com.zentafen.libs.module.asyncloader.estimate.EstimateTagBinder 标签类
 */
public abstract class EstimateLoader extends ForwardingLoadTarget {
    /**
     * Text sizes in pixels, resolved from the application resources once per instance; subclasses
     * choose among them by price.
     */
    protected float iconSize = ZentafenApplication.getInstance().getResources().getDimension(R.dimen.dp_27);
    protected float bigTextSize = ZentafenApplication.getInstance().getResources().getDimension(R.dimen.fs_big);
    protected float midTextSize = ZentafenApplication.getInstance().getResources().getDimension(R.dimen.fs_mid);

    public EstimateLoader(LoadTarget wrap) {
        super(wrap);
    }

    @Override
    public LoadTarget getTarget() {
        return getEstimateState();
    }

    @Override
    public void bindViewWithContext(View view, Context ctx) {

    }

    /**
     * Binding is always delegated to the subclass's bindView2.
     */
    @Override
    public void bindView(View view) {
        bindView2(view);
    }

    protected abstract void bindView2(View view);

    /**
     * Despite its name, this performs a GET to the LoadUri path with a copy of its params and
     * returns whatever text HttpUtils.sendGet yields, not a URL.
     */
    @Override
    public String getUrl() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.addAll(getLoadUri().params);

        String urlPath = getLoadUri().path;

        String analysisResult = HttpUtils.sendGet(urlPath, nameValuePairs);

        return analysisResult;
    }

    @Override
    public void setUrl(String analysisResult) {
        Log2.info("@@@analysisResult", analysisResult);
        try {
            double price = -1;
            int isEstimate = -1;
            JSONObject jsonobject = new JSONObject(analysisResult);
            int code = jsonobject.optInt("code");
            // Only a reply whose code is 200 and which carries a msg object changes anything.
            // Otherwise the state and label stay as they were, so isReady stays false after a
            // first failed load.
            if (HttpURLConnection.HTTP_OK == code) {

                JSONObject messageObject = jsonobject.optJSONObject("msg");

                if (messageObject != null) {
                    // optDouble yields NaN when estimate_price is missing, and optInt yields 0 for
                    // a missing is_estimate.
                    price = messageObject.optDouble("estimate_price");
                    int isEstimate_ = messageObject.optInt("is_estimate");//是否估价 0否 1 是 非0为 是
                    // The server's 0/non-zero flag is remapped to the binders' codes: 0 becomes 2
                    // (price shown with a suffix) and anything else becomes 3 (price shown with
                    // the icon).
                    isEstimate = (0 == isEstimate_) ? 2 : 3;
                    applyEstimatePrice(price);
                    applyIsEstimate(isEstimate);
                    // The label is the price as text, e.g. "25.0"; setting it is what makes
                    // isReady true.
                    setLabel(String.valueOf(price));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCanceled() {
        return true;
    }

    /**
     * Writes the current state back. is_estimate goes in as a string and estimate_price as a
     * double, first to the in-memory order if one with this id is cached, then to the database row
     * via OrderManager.
     */
    @Override
    public void reload() {
        final EstimateState estimateState = getEstimateState();

        ContentValues estimateParams = new ContentValues();
        estimateParams.put("is_estimate", "" + estimateState.getIsEstimate());
        estimateParams.put("estimate_price", estimateState.getEstimatePrice());

        //更新memcache
        OrderEntry orderObj = NewOrderManager.getSharedInstance(ZentafenApplication.getInstance()).findOrderById(estimateState.getOrderId());
        if (null != orderObj) {
            orderObj.setIs_estimate(estimateState.getIsEstimate());
            orderObj.setEstimate_price(estimateState.getEstimatePrice());
        }

        //更新db
        OrderManager.getInstance().updateOrderById(estimateState.getOrderId(), estimateParams);
    }

    @Override
    public boolean isReady() {
        return !PhoneUtils.isAnyEmpty(getLabel());
    }

    private void applyEstimatePrice(double price) {
        EstimateState estimateState = getEstimateState();
        estimateState.setEstimatePrice(price);
    }

    private void applyIsEstimate(int isEstimate) {
        EstimateState estimateState = getEstimateState();
        estimateState.setIsEstimate(isEstimate);
    }

    /**
     * Whatever the base class returns must be an EstimateState, or this cast throws
     * ClassCastException.
     */
    public EstimateState getEstimateState() {
        return (EstimateState) super.getTarget();
    }

}

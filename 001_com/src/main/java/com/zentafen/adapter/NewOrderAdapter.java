/*
 * Binds one row of the new-order list. For each position it resets a recycled holder, then fills
 * the order type and time, the flag icons, the start and end addresses, the distance and the price
 * from the OrderEntry. Along the way it collects up to four background tasks (route distance,
 * start tag, end tag, estimated price) and hands them to AsyncLoader in one call at the end of the
 * bind. Three private builders make the request URIs for those tasks, and removeCache rebuilds the
 * estimate and address URIs with the same builders so the loader's cached results for an order can
 * be dropped. A single ProgressCounter, created in the constructor, drives the countdown bar of
 * every row whose waitStrategic value is non-zero, while font sizes and drawables are read once
 * from resources and reused on every bind.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.asyncloader.loader.AsyncLoader;
import com.zentafen.asyncloader.loader.base.IData;
import com.zentafen.asyncloader.loader.base.ITask;
import com.zentafen.asyncloader.loader.base.LoadUri;
import com.zentafen.asyncloader.order.address.AddressData;
import com.zentafen.asyncloader.order.address.AddressTask;
import com.zentafen.asyncloader.order.price.PriceData;
import com.zentafen.asyncloader.order.price.PriceTask4List;
import com.zentafen.asyncloader.order.route.RouteData;
import com.zentafen.asyncloader.order.route.RouteTask;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.model.OrderType;
import com.zentafen.ui.order.loader.ProgressCounter;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.DipPx;
import com.zentafen.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewOrderAdapter extends NewOrderBaseAdapter {
    private static final String TAG = NewOrderAdapter.class.getSimpleName();
    //倒计时
    private ProgressCounter.CountDownListener listener;
    /**
     * One counter for all rows: each bind with a non-zero waitStrategic passes its own progress
     * bar and item to runProgress, together with the listener given to the constructor.
     */
    protected ProgressCounter progressCounter;

    /**
     * Text sizes in pixels, read with getDimension in the constructor; onBindViewholderCommon
     * picks one of them for the price text and applies it with COMPLEX_UNIT_PX.
     */
    protected float fontSizeForPick;//待定价
    protected float fontSizeForEstimate;//预估
    protected float fontSizeForSmallCount;//小数值，仅显示价格
    protected float fontSizeForBigCount;//大数值：大于1000
    protected float fontSizeForHugeCount;//巨数值，大于1万


    protected Drawable drawableForecast, drawableCny;//预估费，¥


    /**
     * The listener is stored and passed to ProgressCounter.runProgress on every bind. Resources
     * are read from context at once, and mContext can already be used for the drawables because
     * the superclass constructor has stored it.
     */
    public NewOrderAdapter(ProgressCounter.CountDownListener listener, Context context) {
        super(context);
        this.listener = listener;
        progressCounter = new ProgressCounter();
        fontSizeForPick = context.getResources().getDimension(R.dimen.fs_usual);
        fontSizeForEstimate = context.getResources().getDimension(R.dimen.fs_big);
        fontSizeForSmallCount = context.getResources().getDimension(R.dimen.dp_30);
        fontSizeForBigCount = context.getResources().getDimension(R.dimen.fs_big);
        fontSizeForHugeCount = context.getResources().getDimension(R.dimen.fs_mid);

        drawableForecast = mContext.getResources().getDrawable(R.drawable.forecast_charge);
        drawableCny = mContext.getResources().getDrawable(R.drawable.img_cny);
    }

    /**
     * 初始化基础数据
     *
     * @param pos
     */
    @Override
    protected void onBindViewholderCommon(final MyViewHolder viewHolder, final int pos) {
        //总是根据位置取，不用holder.position
        OrderEntryForListItem orderEntryForListItem = getItem(pos);
        if (orderEntryForListItem != null) {
            final OrderEntry orderEntry = orderEntryForListItem.getOrderEntry();

            //neededResources：保存当前item需要使用的资源
            ITask taskRoute = null, taskStartBussiness = null, task_getltBussiness = null, taskPrice = null;

            //先设置默认值
            //drawable的处理
            viewHolder.tvCount.setCompoundDrawables(null, null, null, null);

            // Recycled holders keep the previous order's text and visibility, so every
            // price-related view is cleared and hidden here before the branches below turn on only
            // what this order needs.
            viewHolder.tvCountFlag.setText("");
            viewHolder.tvCountAdd.setText("");
            viewHolder.tvCountFlag.setVisibility(View.GONE);
            viewHolder.tvCountFlagYkj.setVisibility(View.GONE);
            viewHolder.tvCountAdd.setVisibility(View.GONE);
            viewHolder.ivCountIcon.setVisibility(View.GONE);

            viewHolder.progressBar.setVisibility(View.GONE);

            viewHolder.tvCount.setText("");

            //先设置白色背景
            viewHolder.itemView.setBackgroundResource(R.color.white);

            //设置时间：根据时间类型
            if (1 == orderEntry.getAsap()) {//随叫随到
                viewHolder.tvOrderType.setText("随叫随到");
                viewHolder.tvOrderType.setBackgroundResource(R.drawable.radius_corners_red);
                viewHolder.tvOrderTime.setText("");
            } else {//预约
                String orderType = OrderType.getTypeString(orderEntry.getType());
                String tempStartTime = DateUtil.SecondToWeekDateTime(orderEntry.getTime_from(), true);
                // Relies on the formatted string having at least three newline-separated parts:
                // the first goes in brackets into the type label, and the second and third, joined
                // by two spaces, become the time text. With fewer parts the indexing throws
                // ArrayIndexOutOfBoundsException.
                String[] times = tempStartTime.split("\n");
                String startTime = times[1] + "  " + times[2];

                //设置时间行：预约用车
                String strType = orderType + "(" + times[0] + ")";
                viewHolder.tvOrderType.setText(strType);
                viewHolder.tvOrderType.setBackgroundResource(R.drawable.radius_corners_blue);
                viewHolder.tvOrderTime.setText(startTime);
            }

            //藏宝图、实时路况等标志
            viewHolder.containerOrderFlag.removeAllViews();
            boolean isCollected = 1 == orderEntry.getIs_collected();//是否藏宝图
            if (isCollected)
                viewHolder.containerOrderFlag.addView(createOrderImgFlag(R.drawable.collect1));

            boolean isCarPool = 1 == orderEntry.getIsCarPool();// 0:不是实时路况单，1：实时路况单
            if (isCarPool)
                viewHolder.containerOrderFlag.addView(createOrderImgFlag(R.drawable.iv_shunlu));

            int oneToOneTag = orderEntry.getOne_to_one_tag();//一对一标签
            if (oneToOneTag != 0)
                viewHolder.containerOrderFlag.addView(createOrderImgFlag(R.drawable.one_to_one));

            //距离标签：默认隐藏
            viewHolder.tvDistance.setText("");
            viewHolder.tvDistance.setBackgroundDrawable(null);

            //需要查询
            if (!"route".equals(orderEntry.getDistance_type())) {//服务器未返回distantce，自己查询
                LoadUri loadUri = getRouteUri(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng());
                taskRoute = new RouteTask(new RouteData(loadUri, viewHolder.tvDistance, orderEntry.getId(), orderEntry.getDistance_to_start_pos(), orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng()));
            } else {//服务器返回距离值
                Logger.d(TAG, orderEntry.getDriver_distance());
                viewHolder.tvDistance.setText(orderEntry.getDriver_distance());
            }

            //设置起点
            String text = orderEntry.getPosition_start();
            viewHolder.tvStartAddress.setText(text);
            // The start tag is hidden first and shown only when the server supplied a business
            // text. Otherwise an AddressTask for the start coordinates is queued with index 0 (the
            // end tag uses 1), and the entry is marked as having requested its start tag.
            viewHolder.tvStartAddressFlag.setVisibility(View.GONE);//隐藏起点标签
            text = orderEntry.getStart_address_bussiness();
            if (!CommonUtil.isEmpty(text)) {//有数据，直接显示
                viewHolder.tvStartAddressFlag.setVisibility(View.VISIBLE);
                viewHolder.tvStartAddressFlag.setText(text);
            }
			/*
			 * 需要查询：服务器未提供
			 */
            else {
                LoadUri loadUri = getAddressTagUri(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng());
                taskStartBussiness = new AddressTask(new AddressData(loadUri, viewHolder.tvStartAddressFlag, orderEntry.getId(), 0));
                orderEntry.isRequestStartBussiness = true;
            }

            //设置终点或“无” & 终点标签
            text = orderEntry.getPosition_end();
            if (CommonUtil.isEmpty(text)) {//无终点：显示“无”
                viewHolder.tvEndAddress.setText("无");
            } else {
                viewHolder.tvEndAddress.setText(text);
            }

            // text still holds position_end here, so an end tag is looked up only when the order
            // has an end address; for an empty one the tag stays hidden and no task is created.
            viewHolder.tvEndAddressFlag.setVisibility(View.GONE);//隐藏终点标签
            if (!CommonUtil.isEmpty(text)) {//有终点：查终点标签
                text = orderEntry.getEnd_address_bussiness();
				/*
				 * 有数据
				 */
                if (!CommonUtil.isEmpty(text)) {
                    viewHolder.tvEndAddressFlag.setVisibility(View.VISIBLE);
                    viewHolder.tvEndAddressFlag.setText(text);
                }
				/*
				 * 需要查询：服务器未提供
				 */
                else {
                    LoadUri loadUri = getAddressTagUri(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng());
                    AddressTask bussinessEnd = new AddressTask(new AddressData(loadUri, viewHolder.tvEndAddressFlag, orderEntry.getId(), 1));
                    orderEntry.isRequestEndBussiness = true;
                    task_getltBussiness = bussinessEnd;
                }
            }

            //tts状态
            if (orderEntryForListItem.isTTSing()) {
                viewHolder.itemView.setBackgroundResource(R.color.item_yello_light);
                viewHolder.content.setBackgroundResource(R.color.item_yello_light);
            } else {
                viewHolder.itemView.setBackgroundResource(R.color.white);
                viewHolder.content.setBackgroundResource(R.color.white);
            }
            //价格、待定价、预估标志
            //当数字达到一定量级，字体要变小

            StringBuilder html = new StringBuilder();
            float price_size = fontSizeForPick;//待定价

            boolean showIcon = false;
            // waitStrategic 0 shows a choosing-car message at the pick size and drops any cached
            // estimate for this order, so a later bind fetches it again. Any other value starts
            // the countdown and lets is_estimate choose between a pending estimate request and a
            // known price.
            int waitStrategic = orderEntry.getWaitStrategic();
            if (waitStrategic == 0) {
                html.append("乘客正在选车");
                AsyncLoader.getInstance().removeCache(getFutruePriceUrl(orderEntry.getId(), orderEntry.getTotal_magnification(), orderEntry.getAdd_price_rate(), orderEntry.getIs_driver_fixed()).uri);
            } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                // The bar's maximum is the effective time multiplied by 1000, so an effective time
                // of 30 gives a maximum of 30000; progress starts at 0 before the counter takes
                // over.
                viewHolder.progressBar.setMax((int) orderEntry.getEffective_time_long() * 1000);
                viewHolder.progressBar.setProgress(0);
                progressCounter.runProgress(viewHolder.progressBar, orderEntryForListItem, listener);
                int is_estimate = orderEntry.getIs_estimate();
                double price = orderEntry.getEstimate_price();
                // is_estimate 0 means no price yet: the row shows the estimating text, and a
                // PriceTask4List is queued that writes into the price area once the estimate for
                // these order values arrives.
                if (is_estimate == 0) {
                    html.append("预估中");

                    price_size = fontSizeForEstimate;

                    /**
                     * 去请求预估
                     */
                    IData iData = new PriceData(getFutruePriceUrl(orderEntry.getId(), orderEntry.getTotal_magnification(), orderEntry.getAdd_price_rate(), orderEntry.getIs_driver_fixed()), viewHolder.content, orderEntry.getId(), orderEntry.getIs_yop_localfixed(), orderEntry.getIs_driver_fixed(), orderEntry.getDriver_add_price_tag(), orderEntry.getAdd_amount());
                    taskPrice = new PriceTask4List(iData);
                } else {
                    // The double is appended as Java prints it, so 25 becomes "25.0". For values 1
                    // and 3 the size steps down with magnitude: 800 stays small, 1500 uses the big
                    // size and 12000 the huge one, while exactly 1000 or 10000 fall into the lower
                    // band because the tests are strict. Value 2 appends the starting-price
                    // suffix, giving "25.0元起", with no icon.
                    html.append(price);
                    /**
                     * 预估
                     */
                    if (1 == is_estimate || 3 == is_estimate) {
                        showIcon = true;
                        if (price > 10000)
                            price_size = fontSizeForHugeCount;
                        else if (price > 1000)
                            price_size = fontSizeForBigCount;
                        else
                            price_size = fontSizeForSmallCount;
                    }
                    /**
                     * 起步价
                     */
                    else if (2 == is_estimate)
                    {
                        showIcon = false;
                        html.append("元起");
                        price_size = fontSizeForBigCount;
                    }

                    //设置一口价等标签，一口价与本地固定价，一般只其一

                    boolean isDriverFixed = 1 == orderEntry.getIs_driver_fixed();
                    if (isDriverFixed)
                        viewHolder.tvCountFlagYkj.setVisibility(View.VISIBLE);
                    else {
                        if (1 == orderEntry.getIs_yop_localfixed()) {//一口价
                            viewHolder.tvCountFlag.setVisibility(View.VISIBLE);
                            viewHolder.tvCountFlag.setText("一口价");
                        } else if (1 == orderEntry.getDriver_add_price_tag()) {//可加价
                            viewHolder.tvCountFlag.setVisibility(View.VISIBLE);
                            viewHolder.tvCountFlag.setText("可加价");
                        }

                        //尝试设置加价规则
                        String addAmount = orderEntry.getAdd_amount();
                        // Nothing is shown when add_amount is empty or exactly "0".
                        if (!CommonUtil.isEmpty(addAmount) && !"0".equals(addAmount)) {
                            //如果字符串带有"再"，则去掉，如："再8元"->"8元"
                            if (addAmount.contains("再"))
                                addAmount = addAmount.replace("再", "");

                            viewHolder.tvCountAdd.setVisibility(View.VISIBLE);
                            viewHolder.tvCountAdd.setText(addAmount);
                        }
                    }
                }
            }

            viewHolder.tvCount.setText(html.toString());
            // getDimension returns pixels, so the unit must be COMPLEX_UNIT_PX; the default sp
            // unit would scale the size a second time.
            viewHolder.tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, price_size);

            if (showIcon)
                viewHolder.ivCountIcon.setVisibility(View.VISIBLE);
            else
                viewHolder.ivCountIcon.setVisibility(View.GONE);

            // A task variable left null means its value was already available or was not needed;
            // all four are handed over together once the row's views are set.
            AsyncLoader.getInstance().load(taskRoute, taskStartBussiness, task_getltBussiness, taskPrice);
        }
    }

    /**
     * 获取“地址标签”Uri
     *
     * @param order_lat
     * @param order_lng
     * @return
     */
    private LoadUri getAddressTagUri(float order_lat, float order_lng) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("location", order_lat + "," + order_lng));
        list.add(new BasicNameValuePair("appName", "ANDROID"));
        list.add(new BasicNameValuePair("output", "json"));
        return LoadUri.createTextLoadUri("http://api.map.baidu.com/geocoder", list);
    }

    /**
     * url请求
     *
     * @param total_magnification
     * @return
     */
    private LoadUri getFutruePriceUrl(final long orderId, double total_magnification, double add_price_rate, int is_driver_fixed) {
        List<org.apache.http.NameValuePair> list = new ArrayList<org.apache.http.NameValuePair>();
        list.add(new BasicNameValuePair("order_id", orderId + ""));
        list.add(new BasicNameValuePair("total_magnification", String.valueOf(total_magnification)));
        list.add(new BasicNameValuePair("add_price_rate", String.valueOf(add_price_rate)));
        list.add(new BasicNameValuePair("is_driver_fixed", String.valueOf(is_driver_fixed)));
        Log.i("@@@getFutruePriceUrl", "orderId:" + orderId + ",total_magnification:" + total_magnification + ",add_price_rate:" + add_price_rate + ",is_driver_fixed:" + is_driver_fixed);
        return LoadUri.createTextLoadUri(ZentafenConfig.URL_GET_ESTIMATE_PRICE, list);
    }

    /**
     * 获取“路线距离”Uri
     * @param position_start_lat
     * @param position_start_lng
     * @return
     */
    private LoadUri getRouteUri(float position_start_lat, float position_start_lng) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("lat", position_start_lat + ""));
        list.add(new BasicNameValuePair("lng", position_start_lng + ""));
        return LoadUri.createTextLoadUri("route", list);
    }

    /**
     * 创建订单头部图标，
     *
     * @param resource
     * @return
     */
    private ImageView createOrderImgFlag(int resource) {
        int img_size = DipPx.dip2px(mContext, 19);

        ImageView imgView = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(img_size, img_size);
        lp.setMargins(DipPx.dip2px(mContext, 5), 0, 0, 0);
        imgView.setLayoutParams(lp);
        imgView.setPadding(10, 10, 10, 10);

        imgView.setBackgroundResource(resource);
        return imgView;
    }

    /**
     * Drops the cached estimate and the start and end address tags for an order by rebuilding
     * their URIs from the entry's current values. If a value has changed since binding, the
     * rebuilt URI differs from the one that was loaded. The route result is not removed here.
     */
    public void removeCache(OrderEntry orderEntry) {
        LoadUri route_cache_uri = getFutruePriceUrl(orderEntry.getId(), orderEntry.getTotal_magnification(), orderEntry.getAdd_price_rate(), orderEntry.getIs_driver_fixed());
        AsyncLoader.getInstance().removeCache(route_cache_uri.uri);
        AsyncLoader.getInstance().removeCache(getAddressTagUri(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng()).uri);
        AsyncLoader.getInstance().removeCache(getAddressTagUri(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng()).uri);
    }

}

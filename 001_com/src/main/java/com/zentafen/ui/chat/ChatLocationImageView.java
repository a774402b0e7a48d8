/*
 * Shows a chat location message as a static map thumbnail with an address line, built from a
 * longitude, latitude and text given to showLocation. The two enable methods each replace the
 * view's click listener, so the one called last decides what a tap does. enableNavigationClick
 * opens ShowBDMapActivity in navigation mode with an OrderEntry built from the device's last known
 * position and the stored coordinates. enableMapClick opens the same activity without coordinates.
 */
package com.zentafen.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.customview.RemoteImageView;
import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.map.BaiduMapUtil;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.ui.ShowBDMapActivity;
import com.zentafen.ui.chat.photo.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatLocationImageView extends FrameLayout {

    private RemoteImageView locationImage;
    private TextView locationText;
    private float longitude;
    private float latitude;

    /**
     * When false, instances drawn in the layout editor are not counted in instanceCount.
     */
    private static boolean showInEditMode = false;

    private String address=null;
    /**
     * Stored after inflating the layout; the click handlers use it to send the broadcast and start
     * the map activity.
     */
    private Context context;

    static int instanceCount = 0;

    public ChatLocationImageView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views are looked up only in onFinishInflate, so locationImage and locationText
        // stay unset until that callback has run.
        inflateLayout();
        this.context = context;
    }

    public ChatLocationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        this.context = context;
    }

    public ChatLocationImageView(Context context) {
        super(context);
        inflateLayout();
        this.context = context;
    }

    public void showLocation(float longitude,float latitude,String text){
        try{
            this.latitude = latitude;
            this.longitude = longitude;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Puts longitude before latitude; e.g. 116.4f and 39.9f give "116.4,39.9".
            String center =String.format("%s,%s",longitude,latitude);
            params.add(new NameValuePair("center", center));

            // The map is requested at zoom 15, sized to the thumbnail dimensions from ScreenUtil.
            Point point = ScreenUtil.getThumbnailSize();
            params.add(new NameValuePair("zoom",""+15));
            params.add(new NameValuePair("width",""+point.x));
            params.add(new NameValuePair("height",""+point.y));

            locationImage.setImageUrl(DriverConstants.staticImageMapUrl,params);
            if(text!=null){
                locationText.setText(text);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private OrderEntry buildOrderEntry(){

        OrderEntry orderEntry = new OrderEntry();

        // The start point is set only when a last known location exists; it is read in the
        // "bd09ll" coordinate system and cast to float.
        if(LocationAPI.getLastKnownLocation()!=null){
            LatLng from  = LocationAPI.getLastKnownLocation().getLatLng("bd09ll");
            com.javadocmd.simplelatlng.LatLng latLng = new com.javadocmd.simplelatlng.LatLng(from.getLat(),from.getLon());
            orderEntry.setPosition_start_lat((float)latLng.getLatitude());
            orderEntry.setPosition_start_lng((float)latLng.getLongitude());
        }

        orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
        // The destination is the coordinate last given to showLocation or the setters.
        orderEntry.setPosition_end_lat(latitude);
        orderEntry.setPosition_end_lng(longitude);
        return orderEntry;
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.chatting_item_location_image, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        locationImage = (RemoteImageView) findViewById(R.id.chatfrom_location_img);
        // Rounds the thumbnail corners with a radius value of 8.
        locationImage.setRadiusDegree(8);
        locationText = (TextView) findViewById(R.id.chatfrom_location_txt);
        if (!isInEditMode() || showInEditMode)
            instanceCount++;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongtitude() {
        return longitude;
    }

    public void setLongtitude(float longtitude) {
        this.longitude = longtitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void enableNavigationClick(){
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OrderEntry orderEntry  = buildOrderEntry();
                BaiduMapUtil.sendBroadcastAction(context);
                Intent intent = new Intent(context, ShowBDMapActivity.class);
                intent.putExtra(DriverConstants.comeToOrderDetailsKey, "com.zentafen.ui.chat.ChatLocationImageView");
                intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE,1);
                intent.putExtra(DriverConstants.orderDetailsEntryKey,(Serializable) orderEntry);
                context.startActivity(intent);
            }
        });
    }

    public void enableMapClick(){
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A zero latitude or longitude is taken as no location, so the tap does nothing.
                if(latitude==0||longitude==0){
                    return;
                }

                BaiduMapUtil.sendBroadcastAction(context);
                Intent intent = new Intent(context, ShowBDMapActivity.class);
                intent.putExtra(
                        DriverConstants.comeToOrderDetailsKey,
                        DriverConstants.moreActivityKey);
                context.startActivity(intent);
            }
        });
    }

}

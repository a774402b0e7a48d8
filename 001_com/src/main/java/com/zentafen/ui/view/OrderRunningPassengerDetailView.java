/*
 * A LinearLayout that shows a passenger card: avatar image, name text, start and end addresses, a
 * new-chat count text and tappable icons. initView inflates the card once and caches its children.
 * After that, setters fill the texts, and the setOn...Click methods attach caller listeners to
 * single children. highlightStartAddress and highlightEndAddress pick which address is stressed by
 * swapping color and bold between the two address texts.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;

public class OrderRunningPassengerDetailView extends LinearLayout {

    /**
     * Kept for inflating the card and for the color lookups in the highlight methods.
     */
    private Context context;

    private LinearLayout detailLayout;

    private ImageView headImage, connectPassengerButton, callButton;
    private TextView nameText, startAddressText, endAddressText, newChatNumText;

    public OrderRunningPassengerDetailView(Context context) {
        this(context, null);
    }

    public OrderRunningPassengerDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderRunningPassengerDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initView();
    }

    private void initView(){
        // Inflating with a null parent and then calling addView drops the XML layout params of the
        // layout's root. The card gets this LinearLayout's default params instead.
        View orderRunningPassengerDetailView= LayoutInflater.from(context).inflate(R.layout.order_running_passenger_detail_view, null);
        this.addView(orderRunningPassengerDetailView);

        detailLayout = (LinearLayout)orderRunningPassengerDetailView.findViewById(R.id.ll_order_detail);
        headImage = (ImageView)orderRunningPassengerDetailView.findViewById(R.id.img_ishead);
        nameText = (TextView)orderRunningPassengerDetailView.findViewById(R.id.tv_passenger_name);
        startAddressText = (TextView)orderRunningPassengerDetailView.findViewById(R.id.tv_start_address);
        endAddressText = (TextView)orderRunningPassengerDetailView.findViewById(R.id.tv_end_address);
        newChatNumText = (TextView)orderRunningPassengerDetailView.findViewById(R.id.tv_new_chat_number);
        connectPassengerButton = (ImageView)orderRunningPassengerDetailView.findViewById(R.id.iv_connect_passenger);
        callButton = (ImageView)orderRunningPassengerDetailView.findViewById(R.id.img_connect_call);
    }

    /**
     * Each of these setters replaces any earlier listener on its own child view and only works
     * after initView has run in the constructor.
     */
    public void setOnOrderDetailClick(View.OnClickListener listener){
        detailLayout.setOnClickListener(listener);
    }

    public void setOnConnectPassengerClick(View.OnClickListener listener){
        connectPassengerButton.setOnClickListener(listener);
    }

    public void setOnNewChatNumClick(View.OnClickListener listener){
        newChatNumText.setOnClickListener(listener);
    }

    public void setOnCallPassengerClick(View.OnClickListener listener){
        callButton.setOnClickListener(listener);
    }

    public void setPassengerAndAddresses(String passengerName, String startAddrText, String endAddrText){
        // A null or empty name leaves the previous name on screen. The addresses are overwritten
        // on every call, even when they are null or empty.
        if(!TextUtils.isEmpty(passengerName)){
            nameText.setText(passengerName);
        }
        startAddressText.setText(startAddrText);
        endAddressText.setText(endAddrText);
    }

    public void setPassengerIcon(int iconRes){
        headImage.setImageResource(iconRes);
    }

    public void setNewChatNum(int newNum, int visibility){

        // The count is written even when the visibility hides it. For example, setNewChatNum(0,
        // View.GONE) stores "0" and hides the text.
        newChatNumText.setText(String.valueOf(newNum));
        newChatNumText.setVisibility(visibility);
    }

    public void setStartAddressTextColor(int color){
        startAddressText.setTextColor(color);
    }

    public void setStartAddressTextBold(boolean isBold){
        // Fake bold is set on this TextView's own Paint, so it affects only the start address and
        // lasts until a later call changes it.
        startAddressText.getPaint().setFakeBoldText(isBold);
    }

    public void setEndAddressTextColor(int color){
        endAddressText.setTextColor(color);
    }

    public void setEndAddressTextBold(boolean isBold){
        endAddressText.getPaint().setFakeBoldText(isBold);
    }

    public void highlightStartAddress(){
        // The start address gets cor323232 and bold, and the end address gets cor646464 and
        // regular weight. highlightEndAddress applies the same pair the other way round, so either
        // call fully replaces the styling of the other.
        setStartAddressTextColor(ContextCompat.getColor(context, R.color.cor323232));
        setStartAddressTextBold(true);
        setEndAddressTextColor(ContextCompat.getColor(context, R.color.cor646464));
        setEndAddressTextBold(false);
    }

    public void highlightEndAddress(){
        setStartAddressTextColor(ContextCompat.getColor(context, R.color.cor646464));
        setStartAddressTextBold(false);
        setEndAddressTextColor(ContextCompat.getColor(context, R.color.cor323232));
        setEndAddressTextBold(true);
    }
}

/*
 * Shows the insurance-company section: a city label, a change-city button and a vertical list of
 * company tiles. When the layout is inflated, findViews fills the city label from the city name
 * stored in PreferenceStore. setCityName can update it later. setData rebuilds the list by
 * inflating one InsureCompanyItemView for each non-null entry into the container. The change-city
 * button only forwards to the hosting InsureMainActivity.
 */
package com.zaldanix.insure.customui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.insure.activity.InsureMainActivity;
import com.zaldanix.insure.bean.InsureCompanyEntry;
import com.zentafen.R;
import com.zentafen.ui.config.PreferenceStore;

import java.util.ArrayList;

public class InsureMainCompanyView extends LinearLayout implements View.OnClickListener{
    private TextView cityNameView;
    private Button changeCityButton;
    private LinearLayout containerLayout;
    public InsureMainCompanyView(Context context) {
        super(context);
    }
    public InsureMainCompanyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public InsureMainCompanyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setData(ArrayList<InsureCompanyEntry> entries){
        // A null or empty list hides the whole section. Tiles from an earlier call stay in the
        // container but cannot be seen.
        if (entries == null || entries.size() == 0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clearing the container first means each call replaces the tiles instead of adding to
        // them.
        containerLayout.removeAllViews();
        addCompanyItems(entries);
    }

    private void addCompanyItems(ArrayList<InsureCompanyEntry> entries) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        InsureCompanyItemView itemView;
        for (InsureCompanyEntry entry : entries){
            // Null entries are skipped, so a list of three with one null yields two tiles.
            if (entry == null){
                continue;
            }
            // With a null root, the inflater ignores the layout_ attributes on the item layout's
            // root, so addView uses the container's default params. The cast requires that root to
            // be an InsureCompanyItemView.
            itemView = (InsureCompanyItemView) inflater.inflate(R.layout.item_insure_company, null);
            // inflate has already run onFinishInflate on the item, so its child views exist when
            // setData fills them.
            itemView.setData(entry);
            containerLayout.addView(itemView);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        setListeners();
    }
    private void findViews(){
        cityNameView = (TextView)findViewById(R.id.tv_insure_main_company_city_name);
        // If the stored name is empty, the label keeps the text from its layout.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getMainCityName())){
            cityNameView.setText(PreferenceStore.getInstance().getMainCityName());
        }
        changeCityButton = (Button)findViewById(R.id.btn_insure_main_company_change_city);
        containerLayout = (LinearLayout)findViewById(R.id.lay_insure_company_container);
    }
    private void setListeners(){
        changeCityButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_insure_main_company_change_city:
                    // The call is made only inside InsureMainActivity, and the value 17 is passed
                    // as it is.
                    if (getContext() != null && getContext() instanceof InsureMainActivity){
                        ((InsureMainActivity)getContext()).onItemUnchecked(17);
                    }
                break;
        }
    }
    public void setCityName(String cityName){
        // Before inflation finishes the label is null, and the name is dropped rather than stored.
        if (cityNameView != null){
            cityNameView.setText(cityName);
        }
    }
}

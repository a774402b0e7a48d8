/*
 * Shows a list of stores as rows with a name, a prefixed description, an address and a photo
 * loaded by Glide, and gives each row a call button and a navigation button. The call button first
 * asks for the call permission, and then callPhone shows a confirm dialog before dialling. The
 * navigation button sends the store's city and address to one shared Baidu GeoCoder. Its listener
 * passes the found coordinate to navigateTo, which hands it to NaviLauncher, or it shows a toast
 * when the lookup fails. The GeoCoder lives while the adapter is attached to a RecyclerView and is
 * built again on demand after a detach.
 */
package com.zentafen.ui.mydata.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.zentafen.R;
import com.zentafen.permission.GrantedCallback;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.map.navi.launcher.NaviLauncher;
import com.zentafen.model.NaviEntry;
import com.zentafen.ui.mydata.bean.StoreEntry;
import com.zentafen.ui.view.WarningDialog;
import com.zentafen.utils.ToastUtils;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter {
    /**
     * Passed as the "from" value of every NaviEntry built in navigateTo.
     */
    public static final String SOURCE_TAG = "b";

    /**
     * getItemViewType returns 1 for the first row and 0 for the rest. createStoreViewHolder does
     * not read the type, so both types use the item_store layout.
     */
    private int typeHeader = 1;
    private int typeItem = 0;
    private Activity activity;
    /**
     * Held by reference and not copied. addStores appends into this same list object, so a list
     * handed to the constructor or to setStores is changed as well. It must be non-null before
     * getItemCount is called.
     */
    private List<StoreEntry> stores;
    /**
     * Shared by all rows. It is created in onAttachedToRecyclerView or createStoreViewHolder, and
     * it is destroyed and set to null in onDetachedFromRecyclerView.
     */
    private GeoCoder geoCoder;

    public StoreAdapter(Activity activity, List<StoreEntry> data) {
        stores = data;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever makes StoreViewHolder, so this cast holds for both view
        // types.
        bindStore((StoreViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStoreViewHolder(parent, viewType);
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must call a notify
     * method afterwards for the rows to update.
     */
    public void setStores(List<StoreEntry> stores) {
        this.stores = stores;
    }

    /**
     * Appends to the held list, or adopts the given list when none is held yet. Like setStores, it
     * sends no change notification.
     */
    public void addStores(List<StoreEntry> stores) {
        if(this.stores != null) {
            this.stores.addAll(stores);
        } else {
            this.stores = stores;
        }
    }

    public StoreAdapter.StoreViewHolder createStoreViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
        // One GeoCoder is made when none is held and kept in the field, and every row's
        // navigation click goes through it.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(geoListener);
        }
        return new StoreAdapter.StoreViewHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds the GeoCoder again after a detach, because onDetachedFromRecyclerView destroys it
        // and clears the field.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(geoListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Destroys the GeoCoder to release it and clears the field, so the next attach or holder
        // creation builds a new one and registers the listener again.
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    /**
     * Receives the results of the geocode requests that the navigation buttons make. The
     * coordinate from a successful forward lookup goes straight to navigateTo.
     */
    OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // A null result, or any error code other than NO_ERROR, shows a short toast that the
            // address is invalid, and navigation does not start.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址有误
                ToastUtils.showShort(activity, "该地址无效，请重试！");
            } else {
                navigateTo(result.getLocation());
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // This adapter never requests a reverse lookup, so whatever this result holds is
            // ignored.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址有误
            }
        }
    };

    /**
     * The click listeners capture position as final and call stores.get(position) at click time,
     * not at bind time. If the list changes in between, a click uses whatever entry then sits at
     * that index.
     */
    public void bindStore(StoreViewHolder holder, final int position) {
        holder.nameView.setText(stores.get(position).getName());
        // String concatenation turns a null description into the text "null" after the resource
        // prefix.
        holder.descView.setText(activity.getString(R.string.apply_store_des_tips) + stores.get(position).getDescription());
        holder.locationView.setText(stores.get(position).getAddress());
        Glide.with(holder.photoView.getContext())
                .load(stores.get(position).getThumb())
                .into(holder.photoView);
        holder.phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callPhone runs only from onGranted, so the dialog appears only once the call
                // permission is held. The fixed telephone number is the one offered.
                PermissionHelper.requestCallPhonePermission(activity, new GrantedCallback() {
                    @Override
                    public void onGranted() {
                        callPhone(stores.get(position).getFix_telephone());
                    }
                });
            }
        });
        holder.naviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup is asynchronous. Its result arrives in geoListener, which either
                // starts navigation or shows the toast.
                geoCoder.geocode(new GeoCodeOption()
                        .city(stores.get(position).getCity())
                        .address(stores.get(position).getAddress()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so position 0 is also a store entry and not an extra
        // header item.
        return stores.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return typeHeader;
        } else {
            return typeItem;
        }
    }

    /**
     * Looks up the six child views once when the holder is created, so bindStore only has to set
     * their content.
     */
    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descView;
        public TextView locationView;
        public ImageView photoView;
        public ImageView naviButton;
        public ImageView phoneButton;

        public StoreViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_store_name);
            descView = (TextView) v.findViewById(R.id.tv_store_des);
            locationView = (TextView) v.findViewById(R.id.tv_store_location);
            naviButton = (ImageView) v.findViewById(R.id.iv_store_navi);
            photoView = (ImageView) v.findViewById(R.id.iv_store_photo);
            phoneButton = (ImageView) v.findViewById(R.id.iv_store_phone);
        }
    }

    /**
     * 拨号
     */
    public void callPhone(final String phone) {
        // A null or empty number shows no dialog and does nothing. A number of only spaces still
        // passes this check.
        if (hasText(phone)) {
            WarningDialog.Builder builder = new WarningDialog.Builder(activity);
            builder.setTitle(phone);
            builder.setPositiveButton(
                    activity.getString(R.string.dialog_call_phone),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dialling happens only on the positive button, and each button
                            // dismisses the dialog itself.
                            PhoneUtils.callPhone(activity, phone);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(
                    activity.getString(R.string.dialog_call_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    private void navigateTo(LatLng endLatLng) {
        NaviEntry entry = new NaviEntry();
        // "bd09ll" labels the latitude and longitude from the Baidu geocode result. They are
        // copied into the maptoollib LatLng type that NaviEntry holds.
        entry.setCoordType("bd09ll");
        entry.setEndLatLng(new com.talrazo.maptoollib.coordinates.LatLng(endLatLng.latitude, endLatLng.longitude));
        entry.setFrom(SOURCE_TAG);
        NaviLauncher.launch(activity, 2, entry);
    }

    /**
     * 判断字符串是否非空
     */
    private boolean hasText(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return true;
    }
}

/*
 * Renders car model choices as RecyclerView rows and reports taps to a listener. setCarModels
 * replaces the list and redraws. Each bind sets the name and picks the highlighted or plain style
 * from the bean's is_select value. The adapter never changes selection itself: a tap only forwards
 * the bound position and row view to the registered OnCarModelClickListener, so the owner must
 * update the beans and call setCarModels or a refresh.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.ui.order.bean.CarModelBean;

import java.util.List;

public class CarModelAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CarModelBean> carModels;
    private OnCarModelClickListener listener;
    private final Resources resources;
    private final float density;

    public CarModelAdapter(Context context) {
        this.context = context;
        // Resources are cached once so each bind can look up colors without going through the
        // context again.
        resources = context.getResources();
        density = resources.getDisplayMetrics().density;
    }

    public void setCarModels(List<CarModelBean> carModels) {
        this.carModels = carModels;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before setCarModels.
        return carModels == null ? 0 : carModels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCarModelViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCarModelViewHolder((CarModelViewHolder) holder, position);
    }

    public CarModelViewHolder createCarModelViewHolder(ViewGroup parent,
                                                           int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_car_model, parent,false);
        CarModelViewHolder carModelViewHolder = new CarModelViewHolder(view);
        return carModelViewHolder;
    }

    public void bindCarModelViewHolder(final CarModelViewHolder holder,
                                           final int position) {
        CarModelBean bean = carModels.get(position);
        String name = bean.getName();
        int id = bean.getId();
        int is_select = bean.getIs_select();
        // Logs each bound model id under the "carModelId" tag.
        Log2.info("carModelId", id + "");

        holder.textView.setText(name);

        // Row 0 is highlighted whatever its is_select value, so with is_select 1 on row 3 both row
        // 0 and row 3 show the selected style; every value other than 1 falls to the plain style.
        if (is_select == 1 || position == 0){
            holder.layout.setBackgroundResource(R.drawable.bg_btn_setting_selected);
            holder.textView.setTextColor(resources.getColor(R.color.white));
            holder.imageView.setVisibility(View.VISIBLE);
        }else if (is_select == 0){
            holder.layout.setBackgroundResource(R.drawable.bg_btn_setting_unselect);
            holder.textView.setTextColor(resources.getColor(R.color.common_text_grey_5));
            holder.imageView.setVisibility(View.GONE);
        }else {
            holder.layout.setBackgroundResource(R.drawable.bg_btn_setting_unselect);
            holder.textView.setTextColor(resources.getColor(R.color.common_text_grey_5));
            holder.imageView.setVisibility(View.GONE);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time and the whole item view; the listener
                // is called without a null check, so setOnCarModelClickListener must run before
                // any row can be tapped.
                listener.onCarModelClick(position,holder.itemView);
            }
        });
    }

    public void setOnCarModelClickListener(OnCarModelClickListener onCarModelClickListener){
        this.listener = onCarModelClickListener;
    }

    /**
     * Implemented by the owner to react to a tapped model; position indexes the list given to
     * setCarModels.
     */
    public interface OnCarModelClickListener{
        public void onCarModelClick(int position,View view);
    }

    /**
     * Holds one row's name text, its check image and the tappable background layout.
     */
    public class CarModelViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;
        private RelativeLayout layout;

        public CarModelViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_car_model);
            imageView = (ImageView) itemView.findViewById(R.id.iv_car_model);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_car_model);
        }
    }
}

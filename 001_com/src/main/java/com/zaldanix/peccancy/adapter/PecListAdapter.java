/*
 * Adapter for the vehicle violation list: each row shows the plate, a message with its numbers
 * highlighted in red, a brand logo and an edit button. getView fills a recycled row through a
 * holder in the view's tag and then hands it to the base class's getView, while getItemView here
 * just returns the view it is given. The edit button starts PecAddCarActivity for a result with
 * the car's id, type and plate. highlightNumbers turns the plain message into HTML that
 * Html.fromHtml then renders.
 */
package com.zaldanix.peccancy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldanix.common.util.BaseListAdapter;
import com.zaldanix.peccancy.activity.PecAddCarActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.R;
import com.zentafen.model.PecInfoEntry;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PecListAdapter extends BaseListAdapter<PecInfoEntry> {

    private Context context;

    /**
     * Created once from the context in the constructor and reused for every row.
     */
    private LayoutInflater inflater;

    public PecListAdapter(List<PecInfoEntry> list, Context context) {
        super(list);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PecItemViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pec_list, null);
            holder = new PecItemViewHolder();
            holder.plate = (TextView) convertView.findViewById(R.id.tv_pec_item_cp);
            holder.content = (TextView) convertView.findViewById(R.id.tv_pec_item_content);
            // The listener is set again on each bind so the edit button always carries the item
            // that the row currently shows.
            holder.editButton = (ImageView) convertView.findViewById(R.id.iv_pec_item_edit);
            holder.brandIcon = (ImageView) convertView.findViewById(R.id.iv_pec_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (PecItemViewHolder) convertView.getTag();
        }
        // Declared final so the click listener can capture the current row's item.
        final PecInfoEntry item = getItem(position);
        holder.plate.setText(item.getVehicle_number());
        holder.content.setText(Html.fromHtml(highlightNumbers(item.getVio_message())));
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PecAddCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("car_id", item.getCar_id());
                bundle.putInt("vehicle_type", item.getVehicle_type());
                bundle.putString("vehicle_number", item.getVehicle_number());
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });

        // An empty or null brand_pic shows the default logo directly; setting it here also clears
        // a logo left on a recycled row.
        if (!TextUtils.isEmpty(item.getBrand_pic())) {
            ImageLoader.getInstance().displayImage(item.getBrand_pic(), holder.brandIcon, imageOptions);
        } else {
            holder.brandIcon.setImageResource(R.drawable.ic_life_car_logo);
        }
        // The filled row goes through the base class's getView, not straight back to the list.
        return super.getView(position, convertView, parent);
    }

    /**
     * @param str 需要处理的字符串
     * @return html格式的字符串，数字高亮
     */
    public String highlightNumbers(String str) {
        // Matches an optional sign, one or more digits and an optional decimal part, so "-2", "3"
        // and "200.50" each count as one number.
        String regex = "[+-]?\\d+(\\.\\d+)?";
        Pattern pattern = Pattern.compile(regex);
        // str must not be null, because Pattern.matcher throws NullPointerException on null input.
        Matcher ma = pattern.matcher(str);
        // 保留末尾的空串，字符串以数字结尾时不越界
        String[] strs = str.split(regex, -1);
        String tempStr = "";
        int i = 0;
        // Example: "fine 200 and 3 points" splits into "fine ", " and ", " points" and yields
        // "fine <font color="#ff504d">200</font> and <font color="#ff504d">3</font> points".
        while (ma.find()) {
            String result = ma.group();
            if (!"".equals(result)) {
                tempStr += strs[i];
                tempStr += "<font color=\"#ff504d\">";
                tempStr += result;
                tempStr += "</font>";
                i++;
            }
        }
        // There is always one more piece than matches, so this adds the text after the last
        // number, or the whole string when there is none.
        tempStr += strs[i];
        return tempStr;
    }

    /**
     * Universal Image Loader options: cached in memory and on disk, stretched to the view, with
     * the default car logo shown while loading and on failure.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)//要求在内存中
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//自适应尺寸拉伸
            .cacheOnDisc(true)//硬盘缓存
            .showImageOnFail(R.drawable.ic_life_car_logo)//加载失败显示默认图片
            .showImageOnLoading(R.drawable.ic_life_car_logo)//加载过程中显示默认图片
            .build();

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * Holds the four row views so recycled rows skip the lookups in getView.
     */
    private class PecItemViewHolder {
        private TextView plate;
        private TextView content;
        private ImageView editButton;
        private ImageView brandIcon;
    }
}

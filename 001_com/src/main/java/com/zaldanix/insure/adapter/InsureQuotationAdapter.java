/*
 * Binds a list of insurer quotes to rows that show a logo, a name and a price state. getView
 * inflates a row once and caches its views and a looping rotation animator in a QuotationHolder.
 * On every bind it picks one of four display states from the company's code and the showEmptyPrice
 * flag, then starts or cancels the animator to match whether the loading circle is visible. A
 * click on the row container goes to the registered OnQuoteClickListener with the row's position
 * and company. The company list and flag can be swapped at runtime, but their setters do not call
 * notifyDataSetChanged.
 */
package com.zaldanix.insure.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.insure.bean.insureCompany.InsureCompanyInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InsureQuotationAdapter extends BaseAdapter {
    private ArrayList<InsureCompanyInfo> companies;
    private Context context;
    /**
     * Logos are cached in memory and on disk, stretched to fill the view, and show the same
     * default drawable while loading and on failure.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true).showImageOnFail(R.drawable.icon_default_6_0)
            .showImageOnLoading(R.drawable.icon_default_6_0).build();
    /**
     * Always two decimals, so a discounted price of 450 formats as 450.00.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    private OnQuoteClickListener listener;
    /**
     * When true, companies without one of the three handled codes show the no-quote text; when
     * false they show the spinning circle instead.
     */
    private boolean showEmptyPrice;

    public InsureQuotationAdapter(ArrayList<InsureCompanyInfo> companies, Context context, boolean showEmptyPrice) {
        this.companies = companies;
        this.context = context;
        this.showEmptyPrice = showEmptyPrice;
    }

    public void setListener(OnQuoteClickListener listener) {
        this.listener = listener;
    }

    public void setShowEmptyPrice(boolean showEmptyPrice) {
        this.showEmptyPrice = showEmptyPrice;
    }

    public void setCompanies(ArrayList<InsureCompanyInfo> companies) {
        this.companies = companies;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows rather than failing.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies == null ? null : companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuotationHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_insure_view_quotation_list_item, null);
            holder = new QuotationHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.insure_view_quotation_list_item_name);
            holder.logoView = (ImageView) convertView.findViewById(R.id.insure_view_quotation_list_item_logo);
            holder.lastQuoteView = (TextView) convertView.findViewById(R.id.insure_view_quotation_list_item_last_quote);
            holder.lastQuoteView.getPaint().setAntiAlias(true);
            // The previous price is drawn struck through; the flag is ORed in so the paint's
            // existing flags are kept.
            holder.lastQuoteView.getPaint().setFlags(holder.lastQuoteView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.quoteView = (TextView) convertView.findViewById(R.id.insure_view_quotation_list_item_quote);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.insure_view_quotation_list_item_arrow);
            holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.insure_view_quotation_list_item_ly);
            holder.circleView = (ImageView) convertView.findViewById(R.id.insure_view_quotation_list_item_circle);
            
    		// Created once per inflated view and repeats forever. It runs only while the circle is
    		// shown and the row is attached to a window.
    		final ObjectAnimator anim = ObjectAnimator.ofFloat(holder.circleView, "rotation", 0f, 360f);
    		final ImageView circle = holder.circleView;
    		holder.circleAnim = anim;
    		anim.setDuration(1000);
    		anim.setInterpolator(new LinearInterpolator());
    		anim.setRepeatCount(ObjectAnimator.INFINITE);
    		anim.start();
    		convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
    			@Override
    			public void onViewAttachedToWindow(View v) {
    				if (circle.getVisibility() == View.VISIBLE && !anim.isStarted()) {
    					anim.start();
    				}
    			}

    			@Override
    			public void onViewDetachedFromWindow(View v) {
    				anim.cancel();
    			}
    		});
            convertView.setTag(holder);
        } else {
            holder = (QuotationHolder) convertView.getTag();
        }

        final InsureCompanyInfo company = companies.get(position);
        // Only the first discount entry is used; a null company, a null or empty list, or a null
        // first entry leaves the discount at zero.
        double discount = 0; //计算优惠金额

        if (company != null && company.getDiscountsInfos() != null && company.getDiscountsInfos().size() != 0 && company.getDiscountsInfos().get(0) != null) {
            discount = company.getDiscountsInfos().get(0).getAmount();
        }

        if (company != null && !TextUtils.isEmpty(company.getName())) {
            holder.nameView.setText(company.getName());
        } else {
            holder.nameView.setText("");
        }

        String logoUrl = company == null ? null : company.getLogoUrl();

        ImageLoader.getInstance().displayImage(logoUrl, holder.logoView, displayOptions);

        // Code 200 shows the discounted price in the highlight color, with the full premium struck
        // through only when there is a discount; premium 500.0 with discount 50 gives ¥450.00
        // above ¥500.0.
        if (company != null && company.getCode() == 200) {
            holder.lastQuoteView.setVisibility(discount == 0 ? View.GONE : View.VISIBLE);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.quoteView.setVisibility(View.VISIBLE);
            holder.quoteView.setText("¥" + priceFormat.format(company.getTotalPremium() - discount));
            // The full premium is concatenated without priceFormat, so 500 shows as ¥500.0 rather
            // than ¥500.00.
            holder.lastQuoteView.setText("¥" + company.getTotalPremium());
            holder.quoteView.setTextColor(context.getResources().getColor(R.color.colorff9900));
            holder.circleView.setVisibility(View.GONE);
        } else if (company != null && company.getCode() == 404) {
            holder.arrowView.setVisibility(View.GONE);
            holder.lastQuoteView.setVisibility(View.GONE);
            holder.quoteView.setVisibility(View.VISIBLE);
            holder.quoteView.setText("暂无报价");
            holder.quoteView.setTextColor(context.getResources().getColor(R.color.common_text_color_gray_b4));
            holder.circleView.setVisibility(View.GONE);
        } else if (company != null && company.getCode() == 2008) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.lastQuoteView.setVisibility(View.GONE);
            holder.quoteView.setVisibility(View.VISIBLE);
            holder.quoteView.setText("请完善信息");
            holder.quoteView.setTextColor(context.getResources().getColor(R.color.corff5252));
            holder.circleView.setVisibility(View.GONE);
        } else {
        	if (showEmptyPrice) {
        		holder.arrowView.setVisibility(View.GONE);
        		holder.lastQuoteView.setVisibility(View.GONE);
        		holder.quoteView.setVisibility(View.VISIBLE);
        		holder.quoteView.setText("暂无报价");
        		holder.quoteView.setTextColor(context.getResources().getColor(R.color.common_text_color_gray_b4));
        		holder.circleView.setVisibility(View.GONE);
        	} else {
        		holder.arrowView.setVisibility(View.GONE);
        		holder.lastQuoteView.setVisibility(View.GONE);
        		holder.quoteView.setVisibility(View.GONE);
        		holder.circleView.setVisibility(View.VISIBLE);
        	}
        }

        // Every branch above sets the circle's visibility, so this keeps a recycled row's animator
        // in step with it: running while the circle shows, cancelled otherwise.
        if (holder.circleView.getVisibility() == View.VISIBLE) {
            if (!holder.circleAnim.isStarted()) {
                holder.circleAnim.start();
            }
        } else {
            holder.circleAnim.cancel();
        }

        // Set again on each bind so a click reports this row's current position and company, not
        // those of the item the view was first made for.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuoteClick(position, company);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views and its animator; it is stored as the row view's tag and read
     * back when the view is recycled.
     */
    class QuotationHolder {
        private TextView nameView;
        private ImageView logoView;
        private TextView lastQuoteView;
        private TextView quoteView;
        private ImageView arrowView;
        private LinearLayout containerLayout;
        private ImageView circleView;
        private ObjectAnimator circleAnim;
    }

    /**
     * quoteInfo may be null when the list holds a null entry at that position.
     */
    public interface OnQuoteClickListener {
        void onQuoteClick(int position, InsureCompanyInfo quoteInfo);
    }
}

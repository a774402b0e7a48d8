/*
 * Binds a list of CarPictures to list rows, each showing a rounded thumbnail loaded from the
 * picture's path and a caption derived from its name. Row sizes come from the width passed to
 * setWidthAndHight and are fixed when a row view is first inflated, so that call must come before
 * the list draws. Recycled rows reuse their ViewHolder through the view tag. updateListView swaps
 * the list and triggers a redraw.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.model.CarPictures;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.List;

public class CarPicturesAdapter extends BaseAdapter {
  
  private List<CarPictures> list = null;
  /**
   * Shared field that each getView call overwrites, either with a new holder or with the recycled
   * view's tag.
   */
  ViewHolder viewHolder = null;
  private Context mContext;
  private int picNameLength = 0;
  private int width;
  private int hight;

  public CarPicturesAdapter(Context mContext, List<CarPictures> list) {
    this.mContext = mContext;
    this.list = list;
  }

  /**
   * 当ListView数据发生变化时,调用此方法来更新ListView
   * 
   * @param list
   */
  public void updateListView(List<CarPictures> list) {
    this.list = list;
    notifyDataSetChanged();
  }
  public void setPicNameLength(int picNameLength) {
    this.picNameLength = picNameLength;
  }
  public void setWidthAndHight(int width,int hight){
    this.width = width;
    this.hight = hight;
  }
  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    if (view == null) {
      viewHolder = new ViewHolder();
      view = LayoutInflater.from(mContext).inflate(R.layout.car_pictures_list_item,
          null);
      // Sizes follow the stored width. For width 720, the image is 360 by 180 and the caption
      // below is 360 by 120.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width/2,width/4);
      viewHolder.imgView = (ImageView) view.findViewById(R.id.car_pic_img_id);
      viewHolder.imgView.setLayoutParams(params);
      viewHolder.nameText = (TextView) view.findViewById(R.id.car_pic_name_text_id);
      RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(width/2,width/6);
      // Pins the caption to the bottom of the item's RelativeLayout, where it overlaps the image
      // area.
      tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      viewHolder.nameText.setLayoutParams(tvParams);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    if (list != null && list.size() > 0) {
      CarPictures carPictures = list.get(position);
      ImageLoadMessage.loadThumbnailRoundCornerBitmap(carPictures.picPath, viewHolder.imgView, 24 * 24 * 1024,5);
      // Names containing an underscore show only the second segment, so "front_rear" shows "rear".
      // If that segment contains "+", as in "a_b+c", the caption is cleared. The text is set on
      // every bind so a recycled row never keeps an old caption.
      if (carPictures.picName.contains("_")) {
        String picName = carPictures.picName.split("_")[1] ;
        if(picName.contains("+")){
          viewHolder.nameText.setText("");
        }else{
          viewHolder.nameText.setText(picName);
        }
      }else{
        viewHolder.nameText.setText(carPictures.picName);
      }
      // Raising the image and then the caption leaves the caption drawn above the image.
      viewHolder.imgView.bringToFront();
      viewHolder.nameText.bringToFront();    
    }

    return view;
  }

  static final class ViewHolder {
    ImageView imgView;
    TextView nameText;
  }
}

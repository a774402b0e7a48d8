/*
 * Checkbox whose state mirrors the application-wide auto-receive-order flag. It reads the flag
 * when the drawable is set up. On each click it decides from the stored flag, not the widget's own
 * state, whether to turn on or off. Turning on is allowed only when DriveSettings holds at least
 * one selected route preference; otherwise a toast asks for a preferred route first and the box is
 * set back to the stored value. Turning off is always allowed and saved.
 */
package com.zentafen.ui.routeplanning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.zentafen.ZentafenApplication;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.libs.utils.DriveSettings;
import com.zentafen.ui.routeplanning.bean.RoutePlanItem;
import com.zentafen.utils.ToastUtils;

import java.util.List;

public class RoutePlanningCheckBox extends RoundRectCheckbox implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = RoutePlanningCheckBox.class.getSimpleName();
	
	private Context context;
	
	public RoutePlanningCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public RoutePlanningCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RoutePlanningCheckBox(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void setupButtonDrawable() {
		// The listeners and the stored state are hooked in here, after the superclass has set up
		// the drawable.
		super.setupButtonDrawable();
		this.setOnClickListener(this);
		this.setOnCheckedChangeListener(this);
		restoreChecked();
	}
	
	private void restoreChecked() {
		ZentafenApplication instance = ZentafenApplication.getInstance();
		boolean checked = instance.isAutoReceiveOrder();
		this.setChecked(checked);
	}
	
	private void saveChecked(boolean checked) {
	    ZentafenApplication.getInstance().setAutoReceiveOrder(checked);
		// The flag is written before the widget is updated, so the widget shows what was saved.
		this.setChecked(checked);
	}
	
	@Override
	public void onClick(View v) {
		
		
		ZentafenApplication instance = ZentafenApplication.getInstance();
	    boolean checked;
	    // The stored flag is read because CompoundButton has already toggled itself by the time
	    // onClick runs; setChecked(checked) below undoes that toggle.
	    checked = instance.isAutoReceiveOrder();
	    if (!checked) {
	    	List<RoutePlanItem> routes=DriveSettings.getInstance(getContext()).getRoutePlanning();
	    	/*
	    	 * 未设置路线偏好：提示先设置优先线路，保持关闭
	    	 */
	    	if(routes==null||routes.size()==0){
	    		ToastUtils.showShort(getContext(), "请先设置优先线路。");
	    		this.setChecked(checked);
	    	}else{
	    		/*
	    		 * 有路线偏好时，至少选中一条才能打开，否则提示先设置优先线路
		    	 */
	    		boolean hasSelected=false;
	    		// The loop stops at the first selected item. For example, with three items where
	    		// only the second is selected, it ends at index 1.
	    		for(int i=0;i<routes.size();i++){
	    			RoutePlanItem item=routes.get(i);
	    			if(item.isSelected()){
	    				hasSelected=true;
	    				break;
	    			}
	    		}
	    		if(hasSelected){
	    			saveChecked(!checked);
	    		}else{
	    			ToastUtils.showShort(getContext(), "请先设置优先线路。");
		    		this.setChecked(checked);
	    		}
	    		
	    	}
	    } else {
	        saveChecked(!checked);
	    }
	    
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

}

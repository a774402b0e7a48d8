/*
 * A list row for one saved route that slides its main layout sideways between three offsets: zero
 * in normal mode, plus displayDeleteButtonWidth in edit mode, and minus deleteButtonWidth when the
 * delete button is open. The adapter binds data through setItemBean and switches edit mode through
 * the EditStartChangeListener callbacks. The last element of the bound list is drawn as an
 * add-route cell instead of a route. Every slide goes through transforX, which records the
 * finished offset in nowMainLayoutX so the next slide starts from there. Deleting collapses the
 * row and then removes it from the list and local storage; a selected route is first deleted on
 * the server.
 */
package com.zentafen.ui.routeplanning.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.oauth.NR;
import com.zentafen.ui.routeplanning.adapter.RoutePlanningManageAdapter;
import com.zentafen.ui.routeplanning.bean.RoutePlanningBean;
import com.zentafen.ui.routeplanning.bean.RoutePlanningItemBean;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.SharedPreferencesUtils;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 这个类用来绘制单个路线的编辑项.
 * 
 */
public class RoutePlanningManageItem extends RelativeLayout implements View.OnClickListener, RoutePlanningManageAdapter.EditStartChangeListener {

	private static final String TAG = RoutePlanningManageItem.class.getSimpleName();

	/**位置改变的执行时间**/
	public final static int ITEM_CHANGE_TIME = 1;
	/**删除条目动画的执行时间**/
	public final static int DELETE_ITEM_TIME = 300;
	
	/**
	 * Route shown by this row, taken from beans at position in setItemBean. It is null until then,
	 * so the delete and add click paths, which read it or beans, need a binding first.
	 */
	private RoutePlanningItemBean bean ;
	private TextView tv_route_planning_time ;
	private TextView tv_route_planning_end ;
	private TextView tv_route_planning_start ;
	private Button bt_route_planning_item_display_delete ;
	private LinearLayout ll_item_route_planning_manage ;
	private RoutePlanningItemCheckBox cb_route_planning_item ;
	/**
	 * True while the list is in edit mode. It gates the row click and decides whether setItemBean
	 * replays the saved delete-button offset.
	 */
	private boolean allowEdit = false ;
	private Button bt_route_planning_item_delete;
	
	private RelativeLayout rl_route_planning_add_item ;
	private RelativeLayout rl_route_planning_main_item ;
	private LinearLayout ll_route_planning_item_display_delete ;
	/**
	 * The adapter's list, held by reference. Its element at size()-1 is drawn as the add cell, and
	 * deleteCell removes from it directly.
	 */
	private List<RoutePlanningItemBean> beans ;
	private int position ;
	/**
	 * Set when each slide ends: false when the final offset is positive (edit mode), true for zero
	 * or negative offsets.
	 */
	private boolean displayDeleteButton = false ;
	/**
	 * Static, so all rows share these widths. Each new row re-reads them from the same dimension
	 * resources, so the value stays the same across rows.
	 */
	public static int deleteButtonWidth ;
	public static int displayDeleteButtonWidth ;
	private RoutePlanningManageAdapter adapter ;
	/**
	 * Offset the main layout last finished sliding to. It starts at 0 and is the start value of
	 * every slide except setFromTo's.
	 */
	private float nowMainLayoutX ;
	
	/**
	 * Duration in ms for slides the user triggers; restoring a rebound row uses ITEM_CHANGE_TIME
	 * (1 ms) so it jumps instead.
	 */
	public final static int ANIMATION_TIME = 200 ;
	
	/**删除行程是否成功的标志**/
	private static final int SUCCESS = 200 ;
	
	/**请求模式：删除行程**/
	private static final int DELETE = 2 ;
	
	/**最大条目数量**/
	public static final int COUNT_MAX = 11 ;
	
	public RoutePlanningManageItem(Context context) {
		super(context);
		initView(context);
	}
	public RoutePlanningManageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context) ;
	}
	public RoutePlanningManageItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context) ;
	}
	
	@SuppressLint("NewApi")
	private void initView(Context context) {
		// Inflating with attachToRoot true makes the layout's views children of this
		// RelativeLayout, which is why the findViewById calls below work on this.
		LayoutInflater.from(getContext()).inflate(R.layout.item_route_planning_manage, this, true);
		
		cb_route_planning_item = (RoutePlanningItemCheckBox) findViewById(R.id.cb_route_planning_item);
		tv_route_planning_time = (TextView) findViewById(R.id.tv_route_planning_time);
		tv_route_planning_end = (TextView) findViewById(R.id.tv_route_planning_end);
		tv_route_planning_start = (TextView) findViewById(R.id.tv_route_planning_start);
		bt_route_planning_item_display_delete = (Button) findViewById(R.id.bt_route_planning_item_display_delete);
		ll_item_route_planning_manage = (LinearLayout) findViewById(R.id.ll_item_route_planning_manage);
		bt_route_planning_item_delete = (Button) findViewById(R.id.bt_route_planning_item_delete);
		
		rl_route_planning_add_item = (RelativeLayout) findViewById(R.id.rl_route_planning_add_item);
		rl_route_planning_main_item = (RelativeLayout) findViewById(R.id.rl_route_planning_main_item);
		ll_route_planning_item_display_delete = (LinearLayout) findViewById(R.id.ll_route_planning_item_display_delete);
		
		rl_route_planning_add_item.setBackgroundResource(R.drawable.route_planning_add_item_icon1);
		
		// Pixel widths that the slide targets are built from, e.g. 80 gives a delete target of
		// -80.
		deleteButtonWidth = context.getResources().getDimensionPixelOffset(R.dimen.route_planning_manage_item_delete) ;
		displayDeleteButtonWidth = context.getResources().getDimensionPixelOffset(R.dimen.route_planning_manage_item_display_delete) ;
		
		initListener();
	}
	
	private void initListener() {
		// All four click targets are routed to onClick and told apart by view id.
		bt_route_planning_item_display_delete.setOnClickListener(this);
		ll_item_route_planning_manage.setOnClickListener(this);
		bt_route_planning_item_delete.setOnClickListener(this);
		rl_route_planning_add_item.setOnClickListener(this);
	}
	
	/**设置编辑按钮的点击开关**/
	public void setAllowEdit(boolean allowEdit){
		this.allowEdit = allowEdit ;
	}
	
	/**开始编辑或者结束编辑,把编辑的状态设置成对应的状态**/
	public void setEditStart(boolean isEditStart) {
		// Slides the main layout and toggles the checkbox, then repeats setItemBean's visibility
		// rule so the trailing add cell hides during editing; the beans check covers a row that is
		// not yet bound.
		setAllowEdit(isEditStart);
		if(isEditStart){
			allowEdit() ;
		}else{
			notAllowEdit() ;
		}
		if(beans != null){
			// With three beans, position 2 is the add cell: its route part is hidden, and the add
			// button shows only outside edit mode.
			if(beans.size()-1 == position){
				rl_route_planning_main_item.setVisibility(GONE);
				if(isEditStart){
					rl_route_planning_add_item.setVisibility(GONE);
				}else{
					rl_route_planning_add_item.setVisibility(VISIBLE);
				}
			} else {
				rl_route_planning_main_item.setVisibility(VISIBLE);
				rl_route_planning_add_item.setVisibility(GONE);
			}
		}
		
	}
	
	/**允许编辑状态变化的时候**/
	public void allowEdit() {
		// Hides the checkbox and slides right to +displayDeleteButtonWidth, closing any open
		// delete button.
		cb_route_planning_item.setVisibility(GONE);
		editInit() ;
	}
	
	/**不允许编辑状态变化的时候**/
	public void notAllowEdit() {
		// Slides back to offset 0 and shows the checkbox again.
		editComplete() ;
		cb_route_planning_item.setVisibility(VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// Each path out of onClick pairs this enter with an exit, including the early return
		// below.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.bt_route_planning_item_display_delete:
			displayDeleteButton() ;
			break;
		case R.id.ll_item_route_planning_manage:
			if(allowEdit){
				editInit() ;
			}
			break;
		case R.id.bt_route_planning_item_delete:
			deleteThisItem() ;
			break;
		case R.id.rl_route_planning_add_item:
			if(!CommonUtil.isNetAvaliable(getContext())){
				Toast.makeText(getContext(), "网络不给力，等会再试吧！", Toast.LENGTH_LONG).show();
				NBSEventTraceEngine.onClickEventExit();
				return ;
			}
			// beans includes the trailing add cell, so a size of 11 means ten routes; adding is
			// refused from there on.
			if(COUNT_MAX <= beans.size()){
				Toast.makeText(getContext(), "已经到最大条目数量,请删除后再添加", Toast.LENGTH_LONG).show();
			} else {
				// Adding is handed off as a broadcast with action 0; checkIsAllDelete sends the
				// same action string with action 1.
				Intent routeCloseIntent = new Intent("com.zentafen.route.close");
				routeCloseIntent.putExtra("action", 0);
				getContext().sendBroadcast(routeCloseIntent);
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * 显示删除按钮
	 */
	private void displayDeleteButton() {
		// Slides left from the current offset to -deleteButtonWidth, e.g. from +60 to -80. It
		// records the open state on the bean so a rebind can restore it and passes this row and
		// its position to the adapter.
		float mLastMotionXTmp = nowMainLayoutX;
		float xTmp = -deleteButtonWidth;
		transforX(ll_item_route_planning_manage, mLastMotionXTmp, xTmp , ANIMATION_TIME) ;
		if(bean != null)
			bean.setDisplayDeleteButton(true);
		if(adapter != null)
			adapter.switchDeleteButton(this, position);
	}
	
	/**编辑状态开启，把删除按钮隐藏**/
	private void editInit() {
		// Returns the row to the edit-mode offset from wherever it is, closing an open delete
		// button, and clears the bean's flag.
		float mLastMotionXTmp = nowMainLayoutX;
		float xTmp = 0 + displayDeleteButtonWidth;
		Logger.e(TAG, "nowMainLayoutX:"+nowMainLayoutX);
		Logger.e(TAG, "displayDeleteButtonWidth:"+displayDeleteButtonWidth);
		transforX(ll_item_route_planning_manage, mLastMotionXTmp, xTmp , ANIMATION_TIME) ;
		if(bean != null)
			bean.setDisplayDeleteButton(false);
		
	}
	
	/**编辑状态关闭，恢复原来的显示按钮**/
	private void editComplete() {
		// Unlike editInit, this leaves the bean's delete flag unchanged.
		float mLastMotionXTmp = nowMainLayoutX;
		float xTmp = 0;
		transforX(ll_item_route_planning_manage, mLastMotionXTmp, xTmp , ANIMATION_TIME) ;
	}
	
	/**
	 * Uses the same targets as displayDeleteButton and editInit, but over ITEM_CHANGE_TIME. A
	 * rebound row therefore jumps to the state saved on its bean without a visible slide and
	 * without notifying the adapter.
	 */
	private void setDeleteButtonStart(boolean isDeleteButtonStart) {
		if(isDeleteButtonStart){
			float mLastMotionXTmp = nowMainLayoutX;
			float xTmp = -deleteButtonWidth;
			transforX(ll_item_route_planning_manage, mLastMotionXTmp, xTmp , ITEM_CHANGE_TIME) ;
			if(bean != null)
				bean.setDisplayDeleteButton(true);
		} else {
			float mLastMotionXTmp = nowMainLayoutX;
			float xTmp = 0+displayDeleteButtonWidth;
			transforX(ll_item_route_planning_manage, mLastMotionXTmp, xTmp , ITEM_CHANGE_TIME) ;
			if(bean != null)
				bean.setDisplayDeleteButton(false);
		}
	}
	
	/**
	 * Animates translationX from values1 to values2 over time ms. Only onAnimationEnd stores
	 * values2, so a cancelled slide leaves the earlier offset recorded. For example, ending at +60
	 * sets displayDeleteButton to false, while ending at 0 or -80 sets it to true.
	 */
	@TargetApi(11)
	public void transforX(View target, float values1, final float values2 , int time) {
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(target, "translationX",  values1, values2);
		anim1.setDuration(time);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(anim1);
		anim1.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// This stored value becomes the start point of the next slide.
				nowMainLayoutX = values2 ;
				if(nowMainLayoutX > 0){
					displayDeleteButton = false ;
					Logger.e(TAG, "关");
				} else {
					displayDeleteButton = true ;
					Logger.e(TAG, "开");
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		animSet.start();
	}
	
	/**
	 * 设置Item的内容
	 * @param adapter 
	 * @param beans
	 * @param position
	 * @param isRunAnimator
	 */
	public void setItemBean(RoutePlanningManageAdapter adapter, List<RoutePlanningItemBean> beans, int position , boolean isRunAnimator) {
		// beans.get(position) below throws if position is out of range.
		this.beans = beans ;
		this.position = position ;
		this.bean = beans.get(position);
		this.adapter = adapter ;
		// Replays the bean's delete-button state only in edit mode and only when the caller asks,
		// so a row rebound to another bean takes that bean's offset.
		if(allowEdit && isRunAnimator)
			setDeleteButtonStart(bean.isDisplayDeleteButton());
		Logger.e(TAG, "beans.size():"+beans.size());
		Logger.e(TAG, "position:"+ position);
		if(beans.size()-1 == position){
			rl_route_planning_main_item.setVisibility(GONE);
			if(allowEdit){
				rl_route_planning_add_item.setVisibility(GONE);
			}else{
				rl_route_planning_add_item.setVisibility(VISIBLE);
			}
		} else {
			rl_route_planning_main_item.setVisibility(VISIBLE);
			rl_route_planning_add_item.setVisibility(GONE);
		}
		cb_route_planning_item.setDate(bean);
		// getTime is treated as seconds and multiplied by 1000 before formatting. Concatenating
		// with "" turns a null address into the text null.
		tv_route_planning_time.setText(""+DateUtil.secondToStringT(bean.getTime()*1000));
		tv_route_planning_end.setText(""+bean.getEndAddress());
		tv_route_planning_start.setText(""+bean.getStartAddress());
	}
	/**
	 * Adapter callback that applies edit mode to this row.
	 */
	@Override
	public void editStartChange(boolean isEditStart) {
		setEditStart(isEditStart) ;
	}
	/**
	 * Adapter callback that closes this row's delete button by returning it to the edit-mode
	 * offset.
	 */
	@Override
	public void closeDeleteButton() {
		editInit() ;
	}
	
	/**
	 * 删除单条
	 */
	private void deleteThisItem() {
		// A selected route is deleted on the server first and collapses only on success; an
		// unselected one collapses and is removed locally at once.
		if(bean.isSelected()){
			deleteOneItem() ;
		} else {
			deleteCell(DELETE_ITEM_TIME);
		}
	}
	
	/**
	 * Set to true once a collapse finishes; nothing in this class resets it.
	 */
	private boolean isDeleteTAG = false ;
	
	public boolean isDelete() {
		return isDeleteTAG;
	}
	
	/**
	 * Delete a view with an animated collapse
	 * 
	 * @param animationTime
	 */
	private void deleteCell(int animationTime) {
		// Runs after the collapse: it removes the bean at the bound position from the shared list
		// and from local storage, then refreshes the adapter so rows rebind to the shorter list.
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				beans.remove(position);
				SharedPreferencesUtils.getInstance(getContext()).deleteRoutePlanning(bean);
				isDeleteTAG = true ;
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		};
		// Collapses this whole row, not just the sliding layout.
		collapse(this, al , animationTime);
	}

	/**
	 * Shrinks v's layout height linearly from its measured height; e.g. 120 px at interpolatedTime
	 * 0.25 gives 120 - 30 = 90. On the final frame it sets GONE instead of height 0, and
	 * willChangeBounds returns true because layout changes every frame.
	 */
	private void collapse(final View v, Animation.AnimationListener al , int time) {
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		if (al != null) {
			anim.setAnimationListener(al);
		}
		// A zero or negative duration falls back to 500 ms.
		if (time <= 0) {
			anim.setDuration(500);
		} else {
			anim.setDuration(time);
		}
		v.startAnimation(anim);
	}

	/**
	 * Jumps between offsets given by the caller over 1 ms, rather than starting from
	 * nowMainLayoutX. It also hides the checkbox and clears the bean's delete flag.
	 */
	public void setFromTo(float from, float to, boolean allowEdit) {
		setAllowEdit(allowEdit);
		cb_route_planning_item.setVisibility(View.GONE);
		float mLastMotionXTmp = from;
		float xTmp = to;
		transforX(ll_item_route_planning_manage, mLastMotionXTmp, xTmp , ITEM_CHANGE_TIME) ;
		if(bean != null)
			bean.setDisplayDeleteButton(false);
	}
	
	/**
	 * Posts line_id and mode 2 to the route-planning URL under a progress dialog, which both
	 * callbacks close.
	 */
	private void deleteOneItem() {
		ZentafenProgress.showProgress(getContext(), "正在设置路线,请稍等..");
		Map<String, Object> params = new HashMap<String, Object>();
		Logger.e(TAG, "bean.getId():"+bean.getId());
		params.put("line_id", bean.getId());
		params.put("mode", DELETE);

		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {

			@Override
			public void onResultWithBody(JSONObject result, String resultStr) {
				Logger.e(TAG, "resultStr:" + resultStr);
				ZentafenProgress.closeProgress();
				try {
					// Any exception here, including a missing code field or a code other than 200,
					// lands in the catch and shows the network-failure toast, leaving the row in
					// place.
					if (result.getInt("code") == SUCCESS) {
						Toast.makeText(getContext(), "删除路线成功！", Toast.LENGTH_SHORT).show();
						// Marks the route unselected before storing it, so checkIsAllDelete no
						// longer counts it as selected.
						bean.setSelected(false) ;
						SharedPreferencesUtils.getInstance(getContext()).setRoutePlanningState(bean , new SharedPreferencesUtils.ListenerStateChange() {
							@Override
							public void success() {
								checkIsAllDelete();
							}
						});
						deleteCell(DELETE_ITEM_TIME);
					} else {
						throw new Exception("设置路线失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onErrorWithMessage(String resultStr) {
				ZentafenProgress.closeProgress();
				Logger.e(TAG, "resultStr:" + resultStr);
				Toast.makeText(getContext(), "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		}.setUrl(ZentafenConfig.URL_HANDLE_ROUTE_PLANNING).setMethod(NR.Method.POST).setParams(params).start();
	}
	
	/**
	 * 检测是不是所有都删除了
	 */
	private void checkIsAllDelete() {
		// Reads the stored routes and returns as soon as one is selected. If the list is empty or
		// none is selected, it broadcasts action 1 and clears the application's route-planning
		// flag.
		List<RoutePlanningBean> listTmp = SharedPreferencesUtils.getInstance(getContext()).getRoutePlannings() ;
		if(listTmp == null || listTmp.size() == 0){
			Intent routeCloseIntent = new Intent("com.zentafen.route.close");
			routeCloseIntent.putExtra("action", 1);
			getContext().sendBroadcast(routeCloseIntent);
			ZentafenApplication.getApplication().setIsRouteplanning(false);
			return ;
		}
		for (int i = 0; i < listTmp.size(); i++) {
			RoutePlanningBean bean = listTmp.get(i) ;
			if(bean.isSelected())
				return ;
		}
		Intent routeCloseIntent = new Intent("com.zentafen.route.close");
		routeCloseIntent.putExtra("action", 1);
		
		getContext().sendBroadcast(routeCloseIntent);
		ZentafenApplication.getApplication().setIsRouteplanning(false);
	}
}

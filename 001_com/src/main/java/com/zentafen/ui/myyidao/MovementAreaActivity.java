/*
 * Lets the driver pick up to three sub-areas of their service city as usual activity areas and
 * saves them as one 、-joined string. initSelected parses the incoming "haunt" extra into the
 * selected map, loads the city's areas and sub-areas from the "city" asset JSON, and drops names
 * not found there. A left list of areas drives a right list of sub-areas; tapping a sub-area
 * toggles its check mark and its entry in selected, whose values record selection order.
 * getSelectedNames orders entries by those values for both the notice text and saveAreas, which
 * sends the string through SetMyInfoRepository and finishes with RESULT_OK on code 200.
 */
package com.zentafen.ui.myyidao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zentafen.ConfigManager;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.adapter.MovementAreaAdapter;
import com.zentafen.adapter.MovementSubAreaAdapter;
import com.zentafen.android.network.response.BaseResult;
import com.zentafen.android.network.service.RequestManager;
import com.zentafen.api.driver.info.SetMyInfoRepository;
import com.zentafen.api.entity.myyidao.SetMyInfoEntry;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.android.network.observer.ResultObserver;
import com.zentafen.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MovementAreaActivity extends NewBaseActivity implements View.OnClickListener{
	/**
	 * Top-level area names of the service city, in asset order; filled by loadCities and indexed
	 * by list position.
	 */
	private String[] areas = {};
	/**
	 * Sub-area names keyed by area name; an area whose subarea list is empty has no entry, so get
	 * returns null for it.
	 */
	private Map<String,String[]> subAreas = new HashMap<String, String[]>();
	/**
	 * Maps each selected sub-area name to an order rank, with at most three entries;
	 * getSelectedNames reassigns it to a LinkedHashMap.
	 */
	private Map<String, Integer> selected = new TreeMap<String, Integer>();

	private ListView areaListView,subAreaListView;
	private TextView noticeView;

	private MovementAreaAdapter areaAdapter;
	private MovementSubAreaAdapter subAreaAdapter;
	
	private static final String TAG = "MovementAreaActivity";
	@Override
	@SuppressWarnings({})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化数据
		Intent intent = getIntent();
		// Without an intent, initSelected and loadCities never run, so the area list stays empty.
		if (intent!=null)
			initSelected(intent.getStringExtra("haunt"));
		
		//数据绑定到listview
		areaAdapter = new MovementAreaAdapter(
				getApplicationContext(),
				areas);
		// Relies on initData having already bound areaListView and noticeView.
		areaListView.setAdapter(areaAdapter);
		//显示第一个区域的子区域
		showFirstSubAreas();
		//设置区域列表点击事件，单选绑定子区域
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Marks the tapped area and builds a fresh sub-area adapter for it; the inner
				// listener captures position, so toggles look up names within this area.
				areaAdapter.setSelectedPosition(position);
				areaAdapter.notifyDataSetInvalidated();
				subAreaAdapter = new MovementSubAreaAdapter(
						getApplicationContext(),
						subAreas.get(areas[position]),
						position,
						selected);
				
				subAreaListView.setAdapter(subAreaAdapter);
				subAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int subposition, long id) {
						toggleArea(view,subAreas.get(areas[position])[subposition]);
					}
				});
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onRightBtnClickListener(View view) {
		// Saves the current selection through saveAreas.
		saveAreas();
	}
	@Override
	public void initParams() {
	    setContentView(R.layout.my_movement_area);
	}
	
	@Override
	public void initView() {		
		backText.setText("返回");
		titleText.setText("活动区域");
		nextText.setVisibility(View.VISIBLE);
		nextText.setText("保存");
	}
	
	@Override
	public void initData() {
		noticeView = (TextView) findViewById(R.id.movementArealistViewTextview);
		noticeView.setText(Html.fromHtml("您可以选择<font color='#ec4949'>3</font>个常活动区域"));
		areaListView = (ListView) findViewById(R.id.movementArealistView);
		subAreaListView = (ListView) findViewById(R.id.movementAreaSubListView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.getInstance().cancel(TAG);
	}
	
	
	private void loadCities(String city) {
		// A missing service city shows a toast and closes the screen right away.
		if (city==null || "".equals(city.trim())) {
			ToastUtils.showShort(getApplicationContext(), "地区获取失败！");
			finish();
			return;
		}
		// Expected asset shape: a list of cities with "pinyin" and "area"; each area has a "name"
		// and a "subarea" list of objects with a "name".
		String result = readAssetText("city");
		List<?> list = (List<?>) JSON.parse(result);
		List<String> areaList = new ArrayList<String>();
		Map<String, String[]> subAreaMap = new HashMap<String, String[]>();
		for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
		    Map<?,?> map = (Map<?,?>) it.next();
			// Only the first city whose pinyin matches is used; the break after it skips the rest.
			if (city.equals(map.get("pinyin").toString().trim())) {
				List<?> JSON_ERAS = (List<?>) JSON.parse(map.get("area").toString());
				for (Iterator<?> itarea = JSON_ERAS.iterator(); itarea.hasNext(); ) {
				    Map<?,?> maparea = (Map<?,?>) itarea.next();
					String curarea = maparea.get("name").toString();
					String[] subareas;
					areaList.add(curarea);
					List<?> JSONsubArea = (List<?>)maparea.get("subarea");
					// Areas with no sub-areas are still listed but get no subAreas entry.
					if (JSONsubArea.size()>0){
						subareas = new String[JSONsubArea.size()];
						int areaindex = 0;
						for (Iterator<?> subit = JSONsubArea.iterator(); subit.hasNext(); ) {
						    Map<?,?> subitem = (Map<?,?>) subit.next();
							subareas[areaindex] = ((String) subitem.get("name")).toString();
							areaindex++;
						}
						subAreaMap.put(curarea, subareas);
					}
				}
				break;
			}
		}
		areas = areaList.toArray(new String[areaList.size()]);
		subAreas = subAreaMap;
		if (areas.length==0){
			noticeView.setText("暂无数据");
		}
	}
	
	
	private String readAssetText(String fileName){
		String Result="";
        InputStreamReader inputReader = null;  
        BufferedReader bufReader = null;
		try {  
			inputReader = new InputStreamReader(MovementAreaActivity.this.getResources().getAssets().open(fileName));
		    bufReader = new BufferedReader(inputReader);  
            String line="";  
			// Lines are joined with no separator; on any error the text read so far, possibly
			// empty, is returned.
			while((line = bufReader.readLine()) != null){
			    Result += line; 
			}
		    }catch(Exception e) {
			    e.printStackTrace();
		} finally {
			if (inputReader!=null)
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return Result;
	}
	
	
	/**
	 * 设置默认第一个区域子区域
	 */
	private void showFirstSubAreas(){
		if (areas!=null && areas.length>0){
			// Area 0 is selected by default; its sub-area clicks look up names in areas[0] until
			// another area is tapped.
			areaAdapter.setSelectedPosition(0);
			areaAdapter.notifyDataSetInvalidated();
			subAreaAdapter = new MovementSubAreaAdapter(
					getApplicationContext(),
					subAreas.get(areas[0]),
					0,
					selected);
			
			subAreaListView.setAdapter(subAreaAdapter);
			subAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						toggleArea(view,subAreas.get(areas[0])[position]);
				}
			});
			
		}
	}
	
	/**
	 * 增加或者删除
	 * @param view
	 * @param nodeName
	 */
	private void toggleArea(View view,String nodeName){
		// The check image is flipped before the model changes, so the branch that refuses a fourth
		// pick has to hide it again.
		if (view.findViewById(R.id.my_movement_area_list_item_imgview_sub).getVisibility()==View.GONE){
			view.findViewById(R.id.my_movement_area_list_item_imgview_sub).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.my_movement_area_list_item_imgview_sub).setVisibility(View.GONE);
		}
		
		
		// New entries get size()+1, so with A=1, B=2, removing A and then adding C gives C=2 as
		// well; ties keep their current order because Collections.sort is stable.
		if (selected.get(nodeName)!=null){
			selected.remove(nodeName);
			updateNotice();
		}else if (selected.size()<3){
			selected.put(nodeName, selected.size()+1);
			updateNotice();
		}else{
			view.findViewById(R.id.my_movement_area_list_item_imgview_sub).setVisibility(View.GONE);
			ToastUtils.showShort(getApplicationContext(), "最多可选3个活动区域");
		}
	}
	
	private void updateNotice(){
		// An empty selection restores the initial prompt; otherwise the ordered names are shown in
		// red.
		if ("".equals(this.getSelectedNames())){
			noticeView.setText(Html.fromHtml("您可以选择<font color='#ec4949'>3</font>个常活动区域"));
		}else{
			noticeView.setText(Html.fromHtml("您已选择："+"<font color='#ec4949'>"+this.getSelectedNames()+"</font>"));
		}
	}
	
	private String getSelectedNames(){
		// Sorts the entries by rank and replaces selected with the LinkedHashMap result, e.g.
		// {B=2, A=1} yields "A、B".
		selected = sortByValue(selected);
		String names = "";
		int i=0;
	    for (@SuppressWarnings("rawtypes")
			Map.Entry entry : selected.entrySet()) {
	    	if (i>0)
	    		names+="、";
	    	names += entry.getKey();
	    	i++;
	    }
		return names;
	}
	public static Map sortByValue(Map map) {
	     List list = new ArrayList(map.entrySet());
	     Collections.sort(list, new Comparator() {
	          @SuppressWarnings("unchecked")
			public int compare(Object o1, Object o2) {
	               // Subtraction is enough here because ranks are small non-negative counts.
	               return ((Map.Entry<String, Integer>) (o1)).getValue().intValue() - ((Map.Entry<String, Integer>) (o2)).getValue().intValue();
	          }
	     });
	     Map result = new LinkedHashMap();
	     for (int i = 0; i < list.size(); i++) {
	          Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) list.get(i);

	          result.put(entry.getKey(), entry.getValue());
	     }
	     return result;
	}

	private void saveAreas(){
		final String names = getSelectedNames();
		// An empty selection shows an error and sends no request.
		if (TextUtils.isEmpty(names)){
			showError("请选择活动区域！");
			return;
		}
		
		LoadingDialogHelper.showLoadingWithText(context, "活动区域保存中,请稍等");
		// The same TAG is passed to RequestManager.cancel in onDestroy.
		SetMyInfoRepository.getInstance().setMyInfo(names, new ResultObserver(TAG) {
                @Override
                public void onSuccess(BaseResult response) {
                    // onSuccess and onNext both feed handleResult, so the result is handled
                    // through whichever callback fires.
                    handleResult((SetMyInfoEntry) response);
                }

                @Override
                public void onNext(Object o) {
                    handleResult((SetMyInfoEntry) o);
                }

                public void handleResult(SetMyInfoEntry setMyInfoEntry) {
                    super.onSuccess(setMyInfoEntry);
                    LoadingDialogHelper.dismissLoading();
                    try {
                        // A code that PhoneUtils.isAnyEmpty treats as empty counts as 0, and so as
                        // failure; any exception in this block also reports failure.
                        int code = PhoneUtils.isAnyEmpty(setMyInfoEntry.code)?0:setMyInfoEntry.code;
                        setMyInfoEntry.msg.getStatus();
                        if (code==200){
                            // Only code 200 updates the cached driverInfo, sets RESULT_OK and
                            // closes the screen.
                            if (ZentafenApplication.driverInfo!=null)
                                ZentafenApplication.driverInfo.setHaunt(names);
                            showError("修改成功");
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            showError("修改失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("修改失败");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request only dismisses the loader and shows a toast; the selection
                    // stays, so the user can save again.
                    super.onError(e);
                    LoadingDialogHelper.dismissLoading();
                    ToastUtils.showShortResOnce(MovementAreaActivity.this, R.string.net_error);
                }
            });
	}
	
	
	
	  /**
     * 根据传入的常活动区域初始化已选区域
     */
    private void initSelected(String param){
    	// Saved names split on 、 get ranks 0, 1, 2 in their saved order, e.g. "X、Y" gives X=0 and
    	// Y=1.
    	if (!TextUtils.isEmpty(param)) {
    		String[] selectedStrs = param.split("、");
    		int i=0;
    		for (String item : selectedStrs) {
    			selected.put(item, i);
    			i++;
			}
		}

		// Prefers the driver's service city and falls back to ConfigManager.getCity().
		String city_js = ZentafenApplication.driverInfo==null ? null : ZentafenApplication.driverInfo.getServiceCity();
		if (city_js==null || "".equals(city_js.trim()))
			loadCities(ConfigManager.getCity());
		else
			loadCities(city_js);
    	    	
    	// Keeps only saved names that are sub-areas of the loaded city, with their ranks; names
    	// missing from the asset are dropped.
    	Map<String,Integer> sortedMap = new TreeMap<String,Integer>();
    	String[] subnodes = {};
		for (int i = 0; i < areas.length; i++) {
			subnodes = subAreas.get(areas[i]);
			if (subnodes==null || subnodes.length<=0) continue;
            for (int j = 0; j < subnodes.length; j++) {
            	if (selected.get(subnodes[j])!=null){
            		sortedMap.put(subnodes[j], selected.get(subnodes[j]));
            	}
			}
		}
		selected = sortedMap;
		updateNotice();
    }
    

	@Override
	public void onClick(View v) {
		Log.e(TAG,"onClick");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}

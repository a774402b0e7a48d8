/*
 * Lets the user pick a plate type for the area code passed in by the caller and returns the chosen
 * row's popName as an activity result. setContentView reads the extras, then initView wires the
 * list and the letter side bar and calls initPageData. That method fills plateModelList from the
 * application's country list, gives each entry an initial letter, sorts the list with a PlateModel
 * comparator and binds it to PlateAdapter. Touching a letter on the side bar scrolls the list to
 * that letter's section, and tapping a row finishes the screen with the result.
 */
package com.zentafen.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.adapter.PlateAdapter;
import com.zentafen.customview.ZentafenSideBar;
import com.zentafen.model.Country;
import com.zentafen.model.PlateModel;
import com.zentafen.util.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 *
 *类描述: 车牌选择
 *
 */
public class LicensePlateActivity extends NewBaseActivity implements View.OnClickListener,ZentafenSideBar.OnTouchingLetterChangedListener,AdapterView.OnItemClickListener {

    /****************
     * 容器对象
     ***************/
    //listview的容器
    private ListView listView = null;

    //自定义的字符索引view
    private ZentafenSideBar zentafenSideBar = null;

    //首字母提示符
    private TextView tv_platePyDialog = null;

    //用来装汉字和拼音的对象
    private CharacterParser characterParser = null; 
    
    private PlateAdapter plateAdapter = null;
    //存放车牌类
    private List<PlateModel> plateModelList = new ArrayList<PlateModel>();
    
    /**
     * Key for the request code. With no extras at all, requestFor keeps its default of 1; a bundle
     * without this key sets it to 0, because getInt falls back to 0.
     */
    public static String REQUST_FOR_WHAT = "requst_for_what";
    //请求码
    public static final int requestForPlate = 1;
    public static final int requestForCity = 2;
    private int requestFor = 1;
    
    //资源名字
    private static String ASSETS_NAME = "plate";
    
    //区号
    private static String area_code = null;
    
    
    /**
     * 设置内容
     */
    @Override
    public void setContentView() {
        // Extras are read here because this runs before initView, and initPageData needs area_code.
        setContentView(R.layout.plate);
        
        //获取传进来的数据
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
            	
            	// area_code is static, so it keeps this value across instances of the screen until
            	// the next read.
            	area_code = bundle.getString(JoinActivity.JOIN_PHONE_AREA_CODE);
            	
            	//获取请求码
            	requestFor = bundle.getInt(LicensePlateActivity.REQUST_FOR_WHAT);
            	
            }
        }
    }
    
    /**
     * 初始化TitleBar
     */
    @Override
    public void initTitle() {
        tvTitle.setText("车牌类型");
        btnBack.setOnClickListener(this);
    }
    
    /**
     * 初始化UI
     */
    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.plate_ListView_id);
        tv_platePyDialog = (TextView) findViewById(R.id.plate_py_dialog_id);
        zentafenSideBar = (ZentafenSideBar) findViewById(R.id.plate_zentafenSideBar_id);
        
        listView.setOnItemClickListener(this);
        
        zentafenSideBar.setOnTouchingLetterChangedListener(this);
        zentafenSideBar.setSideBarDialog(tv_platePyDialog);

        initPageData();
    }

    /*
     * 初始化数据
     */
    private void initPageData() {
        
        characterParser = CharacterParser.getInstance();
        obtainCarTypeData();
        
        //按首字母排序
        Collections.sort(plateModelList, new PlateModel());
        
        plateAdapter = new PlateAdapter(this,plateModelList);
        listView.setAdapter(plateAdapter);
        plateAdapter.notifyDataSetChanged();
    }
    
    /**
     * 获取当前区号对应的车牌数据
     */
    private void obtainCarTypeData() {
    	
        // Clearing first means that calling this again replaces the entries instead of adding them
        // a second time.
        if(plateModelList != null)
        	plateModelList.clear();
        
        try {  
        
        	List<Country> countryList = ZentafenApplication.getApplication().getCountryList();
        	for(int i=0;i<countryList.size();++i){
        		Country country = countryList.get(i);
        		// ""+area_code turns a null area code into the text "null", so equals never throws
        		// here. Only the first matching country is used, because of the break below.
        		if(country.area_code.equals(""+area_code)){ 
        			for(int j=0;j<country.plateModel.size();++j){
        				PlateModel plateModel = country.plateModel.get(j);
        				//取拼音首字母作为排序字母，非字母的归为#
        	            String sortString = PinyinHelper.convertToPinyinString(plateModel.name, "", PinyinFormat.WITHOUT_TONE).substring(0, 1).toUpperCase();
        	            // The letter is the first character of the name's toneless pinyin. For
        	            // example, pinyin starting with "j" gives "J", and one starting with a
        	            // digit gives "#". An empty name makes substring throw, which ends the
        	            // whole loop.
        	            if (sortString.matches("[A-Z]")) {
        	            	plateModel.sortLetters = sortString.toUpperCase();
        	            } else {
        	            	plateModel.sortLetters = "#";
        	            }
        	            plateModelList.add(plateModel);
        			}
        			 break;
        		}
        	}
        } catch (Exception e) {
            // Any failure stops the fill part way through. Entries added before it stay in the
            // list and are still sorted and shown.
            e.printStackTrace();
        } 
    }
    
    /**
     * 监听控件事件
     */
    @Override
    public void onClick(View v) {
    	// Reports the click to the NetworkBench agent before the click is handled.
    	NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.back:
           finish();
            break;
        }
    }
     
	@Override
	public void onTouchingLetterChanged(String s) {
		// 滑动时listview滑动
        int position = plateAdapter.getPositionForSection(s.charAt(0));
        // Only the first character of the touched letter is passed on as the section to jump to.
        listView.setSelection(position);
	}
	/**
	 * 单击事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		PlateModel plateModel = (PlateModel) parent.getItemAtPosition(position);
		// 得到东西返回给 JoinActivity
		Intent car = new Intent();
		car.putExtra(JoinActivity.PLATE_RESULT, plateModel.popName);
		// The same result code is set whatever requestFor holds.
		setResult(JoinActivity.PLATE_RESULT_CODE, car);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is cleared and dropped after the base class has torn down. The adapter was
		// built on this same list, so it is emptied as well.
		if(plateModelList!=null){
			plateModelList.clear();
			plateModelList = null;
		}
	}
	
}

/*
 * Lists the service cities passed in the "extraBeans" extra, sorted, with a letter side bar that
 * scrolls the list to the section for a touched letter. Tapping a city returns its CityBean under
 * "extraBean" with RESULT_OK and closes the screen.
 */
package com.zentafen.ui.join;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.customview.ZentafenSideBar;

import java.util.Collections;
import java.util.List;

public class SelectCityActivity extends NewBaseActivity implements AdapterView.OnItemClickListener,ZentafenSideBar.OnTouchingLetterChangedListener {

	public static final String ExtraBean = "extraBean";
	public static final String ExtraBeans = "extraBeans";
	public static final int REQUEST_CODE = 1;
	private ListView listView = null;
	private ZentafenSideBar zentafenSideBar = null;
	private TextView tv_platePyDialog = null;
	
	private selectCityAdapter adapter;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.plate);
	}

	@Override
	public void initTitle() {
		tvTitle.setText("服务城市");
		
	}
	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.plate_ListView_id);
		tv_platePyDialog = (TextView) findViewById(R.id.plate_py_dialog_id);
		zentafenSideBar = (ZentafenSideBar)findViewById(R.id.plate_zentafenSideBar_id);

		listView.setOnItemClickListener(this);
		zentafenSideBar.setOnTouchingLetterChangedListener(this);
		// The side bar shows the touched letter in this TextView.
		zentafenSideBar.setSideBarDialog(tv_platePyDialog);
		initPageData();
		
		
		
	}
	/**
	 * Collections.sort reorders the passed list in place by CityBean's own ordering before the
	 * adapter receives it, so the adapter's section positions follow that order. The extra must be
	 * present, since sorting a null list throws.
	 */
	private void initPageData() {
		List<CityBean> citys = (List<CityBean>)getIntent().getSerializableExtra(ExtraBeans);
		Collections.sort(citys);
		adapter = new selectCityAdapter(this, citys);
		listView.setAdapter(adapter);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of s is used as the section key.
		int position = adapter.getPositionForSection(s.charAt(0));
		listView.setSelection(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Reading the bean from the adapter keeps the pick in line with the sorted order on
		// screen.
		CityBean bean = (CityBean)parent.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra(ExtraBean, bean);
		setResult(RESULT_OK, data);
		finish();
	}
	
	
}

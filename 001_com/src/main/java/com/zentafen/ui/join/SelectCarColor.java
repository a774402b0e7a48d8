/*
 * Shows the car colours passed in the "colors" extra as a list, and returns the tapped
 * CarColorBean under the "color" extra with RESULT_OK before closing.
 */
package com.zentafen.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;

import java.util.List;

public class SelectCarColor extends NewBaseActivity {

	private static final String TAG = SelectCarColor.class.getSimpleName();
	public static final String EXTRA_BEANS = "colors";
	public static final String EXTRA_BEAN  = "color";
	
	/**
	 * Request code that callers can use to start this screen for a result.
	 */
	public static final int SELECT_COLOR_TYPE_REQUEST_CODE = 5;
	
	private ListView mListView;
	
	private CarColorAdapter mAdapter;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_car_color);
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.regist_title_color));
	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * init uses mListView, which initView looks up, so it must run after that lookup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private List<CarColorBean> colors;
	
	
	@SuppressWarnings("unchecked")
	private void init() {
		// The list is kept in a field for the click handler. The adapter shows this same list, so
		// a row's position indexes it directly.
		colors = (List<CarColorBean>) getIntent().getSerializableExtra(EXTRA_BEANS);
		mAdapter = new CarColorAdapter(this, colors);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_BEAN, colors.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
}

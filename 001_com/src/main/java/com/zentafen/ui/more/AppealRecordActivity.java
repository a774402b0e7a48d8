/*
 * Shows the user's appeal records as a paged list that grows as it is scrolled. initView sets up
 * the XListView for load-more only and requests page 1, and each later scroll to the bottom calls
 * loadData for the page after currentPage. Each successful response turns its JSON entries into
 * maps with type, time and content keys and appends them to the shared dataList. The whole list is
 * then handed to the adapter, which fills three text views per row. Tapping a row opens
 * AppealDetailActivity with that row's map.
 */
package com.zentafen.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.customview.XListView;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class AppealRecordActivity extends NewBaseActivity implements AdapterView.OnItemClickListener,TraceFieldInterface {

	/**
	 * Message code the handler reacts to by hiding the list when the server reports zero records.
	 */
	private final static int APPEAL_NOT_DATA = 1001;
	private XListView appealRecordLV;
	private TextView tv_content;
	private MyAdapter mAdapter;
	/**
	 * Holds every row loaded so far across pages; responses only append to it and never clear it.
	 */
	private List<HashMap<String,Object>> dataList=new ArrayList<>();
	/**
	 * The last page that arrived, 1 before any has. Page 1 is requested from initView, and
	 * onLoadMore asks for the page after this one, so the first scroll to the bottom asks for page 2.
	 */
	private int currentPage=1;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity and
     * runs handleMessage there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case APPEAL_NOT_DATA:
                    appealRecordLV.setVisibility(View.GONE);
                    break;
                default:
                        break;
            }
        }
    };

	@Override
	public void setContentView() {
		this.setContentView(R.layout.appeal_record_view);
	}

	@Override
	public void initTitle() {
		this.tvTitle.setText("申诉记录");
	}

    @Override
	public void initView() {
		appealRecordLV = (XListView) findViewById(R.id.lv_appeal_record);
		appealRecordLV.setXListViewListener(listener);
		appealRecordLV.setPullLoadEnable(true);
		// Pull-to-refresh is off, so the empty onRefresh below is not reached from a pull gesture.
		appealRecordLV.setPullRefreshEnable(false);
		appealRecordLV.setOnItemClickListener(this);
		tv_content=(TextView)findViewById(R.id.tv_content);
		loadData(1);
	}

	/**
	 * Called once per page, and the progress dialog is shown before each request. Every exit from
	 * the callback closes the dialog: success, zero count, non-200 code and failure.
	 */
	private void loadData(int pageNum) {
		initAdapter();
		Logger.d("cx","pageNum: "+pageNum);
		ZentafenProgress.showProgress(this, "");
		CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {
			@Override
			public void onCommonGetSuccess(JSONObject obj) {
				Logger.d("cx","------: "+obj.toString());
				if (obj.optInt("code")==200) {
					// Updated only on code 200, so a failed page leaves currentPage unchanged and
					// the next load-more asks for the same page again.
					currentPage = pageNum;
					JSONObject msgObj = obj.optJSONObject("msg");
					int datasCount=msgObj.optInt("count");
					// A count of 0 returns before any row is added and hides the list view through
					// the handler.
					if(datasCount==0){
						handler.sendEmptyMessage(APPEAL_NOT_DATA);
						ZentafenProgress.closeProgress();
						return;
					}
					JSONArray datasArray=msgObj.optJSONArray("list");
					// Fewer than a full page means there are no more records to load
					if(datasArray.length() < 10){
						appealRecordLV.setPullLoadEnable(false);
						appealRecordLV.removeFooter();
						toastMsg("数据加载完毕");
					}else{
						appealRecordLV.setPullLoadEnable(true);
						appealRecordLV.showFooter();
					}
					for(int i=0;i<datasArray.length();i++){
						JSONObject datasObj=datasArray.optJSONObject(i);
						Map<String,Object> dataMap=new HashMap<>();
						String type="";
						// Codes other than 1 and 2 leave type as an empty string, so that row's
						// type view shows nothing.
						switch (datasObj.optInt("appeal_type")){
							case 1:
								type="差评/投诉";
								break;
							case 2:
								type="诱导取消";
								break;
							default:
								break;
						}
						dataMap.put("type",type);
						// create_time is multiplied by 1000 before formatting, so a value of
						// 1500000000 is passed on as 1500000000000.
						dataMap.put("time", DateUtil.secondToStringDT(datasObj.optLong("create_time") * 1000));
						dataMap.put("content",datasObj.optString("appeal_content"));
						AppealRecordActivity.this.dataList.add((HashMap<String, Object>) dataMap);
					}
					if (mAdapter == null) {
						initAdapter();
					}
					// The same accumulated list is passed every time, so the adapter receives all
					// earlier pages plus the new one.
					mAdapter.replaceData(AppealRecordActivity.this.dataList);
				}
				ZentafenProgress.closeProgress();
			}

			@Override
			public void onCommonGetFail(int errorCode, String errorMsg) {
				ZentafenProgress.closeProgress();
				AppealRecordActivity.this.toastMsg("网络不给力");
			}
		};
		CommonService service = new CommonService(this, callback, "GET");
		Map<String, Object> params = service.getParams();
		params.put("page",pageNum);
		params.put("page_size", 10);
		service.setRequestParams(ZentafenConfig.URL_GET_APPEAL_RECORD, params);
		service.execute();
	}

	XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			loadData(currentPage + 1);
		}
	};

	/**
	 * Builds and attaches the adapter only on the first call, so repeated loadData calls reuse one
	 * adapter.
	 */
	private void initAdapter() {
		if(mAdapter==null){
			mAdapter=new MyAdapter<>(this);
			appealRecordLV.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The null passed to the base constructor means rows appear only after replaceData supplies
	 * the list.
	 */
	private class MyAdapter<T extends HashMap<String,Object>> extends BaseListAdapter<T> {

		public MyAdapter(Context context) {
			super(context, null);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseHolder holder = BaseHolder.get(context, position, convertView, parent, R.layout.appeal_record_item);
			// Each map is expected to hold time, content and type keys, which loadData always puts
			// in.
			HashMap<String, Object> appealMap = (HashMap<String, Object>) getItem(position);
			TextView tv_appeal_type=(TextView)holder.getView(R.id.tv_appeal_type);
			TextView tv_appeal_time = (TextView) holder.getView(R.id.tv_appeal_time);
			TextView tv_appeal_content = (TextView) holder.getView(R.id.tv_appeal_content);
			tv_appeal_time.setText(appealMap.get("time").toString());
			tv_appeal_content.setText(appealMap.get("content").toString());
			tv_appeal_type.setText(appealMap.get("type").toString());
			return holder.getConvertView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this );
		Intent intent = new Intent();
		intent.setClass(this, AppealDetailActivity.class);
		// The row's HashMap is passed as a Serializable extra under the key "data".
		intent.putExtra("data"
				, (HashMap<String, Object>) parent.getAdapter()
						.getItem(position));
		startActivity(intent);
		NBSEventTraceEngine.onItemClickExit();
	}
	/**
	 * Reports the lifecycle event to the NBS trace engine before running the normal superclass
	 * step; the three methods below follow the same pattern.
	 */
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}

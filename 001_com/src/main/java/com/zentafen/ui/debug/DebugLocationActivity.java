/*
 * Plans a driving route between two typed place names through a web direction service, draws it on
 * a map and lists its raw coordinate points. Each HTTP response arrives on an OkHttp worker thread
 * and goes to the main-thread handler as a message, and the message's what code picks the parser.
 * A route reply of type 1 means the names were ambiguous. The handler then chains two picker
 * dialogs, origin first and then destination, and requests the route again with the chosen names.
 * A type 2 reply carries step paths, which become map overlays and fill the shared static
 * routePaths list. Route queries go out only while the checkbox is on and mock locations are
 * available.
 */
package com.zentafen.ui.debug;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.libs.utils.DeviceSettingsUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.order.orderrunning.OrderManualEndDialogActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugLocationActivity extends NewBaseActivity implements View.OnClickListener{

    /**
     * Static, so the last route's raw point strings outlive this activity. initData binds this
     * list to a fresh adapter, so a reopened screen shows the previous route until a new one
     * replaces it.
     */
    public static List<String> routePaths = new ArrayList<String>();

    private String baseUrl = DriverConstants.baiduDirectionUrl;
    /**
     * Fixed query part of the route URL. requestRoute appends &origin= and &destination= with the
     * raw names after it.
     */
    private final String routeParams= "?mode=driving&origin_region=北京&destination_region=北京&output=json&tactics=11&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE";

    /**
     * Ends with query= so the typed text can be appended directly; both text watchers use it.
     */
    private final String suggestUrl = "http://api.map.baidu.com/place/v2/suggestion?region=北京&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE&city_limit=true&query=";
    /**
     * Candidate origin and destination names from the last type 1 route reply, indexed by the
     * position picked in the dialogs. They stay null until such a reply arrives.
     */
    private String startNames[];
    private String endNames[];
    private AutoCompleteTextView startInput;
    private AutoCompleteTextView endInput;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Points of the current route in drawing order, rebuilt by applyRoutePoints. drawRouteOverlay
     * reads its first, last and middle entries.
     */
    private List<LatLng> routePoints = new ArrayList<LatLng>();
    private Button queryButton;
    private Button restartButton;
    private Button testButton;
    private ExecutorService executor;
    private RouteAdapter routeAdapter;

    private RecyclerView recyclerView;
    private TextView tipText;
    private RoundRectCheckbox locCheckBox;

    /**
     * Shared by reference with suggestionAdapter, which both inputs use. parseSuggestions refills
     * it in place and then notifies the adapter.
     */
    private ArrayList<String> suggestions = new ArrayList<>();
    private SuggestionAdapter suggestionAdapter;

    /**
     * Message codes for handler. EVENT_SHOW_START_POINT, EVENT_QUERY_START and EVENT_QUERY_END
     * step through the two-dialog picking chain. EVENT_STRING_DATA carries a suggestion response
     * body, and QUERY_START_ID carries a route response body.
     */
    private static final int EVENT_QUERY_END = 3;
    private static final int EVENT_QUERY_START = 1;
    private static final int EVENT_STRING_DATA = 4;
    private static final int EVENT_SHOW_START_POINT = 0;
    private static final int QUERY_START_ID = 5;

    private List<Marker> markers = new ArrayList<>();
    /**
     * Set in onDestroy. HTTP callbacks can still send messages after that, and handleMessage drops
     * them so no dialog or view of a destroyed activity is touched.
     */
    private boolean destroyed = false;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses the
     * main thread's looper. All parsing and UI updates therefore run there, even though responses
     * arrive on network threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case EVENT_SHOW_START_POINT:
                    //显示出发点
                    showPickerDialog(((String[]) msg.obj), EVENT_SHOW_START_POINT);
                    break;
                case EVENT_QUERY_START:
                    //请求下车点
                    startInput.setText(startNames[msg.arg1]);
                    // obj is endNames here, so this second dialog offers the destinations.
                    showPickerDialog(((String[]) msg.obj), EVENT_QUERY_START);
                    break;
                case EVENT_QUERY_END:
                    //开始请求路线
                    endInput.setText(endNames[msg.arg1]);
                    String start = startInput.getText().toString();
                    String end = endInput.getText().toString();
                    requestRoute( start , end );
                    break;
                // Suggestion replies from either input land here. The list is shared, so the
                // response that arrives last decides what both dropdowns show.
                case EVENT_STRING_DATA:
                    String content = (String) msg.obj;
                    parseSuggestions(content);
                    break;
                case QUERY_START_ID:
                    content = (String) msg.obj;
                    parseRouteResponse(content);
                    break;

            }
        }
    };
    /**
     * One builder is reused for every picker dialog. Each showPickerDialog call overwrites its
     * title and items before show builds a new dialog.
     */
    private AlertDialog.Builder dialogBuilder = null;

    @Override
    public void initParams() {
        setContentView(R.layout.debug_location_view);
    }

    @Override
    public void initView() {
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("-------");
    }

    @Override
    public void onRightBtnClickListener(View v) {
        super.onRightBtnClickListener(v);
        // Posted through the handler, so the toast appears after the current click handling
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast("click");
            }
        });
    }

    @Override
    public void initData() {
        queryButton = (Button) findViewById(R.id.btn_query);
        restartButton = (Button) findViewById(R.id.btn_restart);
        testButton = (Button) findViewById(R.id.btn_test);
        queryButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        testButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        routeAdapter = new RouteAdapter();
        // Binds the static routePaths list, so the last route from any earlier instance is listed
        // right away.
        routeAdapter.setRoutes(routePaths);
        recyclerView.setAdapter(routeAdapter);

        tipText = (TextView) findViewById(R.id.tv_tip);

        locCheckBox = (RoundRectCheckbox) findViewById(R.id.cb_loc);
        // The checkbox mirrors a stored flag and writes every change back, so its state survives
        // restarts. onClick reads it through isLocationChecked to gate route queries.
        locCheckBox.setChecked(PreferenceStore.getInstance().isLocationPermission());
        locCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceStore.getInstance().setLocationPermission(b);
            }
        });

        startInput = (AutoCompleteTextView) findViewById(R.id.auto_start);
        endInput = (AutoCompleteTextView) findViewById(R.id.auto_end);
        // Default names are set before the watchers are attached, so no suggestion request fires
        // for them.
        startInput.setText("电子城it产业园");
        endInput.setText("望京-地铁站");

        // Created before the watcher setup, which attaches this one adapter to both inputs.
        suggestionAdapter = new SuggestionAdapter(suggestions);
        setupStartWatcher();
        setupEndWatcher();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps run after super.onCreate. initMap's lookup finds the map view only once
        // debug_location_view has been set as the content view.
        initDialogAndExecutor();
        initMap();
    }

    private void initDialogAndExecutor( ) {
        executor = ThreadPoolManager.getInstance().getCachedExecutor();
        dialogBuilder = new AlertDialog.Builder(this);
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.mapview);
        // All overlays and camera moves go through this map handle.
        baiduMap = mapView.getMap();
    }

    private void setupStartWatcher() {
        // Attaches the adapter only when none is set yet; both inputs end up sharing
        // suggestionAdapter.
        if (startInput.getAdapter() == null) {
            startInput.setAdapter(suggestionAdapter);
        }
        startInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only two or more characters trigger a lookup. Each further change sends another
                // request, and earlier ones are not cancelled.
                if (editable.length() >= 2) {
                    // The trimmed text goes at the end of suggestUrl, right after query=.
                    String requestUrl = suggestUrl + startInput.getText().toString().trim();
                    httpGet(requestUrl, EVENT_STRING_DATA);
                }
            }
        });
    }

    private void setupEndWatcher() {
        if (endInput.getAdapter() == null) {
            endInput.setAdapter(suggestionAdapter);
        }
        endInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the start field: two or more characters fire a suggestion request
                // for the trimmed end text.
                if (editable.length() >= 2) {
                    String requestUrl = suggestUrl + endInput.getText().toString().trim();
                    httpGet(requestUrl, EVENT_STRING_DATA);
                }
            }
        });
    }

    /**
     * Runs on the main thread from the handler. A status of 0 replaces the shared list with each
     * result's name and refreshes the dropdown; any other status shows the reply's message in a
     * toast. An empty body is ignored, and malformed JSON is only printed.
     */
    private void parseSuggestions(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject result = new JSONObject(content);
                if (result.optInt("status") == 0) {
                    JSONArray resultArray = result.optJSONArray("result");
                    suggestions.clear();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject resultObj = resultArray.optJSONObject(i);
                        PlaceInfo placeInfo = parsePlace(resultObj);
                        String name = resultObj.optString("name");
                        suggestions.add(name);
                    }
                    // The adapter holds the same list object, so this notify is enough for the
                    // dropdown to show the new names.
                    suggestionAdapter.notifyDataSetChanged();
                } else {
                    String error = result.optString("message");
                    showToast("api错误: " + error);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isLocationChecked() {
        return locCheckBox.isChecked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu MapView needs the activity lifecycle forwarded to it, and onPause and onDestroy do
        // the same.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the queue is cleared, so any message a pending HTTP callback sends later is
        // dropped in handleMessage.
        destroyed = true;
        // A null token removes every queued message and posted runnable of this handler.
        handler.removeCallbacksAndMessages(null);
        markers.clear();
        markers = null;
        // The map view is torn down last, after any pending UI work that could touch it is gone.
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query:
                // The dialog activity opens on every query click, before the checks below and
                // whatever their outcome.
                startActivity(new Intent(this, OrderManualEndDialogActivity.class));
                // Route queries run only with the checkbox on; otherwise a toast asks the user to
                // switch it on.
                if (isLocationChecked()) {
                    // Below API 23 the helper's check applies. This condition and the next cover
                    // disjoint API ranges that together span every level, so exactly one check
                    // runs on a device.
                    if (!DeviceSettingsUtils.isMockLocationEnabled(this) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showDevSettingsDialog("Android 5.0以下,打开开发者选项设置->打开模拟位置选项");
                        return;
                    }
                    // API 23 and up use isMockLocationEnabled below. It tries to register a GPS
                    // test provider, which throws SecurityException unless this app is the
                    // selected mock location app.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !isMockLocationEnabled(this)) {
                        showDevSettingsDialog("Android 6.0以上,打开开发者选项设置->选择模拟位置信息应用");
                        return;
                    }
                    String start = startInput.getText().toString();
                    String end = endInput.getText().toString();
                    // Both names are required. Whitespace alone still passes, because the text is
                    // not trimmed here.
                    if (start.equals("") || end.equals("")) {
                        showToast("起终点不得为空");
                        return;
                    }
                    requestRoute(start, end);
                } else {
                    showToast("开启按钮");
                }
                break;
            case R.id.btn_restart:
                BaseLocationManager.getInstance().restartLocation();
                break;
        }
    }

    /**
     * The confirm button closes the dialog and opens the system developer options, where mock
     * locations are switched on; cancel only closes it.
     */
    public void showDevSettingsDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DebugLocationActivity.this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * With the defaults the URL ends in ...&origin=电子城it产业园&destination=望京-地铁站. It is sent with
     * QUERY_START_ID, so the reply reaches parseRouteResponse.
     */
    public void requestRoute(String start, String end) {
        String url = baseUrl + routeParams + "&origin=" + start + "&destination=" + end;
        httpGet(url, QUERY_START_ID);
    }

    /**
     * Runs on the main thread from the handler. With status 0, type 1 means candidate lists came
     * back for ambiguous names, and type 2 means a finished route. Any other status shows the
     * reply's message, and malformed JSON is only printed.
     */
    private void parseRouteResponse(String content) {
        try {
            JSONObject root = new JSONObject(content);
            int status = root.optInt("status");
            int type = root.optInt("type");
            if (status == 0) {
                if (type == 1) {
                    //抽取到起点和重点
                    JSONObject startObj = root.optJSONObject("result").optJSONObject("origin");
                    JSONObject endObj = root.optJSONObject("result").optJSONObject("destination");
                    JSONArray startArray = startObj.optJSONArray("content");
                    Log2.debug("aabbcc", "startArray: " + startArray.length());
                    List<String> startList = new ArrayList<String>();
                    for (int i = 0; i < startArray.length(); i++) {
                        JSONObject startPlace = startArray.optJSONObject(i);
                        startList.add(startPlace.optString("name"));
                    }
                    // The array is sized to the list so toArray fills it in place. Its indexes
                    // match the positions in the origin dialog.
                    startNames = new String[startList.size()];
                    startList.toArray(startNames);

                    JSONArray endArray = endObj.optJSONArray("content");
                    List<String> endList = new ArrayList<String>();
                    Log2.debug("aabbcc", "endArray: " + endArray.length());
                    for (int i = 0; i < endArray.length(); i++) {
                        JSONObject endPlace = endArray.optJSONObject(i);
                        endList.add(endPlace.optString("name"));
                    }
                    endNames = new String[endList.size()];
                    endList.toArray(endNames);
                    // Only the origin list is shown now. endNames waits in its field until the
                    // first dialog's choice passes it on.
                    Message startMsg = handler.obtainMessage(EVENT_SHOW_START_POINT);
                    startMsg.obj = startNames;
                    handler.sendMessage(startMsg);
                }
                if (type == 2) {
                    // Every step path of every route is appended with a trailing ';'. The string
                    // therefore ends in ';', and applyRoutePoints splits it back on ';'.
                    StringBuilder routeString = new StringBuilder();
                    JSONArray routeArray = root.optJSONObject("result").optJSONArray("routes");
                    for (int i = 0; i < routeArray.length(); i++) {
                        JSONArray routeSteps = routeArray.optJSONObject(i).optJSONArray("steps");
                        for (int j = 0; j < routeSteps.length(); j++) {
                            JSONObject routeStep = routeSteps.optJSONObject(j);
                            String path = routeStep.optString("path");
                            routeString.append(path).append(";");
                        }
                    }
                    // Removes the previous route's markers and line before the new overlays are
                    // added.
                    baiduMap.clear();
                    applyRoutePoints(routeString.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("线路规划完成...");
                        }
                    });
                }
            } else {
                final String errorMessage = root.optString("message");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(errorMessage);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a list dialog of names, and type records which step of the chain this is. Picking from
     * the origin dialog sends EVENT_QUERY_START with endNames and the index, which sets the start
     * text and opens the destination dialog. Picking there sends EVENT_QUERY_END with its index,
     * which sets the end text and requests the route again.
     */
    private void showPickerDialog(final String[] items, final int type) {
        final String title;
        // EVENT_QUERY_START is the destination step, so it gets the drop-off title. Any other type
        // is titled as the pick-up step.
        if (type == EVENT_QUERY_START) {
            title = "选择下车地点";
        } else if (type == EVENT_SHOW_START_POINT) {
            title = "选择上车地点";
        } else {
            title = "选择上车地点";
        }
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setTitle(title);
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int pos) {
                Log2.debug("aabbcc", items[pos]);
                Message startMsg = handler.obtainMessage();
                if (type == EVENT_SHOW_START_POINT) {
                    //请求下车点
                    startMsg.what = EVENT_QUERY_START;
                    startMsg.obj = endNames;
                    startMsg.arg1 = pos;
                } else {
                    //开始请求路线
                    startMsg.what = EVENT_QUERY_END;
                    startMsg.arg1 = pos;
                }
                handler.sendMessage(startMsg);
            }
        });
        // show builds a fresh dialog from the shared builder's current title and items.
        dialogBuilder.show();
    }

    /**
     * Turns the flat string into routePaths entries and LatLng points. Each ';' piece is
     * "lng,lat". For "116.40,39.91;116.41,39.92;", split drops the trailing empty piece and gives
     * LatLng(39.91, 116.40) and LatLng(39.92, 116.41).
     */
    private void applyRoutePoints(String content) {
        // Both lists are cleared in place rather than replaced, because routeAdapter holds the
        // same routePaths object.
        if (routePaths.size() > 0) {
            routePaths.clear();
        }
        if (routePoints.size() > 0) {
            routePoints.clear();
        }
        String[] pointStrings = content.split(";");
        for (int i = 0; i < pointStrings.length; i++) {
            routePaths.add(pointStrings[i]);
            // Latitude is the second comma field and longitude the first, put into LatLng's (lat,
            // lng) order.
            LatLng latLng = new LatLng(Double.valueOf(pointStrings[i].split(",")[1]), Double.valueOf(pointStrings[i].split(",")[0]));
            routePoints.add(latLng);
        }
        // Posted, so the list refresh runs after the current message. drawRouteOverlay below
        // already has the points it needs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                routeAdapter.setRoutes(routePaths);
                routeAdapter.notifyDataSetChanged();
            }
        });
        drawRouteOverlay();
    }

    /**
     * Needs at least one point. The start marker uses the first point and the end marker the last.
     * The camera centres on index size/2 at zoom 14, for example point 3 of 7 or point 2 of 4.
     */
    private void drawRouteOverlay() {
        BitmapDescriptor startDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_start);
        MarkerOptions startMarkerOptions = new MarkerOptions().position(routePoints.get(0)).icon(startDescriptor);
        baiduMap.addOverlay(startMarkerOptions);

        BitmapDescriptor endDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_end);
        MarkerOptions endMarkerOptions = new MarkerOptions().position(routePoints.get(routePoints.size()-1)).icon(endDescriptor);
        baiduMap.addOverlay(endMarkerOptions);

        // The colour is ARGB, a partly transparent green, and the line is drawn through every
        // point in order with width 10.
        PolylineOptions polyline = new PolylineOptions()
                .points(routePoints)
                .color(0xaa00FF00)
                .width(10);
        baiduMap.addOverlay(polyline);

        LatLng focusPoint = routePoints.get(routePoints.size() / 2);
        if (focusPoint != null) {
            MapStatus mapStatus = new MapStatus.Builder().target(focusPoint).zoom(14F).build();
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.animateMapStatus(update);
        }
    }

    /**
     * Plain launch helper; the intent carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DebugLocationActivity.class);
        context.startActivity(starter);
    }

    /**
     * Lists each raw route point string as a plain TextView row. It reads whatever list setRoutes
     * gave it, so callers must notify after changing that list.
     */
    class RouteAdapter extends RecyclerView.Adapter {

        private List<String> routes;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RouteViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public void setRoutes(List<String> routes) {
            this.routes = routes;
        }

        public RouteViewHolder createItemView(ViewGroup parent, int viewType) {
            TextView textView = new TextView(DebugLocationActivity.this);
            return new RouteViewHolder(textView);
        }

        public void bindItem(RouteViewHolder holder, int position) {
            TextView textView = (TextView) holder.view;
            // Row text is index, total and point, for example "0 -> 12 -> 116.40,39.91".
            textView.setText(position + " -> " + routes.size() + " -> " + routes.get(position));
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public int getItemCount() {
            // Zero rows until setRoutes has supplied a list.
            return routes != null ? routes.size() : 0;
        }

        class RouteViewHolder extends RecyclerView.ViewHolder {

            public View view;

            public RouteViewHolder(View v) {
                super(v);
                view = v;
            }
        }

    }

    /**
     * Each call builds its own OkHttpClient and queues the request. The callback runs on an OkHttp
     * worker thread, so the body is read there and handed to the handler with eventType as what,
     * which moves parsing to the main thread. A failed request sends no message, so the screen
     * stays as it was.
     */
    private void httpGet(String url, final int eventType) {
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().get().url(url).build( );
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so it can be read only
                // once.
                String result = response.body().string();
                Message message = Message.obtain( );
                message.obj = result;
                message.what = eventType;
                handler.sendMessage( message );
            }
        });
    }

    /**
     * Name and optional position of a place from a suggestion result. location stays null when the
     * result has none.
     */
    public class PlaceInfo {
        public String name;
        public LatLng location;

        public void setName(String name) {
            this.name = name;
        }

        public void setLocation(LatLng location) {
            this.location = location;
        }
    }

    /**
     * Reads lat and lng as strings from the location object and parses them with Double.valueOf.
     * Without a location key the position is set to null.
     */
    private PlaceInfo parsePlace(JSONObject placeObj) {
        PlaceInfo placeInfo = new PlaceInfo();

        placeInfo.setName(placeObj.optString("name"));
        if (placeObj.has("location")) {
            placeInfo.setLocation(new LatLng(Double.valueOf(placeObj.optJSONObject("location").optString("lat")), Double.valueOf(placeObj.optJSONObject("location").optString("lng"))));
        } else {
            placeInfo.setLocation((LatLng) null);
        }

        return placeInfo;
    }

    /**
     * Reports whether mock locations can be used. A zero ALLOW_MOCK_LOCATION setting on API 22 or
     * lower answers false at once. Otherwise it registers and enables a GPS test provider, copying
     * the real GPS provider's traits when there is one. Success gives true, a SecurityException
     * gives false and an IllegalArgumentException gives true.
     */
    public static boolean isMockLocationEnabled(Context context) {
        boolean isMockLocation = false;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        ContentResolver mContentResolver = context.getContentResolver();
        isMockLocation = !(Settings.Secure.getInt(mContentResolver,
                Settings.Secure.ALLOW_MOCK_LOCATION, 0) == 0);
        // Only a zero setting on API 22 or lower returns early. A nonzero setting, or any device
        // on API 23 and up, goes on to the test provider attempt.
        if (!isMockLocation && (Build.VERSION.SDK_INT <= 22)) {
            return isMockLocation;
        } else {
            try {
                LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
                if (provider != null) {
                    locationManager.addTestProvider(provider.getName(),
                            provider.requiresNetwork(), provider.requiresSatellite(),
                            provider.requiresCell(), provider.hasMonetaryCost(),
                            provider.supportsAltitude(), provider.supportsSpeed(),
                            provider.supportsBearing(), provider.getPowerRequirement(),
                            provider.getAccuracy());
                } else {
                    // With no real GPS provider, one is registered with fixed traits, high power
                    // use and fine accuracy.
                    locationManager.addTestProvider(LocationManager.GPS_PROVIDER,
                            true, true, false, false, true, true, true,
                            Criteria.POWER_HIGH, Criteria.ACCURACY_FINE);
                }
                // The test provider stays registered and enabled after this method returns.
                locationManager.setTestProviderEnabled(
                        LocationManager.GPS_PROVIDER, true);
                locationManager.setTestProviderStatus(
                        LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE,
                        null, System.currentTimeMillis());
                return true;
            } catch (SecurityException e) {
                // On API 23 and up this is thrown when this app is not the selected mock location
                // app.
                isMockLocation = false;
            } catch (IllegalArgumentException e) {
                // The GPS test provider is still registered from an earlier check.
                isMockLocation = true;
            }
            return isMockLocation;
        }
    }

    /**
     * Passes the whole shared list through whatever was typed, so the dropdown shows exactly what
     * the last suggestion response stored.
     */
    private class SuggestionFilter extends Filter {
        private ArrayList items;
        private SuggestionAdapter adapter;

        public SuggestionFilter(ArrayList toItems, SuggestionAdapter adapter) {
            this.items = toItems;
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            String prefixString = charSequence.toString().toLowerCase();
            filterResults.values = items;
            filterResults.count = items.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A non-empty list refreshes the dropdown; an empty one invalidates the adapter so it
            // drops its rows.
            if (filterResults.count > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Dropdown adapter over the shared suggestions list. getView recycles rows through a holder,
     * and getFilter returns a new SuggestionFilter on each call.
     */
    private class SuggestionAdapter extends BaseAdapter implements Filterable {

        private ArrayList<String> items;

        public SuggestionAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since the names carry no stable id.
            return i;
        }

        class SuggestionHolder {
            TextView label;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SuggestionHolder holder;
            // A row is inflated and tagged only when none is recycled. A recycled view already
            // carries its holder in the tag.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(android.R.layout.simple_list_item_1, null);
                holder = new SuggestionHolder();
                holder.label = (TextView) view.findViewById(android.R.id.text1);
                view.setTag(holder);
            } else {
                holder = (SuggestionHolder) view.getTag();
            }
            holder.label.setText(items.get(i));
            return view;
        }

        @Override
        public Filter getFilter() {
            return new SuggestionFilter(items, this);
        }
    }

}

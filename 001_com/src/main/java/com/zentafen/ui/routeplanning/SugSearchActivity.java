/*
 * Presents a place-suggestion search screen that a caller opens for a result and that hands back
 * the chosen SugSearchEntry. Each non-empty edit of the input field sends the shared search
 * parameters, with the new keywords, to SugSearchManager. The callback turns success or error into
 * message 0 or -1 on a Handler, which fills the adapter or shows the empty view. Options from the
 * launching Intent choose between two modes. When the by-the-way count is not -1, the list starts
 * with parsed history and a pick opens ByTheWaySettingDialog, whose confirm returns the entry;
 * otherwise a pick returns the entry at once.
 */
package com.zentafen.ui.routeplanning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.BaseActivity;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.search.SugSearchManager;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.ViewUtils;
import com.zentafen.model.SugSearchEntry;
import com.zentafen.ui.routeplanning.adapter.SugSearchAdapter;
import com.zentafen.ui.routeplanning.view.ByTheWaySettingDialog;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class SugSearchActivity extends NewBaseActivity implements View.OnClickListener, ByTheWaySettingDialog.OnDialogActionListener {

    private TextView emptyView;

    private TextView tvLeft;

    private TextView cancelButton;

    private EditText inputEdit;

    private ImageView clearButton;

    private LinearLayout cityLayout;

    private ListView listView;

    private SugSearchAdapter adapter;

    /**
     * Built in initListeners and reused for every search. It only posts to handler, so UI updates
     * run on the thread of the Handler created in onCreate.
     */
    private Callback2<List<SugSearchEntry>> searchCallback;

    private String city;

    /**
     * Created once in initLocation with the city and session. Each keystroke overwrites its
     * keywords and sends this same object again.
     */
    private SugSearchManager.SearchParams searchRequest;

    /**
     * Set to null in onDestroy; the search callback checks for null so late results are not
     * posted.
     */
    private Handler handler;

    private ByTheWaySettingDialog settingDialog;

    private Options options;

    /**
     * Does nothing when activity is null. Options travel as a Serializable extra under "bko", and
     * the picked entry comes back under "rk" with RESULT_OK.
     */
    public static void start(Activity activity, int requestCode, Options options) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, SugSearchActivity.class);
            intent.putExtra("bko", options);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_sug_search);
    }

    @Override
    public void initView() {
        titleText.setText(getString(R.string.sug_search_title));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initLocation();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Search replies can arrive after the screen has closed, so they are dropped then.
                if (isActivityDestroyed() || SugSearchActivity.this.isFinishing()) {
                    return;
                }
                // A GONE clear button means the field is empty now, so a reply to an earlier
                // keystroke must not overwrite the history or blank list shown for empty input.
                if (clearButton.getVisibility() == View.GONE) {
                    return;
                }
                switch (message.what) {
                // Success path: for example, zero entries make emptyView VISIBLE, while three
                // entries fill the list and hide it.
                case 0:
                    List<SugSearchEntry> list = (List<SugSearchEntry>) message.obj;
                    adapter.setData(list);
                    if (list.size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                    break;
                // The error path clears the list and shows the empty view.
                case -1:
                    adapter.setData(null);
                    showEmptyView(true);
                    break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        cityLayout = (LinearLayout) findViewById(R.id.ll_choose_city);
        inputEdit = (EditText) findViewById(R.id.et_input);
        cancelButton = (TextView) findViewById(R.id.btn_cancle);
        listView = (ListView) findViewById(R.id.lv_sug_content);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        emptyView = (TextView) findViewById(R.id.tv_empty_sug_result);
        adapter = new SugSearchAdapter(this);
        // The cursor stays hidden until the field is tapped (see onClick). hideKeyboard and a
        // by-the-way pick hide it again.
        inputEdit.setCursorVisible(false);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable config = intent.getSerializableExtra("bko");
            // If the extra is missing or of another type, options stays null, so history, the
            // by-the-way dialog and the option-driven layout changes are all off.
            if (config != null && config instanceof Options) {
                options = (Options) config;
                loadHistory();
            }
        }
        // Runs even without options, so the city label is always set.
        initOptions();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Resets to the empty-input state. Clearing the editable also fires onTextChanged with
        // length 0, which repeats the reset and the history load.
        case R.id.btn_clear:
            adapter.setData(null);
            showEmptyView(false);
            inputEdit.getEditableText().clear();
            loadHistory();
            hideKeyboard();
            break;
        case R.id.btn_cancle:
            finish();
            break;
        case R.id.et_input:
            inputEdit.setCursorVisible(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Both branches only post to the handler; the list is never touched from the callback
        // directly.
        this.searchCallback = new Callback2<List<SugSearchEntry>>() {
            @Override
            public void onSuccess(List<SugSearchEntry> sugSeaSearchEntry, String reqKey) {
                Handler handler = SugSearchActivity.this.handler;
                if (handler != null) {
                    Message message = handler.obtainMessage(0);
                    message.obj = sugSeaSearchEntry;
                    message.sendToTarget();
                }
            }

            @Override
            public void onError(String reqKey) {
                Handler handler = SugSearchActivity.this.handler;
                if (handler != null) {
                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        };

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change issues its own request with the full current text. For example,
                // typing "ab" sends "a" and then "ab", and the handler shows each reply as it
                // arrives.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    SugSearchManager manager = SugSearchManager.getInstance();
                    manager.search(searchRequest.setKeywords(s.toString()), searchCallback);
                } else {
                    // Back to empty input: the clear button is hidden, which also makes the
                    // handler ignore any replies still in flight.
                    clearButton.setVisibility(View.GONE);
                    adapter.setData(null);
                    showEmptyView(false);
                    loadHistory();
                }
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Each of these only hides the keyboard and is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN))
                {
                    SugSearchActivity.this.hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SugSearchActivity.this.onEntrySelected((SugSearchEntry) adapter.getItem(position));
            }
        });
        // Guarded because loadHistory may already have attached the same adapter.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        inputEdit.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void hideKeyboard() {
        inputEdit.setCursorVisible(false);
        // Needs a focused view.
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued result messages, and nulling the field makes the search callback skip
            // posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onCancel() {
        // Cancelling only closes the dialog; the screen stays open for another pick.
        settingDialog.dismiss();
    }

    @Override
    public void onConfirm(SugSearchEntry entry) {
        // Returns the same result as a direct pick in onEntrySelected.
        PhoneUtils.sendUmengEvent(this, "My_site_destination_click01");
        Intent intent = new Intent();
        intent.putExtra("rk", entry);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initLocation() {
        ZentafenLocation loc = LocationAPI.getLastKnownLocation();
        if (loc != null) {
            city = loc.getCity();
        }
        // Falls back to the driver's city when there is no location or its city is empty.
        if (TextUtils.isEmpty(city)) {
            city = ZentafenApplication.driverInfo.getCity_name();
        }
        // Local city and search city get the same value. The session number is drawn once per
        // screen instance and reused for every search.
        searchRequest = new SugSearchManager.SearchParams().setLocalCity(city).setCity(city).setClientSession(Math.abs(new Random().nextInt()));
    }

    private void initOptions() {
        tvLeft.setText(city);
        if (options != null) {
            if (options.mShowCity) {
                cityLayout.setVisibility(View.VISIBLE);
            } else {
                cityLayout.setVisibility(View.GONE);
            }
            if (!options.mShowCancelButton) {
                cancelButton.setVisibility(View.GONE);
            }
            // Replaces the title text with mTitle whenever options exist, even when mTitle is
            // null.
            titleText.setText(options.mTitle);

            // -1 is the default and means by-the-way mode is off. Any other value, including 0,
            // turns it on and moves the clear button 10dp in from the right.
            if (options.mByTheWayCount != -1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clearButton.getLayoutParams();
                params.rightMargin = (int) ViewUtils.dpToPx(10.0F);
                clearButton.setLayoutParams(params);
            }
        }
    }

    /**
     * 显示空列表
     * 
     * @param show
     */
    private void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadHistory() {
        // Only by-the-way mode shows history; in the other mode an empty field leaves an empty
        // list.
        if (options != null && options.mByTheWayCount != -1) {
            // Uses the same guard as initListeners, so the adapter is attached once whichever of
            // the two runs first.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            // The history comes from the raw mByTheWayHistory string, parsed by ByTheWayHistory.
            adapter.setData(ByTheWayHistory.parseHistory(options.mByTheWayHistory));
        }
    }

    private void onEntrySelected(SugSearchEntry entry) {
        if (options != null && options.mByTheWayCount != -1) {
            // Created lazily once and reused. Each pick refreshes its count message and selected
            // entry before showing it; the entry is returned only from onConfirm.
            if (settingDialog == null) {
                settingDialog = ByTheWaySettingDialog.create(this, this);
            }
            settingDialog.showMessage(options.mByTheWayCount);
            settingDialog.setSelectedEntry(entry);
            settingDialog.show();
            inputEdit.setCursorVisible(false);
        } else {
            // Direct mode: return the entry to the caller under "rk" and close.
            PhoneUtils.sendUmengEvent(this, "My_site_destination_click01");
            Intent intent = new Intent();
            intent.putExtra("rk", entry);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Serializable launch settings, built by chained setters that each return this, for example
     * new Options().title(t).showCity(true).
     */
    public static class Options extends BaseActivity.BaseOptions {

        private static final long serialVersionUID = -1367511065258910713L;

        boolean mShowCity;

        boolean mEnableChooseCity;

        String mTitle;

        String mByTheWayHistory;

        int mByTheWayCount;

        boolean mShowCancelButton;

        /**
         * Defaults: no city row, cancel button shown, null title and by-the-way mode off (-1).
         */
        public Options() {
            this.mShowCity = false;
            this.mEnableChooseCity = false;
            this.mTitle = null;
            this.mByTheWayCount = -1;
            this.mShowCancelButton = true;
        }
        
        public Options byTheWayHistory(String history) {
            this.mByTheWayHistory = history;
            return this;
        }

        public Options showCancelButton(boolean showCancelButton) {
            this.mShowCancelButton = showCancelButton;
            return this;
        }

        public Options byTheWayCount(int count) {
            this.mByTheWayCount = count;
            return this;
        }

        public Options showCity(boolean showCity) {
            this.mShowCity = showCity;
            return this;
        }

        public Options enableChooseCity(boolean enableChooseCity) {
            this.mEnableChooseCity = enableChooseCity;
            return this;
        }

        public Options title(String title) {
            this.mTitle = title;
            return this;
        }

    }

}

/*
 * Lets the user search a list of cities passed in by the launching intent and returns the chosen
 * one as the activity result. onCreate builds the views before the adapter, because initAdapter
 * hands the list view and empty-state layout to the adapter. Typing drives the adapter's filter.
 * Tapping a match returns RESULT_OK with the city, while cancel, back and outside taps return
 * result code 1 with no data. The soft keyboard is forced open on start and hidden on cancel and
 * in onStop.
 */
package com.zaldanix.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanix.common.adapter.CitySearchAdapter;
import com.zaldanix.gasstation.bean.CitySelectInfo;
import com.zentafen.R;

import java.util.ArrayList;

public class CitySearchActivity extends Activity {
    private EditText searchEditText;
    private TextView clearButton;
    private TextView cancelButton;
    private ListView listView;
    private CitySearchAdapter adapter;
    /**
     * Taken from the intent's "cities" extra, so it is null when that extra is absent.
     */
    private ArrayList<CitySelectInfo> cities;
    private LinearLayout mLlEmpty;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        initViews();
        initAdapter();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        searchEditText = (EditText) findViewById(R.id.et_search_address);
        clearButton = (TextView) findViewById(R.id.tv_clear);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mLlEmpty.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the list, swaps cancel for clear and filters. Empty text
                // hides the list and empty view and clears the adapter so old matches don't flash
                // when typing resumes.
                if (s.length() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                    filterCities(s.toString());
                } else {
                    listView.setVisibility(View.GONE);
                    if (mLlEmpty != null) {
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    adapter.clear();
                    cancelButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also runs the empty branch of the watcher above, which hides
                // the list and brings the cancel button back.
                searchEditText.setText("");
                adapter.clear();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                setResult(1);
                CitySearchActivity.this.finish();
            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideSoftInput
        // does on cancel and in onStop.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and returns code 1, like cancel and outside taps, so the caller can
        // tell a dismissal from a pick, which returns RESULT_OK (-1).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            CitySearchActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initAdapter() {
        Intent intent = getIntent();
        // With no intent, no adapter is created and the list stays empty.
        if (intent == null) {
            return;
        }
        cities = intent.getParcelableArrayListExtra("cities");

        adapter = new CitySearchAdapter(cities, this);
        adapter.itemClickListener = new CitySearchAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int pos) {
                // The city is fetched from the adapter through the list view at pos. A null result
                // is ignored and the page stays open.
                CitySelectInfo citySelectInfo = (CitySelectInfo) listView.getItemAtPosition(pos);
                if (citySelectInfo != null) {

                    Intent data = new Intent();
                    // The caller reads the chosen city from the result data under this key.
                    data.putExtra("extra_city_info", citySelectInfo);
                    CitySearchActivity.this.setResult(RESULT_OK, data);
                    finish();
                }
            }
        };
        adapter.setEmptyView(mLlEmpty);
        listView.setAdapter(adapter);

    }

    /**
     * Closes the page when the area outside the search panel is clicked.
     *
     * @param v the clicked view
     */
    public void clickOutSide(View v) {
        setResult(1);
        finish();
    }

    private void filterCities(String text) {
        // Android's Filter runs the filtering off the main thread and publishes results later, so
        // the list updates asynchronously after each keystroke.
        adapter.getFilter().filter(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cities = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Covers exits that don't call hideSoftInput themselves, such as a pick or the back key,
        // so the forced keyboard doesn't outlive the page.
        hideSoftInput();
    }

    private void hideSoftInput() {
        // imm is normally set in initViews. Fetching it here covers a call made before that point.
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // Without a decor view there is no window token, so nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Placing the exit animation in finish applies it to every way out: pick, cancel, back and
        // outside tap.
        overridePendingTransition(R.anim.no_move, R.anim.slide_right_out);
    }
}

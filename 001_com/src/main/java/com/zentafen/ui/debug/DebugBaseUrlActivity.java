/*
 * Lets a debug user pick or type a server base URL, save it in PreferenceStore and restart the
 * app. initData binds the list and the edit field, fills the list from a fixed set of URLs, and
 * prefills the field with the stored base URL. Tapping a row copies that URL into the field but
 * saves nothing. The save button checks the trimmed field text against a URL regex. Only a match
 * is stored, followed by finish() and a process restart; a mismatch shows a short toast and keeps
 * the screen open.
 */
package com.zentafen.ui.debug;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DebugBaseUrlActivity extends NewBaseActivity implements View.OnClickListener {
    private ListView urlListView;
    private EditText baseUrlEditText;

    @Override
    public void initParams() {
        setContentView(R.layout.debug_baseurl);
    }

    @Override
    public void initView() {
        backText.setText(getString(R.string.title_back_text));
        titleText.setText("修改BaseUrl");
        nextText.setText("保存");
        nextText.setOnClickListener(this);
        nextText.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        urlListView = (ListView) findViewById(R.id.listview);
        baseUrlEditText = (EditText) findViewById(R.id.et_baseurl);
        initUrlList();
    }

    private void initUrlList() {
        // The adapter holds the fixed strings from buildUrlList, and getItem goes through
        // getStringItem to the standard lookup, so each row yields its URL string unchanged.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, buildUrlList()) {
            @Override
            public String getItem(int position) {
                return this.getStringItem(position);
            }

            public String getStringItem(int position) {
                return super.getItem(position);
            }
        };

        urlListView.setAdapter(adapter);
        urlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appending "" turns the Object returned by getItem into its String form before it
                // replaces the field text.
                baseUrlEditText.setText(parent.getAdapter().getItem(position) + "");
            }
        });

        // Concatenating with "" means a null from the store would show as the text "null", which
        // then fails isValidUrl when saved.
        baseUrlEditText.setText(PreferenceStore.getInstance().getBaseUrl() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                urlListView.setFocusable(true);
                urlListView.requestFocus();
                if (isValidUrl(baseUrlEditText.getEditableText().toString().trim())) {
                    PreferenceStore.getInstance().setBaseUrl(baseUrlEditText.getEditableText().toString().trim());
                    ToastUtils.showLong(this, "修改成功！");
                    finish();
                    // restartApp ends the process, so it stays the last step, after the URL is
                    // saved and the activity is finished.
                    restartApp();
                } else {
                    ToastUtils.showShort(this, "输入url有误");
                }
                break;
        }
    }

    // 重新启动应用并结束当前进程
    private void restartApp() {
        // Starts this package's launch intent with CLEAR_TOP and then kills the current process,
        // so the app comes back up in a new process.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Builds a new list on every call; the order of the adds is the order the rows appear in the
     * list.
     */
    private List<String> buildUrlList() {
        List<String> urlList = new ArrayList<String>();
        urlList.add("https://driver-api-pre.example");
        urlList.add("https://testing-driver-api.example");
        urlList.add("https://testing2-driver-api.example");
        urlList.add("https://testing4-driver-api.example");
        urlList.add("https://testing5-driver-api.example");
        urlList.add("https://testing6-driver-api.example");
        urlList.add("https://testing7-driver-api.example");
        urlList.add("https://testing88-driver-api.example");
        urlList.add("https://testing100-driver-api.example");
        urlList.add("https://test-driver-api.example");
        urlList.add("https://driverapi-alpha.example");
        urlList.add("https://driver-api-test.example");
        urlList.add("http://driver-api-out.example");
        urlList.add("https://dev-driver-api.example");
        urlList.add("https://sandbox-driverapi.example");
        return urlList;
    }

    public static boolean isValidUrl(String url) {
        return matchesRegex("http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?", url);
    }

    private static boolean matchesRegex(String regex, String string) {
        // The pattern is compiled anew on every call, and matches() requires the whole string to
        // fit, not just a prefix.
        Pattern pattern = Pattern.compile(regex);

        return pattern.matcher(string).matches();
    }
}

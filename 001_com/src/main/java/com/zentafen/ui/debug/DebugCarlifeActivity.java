/*
 * Lets a debug user edit the URL stored in PreferenceStore's debug strings under urlKey. initData
 * fills the field with the stored value, or with DriverConstants.zentafenHomeUrl when that value
 * is empty. Saving stores the trimmed text with no URL check, closes the screen and restarts the
 * app process.
 */
package com.zentafen.ui.debug;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

public class DebugCarlifeActivity extends NewBaseActivity implements View.OnClickListener{
    /**
     * The key is public and static, so the same stored value can be read elsewhere with this
     * string.
     */
    public static String urlKey = "debug.car.life.url";

    private EditText urlEditText;

    @Override
    public void initParams() {
        setContentView(R.layout.debug_carlife);
    }

    @Override
    public void initView() {
        backText.setText(getString(R.string.title_back_text));
        titleText.setText("修改车主生活平台URL地址");
        nextText.setText("保存");
        nextText.setVisibility(View.VISIBLE);
        nextText.setOnClickListener(this);

    }

    @Override
    public void initData() {
        urlEditText = (EditText)findViewById(R.id.urlEt);
        loadSavedUrl();
    }

    private void loadSavedUrl(){
        String url = PreferenceStore.getInstance().getDebugString(urlKey);
        // Only an exact empty string falls back to DriverConstants.zentafenHomeUrl. Saving trims
        // the input, so saving a blank field stores "" and the next visit shows the default again.
        if(!"".equals(url)){
            urlEditText.setText(url);
        } else {
            urlEditText.setText(DriverConstants.zentafenHomeUrl);
        }
    }

    // 重新启动应用并结束当前进程
    private void restartApp() {
        // Starts this package's launch intent with CLEAR_TOP, then kills the current process so
        // the app starts again in a new one.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next: {
                if(urlEditText.getText() == null){
                    ToastUtils.showLong(this, "输入为空！");
                    return;
                } else {
                    // Unlike the base URL screen, any trimmed text is accepted here; restartApp
                    // kills the process, so it comes after the save and finish().
                    PreferenceStore.getInstance().setDebugString(urlKey, urlEditText.getText().toString().trim());
                    ToastUtils.showLong(this, "修改成功！");
                    finish();
                    restartApp();
                }
            }
        }
    }
}

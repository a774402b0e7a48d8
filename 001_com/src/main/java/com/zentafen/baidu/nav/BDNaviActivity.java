package com.zentafen.baidu.nav;

import android.app.Activity;
import android.os.Bundle;

/**
 * Turn-by-turn navigation screen. isInNaviMode is true while it exists, so speech and new-order
 * prompts elsewhere can tell whether the navigator is in front.
 */
public class BDNaviActivity extends Activity {

	public static boolean isInNaviMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInNaviMode = true;
	}

	@Override
	protected void onDestroy() {
		isInNaviMode = false;
		super.onDestroy();
	}
}

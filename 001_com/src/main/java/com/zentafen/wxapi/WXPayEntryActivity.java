/*
 * Receives payment results from the WeChat open SDK. Both the launch intent and any new intent are
 * passed to the SDK, which calls onResp. A payment response is posted on RxBus with its error code
 * and shown as a toast, and the screen closes after every response.
 */
package com.zentafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zentafen.R;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.Index;
import com.zentafen.utils.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpayentry);
		
    	// The API is created with the two-argument factory method, unlike the share screen, which
    	// passes false for signature checking.
    	api = WXAPIFactory.createWXAPI(this, "WECHAT_PAY_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are cast to PayResp; other response types skip the post and toast
		// and just finish.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayResp payResp =(PayResp) resp;
			// Posted before the switch, so subscribers get every error code, including those that
			// show no toast.
			RxBus.getInstance().post(new Index(payResp.errCode));
			switch (payResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					ToastUtils.showShortRes(this, R.string.wx_pay_entry_activity_pay_success);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					ToastUtils.showShortRes(this, R.string.wx_pay_entry_activity_user_cancel);
					break;
				case BaseResp.ErrCode.ERR_COMM:
					ToastUtils.showShortRes(this, R.string.wx_pay_entry_activity_pay_failure);
					break;
				default:
					break;
			}
		}
		// Runs for every response, so this screen never stays open after the SDK calls back.
		finish();
	}

}

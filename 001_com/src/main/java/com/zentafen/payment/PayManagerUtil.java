/*
 * Runs an Alipay recharge and reports the outcome to a caller-supplied PayCallBack. The public
 * recharge entry checks the amount and the network, shows a progress dialog, builds POST
 * parameters and sends them through HttpTask with a WAY_* tag. That tag comes back with the
 * response and picks one of two handlers. The Alipay handler takes an order string from the reply
 * and runs the Alipay SDK on a worker thread. The other handler maps ret_code straight to the
 * callback. The SDK result returns through mHandler; status 9000 triggers a signature-check POST,
 * and other statuses only show a toast. The static instance is rebuilt for each payment and set to
 * null once a response is handled.
 */
package com.zentafen.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.pay.HttpTask;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付总入口
 * 
 */
public class PayManagerUtil {
	private static final String TAG = PayManagerUtil.class.getSimpleName();
	/**
	 * Compared with the FROM_* constants in the signature callback, where it only chooses what is
	 * logged; nothing in this class assigns it.
	 */
	private static int STATE_FROM = 0;
	/** 订单确认页余额支付 */
	public static final int FROM_ORDER_COMFIRM = 10000;
	/** 订单支付页 */
	public static final int FROM_ORDER_PAY = 10001;
	/** 充值页余额支付 */
	public static final int FROM_RECHARGE = 10002;
	/**
	 * WAY_* values travel as the HttpTask tag. handleResult sends 100, 101 and 106 to the Alipay
	 * handler and 102 to 105 to the plain server-result handler.
	 */
	private static final int WAY_PAYING_IN_ALIPAYAPP = 100;
	private static final int WAY_RECHARGE_IN_ALIPAY = 101;
	private static final int WAY_PAYING_IN_ALIPAY_AND_ACCOUNT = 106;
	private static final int WAY_PAYING_IN_CREDITCARD_AND_ACCOUNT = 102;
	private static final int WAY_PAYING_IN_CREDITCARD = 103;
	private static final int WAY_PAYING_IN_AMOUNT = 104;
	private static final int WAY_PAYING_IN_ENTERPRISE = 105;
	/**
	 * METHOD_RECHARGE_ALIPAY (16) is both the "method" request parameter and the Message.what that
	 * mHandler switches on.
	 */
	private static final int METHOD_CREDIT_CARD_PAY = 13;
	private static final int METHOD_ACCOUNT_PAY = 1;
	private static final int METHOD_RECHARGE_ALIPAY = 16;
	/**
	 * getInstance creates this lazily. inAlipayApp replaces it for every payment, and the response
	 * handlers set it back to null.
	 */
	private static PayManagerUtil instance = null;
	/**
	 * 充值余额固定为1
	 */
	private static final float RECHARGE_ACCOUNT_AMOUNT_VALUE = 1f;

	private PayManagerUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Returns the instance bound to the first activity passed in, until a payment replaces it or a
	 * response clears it.
	 */
	public static PayManagerUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new PayManagerUtil(activity);
		}

		return instance;
	}

	/**
	 * Set in pay before the request starts; every reported result goes through it.
	 */
	private PayCallBack mCallBack;
	private Activity mActivity;

	// 设置支付结果回调
	private void setPayCallBack(PayCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Example: amount 50 gives order_id, amount "50.0" and method "16", posted to the recharge URL
	 * with tag 101, so the reply reaches dealResponseInAlipay.
	 */
	public static void paying2RechargeInAlipay(Activity context, float amount,
			String orderId, PayCallBack callBack) {
		inAlipayApp(context, amount, RECHARGE_ACCOUNT_AMOUNT_VALUE, orderId, ZentafenConfig.URL_DRIVER_AMOUNT_RECHANGE,
				WAY_RECHARGE_IN_ALIPAY, callBack);
	}

	/**
	 * 支付宝支付调用
	 * 
	 * @param context
	 *            上下文
	 * @param amount
	 *            支付金额
	 * @param orderId
	 *            支付订单
	 * @param callBack
	 *            回调方法
	 */
	private static void inAlipayApp(Activity context, float amount,
			float account_amount, String orderId, String url, int tag,
			PayCallBack callBack) {

		// Checks for the main thread by thread id 1; on mismatch it only logs and carries on.
		if (Thread.currentThread().getId() != 1) {
			Logger.e(TAG, "请在主线程中使用支付方法");
		}

		// Zero or negative amounts stop here with a toast, and no callback is invoked.
		if (amount <= 0) {
			CommonUtil.toastMsg(context, R.string.error_amount);
			return;
		}
		if (orderId == null) {
			orderId = "";
		}

		if (!CommonUtil.isNetAvaliable(context)) {
			CommonUtil.toastMsg(context, R.string.net_error);
			return;
		}

		ZentafenProgress.showProgress(context, "数据提交中，请稍候");

		// A fresh instance keeps mActivity at the calling activity and creates mHandler on the
		// calling thread.
		instance = new PayManagerUtil(context);
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (account_amount != RECHARGE_ACCOUNT_AMOUNT_VALUE) {
			params.put("account_amount", account_amount + "");
		}
		params.put("order_id", orderId);
		// Float-to-string concatenation: 12.5f gives "12.5" and 10f gives "10.0".
		params.put("amount", amount + "");
		params.put("method", METHOD_RECHARGE_ALIPAY + "");
		instance.pay(context, params, url, "post", tag, callBack);

	}

	/**
	 * 构建请求
	 * 
	 * @param context
	 * @param params
	 * @param url
	 * @param requestMethod
	 * @param tag
	 * @param callBack
	 */
	private void pay(Context context, HashMap<String, Object> params,
			String url, String requestMethod, int tag,
			com.zentafen.payment.PayManagerUtil.PayCallBack callBack) {
		// Stored before the request goes out, so both request callbacks find the caller's
		// callback.
		setPayCallBack(callBack);

		HttpTask requestService = new HttpTask(context,
				requestCallBack);

		Logger.d(TAG, "请求" + "url:" + url);
		Logger.d(TAG, "请求" + "tag:" + tag);

		requestService.setRequest(url, params);
		requestService.execute(requestMethod, tag + "");
	}

	/**
	 * Shared by every request this instance sends; handleResult tells them apart by tag.
	 */
	private HttpTask.Callback2 requestCallBack = new HttpTask.Callback2() {

		@Override
		public void onSuccess(JSONObject obj, int tag) {
			Logger.d(TAG, "返回json串：" + obj.toString());

			handleResult(tag, obj);
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			// Clears the singleton before reporting, so the next payment builds a new one.
			instance = null;
			mCallBack.onFail(errorCode, errorMsg);
		}

	};

	/**
	 * 处理返回结果
	 * 
	 * @param tag
	 * @param obj
	 */
	private void handleResult(int tag, JSONObject obj) {
		Logger.d("pay", "pay response : " + obj.toString());

		// A tag matching no case is dropped: no callback, and instance is not reset.
		switch (tag) {
		case WAY_PAYING_IN_ALIPAY_AND_ACCOUNT:
			dealResponseInAlipay(obj);
			break;
		case WAY_PAYING_IN_ALIPAYAPP:
			dealResponseInAlipay(obj);
			break;

		case WAY_PAYING_IN_CREDITCARD_AND_ACCOUNT:
			dealResponseOutAlipay(obj);
			break;

		case WAY_PAYING_IN_CREDITCARD:
			dealResponseOutAlipay(obj);
			break;

		case WAY_PAYING_IN_AMOUNT:
			dealResponseOutAlipay(obj);
			break;

		case WAY_PAYING_IN_ENTERPRISE:
			dealResponseOutAlipay(obj);
			break;

		case WAY_RECHARGE_IN_ALIPAY:
			dealResponseInAlipay(obj);
			break;
		}

	}

	/**
	 * 处理非支付宝支付的返回结果
	 * 
	 * @param obj
	 */
	private void dealResponseOutAlipay(JSONObject obj) {
		instance = null;
		if (obj == null) {
			return;
		}
		int ret_code;
		try {
			// A missing ret_code reads as 0 and is reported as failure; only 200 counts as
			// success. A JSONException reports nothing.
			ret_code = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
			String ret_msg = obj.isNull("ret_msg") ? "" : obj
					.getString("ret_msg");

			if (ret_code == 200) {

				mCallBack.onSuccess();

			} else {
				mCallBack.onFail(ret_code, ret_msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理阿里支付返回结果
	 * 
	 * @param object
	 */
	private void dealResponseInAlipay(JSONObject object) {
		instance = null;
		try {
			// Expects {"msg":{"result":"<order string>"}}. A missing "msg" throws and becomes
			// onFail(0, ...).
			JSONObject obj = object.getJSONObject("msg");
			String ret_ext = obj.isNull("result") ? "" : obj
					.getString("result");

			Logger.d(TAG, "返回result：" + ret_ext);
			// An empty result only shows a toast: the generic text if "result" is absent or null,
			// otherwise msg.msg. The caller's callback is not invoked.
			if (TextUtils.isEmpty(ret_ext)) {
				String errMsg = "";
				if (obj.isNull("result")) {
					errMsg = "响应错误，操作失败！";
				} else {
					errMsg = obj.getString("msg");
				}

				CommonUtil.toastMsg(mActivity, errMsg);

				return;
			} else {
				// what = 16 routes the SDK result to the recharge branch of mHandler.
				call_alipay_app(ret_ext, mHandler, METHOD_RECHARGE_ALIPAY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onFail(0, "响应错误，操作失败！");
		}

	}

	/**
	 * 在子线程中调起支付宝支付，结果通过Handler返回
	 * 
	 * @param strOrderInfo
	 * @param callback
	 * @param myWhat
	 */
	private void call_alipay_app(final String strOrderInfo, final Handler callback,
			final int myWhat) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs off the calling thread. Its
		// result string is posted to the Handler and handled on that Handler's thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(strOrderInfo, true);
				Message msg = new Message();
				msg.what = myWhat;
				msg.obj = result;
				callback.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 验签
	 * 
	 * @param ret_text
	 */
	private void call_Signature(String ret_text) {
		// The server's reply decides the outcome: its ret_code chooses onSuccess or onFail.
		HttpTask cs = new HttpTask(mActivity,
				new HttpTask.Callback2() {
					@Override
					public void onSuccess(JSONObject obj, int tag) {
						JSONObject msg = obj.optJSONObject("msg");
						// A reply without a "msg" object, or without ret_code in it, counts as 200
						// and reports success.
						int ret_code = msg == null ? 200 : msg.optInt("ret_code", 200);
						if (ret_code != 200) {
							mCallBack.onFail(ret_code, msg.optString("ret_msg", ""));
							Logger.d(TAG, "Fail :" + obj.toString());
							return;
						}
						mCallBack.onSuccess();
						if (STATE_FROM == FROM_ORDER_COMFIRM) {
							Logger.e(TAG,
									"----STATE_FROM=FROM_ORDER_COMFIRM >>>>>>   应该跳转到订单完成页");
						} else if (STATE_FROM == FROM_ORDER_PAY) {
							Logger.d(TAG, " PayManager.FROM_ORDER_PAY :"
									+ obj.toString());
						}
						Logger.d(TAG, "Success :" + obj.toString());
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						mCallBack.onFail(errorCode, errorMsg);
						Logger.d(TAG, "Fail :" + errorMsg);
					}
				});
		Map<String, Object> params = getSignParams(ret_text);
		cs.setRequest(ZentafenConfig.URL_ALIPAY_CALLBACK, params);
		cs.execute("post");

	}

	// 从支付宝返回串中解析签名参数
	private Map<String, Object> getSignParams(String ret_text) {
		// 获取签名串
		Map<String, Object> params = new HashMap<String, Object>();
		String resultString = "";
		String signString = "";
		String statusCode = "";
		JSONObject obj;
		try {
			// ret_text is the SDK string split on ";" into key/value pairs.
			obj = CommonUtil.string2JSON(ret_text, ";");
			String result = obj.getString("result");
			// Example: result {a=1&sign_type="RSA"&sign="xyz"} loses its outer braces,
			// resultString becomes "a=1", and the quotes are stripped from sign, giving xyz.
			result = result.substring(1, result.length() - 1);
			// If "&sign_type=" is absent, indexOf gives -1 and substring throws. The exception is
			// caught and the map comes back empty.
			int iSignContentEnd = result.indexOf("&sign_type=");
			resultString = result.substring(0, iSignContentEnd);
			obj = CommonUtil.string2JSON(result, "&");
			obj.getString("sign_type").replace("\"", "");
			signString = obj.getString("sign").replace("\"", "");
			// Fixed at 9000 because this runs only after mHandler has seen status 9000.
			statusCode = "9000";

			params.put("signString", signString);
			params.put("resultString", resultString);
			params.put("statusCode", statusCode);
			Logger.d(TAG, "result:" + result);
			Logger.d(TAG, "sign:" + signString);

		} catch (JSONException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that built the instance.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ret_text = (String) msg.obj;
			switch (msg.what) {

			case METHOD_RECHARGE_ALIPAY:
				String raw_text = "resultStatus={";
				String main_text = "resultStatus=";
				String result_key = "};memo=";
				String resultStatus = "";
				// Example: "resultStatus={9000};memo=..." puts the start at 0 + 14 = 14 and
				// "};memo=" at 18, so substring(14, 18) is "9000".
				int iStatusStart = ret_text.indexOf(main_text);
				iStatusStart = iStatusStart + raw_text.length();
				int iStatusEnd = ret_text.indexOf(result_key);
				try {
					resultStatus = ret_text.substring(iStatusStart,
							iStatusEnd);
				} catch (StringIndexOutOfBoundsException e) {
					// Falls back to "};result=" as the end marker. If that also fails,
					// resultStatus stays "" and reaches the generic-error toast.
					try {
						raw_text = "resultStatus={";

						result_key = "};result=";
						int iStatusStartBefore = raw_text.length();

						iStatusStart = ret_text.indexOf(raw_text)
								+ iStatusStartBefore;
						iStatusEnd = ret_text.indexOf(result_key);
						resultStatus = ret_text.substring(iStatusStart,
								iStatusEnd);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				// Only 9000 goes on to signature verification. Every other status shows a toast
				// without calling mCallBack.
				if (resultStatus.equals("9000")) {
					call_Signature(ret_text);

				} else if (resultStatus.equals("4000")) {

					Toast.makeText(ZentafenApplication.getApplication(), "系统异常，请稍候重试",
							Toast.LENGTH_LONG).show();
				} else if (resultStatus.equals("4001")) {

					Toast.makeText(ZentafenApplication.getApplication(), "系统异常，请稍候重试",
							Toast.LENGTH_LONG).show();

				} else if (resultStatus.equals("4003")) {
					Toast.makeText(ZentafenApplication.getApplication(),
							"您的支付宝账户被冻结或不允许支付，请更换账户重试", Toast.LENGTH_LONG).show();

				} else if (resultStatus.equals("4004")) {
					Toast.makeText(ZentafenApplication.getApplication(),
							"支付宝账户异常，请更换账户支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();

				} else if (resultStatus.equals("4005")) {
					Toast.makeText(ZentafenApplication.getApplication(),
							"支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();

				} else if (resultStatus.equals("4006")) {
					Toast.makeText(ZentafenApplication.getApplication(), "支付失败",
							Toast.LENGTH_LONG).show();

				} else if (resultStatus.equals("4010")) {
					Toast.makeText(ZentafenApplication.getApplication(),
							"支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();

				} else if (resultStatus.equals("6000")) {

					Toast.makeText(ZentafenApplication.getApplication(), "支付宝服务正在升级",
							Toast.LENGTH_LONG).show();

				} else if (resultStatus.equals("6001")) {
					Toast.makeText(ZentafenApplication.getApplication(), "交易已取消",
							Toast.LENGTH_LONG).show();

				} else if (resultStatus.equals("6002")) {
					Toast.makeText(ZentafenApplication.getApplication(), "网络连接异常",
							Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(ZentafenApplication.getApplication(),
							"系统错误，请稍候重试 ", Toast.LENGTH_LONG).show();

				}

				break;
			// Any message whose what is not 16 gets the generic error toast.
			default:
				Toast.makeText(ZentafenApplication.getApplication(), "系统错误，请稍候重试 ",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * onSuccess follows ret_code 200 or a passed signature check. onFail carries a server or
	 * network code and message, or 0 for an unreadable reply.
	 */
	public interface PayCallBack {
		public abstract void onSuccess();

		public abstract void onFail(int errorCode, String errorMsg);
	}

}

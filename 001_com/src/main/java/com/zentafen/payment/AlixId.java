/*
 * Request codes numbered consecutively from BASE_ID, so RQF_PAY is 0 + 1 = 1 and RQF_INSTALL_CHECK
 * is 0 + 2 = 2.
 */
package com.zentafen.payment;

public final class AlixId {
	public static final int BASE_ID = 0;

	public static final int RQF_PAY = BASE_ID + 1;

	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

	public static final int RQF_DOWNLOAD_FAILED = BASE_ID + 3;

	/**
	 * 不下载支付控件，提示用户安装
	 */
	public static final int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;
}

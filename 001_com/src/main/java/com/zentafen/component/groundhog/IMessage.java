package com.zentafen.component.groundhog;

import java.nio.charset.Charset;

// 与Server端的通信协议body部分，定义在此
public interface IMessage {
	/**
	 * Shared text charset; decode implementations use it to turn string bytes from the wire into
	 * text.
	 */
	static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	/**
	 * 编码为bytes
	 * 
	 * @return 编码后的bytes
	 * @throws MessageException
	 */
	public byte[] encode() throws MessageException;

	/**
	 * decode bytes
	 * 
	 * @param bytes
	 * @param errorCode
	 * @return 一共多少个字节
	 * @throws MessageException
	 */
	public int decode(byte[] bytes, byte errorCode) throws MessageException;
}

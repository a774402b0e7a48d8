/*
 * Contract for writing an IMessage to a data output stream and reading the next message back from
 * an input stream.
 */
package com.zentafen.component.groundhog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface IParser {
	public void sendMsg(IMessage msg, DataOutputStream out)
			throws IOException, MessageException;

	public IMessage getMsg(DataInputStream in) throws IOException,
			MessageException;
}

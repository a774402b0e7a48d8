/*
 * Decodes a fixed-order, big-endian reply payload into a worker address and user and device
 * identifiers, and returns how many bytes it read.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AssignWorkerResponseMessage extends ResponseMessage {
	public int maxAge;

	private short serverCount = 1;
	
	public String workerIp;
	public int port;

	private short userCount = 1;
	private long deviceId;
	
	public AssignWorkerResponseMessage() {
		functionId = 0x44;
	}	

	@Override
	public int decode(byte[] bytes, byte errorCode) throws GroundhogMessageException {
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bais);
		
		int totalSize = 0;
		try {
			maxAge = dis.readInt();
			totalSize += 4;
			
			serverCount = dis.readShort();
			totalSize += 2;
			
			byte strLength = dis.readByte();
			++totalSize;
			byte[] tempBytes = new byte[strLength];
			
			dis.readFully(tempBytes);
			
			workerIp = new String(tempBytes, DEFAULT_CHARSET);
			totalSize += strLength;
			
			// Reading the port unsigned keeps values above 32767 positive.
			port = dis.readUnsignedShort();
			totalSize += 2;
			
			userCount = dis.readShort();
			totalSize += 2;
			
			userId = dis.readLong();
			totalSize += 8;
			
			deviceId = dis.readLong();
			totalSize += 8;
		} catch (IOException e) {
			throw new GroundhogMessageException(e);
		}
		// With an 8-byte IP this is 4+2+1+8+2+2+8+8 = 35.
		return totalSize;
	}
}

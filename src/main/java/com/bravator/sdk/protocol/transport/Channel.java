package com.bravator.sdk.protocol.transport;

import java.io.IOException;

/**
 * 与服务器之间的数据通道
 */
public interface Channel {

	// 向服务器发送数据
	void send(byte[] sendData) throws IOException;

	// 获取服务器返回的数据
	void receive(byte[] receiveData) throws IOException;
}

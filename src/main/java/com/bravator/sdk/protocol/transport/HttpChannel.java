package com.bravator.sdk.protocol.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpChannel implements Channel {
	private String host;
	private int port;

	private String errorMessage;//错误信息

	private byte[] responseData = null;//得到的数据

	private int receivedLength = 0;//所有已接受到的数据的数据长度

	private boolean cacheEnabled = false;

	private int readTimeout = 0;
	private int state = 0;//没有连接前就=0，连接上之后=1

	/**
	 * Declared volatile because the timer thread running `KeepAliveTask` reads and writes it, as
	 * well as `pending`.
	 */
	public volatile int sendCount = 0;//上一条消息已连续发送的次数
	public volatile boolean pending = false;//连接已判定为断开

	public boolean isClosed() {
		return state != 1;
	}

	public void close() {
		state = 0;
	}

	private synchronized void setReceivedLength(int length) {
		receivedLength = length;
	}

	public HttpChannel(String ip, int port) {

		// An empty ip returns before `state` is set to 1, so `isClosed` is true and both `send`
		// and `receive` throw at once.
		if (ip.length() == 0)
			return;
		host = ip;
		this.port = port;
		cacheEnabled = false;

		state = 1;
		readTimeout = 2000;
	}

	// 向服务器发送传送的数据
	@Override
	public final void send(byte[] sendData) throws IOException {
		if (1 != state) {
			// 当前的连接状态没有生效
			errorMessage = new String(
					"SendData-error:socket status error");
			throw new IOException(errorMessage);
		}

		long startTime = System.currentTimeMillis();

		int send_length = sendData.length;


		new StringBuilder("SendData-leng=").append(sendData.length);
		URL url;

		// The URL has no path, so the body is posted to the server root.
		url = new URL("http://" + host + ":" + port);


		new StringBuilder("connect,url=").append(url);

		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();

		urlConnection.setDoOutput(true);

		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);

		//设置为POST
		urlConnection.setRequestMethod("POST");

		//设置连接超时
		urlConnection.setConnectTimeout(5000);

		//设置读取超时
		urlConnection.setReadTimeout(readTimeout);

		//设置数据长度
		urlConnection.setRequestProperty("Content-length", "" + send_length);

		//设置数据类型
		urlConnection.setRequestProperty("Content-Type","application/octet-stream");

		// Each call opens its own connection, and this header asks the server to close it after
		// the reply.
		urlConnection.setRequestProperty("Connection", "Close");
		//设置字符编码
		urlConnection.setRequestProperty("Charset", "UTF-8"); 

		OutputStream outputStream = urlConnection.getOutputStream();
		//写数据此处

		try {
			outputStream.write(sendData, 0, send_length);
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			urlConnection.disconnect();
			throw e;
		}

		long sentTime = System.currentTimeMillis();

		new StringBuilder("********,Conn-use time=").append(sentTime - startTime);
		// 得到响应代码，并根据状态码判断，200表示响应成功
		int ResponseCode = urlConnection.getResponseCode();

		// Any status other than 200 clears the previous response and throws, so a stale buffer is
		// never handed to `receive`.
		if (ResponseCode == HttpURLConnection.HTTP_OK) {
			int reslen = urlConnection.getContentLength();

			new StringBuilder("test***,getContentLength=").append(reslen);

			// `getContentLength` gives -1 when the header is missing and 0 for an empty body, and
			// both take the else branch. For example, a reply without a length header throws
			// "connect failed:responsecode=-1".
			if (reslen > 0) {

				long readStartTime = System.currentTimeMillis();

				new StringBuilder("********,READ-begin time=").append(readStartTime - startTime);
				responseData = new byte[reslen];

				new StringBuilder("test***,getContentLength=").append(reslen);

				InputStream reader = urlConnection.getInputStream();

				// 一次read不一定能读完，循环读取直到读满或流结束
				int offset = 0;
				try {
					// One `read` may return fewer bytes than asked. The loop keeps filling from
					// `offset` and stops early only at end of stream.
					while (offset < reslen) {
						int count = reader.read(responseData, offset, reslen - offset);
						if (count < 0)
							break;
						offset += count;
					}
					reader.close();
				} catch (IOException e) {
					urlConnection.disconnect();
					throw e;
				}
				// The full declared length is recorded even if the stream ended early. `receive`
				// uses this value only to choose between resetting it and sleeping.
				setReceivedLength(reslen);

				long readEndTime = System.currentTimeMillis();
				new StringBuilder("********,READ-end time=").append(readEndTime - startTime);
				urlConnection.disconnect();
			} else {
				errorMessage = new String("connect failed:responsecode="
						+ reslen);
				urlConnection.disconnect();

				responseData = null;
				setReceivedLength(0);
				throw new IOException(errorMessage);
			}

		} else {
			errorMessage = new String("responseCode failed:getResponseCode="
					+ ResponseCode);
			urlConnection.disconnect();

			responseData = null;
			setReceivedLength(0);
			throw new IOException(errorMessage);
		}

	}

	// 获取服务器返回的数据，
	// 若尚未收到数据，则先等待0.5S
	@Override
	public final void receive(byte[] receiveData) throws IOException {
		if (1 != state) {
			// 当前的连接状态没有生效
			errorMessage = new String(
					"recvData-error:socket status error");
			throw new IOException(errorMessage);
		}

		// 获取当前连接已经接收到的数据
		int recvLen = receivedLength;

		// A positive length is consumed by resetting it to 0. With no data, the call waits half a
		// second, but the copy below still runs either way.
		if (recvLen > 0) {
			new StringBuilder("*********RecvData-data[").append(recvLen).append("]");
			setReceivedLength(0);
		} else {
			// 等待半秒
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
		// 将接受到的数据进行复制
		if (responseData != null) {

			// All of `responseData` is copied, so `receiveData` must be at least that long, or an
			// `ArrayIndexOutOfBoundsException` is thrown.
			for (int i = 0; i < responseData.length; i++) {

				receiveData[i] = responseData[i];
			}
			// Clearing the buffer makes a second `receive` without a new `send` copy nothing.
			responseData = null;

			Runtime rt = Runtime.getRuntime();
			new StringBuilder("**this time,mem=").append(rt.freeMemory())
					.append(",sum-mem=").append(rt.totalMemory());
			rt.gc();
			new StringBuilder("**run.gc,mem=").append(rt.freeMemory());
		}

	}

}

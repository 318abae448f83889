/*
 * Runs on a timer and re-sends the session's pending message through its handler until the channel
 * has sent it twice in a row. A connected session at that limit sends a heartbeat, is marked
 * disconnected and has its channel closed. A disconnected session at that limit logs in again and
 * restarts the count. A closed channel only asks the session to reconnect. The task shares
 * `connected`, `sendCount`, `pending` and `pendingMessage` with the session and its channel.
 */
package com.bravator.sdk.protocol;

import android.os.Message;

import com.bravator.sdk.protocol.cmd.SdkLog;

import java.util.TimerTask;

/**
 * <p>
 * 连接重试任务
 * </p>
 * 该定时器是在连接异常后，对服务器连接的重发任务<br>
 * 
 */
final class KeepAliveTask extends TimerTask {

	/**
	 * 所属的业务会话引用
	 */
	private SessionController session = null;

	/**
	 * 构造函数
	 * 
	 * @param session
	 *            SessionController类的实例
	 */
	KeepAliveTask(SessionController session) {
		this.session = session;
	}

	@Override
	public final void run() {
		try {
			if (!session.channel.isClosed()) {
				// The only case that skips this branch is "not connected and `sendCount` is 2",
				// which leads to the login below.
				if (session.connected == true || session.channel.sendCount != 2) {
					// 连接成功，并且已连续发送两次，视为网络的连接已断开
					if (session.connected == true
							&& session.channel.sendCount == 2
							&& session.channel.pending == false) {
						try {
							SessionController.sendHeartbeat(session, 0);
							session.onConnected();
						} catch (Exception e) {
							// 发生异常也视为网络连接已断开
							SessionController.onError(session, null);
						}
						// 连接已断开
						session.channel.pending = true;
						session.connected = false;
						// 由于设置为断开状态，该次的消息就不需要发送了
						session.channel.close();
						return;
					}
				} else {
					// 连接未成功，连接发送两次失败，重新登录服务器
					try {
						SessionController.login(session);
					} catch (Exception e) {
						// 发生异常而无法发送登录消息，视为连接断开
						SessionController.onError(session, null);
					}
					// `connected` and the counter are reset even when login throws, so the next
					// run starts a fresh round of two sends.
					session.connected = true;
					session.channel.sendCount = 0;
				}
				// 只要还没有发满两次，都将继续发送上一次未正常发送成功的消息
				if (session.channel.sendCount < 2) {
					// 继续发送重试任务
					Message retry = session.handler.obtainMessage();
					// Copying into a freshly obtained `Message` leaves `pendingMessage` untouched,
					// so the same content can be sent again on later runs.
					retry.copyFrom(session.pendingMessage);
					session.handler.sendMessage(retry);
					session.channel.sendCount++;
				}
			} else {
				// 如果网络的连接早已断开，那么尝试启动重新连接
				session.reconnect();
			}
		} catch (Exception e) {
			// 运行时发生异常时，输出日志
			SdkLog.printStackTrace_normal(e);
		}
	}
}

package com.wiyun.game.api;

import java.util.Map;

/**
 * One answer of the game server, or one finished download. type names the request; params are the
 * parameters it was sent with; data is the parsed answer, or the error message when failed is set.
 * A listener that clears dispatch keeps the result from the listeners after it.
 */
public class ApiResult {
	public int type;
	public long requestId;
	public boolean failed;
	public int statusCode;
	public boolean dispatch = true;
	public Object data;
	public Object raw;
	public Object tag;
	public int value;
	public Map<String, String> params;

	public long callId;
	public String scoreId;
	public String filePath;

	public String getParam(String name) {
		return params == null ? null : params.get(name);
	}
}

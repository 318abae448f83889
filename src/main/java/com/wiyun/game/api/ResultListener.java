package com.wiyun.game.api;

/**
 * Receives every answer of the game server, as ApiDispatcher hands it on.
 */
public interface ResultListener {
	void onApiResult(ApiResult result);
}

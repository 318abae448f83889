package com.wiyun.game.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each ApiResult to the listeners in the order they were added, until one clears its
 * dispatch flag. The SDK adds its own response handler first.
 */
public class ApiDispatcher {
	private static final ApiDispatcher instance = new ApiDispatcher();

	private final List<ResultListener> listeners = new CopyOnWriteArrayList<ResultListener>();

	public static ApiDispatcher getInstance() {
		return instance;
	}

	public void addListener(ResultListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ResultListener listener) {
		listeners.remove(listener);
	}

	public void reset() {
		listeners.clear();
	}

	public void dispatch(ApiResult result) {
		for (ResultListener listener : listeners) {
			listener.onApiResult(result);
			if (!result.dispatch) {
				break;
			}
		}
	}
}

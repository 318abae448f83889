package com.brarelix.sdk.stat.data;

/**
 * Cached rows are matched back by name(), so renaming a constant stops old rows from reading back
 * as that type.
 */
public enum StatEventType {
	TYPE_ERROR, // 错误事件
	TYPE_START, // 启动事件
	TYPE_ACTIVITY, // 页面事件
	TYPE_ACTIVITY_JUMP, // 页面跳转事件
	TYPE_USER // 用户自定义事件
}

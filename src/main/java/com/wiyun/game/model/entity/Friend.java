package com.wiyun.game.model.entity;

/**
 * A friend of the player and whether the friend is online.
 */
public class Friend extends CurrentUser {
	private boolean online;

	public boolean isOnline() {
		return online;
	}
}

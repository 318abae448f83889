package com.wiyun.game.model.entity;

/**
 * The names the game server gives the wallet and the honor points.
 */
public class GameSettings {
	public String walletLabel;
	public String honorLabel;
}

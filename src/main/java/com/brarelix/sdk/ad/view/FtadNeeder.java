package com.brarelix.sdk.ad.view;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.manager.FtadManager;

/**
 * 广告容器
 */
public interface FtadNeeder {
	
	/**
	 * 设置广告管理类
	 */
	public void setAdManager(FtadManager adManager);
	
	/**
	 * 获取广告管理类
	 */
	public FtadManager getAdManager();
	
	/**
	 * 设置标识
	 */
	public void setAdIdentify(String identify);
	
	/**
	 * 获取标识
	 */
	public String getAdIdentify();
	
	/**
	 * 是否允许接收广告
	 */
	public boolean canReceiveAd();
	
	/**
	 * 本身能接收什么样的广告
	 */
	public String[] getCanReceiveAdType();
	
	/**
	 * 接收广告内容
	 */
	public void receiveAdContent(Object adContent);
	
	/**
	 * 接收广告内容失败
	 */
	public void receiveAdContentFailed(FtadReceiveState e);

}

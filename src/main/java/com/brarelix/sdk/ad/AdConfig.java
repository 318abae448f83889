package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadClickAnimType;

/**
 * 广告的全局设置
 */
public final class AdConfig {

	/** 发布者id，FtadManager创建时读取 */
	public static String publisherId;
	/** 测试模式，请求参数testmode为1 */
	public static boolean testMode = false;
	/** 是否请求弹出广告（类型5） */
	public static boolean popupEnabled = true;
	/** 是否展示全屏广告 */
	public static boolean fullScreenEnabled = true;
	/** 是否请求全屏缓存广告（类型4） */
	public static boolean dialogAdEnabled = true;
	/** 本次运行是否已缓存过带下载的全屏广告 */
	public static boolean downloadAdShown = false;
	/** 广告条点击时的动画 */
	public static FtadClickAnimType clickAnimType = FtadClickAnimType.anim_random;
}

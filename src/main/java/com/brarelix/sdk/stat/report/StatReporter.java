/*
 * Records app start, activity transitions and durations, custom events and crashes as StatEvent
 * rows through StatCache, and after each save decides whether to start a ReportThread upload. The
 * policy comes from StatConfig, with the online-config type replaced by the value last fetched by
 * OnlineConfigThread. One stack of class names yields jump events between activities, and a second
 * stack of ClickDispatcher entries pairs each start with its end to measure time on screen. One
 * instance is kept per process and holds the application context, and its sendLock lets one report
 * thread upload at a time.
 */
package com.brarelix.sdk.stat.report;

import android.app.Activity;
import android.content.Context;

import com.brarelix.sdk.ad.jump.ClickDispatcher;
import com.brarelix.sdk.base.device.FtNetInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.storage.Preferences;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.stat.StatConfig;
import com.brarelix.sdk.stat.cache.StatCache;
import com.brarelix.sdk.stat.data.FtStatReportType;
import com.brarelix.sdk.stat.data.LifecycleState;
import com.brarelix.sdk.stat.data.StatEvent;
import com.brarelix.sdk.stat.data.StatRequest;

import java.util.Stack;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>Title: StatReporter</p>
 * <p>Description: StatReporter主服务器类</p>
 *
 */
public class StatReporter {
	private static StatReporter instance;
	static final String tag = StatReporter.class.getSimpleName();
	
	/* 发送锁 */
	final Lock sendLock = new ReentrantLock();
	
	/* 上下文 */
	Context context;
	
	/* 发送者头部信息 */
	StatRequest statInfo;
	
	/* 错误捕捉器 */
	private final CrashHandler crashHandler = CrashHandler.getInstance();
	
	/* 活动栈 */
	private Stack activityStack;
	
	/* 活动名称栈 */
	private Stack activityNameStack;
	
    private StatReporter(Context context) {
    	// The application context keeps the singleton from holding an Activity.
    	this.context = context.getApplicationContext();
    	activityStack = new Stack();
    	activityNameStack = new Stack();
    	statInfo = new StatRequest();
	}
    
	/**
	 * Statstist Report，状态汇报，这里使用单例模式
	 * @param context 上下文
	 * @return 单例
	 */
	public final synchronized static StatReporter getInstance(Context context) {
		// The first caller's context fixes the instance; later contexts are ignored until reset.
		if (instance == null) {
			instance = new StatReporter(context);
		}
		return instance;
	}
	
	/**
	 * 主要用于更改上下文后对已存在的StatReport实体重置
	 */
	public final static void reset() {
		// The next getInstance builds a fresh reporter, so both activity stacks and the
		// StatRequest start over empty.
		instance = null;
	}
    
	/**
	 * 保存事件，并通过上报服务器来请求所有的事件上报
	 * @param event 实体事件
	 */
    private void saveEvent(StatEvent event) {
		StatCache.saveEvent(context, event);
		// Online-config mode defers to the type last applied from the online configuration.
		if (StatConfig.getReportType() == FtStatReportType.REPORT_USER_ONLINE_CONFIG) {
			reportIfNeeded(StatConfig.getOnlineDefaultType());
		} else {
			reportIfNeeded(StatConfig.getReportType());
		}
    }
    
    
    /**
     * 汇报事件
     */
    private void reportIfNeeded(FtStatReportType reportType) {
		// Only the real-time types start an upload here; start-based and daily types are handled
		// in onAppStart, so a save under those types uploads nothing.
		if (reportType == FtStatReportType.REPORT_REAL_TIME) {
			startReportThread();
		} else if (reportType == FtStatReportType.REPORT_REAL_TIME_WIFI_3G) {
			if (FtNetInfo.getNetType(context).toLowerCase().equals("wifi")) {
				startReportThread();
			} else if (FtNetInfo.getNetType(context).toLowerCase().equals("mobile")) {
				// On mobile data the gprs, edge and unknown subtypes are skipped, and any other
				// subtype starts an upload.
				if (!FtNetInfo.getMobileType(context).toLowerCase().equals("gprs") &&
						!FtNetInfo.getMobileType(context).toLowerCase().equals("edge") &&
						!FtNetInfo.getMobileType(context).toLowerCase().equals("unknown")) {
					startReportThread();
				}
			}
		} else if (reportType == FtStatReportType.REPORT_REAL_TIME_WIFI) {
			if (FtNetInfo.getNetType(context).toLowerCase().equals("wifi")) {
				startReportThread();
			}
		}
    }

    /**
     * 开始请求发送所有的事件
     */
	private void startReportThread() {
		// A new thread per call; a thread that starts while another holds sendLock returns without
		// sending.
		new ReportThread(this).start();
	}

	/**
	 * 以下是事件记录部分
	 */

	/**
	 * 活动启动
	 * @param activity 启动的实体活动
	 */
	public final void onActivityStart(Activity activity) {
		if (activity != null) {
			if (activityNameStack != null) {
				// The first activity seeds the name stack without recording a jump.
				if (activityNameStack.size() == 0) {
					activityNameStack.add(activity.getClass().getName());
				} else if (activityNameStack.size() == 1) {
					if (!activity.getClass().getName().equals(activityNameStack.peek())) {
						saveEvent(StatEvent.createActivityJump((String) activityNameStack.peek(), activity.getClass().getName()));
						activityNameStack.add(activity.getClass().getName());
					}
				} else {
					// With two or more names, starting the one below the top counts as going back:
					// the top is popped and a jump from it is recorded. Example: stack [A, B], A
					// starts, jump B to A, stack [A]; C starts instead, jump B to C, stack [A, B,
					// C].
					String previousName = (String) activityNameStack.get(activityNameStack.size() - 2);
					if (StringUtils.isNotEmpty(previousName)) {
						if (previousName.equals(activity.getClass().getName())) {
							saveEvent(StatEvent.createActivityJump((String) activityNameStack.pop(), activity.getClass().getName()));
						} else {
							if (!activity.getClass().getName().equals(activityNameStack.peek())) {
								saveEvent(StatEvent.createActivityJump((String) activityNameStack.peek(), activity.getClass().getName()));
								activityNameStack.add(activity.getClass().getName());
							}
						}
					}
				}
			}

			if (activityStack != null) {
				if (activityStack.size() == 0) {
					// The timing stack holds the class name in the click-URL slot and the
					// lifecycle state in the stat-data slot.
					activityStack.push(new ClickDispatcher(activity.getClass().getName(), LifecycleState.TYPE_RESUME));
	            } else {
	            	ClickDispatcher lastData = (ClickDispatcher) activityStack.peek();
	            	if (StringUtils.isNotEmpty(lastData.getClickUrl())) {
	            		if (!lastData.getClickUrl().equals(activity.getClass().getName())) {
	            			// A different activity starting while the top entry is still resumed
	            			// means its end was never reported; only an error is logged, and the
	            			// new activity is not pushed.
	            			if (lastData.getStatData() == LifecycleState.TYPE_RESUME) {
		            			SdkLog.error(tag, "you activity " + lastData.getClickUrl() + "lost to register onPause event");
		            		} else {
		            			activityStack.push(new ClickDispatcher(activity.getClass().getName(), LifecycleState.TYPE_RESUME));
		            		}
	            		} else {
	            			// The same activity starting on top of its own entry is logged and
	            			// pushed again, so the stack holds a second entry for it.
	            			SdkLog.error(tag, "you activity after " + lastData.getClickUrl() + "lost to register onResume and onPause event");
	            			activityStack.push(new ClickDispatcher(activity.getClass().getName(), LifecycleState.TYPE_RESUME));
	            		}
	            	}
	            }
			}
		}
	}

	/**
	 * 使用初始化方法，注册异常捕获服务
	 * @param context Activity上下文或Service上下文
	 */
	public final void init(Context context) {
		// Installs the process-wide crash handler, which passes crash stacks to recordError.
		crashHandler.register(context);
	}
	
	/**
	 * 记录事件错误
	 * @param error 伴有描述的错误异常栈信息
	 */
	public final void recordError(String error) {
		// A null error is ignored, so no event is saved.
		if (error == null) {
			return;
		}
		
		saveEvent(StatEvent.createError(error));
	}
	
	/**
	 * 记录用户自定义事件
	 * @param eventName 用户自定义事件标识符
	 * @param label 用户主内容
	 * @param value 用户副内容
	 */
	public final void recordEvent(String eventName, String label, int value) {
		saveEvent(StatEvent.createUser(eventName, label, value));
	}
	
	/**
	 * 记录系统启动事件，使用时如果确实需要可以重写被调用的方法
	 * 在onCreate中添加
	 */
	public final void onAppStart() {
		saveEvent(StatEvent.createStart(context));
		
		// 在线配置时使用在线配置的上报方式
		FtStatReportType reportType = StatConfig.getReportType() == FtStatReportType.REPORT_USER_ONLINE_CONFIG ? StatConfig.getOnlineDefaultType() : StatConfig.getReportType();
		if (reportType == FtStatReportType.REPORT_EVERY_START) {
			startReportThread();
		} else if (reportType == FtStatReportType.REPORT_EVERY_START_ONLY_WIFI) {
			if (FtNetInfo.getNetType(context).toLowerCase().equals("wifi")) {
				startReportThread();
			}
		} else if (reportType == FtStatReportType.REPORT_EVERY_DAY) {
			// ReportThread saves the last report time whether or not the upload succeeds, which
			// this daily check depends on.
			if (StatConfig.needReportToday(context)) {
				startReportThread();
			}
		}
	}

	/**
	 * 活动退出
	 * 活动Activity退出，使用时如果确实需要可以重写被调用的方法
	 * 在onPause中添加
	 * @param activity 活动的实体
	 */
	public final void onActivityEnd(Activity activity) {
		if (activity != null && activityStack != null) {
			// An end with no matching start is only logged, and the stack is left unchanged.
			if (activityStack.size() == 0) {
				SdkLog.error(tag, "you activity " + activity.getClass().getName() + "lost to register onResume event");
			} else {
				ClickDispatcher lastData = (ClickDispatcher) activityStack.peek();
				if (StringUtils.isNotEmpty(lastData.getClickUrl())) {
					// Only a matching top entry in resume state is popped; the elapsed
					// milliseconds since its timestamp become the duration. Example: pushed at
					// 1000 ms, ended at 4500 ms, duration 3500.
					if (lastData.getClickUrl().equals(activity.getClass().getName())) {
						if (lastData.getStatData() == LifecycleState.TYPE_RESUME) {
							lastData = (ClickDispatcher) activityStack.pop();
							int time = (int)(System.currentTimeMillis() - lastData.getTimestamp());
							saveEvent(StatEvent.createActivity(activity.getClass().getName(), time));
						} else {
							SdkLog.error(tag, "you activity " + activity.getClass().getName() + "lost to register onResume event");
						}
					} else {
						SdkLog.error(tag, "you activity " + lastData.getClickUrl() + "lost to register onResume event");
					}
				}
			}	
		}
	}

	/**
	 * 更新在线配置类
	 */
	public final void refreshOnlineConfig() {
		if (context != null) {
			// Reapplies the stored online config at once, so a type is available before the
			// network fetch below finishes.
			StatConfig.setOnlineDefaultTypeByName(Preferences.getString(context, "ftstatreporttypeonlineconfig"));
		}
		new OnlineConfigThread(this).start();
	}
}

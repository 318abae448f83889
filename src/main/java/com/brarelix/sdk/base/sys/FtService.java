/*
 * Background service that runs the FtTask classes named in start Intents. onStartCommand
 * instantiates the named class by reflection, registers itself as finish listener, calls init with
 * the application context and the extras, then start, and keeps the task in a list. When a task
 * reports completion, taskFinished removes and stops it, and the service stops itself once the
 * list is empty; onDestroy stops every task still listed. The synchronized methods serialize list
 * changes, since tasks report from worker and timer threads.
 */
package com.brarelix.sdk.base.sys;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.brarelix.sdk.base.log.SdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台执行任务的服务，使用前必须在宿主应用的AndroidManifest中注册：
 * 
 * <pre>
 * {@code
    <service android:name="com.brarelix.sdk.base.sys.FtService" />
 * }
 * </pre>
 */
public class FtService extends Service implements TaskFinishListener {

	private static final String TAG = FtService.class.getSimpleName();
	
	/**
	 * Written after the caller's extras, so a caller key named "taskclassname" is overwritten.
	 */
	public static final String taskKey = "taskclassname";
	public static final String dataKey = "data";

	/**
	 * 获取一个启动FtService的Intent
	 * 
	 * @param context
	 * @param bundle
	 * @param taskCls
	 * @return
	 */
	public static final Intent getIntentToFtService(Context context, Bundle bundle, Class taskCls) {
		// Returns null only when context is null; taskCls must not be null because its name is
		// read.
		Intent intent = null;
		if (context == null) {
		} else {
			SdkLog.verbose(TAG, taskCls.getName());
			intent = new Intent();
			intent.setClassName(context, FtService.class.getName());
			intent.putExtras(bundle);
			intent.putExtra(taskKey, taskCls.getName());
		}
		return intent;
	}

	/**
	 * 判断{@code FtService}服务是否注册
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isFtServiceReg(Context context) {
		boolean ok = false;
		if (context == null) {
		} else {
			Intent intent = new Intent();
			intent.setClassName(context, FtService.class.getName());
			PackageManager pm = context.getPackageManager();
			// The explicit component resolves only when the host manifest declares the service.
			List<ResolveInfo> list = pm.queryIntentServices(intent, 0);
			ok = (list.size() > 0) ? true : false;
		}
		return ok;
	}

	/**
	 * 启动{@code FtService}服务
	 * 
	 * @param context
	 * @param bundle
	 * @param taskCls
	 * @return
	 */
	public static final boolean sendIntentToFtService(Context context, Bundle bundle, Class taskCls) {
		boolean ok = false;
		Intent intent = getIntentToFtService(context, bundle, taskCls);
		if (intent != null) {
			// True means only that startService was called.
			context.startService(intent);
			ok = true;
		}
		return ok;
	}

	// the tasks started and not yet finished
	private final ArrayList<FtTask> tasks = new ArrayList<FtTask>();

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs only through start requests.
		return null;
	}

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		// finalize self
		for (FtTask task : tasks) {
			// Tasks are stopped but not removed, because the service instance is going away.
			task.stop();
		}
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		// create vars
		if (intent == null) {
		} else {
			String className = intent.getStringExtra(taskKey);
			SdkLog.verbose(TAG, "className:" + className);
			Bundle bundle = intent.getExtras();

			// create object to do real work
			Class cls = null;
			try {
				// A null or unknown name lands in the catch, so no task is created. One example is
				// the notification click Intent from DownloadThread, which carries no class name.
				cls = Class.forName(className);
			} catch (Exception e) {
				SdkLog.verbose(TAG, e);
			}
			if (cls != null) {
				Object instance = null;
				try {
					instance = cls.newInstance();
				} catch (IllegalAccessException e) {
					SdkLog.verbose(TAG, e);
				} catch (InstantiationException e) {
					SdkLog.verbose(TAG, e);
				}

				if (instance != null && instance instanceof FtTask) {
					FtTask task = (FtTask) instance;
					// The task is added before start so that one finishing during start is still
					// found and removed by taskFinished; the lock is reentrant on the same thread.
					tasks.add(task);

					// The listener is set before init and start, so any finish report reaches the
					// service.
					task.setFinishListener(this);

					task.init(this.getApplicationContext(), bundle);

					task.start();
				}
			}
		}

		// Stops at once when this request created no task and none are running.
		if (tasks.isEmpty()) {
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	// ===========================
	// TaskFinishListener
	// ===========================

	public void taskStarted() {
	}

	@Override
	public synchronized void taskFinished(FtTask task) {
		// the service stops when its last task is done
		if (tasks.remove(task)) {
			// remove returns false for a task that has already been removed, so a second
			// notifyFinished (for example the timeout firing after the open) does not stop it
			// twice.
			task.stop();
		}
		if (tasks.isEmpty()) {
			stopSelf();
		}
	}

	
	public void taskPaused() {
	}


}

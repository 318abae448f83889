/*
 * Full-screen host activity for a JumpView built by a caller-chosen FtViewFactory subclass.
 * Callers build the launch Intent with getIntentToFtActivity, which stores the factory class name
 * and a theme id beside the caller's extras. onCreate applies the theme, instantiates the factory
 * by reflection, asks it for the view and shows it, finishing at once if any step yields nothing.
 * The view's dismissal, reported through JumpViewListener, also finishes the activity.
 * isFtActivityReg checks the manifest entry.
 */
package com.brarelix.sdk.base.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.web.JumpView;
import com.brarelix.sdk.base.web.JumpViewListener;

import java.util.List;

/**
 * 全屏展示视图的活动，使用前必须在宿主应用的AndroidManifest中注册：
 * 
 * <pre>
 * {@code
	<activity android:name="com.brarelix.sdk.base.sys.FtActivity" />
 }
 * </pre>
 */
public final class FtActivity extends Activity implements JumpViewListener {

	private static final String TAG = FtActivity.class.getSimpleName();

	/**
	 * These keys share the Bundle with the caller's extras and are written after them, so a caller
	 * key with the same name is overwritten.
	 */
	public static final String adapterKey = "adapterclassname";
	public static final String themeKey = "theme";

	/**
	 * Held until the view is dismissed.
	 */
	private FtViewFactory adapter;

	private JumpView view;

	/**
	 * 获取一个启动FtActivity的Intent
	 * 
	 * @param context
	 * @param bundle
	 * @param adapterCls
	 * @param themeId 
	 * @return
	 */
	public static final Intent getIntentToFtActivity(Context context, Bundle bundle, Class adapterCls, int themeId) {
		// Returns null only when context is null; adapterCls must not be null because its name is
		// read.
		Intent intent = null;
		if (context == null) {
		} else {
			SdkLog.verbose(TAG, adapterCls.getName());
			intent = new Intent();
			intent.setClassName(context, FtActivity.class.getName());
			intent.putExtras(bundle);
			intent.putExtra(themeKey, themeId);
			intent.putExtra(adapterKey, adapterCls.getName());
			if (context instanceof Activity) {
				// in activity, no need to add flag
			} else {
				// A context that is not an Activity (a service or the application) has no task to
				// start into, so Android requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		return intent;
	}

	/**
	 * 判断{@code FtActivity}活动是否注册
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isFtActivityReg(Context context) {
		boolean ok = false;
		if (context == null) {
		} else {
			Intent intent = new Intent();
			intent.setClassName(context, FtActivity.class.getName());
			PackageManager pm = context.getPackageManager();
			// The explicit component resolves only if the host manifest declares it; an empty list
			// means it is not registered.
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			ok = (list.size() > 0) ? true : false;
		}
		return ok;
	}

	/**
	 * 启动{@code FtActivity}活动
	 * 
	 * @param context
	 * @param bundle
	 * @param adapterCls
	 * @param themeId 
	 * @return
	 */
	public static final boolean sendIntentToFtActivity(Context context, Bundle bundle, Class adapterCls, int themeId) {
		boolean ok = false;
		// Returns false only when no Intent was built; exceptions from startActivity reach the
		// caller.
		Intent intent = getIntentToFtActivity(context, bundle, adapterCls, themeId);
		if (intent != null) {
			context.startActivity(intent);
			ok = true;
		}
		return ok;
	}

	private long lastBackPressTime = 0;
	
	@Override
	public final void onBackPressed() {
		// 1秒内再次按返回键才退出
		long now = System.currentTimeMillis();
		// A press more than 1000 ms after the last one only records the time and shows a toast; a
		// second press within a second closes. For example, presses at 0 and 700 ms close, while
		// presses at 0 and 1500 ms just restart the wait.
		if(now - lastBackPressTime > 1000) {
			lastBackPressTime = now;
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}
		
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// set theme
		Intent intent = this.getIntent();
		if(intent != null) {
			// A missing extra yields android.R.style.Theme; that value or 0 keeps the manifest's
			// theme.
			int themeId = intent.getIntExtra(themeKey, android.R.style.Theme);
			if(themeId != android.R.style.Theme && themeId != 0) {
				setTheme(themeId);
			}
		}
		
		// theme must be set before super.onCreate
		super.onCreate(savedInstanceState);
		
		// Android accepts window features only before content is added, so this runs before the
		// view is shown.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View ftView = null;
		
		// create vars
		intent = this.getIntent();
		if (intent == null) {
		} else {
			String className = intent.getStringExtra(adapterKey);
			SdkLog.verbose(TAG, "className:" + className);
			Bundle bundle = intent.getExtras();
			// create object to do real work
			Class cls = null;
			try {
				// A null or unknown class name lands in the catch and leaves cls null, which ends
				// in finish.
				cls = Class.forName(className);
			} catch (Exception e) {
				SdkLog.info(TAG, e);
			}
			if (cls != null) {
				Object instance = null;
				try {
					// newInstance needs an accessible no-argument constructor; on failure instance
					// stays null.
					instance = cls.newInstance();
				} catch (IllegalAccessException e) {
					SdkLog.info(TAG, e);
				} catch (InstantiationException e) {
					SdkLog.info(TAG, e);
				}
				if (instance != null && instance instanceof FtViewFactory) {
					adapter = (FtViewFactory) instance;
					view = adapter.createView(this, bundle);
					if(view != null) {
						ftView = view;
					}
				}
			}
		}
		
		// Finishing when there is no view avoids leaving an empty screen.
		if(ftView != null) {
			// Registering as listener is what lets onJumpViewDismiss close the activity.
			this.view.setJumpListener(this);
			this.view.setFocusable(false);
			this.view.setFocusableInTouchMode(false);
			this.view.setActivity(this);
			this.view.show();
		} else {
			this.finish();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onJumpViewShow(JumpView view) {
	}

	@Override
	public final void onJumpViewDismiss(JumpView v) {
		// The factory reference is dropped before finishing.
		adapter = null;
		this.finish();
	}

	@Override
	public final void onJumpViewLoadFinished(JumpView v) {
	}

	@Override
	public final void onJumpViewLoadStarted(JumpView v) {
	}

	@Override
	public final void onJumpViewLoadProgressChanged(JumpView v, int percent) {
	}
	
	
}

package com.brarelix.sdk.stat.cache;

import android.content.Context;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.storage.Preferences;
import com.brarelix.sdk.stat.data.StatEvent;

import java.util.LinkedList;

/**
 * <p>Title: StatCache</p>
 * <p>Description: StatCache缓存服务器</p>
 *
 */
public class StatCache {
	private final static String tag = StatCache.class.getSimpleName();
	private static EventDatabase database;
	
	/**
	 * Events left in backup by an unconfirmed earlier send go back to the main table first, then
	 * the main table is moved into backup, so the returned list holds old backup rows followed by
	 * current main rows, backup keeps them all until the send is confirmed or fails, and the main
	 * table is left empty for new events.
	 */
	public final static LinkedList loadEventsToSend(Context context) {
		synchronized (StatCache.class) {
			SdkLog.verbose(tag, "readToSend");
			if (database == null) {
				database = new EventDatabase(context);
			}
			// Row ids come from the main table's autoincrement, so the old rows keep their place
			// before the current ones and collide with none.
			database.moveBackupDataToMain();
			database.moveMainDataToBackup();
			LinkedList gatherEvents = database.getBackupEvents();
			if (gatherEvents == null) {
				gatherEvents = new LinkedList();
			}
			
			return gatherEvents;
		}
	}
	
	/**
	 * Only drops the reference; the next call builds a new helper with whatever context it is
	 * given. It waits for a running call, such as the upload thread FtStatSdk.init has just started.
	 */
	public final static void reset() {
		synchronized (StatCache.class) {
			database = null;
		}
	}
	
	/**
	 * Rows sent in the failed attempt go back to the main table so the next send picks them up
	 * again.
	 */
	public final static void markSendFailed(Context context) {
		synchronized (StatCache.class) {
			SdkLog.verbose(tag, "failToSend");
			if (database == null) {
				database = new EventDatabase(context);
			}
			database.moveBackupDataToMain();
		}
	}
	
	public final static void saveEvent(Context context, StatEvent event) {
		synchronized (StatCache.class) {
			if (database == null) {
				database = new EventDatabase(context);
			}
			database.insertEvent(event);
		}
	}
	
	/**
	 * A user counts as new while the stored value is still zero.
	 */
	public final static boolean isNewUser(Context context){
		return Preferences.getInt(context, "statnewuser") == 0;
	}
	
	public final static boolean markOldUser(Context context) {
		return Preferences.putInt(context, "statnewuser", 1);
	}
	
	/**
	 * Only the backup table is cleared; events saved while the send ran stay in the main table.
	 */
	public final static void markSendSuccess(Context context) {
		synchronized (StatCache.class) {
			SdkLog.verbose(tag, "successToSend");
			if (database == null) {
				database = new EventDatabase(context);
			}
			database.clearBackupData();
		}
	}
}

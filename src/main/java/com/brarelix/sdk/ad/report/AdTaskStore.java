/*
 * Loads and saves the ad report task list under the store key adsdktasklist through TaskStore.
 * Both static methods are synchronized on the class, so a load and a save never run at the same
 * time. The public fields hold views for one list row. The WallListView constructors keep no
 * reference to their argument.
 */
package com.brarelix.sdk.ad.report;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelix.sdk.base.task.TaskStore;
import com.brarelix.sdk.wall.ui.WallListView;

import java.util.ArrayList;

public class AdTaskStore {
    public TextView titleView;
    public TextView subtitleView;
    public TextView actionView;
    public TextView priceView;
    public ImageView imageView;

    public AdTaskStore() {
    }

    public AdTaskStore(final WallListView listView) {
        this(listView, (byte) 0);
    }

    public AdTaskStore(final WallListView listView, final byte marker) {
    }

    public static final synchronized ArrayList loadTaskList(final Context context) {
		return TaskStore.popTasks(context, "adsdktasklist");
	}

    public static final synchronized boolean saveTaskList(final Context context, final ArrayList list) {
        return TaskStore.saveTasks(context, list, "adsdktasklist");
	}
}

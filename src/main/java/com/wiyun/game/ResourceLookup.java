package com.wiyun.game;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The SDK's resources, found by name in the app's package; a name the app lacks gives 0 (or null).
 */
class ResourceLookup {
	static int getViewId(String name) {
		return find(name, "id");
	}

	static int getLayoutId(String name) {
		return find(name, "layout");
	}

	static int getAnimId(String name) {
		return find(name, "anim");
	}

	static int getDrawableId(String name) {
		return find(name, "drawable");
	}

	static Drawable getDrawable(String name) {
		int id = getDrawableId(name);
		// getIdentifier gives 0 for a name it cannot find. That 0 is turned into null here instead
		// of being looked up.
		return id == 0 ? null : WiGame.getContext().getResources().getDrawable(id);
	}

	static String getString(String name) {
		int id = find(name, "string");
		return id == 0 ? null : WiGame.getContext().getString(id);
	}

	static int getColor(String name) {
		int id = find(name, "color");
		// A missing colour gives 0, which as a colour int is fully transparent.
		return id == 0 ? 0 : WiGame.getContext().getResources().getColor(id);
	}

	private static int find(String name, String type) {
		Context context = WiGame.getContext();
		// Resources are looked up in the app's own package, so the SDK's resources must be built
		// into the app.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

package com.solsalio.View;

import android.view.View;

/**
 * Told by CurtainView, each time it binds its handle, whether its content is hidden
 * (onPanelExpanded) or shown (onPanelAnimated; handle is the button in button mode, else null).
 */
interface DrawerCallback {
	/**
	 * Both are called on every bind, not only when the state changes.
	 */
	void onPanelExpanded(CurtainView panel);

	void onPanelAnimated(CurtainView panel, View handle);
}

package com.solsalio.View;

import android.app.Activity;
import android.view.View;

//click listener that just finishes the activity
class FinishClickListener implements View.OnClickListener {

	/**
	 * Parent activity that this listener closes on every click.
	 */
	final Activity activity;
	FinishClickListener(Activity parent){
		activity = parent;
	}
    /**
     * Closes the activity with no check, so any view using this listener acts as a close button.
     */
    public void onClick(View v) {
        activity.finish();
    }
}

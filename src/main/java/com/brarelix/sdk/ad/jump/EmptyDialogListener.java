/*
 * Dialog button listener that takes no action when its button is pressed.
 */
package com.brarelix.sdk.ad.jump;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
	EmptyDialogListener(AdDialogView adDialogView) { }

	@Override
	public void onClick(DialogInterface dialog, int which) { }
	
}

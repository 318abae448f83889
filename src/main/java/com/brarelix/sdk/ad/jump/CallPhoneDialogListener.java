/*
 * Handles a press on the ad dialog's call button. It closes the dialog, then starts a phone call
 * to the dialog's number, then sends the dialog's tracking URL as a background report with no
 * publisher id.
 */
package com.brarelix.sdk.ad.jump;

import android.content.DialogInterface;

import com.brarelix.sdk.ad.report.ReportSender;
import com.brarelix.sdk.base.sys.FtIntentHelper;
import com.brarelix.sdk.base.task.TaskItem;

final class CallPhoneDialogListener implements DialogInterface.OnClickListener {

	private AdDialogView adView;

	CallPhoneDialogListener(AdDialogView adDialogView) {
		adView = adDialogView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		adView.dismiss();
		FtIntentHelper.callPhone(adView.getContext(), adView.phoneNumber);
		TaskItem data = new TaskItem("", adView.trackingUrl, null, 0);
		ReportSender.sendReport(adView.getContext(), data, null);
	}

}

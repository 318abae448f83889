/*
 * Background thread that sets one position on each advertiser in a list and passes them, with
 * placement, count and report type, to ExchangeDataService.report. Exceptions are only printed.
 */
package com.solsalio.Controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.solsalio.model.Advertiser;

public class ReportThread extends Thread {
	Context context;
	List advertisers;
	int count;
	int position;
	int placement;
	int reportType;

	public ReportThread(int place, Context context, Advertiser advertiser,
			int count, int placement, int reportType) {
		this.reportType = reportType;
		this.placement = placement;
		this.position = place;
		this.context = context;
		// Wraps the single advertiser in a new list so run handles both constructors the same way.
		advertisers = new ArrayList();
		advertisers.add(advertiser);
		this.count = count;
	}

	public ReportThread(int place, Context context, List advertisers,
			int count, int placement, int reportType) {
		this.reportType = reportType;
		this.placement = placement;
		this.position = place;
		this.context = context;
		// The caller's list is stored as given, so run changes the position of the caller's
		// Advertiser objects.
		this.advertisers = advertisers;
		this.count = count;
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < advertisers.size(); i++)
				((Advertiser) advertisers.get(i)).position = position;
			ExchangeDataService.report(context, reportType, placement, count,
					advertisers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

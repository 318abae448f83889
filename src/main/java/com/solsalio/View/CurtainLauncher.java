package com.solsalio.View;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.Controller.DataLoader;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.DrawableLoader;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.ExchangeViewIds;
import com.solsalio.model.Advertiser;

/**
 * The pearl curtain: CURTAIN_PEARL_COUNT_VERTICAL ads from the given position on, one under the
 * other in root, each with its install button. The service may come empty, so it loads the ads
 * first.
 */
class CurtainLauncher implements ExchangeDataRequestListener {
	final Context context;
	/** Sent with the curtain's reports and downloads; the curtain has no type of its own. */
	int adType;
	private final ViewGroup root;
	private final int position;
	private final ExchangeDataService service;

	CurtainLauncher(Context context, ViewGroup root, int position, ExchangeDataService service) {
		this.context = context;
		this.root = root;
		this.position = position;
		this.service = service;
		new DataLoader(context, this, service).start();
	}

	@Override
	public void dataReceived(int dataStatus) {
		// On failure root stays empty.
		if (dataStatus == 0) {
			Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");
			return;
		}
		// The modulo wraps past the end: with 5 ads from position 3, the rows show ads 3, 4, 0, 1.
		for (int i = 0; i < ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL; i++) {
			Advertiser ad = (Advertiser) service.mAdvertisers.get((position + i) % service.getAdsNumber());
			View row = View.inflate(context, ExchangeLayouts.listItemLayout(context), null);
			new DrawableLoader(context, (ImageView) row.findViewById(ExchangeViewIds.adIcon(context)),
					ad.iconUrl, true).start();
			((TextView) row.findViewById(ExchangeViewIds.adTitle(context))).setText(ad.title);
			((TextView) row.findViewById(ExchangeViewIds.adSummary(context))).setText(ad.summary);
			row.findViewById(ExchangeViewIds.downloadLabel(context)).setOnClickListener(
					new InstallButtonClickListener(this, ad));
			// Rows are appended, so each successful load adds another set.
			root.addView(row);
		}
	}
}

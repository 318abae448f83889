package com.solsalio.View;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Controller.DataLoader;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.MoreClickListener;
import com.solsalio.Controller.RefreshCallback;
import com.solsalio.Controller.RefreshThread;
import com.solsalio.Controller.ReportThread;
import com.solsalio.Public.DataCacheStore;
import com.solsalio.Public.DrawableLoader;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.FadeAnimations;
import com.solsalio.View.resource.DrawableResolver;
import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.ExchangeViewIds;
import com.solsalio.animation.AnimationDirection;
import com.solsalio.animation.SlideAnimation;
import com.solsalio.model.Advertiser;

/**
 * The focus card: a bottom curtain showing the service's current ad, the next one every
 * REFRESH_INTERVAL. Its handle and close button toggle it, its ad area is an AdPanel, its install
 * button downloads the current ad and its list button opens the full list.
 */
public class AdCardHolder implements ExchangeDataRequestListener, DrawerCallback, RefreshCallback {
	CurtainView curtain;
	/** Told before the full list opens; optional. */
	public MoreClickListener clickTarget = null;
	ExchangeDataService dataService;
	Context context;
	int adType;
	ViewGroup container;
	View card;
	ImageView icon;
	TextView title, summary;

	public AdCardHolder(Context context, ViewGroup container, int adType, ExchangeDataService service) {
		this.context = context;
		this.container = container;
		this.adType = adType;
		dataService = service;
		// The views are built only when the loader reports back, in dataReceived. Until then
		// curtain and the text views are null.
		new DataLoader(context, this, service).start();
	}

	@Override
	public void dataReceived(int dataStatus) {
		// Status 0 means the request failed. Nothing is added to the container and no refresh
		// starts.
		if (dataStatus == 0) {
			Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");
			return;
		}
		curtain = new CurtainView(context, CurtainView.BOTTOM, false, dataService);
		curtain.setPanelListener(this);
		curtain.setInterpolator(new SlideAnimation(AnimationDirection.OUT));
		Button handle = new Button(context);
		handle.setBackgroundDrawable(context.getResources().getDrawable(DrawableResolver.bottomHandleSelected(context)));
		curtain.handle = handle;
		View content = View.inflate(context, ExchangeLayouts.bottomFocusLayout(context), null);
		card = content.findViewById(ExchangeViewIds.appPanelId(context));
		icon = (ImageView) content.findViewById(ExchangeViewIds.adIcon(context));
		title = (TextView) content.findViewById(ExchangeViewIds.adTitle(context));
		summary = (TextView) content.findViewById(ExchangeViewIds.adSummary(context));
		new AdPanel(this, card);
		content.findViewById(ExchangeViewIds.downloadLabel(context)).setOnClickListener(new InstallClickListener(this, context));
		content.findViewById(ExchangeViewIds.listButtonId(context)).setOnClickListener(new ListCurtainClickListener(this));
		content.findViewById(ExchangeViewIds.closeButtonId(context)).setOnClickListener(new CardToggleClickListener(this));
		// Content starts hidden, so the curtain opens from its handle. ExpandRunnable makes the
		// content visible before it slides.
		content.setVisibility(View.GONE);
		curtain.content = content;
		curtain.addView(handle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				DataCacheStore.dipToPx(ExchangeConstants.TAG_HEIGHT, context)));
		curtain.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Called only after both children are added and handle and content are set.
		curtain.bindHandle();
		RelativeLayout wrapper = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The wrapper fills the container and pins the curtain to its bottom edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		wrapper.addView(curtain, params);
		container.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		showCurrent();
		// Each onRefresh starts the next thread, so one chain of refreshes runs per card.
		new RefreshThread(this).start();
	}

	void showCurrent() {
		Advertiser ad = dataService.getCurAd();
		title.setText(ad.title);
		summary.setText(ad.summary);
		new DrawableLoader(context, icon, ad.iconUrl, true).start();
	}

	/**
	 * Fades the next ad in and waits for the one after, while the card is on a screen.
	 */
	@Override
	public void onRefresh() {
		// Without a window token the card is off screen. Returning without a new thread ends the
		// chain.
		if (curtain.getWindowToken() == null)
			return;
		// Wraps to the first ad: with 5 ads, index 4 moves to 0.
		dataService.curIndex = (dataService.curIndex + 1) % dataService.getAdsNumber();
		showCurrent();
		FadeAnimations.fadeIn(card);
		new RefreshThread(this).start();
	}

	@Override
	public void onPanelExpanded(CurtainView panel) {
	}

	/**
	 * The current ad is reported as seen when the card opens.
	 */
	@Override
	public void onPanelAnimated(CurtainView panel, View handle) {
		// Runs on every bind while the content is shown, not only on the first opening.
		new ReportThread(0, context, dataService.getCurAd(), adType, 2, 0).start();
	}
}

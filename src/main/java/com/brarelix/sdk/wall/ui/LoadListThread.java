package com.brarelix.sdk.wall.ui;

import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.wall.ad.AdRequest;
import com.brarelix.sdk.wall.ad.AdResponse;

final class LoadListThread extends Thread {
	private WallListView owner;

	LoadListThread(WallListView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AdRequest request = new AdRequest();
		String response = FtHttp.getPostString(owner.getContext(), AdRequest.getRequestUrl(), request
				.getAdPositionParams(owner.getContext()).toString());

		AdResponse data = AdResponse.parse(owner.getContext(), response);
		owner.setWallData(data);

		if (owner.uiHandler != null) {
			owner.uiHandler.sendEmptyMessage(111);
		}
	}
}

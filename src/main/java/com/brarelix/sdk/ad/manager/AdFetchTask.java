package com.brarelix.sdk.ad.manager;

import java.util.TimerTask;

final class AdFetchTask extends TimerTask{
	private FtadManager ftadManager;
	AdFetchTask(FtadManager mgr){
		ftadManager = mgr;
	}
	@Override
	public final void run() {
		new AdFetchThread(ftadManager).start();
	}
}

package com.brarelix.sdk.ad.manager;

import android.content.Context;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.view.FtadNeeder;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.LinkedList;
import java.util.Timer;

public class FtadManager {
	final static String logTag = FtadManager.class.getSimpleName();
	long lastFetchTime;
	long lastLocationTime;
	private int downloadInterval = 15; 
	private boolean stopped = true;
	private Timer timer = new Timer();
	Context appContext;
	AdRequest adRequest;
	LinkedList needers;
	
	public FtadManager(Context context){
		this.appContext = context.getApplicationContext();
		SdkLog.verbose(logTag, "construct");
		this.adRequest = new AdRequest(AdConfig.publisherId);
		this.adRequest.doNothing("1");
	}
	
	private void cancelTimer(){
		if(this.timer!=null){
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
		}
	}

	static void appendAdType(StringBuffer adTypes, boolean first, String adType){
		if(adTypes== null || adType ==null){
			return;
		}
		if(!first){
			adTypes.append(",");
		}
		adTypes.append(adType);
	}
	
	public void addFtadNeeder(FtadNeeder needer) {
		if(needer ==null){
			return;
		}
		if(this.needers == null){
			this.needers = new LinkedList();
		}
		if(needer.getAdManager() == null){
			this.needers.add(needer);
			needer.setAdManager(this);
		}else{
			needer.getAdManager().removeFtadNeeder(needer);
			this.needers.add(needer);
			needer.setAdManager(this);
		}
	}

	public void close() {
		SdkLog.verbose(logTag, "close");
		try{
			this.cancelTimer();
			this.stopped = true;
		}catch (Exception e) {
			SdkLog.warn(logTag,e);
		} 
	}

	public String getPublisherId() {
		return this.adRequest!=null?this.adRequest.getPublisherId():"";
	}

	public void removeFtadNeeder(FtadNeeder needer) {
		if((this.needers !=null) && (needer!=null)){
			this.needers.remove(needer);
		}
		
	}

	public void setDownloadInterval(final int downloadInterval) {
		this.downloadInterval = downloadInterval;
		
	}

	public void setPublisherId(String publisherId) {
		if(StringUtils.isNotEmpty(publisherId)){
			this.adRequest.setPublisherId(publisherId);
		}
		
	}

	public void start() {
		
		SdkLog.verbose(logTag, "start");

		if(downloadInterval==0){
			SdkLog.verbose(logTag, "getAdOnce");
			// a single fetch is skipped if the last one was less than 15 seconds ago
			if(!((System.currentTimeMillis()-this.lastFetchTime)<15000L)){
				try {
					this.cancelTimer();
					this.stopped = true;
					this.timer = new Timer();
					this.timer.schedule(new AdFetchTask(this),0);
					this.lastFetchTime = System.currentTimeMillis();
				} catch (Exception e) {
					SdkLog.warn(logTag, e);
				}
			}
			return;
		}
		if(downloadInterval<15){
			downloadInterval = 15;
		}
		
		if(stopped){
			SdkLog.verbose(logTag, "restart");
			try{
				if((System.currentTimeMillis()-this.lastFetchTime) >= downloadInterval*1000){
					this.cancelTimer();
					this.timer= new Timer();
					this.timer.schedule(new AdFetchTask(this),0,downloadInterval*1000);
					this.stopped = false;
				}else{
					this.cancelTimer();
					this.timer = new Timer();
					this.timer.schedule(new AdFetchTask(this),
							downloadInterval*1000-(System.currentTimeMillis()-this.lastFetchTime),downloadInterval*1000);
					this.stopped = false;
				}
			} catch (Exception e) {
				SdkLog.warn(logTag, e);
			}
		}
	}

	public void stop() {
		SdkLog.verbose(logTag, "stop");
		try{
			this.cancelTimer();
			this.stopped = true;
		}catch (Exception e) {
			SdkLog.warn(logTag,e);
		}

		
	}

}

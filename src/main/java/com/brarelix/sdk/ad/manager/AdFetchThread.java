package com.brarelix.sdk.ad.manager;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.report.AdTaskStore;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.data.AdResponse;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.view.FtadNeeder;
import com.brarelix.sdk.ad.view.PopupAdView;
import com.brarelix.sdk.base.FtSdk;
import com.brarelix.sdk.base.device.FtLocation;
import com.brarelix.sdk.base.device.FtNetInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.ArrayList;

final class AdFetchThread extends Thread {

	private FtadManager ftadManager;
	AdFetchThread(FtadManager mgr){
		ftadManager = mgr;
	}
	@Override
	public final void run() {
		SdkLog.info(FtadManager.logTag,"AdThread start");
		ftadManager.lastFetchTime = System.currentTimeMillis();
		
		boolean subbanner = false;
		boolean doublebanner = false;
		boolean langping = false;
		boolean popup = false;
		boolean overlay = false;
		
		boolean win8_300_250 = false;
		boolean win8_728_90 = false;
		
		boolean androidPoster728_90 = false;
		
		if(ftadManager.needers!=null){
			for(int i=0; i< ftadManager.needers.size(); i++){
				FtadNeeder ftadNeeder = (FtadNeeder)ftadManager.needers.get(i);
				if(ftadNeeder!=null && ftadNeeder.canReceiveAd()){
					String[] adtypes = ftadNeeder.getCanReceiveAdType();
					if(adtypes ==null){
						continue;
					}
					for(int j=0; j<adtypes.length; j++){
						String adtype = adtypes[j];
						if(adtype==null){
							continue;
						}
						if(adtype.equals("2")){
							subbanner = true;
						}else if(adtype.equals("3")){
							doublebanner = true;
						}
						else if(adtype.equals("6.3") || adtype.equals("6.2")){
							win8_300_250 = true;
						}
						else if(adtype.equals("8") || adtype.equals("8.2") || adtype.equals("8.3")){
							win8_728_90 = true;
						}
						else if(adtype.equals("9")){
							androidPoster728_90 = true;
						}
						else if(adtype.equals("7")){
							langping = true;
						}
					}
				}
			}
		}
		if(AdConfig.dialogAdEnabled && !AdConfig.downloadAdShown){
			if(FullScreenAdCache.getAdCount(ftadManager.appContext)<5){
				overlay = true;
			}
		}
		if(AdConfig.popupEnabled && PopupAdView.canReceiveAd()){
			popup = true;
		}
        StringBuffer requestTypes = new StringBuffer();
        boolean isFirst = true;
        if(subbanner){
        	FtadManager.appendAdType(requestTypes, isFirst, "2");
        	isFirst = false;
        }
        if(doublebanner){
        	FtadManager.appendAdType(requestTypes, isFirst, "3");
        	isFirst = false;
        }
        if(overlay){
        	FtadManager.appendAdType(requestTypes, isFirst, "4");
        	isFirst = false;
        }
        if(popup){
        	FtadManager.appendAdType(requestTypes, isFirst, "5");
        	isFirst = false;
        }
        
        if(win8_300_250){
        	FtadManager.appendAdType(requestTypes, isFirst, "6");
        	isFirst = false;
        }
        
        if(langping){
        	FtadManager.appendAdType(requestTypes, isFirst, "7");
        	isFirst = false;
        }
        if(win8_728_90){
        	FtadManager.appendAdType(requestTypes, isFirst, "8");
        	isFirst = false;
        }
        if(androidPoster728_90){
        	FtadManager.appendAdType(requestTypes, isFirst, "9");
        }
        
        ftadManager.adRequest.setAdType(requestTypes.toString());
        SdkLog.info(FtadManager.logTag,"adtype:"+requestTypes.toString());
        ArrayList tasks = AdTaskStore.loadTaskList(ftadManager.appContext);
        FtadReceiveState adReceiveState = FtadReceiveState.success;
        AdResponse response = null;
        if(StringUtils.isNotEmpty(ftadManager.adRequest.getAdType())){
	        if(!StringUtils.hasPermission(ftadManager.appContext, android.Manifest.permission.INTERNET)){
	        	adReceiveState= FtadReceiveState.no_internet_permission;
	        	response = null;
	        }
	        else if(!StringUtils.hasPermission(ftadManager.appContext, android.Manifest.permission.ACCESS_NETWORK_STATE)){
	        	adReceiveState= FtadReceiveState.no_network_state_permission;
	        	response = null;
	        }
	        else if(!FtNetInfo.isNetworkAvailable(ftadManager.appContext)){
	        	adReceiveState= FtadReceiveState.net_not_aviliable;
	        	response = null;
	        }else if(StringUtils.isEmpty(ftadManager.adRequest.getPublisherId())){
	        	adReceiveState = FtadReceiveState.not_set_publisherid;
	        }else{
	        	String respString;
	        	long t1 = System.currentTimeMillis();
	        	if(ftadManager.appContext == null){
	        		respString = null;
	        	}else{
	        		String url = AdRequest.getRequestUrl();
	        		String query = ftadManager.adRequest.getAdPositionParams(ftadManager.appContext).toString();
	        		if(!StringUtils.isNotBlank(url)){
	        			respString = null;
	        		}else if(!StringUtils.isNotEmpty(query)){
	        			respString = null;
	        		}else{
	        			
	        			respString =FtHttp.getPostString(ftadManager.appContext, url, query);
	        		}
	        	}
	        	long t2= System.currentTimeMillis();
	        	SdkLog.info(FtadManager.logTag,"get ad list cast time:" + (t2-t1));
	        	SdkLog.info(FtadManager.logTag,respString);
	        	if(respString!=null){
	        		long t3 = System.currentTimeMillis();
	        		response = AdResponse.parse(ftadManager.appContext, respString);
	        		long t4 = System.currentTimeMillis();
	        		SdkLog.info(FtadManager.logTag,"parser ad list cast time:" + (t4-t3));
	            	if( response ==null){
	            		adReceiveState = FtadReceiveState.ad_content_error;
	            	}else{
	            		if(response.getAdCount()>0){
            				t1 = System.currentTimeMillis();
            				new AdImageLoader(response.getAdContents()).preloadImages(ftadManager.appContext);
            				t2= System.currentTimeMillis();
                        	SdkLog.info(FtadManager.logTag,"prepare adcontents data cast time:" + (t2-t1));
	            		}else{
	            			adReceiveState = FtadReceiveState.no_ad_fill;
	            		}
	            	}
            	}else{
            		adReceiveState = FtadReceiveState.no_ad_fill;
            	}
	        }
	        
	        if(adReceiveState == FtadReceiveState.success){
	        	if(response!=null && response.getAdCount() >0){
		        	for (int i=0; i<response.getAdCount(); i++) {
			    		AdContent ad = response.getAdAt(i);
			    		if(ad ==null || !StringUtils.isNotEmpty(ad.getAdType())){
			    			continue;
			    		}
			    		String adType = ad.getAdType();
			    		if(adType.equals("4") && StringUtils.isNotEmpty(ad.getPackageName()) && StringUtils.isNotEmpty(ad.getDownloadUrl())){
			    			boolean success = FullScreenAdCache.addAd(ftadManager.appContext, ad);
			    			if(!AdConfig.downloadAdShown && success){
			    				AdConfig.downloadAdShown  = true;
			    			}
			    		}
			    		else if(adType.equals("4") || adType.equals("5")){
			    			PopupAdView.enqueue(ad);
			    		}else{
			    			if(ftadManager.needers!=null){
			    				for(int j=0; j< ftadManager.needers.size(); j++){
				    				FtadNeeder ftadNeeder = (FtadNeeder)ftadManager.needers.get(j);
				    				if(ftadNeeder!=null){
				    					String[] adtypes = ftadNeeder.getCanReceiveAdType();
				    					if(adtypes ==null){
				    						continue;
				    					}
				    					for(int k=0; k<adtypes.length; k++){
				    						String neederType = adtypes[k];
				    						if(neederType==null){
				    							continue;
				    						}
				    						if(neederType.equals(adType)){
				    							ftadNeeder.receiveAdContent(ad);
				    						}
				    					}
				    				}
				    			}
			    			}
			    		}
			    	}
	        	}
	        }
	        else{
	        	SdkLog.info(FtadManager.logTag,"no adcontents data to prepare");
	    		if(ftadManager.needers!=null){
	    			for(int j=0; j< ftadManager.needers.size(); j++){
	    				FtadNeeder ftadNeeder = (FtadNeeder)ftadManager.needers.get(j);
	    				if(ftadNeeder!=null){
	    					ftadNeeder.receiveAdContentFailed(adReceiveState);
	    				}
	    			}
	    		}
	        }
        }
        
        
        
        
        if(response !=null && response.getTasks()!=null && response.getTasks().size()>0){
        	if(tasks ==null){
        		tasks = new ArrayList();
        	}
        	tasks.addAll(response.getTasks());
        }

        if(tasks!=null && tasks.size()>0){
        	SdkLog.info(FtadManager.logTag,tasks.size()+" tasks will be processed");
        	for(int i =0; i<tasks.size(); i++){
        		TaskItem task = (TaskItem)tasks.get(i);
        		TaskProcessor.processTask(ftadManager.appContext, task,  ftadManager.adRequest.getAdPositionParams(ftadManager.appContext).toString());
        	}
        	AdTaskStore.saveTaskList(ftadManager.appContext, tasks);
        }else{
        	SdkLog.info(FtadManager.logTag,"no task to process");
        }
        
        if(FtSdk.isLocation()){
        	long now = System.currentTimeMillis();
        	if(now - ftadManager.lastLocationTime>FiveMinutes){
        		ftadManager.lastLocationTime= System.currentTimeMillis();
        		FtLocation.getGpsInfo(ftadManager.appContext);
        	}
        }
		
}
	private final static long FiveMinutes = 1000*60*5;
}

/*
 * Starts DetectService after the device finishes booting or when the user unlocks the screen,
 * unless it is already running. The unlock-success action is matched but does nothing.
 */
package com.ralnevia.wechatlock.broadcast;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnevia.wechatlock.service.DetectService;
import com.ralnevia.wechatlock.util.AppUtil;

public class MyBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	String action = intent.getAction();
    	// Boot and user-present both go through the same helper, so the service is started after a
    	// reboot as well as at each unlock.
    	if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
    		Log.v("debugTag", "BroadCastReceiver, ---------Intent.ACTION_BOOT_COMPLETED----------");
			startDetectService(context);
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			Log.v("debugTag", "BroadCastReceiver, ---------Intent.ACTION_USER_PRESENT----------");
			startDetectService(context);
		} else if ("com.ralnevia.wechatlock.ACTION_UNLOCK_SUCCESS".equals(action)) {
			
		}
    }
    
    private void startDetectService(Context context){
    	//start service if necessary
		if(!AppUtil.isServiceRunning(context,DetectService.class.getName())) {
    		Log.v("debugTag", "BroadCastReceiver, context.startService");
    		Intent service = new Intent(context, DetectService.class);  
    		service.setFlags(Service.START_STICKY);  
	    	context.startService(service);
    	}
    }
}

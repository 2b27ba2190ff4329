/*
 * Starts DetectService when the device finishes booting or the user unlocks the screen, so
 * detection resumes after either event. Both cases go through one helper that checks for a running
 * instance before starting another.
 */
package com.ralnevia.wechatlock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;
import com.ralnevia.wechatlock.util.AppUtil;
import com.ralnevia.wechatlock.service.DetectService;

public class BroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The constant is on the left of each comparison, so an intent with a null action falls
        // through every branch instead of throwing.
        String action = intent.getAction();
        if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
            Log.v("wulianghuanTag", "BroadCastReceiver, ---------Intent.ACTION_BOOT_COMPLETED----------");
            startDetectServiceIfNotRunning(context);
        }else if(Intent.ACTION_USER_PRESENT.equals(action)){
            Log.v("wulianghuanTag", "BroadCastReceiver, ---------Intent.ACTION_USER_PRESENT----------");
            startDetectServiceIfNotRunning(context);
        }else if("com.ralnevia.wechatlock.ACTION_UNLOCK_SUCCESS".equals(action)){
        }
    }

    private static void startDetectServiceIfNotRunning(Context context){
        MyApplication.getApplication().getSharedPreferences(
                "preference_globl_setting", Context.MODE_PRIVATE).getInt(
                "CHOOSED_GUISE_ID", AppConfig.GUISE_TYPE_NONE);
        // Checking first means an unlock doesn't send another start request while the service is
        // already running.
        if(!AppUtil.isServiceRunning(context, DetectService.class.getName())) {
            Log.v("wulianghuanTag", "BroadCastReceiver, context.startService");
            // The explicit component intent targets DetectService inside this app.
            Intent i = new Intent(context, DetectService.class);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startService(i);
        }
    }
}

/*
 * Reacts to this app gaining or losing device administrator rights. Each change stores the new
 * state under the ANTI_UNINSTALL_ENABLE preference and then sends an "antiuninstall_broad"
 * broadcast so that other components can pick it up.
 */
package com.ralnevia.wechatlock.broadcast;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.util.PreferenceUtil;

public class AntiUnistallDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text to the user before they confirm turning off the
        // administrator.
        return context.getResources().getString(R.string.antiunistall_toast_close_warning);
    }

    
    @Override
    public void onDisabled(Context context, Intent intent) {
        Log.i("debugTag", "---------------onDisabled()--------------------");
        // The preference is written before the broadcast goes out, so a receiver that reads it
        // sees the new value.
        PreferenceUtil.setBooleanValue("ANTI_UNINSTALL_ENABLE", false);
        Intent intent1 = new Intent("antiuninstall_broad");
        context.sendBroadcast(intent1);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        Log.i("debugTag", "---------------onEnabled()--------------------");
        PreferenceUtil.setBooleanValue("ANTI_UNINSTALL_ENABLE", true);
        Intent intent1 = new Intent("antiuninstall_broad");
        context.sendBroadcast(intent1);
    }

    /**
     * The three password callbacks have empty bodies, so these events are ignored.
     */
    @Override
    public void onPasswordChanged(Context context, Intent intent) {
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
    }
}

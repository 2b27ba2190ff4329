/*
 * Shows a fake remote-login warning whose visible confirm button counts as a failed attempt. The
 * real unlock is a two-finger pinch anywhere on the root layout that cuts the finger spacing to
 * less than half. In lock mode the dialog appears 400 ms after creation over a background picked
 * from the app type and the locked package's name; in setting mode a tip image and a plain colour
 * background show instead. Success and failure follow the same split as the call guise, and mode
 * with oldDist carries the pinch state across touch events.
 */
package com.ralnevia.wechatlock.activity.guise;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GuiseRemoteLoginActivity extends BaseGuiseActivity implements View.OnClickListener,View.OnTouchListener {
    public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
    
    private boolean isForSetting = false;
    /**
     * Set by onTouchSuccess; while it is false, onPause resets the lock status to locking.
     */
    private boolean isUnLocked = false;
    
    private RelativeLayout mLayoutRoot;
    private LinearLayout mLayoutRemoteDialog;
    private EditText mEditReply;
    private ImageView mImageRemoteTip;
    private TextView mTextRemote;
    private Button mBtnConfirm;
    
    private ImageView mImageFinger;
    
    // we can be in one of these 3 states  
    static final int NONE = 0;  
    static final int DRAG = 1;  
    static final int ZOOM = 2;  
    /**
     * NONE between gestures, DRAG after the first finger lands, and ZOOM once a second finger
     * lands more than 10 px from the first.
     */
    int mode = NONE;  
    
    // remember some things for zooming  
    private float oldDist;  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guise_remote_login);
        
        isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);
        setUpViews();
        setUpListeners();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    private void setUpViews() {
        mLayoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
        mEditReply = (EditText) findViewById(R.id.edit_reply);
        mImageRemoteTip = (ImageView) findViewById(R.id.image_remote_tip);
        mTextRemote = (TextView) findViewById(R.id.text_remote_login);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        
        mImageFinger = (ImageView) findViewById(R.id.image_remote_finger);
        
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");   
        String settingTime = sDateFormat.format(new Date(System.currentTimeMillis()));
        // The message embeds the current time as HH:mm, so the warning shows the moment the screen
        // opened.
        mTextRemote.setText("你的微信账号于" + settingTime + "通过短信验证码在其他设备上登录。如果这不是你的操作，你的短信验证码可能泄露。请重新登录微信，并注意不要转发短信验证码。");
        
        mLayoutRemoteDialog = (LinearLayout) findViewById(R.id.layout_remote_dialog);
        
        if (isForSetting == true) {
            mImageRemoteTip.setVisibility(View.VISIBLE);
            mLayoutRoot.setBackgroundColor(getResources().getColor(R.color.color_remote_background));
        } else {
            // The dialog starts hidden and appears after 400 ms over the background set below.
            mLayoutRemoteDialog.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mLayoutRemoteDialog.setVisibility(View.VISIBLE);
                }
            }, 400);
            mImageRemoteTip.setVisibility(View.GONE);
            mImageFinger.setVisibility(View.GONE);
            mLayoutRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guise_wechat_bg));
            
            // Other app types get a black background, and the early return skips the package
            // checks.
            if (mParamAppType == AppConfig.APP_TYPE_OTHERS){
            	mLayoutRoot.setBackgroundColor(getResources().getColor(R.color.black));
            	return;
            }
            
            // Each recognised package name picks a background; any other name keeps the default
            // set above.
            if ("com.tencent.mm".equals(mPackageName)) {
                mLayoutRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guise_wechat_bg));
            } else if ("com.immomo.momo".equals(mPackageName)) {
                mLayoutRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guise_momo_bg));
            } else if ("com.tencent.mobileqq".equals(mPackageName)) {
                mLayoutRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guise_qq_bg));
            } else if (AppConfig.PACKAGE_NAME_GALLERY.equals(mPackageName)) {
                mLayoutRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guise_wechat_bg));
            } else if ("com.android.mms".equals(mPackageName)) {
                mLayoutRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guise_wechat_bg));
            }
        }
    }
    
    private void setUpListeners() {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The visible button always counts as a failure; in setting mode that only clears
                // isUnLocked.
                onTouchFailed();
            }
        });
        mLayoutRoot.setOnTouchListener(this);
    }
    
    @Override
    public int getGuiseTypeId() {
        return AppConfig.GUISE_TYPE_REMOTE_LOGIN;
    }

    @Override
    public String getGuiseTypeName() {
        return "异地登陆";
    }
    
    private void onTouchSuccess() {
        // Set first so that the pause caused by finish() does not reset the lock status.
        isUnLocked = true;
        if (isForSetting) {
            doVibrate(50);
            addPackageName(mPackageName, null);
            showTips("设置成功");
            Intent intent = new Intent(this, MainActivity.class);
            setResult(RESULT_OK, intent);
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            MyApplication myApplication = (MyApplication)this.getApplication();
            myApplication.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
            finish();
        }
    }
    
    private void onTouchFailed() {
        // In setting mode only the flag is cleared, so a failure there has no other effect.
        isUnLocked = false;
        if (isForSetting == false) {
            ((MyApplication)this.getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
            backToLauncher();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            if (isForSetting) {
                onTouchFailed();
            } else {
                backToLauncher();
            }
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retvalue = true;
        // In lock mode Back is consumed and goes to the launcher; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isForSetting == false) {
            backToLauncher();
        } else {
            retvalue = super.onKeyDown(keyCode, event);
        }
        return retvalue;
    };
    
    @Override
    protected void onPause() {
        super.onPause();
        
        Log.i("CrashLockActivity", "onPause()");
        if (isUnLocked == false) {
            ((MyApplication)this.getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.layout_root) {
            // Masking strips the pointer-index bits, so pointer events match their case labels.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.i("guiseTag", "----------MotionEvent.ACTION_DOWN--------------");
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting either finger ends the pinch. In ZOOM the spacing ratio is checked: oldDist
            // 400 and newDist 150 give 2.67, which unlocks, while newDist 250 gives 1.6, which
            // does not. Resetting mode to NONE means the later one-finger UP skips spacing.
            case MotionEvent.ACTION_UP: 
                Log.i("guiseTag", "----------MotionEvent.ACTION_POINTER_UP--------------");
                if (mode == ZOOM) {
                    float newDist = spacing(event);  
                    // a pinch that shrinks the finger distance to under half unlocks
                    if (oldDist/newDist >2){
                    	onTouchSuccess();
                    }
                } 
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.i("guiseTag", "----------MotionEvent.ACTION_POINTER_DOWN--------------");
                oldDist = spacing(event);  
                // Two fingers closer than 10 px do not start a pinch.
                if (oldDist > 10f) {  
                	Log.i("guiseTag", "----------onTouchSuccess()-------------");
                    mode = ZOOM;  
                }
                break;
                
            case MotionEvent.ACTION_MOVE:
                Log.i("guiseTag", "----------ACTION_MOVE--------------");
                if (mode == ZOOM) {  
                	Log.i("guiseTag", "----------onTouchSuccess()--------------");
                } 
                break;
            }
        }
        // Always true, so the root receives every event of the gesture, including the pointer
        // events.
        return true;
    }

    /** Determine the space between the first two fingers */  
    private float spacing(MotionEvent event) {  
        // Euclidean distance between pointers 0 and 1, so it needs at least two pointers. Example:
        // (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return (float) Math.sqrt(x * x + y * y);  
    }  
    
    /** Calculate the mid point of the first two fingers */  
    private void midPoint(PointF point, MotionEvent event) {  
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        point.set(x / 2, y / 2);  
    }  
}

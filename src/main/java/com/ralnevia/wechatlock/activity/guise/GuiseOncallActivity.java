/*
 * Shows a fake incoming-call screen whose real unlock is a downward swipe on the bottom layout,
 * inside a box near the SMS icon. Dragging the call button onto the reject or accept icon counts
 * as a failed attempt. onCreate reads the setting flag, binds the views, starts the staggered wave
 * rings and loads the minimum swipe distance. A runnable posted after layout records the icons'
 * screen positions, which both hit tests depend on. Success and failure either finish a setting
 * run with RESULT_OK or update the application's lock status, and onPause puts the status back to
 * locking unless a swipe unlocked.
 */
package com.ralnevia.wechatlock.activity.guise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

public class GuiseOncallActivity extends BaseGuiseActivity implements View.OnTouchListener {
    
    /**
     * Delay in milliseconds between the starts of successive wave rings: ring 2 starts at 700 ms
     * and ring 3 at 1400 ms, so the three 2100 ms cycles are spaced a third of a cycle apart.
     */
    private static final int ANIMATIONEACHOFFSET = 700;
    
    public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
    
    /**
     * True when the screen is opened to configure this guise: the tip images show, there is no
     * vibration, and failed attempts leave the lock status untouched.
     */
    private boolean isForSetting = false;
    
    /**
     * Read from the intent and passed to addPackageName after a successful setting swipe; stays
     * null if the extra is absent.
     */
    private String mPackageName = null;
    
    private RelativeLayout mLayoutRoot;
    private FrameLayout mLayoutBottom;
    
    private ImageView mImageAnimation1,mImageAnimation2,mImageAnimation3;
    private ImageView mImageGotoSms,mImageReject,mImageAccept;
    private ImageView mImageTip,mImageFinger;
    private Button mBtnCall;
    
    private AnimationSet aniSet1,aniSet2,aniSet3;
    
    private Vibrator mVibrator;
    /**
     * With repeat index 0, the pattern (wait 500 ms, vibrate 500 ms) loops until
     * mVibrator.cancel() in onPause.
     */
    private static final long[] sVibratePattern = new long[]{500, 500};
    
    /**
     * Raw screen coordinates of the finger-down on the bottom layout, compared with the release
     * point in inUnlockArea.
     */
    private int downX;
    private int downY;
    private int tempX;
    
    /**
     * Set true only by a successful swipe; onPause resets the lock status to locking whenever this
     * is still false.
     */
    private boolean isUnLocked = false;
    
    /**
     * Pixel distance a swipe must move downward, strictly more than, to unlock; loaded from a
     * dimension resource.
     */
    private int mMinScrollDis = 0;
    
    /**
     * Top-left screen coordinates of the SMS icon, call button, reject and accept icons. They are
     * filled in only after the first layout pass, so until then both hit tests compute their boxes
     * around zero.
     */
    private int smsX,smsY,btnCallX,btnCallY,rejectX,rejectY,acceptX,acceptY;
    /**
     * Offset between the finger and the button's margins at ACTION_DOWN, so the button follows the
     * finger without jumping. Example: a finger at x=300 with leftMargin 250 gives 50, and moving
     * the finger to 400 sets leftMargin to 350.
     */
    private int _xDelta;
    private int _yDelta;
    // The button's margins when the finger went down; UP puts it back there.
    private int downLeftMargin = 0;
    private int downTopMargin = 0;
    
    /**
     * Starts the second and third wave rings when the delayed messages posted by showWaveAnimation
     * arrive on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0x222) {
                mImageAnimation2.startAnimation(aniSet2);
            } else if (msg.what == 0x333) {
                mImageAnimation3.startAnimation(aniSet3);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guise_oncall);
        
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
        isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);
        // The extra key here is a literal rather than a constant; if it is missing, mPackageName
        // stays null.
        mPackageName = getIntent().getStringExtra("PARAM_PACKAGE_NAME");
        
        setUpViews();
        setUpListeners();
        
        // Must follow setUpViews, because showWaveAnimation uses the image views bound there.
        createVoiceAnim();
        
        mMinScrollDis = this.getResources().getDimensionPixelOffset(R.dimen.min_oncall_scroll_distance);
        
        Log.i("guiseTag", "oncreate(), mMinScrollDis: " + mMinScrollDis);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    private void setUpViews() {
        mLayoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
        mLayoutBottom = (FrameLayout) findViewById(R.id.layout_bottom);
        
        mImageAnimation1 = (ImageView) findViewById(R.id.image_animation1);
        mImageAnimation2 = (ImageView) findViewById(R.id.image_animation2);
        mImageAnimation3 = (ImageView) findViewById(R.id.image_animation3);
        
        mImageGotoSms = (ImageView) findViewById(R.id.btn_go_sms);
        mImageReject = (ImageView) findViewById(R.id.btn_go_reject);
        mImageAccept = (ImageView) findViewById(R.id.btn_go_accept);
        
        mImageTip = (ImageView) findViewById(R.id.image_oncall_tip);
        mImageFinger = (ImageView) findViewById(R.id.image_oncall_sms_finger);
        
        mBtnCall = (Button) findViewById(R.id.btn_call);
        
        if (isForSetting) {
            mImageTip.setVisibility(View.VISIBLE);
            mImageFinger.setVisibility(View.VISIBLE);
        } else {
            mImageTip.setVisibility(View.GONE);
            mImageFinger.setVisibility(View.GONE);
        }
        
        // post runs after the button has been laid out, so getLocationOnScreen returns real
        // positions instead of zeros.
        mBtnCall.post(new Runnable() {
            
            @Override
            public void run() {
                int[] locSms = new int[2];
                mImageGotoSms.getLocationOnScreen(locSms);
                smsX = locSms[0];
                smsY = locSms[1];
                
                int[] locBtn = new int[2];
                mBtnCall.getLocationOnScreen(locBtn);
                btnCallX = locBtn[0];
                btnCallY = locBtn[1];
                
                int[] locReject = new int[2];
                mImageReject.getLocationOnScreen(locReject);
                rejectX = locReject[0];
                rejectY = locReject[1];
                
                int[] locAccept = new int[2];
                mImageAccept.getLocationOnScreen(locAccept);
                acceptX = locAccept[0];
                acceptY = locAccept[1];
                
            }
        });
        
        // In lock mode the phone vibrates continuously like a real call until onPause cancels it.
        if (isForSetting == false) {
            mVibrator.vibrate(sVibratePattern, 0);
        }
    }
    
    private void setUpListeners() {
        // Both views share onTouch, which branches on the view id.
        mLayoutBottom.setOnTouchListener(this);
        mBtnCall.setOnTouchListener(this);
    }
    
    @Override
    public int getGuiseTypeId() {
        return AppConfig.GUISE_TYPE_ONCALL;
    }

    @Override
    public String getGuiseTypeName() {
        return "未知来电";
    }
    
    private void createVoiceAnim() {
        aniSet1 = getNewAnimationSet();
        aniSet2 = getNewAnimationSet();
        aniSet3 = getNewAnimationSet();
        
        showWaveAnimation();
    }
    
    private AnimationSet getNewAnimationSet() {
        // Growing the width to 2.3 times around the horizontal centre, with the bottom edge fixed
        // and the height unchanged, while the alpha fades from 1.0 to 0.1. The set's 2100 ms
        // duration also applies to the alpha child, and both children repeat forever.
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 2.3f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                1.0f);
        sa.setDuration(2100);
        sa.setRepeatCount(Animation.INFINITE);
        AlphaAnimation aniAlp = new AlphaAnimation(1.0f, 0.1f);
        aniAlp.setRepeatCount(Animation.INFINITE);
        as.setDuration(2100);
        as.addAnimation(sa);
        as.addAnimation(aniAlp);
        return as;
    }

    /**
     * Runs at creation and again after each release of the call button, bringing back the rings
     * that a drag hid. Each call posts a fresh pair of delayed messages.
     */
    private void showWaveAnimation() {
        mImageAnimation1.setVisibility(View.VISIBLE);
        mImageAnimation2.setVisibility(View.VISIBLE);
        mImageAnimation3.setVisibility(View.VISIBLE);
        
        mImageAnimation1.startAnimation(aniSet1);
        handler.sendEmptyMessageDelayed(0x222, ANIMATIONEACHOFFSET);
        handler.sendEmptyMessageDelayed(0x333, ANIMATIONEACHOFFSET * 2);
    }
    
    /**
     * Runs on every MOVE of the call button, so the rings stop and vanish while it is being
     * dragged.
     */
    private void cancalWaveAnimation() {
        mImageAnimation1.clearAnimation();
        mImageAnimation2.clearAnimation();
        mImageAnimation3.clearAnimation();
        mImageAnimation1.setVisibility(View.GONE);
        mImageAnimation2.setVisibility(View.GONE);
        mImageAnimation3.setVisibility(View.GONE);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.layout_bottom) {
            Log.i("guiseTag", "onTouch(), R.id.layout_bottom");
            
            // Only the release decides the outcome. DOWN just records the start point, and
            // returning true keeps MOVE and UP events arriving.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i("guiseTag", "onTouch(), MotionEvent.ACTION_DOWN");
                downX = tempX = (int) event.getRawX();
                downY = (int) event.getRawY();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.i("guiseTag", "onTouch(), MotionEvent.ACTION_UP");
                
                int endX = (int) event.getRawX();
                int endY = (int) event.getRawY();
                
                int moveY = endY - downY;
                Log.i("guiseTag", "onTouch(), MotionEvent.ACTION_UP, moveY: " + moveY);
                
                // Both ends must lie in the unlock box, and the finger must travel downward by
                // more than mMinScrollDis. Example with a distance of 200: down at y 1000 and up
                // at 1250 gives moveY 250, which unlocks, while up at 1150 gives 150 and fails. A
                // release outside the box is neither a success nor a failure.
                if (inUnlockArea(downX, downY, endX, endY)) {
                    if (moveY > mMinScrollDis) {
                        //unlock success
                        isUnLocked = true;
                        onTouchSuccess();
                        return true;
                    } else {
                        onTouchFailed();
                        
                        isUnLocked = false;
                        return false;
                    }
                }
            }
        } else if (v.getId() == R.id.btn_call) {
            int x,y;
            
            x = (int) event.getRawX();
            y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The button is moved by editing its margins, so its layout params must be
                // FrameLayout.LayoutParams or the cast throws.
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                downLeftMargin = lParams.leftMargin;
                downTopMargin = lParams.topMargin;
                Log.i("guiseTag", "ACTION_DOWN, initLeftMargin: " + downLeftMargin + ", initTopMargin: " + downTopMargin);
                _xDelta = x - lParams.leftMargin;
                _yDelta = y - lParams.topMargin;
                Log.i("guiseTag", "ACTION_DOWN, _xDelta: " + _xDelta + ", _yDelta: " + _yDelta);
                break;
            case MotionEvent.ACTION_UP:
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
                // frame.top is the top of the window's visible area, used here as the status-bar
                // height.
                int statusBarHeight = frame.top;
                Log.i("guiseTag", "ACTION_UP,statusBarHeight: " + statusBarHeight);
                
                FrameLayout.LayoutParams resetLayoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                resetLayoutParams.leftMargin = downLeftMargin;
                // Returns the button to the margins saved at DOWN, with the status-bar height
                // added to the top margin.
                resetLayoutParams.topMargin = downTopMargin + statusBarHeight;
                v.setLayoutParams(resetLayoutParams);
                
                showWaveAnimation();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                cancalWaveAnimation();
                // Entering the reject or accept box counts as a failure (inTrapArea calls
                // onTouchFailed), and the button stops following the finger.
                if (inTrapArea(x, y)) {
                    return true;
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.leftMargin = x - _xDelta;
                    layoutParams.topMargin = y - _yDelta;
                    Log.i("guiseTag", "ACTION_MOVE, leftMargin: " + layoutParams.leftMargin + ", topMargin: " + layoutParams.topMargin);
                    v.setLayoutParams(layoutParams);
                }
                break;
            }
            
            // Redraws the root so the button's new position shows.
            mLayoutRoot.invalidate();
        }
        
        return false;
    }
    
    private boolean inUnlockArea(int startX,int startY, int endX, int endY) {
        boolean inBound = false;
        
        // The box spans x from smsX-80 to smsX+170 and y from smsY-30 to btnCallY+200, all
        // exclusive. Example: smsX 100 gives x between 20 and 270.
        int minBtnCallX = smsX - 80;
        int maxBtnCallX = smsX + 170;
        
        int minEnableY = smsY - 30;
        int maxEnableY = btnCallY + 200;
        
        if (minBtnCallX < startX && startX < maxBtnCallX &&
                minBtnCallX < endX  && endX < maxBtnCallX &&
                minEnableY < startY && startY < maxEnableY &&
                minEnableY < endY && endY < maxEnableY) {
            inBound = true;
        }
        return inBound;
    }
    
    private boolean inTrapArea(int x, int y) {
        boolean inBound = false;
        // Chooses the accept box when x is right of the call button's left edge, otherwise the
        // reject box. Example: acceptX 600 and acceptY 1500 give x in (630, 720) and y in (1400,
        // 1620).
        if (x > btnCallX) {
            int minAcceptX = acceptX + 30;
            int maxAcceptX = acceptX + 120;
            int minAcceptY = acceptY - 100;
            int maxAcceptY = acceptY + 120;
            
            if (minAcceptX < x && x < maxAcceptX && minAcceptY < y && y < maxAcceptY) {
                inBound = true;
                
                // A hit flashes the icon to 20% opacity for 100 ms before failing.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
                alphaAnimation.setDuration(100);
                mImageAccept.startAnimation(alphaAnimation);
                
                onTouchFailed();
            }
        } else {
            int minRejectX = rejectX - 60;
            int maxRejectX = rejectX + 150;
            int minRejectY = rejectY - 100;
            int maxRejectY = rejectY + 120;
            
            if (minRejectX < x && x < maxRejectX && minRejectY < y && y < maxRejectY) {
                inBound = true;
                
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
                alphaAnimation.setDuration(100);
                mImageReject.startAnimation(alphaAnimation);
                
                onTouchFailed();
            }
        }
        
        return inBound;
    }
    
    /**
     * In setting mode it vibrates for 50 ms, saves the package, shows a tip and sets RESULT_OK,
     * then finishes after 600 ms so the tip stays briefly on screen. In lock mode it records the
     * unlock and finishes at once.
     */
    private void onTouchSuccess() {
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
            }, 600);
        } else {
            ((MyApplication)this.getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
            finish();
        }
    }
    
    private void onTouchFailed() {
        // In setting mode a failed attempt does nothing, so the user can keep trying.
        if (isForSetting == false) {
            ((MyApplication)this.getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
            backToLauncher();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retvalue = true;
        // In lock mode Back is consumed and goes to the launcher; in setting mode the default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isForSetting==false) {
            backToLauncher();
        } else {
            retvalue = super.onKeyDown(keyCode, event);
        }
        return retvalue;
    };
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Any pause without a successful unlock, including leaving after a failure, returns the
        // status to locking.
        if (isUnLocked == false) {
            ((MyApplication)this.getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
        }
        
        // Stops the looping vibration started in setUpViews.
        mVibrator.cancel();
    }
    
}

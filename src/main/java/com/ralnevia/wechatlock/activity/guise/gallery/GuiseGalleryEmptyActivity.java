/*
 * Shows a fake "no media in gallery" screen that only a two-finger pinch gets past. With the
 * PARAM_IS_FOR_SETTING extra set true it runs as a setup preview: the translucent layer, tip text
 * and finger image are visible, and a successful pinch saves this guise and returns RESULT_OK to
 * the caller. Otherwise it acts as the lock itself: a pinch sets the application's lock status to
 * unlocked and finishes, while Back sends the user to the launcher. onTouch tracks the gesture in
 * mode and oldDist. onPause resets the status to locking unless isUnLocked was set first.
 */
package com.ralnevia.wechatlock.activity.guise.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

public class GuiseGalleryEmptyActivity extends BaseGuiseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Intent extra key; GuiseListGallery sends the same string with true when a user picks this
     * guise.
     */
    public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

    /**
     * Read once in onCreate and fixed for the activity's lifetime; it picks between setup-preview
     * behaviour and real lock behaviour.
     */
    private boolean isForSetting = false;

    private RelativeLayout mLayoutRoot;

    private RelativeLayout mLayoutTranslucent;

    private TextView mTextEmptyTip;

    private ImageView mImageFinger;

    /**
     * Set true before a successful unlock finishes the activity, so the onPause that follows
     * leaves the unlocked status in place instead of resetting it to locking.
     */
    private boolean isUnLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_empty);

        isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);

        // Must run after isForSetting is read, because setUpViews uses it to decide which parts
        // are visible.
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
        mLayoutTranslucent = (RelativeLayout) findViewById(R.id.layout_translucent);
        mTextEmptyTip = (TextView) findViewById(R.id.text_empty_tip);
        mImageFinger = (ImageView) findViewById(R.id.image_remote_finger);

        // Setup mode shows the instruction overlay; lock mode hides the tip and finger and makes
        // the layer transparent, so only the fake empty-gallery screen shows.
        if (isForSetting) {
            mLayoutTranslucent.setBackgroundColor(getResources().getColor(R.color.color_translucent));
            mTextEmptyTip.setVisibility(View.VISIBLE);
            mImageFinger.setVisibility(View.VISIBLE);
        } else {
            mImageFinger.setVisibility(View.GONE);
            mTextEmptyTip.setVisibility(View.GONE);
            mLayoutTranslucent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    private void setUpListeners() {
        // Only touch events on the root layout drive unlocking; onTouch ignores every other view
        // id.
        mLayoutRoot.setOnTouchListener(this);
    }

    private void onTouchSuccess() {
        isUnLocked = true;
        if (isForSetting) {
            // addPackageName receives the inherited mPackageName with a null second argument.
            doVibrate(50L);
            addPackageName(mPackageName, null);
            showTips("设置成功");

            Intent data = new Intent(this, MainActivity.class);
            // RESULT_OK is what makes GuiseListGallery re-read the stored guise and redraw its
            // check marks.
            setResult(Activity.RESULT_OK, data);
            // Finishing 500 ms later keeps the screen up briefly after the tip appears.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            // The status is stored on the application object, which outlives this activity.
            MyApplication appContext = (MyApplication) getApplication();
            appContext.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
            finish();
        }
    }

    /**
     * In setup mode a failure only clears isUnLocked; in lock mode it also records the failure and
     * leaves to the launcher.
     */
    private void onTouchFailed() {
        isUnLocked = false;
        if (!isForSetting) {
            MyApplication appContext = (MyApplication) getApplication();
            appContext.setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
            backToLauncher();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In setup mode btn_ok goes through onTouchFailed, which there only clears isUnLocked;
            // in lock mode it goes straight to the launcher.
            case R.id.btn_ok: {
                if (isForSetting) {
                    onTouchFailed();
                } else {
                    backToLauncher();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In lock mode Back is consumed and the user is sent home rather than into the guarded
        // app; setup mode keeps normal Back, so the caller gets no RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isForSetting) {
            backToLauncher();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("CrashLockActivity", "onPause()");
        // Leaving without a successful pinch, including switching to another app, puts the
        // application status back to locking.
        if (!isUnLocked) {
            MyApplication appContext = (MyApplication) getApplication();
            appContext.setLockStatus(AppConfig.STATE_LOCKING);
        }
    }

    /**
     * Gesture state: ACTION_DOWN sets DRAG, a second finger more than 10 px from the first sets
     * ZOOM, and any lift resets to NONE; only ZOOM leads to the unlock check.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    /**
     * Spread of the first two pointers when the second finger went down; it is the baseline for
     * the pinch ratio.
     */
    private float oldDist;

    /** 多点触摸 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.layout_root: {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("sampleDevTag", "----------MotionEvent.ACTION_DOWN--------------");
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        Log.i("sampleDevTag", "----------MotionEvent.ACTION_POINTER_DOWN--------------");
                        oldDist = spacing(event);
                        // A spread of 10 px or less is not treated as a pinch, which also keeps
                        // oldDist from being near zero.
                        if (oldDist > 10f) {
                            Log.i("sampleDevTag", "----------onTouchSuccess()-------------");
                            mode = ZOOM;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("sampleDevTag", "----------ACTION_MOVE--------------");
                        if (mode == ZOOM) {
                            Log.i("sampleDevTag", "----------onTouchSuccess()--------------");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        Log.i("sampleDevTag", "----------MotionEvent.ACTION_POINTER_UP--------------");
                        if (mode == ZOOM) {
                            // Example: fingers start 300 px apart and lift at 120 px, so 300 / 120
                            // = 2.5 > 2 and the screen unlocks; lifting at 150 px gives exactly 2,
                            // which does not.
                            float newDist = spacing(event);
                            // unlocks when the two fingers are pinched together to under half the start distance
                            if ((oldDist / newDist) > 2) {
                                onTouchSuccess();
                            }
                        }
                        // Mode resets on every lift, so each try needs a fresh second finger going
                        // down.
                        mode = NONE;
                        break;
                }
                break;
            }
            default: {
                break;
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the later move and up events
        // of the same gesture coming to this listener.
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1; for (0,0) and (30,40) it returns 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the halfway point of pointers 0 and 1 into point; for (0,0) and (30,40) that is
     * (15,20).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Same constant that GuiseListGallery compares with the stored guise id to mark this entry as
     * chosen.
     */
    @Override
    public int getGuiseTypeId() {
        return AppConfig.GUISE_TYPE_GALLERY_EMPTY;
    }

    @Override
    public String getGuiseTypeName() {
        return "图库无媒体文件";
    }

}

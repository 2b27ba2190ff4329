/*
 * Shows a fake remote-login alert over a login background and unlocks only on a two-finger pinch
 * on the root layout. In setting mode it shows a tip image on a plain background, so the user can
 * practise the pinch to choose this disguise. onCreate reads the mode extra before setUpViews,
 * which branches on it. Both dialog buttons lead to onTouchFailed. The touch handler keeps a mode
 * state and the starting finger distance across events, and calls onTouchSuccess on a large enough
 * pinch. Otherwise onPause sets the status back to locking.
 */
package com.ralnevia.wechatlock.activity.guise.qq;

import android.app.Activity;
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

/**
 * 异地登陆
 */
public class QQRemoteLoginActivity extends BaseGuiseActivity implements View.OnClickListener, View.OnTouchListener {
  /**
   * Intent extra key. When it is true, the screen runs in setting mode, where a success records
   * this disguise instead of unlocking.
   */
  public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
  private boolean isForSetting = false;
  /**
   * Set true on a successful pinch before finish, so onPause does not replace the unlock status
   * with locking.
   */
  private boolean isUnLocked = false;
  private RelativeLayout mLayoutRoot;
  private RelativeLayout mLayoutTranslucent;
  private EditText mEditReply;
  private ImageView mImageRemoteTip;
  private TextView mTextRemote;
  private Button mBtnQuit;
  private Button mBtnLogin;
  private LinearLayout mLayoutRemoteDialog;
  private ImageView mImageFinger;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_qq_remote_login);
    isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);
    setUpViews();
    setUpListeners();
  }

  @Override protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }


  private void setUpViews() {
    mLayoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
    mLayoutTranslucent = (RelativeLayout) findViewById(R.id.layout_translucent);
    mEditReply = (EditText) findViewById(R.id.edit_reply);
    mImageRemoteTip = (ImageView) findViewById(R.id.image_remote_tip);
    mTextRemote = (TextView) findViewById(R.id.text_remote_login);
    mBtnQuit = (Button) findViewById(R.id.btn_quit);
    mBtnLogin = (Button) findViewById(R.id.btn_login);
    mImageFinger = (ImageView) findViewById(R.id.image_remote_finger);

    // The alert text includes the current hour and minute in HH:mm form, read when the views are
    // built.
    SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
    String settingTime = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
    mTextRemote.setText("你的账号于" + settingTime + "在另一台手机上登录。如非本人操作，则密码可能已泄露。建议前往http://110.qq.com/修改密码或者紧急冻结账号。");
    mLayoutRemoteDialog = (LinearLayout)findViewById(R.id.layout_remote_dialog);
    // Setting mode shows the dialog and the finger hint at once on a solid colour. Lock mode hides
    // the dialog and shows it 400 ms later over the login image, beneath a translucent layer.
    if (isForSetting) {
      mImageRemoteTip.setVisibility(View.VISIBLE);
      mLayoutRoot.setBackgroundColor(getResources().getColor(R.color.collapse_bg_tanchu));
      mLayoutTranslucent.setBackgroundColor(getResources().getColor( android.R.color.transparent));
    } else {
      mLayoutRemoteDialog.setVisibility(View.GONE);
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          mLayoutRemoteDialog.setVisibility(View.VISIBLE);
        }
      }, 400);
      mImageRemoteTip.setVisibility(View.GONE);
      mImageFinger.setVisibility(View.GONE);
      mLayoutRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_qq_login));
      mLayoutTranslucent.setBackgroundColor(getResources().getColor(R.color.color_translucent));
    }

  }


  /**
   * Both buttons count as a failed attempt, so neither dialog button can unlock.
   */
  private void setUpListeners() {
    mBtnQuit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onTouchFailed();
      }
    });
    mBtnLogin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        onTouchFailed();
      }
    });
    mLayoutRoot.setOnTouchListener(this);
  }


  /**
   * Setting mode vibrates, stores the package, shows a tip, returns RESULT_OK and finishes 500 ms
   * later. Lock mode marks the application unlocked and finishes at once.
   */
  private void onTouchSuccess() {

    isUnLocked = true;
    if (isForSetting) {
      doVibrate(50);
      addPackageName(mPackageName, null);
      showTips("设置成功");
      Intent intent = new Intent(QQRemoteLoginActivity.this, MainActivity.class);
      setResult(Activity.RESULT_OK, intent);

      new android.os.Handler().postDelayed(new Runnable() {
        public void run() {
          QQRemoteLoginActivity.this.finish();
        }
      }, 500);
    } else {
      MyApplication myApplication = (MyApplication) getApplication();
      myApplication.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);

      finish();
    }
  }

  /**
   * In setting mode a failed attempt only clears isUnLocked, and the screen stays open. In lock
   * mode it records a failed unlock and goes to the launcher.
   */
  private void onTouchFailed() {
    isUnLocked = false;
    if (!isForSetting) {
      ((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
      backToLauncher();
    }
  }

  @Override
  public void onClick(View v) {

    // For btn_ok, setting mode treats the click as a failure and lock mode goes straight to the
    // launcher.
    switch (v.getId()) {
      case R.id.btn_ok:
        if (isForSetting) {
          onTouchFailed();
        } else {
          backToLauncher();
        }

        break;

      default:
        break;
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean consumed = false;

    // In lock mode Back is consumed and goes to the launcher instead of finishing this screen.
    if (keyCode == KeyEvent.KEYCODE_BACK && !isForSetting) {
      consumed = true;
      backToLauncher();
    } else {
      consumed = super.onKeyDown(keyCode, event);
    }

    return consumed;
  }

  @Override  protected void onPause() {
    super.onPause();
    Log.i("CrashLockActivity", "onPause()");
    if (!isUnLocked) {
      ((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
    }
  }

  // we can be in one of these 3 states
  static final int NONE = 0;
  static final int DRAG = 1;
  static final int ZOOM = 2;
  /**
   * DRAG on the first finger, ZOOM once a second finger lands more than 10 px away, and back to
   * NONE on any finger release.
   */
  int mode = NONE;

  // finger distance when the second pointer went down
  private float oldDist;
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (v.getId() == R.id.layout_root) {
      // Masking removes the pointer index from the action, so a second finger with any index
      // matches ACTION_POINTER_DOWN.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          Log.i("pinchTag", "----------MotionEvent.ACTION_DOWN--------------");
          mode = DRAG;
          break;
        case MotionEvent.ACTION_POINTER_DOWN:
          Log.i("pinchTag", "----------MotionEvent.ACTION_POINTER_DOWN--------------");
          oldDist = spacing(event);
          // Below this gap the pinch does not start, and the mode stays DRAG.
          if (oldDist > 10f) {
            Log.i("pinchTag", "----------onTouchSuccess()-------------");
            mode = ZOOM;
          }
          break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
          Log.i("pinchTag", "----------MotionEvent.ACTION_POINTER_UP--------------");
          // Only a pinch that reached ZOOM is measured, at the first finger release. Example: a
          // start of 300 px and an end of 120 px gives a ratio of 2.5 and unlocks. An end of 150
          // px gives exactly 2, which does not unlock.
          if (mode == ZOOM) {
            float newDist = spacing(event);
            // unlock when the fingers were pinched to less than half the distance
            if (oldDist / newDist > 2) {
              onTouchSuccess();
            }

          }
          // Any release ends the gesture, so a new pinch needs a fresh second-finger press.
          mode = NONE;
          break;
        case MotionEvent.ACTION_MOVE:
          Log.i("pinchTag", "----------ACTION_MOVE--------------");
          if (mode == ZOOM) {
            Log.i("pinchTag", "----------onTouchSuccess()--------------");
          }
          break;
      }
    }

    // Returning true claims the touch stream, so the root keeps receiving the move and up events
    // the pinch depends on.
    return true;
  }

  /** Determine the space between the first two fingers */
  private float spacing(MotionEvent event) {
    // Uses the pointers at indices 0 and 1. Example: fingers at (0,0) and (30,40) are 50 px apart.
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  /** Calculate the mid point of the first two fingers */
  private void midPoint(PointF point, MotionEvent event) {
    // Halves the summed coordinates. Example: fingers at (0,0) and (30,40) give the point (15,20).
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  @Override public int getGuiseTypeId() {
    return AppConfig.GUISE_TYPE_QQ_REMOTE_LOGIN;
  }

  @Override public String getGuiseTypeName() {
    return "异地登陆";
  }
}

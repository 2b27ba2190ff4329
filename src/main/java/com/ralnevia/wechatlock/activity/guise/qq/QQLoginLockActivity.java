/*
 * Shows a fake login screen that unlocks only through a hidden two-button press, and in setting
 * mode lets the user try that press to choose this disguise. onCreate reads the mode extra before
 * building the views, because setUpViews uses it to show or hide the tip. Touches on both image
 * buttons go to one onTouch handler, which times the presses and calls onTouchSuccess. onPause and
 * onKeyDown keep the lock status on the application object from reading as unlocked when the
 * screen is left without the press.
 */
package com.ralnevia.wechatlock.activity.guise.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

/**
 * 伪装为QQ登陆界面
 *
 */
public class QQLoginLockActivity extends BaseGuiseActivity implements View.OnClickListener, View.OnTouchListener {
  /**
   * Intent extra key. When it is true, the screen runs in setting mode, where a success records
   * this disguise instead of unlocking.
   */
  public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
  private boolean isForSetting = false;
  /**
   * Set on success before finish, so the onPause that finish triggers does not put the status back
   * to locking.
   */
  private boolean isUnLocked = false;
  private TextView mTextTip;
  private ImageButton mBtnLogin;
  private ImageButton mBtnRegister;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guise_qq_login);
    isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);
    setUpViews();
    setUpListeners();
    initData();
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }


  private void setUpViews() {
    mTextTip = (TextView) findViewById(R.id.text_unlock_tip);
    if (isForSetting) {
      mTextTip.setVisibility(View.VISIBLE);
    } else {
      mTextTip.setVisibility(View.GONE);
    }
    mBtnLogin = (ImageButton) findViewById(R.id.image_qq_login);
    mBtnRegister = (ImageButton) findViewById(R.id.image_qq_register);
  }

  private void setUpListeners() {
    mBtnLogin.setOnTouchListener(this);
    mBtnRegister.setOnTouchListener(this);
  }

  private void initData() {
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
      Intent intent = new Intent(QQLoginLockActivity.this, GuiseListQQ.class);
      setResult(Activity.RESULT_OK, intent);

      new android.os.Handler().postDelayed(new Runnable() {
        public void run() {
          QQLoginLockActivity.this.finish();
        }
      }, 500);
    } else {
      MyApplication myApplication = (MyApplication) getApplication();
      myApplication.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);

      finish();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.text_unlock_tip:
        break;

      default:
        break;
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean consumed = false;

    // In lock mode Back is consumed and sends the user to the launcher, so the app underneath is
    // not revealed. In setting mode Back keeps its default handling.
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

    // Leaving the screen without a successful press keeps the status at locking.
    if (! isUnLocked) {
      ((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
    }
  }

  @Override public int getGuiseTypeId() {
    return AppConfig.GUISE_TYPE_QQ_LOGIN;
  }

  @Override public String getGuiseTypeName() {
    return "QQ登陆界面伪装";
  }

  private long mLoginDownTime;
  private long mLoginUpTime;
  private long mRegisterDownTime;
  private long mRegisterUpTime;
  /**
   * Each flag is true once that button is released and false while it is held. They are not reset
   * after a check, so a later lone register press is compared with the earlier login release time.
   */
  private boolean mIsLoginClickFinish = false;
  private boolean mIsRegisterClickFinish = false;

  @Override public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (v.getId() == R.id.image_qq_login) {
          mIsLoginClickFinish = false;
          mLoginDownTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.image_qq_register) {
          mIsRegisterClickFinish = false;
          mRegisterDownTime = System.currentTimeMillis();
        }
        break;
      case MotionEvent.ACTION_UP:
        if (v.getId() == R.id.image_qq_login) {
          mIsLoginClickFinish = true;
          mLoginUpTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.image_qq_register) {
          mIsRegisterClickFinish = true;
          mRegisterUpTime = System.currentTimeMillis();
        }

        // The flags can only be equal here when both are true, so the check runs once both buttons
        // are released. Example: register goes down at 0 ms, login is released at 2100 and
        // register at 2300. The hold of 2300 exceeds 2000 and the gap of 200 is under 500, so it
        // unlocks. A 1500 ms register hold only shows a hint, and only in setting mode.
        if (mIsLoginClickFinish == mIsRegisterClickFinish) {
          if (mRegisterUpTime - mRegisterDownTime > 2000L) {
            if (Math.abs(mRegisterUpTime - mLoginUpTime) < 500) {
              onTouchSuccess();
            }
          } else if (isForSetting) {
            showTips("敢再久按一点吗");
          }
        }
        break;

      default:
        break;
    }

    // Returning false leaves the event to the button's own default handling.
    return false;
  }
}

/*
 * Turns accelerometer readings into shake callbacks. For each reading, the largest absolute axis
 * value is tested: 19 or more reports onReversal, and from 13 up to 19 reports onNotSatify. At
 * most one callback is made per second, and readings arrive only between start and stop.
 */
package com.ralnevia.wechatlock.activity.guise;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇晃监听：用力摇晃回调onReversal，摇晃太轻回调onNotSatify。
 */
public class SensorListener implements SensorEventListener {

	/** 用力摇晃的加速度阈值 (m/s²) */
	private static final float STRONG_SHAKE = 19f;
	/** 轻摇的加速度阈值 (m/s²) */
	private static final float WEAK_SHAKE = 13f;
	/** 两次回调的最短间隔 */
	private static final long REPORT_INTERVAL = 1000;

	private SensorManager mSensorManager;
	private OnReversalListener mListener;
	/**
	 * Starts one interval in the past, so the first strong reading is reported even when
	 * elapsedRealtime is still near 0.
	 */
	private long mLastReportTime = -REPORT_INTERVAL;

	public interface OnReversalListener {
		void onReversal();

		void onNotSatify();
	}

	private SensorListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public static SensorListener newInstance(Context context) {
		return new SensorListener(context);
	}

	public void setOnShakeListener(OnReversalListener listener) {
		mListener = listener;
	}

	public void start() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Gravity alone gives about 9.8 on one axis, below WEAK_SHAKE, so a phone lying still
		// reports nothing.
		float max = Math.max(Math.abs(event.values[0]),
				Math.max(Math.abs(event.values[1]), Math.abs(event.values[2])));
		long now = SystemClock.elapsedRealtime();
		// A reading that is rejected returns before mLastReportTime changes, so it does not
		// restart the one-second wait.
		if (mListener == null || max < WEAK_SHAKE || now - mLastReportTime < REPORT_INTERVAL) {
			return;
		}
		mLastReportTime = now;
		if (max >= STRONG_SHAKE) {
			mListener.onReversal();
		} else {
			mListener.onNotSatify();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

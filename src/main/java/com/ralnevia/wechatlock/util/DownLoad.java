/*
 * Downloads one URL into a file under external storage, using a pool of five threads shared by all
 * instances. Data is written to a "_TEMP_" file first and moved to the final name only if the
 * download isn't cancelled. Progress from 0 to 100 goes through a Handler to the listener, on the
 * handler's thread. start creates the directory and submits a DownCallable; cancel sets a flag,
 * drops the listener and handler, and cancels the future. The listener must be set before progress
 * arrives to receive it.
 */
package com.ralnevia.wechatlock.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**下载
 */	
public class DownLoad {
	public final static int PROGRESS_MAX = 100;
	/**
	 * Shared by every DownLoad, so at most five downloads run at the same time and the rest wait
	 * in the queue.
	 */
	public static ExecutorService executors = Executors.newFixedThreadPool(5);
	private DownLoadListener listener;
	private DownCallable downCallable;
	private Future<Integer> future;
	
	public String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"/sdp_lottery" + "/"+"/download";
	private String downloadUrl;
	private String fileName;
	
	private static final String TAG = "DownLoad";
	
	/**
	 * A Handler built without a Looper binds to the creating thread's Looper, so DownLoad must be
	 * constructed on a thread that has one, and listener calls run there.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Progress messages still queued after cancel are dropped here.
			if (null != listener && !cancel) {
				listener.publishProgress(msg.arg1);
			}
		}

	};
	
	public DownLoad(String downloadUrl,String fileName) {
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
	}
	
	public void start() {
		File path = new File(filePath);
		if(!path.exists()) {
			path.mkdirs();
		}
		downCallable = new DownCallable(DownLoad.this);
		future = executors.submit(downCallable);
	}
	
	
	private volatile boolean cancel;
	/**
	 * start must have been called first, because future is cancelled here with interruption.
	 */
	public void cancel() {
		cancel = true;
		listener = null;
		future.cancel(true);
		handler = null;
	}
	
	private void finish() {
		
	}
	
	public String getDownLoadUrl() {
		return downloadUrl;
	}

	public String getFilePath() {
		return filePath + "/" + fileName;
	}
	
	public String getTempFilePath() {
		// The temporary file sits in the same directory as the final one, so the rename at the end
		// stays within one directory.
		return filePath + "/_TEMP_" + fileName;
	}
	
	
	private void publishProgress(int progress) {
		Message msg = handler.obtainMessage();
		msg.arg1 = progress;
		msg.sendToTarget();
	}
	
	public static class DownCallable implements Callable<Integer> {
		private DownLoad downloadService;
		
		public DownCallable(DownLoad downloadService) {
			this.downloadService = downloadService;
		}

		@Override
		public Integer call(){
			try {
				downloadApkFromURL();
				downloadService.finish();
			} catch (Exception ex) {
				Log.d(TAG, "download error" + ex.getMessage());
				return -1;
			}
			return PROGRESS_MAX;
		}
		
		/**
		 * 下载文件
		 */
		private void downloadApkFromURL() throws Exception {
			// 下载函数
			String url = downloadService.getDownLoadUrl();
			URLConnection connection = (new URL(url)).openConnection();
			if (connection != null) {
				// getContentLength gives -1 when the server sends no length, which turns off the
				// periodic progress reports below.
				int contentLength = connection.getContentLength();
				
				// 文件对象
				File finisFile = new File(downloadService.getFilePath());
				// 文件已存在
				if (null != finisFile && finisFile.exists()) {
					// 检查完整性
					FileInputStream fis = new FileInputStream(finisFile);
					// available() on a freshly opened file is used as its size. If it equals the
					// server length, the file counts as done, 100 is reported and nothing is
					// downloaded.
					long s = fis.available();
					fis.close();

					// 文件已下载完成
					if (s == contentLength) {
						downloadService.publishProgress(PROGRESS_MAX);
						return;
					}

					//文件下载未完成，删除该文件
					finisFile.delete();
				}

				File tempFile = new File(downloadService.getTempFilePath());
				if (null != tempFile && tempFile.exists()) {
					tempFile.delete();
				}
				// Any old temp file is removed first, so each attempt starts from an empty file
				// rather than resuming.
				tempFile.createNewFile();
				int length = 0;
				byte[] buf = new byte[1024];
				InputStream is = connection.getInputStream();
				OutputStream os = new FileOutputStream(downloadService.getTempFilePath());
				try {
					int _progress = 0;
					long downTime = System.currentTimeMillis();
					while (!downloadService.cancel) {
						int len = is.read(buf, 0 , buf.length);
						if (len <= 0) {
							break;
						}
						os.write(buf, 0 , len);
						length += len;
						// At most every 100 ms, and only when the server gave the length.
						if (contentLength > 0 && System.currentTimeMillis() - downTime >= 100) {
							downTime = System.currentTimeMillis();
							// Example: 5120 of 10240 bytes gives (int)(100f * 5120 / 10240) = 50.
							_progress = (int) (100f * length / contentLength);
							downloadService.publishProgress(_progress);
						}
					}
					os.flush();
					
					// After a cancel, no final 100 is sent and the temp file is not moved; it is
					// only deleted.
					if (!downloadService.cancel) {
						if (_progress < PROGRESS_MAX) {
							downloadService.publishProgress(PROGRESS_MAX);
						}
						File lastFile = new File(downloadService.getFilePath());
						File downFile = new File(downloadService.getTempFilePath());
						// The temp file is moved onto the final path only when that path does not
						// exist yet; the delete below then removes any temp file that is left
						// over.
						if (!lastFile.exists()) {
							lastFile.createNewFile();
							downFile.renameTo(lastFile);
						}
					}
					
					tempFile.delete();
				} finally {
					is.close();
					os.close();
				}
			}
		}

	}
	
	public void setDownLoadListener(DownLoadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Called on the Handler's thread with a value from 0 to 100.
	 */
	public interface DownLoadListener {
		public void publishProgress(int progress);
	}
}

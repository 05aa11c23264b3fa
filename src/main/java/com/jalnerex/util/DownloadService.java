/*
 * Downloads an update package in a background service, shows its progress in a single notification
 * and opens the package installer when it finishes. onCreate registers the service as all three
 * download listeners and then starts a worker thread. The worker first builds the notification and
 * then starts the download. The callbacks update, replace or cancel that same notification id 0,
 * and each ending callback stops the service.
 */
package com.jalnerex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.jalnerex.meeting.MeetingCall;
import com.jalnerex.meeting.R;
import com.jalnerex.model.SystemInfo;

public class DownloadService extends Service implements DownloadManagerAsync.OnDownloadCompleteListener, DownloadManagerAsync.OnDownloadUpdateListener, DownloadManagerAsync.OnDownloadErrorListener{
	
	private DownloadManagerAsync mDManager;
	private NotificationManager mNM;
	private Notification notification;

	@Override
	public void onCreate() {
		mDManager = new DownloadManagerAsync();
		mDManager.setOnDownloadCompleteListener(this);
		mDManager.setOnDownloadUpdateListener(this);
		mDManager.setOnDownloadErrorListener(this);
		mNM =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
		Thread notifyingThread = new Thread(null, mTask, "DownloadService");  
		mCondition = new ConditionVariable(false);
		
		// Started last, after the listeners are registered, so every download event reaches this
		// service.
		notifyingThread.start();
	}

	@Override
	public void onDestroy() {
		mCondition.open();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	private Runnable mTask = new Runnable() {
		public void run() {
			// The notification is built before the download begins because onDownloadUpdate and
			// onDownloadComplete write into its content view and fields.
			showNotification();  
			mDManager.download(SystemInfo.downloadUrl,
					"/sdcard/download/mcall.apk");
		}
	};
	private final IBinder mBinder = new Binder() {  
		protected boolean onTransact(int code, Parcel data, Parcel reply,  
				int flags) throws RemoteException {  
			return super.onTransact(code, data, reply, flags);  
		}  
	};
	
	private ConditionVariable mCondition;  
	private void showNotification() {  
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,  
				MeetingCall.class), 0);  
		CharSequence text = "正在下载...";  
		notification = new Notification(android.R.drawable.stat_sys_download, text,  
				System.currentTimeMillis());  
		RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.notification_down);  
		notification.contentView = contentViews;  
		notification.contentIntent = contentIntent;  
		// Send the notification.   
		mNM.notify(0, notification);  
	}
	
	@Override
	public void onDownloadComplete(DownloadManagerAsync task, Object result) {
		// Set the icon and scrolling text   
		notification.icon = android.R.drawable.stat_sys_download_done;  
		notification.tickerText = "开始安装...";
		// Send the notification.   
		mNM.notify(0, notification);  
		// Tools.setup adds the new-task flag, which startActivity needs when it is called from a
		// service. The notification is then cancelled and the service stops itself.
		startActivity(new Tools().setup("/sdcard/download/mcall.apk"));
		mNM.cancel(0);  
		stopSelf();
	}

	@Override
	public void onDownloadUpdate(DownloadManagerAsync task, int percent) {
		// The progress bar's maximum is 100, so a percent of 45 fills the bar to 45 and shows the
		// text 45%.
		notification.contentView.setProgressBar(R.id.Pb_notification, 100, percent, false);  
		notification.contentView.setTextViewText(R.id.TxtDownUpdate, percent+"%");
		mNM.notify(0, notification);
	}

	@Override
	public void onDownloadError(DownloadManagerAsync task, Exception ex) {
		mNM.cancel(0);
		stopSelf();
	}

}

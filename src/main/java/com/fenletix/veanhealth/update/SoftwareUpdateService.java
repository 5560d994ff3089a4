/*
 * Downloads an update package in the background, mirrors its progress into a custom status-bar
 * notification, and hands the finished file to the installer. A start intent carries the download
 * URL, and onStart launches a DownloadAsyncTask. That task streams the file into the update
 * directory and publishes percentages, which go into the shared ratio counter and on to the
 * registered callbacks. A separate UpdateThread polls ratio every half second to redraw the
 * notification while display is switched on, and tells the callbacks when 100 is reached. Bound
 * clients use the binder to register callbacks, toggle the notification and raise the cancel flag
 * that both worker loops check.
 */
package com.fenletix.veanhealth.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.CompatSdk24FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SoftwareUpdateService extends Service {
    // 最大的进度数
    private static final int MAX_PROGRESS = 100;

    /**
     * Connect and read timeouts in milliseconds, 30 seconds each, applied to the download
     * connection.
     */
    private static final int CONNECTTIMEOUT = 30 * 1000;
    private static final int READTIMEOUT = 30 * 1000;

    // 下载缓冲区大小
    private static final int DOWNLOAD_BUFFER_SIZE = 1024 * 4;
    /**
     * Task of the current download; replaced on every start and cancelled with interruption in
     * onDestroy.
     */
    DownloadAsyncTask asyncTask;



    /**
     * Latest percentage, written on the main thread by onProgressUpdate and read by UpdateThread,
     * hence atomic.
     */
    private AtomicInteger ratio = new AtomicInteger(0);
    /**
     * Built in onPreExecute; UpdateThread only touches it while isShowNotification is true, which
     * ShowNotification sets only once this and nm exist.
     */
    private Notification mNotification;
    private NotificationManager nm;
    /**
     * Callbacks registered through the binder; each receives preparation, progress and completion
     * events.
     */
    private List<ISoftwareUpdateServiceCallBack> mISoftwareUploadCallBackService = new ArrayList<ISoftwareUpdateServiceCallBack>();
    private SoftwareUploadBinder mBinder = new SoftwareUploadBinder();
    private UpdateThread mUpdateThread;
    /**
     * Serves both as the notification id and as the PendingIntent request code.
     */
    private int mNotifyId = 0;
    private volatile boolean isShowNotification = false; // 正在下载的是否显示Notification
    private volatile boolean mIsCancelUpdate = false; // 是否取消软件更新

    /**
     * URL of the current download; its last path segment also names the saved file.
     */
    private String mURLString;

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A null intent carries no URL, so nothing is started. Each start resets progress and the
        // cancel flag and replaces the worker thread and task.
        if (intent != null) {
            ratio = new AtomicInteger(0);
            mURLString = intent.getStringExtra(UpdateManager.VERSIONURL_STRING_KEY);// 下载版本的url
            Log.d("version", "mURLString==" + mURLString);
            mIsCancelUpdate = false;
            mUpdateThread = new UpdateThread();

            // mUpdateThread must exist before execute, because execute runs onPreExecute at once
            // on this thread and that method dereferences it.
            asyncTask = new DownloadAsyncTask();
            asyncTask.execute(mURLString);
            mUpdateThread.start();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) interrupts the background read; removing pending what==1 messages keeps the
        // handler from opening the file after the service is gone.
        if (null != asyncTask && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
            asyncTask = null;
        }

        if (null != mHandler) {
            mHandler.removeMessages(1);
        }
    }

    /**
     * Opens the downloaded package with the package-archive MIME type; the path is rebuilt exactly
     * as doInBackground built it, so a URL ending in /app.apk resolves to app.apk inside the
     * download directory.
     */
    public void onPackEvent() {
        Log.d("version", "onPackEvent");


        String path = UpdateManager.getSoftwareDownloadPath() + File.separator + new File(mURLString).getName();// 获取保存路径
        CommonUtils.Log("version", path);
        CompatSdk24FileUtils.startActionFile(this,new File(path),"application/vnd.android.package-archive");
    }

    // 更新ui的线程
    final class UpdateThread extends Thread {

        /**
         * Polls ratio every 500 ms and redraws the notification while it is shown; values below 10
         * get a leading zero, so 7 shows as 07%.
         */
        @Override
        public void run() {
            int value = ratio.get();

            Log.d("version", "" + value);
            while (value <= MAX_PROGRESS) {
                if (isShowNotification) {
                    mNotification.contentView.setProgressBar(
                            R.id.softwareupdate_ProgressBar, MAX_PROGRESS,
                            value, false);// 更新状态栏显示的下载进度
                    mNotification.contentView.setTextViewText(
                            R.id.softwareupdate_txt_percent,
                            ((value < 10 ? "0" : "") + value) + "%");
                    nm.notify(mNotifyId, mNotification);
                }

                try {
                    // An interrupt ends the thread without further updates or completion
                    // callbacks.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // Reaching 100 is handled once: after one more sleep the notification is removed,
                // callbacks get completedUI, and value becomes 101, which ends the loop.
                if (value == MAX_PROGRESS) {
                    nm.cancel(mNotifyId);

                    for (ISoftwareUpdateServiceCallBack item : mISoftwareUploadCallBackService) {
                        item.completedUI();
                    }
                    value += 1;
                } else {
                    value = ratio.get();
                }

                // Cancellation, whether from the binder or a failed download, removes the
                // notification and stops polling.
                if (mIsCancelUpdate) {
                    nm.cancel(mNotifyId);
                    break;
                }
            }
        }
    }
    /**
     * Handler bound to the thread creating the service; a message with what 1 opens the downloaded
     * package, showing an error toast if launching throws.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    CompatSdk24FileUtils.startActionFile(SoftwareUpdateService.this,new File(UpdateManager.getSoftwareDownloadPath() + File.separator + new File(mURLString).getName()),"application/vnd.android.package-archive");
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showErrorToast(getApplicationContext());
                }

            }
        }
    };

    /**
     * Runs the HTTP download; the first parameter is the URL and the result tells whether the
     * bytes read matched the expected length.
     */
    final class DownloadAsyncTask extends
            AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            Log.d("version", "onPreExecute");
            // 开始下载的时候设置的
            // 开始更新状态栏显示的时候应该停止滚动了呀
            if (mUpdateThread.isAlive()) {
                mUpdateThread.interrupt();
            }
            // Display starts hidden until a client calls ShowNotification.
            isShowNotification = false;

            // 在状态栏增加一条下标来显示执行情况
            nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // 创建通知栏
            long when = System.currentTimeMillis();
            mNotification = new Notification(
                    android.R.drawable.stat_sys_download, "问安为你",
                    when);
            mNotification.icon = android.R.drawable.stat_sys_download;
            // Notification.FLAG_AUTO_CANCEL --点击后自动清除
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            String packageName = getPackageName();
            // 自定义的通知栏布局
            RemoteViews contentView = new RemoteViews(packageName, R.layout.softwareupdate_notification);

            mNotification.contentView = contentView;

            // Tapping the notification reopens SoftwareUpdateActivity in a new task, clearing
            // activities above it.
            Intent activityIntent = new Intent(SoftwareUpdateService.this, SoftwareUpdateActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(SoftwareUpdateService.this, mNotifyId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mNotification.contentIntent = contentIntent;

            for (ISoftwareUpdateServiceCallBack item : mISoftwareUploadCallBackService) {
                item.preparationUI();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d("version", "doInBackground");
            HttpURLConnection conn = null;
            try {
                URL url = new URL(params[0]);
                Log.d("version", url.toString());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(CONNECTTIMEOUT);
                conn.setReadTimeout(READTIMEOUT);
                // Only status 200 leads to a download; any other code falls through to the final
                // false.
                if (conn.getResponseCode() == 200) {// 文件是否存在
                    // getContentLength gives -1 when the server sends no length.
                    int file_size = conn.getContentLength();
                    Log.d("download", "文件长度" + file_size);
                    String path = UpdateManager
                            .getSoftwareDownloadPath();
                    // An existing file of the same name is overwritten, since FileOutputStream
                    // truncates it on open.
                    File file1 = new File(path + File.separator + new File(params[0]).getName());
                    if (!file1.exists()) {
                        file1.createNewFile();
                    }
                    int i = 0;
                    double c = i;
                    byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
                    try (FileOutputStream fos = new FileOutputStream(file1);
                         InputStream is = conn.getInputStream()) {
                        // Progress is the running byte total over the length: with a length of
                        // 8192, the first 4096-byte read gives c 4096, d 0.5 and publishes 50.
                        while ((i = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, i);
                            // 更新进度
                            c = c + i;
                            double count = c * 1.0;
                            // 表示这个属性的转换的时候是全转的 float ，double等转型了
                            double d = count / (file_size * 1.0);
                            double fp = d * 100;
                            // 无文件长度（-1）时不知进度，读完后再报 100
                            if (file_size > 0) {
                                publishProgress((int) (fp));
                            }
                            // Cancelling leaves c short of the length, so the task reports false.
                            if (mIsCancelUpdate) {
                                nm.cancel(mNotifyId);
                                break;
                            }
                        }
                    }
                    // With unknown length the total read becomes the length once the stream ends,
                    // so a finished transfer reports 100 and passes the comparison below.
                    if (file_size < 0 && !mIsCancelUpdate) {
                        file_size = (int) c;
                        publishProgress(MAX_PROGRESS);
                    }
                    // Equality with the announced length is what marks a complete download.
                    if (c == file_size) {
                        return true;
                    } else {
                        return false;
                    }
                }


            } catch (MalformedURLException e) {
                // Every failure is logged and reaches the final false result; finally releases the
                // connection in all cases.
                Log.d("version", "MalformedURLException");
                Log.d("version", e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.d("version", "IOException");
                Log.d("version", e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("version", "Exception");
                Log.d("version", e.toString());

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.d("version", "onProgressUpdate");
            Log.d("version", values.toString());
            // Runs on the main thread; storing the value lets UpdateThread pick it up on its next
            // poll.
            ratio.set(values[0]);
            Log.d("version", values[0].toString());

            for (ISoftwareUpdateServiceCallBack item : mISoftwareUploadCallBackService) {
                item.updateProgressUI(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean complete) {
            // On success the installer is launched. On failure the cancel flag is raised so
            // UpdateThread drops the notification, then the user gets an error toast and callbacks
            // get completedUI; a user cancel produces no message.
            if (complete) {
                // 文件下载完整后再去打开（安装）
                onPackEvent();
            } else if (!mIsCancelUpdate) {
                // 下载失败：提示用户，停止状态栏进度，关闭进度界面
                mIsCancelUpdate = true;
                CommonUtils.showErrorToast(getApplicationContext());
                for (ISoftwareUpdateServiceCallBack item : mISoftwareUploadCallBackService) {
                    item.completedUI();
                }
            }
        }
    }

    /**
     * Local binder handed to bound clients; its methods only change flags or the callback list,
     * which the running task and thread then act on.
     */
    private class SoftwareUploadBinder extends Binder implements
            ISoftwareUpdateService {



        @Override
        public void RegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
            mISoftwareUploadCallBackService.add(callback);
        }

        @Override
        public void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
            mISoftwareUploadCallBackService.remove(callback);
        }

        @Override
        public void SetContext(Context context) {
        }

        @Override
        public void ShowNotification() {
            // Ignored until onPreExecute has built the notification, so an earlier call has no
            // effect.
            if (null != nm && null != mNotification) {
                isShowNotification = true;
            }
        }

        @Override
        public void HideNoitfication() {
            isShowNotification = false;
        }

        @Override
        public void CancelUpdate() {
            mIsCancelUpdate = true;
        }

    }



}

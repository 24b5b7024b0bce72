/*
 * Fetches upgrade info from the app's config service, compares its version with the installed
 * versionName, and offers or starts a download of the newer package. When the context is an
 * Activity, the callback leads to showNoticeDialog; otherwise it goes straight to download.
 * download enqueues the file with DownloadManager and opens the installer when that download
 * completes. mode only changes feedback: with "2", failures and up-to-date results show a toast,
 * and any other value stays silent.
 */
package com.mibelia.admin.mealtime.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.AppSettingInfo;
import com.mibelia.admin.mealtime.entity.Service.UpgradeDto;
import com.mibelia.admin.mealtime.services.app.AppService;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 版本更新：mode "1" 启动时静默检查，mode "2" 手动检查（也提示已是最新）
 */
public class UpdateManager {

    /**
     * MIME type for Android packages, used for both the download request and the install intent.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Context context;
    private String mode;

    public UpdateManager(Context context, String mode) {
        this.context = context;
        this.mode = mode;
    }

    public void checkUpdate() {
        HttpService.Instances().create(AppService.class).config().enqueue(new Callback<AppSettingInfo>() {
            @Override
            public void onResponse(Response<AppSettingInfo> response, Retrofit retrofit) {
                AppSettingInfo body = response.body();
                // A missing body, as on a non-success response, counts as a failed check.
                if (body == null) {
                    if ("2".equals(mode)) {
                        Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                UpgradeDto upgrade = body.Upgrade;
                // Requires an upgrade with a URL whose version is strictly newer; an equal or
                // older version goes to the up-to-date branch.
                if (upgrade != null && upgrade.Url != null && compareVersion(upgrade.Version, getVersionName()) > 0) {
                    // Dialogs need an activity window, so any other context downloads without
                    // asking.
                    if (context instanceof Activity) {
                        showNoticeDialog(upgrade);
                    } else {
                        download(upgrade.Url);
                    }
                } else if ("2".equals(mode)) {
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if ("2".equals(mode)) {
                    Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showNoticeDialog(final UpgradeDto upgrade) {
        // The response may arrive after the activity has begun finishing, so the dialog is skipped
        // then.
        if (((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + upgrade.Version)
                .setMessage(upgrade.Description)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(upgrade.Url);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 用 DownloadManager 下载安装包，完成后打开安装界面
     */
    private void download(String url) {
        // Uses the application context so the receiver and toasts outlive the calling activity.
        final Context app = context.getApplicationContext();
        final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(APK_TYPE);
        request.setTitle(app.getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved as mealtime.apk under the app's external Downloads directory.
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, "mealtime.apk");
        final long downloadId = manager.enqueue(request);
        Toast.makeText(app, "正在下载新版本", Toast.LENGTH_SHORT).show();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The completion broadcast covers every download, so others are ignored; the
                // receiver unregisters itself after its own download finishes.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                app.unregisterReceiver(this);
                // Null when the download did not succeed, in which case no installer opens.
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, APK_TYPE);
                    // NEW_TASK is required to start an activity from a non-activity context; the
                    // read grant lets the installer open the file's content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    app.startActivity(install);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 an export flag is mandatory; the completion broadcast comes from the system
        // download service, so the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    private String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields "0", so any positive remote version counts as newer.
            return "0";
        }
    }

    /**
     * 按点分段比较数字版本号，如 "1.10" 大于 "1.9"
     */
    private static int compareVersion(String a, String b) {
        // Returns the first non-zero segment difference, not just -1, 0 or 1. "1.10" against "1.9"
        // gives 10 - 9 = 1, and "2.0" against "2" gives 0 because a missing segment counts as 0.
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = part(x, i) - part(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Non-digits are stripped, so "2-beta" reads as 2 and an all-letter segment as 0. A digit
        // run too long for an int makes parseInt throw NumberFormatException.
        String digits = parts[i].replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

/*
 * Runs one QR scan and turns the scanned text into in-app navigation. onCreate starts the scanner
 * and onActivityResult receives the scan. It hands the contents to handleCode and finishes whether
 * or not anything was read. handleCode matches the text against prefixes built from
 * DefaultValue.CODE_PATH. It stores the parsed id in the DataManager singleton before starting the
 * matching screen.
 */
package com.mibelia.admin.mealtime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;

// 扫一扫：zxing-android-embedded 扫描，handleCode 把扫描结果转成应用内的跳转
public class CaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan starts only on first creation. A recreated instance, for example after
        // rotation, is already waiting for the earlier scan's result, and launching again would
        // stack a second scanner.
        if (savedInstanceState == null) {
            new IntentIntegrator(this)
                    .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                    .setPrompt("将二维码放入框内，即可自动扫描")
                    .setOrientationLocked(false)
                    .initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes it does not own. Null contents means
        // the scan was cancelled, and in both cases only finish runs.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            handleCode(result.getContents());
        }
        finish();
    }

    private void handleCode(String text) {
        String invite = DefaultValue.CODE_PATH + "invite/";
        String topic = DefaultValue.CODE_PATH + "topic/";
        Intent intent = new Intent();
        if (text.startsWith(invite)) {
            // Invite ids are parsed as hexadecimal, so "…invite/1f" gives member id 31.
            String code = text.substring(invite.length());
            // A logged-in user goes to the inviter's profile. Anyone else goes to registration
            // with the raw, unparsed code.
            if (SharedPreferencesUtil.getBoolean(this, "artoken", "islogin")) {
                try {
                    DataManager.getInstance(this).setMemberId(Integer.parseInt(code, 16));
                } catch (NumberFormatException e) {
                    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                    return;
                }
                intent.setClass(this, PersonActivity.class);
            } else {
                intent.setClass(this, RegisterActivity.class);
                intent.putExtra("invitecode", code);
            }
        } else if (text.startsWith(topic)) {
            try {
                DataManager.getInstance(this).setTopicId(Integer.parseInt(text.substring(topic.length())));
            } catch (NumberFormatException e) {
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                return;
            }
            intent.setClass(this, PostDetailActivity.class);
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            intent.setClass(this, WebActivity.class);
            intent.putExtra("title", "扫描结果");
            intent.putExtra("web", text);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }
}

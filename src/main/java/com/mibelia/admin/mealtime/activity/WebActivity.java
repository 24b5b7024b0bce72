/*
 * Shows a web page in a ProgressWebView, taking the address from the web extra and the header text
 * from the title extra. JavaScript is enabled, and a JavaScriptObject is exposed to page scripts
 * under the name android; its toCheck call opens KaiTongHuiYuanActivity. Links the page follows
 * are loaded in the same view. The back key walks the view's history before it leaves the
 * activity.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.ProgressWebView;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

public class WebActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout web_back;
    private ProgressWebView web_info;
    private TextView web_title;
    private String myurl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager=new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        Intent intent=getIntent();
        myurl=intent.getStringExtra("web");
        String title=intent.getStringExtra("title");
        web_back= (LinearLayout) findViewById(R.id.web_back);
        web_back.setOnClickListener(this);
        web_info=  (ProgressWebView) findViewById(R.id.web_info);
        web_info.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object as android; only its methods marked @JavascriptInterface
        // are callable from script.
        web_info.addJavascriptInterface(new JavaScriptObject(this),"android");
        /** 设置支持缩放 */
        WebSettings mWebSettings = web_info.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSupportZoom(true);
        web_title= (TextView) findViewById(R.id.web_title);
        web_title.setText(title);
        // Set before loadUrl so that links on the first page already go through webViewClient.
        web_info.setWebViewClient(new webViewClient ());
        web_info.loadUrl(myurl);
    }
    /**
     * Loading the URL itself and returning true keeps every followed link inside this WebView
     * instead of handing it to another app.
     */
    class  webViewClient extends  WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.web_back:
                finish();
                break;
        }
    }
    public class JavaScriptObject {
        /**
         * Context given at construction; toCheck builds its Intent with it.
         */
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public void openCenter() {
        }

        /** 开通会员 */
        @JavascriptInterface
        public void toCheck() {
            // startActivity here is the outer activity's method, so the new screen opens on top of
            // this one.
            Intent  intent=new Intent(mContxt,KaiTongHuiYuanActivity.class);
            startActivity(intent);
        }

    }
    /** 实现onkeyDown(),当点击回退键时,如果当前WebView正在回退字符串,就后退,而不是跳转到别的网页,否则 就跳转到别的网页 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; only at the first page does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_info.canGoBack()) {
            web_info.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Acts only on API 19 and up; it sets or clears just FLAG_TRANSLUCENT_STATUS and writes
        // the attributes back.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}

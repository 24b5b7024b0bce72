/*
 * Provides a search box for tribes. When the keyboard's search action fires with non-blank text,
 * the keyboard is hidden and ActivityCollector.finishAll() is called. Then OtherTribeActivity is
 * started with the trimmed text under SEARCH_NAME and a type extra of 2, and this screen finishes.
 * The cancel control closes the screen without searching. On API 19 and up the status bar is made
 * translucent and tinted.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.KeywordListAdapter;
import com.mibelia.admin.mealtime.entity.Service.KeywordDto;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.tool.ActivityCollector;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Retrofit;

public class SearchTribeActivity extends AppCompatActivity implements View.OnClickListener {

    //查询部落的keyword
    public static final String SEARCH_NAME = "searchkey";
    private ListView search_tribe_listview;
    private List<KeywordDto> keywordlist;
    private KeywordListAdapter keywordListAdapter;
    private Retrofit instances;
    private CommonService commonService;
    private TextView serch_tribe_cancle;
    private EditText search_tribe_edittext;//去查询部落的搜索框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tribe);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        // commonService is built from the Retrofit instance shared through
        // HttpService.Instances().
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        keywordlist = new ArrayList<>();
        findviews();
    }


    private void findviews() {
        serch_tribe_cancle = (TextView) findViewById(R.id.serch_tribe_cancle);
        serch_tribe_cancle.setOnClickListener(this);

        search_tribe_edittext = (EditText) findViewById(R.id.search_tribe_edittext);
        // Search runs only from the keyboard's action key. Nothing here watches text changes.
        search_tribe_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Any other action returns false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) search_tribe_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the text is checked, so it closes even when
                    // the search is then skipped.
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Whitespace-only input trims to empty (for example "   " becomes ""). Nothing
                    // is started in that case, but true is still returned, so the action counts as
                    // consumed.
                    if (!TextUtils.isEmpty(search_tribe_edittext.getText().toString().trim())) {
                        // finishAll() is called before the new activity is started.
                        ActivityCollector.finishAll();
                        Intent intent = new Intent(SearchTribeActivity.this, OtherTribeActivity.class);
                        // The text is trimmed again here, so the value sent is the same as the
                        // value just tested.
                        intent.putExtra(SEARCH_NAME, search_tribe_edittext.getText().toString().trim());
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        // Finishing after startActivity keeps this search screen from staying
                        // behind the result screen.
                        finish();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the screen with no search.
            case R.id.serch_tribe_cancle:
                finish();
                break;
        }
    }

    //设置沉浸式
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 nothing changes. Otherwise only the translucent status bit is set or
        // cleared, and the other window flags stay as they are.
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

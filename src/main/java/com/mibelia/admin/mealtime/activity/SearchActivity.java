/*
 * Runs the search screen. While the box is empty it shows hot keywords, fetched with hotkey(6),
 * and the saved search history. Every text edit posts message 0 to the handler. For non-empty text
 * the handler hides those panels and fetches suggestions with suggestions(15, keyword); for empty
 * text it restores them. Any chosen word goes through gotoOtherAndSave: a suggestion, a hot key, a
 * history row, or text submitted from the keyboard. That method adds the word to a string set kept
 * in SharedPreferences file "search" under key "searchset" and opens SearchResultActivity with
 * extra "searchkey". initHistoryData rebuilds the history list from that set on create and on
 * restart, and the stringSet field carries the set between the two methods.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.KeyWordAdapter;
import com.mibelia.admin.mealtime.adapter.KeywordListAdapter;
import com.mibelia.admin.mealtime.adapter.SearchHistoryAdapter;
import com.mibelia.admin.mealtime.entity.Service.KeywordDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.tool.AllListView;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.MyListView;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView keyword_listview;
    private EditText search_edittext;
    private List<KeywordDto> list;
    private CommonService commonService;
    private Retrofit instances;
    private KeywordListAdapter adapter;
    private LinearLayout search_history_linear;
    private LinearLayout search_hot_linear;
    private ShouyeGridView hot_key_gridview;
    private List<KeywordDto> hotkeyList;
    /**
     * Holds the stored set copied into a list so history rows can be read by position. Its size
     * decides whether the history panel returns when the text is emptied.
     */
    private List<String> historyMsg = new ArrayList<>();
    private KeyWordAdapter hotkeyAdapter;
    private TextView search_quxiao;
    private MyListView history_search_listvew;
    private ImageView search_quxiao_image;
    private TextView delete_history_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        list = new ArrayList<>();
        // The adapter is made before any text is typed, so the handler's adapter.clear() has a
        // target even if no suggestions ever arrived.
        adapter = new KeywordListAdapter(list, this, "");
        initView();

        /************************************************************热键展示************************************************************/
        hotkeyList = new ArrayList<>();
        // The grid starts bound to an empty list; the hot-key response appends to it and notifies
        // the adapter.
        hotkeyAdapter = new KeyWordAdapter(hotkeyList, this);
        hot_key_gridview.setAdapter(hotkeyAdapter);
        // This runs after initView, which hides the history panel; initHistoryData then shows the
        // panel only when a stored set exists.
        initHistoryData();
        commonService.hotkey(6).enqueue(new Callback<ListResult<KeywordDto>>() {
            @Override
            public void onResponse(Response<ListResult<KeywordDto>> response, Retrofit retrofit) {
                ListResult<KeywordDto> body = response.body();
                if (body != null) {
                    List<KeywordDto> data = body.Data;
                    hotkeyList.addAll(data);
                    hotkeyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });


        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText("") calls from the clear icon and onRestart,
                // is routed through handler message 0, which then runs on the main thread's queue.
                Message message = handler.obtainMessage();
                message.what = 0;
                message.sendToTarget();
            }
        });

        keyword_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list always points to the list the current suggestion adapter was built from, so
                // position matches the row tapped.
                String name = list.get(position).Name;
                gotoOtherAndSave(name);
            }
        });
    }

    /**
     * Saves the word to history, then opens results. Words picked from suggestions, hot keys and
     * history are saved, and so is text submitted from the keyboard. History is a set, so repeating
     * a word adds no entry and no order is kept.
     */
    private void gotoOtherAndSave(String stringWord) {
        // On first use an empty set is stored, so the following read does not return null.
        if (SharedPreferencesUtil.getSet(SearchActivity.this, "search", "searchset") == null) {
            stringSet = new HashSet<>();
            SharedPreferencesUtil.putSet(SearchActivity.this, "search", "searchset", stringSet);
        }
        stringSet = SharedPreferencesUtil.getSet(SearchActivity.this, "search", "searchset");
        stringSet.add(stringWord);
        SharedPreferencesUtil.putSet(SearchActivity.this, "search", "searchset", stringSet);
        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        LogUtil.i("stringWord>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+stringWord);
        intent.putExtra("searchkey",stringWord);
        startActivity(intent);
    }

    /**
     * A null stored set hides the panel and stores an empty set. Otherwise the panel is shown,
     * even when the stored set has no entries.
     */
    private void initHistoryData() {
        if (SharedPreferencesUtil.getSet(SearchActivity.this, "search", "searchset") == null) {
            search_history_linear.setVisibility(View.GONE);
            stringSet = new HashSet<>();
            SharedPreferencesUtil.putSet(SearchActivity.this, "search", "searchset", stringSet);
        } else {
            search_history_linear.setVisibility(View.VISIBLE);
            stringSet = SharedPreferencesUtil.getSet(SearchActivity.this, "search", "searchset");
            // The list is cleared first so repeated calls from onRestart do not duplicate rows.
            historyMsg.clear();
            Iterator< String> iterator = stringSet.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                historyMsg.add(next);
            }
            SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(historyMsg, this);
            history_search_listvew.setAdapter(searchHistoryAdapter);
        }
    }


    /**
     * Assigned in both gotoOtherAndSave and initHistoryData before each use; it holds the set last
     * read from or written to preferences.
     */
    private Set<String> stringSet;
    @Override
    protected void onRestart() {
        super.onRestart();
        // Emptying the box fires the watcher, so the handler restores the hot and history panels.
        // The history is then rebuilt so words saved before leaving this screen appear.
        search_edittext.setText("");
        initHistoryData();
    }

    private void initView() {
        hot_key_gridview = (ShouyeGridView) findViewById(R.id.hot_key_gridview);
        hot_key_gridview.setSelector(new ColorDrawable(0));
        hot_key_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoOtherAndSave(hotkeyList.get(position).Name);
            }
        });
        keyword_listview = (ListView) findViewById(R.id.keyword_listview);
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bResult = false;
                // Only the search action is handled; any other action returns false so default
                // handling goes on. The keyboard is hidden and the action consumed even for blank
                // text, but blank text opens nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) search_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!TextUtils.isEmpty(search_edittext.getText().toString().trim())) {
                        gotoOtherAndSave(search_edittext.getText().toString().trim());
                    }
                    bResult = true;
                }
                return bResult;
            }
        });
        search_history_linear = (LinearLayout) findViewById(R.id.search_history_linear);
        // Hidden until initHistoryData decides whether stored history exists.
        search_history_linear.setVisibility(View.GONE);
        search_hot_linear = (LinearLayout) findViewById(R.id.search_hot_linear);
        search_quxiao = (TextView) findViewById(R.id.search_quxiao);
        search_quxiao.setOnClickListener(this);
        delete_history_search = (TextView) findViewById(R.id.delete_history_search);
        delete_history_search.setOnClickListener(this);
        search_quxiao_image = (ImageView) findViewById(R.id.search_quxiao_image);
        search_quxiao_image.setOnClickListener(this);
        history_search_listvew = (MyListView) findViewById(R.id.history_search_listvew);
        AllListView.setListViewHeightBasedOnChildren(history_search_listvew);
        history_search_listvew.setSelector(new ColorDrawable(0));
        history_search_listvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String historyWord = historyMsg.get(position);
                gotoOtherAndSave(historyWord);
            }
        });
    }

    /**
     * The list and adapter are replaced only when the body is non-null, State is 0 and Data is not
     * empty. An empty result leaves the previous suggestions on screen.
     */
    private void initKeyWordData(final String keyword) {
        commonService.suggestions(15, keyword).enqueue(new Callback<ListResult<KeywordDto>>() {
            @Override
            public void onResponse(Response<ListResult<KeywordDto>> response, Retrofit retrofit) {
                if (response.body() != null && response.body().State == 0) {
                    List<KeywordDto> data = response.body().Data;
                    if (data.size() != 0) {
                        // The field is reassigned, not copied into, so the item click listener
                        // reads the same list the new adapter shows.
                        list = data;
                        adapter = new KeywordListAdapter(list, SearchActivity.this, keyword);
                        keyword_listview.setAdapter(adapter);
                        keyword_listview.setSelector(new ColorDrawable(0));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is the only message this handler acts on; it reads the box's current
                // text rather than text carried in the message.
                case 0:
                    String keyword = search_edittext.getText().toString().trim();
                    // Non-empty text shows the suggestions and the clear icon, hides both panels,
                    // and requests suggestions for the trimmed text.
                    if (!TextUtils.isEmpty(keyword)) {
                        keyword_listview.setVisibility(View.VISIBLE);
                        search_quxiao_image.setVisibility(View.VISIBLE);
                        /*不是空*/
                        search_history_linear.setVisibility(View.GONE);
                        search_hot_linear.setVisibility(View.GONE);
                        initKeyWordData(keyword);
                    } else {
                        /*是空*/
                        adapter.clear();// 清除数据
                        /*清除数据设置隐藏*/
                        search_quxiao_image.setVisibility(View.GONE);
                        keyword_listview.setVisibility(View.GONE);
                        // The history panel comes back only if historyMsg still has entries, so it
                        // stays hidden after history is deleted.
                        if (historyMsg.size() == 0) {
                            search_history_linear.setVisibility(View.GONE);
                        } else {
                            search_history_linear.setVisibility(View.VISIBLE);
                        }
                        search_hot_linear.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Emptying the box triggers the watcher, whose empty-text branch hides the suggestions
            // and restores the panels.
            case R.id.search_quxiao_image:
                Log.i("TAG", "search_quxiao_image>>>>>>>>>>");
                search_edittext.setText("");
                break;
            case R.id.search_quxiao:
                finish();
                break;

            // This empties the in-memory list, hides the panel and clears the whole "search"
            // preferences file.
            case R.id.delete_history_search:
                /*清除历史记录*/
                historyMsg.clear();
                search_history_linear.setVisibility(View.GONE);
                SharedPreferencesUtil.clear(SearchActivity.this,"search");
                break;
        }
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags as they were;
     * below API 19 it does nothing.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = this.getWindow();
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

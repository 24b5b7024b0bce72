/*
 * Lets the user pick tags for a tribe or a member profile and returns the picks to the caller. The
 * caller names itself in the whichActivity extra and may pass already chosen tags in oldTags. The
 * activity then fetches either TribeTags or MemberTags from TagService, merges them with the old
 * tags and shows them in a multi-select FlowTagLayout, with the old tags counted as chosen.
 * selectTag holds the current choice; it is rebuilt from the layout's selected positions on each
 * selection change and after a new tag comes back from EditTribeActivity. Confirming returns
 * selectTag as the listtag extra with result code 3.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.TagAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.interfacetool.OnTagSelectListener;
import com.mibelia.admin.mealtime.services.tag.TagService;
import com.mibelia.admin.mealtime.tool.FlowTagLayout;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 部落标签
 */
public class TribeTagActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout tribe_tag_back;
   /**
    * Request code for EditTribeActivity, matched in onActivityResult to take back a newly typed
    * tag.
    */
   public static final int  ADD_TAG=1;
    private TextView tribe_tag_sure;
    private FlowTagLayout tribe_tag_layout;
    /**
     * All tags shown, in adapter order; after each clearAndAddAll, positions in the layout index
     * into this list.
     */
    private List<String>defaultDtoList;
    private TagAdapter<Object> tagAdapter;
    /**
     * Current selection sent back on confirm; while it is empty, confirming only shows a toast.
     */
    private List<String>selectTag;
    private ImageView add_biaoqian;
    /**
     * Tags the caller already had; they are placed first in the shown list and are added to
     * selectTag when the server list arrives.
     */
    private List<String>oldTags=new ArrayList<>();
    private String whichActivity;
    private TagService tagService;
    private Retrofit instances;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_tag);
        instances= HttpService.Instances();
        tagService=instances.create(TagService.class);
        defaultDtoList=new ArrayList<>();
        selectTag=new ArrayList<>();
        whichActivity=getIntent().getStringExtra("whichActivity");
        // A missing oldTags extra leaves oldTags empty, so nothing starts selected.
        List<String>oldTag= (List<String>) getIntent().getSerializableExtra("oldTags");
        if (oldTag!=null){
            oldTags.addAll(oldTag);
        }
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        initView();
        // The adapter starts with only the old tags until the server list replaces its contents.
        tagAdapter = new TagAdapter<Object>(this,oldTags);
        // 多选模式
        tribe_tag_layout.setTagCheckedMode(2);
        tribe_tag_layout.setAdapter(tagAdapter);
        tribe_tag_layout.setOnTagSelectListener(new OnTagSelectListener() {
            // Positions come from the layout and each maps back through tagAdapter.getItem, so
            // selecting positions 0 and 2 of [a, b, c] gives selectTag [a, c].
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                selectTag.clear();
                if (selectedList != null && selectedList.size() > 0) {
                    for (int i = 0; i <selectedList.size() ; i++) {
                        int selectposition=selectedList.get(i);
                        String name= (String) tagAdapter.getItem(selectposition);
                        selectTag.add(name);
                        }
                }
            }
        });
        // The setup and manager screens load tribe tags and the profile editor loads member tags;
        // any other caller value loads nothing from the server.
        if (whichActivity.equals("SetupTribeActivity")||whichActivity.equals("TribeManagerActivity")){
            initData("TribeTags");
        }
        if (whichActivity.equals("EditPerdateActivity")){
            initData("MemberTags");
        }
    }

    private void initData(String tagsname){

        tagService.tag(tagsname).enqueue(new Callback<ListResult<String>>() {
            @Override
            public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                ListResult<String> tagDto=response.body();
                if (tagDto!=null){
                    List<String> data=tagDto.Data;
                    // Old tags go first, followed by the server tags not already among them.
                    List<String>un=Union(data,oldTags);
                    defaultDtoList.addAll(un);
                    tagAdapter.clearAndAddAll(defaultDtoList);
                    tagAdapter.notifyDataSetChanged();
                    // Index i of un matches the adapter position when defaultDtoList was empty
                    // before this response, because the adapter was just filled from it.
                    for (int i = 0; i <un.size() ; i++) {
                        if (oldTags.contains(un.get(i))){
                            tagAdapter.isSelectedPosition(i);
                            String tagname= (String) tagAdapter.getItem(i);
                            selectTag.add(tagname);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void initView() {
        tribe_tag_back = (LinearLayout) findViewById(R.id.tribe_tag_back);
        tribe_tag_back.setOnClickListener(this);
        tribe_tag_sure = (TextView) findViewById(R.id.tribe_tag_sure);
        tribe_tag_sure.setOnClickListener(this);
        tribe_tag_layout= (FlowTagLayout) findViewById(R.id.tribe_tag_layout);
        add_biaoqian= (ImageView) findViewById(R.id.add_biaoqian);
        add_biaoqian.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.tribe_tag_back:
                finish();
                break;
            case R.id.tribe_tag_sure:
                // Each of the three known callers gets the same result code 3 and listtag extra;
                // for any other caller the activity still finishes, without setting a result.
                if (selectTag.size()>0){
                    if (whichActivity.equals("SetupTribeActivity")){
                        intent.putExtra("listtag", (Serializable) selectTag);
                        setResult(3,intent);
                    }
                    if (whichActivity.equals("TribeManagerActivity")){
                        intent.putExtra("listtag", (Serializable) selectTag);
                        setResult(3,intent);
                    }
                    if (whichActivity.equals("EditPerdateActivity")){
                        intent.putExtra("listtag", (Serializable) selectTag);
                        setResult(3,intent);
                    }
                    finish();
                }else {
                    Toast.makeText(this, R.string.select_tag, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_biaoqian:
                intent.setClass(this,EditTribeActivity.class);
                intent.putExtra("tribetype",3);
                // EditTribeActivity is opened with tribetype 3; its reply is read from the addname
                // extra in onActivityResult.
                startActivityForResult(intent,ADD_TAG);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with null data leaves the tags as they were.
        if (data!=null){
            switch (requestCode){
                case ADD_TAG:
                    // The new tag is trimmed and appended after all existing tags, so earlier
                    // positions keep their indexes.
                    String addname= data.getStringExtra("addname").toString().trim();
                    defaultDtoList.add(addname);
                    tagAdapter.clearAndAddAll(defaultDtoList);
                    tagAdapter.notifyDataSetChanged();
                    // The reload shows the adapter's selection again, so the result follows it.
                    selectTag.clear();
                    for (int i = 0; i < tagAdapter.getCount(); i++) {
                        if (tagAdapter.isSelectedPosition(i)) selectTag.add((String) tagAdapter.getItem(i));
                    }
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * 两个集合的合并
     */
    private static List<String> Union(List<String> a,List<String> b){
        // Copies both inputs, removes from the copy of a every entry present in b, then appends
        // what remains to the copy of b. For example, a [x, y, z] and b [y, w] give [y, w, x, z];
        // duplicates inside a that are absent from b are kept.
        List<String> list = new ArrayList<>();
        List<String> list2 = new ArrayList<>();
        for (String object : a) {
            list.add(object);
        }
        for (String object : b) {
            list2.add(object);
        }
        list.removeAll(list2);
        list2.addAll(list);
        return list2;
    }
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Same status bar toggle as the other activities: it acts only on API 19 and up and
        // changes just the FLAG_TRANSLUCENT_STATUS bit.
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

/*
 * Builds and edits a topic post as an ordered list of text and image blocks that can be reordered
 * by dragging, together with a title and, for one topic type, an ingredient list. On create it
 * reads the topic id, post type and entry type from DataManager. It then either fetches an
 * existing topic with gettopic and rebuilds its blocks and ingredients, or asks the server to
 * initialize a new topic model. Child editors for text, photos, title and ingredients are started
 * with request codes, and onActivityResult adds or changes block views from their results. Each
 * block keeps its type and value in hidden TextViews, and getPostContents reads them back in
 * on-screen order into model.Contents. Confirm hands the model and image URLs to PostActivity,
 * while back offers to save the post as a draft through modifytopic.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.lling.photopicker.PhotoPickerActivity;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.PostMaterial;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.IngredientDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.TopicContentPart;
import com.mibelia.admin.mealtime.entity.Service.TopicDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.TopicDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.tool.ActivityCollector;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CompressImage;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * A single onClick dispatches by view id for the toolbar, title, ingredient and add buttons, and
 * also for the buttons of the draft dialog.
 */
public class DragActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the photo picker. The other request codes are literal numbers matched in
     * onActivityResult: 31 adds text, 33 edits text, 34 sets the title and 35 sets ingredients.
     */
    private static final int PICK_PHOTO = 666;

    /**
     * Child count captured just before new blocks are appended and used as their starting index.
     * The upload callback reads the field again when the response arrives, so it sees whatever
     * value the field holds at that moment.
     */
    int noteCount;
    /**
     * Holds the block views. Each child's tag is its position index, kept in step by the swap
     * listener and by the delete handler.
     */
    DragLinearLayout noteContainer;
    ScrollView scrollView;
    /**
     * A single Retrofit instance creates both the TopicService here and the CommonService used for
     * image uploads.
     */
    private Retrofit instances;
    private TopicService topicService;
    /**
     * Stays null until initialize or gettopic responds. The back and confirm handlers check it for
     * null before reading block contents into it.
     */
    private TopicDto model;
    /**
     * Ingredient rows currently shown. It is the source for getMaterials and is replaced as a
     * whole by the ingredient editor's result.
     */
    private List<PostMaterial> postMaterialList;
    /**
     * DTO form of postMaterialList, rebuilt in place by getMaterials. Because the same list
     * instance is assigned to model.Ingredients, later rebuilds also change the model's list.
     */
    private List<IngredientDto> ingredients = new ArrayList<>();
    /**
     * Image block values collected by getPostContents, in on-screen order, and passed to
     * PostActivity under "urls".
     */
    private ArrayList<String> posturls;
    /**
     * Value 2 hides the ingredient section and skips the ingredient check on confirm. It is
     * overwritten with the loaded topic's TopicType when an existing topic is opened.
     */
    private int postType;
    /**
     * When this is 3, onCreate loads an existing topic instead of initializing a new one.
     */
    private int intoType;
    /**
     * Index of the text block being edited. It is set before request 33 starts and used when that
     * result returns.
     */
    private int notifiPosition;
    private String postImageType;
    private TextView addtext, addimage;
    //顶部
    private LinearLayout drag_post_back;
    private TextView drag_post_title, drag_post_sure;
    private LinearLayout drag_title_linear;
    private TextView drag_title_text1, drag_title_text2;
    private LinearLayout drag_activity_material;
    private LinearLayout drag_activity_material1, drag_activity_material2;

    private AlertDialog alertDialog;//保存草稿
    private TextView dialog_text_sure;
    private TextView dialog_text_cancle;
    /**
     * For a new post, 1 when postType is 1 and 2 otherwise; for a loaded topic it is taken from
     * the server. Only 1 makes the back path copy ingredients into the model.
     */
    private int topicType;
    private int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag);
        // The status bar is made translucent first, so the tint set next is drawn behind it.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        // These are read before initView, because initView uses postType to show or hide the
        // ingredient section.
        topicId = DataManager.getInstance(this).getTopicId();
        postType = DataManager.getInstance(this).getPostType();
        intoType = DataManager.getInstance(this).getIntoType();
        LogUtil.i("intoType>>>>>>>>>>>>>>>>>>>>>>>>" + intoType);
        instances = HttpService.Instances();
        topicService = instances.create(TopicService.class);

        postMaterialList = new ArrayList<>();
        posturls = new ArrayList<>();
        noteContainer = (DragLinearLayout) findViewById(R.id.noteContainer);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Gives the drag layout its enclosing ScrollView, so dragging a block works inside the
        // scrolled content.
        noteContainer.setContainerScrollView(scrollView);
        noteContainer.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {

            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                // swap tags
                int firstIndex = getNoteIndex(firstView);
                int secondIndex = getNoteIndex(secondView);
                setNoteIndex(firstView, secondIndex);
                setNoteIndex(secondView, firstIndex);
            }
        });
        postImageType = GetUpLoadType.UpLoadType(1);
        // initView must run before getTopicContent's callback touches the title and ingredient
        // views.
        initView();
        if (intoType == 3) {
            LogUtil.i("intoType>>>>>>>>>>>>>>>>>>>>>>>>" + intoType);
            getTopicContent();
        } else {
            LogUtil.i("intoType>>>>>>>>>>>>>>>>>>>>>>>>" + intoType);
            // Any postType other than 1, including 0 or 3, maps to topic type 2.
            if (postType == 1) {
                topicType = 1;
            } else {
                topicType = 2;
            }
            LogUtil.i("ingredients>>>>>>>>>>>>>>>>>>>>>>>>topic>>>" + topicType);
            // Asynchronous. If the call fails or returns no body, model stays null, so back simply
            // finishes and confirm does nothing.
            topicService.initialize(topicType, 0).enqueue(new retrofit.Callback<ModelResult<TopicDto>>() {
                @Override
                public void onResponse(Response<ModelResult<TopicDto>> response, Retrofit retrofitInstance) {
                    ModelResult<TopicDto> body = response.body();
                    if (body != null) {
                        model = body.Model;
                        int id = body.Model.Id;
                        LogUtil.i("idd>>>>>>>>>>>>>>>>>>>>>>>" + id);
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }

    /**
     * Copies the fields of a TopicDetailsDto into a new TopicDto, then updates the title, the
     * ingredient rows and the blocks on the UI thread callback.
     */
    private void getTopicContent() {
        topicService.gettopic(topicId).enqueue(new retrofit.Callback<ModelResult<TopicDetailsDto>>() {
            @Override
            public void onResponse(Response<ModelResult<TopicDetailsDto>> response, Retrofit retrofitInstance) {
                ModelResult<TopicDetailsDto> body = response.body();
                if (body != null) {
                    TopicDetailsDto modeldata = body.Model;
                    model = new TopicDto();
                    model.Id = modeldata.Id;
                    model.Title = modeldata.Title;
                    if (modeldata.Tribe != null) {
                        model.Tribe = modeldata.Tribe;
                    }
                    model.ImgAccessKey = modeldata.ImgAccessKey;
                    model.TopicType = modeldata.TopicType;
                    // postType is overwritten too, so the confirm handler branches on the loaded
                    // topic's type rather than the stored one.
                    topicType = model.TopicType;
                    postType = topicType;
                    model.CreationTime = modeldata.CreationTime;
                    model.Ingredients = modeldata.Ingredients;
                    if (modeldata.Contents != null) {
                        model.Contents = modeldata.Contents;
                    }
                    // The title replaces the hint only when non-empty; the hint's second line is
                    // hidden in that case.
                    if (!TextUtils.isEmpty(model.Title)) {
                        drag_title_text1.setText(model.Title);
                        drag_title_text2.setVisibility(View.GONE);
                    }
                    // Type 2 hides ingredients; any other type rebuilds postMaterialList and its
                    // rows from model.Ingredients.
                    if (model.TopicType == 2) {
                        drag_activity_material.setVisibility(View.GONE);
                        drag_post_title.setText(R.string.post_title2);
                    } else {
                        drag_activity_material.setVisibility(View.VISIBLE);
                        drag_post_title.setText(R.string.post_title1);
                        drag_activity_material1.removeAllViews();
                        postMaterialList.clear();
                        List<IngredientDto> ingredients = model.Ingredients;
                        for (int i = 0; i < ingredients.size(); i++) {
                            PostMaterial postMaterial = new PostMaterial(ingredients.get(i).Name, ingredients.get(i).Quantity);
                            postMaterialList.add(postMaterial);
                        }
                        // An empty list shows drag_activity_material2 in place of the row list,
                        // and both views open the same ingredient editor.
                        if (postMaterialList.size() != 0) {
                            drag_activity_material2.setVisibility(View.GONE);
                            for (int n = 0; n < postMaterialList.size(); n++) {
                                View aview = LayoutInflater.from(DragActivity.this).inflate(R.layout.post_material_total_item, null);
                                TextView post_material_total_textname = (TextView) aview.findViewById(R.id.post_material_total_textname);
                                TextView post_material_total_textnumebr = (TextView) aview.findViewById(R.id.post_material_total_textnumebr);
                                post_material_total_textname.setText(postMaterialList.get(n).getName());
                                post_material_total_textnumebr.setText(postMaterialList.get(n).getNumber());
                                drag_activity_material1.addView(aview);
                            }
                        } else {
                            drag_activity_material2.setVisibility(View.VISIBLE);
                        }
                    }
                    if (model.Contents != null) {
                        for (int i = 0; i < model.Contents.size(); i++) {
                            // noteCount is refreshed on each iteration, so every part is appended
                            // at the end with an index equal to its position. A PartType of
                            // exactly "Image" becomes an image block; every other value becomes a
                            // text block.
                            noteCount = noteContainer.getChildCount();
                            if ("Image".equals(model.Contents.get(i).PartType)) {
                                addExistingNote(noteCount, model.Contents.get(i).Source, 1);
                            } else {
                                addExistingNote(noteCount, model.Contents.get(i).Source, 0);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Finds the views, wires click listeners to onClick and shows the two-line title hint. It
     * toggles the ingredient section from postType as read in onCreate.
     */
    private void initView() {
        drag_post_back = (LinearLayout) findViewById(R.id.drag_post_back);
        drag_post_back.setOnClickListener(this);
        drag_post_title = (TextView) findViewById(R.id.drag_post_title);
        drag_post_sure = (TextView) findViewById(R.id.drag_post_sure);
        drag_post_sure.setOnClickListener(this);
        drag_title_linear = (LinearLayout) findViewById(R.id.drag_title_linear);
        drag_title_linear.setOnClickListener(this);
        drag_title_text1 = (TextView) findViewById(R.id.drag_title_text1);
        drag_title_text1.setText(R.string.post_title_hint1);
        // The first hint line is mid grey (153) and the second line lighter (204).
        drag_title_text1.setTextColor(Color.rgb(153, 153, 153));
        drag_title_text2 = (TextView) findViewById(R.id.drag_title_text2);
        drag_title_text2.setText(R.string.post_title_hint2);
        drag_title_text2.setTextColor(Color.rgb(204, 204, 204));
        drag_activity_material = (LinearLayout) findViewById(R.id.drag_activity_material);
        drag_activity_material1 = (LinearLayout) findViewById(R.id.drag_activity_material1);
        drag_activity_material1.setOnClickListener(this);
        drag_activity_material2 = (LinearLayout) findViewById(R.id.drag_activity_material2);
        drag_activity_material2.setOnClickListener(this);
        if (postType == 2) {
            drag_activity_material.setVisibility(View.GONE);
            drag_post_title.setText(R.string.post_title2);
        } else {
            drag_activity_material.setVisibility(View.VISIBLE);
            drag_post_title.setText(R.string.post_title1);
        }
        addtext = (TextView) findViewById(R.id.addtext);
        addtext.setOnClickListener(this);
        addimage = (TextView) findViewById(R.id.addimage);
        addimage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front and filled in only by the branches that start another
        // activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            // getPostContents rebuilds model.Contents from the views. An empty body closes at once;
            // otherwise title and ingredients are filled in and a save-to-draft dialog is offered.
            case R.id.drag_post_back:
                // model is null when initialize has not answered or failed, and leaving then skips
                // the draft dialog.
                if (model == null) {
                    finish();
                    break;
                }
                getPostContents();
                if (model.Contents.size() == 0) {
                    finish();
                } else {
                    // The title is compared with a fixed literal; when the shown text equals it,
                    // the draft is saved with an empty title.
                    boolean equals = drag_title_text1.getText().toString().equals("请输入标题");
                    if (equals) {
                        model.Title = "";
                    } else {
                        model.Title = drag_title_text1.getText().toString();
                    }
                    // model.Ingredients is replaced only when the rebuilt list is non-empty, so an
                    // emptied ingredient list leaves the model's earlier value in place.
                    if (topicType == 1) {
                        getMaterials();
                    }
                    if (ingredients.size() != 0) {
                        model.Ingredients = ingredients;
                    }
                    visiberDialog();
                }
                break;
            // Checks run in order: title, then at least one image block, then, unless postType is
            // 2, at least one ingredient. The first failing check shows a toast and nothing is
            // started.
            case R.id.drag_post_sure:
                if (model != null) {
                    // getPostContents appends image URLs without clearing, so the list is emptied
                    // first to avoid duplicates on repeated taps.
                    posturls.clear();
                    boolean equals = drag_title_text1.getText().toString().equals("请输入标题");
                    if (!equals) {
                        model.Title = drag_title_text1.getText().toString();
                        model.TopicType = topicType;
                        getPostContents();
                        if (posturls.size() != 0) {
                            // Type 2 posts go straight to PostActivity without any ingredient
                            // check.
                            if (postType == 2) {
                                intent.setClass(this, PostActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mo", model);
                                bundle.putSerializable("urls", posturls);
                                intent.putExtras(bundle);
                                ActivityCollector.addActivity(this);
                                startActivity(intent);
                            } else {
                                getMaterials();
                                if (ingredients.size() != 0) {
                                    model.Ingredients = ingredients;
                                    intent.setClass(this, PostActivity.class);
                                    intent.putStringArrayListExtra("urls", posturls);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("mo", model);
                                    bundle.putSerializable("urls", posturls);
                                    intent.putExtras(bundle);
                                    ActivityCollector.addActivity(this);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(this, "请加入食材", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Opens the text editor with the current title and tagvalue 2. Editing a text block
            // passes tagvalue 1, and adding text passes none.
            case R.id.drag_title_linear:
                intent.setClass(DragActivity.this, EditPostMessageActivity.class);
                intent.putExtra("oldmessage", drag_title_text1.getText().toString());
                intent.putExtra("tagvalue", 2);
                startActivityForResult(intent, 34);
                break;
            // Both ingredient views open the editor with the current list; the result returns
            // under request code 35.
            case R.id.drag_activity_material1:
                intent.setClass(DragActivity.this, PostMaterialActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("material", (Serializable) postMaterialList);
                intent.putExtras(bundle1);
                startActivityForResult(intent, 35);
                break;
            case R.id.drag_activity_material2:
                intent.setClass(DragActivity.this, PostMaterialActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("material", (Serializable) postMaterialList);
                intent.putExtras(bundle2);
                startActivityForResult(intent, 35);
                break;
            case R.id.addtext:
                intent.setClass(DragActivity.this, EditPostMessageActivity.class);
                startActivityForResult(intent, 31);
                break;
            case R.id.addimage:
                selectImage();
                break;
            // Cancel in the draft dialog closes the screen without saving anything.
            case R.id.dialog_text_cancle:
                alertDialog.dismiss();
                finish();
                break;
            case R.id.dialog_text_sure:
                // Status 2 is set before sending the whole model with its Id. model is non-null
                // here because the dialog is only shown from the back path after its null check.
                model.Status = 2;
                LogUtil.i("sure>>>>>>>>>>>>>>>>>>>>" + model.TopicType);
                topicService.modifytopic(model, model.Id).enqueue(new retrofit.Callback<BaseResult>() {
                    @Override
                    public void onResponse(Response<BaseResult> response, Retrofit retrofitInstance) {
                        BaseResult body = response.body();
                        // The dialog closes and the activity finishes only when a body arrives. On
                        // failure or an empty body, the dialog stays open.
                        if (body != null) {
                            LogUtil.i("sure>>>>>>>>>>>>>>>>>>>>" + model.TopicType);
                            LogUtil.i("sure>>>>>>>>>>>>>>>>>>>>" + body.State);
                            alertDialog.dismiss();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Clears and refills the shared ingredients list with one IngredientDto per row, copying name
     * and quantity. With no rows it ends empty.
     */
    private void getMaterials() {
        LogUtil.i("ingredients>>>>>>>>>>>>>>>>>>>>>>");
        ingredients.clear();
        for (int i = 0; i < postMaterialList.size(); i++) {
            IngredientDto ingredientDto = new IngredientDto();
            ingredientDto.Name = postMaterialList.get(i).getName();
            ingredientDto.Quantity = postMaterialList.get(i).getNumber();
            ingredients.add(ingredientDto);

        }
    }

    /**
     * A new dialog is built on each call from the exit_tribe_view layout. Its two buttons are
     * routed back to this activity's onClick by their ids.
     */
    private void visiberDialog() {
        alertDialog = new AlertDialog.Builder(DragActivity.this).create();
        View inflate = LayoutInflater.from(DragActivity.this).inflate(R.layout.exit_tribe_view, null);
        TextView exit_view_title = (TextView) inflate.findViewById(R.id.exit_view_title);
        exit_view_title.setText("保存至草稿箱");
        dialog_text_sure = (TextView) inflate.findViewById(R.id.dialog_text_sure);
        dialog_text_sure.setOnClickListener(this);
        dialog_text_cancle = (TextView) inflate.findViewById(R.id.dialog_text_cancle);
        dialog_text_cancle.setOnClickListener(this);
        alertDialog.setView(inflate);
        alertDialog.show();
    }

    /**
     * Walks the children in their current order, which dragging changes, so model.Contents follows
     * what the user sees. It needs model to be non-null, and each block's type text must parse as
     * an integer.
     */
    private void getPostContents() {
        List<TopicContentPart> contents = new ArrayList<>();
        for (int i = 0; i < noteContainer.getChildCount(); i++) {
            TopicContentPart topicContentPart = new TopicContentPart();
            View childAt = noteContainer.getChildAt(i);
            String trim = ((TextView) childAt.findViewById(R.id.add_text_type)).getText().toString().trim();
            // Type 0 reads the visible text; any other type reads the hidden value view and also
            // appends that value to posturls.
            if (Integer.valueOf(trim) == 0) {
                topicContentPart.PartType = "Text";
                topicContentPart.Source = ((TextView) childAt.findViewById(R.id.add_text_text)).getText().toString().trim();
            } else {
                topicContentPart.PartType = "Image";
                topicContentPart.Source = ((TextView) childAt.findViewById(R.id.add_text_value)).getText().toString().trim();
                posturls.add(((TextView) childAt.findViewById(R.id.add_text_value)).getText().toString().trim());
            }
            contents.add(topicContentPart);
        }
        model.Contents = contents;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled whenever data is non-null, whatever the resultCode.
        if (data != null) {
            switch (requestCode) {
                case 33://修改文本
                    // An empty or missing message blanks the block's text rather than removing the
                    // block.
                    String modifiedmessage = data.getStringExtra("newmessage");
                    if (TextUtils.isEmpty(modifiedmessage)) {
                        modifiedmessage = "";
                    }
                    ((TextView) (noteContainer.getChildAt(notifiPosition).findViewById(R.id.add_text_text))).setText(modifiedmessage);
                    break;
                case 31://添加文本
                    noteCount = noteContainer.getChildCount();
                    String newmessage = data.getStringExtra("newmessage");
                    // The block type comes from the "tagnumber" extra and defaults to 0, which
                    // makes a text block.
                    int number = data.getIntExtra("tagnumber", 0);
                    if (TextUtils.isEmpty(newmessage)) {
                        newmessage = "";
                    }
                    addExistingNote(noteCount, newmessage, number);
                    break;
                case PICK_PHOTO://添加照片
                    noteCount = noteContainer.getChildCount();
                    ArrayList<String> urls = data.getStringArrayListExtra("picker_result");
                    // Each picked file is compressed with the bounds 1280 and 720, encoded as PNG
                    // and added to one multipart map, so all images go up in a single request.
                    if (urls.size() != 0) {
                        Map<String, RequestBody> map = new HashMap<>();
                        for (int i = 0; i < urls.size(); i++) {
                            File file = new File(urls.get(i));
                            Bitmap compress = CompressImage.compress(urls.get(i), 1280, 720);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            compress.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                            // With a Retrofit part map, this key puts the file name into the part
                            // header, so the part is named image and carries the file's name.
                            map.put("image\"; filename=\"" + file.getName(), requestBody);
                        }
                        instances.create(CommonService.class).uploadImage(postImageType, map).enqueue(new retrofit.Callback<ListResult<String>>() {
                            @Override
                            public void onResponse(Response<ListResult<String>> response, Retrofit retrofitInstance) {
                                ListResult<String> body = response.body();
                                if (body != null) {
                                    List<String> urlList = body.Data;
                                    // Returned URLs become image blocks at noteCount + i. For
                                    // example, with 3 existing blocks and two URLs, the new blocks
                                    // get indices 3 and 4.
                                    for (int i = 0; i < urlList.size(); i++) {
                                        addExistingNote(noteCount + i, urlList.get(i), 1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Toast.makeText(DragActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                    break;
                case 34:
                    String titlename = data.getStringExtra("newmessage");
                    // An empty result keeps the old title; otherwise the new title is shown and
                    // the second hint line is cleared.
                    if (!TextUtils.isEmpty(titlename)) {
                        drag_title_text1.setText(titlename);
                        drag_title_text2.setText("");
                    }
                    break;
                case 35:
                    drag_activity_material1.removeAllViews();
                    postMaterialList.clear();
                    // The list is replaced by the editor's result and its rows are rebuilt; an
                    // empty result shows the placeholder view instead.
                    postMaterialList = (List<PostMaterial>) data.getSerializableExtra("mymaterial");
                    if (postMaterialList.size() != 0) {
                        drag_activity_material2.setVisibility(View.GONE);
                        for (int n = 0; n < postMaterialList.size(); n++) {
                            View aview = LayoutInflater.from(DragActivity.this).inflate(R.layout.post_material_total_item, null);
                            TextView post_material_total_textname = (TextView) aview.findViewById(R.id.post_material_total_textname);
                            TextView post_material_total_textnumebr = (TextView) aview.findViewById(R.id.post_material_total_textnumebr);
                            post_material_total_textname.setText(postMaterialList.get(n).getName());
                            post_material_total_textnumebr.setText(postMaterialList.get(n).getNumber());
                            drag_activity_material1.addView(aview);
                        }
                    } else {
                        drag_activity_material2.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    }

    /**
     * Inflates one block, stores its type number and raw value in hidden TextViews for
     * getPostContents, sizes it by type and adds it to the drag layout with the given index as its
     * tag.
     */
    private void addExistingNote(int index, String value, int typeNumber) {

        ScreenSizeManager.getInstance().getScreenHW(this);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();

        final View note = View.inflate(this, R.layout.add_text, null);
        LinearLayout add_text_linear = (LinearLayout) note.findViewById(R.id.add_text_linear);
        ImageView add_deiete = (ImageView) note.findViewById(R.id.add_text_delete);
        ImageView add_text_image = (ImageView) note.findViewById(R.id.add_text_image);
        TextView add_text_type = (TextView) note.findViewById(R.id.add_text_type);
        add_text_type.setText(typeNumber+"");
        TextView add_text_value = (TextView) note.findViewById(R.id.add_text_value);
        add_text_value.setText(value);
        TextView add_text_text = (TextView) note.findViewById(R.id.add_text_text);
        ViewGroup.LayoutParams layoutParams = add_text_linear.getLayoutParams();
        // Text blocks are 75dp high and full width. Image blocks are the screen width minus 60dp
        // wide, with a height of three quarters of that. For example, on a 1080-pixel screen where
        // 60dp is 180px, that gives 900 by 675.
        if (typeNumber == 0) {//文本
            layoutParams.height = DensityUtil.dip2px(this, 75);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            add_text_image.setVisibility(View.GONE);
            add_text_text.setText(value);
            add_text_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read from the tag at click time, so it is still correct after
                    // swaps or deletions.
                    notifiPosition = getNoteIndex(note);
                    String oldtext = ((TextView) (noteContainer.getChildAt(notifiPosition).findViewById(R.id.add_text_text))).getText().toString();
                    Intent intent = new Intent(DragActivity.this, EditPostMessageActivity.class);
                    intent.putExtra("oldmessage", oldtext);
                    intent.putExtra("tagvalue", 1);
                    startActivityForResult(intent, 33);
                }
            });
        } else {//图片
            layoutParams.width = screenWidth - DensityUtil.dip2px(this, 60);
            layoutParams.height = (screenWidth - DensityUtil.dip2px(this, 60)) * 3 / 4;
            add_text_text.setVisibility(View.GONE);
            // Only the display uses the URL built by getUrl; the stored value in add_text_value is
            // what gets posted.
            BitmapHelper.getUtils().display(add_text_image, GetUpLoadType.getUrl(value, 5, 320, 240));
        }
        add_text_linear.setLayoutParams(layoutParams);

        add_deiete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removal every remaining child is renumbered 0 to n-1. For example,
                // deleting the block tagged 1 from tags 0, 1, 2 turns the old 2 into 1.
                noteContainer.removeDragView(note);
                int childCount = noteContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setNoteIndex(noteContainer.getChildAt(i), i);
                }
            }
        });
        // The tag is set before the view is added. The noteIconContainer child is passed as the
        // drag handle.
        setNoteIndex(note, index);
        noteContainer.addDragView(note, note.findViewById(R.id.noteIconContainer));
    }


    private void setNoteIndex(View note, int index) {
        note.setTag(index);
    }

    private int getNoteIndex(View note) {
        Object tag = note.getTag();
        // Returns -1 for a view that has no tag yet.
        return tag == null ? -1 : (Integer) tag;
    }

    /**
     * Opens the picker with the camera shown, select mode 0 and at most 5 images. Its paths return
     * as "picker_result" under PICK_PHOTO.
     */
    public void selectImage() {
        int selectedMode = 0;
        boolean showCamera = true;
        int maxNum = 5;
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        startActivityForResult(intent, PICK_PHOTO);
    }


    /**
     * 设置透明状态栏
     *
     * @param on 是否开启
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions are left unchanged. The
        // flag is set or cleared, and then the attributes are written back to the window.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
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

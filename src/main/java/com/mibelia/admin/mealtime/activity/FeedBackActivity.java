/*
 * Collects a feedback report: a chosen problem option, a description, contact text and up to about
 * five uploaded pictures, then posts it to the server. onCreate loads the option list into one
 * grid, and picked photos are compressed and uploaded in onActivityResult. The server keys that
 * come back fill urls, shown by the inner GridAdapter, while the local paths go into mResults for
 * full-screen preview. The submit button needs a selected option (optionsId not 0), and it sends
 * urls as the image keys, so removing a thumbnail also drops that image from the report.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lling.photopicker.PhotoPickerActivity;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.FeedBackGridAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.FeedbackDto;
import com.mibelia.admin.mealtime.entity.Service.FeedbackOptionsDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CompressImage;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout feed_back;
    private ShouyeGridView feed_gridview;
    private TextView feed_commit;
    private Retrofit instances;
    private CommonService commonService;
    private List<FeedbackOptionsDto> listQuestions;
    private FeedBackGridAdapter adapter;
    /**
     * Id of the selected feedback option; 0 means nothing has been chosen yet, and submit refuses
     * to send in that state.
     */
    private int optionsId;
    private String description;
    private String contact;
    private EditText feed_edit_description;
    private EditText feed_edit_contact;
    private ProgressDialog dialog;
    private ShouyeGridView feed_activity_gridview;
    private GridAdapter mAdapter;
    private ImageView feed_activity_image_check;
    /**
     * Local file paths of the uploaded pictures, kept index-aligned with urls because both are
     * appended per batch and removed at the same position.
     */
    private ArrayList<String> mResults;
    /**
     * Request code that ties the photo picker's result back to onActivityResult.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Server keys of the uploaded images; GridAdapter holds this same list object, and submit
     * sends it as ImgAccessKeys.
     */
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        listQuestions = new ArrayList<>();
        mResults = new ArrayList<>();
        optionsId = 0;
        intView();
        urls = new ArrayList<>();
        // The adapter gets the urls list itself, not a copy, so its deletions change what is
        // submitted.
        mAdapter = new GridAdapter(urls);
        feed_activity_gridview.setAdapter(mAdapter);
        initOptions();
    }
    private void initOptions() {
        Call<ListResult<FeedbackOptionsDto>> listResultCall = commonService.feedBackOptions();
        listResultCall.enqueue(new Callback<ListResult<FeedbackOptionsDto>>() {
            @Override
            public void onResponse(Response<ListResult<FeedbackOptionsDto>> response, Retrofit retrofit) {
                ListResult<FeedbackOptionsDto> body = response.body();
                if(body!= null){
                    List<FeedbackOptionsDto> data = body.Data;
                    // Options are appended, and the adapter is created only here, so option clicks
                    // before this response arrives would find adapter null.
                    listQuestions.addAll(data);
                    adapter = new FeedBackGridAdapter(FeedBackActivity.this,listQuestions);
                    feed_gridview.setAdapter(adapter);
                    feed_gridview.setSelector(new ColorDrawable(0));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(FeedBackActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void intView() {
        feed_gridview = (ShouyeGridView) findViewById(R.id.feed_options_gridview);
        feed_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the option's server Id, not the position, and marks the position as
                // selected so the adapter can highlight it.
                optionsId = listQuestions.get(position).Id;
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();
            }
        });
        feed_back = (LinearLayout) findViewById(R.id.feed_back);
        feed_commit = (TextView) findViewById(R.id.feed_commit);
        feed_back.setOnClickListener(this);
        feed_commit.setOnClickListener(this);
        feed_edit_description = (EditText) findViewById(R.id.feed_edit_description);
        feed_edit_contact = (EditText) findViewById(R.id.feed_contact);

        feed_activity_gridview = (ShouyeGridView) findViewById(R.id.feed_activity_gridview);
        feed_activity_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview opens on the local paths in mResults, relying on them sharing
                // positions with the thumbnails shown from urls.
                imageLocality(position, mResults);
            }
        });
        feed_activity_image_check = (ImageView) findViewById(R.id.feed_activity_image_check);
        feed_activity_image_check.setOnClickListener(this);


        //设置添加图片的imageview
        ScreenSizeManager.getInstance().getScreenHW(this);
        int wid = ScreenSizeManager.getInstance().getScreenWidth();
        int px = DensityUtil.dip2px(this, 30);
        ViewGroup.LayoutParams layoutParams = feed_activity_image_check.getLayoutParams();
        // The add button is one sixth of the screen width minus a 30 dp margin; for example, a
        // width of 1080 with px 90 gives 990 / 6 = 165.
        layoutParams.width = (wid - px) / 6;
        layoutParams.height = (wid - px) / 6;
        feed_activity_image_check.setLayoutParams(layoutParams);
        feed_activity_image_check.setOnClickListener(this);

        //设置gridivew的长宽
        ViewGroup.LayoutParams layoutParams1 = feed_activity_gridview.getLayoutParams();
        // The grid is five cells wide; integer division happens first, so with the same numbers
        // the width is 165 * 5 = 825, which matches five 165-wide thumbnails.
        layoutParams1.width = (wid - px) / 6 * 5;
        layoutParams1.height = (wid - px) / 6;
        feed_activity_gridview.setLayoutParams(layoutParams1);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_back:
                finish();
                break;
            case R.id.feed_commit:
                description = feed_edit_description.getText().toString().trim();
                contact = feed_edit_contact.getText().toString().trim();
                // A non-zero optionsId is the only required input; the description and contact may
                // be empty strings.
                if ( optionsId != 0 ){
                    dialog = new ProgressDialog(FeedBackActivity.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//进度圈样式，水平进度条样式的值为ProgressDialog.STYLE_HORIZONTAL
                    dialog.setMessage("正在提交，请稍后..."); //提示信息
                    dialog.setIndeterminate(false);//是否模糊
                    // The dialog can be cancelled with the back key, but the request continues and
                    // its callback still dismisses the dialog and may finish the activity.
                    dialog.setCancelable(true);//点击返回键是否消失
                    dialog.show();//显示
                    FeedbackDto feedbackDto = new FeedbackDto();
                    feedbackDto.OptionId = optionsId;
                    feedbackDto.Description = description;
                    feedbackDto.Contact = contact;
                    // The login flag and member id come from the "artoken" preferences; logged-out
                    // users are sent as member 0.
                    boolean islogin = SharedPreferencesUtil.getBoolean(FeedBackActivity.this, "artoken", "islogin");
                    if(islogin){
                       String memberId= SharedPreferencesUtil.getString(FeedBackActivity.this, "artoken", "memberId");
                        // Integer.valueOf throws NumberFormatException if the stored memberId is
                        // not a decimal integer.
                        feedbackDto.MemberId=Integer.valueOf(memberId);
                    }else {
                        feedbackDto.MemberId=0;
                    }
                    feedbackDto.ImgAccessKeys = urls;
                    commonService.feedback(feedbackDto).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            // Any non-null body counts as success and closes the screen; the
                            // fields of BaseResult are not inspected.
                            if(body != null){
                                dialog.dismiss();
                                finish();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(FeedBackActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            // On a network failure the dialog is dismissed silently, and the
                            // screen stays open with its input kept.
                            dialog.dismiss();
                        }
                    });
                }else {
                    Toast.makeText(FeedBackActivity.this,"请选择您所遇到的问题",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.feed_activity_image_check://相册挑选
                selectImage();
                break;
        }
    }



    public void selectImage() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);//是否在选择图片页面显示拍照按钮
        intent.putExtra("select_mode", 0);//选择模式
        intent.putExtra("max_num", 5);//设置单选模式无用
        // The request code lets onActivityResult recognise the picker's returned path list.
        startActivityForResult(intent, PICK_PHOTO);
    }

    /**
     * Opens the local-image pager at the tapped index over the given path list.
     */
    protected void imageLocality(int position, ArrayList<String> url) {
        Intent intent = new Intent(this, ImageViewPagerLocalityActivity.class);
        intent.putExtra("image_urls", url);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The picker returns local file paths; an empty selection skips the upload
                // entirely.
                final ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                if (result.size() != 0) {
                    Map<String, RequestBody> map = new HashMap<>();
                    for (int i = 0; i < result.size(); i++) {
                        File file = new File(result.get(i));
                        // Each picture is scaled by CompressImage with the bounds 400, 400 and
                        // then re-encoded as PNG; PNG is lossless, so Android ignores the quality
                        // value of 90.
                        Bitmap compress = CompressImage.compress(result.get(i), 400, 400);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        compress.compress(Bitmap.CompressFormat.PNG, 90, baos);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                        // The map key embeds the file's name, so two picks with the same file name
                        // share a key and only the last one is uploaded.
                        map.put("image\"; filename=\"" + file.getName(), requestBody);
                    }
                    commonService.uploadImage(GetUpLoadType.UpLoadType(6), map).enqueue(new Callback<ListResult<String>>() {
                        @Override
                        public void onResponse(Response<ListResult<String>> response, Retrofit retrofit) {
                            ListResult<String> body = response.body();
                            if (body != null) {
                                List<String> data = body.Data;
                                // The limit test reads the count of images already shown before
                                // this batch is added; at 5 or more, the uploaded keys are not
                                // added and a toast appears instead.
                                if (urls.size() < 5) {
                                    // The local paths are added together with the returned keys so
                                    // that both lists keep the same order for preview and
                                    // deletion.
                                    mResults.addAll(result);
                                    showResult(data);
                                } else {
                                    Toast.makeText(FeedBackActivity.this, "最多选择5张", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(FeedBackActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }
    private void showResult(List<String> paths) {
        // Appends the server keys to urls, which is the adapter's own list, and redraws the grid.
        urls.addAll(paths);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Thumbnail grid over the uploaded image keys, with a delete button on each cell that removes
     * the image from both urls and mResults.
     */
    private class GridAdapter extends BaseAdapter {
        private List<String> pathList;

        public GridAdapter(List<String> listUrls) {
            pathList = listUrls;
        }

        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public String getItem(int position) {
            return pathList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the list reference; after this call, deletions affect the new list rather than
         * urls.
         */
        public void setPathList(List<String> pathList) {
            this.pathList = pathList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.publish_gridview_item, null);
                // A holder is built only for freshly inflated cells, and recycled views reuse the
                // one stored with setTag.
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.publish_gridview_imageView);
                viewHolder.publish_gridview_delete = (ImageView) convertView.findViewById(R.id.publish_gridview_delete);
                ScreenSizeManager.getInstance().getScreenHW(FeedBackActivity.this);
                int wid = ScreenSizeManager.getInstance().getScreenWidth();
                int px = DensityUtil.dip2px(FeedBackActivity.this, 30);
                ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
                // Each cell uses the same sixth-of-width size as the add button, so five cells
                // fill the grid sized in intView.
                layoutParams.width = (wid - px) / 6;
                layoutParams.height = (wid - px) / 6;
                viewHolder.imageView.setLayoutParams(layoutParams);
                convertView.setTag(viewHolder);
            }
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Builds the thumbnail address from the stored key with GetUpLoadType.getUrl and loads
            // it into the cell through BitmapHelper.
            BitmapHelper.getUtils().display(viewHolder.imageView, GetUpLoadType.getUrl(getItem(position), 1, 60, 60));
            // The listener is set again on every bind so that it captures this call's position,
            // not the one a recycled view was first built for.
            viewHolder.publish_gridview_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same index is removed from urls (through pathList) and from mResults to
                    // keep the two lists aligned.
                    pathList.remove(position);
                    mResults.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches the thumbnail and delete views of one cell so findViewById runs once per inflated
         * view.
         */
        class ViewHolder {
            ImageView imageView;
            ImageView publish_gridview_delete;
        }
    }
    /**
     * 设置状态栏透明
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // From API 19 upward, sets or clears the translucent-status flag on the window; below that
        // version it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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

/*
 * Edits a list of material rows, each a name and a number typed into an inflated
 * postmaterial_adapter_item view inside post_material_linear1. onCreate builds one row per entry
 * of the "material" extra, or a single blank row if that list is empty. Tapping
 * post_material_linear2 adds more blank rows, and each row's delete icon removes only that row.
 * The confirm button reads the rows in screen order into PostMaterial objects and returns them
 * under "mymaterial" with result code 35; cancel just finishes.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.PostMaterial;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostMaterialActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView post_material_cancle;
    private TextView post_material_sure;
    private LinearLayout post_material_linear1;
    private LinearLayout post_material_linear2;
    /**
     * Filled only when confirm is pressed, right before the activity finishes.
     */
    private List<PostMaterial> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_material);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        list = new ArrayList<PostMaterial>();
        // The caller must always send a "material" list, even an empty one, because the size calls
        // below read it without a null check.
        List<PostMaterial> material = (List<PostMaterial>) getIntent().getSerializableExtra("material");
        LogUtil.i("size>>>>>>>>>>>>..." + material.size());
        // initView must run before the rows are built, because they are added to
        // post_material_linear1, which it looks up.
        initView();
        if (material.size() != 0) {
            for (int m = 0; m < material.size(); m++) {
                // Each row is its own inflated view, so its EditTexts are found by id within that
                // row only, both here and on confirm.
                final View cview = LayoutInflater.from(PostMaterialActivity.this).inflate(R.layout.postmaterial_adapter_item, null);
                post_material_linear1.addView(cview);
                ImageView postmaterial_item_delete_c = (ImageView) cview.findViewById(R.id.postmaterial_item_delete);
                EditText postmaterial_item_name_c = (EditText) cview.findViewById(R.id.postmaterial_item_name);
                EditText postmaterial_item_number_c = (EditText) cview.findViewById(R.id.postmaterial_item_number);
                postmaterial_item_name_c.setText(material.get(m).getName());
                postmaterial_item_number_c.setText(material.get(m).getNumber());
                // The listener captures its own cview, so it removes exactly the row it belongs to
                // even after other rows are added or deleted.
                postmaterial_item_delete_c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        post_material_linear1.removeView(cview);
                    }
                });
            }
        } else {
            // With no saved material, the screen still opens with one blank row to type into.
            final View aview = LayoutInflater.from(PostMaterialActivity.this).inflate(R.layout.postmaterial_adapter_item, null);
            ImageView postmaterial_item_delete_a = (ImageView) aview.findViewById(R.id.postmaterial_item_delete);
            post_material_linear1.addView(aview);
            postmaterial_item_delete_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post_material_linear1.removeView(aview);
                }
            });
        }

    }

    private void initView() {
        post_material_cancle = (TextView) findViewById(R.id.post_material_cancle);
        post_material_cancle.setOnClickListener(this);
        post_material_sure = (TextView) findViewById(R.id.post_material_sure);
        post_material_sure.setOnClickListener(this);
        post_material_linear1 = (LinearLayout) findViewById(R.id.post_material_linear1);
        post_material_linear2 = (LinearLayout) findViewById(R.id.post_material_linear2);
        post_material_linear2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_material_cancle:
                finish();
                break;
            case R.id.post_material_sure:
                // Rows are read in their current order, so deleted rows are already gone and rows
                // added later come last.
                for (int i = 0; i < post_material_linear1.getChildCount(); i++) {
                    View view = post_material_linear1.getChildAt(i);
                    EditText postmaterial_item_name = (EditText) view.findViewById(R.id.postmaterial_item_name);
                    EditText postmaterial_item_number = (EditText) view.findViewById(R.id.postmaterial_item_number);
                    String name = postmaterial_item_name.getText().toString();
                    String number = postmaterial_item_number.getText().toString();
                    // A row is kept when either field has text: rows ("salt", ""), ("", "") and
                    // ("", "2") give two PostMaterial entries, and the fully blank row is dropped.
                    if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(number)) {
                        PostMaterial postMaterial = new PostMaterial(name, number);
                        list.add(postMaterial);
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast is for putSerializable, so list must remain a Serializable list such as
                // the ArrayList created in onCreate.
                bundle.putSerializable("mymaterial", (Serializable) list);
                intent.putExtras(bundle);
                // The result code is 35 rather than RESULT_OK, so the caller has to match 35 in
                // onActivityResult.
                setResult(35, intent);
                LogUtil.i("vlaue>>>>>>>>>>>>" + list.size());
                finish();
                break;
            case R.id.post_material_linear2:
                // Each tap adds one blank row at the end with its own delete listener, the same as
                // the rows built in onCreate.
                final View bview = LayoutInflater.from(PostMaterialActivity.this).inflate(R.layout.postmaterial_adapter_item, null);
                post_material_linear1.addView(bview);
                ImageView postmaterial_item_delete_b = (ImageView) bview.findViewById(R.id.postmaterial_item_delete);
                postmaterial_item_delete_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        post_material_linear1.removeView(bview);
                    }
                });
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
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

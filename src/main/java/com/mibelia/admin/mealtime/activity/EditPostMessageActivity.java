/*
 * Lets the user edit one line of text and return it to the caller. The screen opens with
 * "oldmessage" prefilled, or as a hint when it equals "请输入标题". On confirm it returns the trimmed
 * text under "newmessage", with a result code chosen by "tagvalue": 0 gives 31 plus a "tagnumber"
 * of 0, 1 gives 33 and 2 gives 34. The back button finishes with no result.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

public class EditPostMessageActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView edit_post_sure;
    private EditText edit_post_edit;
    private LinearLayout edit_post_back;
    private int tagvalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_post_message);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager=new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        initView();

        Intent intent = getIntent();
        String oldmessage = intent.getStringExtra("oldmessage");
        // Defaults to 0 when the caller passes nothing, which selects the result code 31 path.
        tagvalue = intent.getIntExtra("tagvalue", 0);
        if(!TextUtils.isEmpty(oldmessage)){
            // The placeholder goes into the hint, so the field stays empty rather than returning
            // the placeholder as text.
            if(oldmessage.equals("请输入标题")){
                edit_post_edit.setHint("请输入标题");
            }else{
                edit_post_edit.setText(oldmessage);
            }
            // Puts the cursor after any existing text; with only a hint set, the length is 0.
            edit_post_edit.setSelection(edit_post_edit.getText().length());
        }
    }
    private void initView() {
        edit_post_back = (LinearLayout) findViewById(R.id.edit_post_back);
        edit_post_back.setOnClickListener(this);
        edit_post_sure = (TextView) findViewById(R.id.edit_post_sure);
        edit_post_sure.setOnClickListener(this);
        edit_post_edit = (EditText) findViewById(R.id.edit_post_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_post_back:
                finish();
                break;
            case R.id.edit_post_sure:
                // Any tagvalue other than 0, 1 or 2 matches no branch, so confirm does nothing and
                // the screen stays open.
                if(tagvalue==0){
                    Intent intent = new Intent();
                    intent.putExtra("newmessage",edit_post_edit.getText().toString().trim());
                    intent.putExtra("tagnumber", 0);
                    setResult(31, intent);
                finish();
                }
                if(tagvalue==1){
                    Intent intent = new Intent();
                    intent.putExtra("newmessage",edit_post_edit.getText().toString().trim());
                    setResult(33,intent);
                    finish();
                }
                if(tagvalue==2){
                    Intent intent = new Intent();
                    intent.putExtra("newmessage",edit_post_edit.getText().toString().trim());
                    setResult(34,intent);
                    finish();
                }
                break;
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        if ((Build.VERSION.SDK_INT >= 19)) {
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

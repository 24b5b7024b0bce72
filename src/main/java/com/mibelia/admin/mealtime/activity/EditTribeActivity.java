/*
 * One screen serves three edits, chosen by "tribetype": 1 edits a tribe name, 2 edits its
 * introduction and 3 adds a tag. Each type loads its own layout and binds only that layout's
 * views, so only that layout's clicks can reach onClick. Confirm checks the trimmed text and
 * returns it under "name", "jianjie" or "addname" with result code 1 or 2. Invalid input shows a
 * toast and keeps the screen open, and each back button finishes with no result.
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
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

public class EditTribeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout edit_tribe_name_back;
    private EditText edit_tribe_edit;
    private TextView edit_tribe__sure;
    private LinearLayout edit_tribe_jiejian_back;
    private TextView edit_tribe_jiejian_sure;
    private EditText edit_tribe_jianjie;
    private LinearLayout add_tag_back;
    private TextView add_tag_sure;
    private EditText add_tag_edit;
    /**
     * Caller name read from the extra of the same spelling; only the introduction confirm compares
     * it.
     */
    private String whticactivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
  whticactivity = intent.getStringExtra("whticactivity");
   // Defaults to 0 when missing. Any value other than 1, 2 or 3 sets no layout, and only the
   // status bar setup below runs.
   int tribetype = intent.getIntExtra("tribetype", 0);
   if(tribetype==1){
    setContentView(R.layout.edit_tribe_name);
       edit_tribe_name_back = (LinearLayout) findViewById(R.id.edit_tribe_name_back);
       edit_tribe_name_back.setOnClickListener(this);
       edit_tribe__sure = (TextView) findViewById(R.id.edit_tribe__sure);
       edit_tribe__sure.setOnClickListener(this);
       edit_tribe_edit = (EditText) findViewById(R.id.edit_tribe_edit);

       String tribename = intent.getStringExtra("tribename");
       // An empty name leaves the field blank with a default hint instead of the old value.
       if(!TextUtils.isEmpty(tribename)){
           edit_tribe_edit.setText(tribename);
           edit_tribe_edit.setSelection(edit_tribe_edit.getText().length());
       }else{
           edit_tribe_edit.setHint(R.string.nomer_tribe_name);
       }

   }
        // These are separate ifs, but tribetype can match only one of them.
        if(tribetype==2){
            setContentView(R.layout.edit_tribe_jiejian);
            edit_tribe_jiejian_back = (LinearLayout) findViewById(R.id.edit_tribe_jiejian_back);
            edit_tribe_jiejian_back.setOnClickListener(this);
            edit_tribe_jiejian_sure = (TextView) findViewById(R.id.edit_tribe_jiejian_sure);
            edit_tribe_jiejian_sure.setOnClickListener(this);
            edit_tribe_jianjie = (EditText) findViewById(R.id.edit_tribe_jianjie);

            String tribejianjie = intent.getStringExtra("tribejianjie");
            if(!TextUtils.isEmpty(tribejianjie))    {
                edit_tribe_jianjie.setText(tribejianjie);
                edit_tribe_jianjie.setSelection(edit_tribe_jianjie.getText().length());
            }else{
                edit_tribe_jianjie.setHint(R.string.nomer_tribe_jianjie);
            }
        }
        if(tribetype==3){
            setContentView(R.layout.add_tag);
            add_tag_back = (LinearLayout) findViewById(R.id.add_tag_back);
            add_tag_back.setOnClickListener(this);
            add_tag_sure = (TextView) findViewById(R.id.add_tag_sure);
            add_tag_sure.setOnClickListener(this);
            add_tag_edit = (EditText) findViewById(R.id.add_tag_edit);
            add_tag_edit.setHint(R.string.nomer_add_name);
        }
        // Runs after setContentView for every type, so the window flags apply to whichever layout
        // was loaded.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager=new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves all cases; the back cases never fill it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.edit_tribe_name_back:
                finish();
                break;
            case R.id.edit_tribe__sure:


                // Text that is only whitespace trims to empty and is rejected with the edit_no
                // toast.
                if(!TextUtils.isEmpty(edit_tribe_edit.getText().toString().trim()))
                {
                    intent.putExtra("name",edit_tribe_edit.getText().toString().trim());
                setResult(1,intent);
                finish();
                }else{
                    Toast.makeText(this,R.string.edit_no,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_tribe_jiejian_back:
                finish();
                break;
            case R.id.edit_tribe_jiejian_sure:

                // The introduction must be longer than 20 characters after trimming: 20 characters
                // shows the edit_no_twenty toast, while 21 is accepted.
                if(edit_tribe_jianjie.getText().toString().trim().length()>20){
                intent.putExtra("jianjie",edit_tribe_jianjie.getText().toString().trim());
                    // Both known callers get code 2. Any other caller name sets no result, but the
                    // screen still finishes. whticactivity must be non-null here.
                    if(whticactivity.equals("SetupTribeActivity")){
                        setResult(2,intent);
                    }
                    if(whticactivity.equals("TribeManagerActivity")){
                        setResult(2,intent);
                    }

                finish();
                }else{
                    Toast.makeText(this,R.string.edit_no_twenty,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_tag_back:
                finish();
                break;
            case R.id.add_tag_sure:
                if(!TextUtils.isEmpty(add_tag_edit.getText().toString().trim())){
                intent.putExtra("addname",add_tag_edit.getText().toString().trim());
                // Shares result code 1 with the name confirm; only the extra key differs
                // ("addname" vs "name").
                setResult(1,intent);
                finish();
                }else{
                    Toast.makeText(this,R.string.edit_no,Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
    /**
     * On API 19 and above this sets or clears FLAG_TRANSLUCENT_STATUS while leaving the other
     * window flags; on older versions it does nothing.
     */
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

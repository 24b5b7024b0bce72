/*
 * Shows the activity_fen_xiang layout and nothing more; any content or behavior comes from that
 * layout alone.
 */
package com.mibelia.admin.mealtime.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mibelia.admin.mealtime.R;

public class FenXiangActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_xiang);
    }
}

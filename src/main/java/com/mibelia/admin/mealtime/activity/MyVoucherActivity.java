/*
 * Shows the activity_my_voucher layout and nothing else; it has no listeners, data loading or
 * status bar setup.
 */
package com.mibelia.admin.mealtime.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mibelia.admin.mealtime.R;

public class MyVoucherActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voucher);
    }

}

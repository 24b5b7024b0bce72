/*
 * Shows the activity_newaddress layout and nothing more; it keeps no state and sets no listeners.
 */
package com.mibelia.admin.mealtime.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mibelia.admin.mealtime.R;

public class NewaddressActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newaddress);
	}

}

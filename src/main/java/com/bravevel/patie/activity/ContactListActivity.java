/*
 * Screen that only inflates the activity_contact_list layout and adds no behaviour beyond
 * AppCompatActivity's defaults.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bravevel.patie.R;

public class ContactListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
    }
}

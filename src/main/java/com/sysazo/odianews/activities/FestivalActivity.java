/*
 * Displays the activity_fetival layout and does nothing else.
 */
package com.sysazo.odianews.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sysazo.odianews.R;

public class FestivalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetival);


    }


}

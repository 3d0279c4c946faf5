package com.mivonia.consumerJapanese.ui.search;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mivonia.consumerJapanese.R;

/**
 * Hosts SearchFragment. The toolbar is the action bar, so the fragment's menu puts the search
 * field in it.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getFragmentManager().beginTransaction()
                .add(R.id.container_fragment, SearchFragment.newInstance())
                .addToBackStack("SearchFragment")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The search screen is the only entry: back leaves the activity instead of emptying it.
        finish();
    }
}

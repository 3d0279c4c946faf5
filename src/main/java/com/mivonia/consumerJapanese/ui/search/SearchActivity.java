package com.mivonia.consumerJapanese.ui.search;

import androidx.appcompat.app.AppCompatActivity;

// TODO skeleton
public class SearchActivity extends AppCompatActivity {
}

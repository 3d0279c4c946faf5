/*
 * Runs the home menu. Each button adds a fragment over R.id.container_fragment through open(),
 * which also records a section name under Home in StorageUtil and sets the toolbar title. Two
 * slots show the favourites stored as Favorite1 and Favorite2. They are redrawn on resume and on
 * every back-stack change, so a choice made in HomeFavoritePickerFragment shows as soon as that
 * screen pops. When launched from SearchActivity, the intent extras choose and configure the first
 * screen. If the content folder is missing, DownloadActivity is started on top.
 */
package com.mivonia.consumerJapanese.ui.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.DownloadActivity;
import com.mivonia.consumerJapanese.ui.SyncNowFragment;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.about.FAQFragment;
import com.mivonia.consumerJapanese.ui.favourite.FavoritesFragment;
import com.mivonia.consumerJapanese.ui.resources.ResourceFragment;
import com.mivonia.consumerJapanese.common.CommonWebView;
import com.mivonia.consumerJapanese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.ui.news.NewsDetail;
import com.mivonia.consumerJapanese.ui.news.NewsFragment;
import com.mivonia.consumerJapanese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerJapanese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerJapanese.ui.search.SearchActivity;
import com.mivonia.consumerJapanese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerJapanese.ui.video.VideoPlayFragment;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HomeActivity extends AppCompatActivity {

    public static int count;
    public static boolean about_stop;

    private StorageUtil mStore;
    /**
     * Toolbar title, set by each open() and reset when the back stack empties.
     */
    private TextView toolbarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mStore = StorageUtil.getInstance(getApplicationContext());
        toolbarText = findViewById(R.id.toolbartext);

        findViewById(R.id.mTvHomeResources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new ResourceFragment(), "Resource", "Resources", R.string.resources);
            }
        });
        findViewById(R.id.mTvHomeNews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new NewsFragment(), "NewsFragment", "News", R.string.news);
            }
        });
        findViewById(R.id.mTvHomeFavorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new FavoritesFragment(), "FavoritesFragment", "Favorites", R.string.favourites);
            }
        });
        findViewById(R.id.mTvHomeSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
            }
        });
        findViewById(R.id.mTvHomeSyncNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new SyncNowFragment(), "SyncNowFragment", "SyncNow", R.string.sync_now);
            }
        });
        findViewById(R.id.mTvHomeAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutHomeFragment fragment = new AboutHomeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", "");
                fragment.setArguments(bundle);
                open(fragment, "AboutHomeFragment", "About", R.string.about_merck_manuals);
            }
        });

        // A tap opens the slot's favourite (the picker while it is empty); a long press chooses again.
        View.OnClickListener openSlot = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both slots; any view other than mTvHomeFav1 counts as slot
                // 2.
                openFavorite(v.getId() == R.id.mTvHomeFav1 ? 1 : 2);
            }
        };
        View.OnLongClickListener chooseSlot = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openFavoritePicker(v.getId() == R.id.mTvHomeFav1 ? 1 : 2);
                // Returning true consumes the long press, so the slot's plain click does not fire
                // after it.
                return true;
            }
        };
        for (int slot : new int[]{R.id.mTvHomeFav1, R.id.mTvHomeFav2}) {
            findViewById(slot).setOnClickListener(openSlot);
            findViewById(slot).setOnLongClickListener(chooseSlot);
        }
        // The slots show a choice as soon as the picker closes; back at the menu, the title is the app's.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showFavorite(R.id.mTvHomeFav1, "Favorite1");
                showFavorite(R.id.mTvHomeFav2, "Favorite2");
                // The count reaches 0 only when the last added screen is popped and the menu is
                // visible again.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    toolbarText.setText(R.string.app_name);
                }
            }
        });

        // Started from the search screen: the extras name the item and carry its screen's arguments.
        String searchItem = getIntent().getStringExtra("SearchActivity");
        Fragment searchFragment = null;
        // faq opens at once with no arguments; the other types go through searchFragment so the
        // extras are attached first. A missing extra is null, matches none of the names and leaves
        // the menu showing.
        if ("faq".equals(searchItem)) {
            open(new FAQFragment(), "FAQ", "FAQ", R.string.faq);
        } else if ("videos".equals(searchItem)) {
            searchFragment = new VideoPlayFragment();
        } else if ("figures/images".equals(searchItem)) {
            searchFragment = new ResourceImageDetail();
        } else if ("topics".equals(searchItem)) {
            searchFragment = new TopicsFragment();
        } else if ("3dmodels".equals(searchItem)) {
            searchFragment = new Resource3DModelDetail();
        } else if ("tables".equals(searchItem)) {
            searchFragment = new CommonWebView();
        }
        if (searchFragment != null) {
            // The whole extras Bundle, including the SearchActivity key itself, becomes the
            // fragment's arguments.
            searchFragment.setArguments(getIntent().getExtras());
            open(searchFragment, "SearchResult", "Search", R.string.search);
        }

        // The downloaded content lives in ConsumerApplication.filesDirectory under
        // Configuration.VERSION2; this activity stays beneath the download screen.
        if (!new File(ConsumerApplication.filesDirectory, Configuration.VERSION2).exists()) {
            startActivity(new Intent(this, DownloadActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every return to the foreground, not only on back-stack changes.
        showFavorite(R.id.mTvHomeFav1, "Favorite1");
        showFavorite(R.id.mTvHomeFav2, "Favorite2");
    }

    // A home slot shows the name of the favourite chosen for it, or asks for one.
    private void showFavorite(int viewId, String key) {
        // Only the name is shown here; the type and URL are read when the slot is opened.
        String name = ((Favorite1Items) mStore.getObject(key, Favorite1Items.class)).getName();
        ((TextView) findViewById(viewId)).setText(name != null ? name : getString(R.string.choose_favorite));
    }

    // Opens the slot's favourite with the arguments the shortcut list gives the same kind; an empty
    // slot (no type) or another kind opens the picker.
    private void openFavorite(int slot) {
        // The slot number builds the storage key: slot 1 reads Favorite1, slot 2 reads Favorite2.
        Favorite1Items favorite = (Favorite1Items) mStore.getObject("Favorite" + slot, Favorite1Items.class);
        String type = favorite.getType();
        Bundle bundle = new Bundle();
        Fragment fragment;
        // Image, figure and video types are compared with localized strings, news and symptom
        // types with fixed text, so a stored type must match one exactly.
        if (getString(R.string.images).equals(type) || getString(R.string.figures).equals(type)) {
            // The URL string goes in with putSerializable under mediaResponse, next to the display
            // name and the type.
            bundle.putSerializable("mediaResponse", favorite.getUrl());
            bundle.putString("figure_name", favorite.getName());
            bundle.putString("type", type);
            fragment = new ResourceImageDetail();
        } else if (getString(R.string.videos).equals(type)) {
            // The same URL is passed under both mVideoURL and path; the name goes under
            // videoResponse.
            bundle.putString("mVideoURL", favorite.getUrl());
            bundle.putString("path", favorite.getUrl());
            bundle.putString("videoResponse", favorite.getName());
            fragment = new VideoPlayFragment();
        } else if ("News & Commentary".equals(type)) {
            bundle.putSerializable("mediaResponse", favorite.getUrl());
            bundle.putString("mediaName", favorite.getName());
            fragment = new NewsDetail();
        } else if ("Symptoms".equals(type)) {
            bundle.putString("symptoms_name", favorite.getName());
            bundle.putString("symptoms_id", favorite.getUrl());
            bundle.putString("topicName", favorite.getName());
            fragment = new SymtomsSubTopicFragment();
        } else {
            openFavoritePicker(slot);
            return;
        }
        fragment.setArguments(bundle);
        // Each favourite page shares the tag HomeFavorite and the app-name title, and records
        // HomePage under Home.
        open(fragment, "HomeFavorite", "HomePage", R.string.app_name);
    }

    private void openFavoritePicker(int slot) {
        // The slot travels as the int argument slot, which decides which of the picker's adapters
        // is used.
        HomeFavoritePickerFragment fragment = new HomeFavoritePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("slot", slot);
        fragment.setArguments(bundle);
        open(fragment, "HomeFavoritePicker", "Favorites", R.string.favourites);
    }

    /**
     * Each screen opened from here gets the same Home record, title and back-stack name
     * homeFragment1; add leaves the menu's views under the new fragment.
     */
    private void open(Fragment fragment, String tag, String home, int title) {
        mStore.setString("Home", home);
        toolbarText.setText(title);
        getFragmentManager().beginTransaction()
                .add(R.id.container_fragment, fragment, tag)
                .addToBackStack("homeFragment1")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Checked in order: an empty stack leaves as usual, a search launch closes from its only
        // screen, a top entry named VideoPlayAbout hands Back to the fragment tagged
        // AboutHomeFragment, and anything else pops one entry.
        int entries = getFragmentManager().getBackStackEntryCount();
        if (entries == 0) {
            super.onBackPressed();
        } else if (entries == 1 && getIntent().hasExtra("SearchActivity")) {
            // Finishing rather than popping keeps a search launch from ending on a home menu that
            // was never chosen.
            finish();
        } else if ("VideoPlayAbout".equals(getFragmentManager().getBackStackEntryAt(entries - 1).getName())) {
            ((AboutHomeFragment) getFragmentManager().findFragmentByTag("AboutHomeFragment")).internalBackpress();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    // The whole file as text; "" when it does not exist.
    public static String readFile(String absolutePath) throws IOException {
        File file = new File(absolutePath);
        if (!file.exists()) {
            return "";
        }
        // Reads the whole file into memory in one call and decodes it as UTF-8; a read error on an
        // existing file propagates as IOException.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}

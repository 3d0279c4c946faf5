/*
 * Builds four index-aligned lists by appending the stored favourites of resources, videos, news
 * and symptoms, in that order. typeList repeats each group's type once for every name in it. The
 * slot argument only chooses between HomeFavoriteAdapter and HomeFavoriteAdapter2; both receive
 * the same lists.
 */
package com.mivonia.consumerJapanese.ui.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.ui.home.adapter.HomeFavoriteAdapter;
import com.mivonia.consumerJapanese.ui.home.adapter.HomeFavoriteAdapter2;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every stored favourite, grouped by type, for the home slot in the argument "slot" (1 or 2).
 * A tap stores the choice (Favorite1 / Favorite2) and closes this screen.
 */
public class HomeFavoritePickerFragment extends Fragment {

    private StorageUtil mStore;
    /**
     * Index i of each list describes one favourite across name, URL, category and type.
     */
    private List<String> itemList = new ArrayList<>(), urlList = new ArrayList<>(), categoryList = new ArrayList<>(), typeList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view is the ListView itself, so it is cast and returned as this
        // fragment's view.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_home_favorite_picker, container, false);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // The order of these calls fixes the order of the groups in the list, e.g. two resources
        // then one video give rows 0 and 1 then row 2.
        addType("resourceTopicName_fav", "resourceTopicUrl_fav", "resourceCategoryName_fav", "Resources");
        addType("videosTopicName_fav", "videosTopicUrl_fav", "videosCategoryName_fav", getString(R.string.videos));
        addType("newsTopicName_fav", "newsTopicUrl_fav", "newsCategoryName_fav", "News & Commentary");
        addType("medicalSymptomTopicName_fav", "medicalSymptomTopicUrl_fav", "medicalSymptomChapterName_fav", "Symptoms");
        // The section list is read only for medical topics, which are not among these favourites.
        if (getArguments().getInt("slot") == 1)
            listView.setAdapter(new HomeFavoriteAdapter(getActivity(), itemList, urlList, categoryList, categoryList, typeList));
        else
            listView.setAdapter(new HomeFavoriteAdapter2(getActivity(), itemList, urlList, categoryList, categoryList, typeList));
        return listView;
    }

    private void addType(String nameKey, String urlKey, String categoryKey, String type) {
        // Alignment depends on the stored URL and category lists having as many entries as the
        // name list; the type is added once per name.
        List<String> names = mStore.getListString(nameKey);
        itemList.addAll(names);
        urlList.addAll(mStore.getListString(urlKey));
        categoryList.addAll(mStore.getListString(categoryKey));
        for (int i = 0; i < names.size(); i++)
            typeList.add(type);
    }
}

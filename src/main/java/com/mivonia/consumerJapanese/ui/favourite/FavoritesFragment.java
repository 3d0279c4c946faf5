/*
 * A favourites screen that other screens are added over through the back stack. On every back
 * stack change, the shortcut list gets a new adapter and a new drag helper, and the next arrow
 * shows only while nextBundle is set. Tapping next maps the stored fragmentName to a screen class
 * and adds that screen with the saved arguments.
 */
package com.mivonia.consumerJapanese.ui.favourite;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.common.CommonWebView;
import com.mivonia.consumerJapanese.ui.emergency.InjuryFragment;
import com.mivonia.consumerJapanese.ui.favourite.adapter.RecyclerListAdapter;
import com.mivonia.consumerJapanese.ui.helper.OnStartDragListener;
import com.mivonia.consumerJapanese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerJapanese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerJapanese.ui.news.NewsDetail;
import com.mivonia.consumerJapanese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerJapanese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerJapanese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.consumerJapanese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerJapanese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerJapanese.ui.video.VideoPlayFragment;

/**
 * The favourites screen: entries for the resource and symptom favourites, and the shortcut list
 * (RecyclerListAdapter), whose pinned rows drag and whose rows swipe away.
 */
public class FavoritesFragment extends Fragment implements OnStartDragListener, FragmentManager.OnBackStackChangedListener {

    /** The arguments of the shortcut opened last, with its "fragmentName"; the next arrow reopens it. */
    public static Bundle nextBundle;
    public ImageView ivBmNext;
    private RecyclerView mRvShortcuts;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        ivBmNext = view.findViewById(R.id.mIvBmbNext);
        mRvShortcuts = view.findViewById(R.id.mRvShortcuts);
        mRvShortcuts.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.mTvFavResources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new FavResourcesFragment(), null, null);
            }
        });
        view.findViewById(R.id.mTvFavSymptoms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new FavSymptomsFragment(), null, null);
            }
        });
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any shortcut has been opened nextBundle is null, and the tap does
                // nothing.
                if (nextBundle != null)
                    reopen(nextBundle.getString("fragmentName"));
            }
        });
        // The listener is added here and removed in onDestroyView, so it lives as long as the
        // view. The direct call fills the list for the first time.
        getFragmentManager().addOnBackStackChangedListener(this);
        onBackStackChanged();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    // Whenever a screen opens or closes over this one the list is reloaded, since those screens
    // change the stored shortcuts, and the next arrow follows nextBundle.
    @Override
    public void onBackStackChanged() {
        RecyclerListAdapter adapter = new RecyclerListAdapter(getActivity(), this, this);
        mRvShortcuts.setAdapter(adapter);
        // The old helper is detached first; otherwise both helpers would handle touches on the
        // same list.
        if (mItemTouchHelper != null)
            mItemTouchHelper.attachToRecyclerView(null);
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(mRvShortcuts);
        // INVISIBLE keeps the arrow's space in the layout, so the other buttons don't shift.
        ivBmNext.setVisibility(nextBundle != null ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts the drag on whichever helper onBackStackChanged attached last.
        mItemTouchHelper.startDrag(viewHolder);
    }

    // The screen RecyclerListAdapter opens for a shortcut, chosen by the name it stored.
    private void reopen(String name) {
        // Names are tested in order: resource strings in the current locale, then fixed English
        // names. A stored name such as "Audio / Lungs" matches the audio branch, while "Audio"
        // alone falls through to TopicsFragment, as does any unmatched name. Only three branches
        // give the new fragment a tag.
        if (name.equals(getString(R.string.images)) || name.equals(getString(R.string.figures)))
            open(new ResourceImageDetail(), nextBundle, null);
        else if (name.equals(getString(R.string.animation)))
            open(new VideoPlayFragment(), nextBundle, null);
        else if (name.equals("News & Commentary"))
            open(new NewsDetail(), nextBundle, null);
        else if (name.contains("Audio") && name.contains("/"))
            open(new ResourceAudioDetailFragment(), nextBundle, null);
        else if (name.equals("Symptoms"))
            open(new SymtomsSubTopicFragment(), nextBundle, "SymptomsSubTopicFragment");
        else if (name.equals("3D Models"))
            open(new Resource3DModelDetail(), nextBundle, null);
        else if (name.equals("Emergencies"))
            open(new InjuryFragment(), nextBundle, "InjuryFragment");
        else if (name.equals("Quizzes"))
            open(new QuizzesQuestionFragment(), nextBundle, "QuizzesQuestionFragment");
        else if (name.equals("Resources"))
            open(new CommonWebView(), nextBundle, null);
        else
            open(new TopicsFragment(), nextBundle, "TopicFragment");
    }

    private void open(Fragment fragment, Bundle arguments, String tag) {
        fragment.setArguments(arguments);
        // add keeps this screen beneath the new one. The "favorites" back stack entry makes back
        // return here, which also fires onBackStackChanged and reloads the list.
        getFragmentManager().beginTransaction()
                .add(R.id.container_fragment, fragment, tag)
                .addToBackStack("favorites")
                .commit();
    }
}

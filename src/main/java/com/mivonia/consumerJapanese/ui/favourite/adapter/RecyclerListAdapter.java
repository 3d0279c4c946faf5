/*
 * Shows the saved shortcuts as rows of a RecyclerView, built from four parallel string lists
 * (topic, URL, section, chapter) read from StorageUtil, where index i in every list describes the
 * same row. Rows below the stored "pinnedCount" count as pinned and are kept at the head of the
 * lists. The pin icon moves a row into or out of that head, dragging is limited to it, and a swipe
 * deletes a row after a confirmation dialog. Every change reorders or trims all four lists
 * together and writes each back under its key before notifying the adapter. A tap opens a detail
 * fragment chosen from the row's section and chapter text, and publishes its arguments in
 * FavoritesFragment.nextBundle, which the delete path checks against.
 */
package com.mivonia.consumerJapanese.ui.favourite.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.common.CommonWebView;
import com.mivonia.consumerJapanese.ui.emergency.InjuryFragment;
import com.mivonia.consumerJapanese.ui.favourite.FavSymptomsFragment;
import com.mivonia.consumerJapanese.ui.favourite.FavoritesFragment;
import com.mivonia.consumerJapanese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerJapanese.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerJapanese.ui.helper.OnStartDragListener;
import com.mivonia.consumerJapanese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.ui.news.NewsDetail;
import com.mivonia.consumerJapanese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerJapanese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerJapanese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.consumerJapanese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerJapanese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerJapanese.ui.video.VideoPlayFragment;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over the shortcut lists that also implements ItemTouchHelperAdapter through onItemMove
 * and onItemDismiss, so reordering and deletion live next to binding.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Host activity; supplies the localized strings, the dialog context, the fragment manager used
     * to open screens, and runOnUiThread.
     */
    private Activity mContext;
    /**
     * Told to start a drag when a pinned row is touched down; see the touch listener set in
     * onBindViewHolder.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Storage shared by every listener here; it holds the four lists, pinnedCount, the three
     * Favorite slots and the navigation marker strings.
     */
    private StorageUtil mStore;
    /**
     * The four shortcut_ lists must keep equal lengths and the same order, because binding,
     * clicks, pinning, dragging and deletion all index them with one position.
     */
    private List<String> favorite_TopicList, shortcut_TopicList, favorite_UrlList, shortcut_UrlList, favorite_SectionList, favorite_ChapterList, shortcut_SectionList, shortcut_ChapterList;
    private String topic;
    /**
     * Adapter position of the row last acted on, overwritten by every listener; the runnables that
     * call notifyItemMoved read this field when they run.
     */
    private int pos;
    /**
     * Hosting fragment; used only to hide its ivBmNext view when the deleted row matches
     * FavoritesFragment.nextBundle.
     */
    private FavoritesFragment favFragm = null;

    /**
     * Loads the lists once; after that the in-memory lists are the working copies and each change
     * writes them back under the same keys.
     */
    public RecyclerListAdapter(Activity mContext, OnStartDragListener mDragStartListener,FavoritesFragment favFragm) {
        this.mContext = mContext;
        this.mDragStartListener = mDragStartListener;
        mStore = StorageUtil.getInstance(mContext.getApplicationContext());
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
        favorite_TopicList = mStore.getListString("medicalTopicName_fav");
        this.favFragm = favFragm;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The row is not attached here (attachToRoot is false); RecyclerView attaches it itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shorcut_item_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        // Any failure while filling the texts is printed and skipped, so the three listeners below
        // are still attached to the row.
        try {
            // A topic holding "-PrePinned-" splits into a part before the marker, used when the
            // row is opened, and a display title after it; e.g. "X-PrePinned-<b>Y</b>" shows Y in
            // bold.
            if (shortcut_TopicList.get(position) != null && shortcut_TopicList.get(position).contains("-PrePinned-")) {
                holder.mTvTopicName.setText(Html.fromHtml(shortcut_TopicList.get(position).split("-PrePinned-")[1]));
            } else {
                // Four fixed English titles are shown through localized string resources; any
                // other topic is rendered as HTML.
                switch (shortcut_TopicList.get(position)) {
                    case "Common Medical Tests":
                        holder.mTvTopicName.setText(mContext.getString(R.string.medical_tests));
                        break;
                    case "The One Page Manual of Health":
                        holder.mTvTopicName.setText(mContext.getString(R.string.onepage_manual));
                        break;
                    case "Medical Terms":
                        holder.mTvTopicName.setText(mContext.getString(R.string.medical_terms));
                        break;
                    case "Weights and Measures":
                        holder.mTvTopicName.setText(mContext.getString(R.string.weights));
                        break;
                    default:
                        holder.mTvTopicName.setText(Html.fromHtml(shortcut_TopicList.get(position)));
                        break;
                }
            }

            holder.mTvSectionName.setText(Html.fromHtml(shortcut_SectionList.get(position)));
            // This switch overwrites the text set just above: "Resources" shows the localized
            // resources label and every other section shows the raw topic string.
            switch (shortcut_SectionList.get(position)) {
                case "Resources":
                    holder.mTvSectionName.setText(mContext.getString(R.string.resources));
                    break;
                default:
                    holder.mTvSectionName.setText(shortcut_TopicList.get(position));
                    break;
            }
            // For chapters naming pronunciations, the part from the first "/" on is dropped before
            // display, e.g. "Pronunciations/Heart" becomes "Pronunciations"; other chapters are
            // shown whole.
            String mChapterNameRemovePronounce = shortcut_ChapterList.get(position);
            if (shortcut_ChapterList.get(position).contains("Pronunciations")) {
                if (shortcut_ChapterList.get(position).contains("/")) {
                    int pos = shortcut_ChapterList.get(position).indexOf("/");
                    mChapterNameRemovePronounce = shortcut_ChapterList.get(position).substring(0, pos);
                }
            }
            // When section and chapter hold the same text, the chapter line shows the topic
            // instead, as plain text, with the same four localized titles.
            if (shortcut_SectionList.get(position).equals(shortcut_ChapterList.get(position))) {
                switch (shortcut_TopicList.get(position)) {
                    case "Common Medical Tests":
                        holder.mTvChapterName.setText(mContext.getString(R.string.medical_tests));
                        break;
                    case "The One Page Manual of Health":
                        holder.mTvChapterName.setText(mContext.getString(R.string.onepage_manual));
                        break;
                    case "Medical Terms":
                        holder.mTvChapterName.setText(mContext.getString(R.string.medical_terms));
                        break;
                    case "Weights and Measures":
                        holder.mTvChapterName.setText(mContext.getString(R.string.weights));
                        break;
                    default:
                        holder.mTvChapterName.setText(shortcut_TopicList.get(position));
                        break;
                }
            } else {
                // Otherwise the trimmed chapter is shown, with the same four titles localized and
                // anything else rendered as HTML.
                switch (mChapterNameRemovePronounce) {
                    case "Common Medical Tests":
                        holder.mTvChapterName.setText(mContext.getString(R.string.medical_tests));
                        break;
                    case "The One Page Manual of Health":
                        holder.mTvChapterName.setText(mContext.getString(R.string.onepage_manual));
                        break;
                    case "Medical Terms":
                        holder.mTvChapterName.setText(mContext.getString(R.string.medical_terms));
                        break;
                    case "Weights and Measures":
                        holder.mTvChapterName.setText(mContext.getString(R.string.weights));
                        break;
                    default:
                        holder.mTvChapterName.setText(Html.fromHtml(mChapterNameRemovePronounce));
                        break;
                }
            }
            holder.mTvHyphen.setText("-");
            // Pin or unpin icon setting
            int pinnedCount =  mStore.getInt("pinnedCount");
            // Pinned rows are the first pinnedCount positions, so the index alone decides the icon
            // and the red title colour; e.g. with pinnedCount 2, rows 0 and 1 are pinned and row 2
            // is not.
            if(position < pinnedCount){
               holder.pinIcon.setImageResource(R.drawable.pin_active);
               holder.mTvTopicName.setTextColor(Color.parseColor("#bd272e"));
            }else{
                holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                holder.mTvTopicName.setTextColor(Color.parseColor("#727577"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the screen for the tapped shortcut and records it as the next screen in
        // FavoritesFragment.nextBundle.
        holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound position can be stale after notifyItemMoved, so the holder's current
                // adapter position is read at click time.
                pos =  holder.getAdapterPosition();
                // URL and topic lists are reloaded from storage here while section and chapter
                // keep the in-memory copies, so every change must have written all four back.
                shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                // Defaults to the chapter; the animation, Symptoms, Emergencies and Resources
                // branches replace it with the section before it is stored with the arguments.
                String fragmentName = shortcut_ChapterList.get(pos);
                String data = shortcut_UrlList.get(pos);
                Bundle bundle = new Bundle();
                // Branches are tried in order and the first match wins, so e.g. an audio chapter
                // filed under Resources opens the audio screen, not the web view. Figures and
                // images share one screen, told apart by the "Clicked" value.
                if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.figures)) || shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.images))) {
                    // Every branch writes these three marker strings to storage before opening its
                    // screen.
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.images)))
                        bundle.putString("Clicked", "ImagesClicked");
                    else if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.figures)))
                        bundle.putString("Clicked", "FiguresClicked");
                    // The stored URL is passed as the media response and the topic as the figure
                    // name.
                    bundle.putSerializable("mediaResponse", data);
                    bundle.putString("figure_name", shortcut_TopicList.get(pos));
                    bundle.putString("type", shortcut_ChapterList.get(pos));
                    ResourceImageDetail imageDetail = new ResourceImageDetail();
                    imageDetail.setArguments(bundle);
                    // Each branch adds its screen over R.id.container_fragment and pushes it on
                    // the "favorites" back stack, so Back returns to this list.
                    mContext.getFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment, imageDetail)
                            .addToBackStack("favorites")
                            .commit();
                } else if (shortcut_SectionList.get(pos).equals(mContext.getString(R.string.animation))) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    fragmentName = shortcut_SectionList.get(pos);
                    bundle = new Bundle();
                    // For a video the stored URL goes in as both mVideoURL and path, and the topic
                    // as videoResponse.
                    bundle.putString("mVideoURL", data);
                    bundle.putString("path", data);
                    bundle.putString("videoResponse", shortcut_TopicList.get(pos));
                    VideoPlayFragment videofragm = new VideoPlayFragment();
                    videofragm.setArguments(bundle);
                    mContext.getFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment, videofragm)
                            .addToBackStack("favorites")
                            .commit();
                } else if (shortcut_ChapterList.get(pos).equals("News & Commentary")) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    NewsDetail newsDetail = new NewsDetail();
                    bundle = new Bundle();
                    bundle.putSerializable("mediaResponse", data);
                    bundle.putSerializable("mediaName", shortcut_TopicList.get(pos));
                    newsDetail.setArguments(bundle);
                    mContext.getFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment, newsDetail)
                            .addToBackStack("favorites")
                            .commit();
                } else if (shortcut_ChapterList.get(pos).contains("Audio") && shortcut_ChapterList.get(pos).contains("/")) {
                    //Audio
                    try {
                        mStore.setString("HomeRecycleFav", "Favorites");
                        mStore.setString("HomeFav", "HomeFav");
                        mStore.setString("Home", "HomePage");
                        bundle = new Bundle();
                        bundle.putString("audioName", shortcut_TopicList.get(pos));
                        bundle.putString("audioPath", shortcut_UrlList.get(pos));
                        // The text after the first "/" becomes the description, e.g. "Audio/Heart
                        // sounds" yields "Heart sounds".
                        String description = shortcut_ChapterList.get(pos);
                        if (description.contains("/")) {
                            int index = description.indexOf("/");
                            description = description.substring(index + 1, description.length());
                        }
                        bundle.putString("description", description);
                        ResourceAudioDetailFragment fragment = new ResourceAudioDetailFragment();
                        fragment.setArguments(bundle);
                        mContext.getFragmentManager().
                                beginTransaction().
                                addToBackStack("favorites").
                                add(R.id.container_fragment, fragment).
                                commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_SectionList.get(pos).equals("Symptoms")) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    fragmentName = shortcut_SectionList.get(pos);
                    try {
                        SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                        bundle = new Bundle();
                        // The topic is sent as both symptoms_name and topicName, the chapter as
                        // the group and the stored URL as the id.
                        bundle.putString("symptoms_name", shortcut_TopicList.get(pos));
                        bundle.putString("symptomsGroup_name", shortcut_ChapterList.get(pos));
                        bundle.putString("symptoms_id", data);
                        bundle.putString("topicName", shortcut_TopicList.get(pos));
                        // The same arguments are also kept in FavSymptomsFragment.bundle.
                        FavSymptomsFragment.bundle = bundle;
                        symtomsSubTopicFragment.setArguments(bundle);
                        mContext.getFragmentManager()
                                .beginTransaction()
                                .add(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment")
                                .addToBackStack("favorites")
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_ChapterList.get(pos).equals("3D Models")) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                    // This branch fills the Bundle created at the top of onClick rather than a new
                    // one; nothing has been put in it before this point.
                    bundle.putString("3DModelResponse", data);
                    bundle.putString("3DModel_name", shortcut_TopicList.get(pos));
                    resource3DModelDetail.setArguments(bundle);
                    try {
                        mContext.getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, resource3DModelDetail)
                                .addToBackStack("favorites")
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_SectionList.get(pos).equals("Emergencies")) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    fragmentName = shortcut_SectionList.get(pos);
                    try {
                        bundle = new Bundle();
                        // The topic is sent as both injuryName and topicName, and the stored URL
                        // as the id.
                        bundle.putString("injuryName", shortcut_TopicList.get(pos));
                        bundle.putString("injuryId", data);
                        bundle.putString("topicName", shortcut_TopicList.get(pos));
                        InjuryFragment injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(bundle);
                        mContext.getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, injuryFragment, "InjuryFragment")
                                .addToBackStack("favorites")
                                .commit();
                    } catch (
                            Exception e)

                    {
                        e.printStackTrace();
                    }
                } else if (shortcut_ChapterList.get(pos).equals("Quizzes")) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                    bundle = new Bundle();
                    bundle.putString("next", "QuizzesQuestionFragment");
                    // The stored URL is the quiz response and the topic the quiz name.
                    bundle.putSerializable("quiz_res", data);
                    bundle.putSerializable("quiz_name", shortcut_TopicList.get(pos));
                    quizzesQuestionFragment.setArguments(bundle);
                    mContext.getFragmentManager()
                            .beginTransaction()
                            .addToBackStack("favorites")
                            .add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment")
                            .commit();
                } else if (shortcut_SectionList.get(pos).equals("Resources")) {
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    fragmentName = shortcut_SectionList.get(pos);
                    // The web view's parent title is the part before "-PrePinned-" for pre-pinned
                    // rows, the localized name for three of the fixed titles, or else the raw
                    // topic.
                    String parent = null;
                    if (shortcut_TopicList.get(pos) != null && shortcut_TopicList.get(pos).contains("-PrePinned-")) {
                        parent = shortcut_TopicList.get(pos).split("-PrePinned-")[0];
                    } else {
                        switch (shortcut_TopicList.get(pos)) {
                            case "The One Page Manual of Health":
                                parent = mContext.getString(R.string.onepage_manual);
                                break;
                            case "Weights and Measures":
                                parent = mContext.getString(R.string.weights);
                                break;
                            case "Medical Terms":
                                parent = mContext.getString(R.string.medical_terms);
                                break;
                            default:
                                parent = shortcut_TopicList.get(pos);
                                break;
                        }
                    }
                    bundle = new Bundle();
                    bundle.putString("commonUrl", shortcut_UrlList.get(pos));
                    bundle.putString("parent", parent);
                    CommonWebView commonWebView = new CommonWebView();
                    commonWebView.setArguments(bundle);
                    mContext.getFragmentManager()
                            .beginTransaction()
                            .addToBackStack("favorites")
                            .add(R.id.container_fragment, commonWebView)
                            .commit();
                } else {
                    // A row matching no earlier branch opens as a medical topic.
                    mStore.setString("HomeRecycleFav", "Favorites");
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    TopicsFragment topicsFragment = new TopicsFragment();
                    bundle = new Bundle();
                    String topicPrefName = "";
                    String preAnchor = "";
                    // For a pre-pinned topic the name is the part before the marker and the anchor
                    // is the URL text after the first "#", e.g. "page.html#sec2" gives "sec2";
                    // other topics get an empty anchor.
                    if (shortcut_TopicList.get(pos) != null && shortcut_TopicList.get(pos).contains("-PrePinned-")) {
                        topicPrefName = shortcut_TopicList.get(pos).split("-PrePinned-")[0];
                        preAnchor = shortcut_UrlList.get(pos).split("#")[1];
                    } else {
                        topicPrefName = shortcut_TopicList.get(pos);
                    }
                    // PrePinnedTitle receives the full stored topic, marker included.
                    bundle.putString("PrePinnedTitle", shortcut_TopicList.get(pos));
                    bundle.putString("PrePinnedAnchor", preAnchor);
                    bundle.putString("topicName", topicPrefName);
                    topicsFragment.setArguments(bundle);
                    try {
                        mContext.getFragmentManager()
                                .beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                .addToBackStack("favorites")
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Added after setArguments to whichever Bundle the taken branch last assigned,
                // which is the one its screen received; onItemDismiss compares this name against
                // the row being deleted.
                bundle.putSerializable("fragmentName", fragmentName);
                FavoritesFragment.nextBundle = bundle;
            }
        });
        // Only a touch-down on a pinned row starts a drag, and returning false leaves the event
        // unconsumed.
        holder.mLlShortCuts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pos =  holder.getAdapterPosition();
                int pinnedCount =  mStore.getInt("pinnedCount");
                if(pos < pinnedCount){
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                }
                return false;
            }
        });

        // Toggles the tapped row between pinned and unpinned by moving it across the boundary of
        // the pinned head.
        holder.pinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                   pos =  holder.getAdapterPosition();
                   int pinnedCount =  mStore.getInt("pinnedCount");
                   // Same as pos >= pinnedCount, so only an unpinned row can be pinned here. Any
                   // laid-out row below pinnedCount takes the unpin branch.
                   if(pos + 1 > pinnedCount){
                       if(pos >= 0) {
                           // Pinning grows the count by one and moves the tapped row to index 0,
                           // ahead of the rows already pinned.
                           mStore.setInt("pinnedCount", pinnedCount + 1);
                           // Guava's partition into chunks of pos + 1 makes chunk 0 rows 0..pos,
                           // and its chunks are sublist views, so rotating chunk 0 by one also
                           // moves row pos to the front of the field list. E.g. [A,B,C,D,E] with
                           // pos 3: chunk 0 [A,B,C,D] becomes [D,A,B,C], giving [D,A,B,C,E].
                           List<List<String>> urlChunks = Lists.partition(shortcut_UrlList, pos + 1);
                           List<String> newUrlList = new ArrayList<>();
                           Collections.rotate(urlChunks.get(0), 1);
                           newUrlList.addAll(urlChunks.get(0));
                           // All rows after pos follow unchanged (there can be more than one
                           // chunk of them); when the last row is pinned there are none. The size
                           // of the URL list is used as the length of all four lists.
                           if (pos+1 != shortcut_UrlList.size()) {
                               newUrlList.addAll(shortcut_UrlList.subList(pos + 1, shortcut_UrlList.size()));
                           }
                           mStore.putListString("medicalTopicUrl_shortcuts", newUrlList);
                           newUrlList.clear();

                           // The same rotation is applied to topics, sections and chapters so that
                           // index i still names one shortcut in all four lists.
                           List<List<String>> topicChunks = Lists.partition(shortcut_TopicList, pos + 1);
                           List<String> newTopicList = new ArrayList<>();
                           Collections.rotate(topicChunks.get(0), 1);
                           newTopicList.addAll(topicChunks.get(0));
                           if (topicChunks.size() > 1 && pos+1 != shortcut_UrlList.size()) {
                               newTopicList.addAll(shortcut_TopicList.subList(pos + 1, shortcut_TopicList.size()));
                           }
                           mStore.putListString("medicalTopicName_shortcuts", newTopicList);
                           newTopicList.clear();

                           List<List<String>> sectionChunks = Lists.partition(shortcut_SectionList, pos + 1);
                           List<String> newSectionList = new ArrayList<>();
                           Collections.rotate(sectionChunks.get(0), 1);
                           newSectionList.addAll(sectionChunks.get(0));
                           if (pos+1 != shortcut_UrlList.size()) {
                               newSectionList.addAll(shortcut_SectionList.subList(pos + 1, shortcut_SectionList.size()));
                           }
                           mStore.putListString("medicalSectionName_shortcuts", newSectionList);
                           newSectionList.clear();

                           List<List<String>> chapterChunks = Lists.partition(shortcut_ChapterList, pos + 1);
                           List<String> newChapterList = new ArrayList<>();
                           Collections.rotate(chapterChunks.get(0), 1);
                           newChapterList.addAll(chapterChunks.get(0));
                           if (pos+1 != shortcut_UrlList.size()) {
                               newChapterList.addAll(shortcut_ChapterList.subList(pos + 1, shortcut_ChapterList.size()));
                           }
                           mStore.putListString("medicalChapterName_shortcuts", newChapterList);
                           newChapterList.clear();

                           notifyDataSetChanged();

                           // A click already runs on the UI thread, where runOnUiThread runs the
                           // task at once; the move is reported from pos to the top.
                           mContext.runOnUiThread(new Runnable() {
                               @Override public void run() {
                                   notifyItemMoved(pos, 0);
                               }
                           });
                           // The icon is set on this holder directly as well as by the rebind.
                           holder.pinIcon.setImageResource(R.drawable.pin_active);
                       }
                   }else if(pos >= 0){
                       // This branch handles 0 <= pos < pinnedCount; a tap on a row that is not
                       // laid out is ignored here too. The count is lowered before the lists are
                       // reordered.
                       mStore.setInt("pinnedCount", pinnedCount - 1);
                       // Unpinning moves the row to the very end, after all unpinned rows. The
                       // head [0, pos) stays and the tail from pos rotates left by one; e.g.
                       // [D,A,B,C,E] with pos 1 gives head [D] and tail [B,C,E,A], so [D,B,C,E,A],
                       // and with pinnedCount now 2 the pinned rows are D and B.
                       if(pos > 0){
                           List<String> urlHead = shortcut_UrlList.subList(0, pos);
                           // The chapter list's size is the end index for all four tails.
                           List<String> sublist = shortcut_UrlList.subList(pos, shortcut_ChapterList.size());
                           List<String> newUrlList = new ArrayList<>();
                           Collections.rotate(sublist, - 1);
                           newUrlList.addAll(urlHead);
                           newUrlList.addAll(sublist);
                           // The fields are replaced by the new lists, so later indexing sees the
                           // new order.
                           shortcut_UrlList = newUrlList;
                           mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);

                           List<String> topicHead = shortcut_TopicList.subList(0, pos);
                           sublist = shortcut_TopicList.subList(pos, shortcut_ChapterList.size());
                           List<String> newTopicList = new ArrayList<>();
                           Collections.rotate(sublist, - 1);
                           newTopicList.addAll(topicHead);
                           newTopicList.addAll(sublist);
                           shortcut_TopicList = newTopicList;
                           mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);

                           List<String> sectionHead = shortcut_SectionList.subList(0, pos);
                           sublist = shortcut_SectionList.subList(pos, shortcut_ChapterList.size());
                           List<String> newSectionList = new ArrayList<>();
                           Collections.rotate(sublist, - 1);
                           newSectionList.addAll(sectionHead);
                           newSectionList.addAll(sublist);
                           shortcut_SectionList = newSectionList;
                           mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);

                           List<String> chapterHead = shortcut_ChapterList.subList(0, pos);
                           sublist = shortcut_ChapterList.subList(pos, shortcut_ChapterList.size());
                           List<String> newChapterList = new ArrayList<>();
                           Collections.rotate(sublist, - 1);
                           newChapterList.addAll(chapterHead);
                           newChapterList.addAll(sublist);
                           shortcut_ChapterList = newChapterList;
                           mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                       }else{
                           // At pos 0 the head is empty, so each whole list is rotated left in
                           // place: [A,B,C] becomes [B,C,A].
                           Collections.rotate(shortcut_UrlList, - 1);
                           mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);

                           Collections.rotate(shortcut_TopicList, - 1);
                           mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);

                           Collections.rotate(shortcut_SectionList, - 1);
                           mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);

                           Collections.rotate(shortcut_ChapterList, - 1);
                           mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                       }
                       notifyDataSetChanged();
                       mContext.runOnUiThread(new Runnable() {
                           @Override public void run() {
                               // The move is reported from pos to the last index, where the row
                               // now sits.
                               notifyItemMoved(pos,shortcut_TopicList.size()-1);
                           }
                       });
                       holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                       holder.mTvTopicName.setTextColor(Color.parseColor("#727577"));

                   }
               }catch (Exception e){
                   // Failures are printed and the tap ends there.
                   e.printStackTrace();
               }
            }
        });
    }

    @Override
    public void onItemDismiss(final int position) {
        // Asks before deleting the swiped row; the dialog is not cancelable, so one of its two
        // buttons must be chosen.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(R.string.wouldYouLikeToDeleteShortcut)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // "No" rebinds every row, which redraws the swiped row in place.
                        notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If the next screen stored from a tap has the deleted row's chapter
                            // or section as its fragmentName, that stored screen is dropped and
                            // the host's ivBmNext view is hidden. This runs before the row is
                            // removed, while position still indexes it.
                            if (FavoritesFragment.nextBundle != null && FavoritesFragment.nextBundle.containsKey("fragmentName")) {
                                String name = FavoritesFragment.nextBundle.getString("fragmentName");
                                if (name != null) {
                                    if (name.equals(shortcut_ChapterList.get(position)) || name.equals(shortcut_SectionList.get(position))) {
                                        FavoritesFragment.nextBundle = null;
                                        favFragm.ivBmNext.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Deleting a pinned row shrinks pinnedCount by one so the pinned head
                            // stays correct; e.g. pinnedCount 3 with position 1 gives 2, while
                            // position 4 leaves 3.
                            int pinnedCount =  mStore.getInt("pinnedCount");
                            if(pinnedCount > position){
                                mStore.setInt("pinnedCount", pinnedCount - 1);
                            }
                            // Each of the three Favorite slots whose name equals this row's topic
                            // is cleared by storing null.
                            Favorite1Items favOne = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items favTwo = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                            Favorite1Items favThree = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);
                            if (favOne.getName() != null && favOne.getName().equals(shortcut_TopicList.get(position)))
                                mStore.putObject("Favorite1", null);
                            if (favTwo.getName() != null && favTwo.getName().equals(shortcut_TopicList.get(position)))
                                mStore.putObject("Favorite2", null);
                            if (favThree.getName() != null && favThree.getName().equals(shortcut_TopicList.get(position)))
                                mStore.putObject("Favorite3", null);
                            // The row is removed at the same index from all four lists before they
                            // are written back, so they stay aligned.
                            shortcut_TopicList.remove(position);
                            shortcut_UrlList.remove(position);
                            shortcut_SectionList.remove(position);
                            shortcut_ChapterList.remove(position);
                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                            notifyItemRemoved(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This runs whether or not deletion succeeded, so a failed delete still
                        // redraws the swiped row.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        try {
            int pinnedCount =  mStore.getInt("pinnedCount");
            // Only pinned items can be reordered among themselves
            if(fromPosition < pinnedCount && toPosition < pinnedCount) {
                Collections.swap(shortcut_TopicList, fromPosition, toPosition);
                Collections.swap(shortcut_UrlList, fromPosition, toPosition);
                Collections.swap(shortcut_SectionList, fromPosition, toPosition);
                Collections.swap(shortcut_ChapterList, fromPosition, toPosition);
                mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                // The swap is reported to RecyclerView only after storage is updated.
                mContext.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        notifyItemMoved(fromPosition,toPosition);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // The row count comes from the topic list alone; the other three lists are expected to
        // have the same length.
        return shortcut_TopicList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView mTvTopicName;
        public final TextView mTvSectionName;
        public final TextView mTvChapterName;
        public final TextView mTvHyphen;
        public final LinearLayout mLlShortCuts;
        public final LinearLayout mLlTopic;
        public final ImageView favorite_icon;
        public final ImageView pinIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
            mLlTopic = itemView.findViewById(R.id.mLlTopic);
            mTvTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mTvSectionName = itemView.findViewById(R.id.mFavouriteSectionName);
            mTvChapterName = itemView.findViewById(R.id.mFavouriteChapterName);
            mTvHyphen = itemView.findViewById(R.id.mFavoriteHiphan);
            pinIcon = itemView.findViewById(R.id.mpin);
            favorite_icon = itemView.findViewById(R.id.mFavorite_icon);
        }

        @Override
        public void onItemSelected() {
            // The dragged row turns white; onItemClear leaves it as is and binding does not reset
            // the background, so the white stays after the drag.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
        }
    }
}

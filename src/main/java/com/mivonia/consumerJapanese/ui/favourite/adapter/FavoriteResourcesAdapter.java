/*
 * Shows saved favourite resources as RecyclerView rows. The rows are backed by three parallel
 * lists (names, URLs, categories) that share one index and are written back to StorageUtil
 * whenever they change. Each row shows a display name and a category, both localized for four
 * fixed titles. Each row also has a shortcut icon that adds the entry to, or removes it from, four
 * parallel shortcut lists, which are persisted under their own keys. Tapping a row stores its
 * position under "visited" and a flag under "HomeFav", then adds a detail fragment chosen by
 * category. A swipe dismissal asks for confirmation, then removes the entry from the shortcuts,
 * the two single-favourite slots and the favourite lists, and shifts "visited" to match.
 */
package com.mivonia.consumerJapanese.ui.favourite.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.common.CommonWebView;
import com.mivonia.consumerJapanese.ui.favourite.FavResourcesFragment;
import com.mivonia.consumerJapanese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerJapanese.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerJapanese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerJapanese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.consumerJapanese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.util.List;

/**
 * Implements ItemTouchHelperAdapter so a touch helper can hand swipe dismissals and drag moves to
 * this adapter; only dismissals have any effect.
 */
public class FavoriteResourcesAdapter extends RecyclerView.Adapter<FavoriteResourcesAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * itemList, urlList and categoryList must stay the same length and in the same order, because
     * every removal and lookup uses one position across all three.
     */
    private List<String> itemList;
    private List<String> categoryList;
    private FavResourcesFragment favResourcesFragment;
    private Activity mContext;
    /**
     * The four shortcut lists are parallel too: index i of each describes the same shortcut, so
     * every add or remove touches all four at the same index.
     */
    private List<String> urlList, shortcut_ChapterList, shortcut_SectionList, shortcut_UrlList, shortcut_TopicList;
    /**
     * Shared scratch value, overwritten by every bind and every click, so it is only meaningful
     * right after one of them sets it.
     */
    private int position;
    /**
     * When true, rows keep their pin icon and get no click listeners; when false, the pin icon is
     * hidden and both tap handlers are attached.
     */
    private boolean pin;
    private StorageUtil mStore;

    /**
     * Keeps the caller's list objects themselves, so removals made here also change the lists the
     * fragment holds. The shortcut lists are loaded once here and reloaded on each shortcut icon
     * click.
     */
    public FavoriteResourcesAdapter(Activity context, FavResourcesFragment fragment, List<String> topic_name, List<String> topic_url, List<String> categoryName, boolean pin) {
        this.favResourcesFragment = fragment;
        this.itemList = topic_name;
        this.urlList = topic_url;
        this.categoryList = categoryName;
        this.mContext = context;
        this.pin = pin;

        mStore = StorageUtil.getInstance(mContext.getApplicationContext());
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
    }

    /**
     * Returns false and leaves the lists untouched, so dragging never reorders favourites.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onItemDismiss(int position) {

        // The dialog cannot be cancelled, so the user must choose yes or no. "No" calls
        // notifyDataSetChanged so the swiped row is rebound and shown again.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setCancelable(false)
                .setMessage(mContext.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The position check guards against a list that has shrunk since
                                // the swipe began. The shortcut entry is matched by the full
                                // stored name string, and only its first occurrence is used.
                                if (position < itemList.size() && shortcut_TopicList.size() != 0) {

                                    int index = shortcut_TopicList.indexOf(itemList.get(position));
                                    int pinnedCount = mStore.getInt("pinnedCount");
                                    if (index != -1) {
                                        // Shortcuts below pinnedCount count as pinned, so removing
                                        // one lowers the count. For example, pinnedCount 3 and
                                        // index 1 leave a count of 2, while index 5 leaves it at
                                        // 3.
                                        if (index < pinnedCount)
                                            mStore.setInt("pinnedCount", --pinnedCount);

                                        // All four shortcut lists drop the same index before they
                                        // are saved, which keeps them aligned.
                                        shortcut_TopicList.remove(index);
                                        shortcut_UrlList.remove(index);
                                        shortcut_SectionList.remove(index);
                                        shortcut_ChapterList.remove(index);
                                        mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                        mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                        mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                        mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                                    }

                                }
                                if (itemList.size() != 0 && position < itemList.size()) {
                                    // Favorite1 and Favorite2 each hold a single saved item. A
                                    // slot is cleared only when its name equals the entry being
                                    // deleted.
                                    Favorite1Items favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                                    Favorite1Items favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);

                                    if (favorite1.getName() != null && favorite1.getName().equals(itemList.get(position))) {
                                        mStore.putObject("Favorite1", null);
                                    }

                                    if (favorite2.getName() != null && favorite2.getName().equals(itemList.get(position))) {
                                        mStore.putObject("Favorite2", null);
                                    }
                                }
                                // This step runs after the shortcut and slot checks because both
                                // of those read itemList.get(position), which must still be the
                                // deleted entry at that point.
                                if (itemList.size() != 0 && position < itemList.size()) {
                                    urlList.remove(position);
                                    itemList.remove(position);
                                    categoryList.remove(position);
                                    mStore.putListString("resourceTopicUrl_fav", urlList);
                                    mStore.putListString("resourceTopicName_fav", itemList);
                                    mStore.putListString("resourceCategoryName_fav", categoryList);
                                }
                                // The lists have already changed here, so the full refresh redraws
                                // every row against the new indices. HomeActivity.count is then
                                // set to the new size.
                                notifyDataSetChanged();
                                dialog.dismiss();
                                HomeActivity.count = itemList.size();
                                int vposition = mStore.getInt("visited");
                                // "visited" holds the position of the last opened row. Deleting
                                // that row clears the saved destination and hides the next button;
                                // deleting a row above it moves it up by one.
                                if (position == vposition) {
                                    FavResourcesFragment.bundle=null;
                                    favResourcesFragment.ivBmNext.setVisibility(View.GONE);
                                } else if (position < vposition) {
                                    // For example, visited 4 and a deletion at 2 leave visited at
                                    // 3.
                                    mStore.setInt("visited", vposition - 1);
                                }
                            }
                        }).show();

    }

    /**
     * Takes the position from holder.getAdapterPosition() rather than the parameter, and stores it
     * in the shared field for the lookups below.
     */
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        String name;
        this.position = holder.getAdapterPosition();

        if (!pin)
            holder.mpin.setVisibility(View.GONE);

        // Pre-pinned entries are stored as "<key>-PrePinned-<display name>"
        if (itemList.get(this.position) != null && itemList.get(this.position).contains("-PrePinned-")) {
            // The text after the first marker is shown. For example, "key-PrePinned-Label"
            // displays "Label", and any further marker-separated parts are ignored.
            name = itemList.get(this.position).split("-PrePinned-")[1];
        } else {
            name = itemList.get(this.position);
        }

        // Four stored English titles map to localized string resources; any other name is rendered
        // as HTML, so tags in it become formatting.
        switch (name) {
            case "Common Medical Tests":
                holder.mTopicName.setText(mContext.getString(R.string.medical_tests));
                break;
            case "The One Page Manual of Health":
                holder.mTopicName.setText(mContext.getString(R.string.onepage_manual));
                break;
            case "Medical Terms":
                holder.mTopicName.setText(mContext.getString(R.string.medical_terms));
                break;
            case "Weights and Measures":
                holder.mTopicName.setText(mContext.getString(R.string.weights));
                break;
            default:
                holder.mTopicName.setText(Html.fromHtml(name));
                break;
        }

        String category = categoryList.get(this.position);
        // Pronunciation categories carry a suffix after a slash. Only the part before the first
        // slash is shown, so "Pronunciations/x" displays "Pronunciations".
        if (category.contains("Pronunciations") && category.contains("/")) {
            category = category.substring(0, category.indexOf("/"));
        }
        switch (category) {
            case "Common Medical Tests":
                holder.mCategoryname.setText(mContext.getString(R.string.medical_tests));
                break;
            case "The One Page Manual of Health":
                holder.mCategoryname.setText(mContext.getString(R.string.onepage_manual));
                break;
            case "Medical Terms":
                holder.mCategoryname.setText(mContext.getString(R.string.medical_terms));
                break;
            case "Weights and Measures":
                holder.mCategoryname.setText(mContext.getString(R.string.weights));
                break;
            default:
                holder.mCategoryname.setText(Html.fromHtml(category));
                break;
        }


        // The full stored string, marker included, is compared with the shortcut names as last
        // loaded, either in the constructor or on the last icon click.
        if (shortcut_TopicList.contains(itemList.get(this.position))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }

        if (!pin)
            holder.mLlTopic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read again at click time because the holder may now show a
                    // different index than when it was bound.
                    FavoriteResourcesAdapter.this.position = holder.getAdapterPosition();

                    String commonurl;
                    String name;
                    Bundle bundle;
                    Bundle mBundle;
                    // This position is what onItemDismiss later compares against to clear or shift
                    // the saved destination.
                    mStore.setInt("visited", holder.getAdapterPosition());
                    commonurl = urlList.get(FavoriteResourcesAdapter.this.position);
                    if (itemList.get(FavoriteResourcesAdapter.this.position) != null && itemList.get(FavoriteResourcesAdapter.this.position).contains("-PrePinned-")) {
                        // Unlike the bind step, the click uses the part before the marker, so a
                        // pre-pinned quiz is opened by its key rather than its label.
                        name = itemList.get(FavoriteResourcesAdapter.this.position).split("-PrePinned-")[0];
                    } else {
                        name = itemList.get(FavoriteResourcesAdapter.this.position);
                    }

                    // Images and figures are matched against localized strings, while the quiz and
                    // 3D model branches below compare against literal English category names.
                    if (categoryList.get(FavoriteResourcesAdapter.this.position).equals(mContext.getString(R.string.images)) || categoryList.get(FavoriteResourcesAdapter.this.position).equals(mContext.getString(R.string.figures))) {
                        ResourceImageDetail mFragmentFigure;
                        mBundle = new Bundle();
                        mStore.setString("HomeFav", "ImageFavorite");
                        if (categoryList.get(FavoriteResourcesAdapter.this.position).equals(mContext.getString(R.string.images))) {
                            mBundle.putString("Clicked", "ImagesClicked");
                        } else if (categoryList.get(FavoriteResourcesAdapter.this.position).equals(mContext.getString(R.string.figures))) {
                            mBundle.putString("Clicked", "FiguresClicked");
                        }
                        mBundle.putSerializable("mediaResponse", commonurl);
                        mBundle.putString("figure_name", itemList.get(FavoriteResourcesAdapter.this.position));
                        mBundle.putString("type", categoryList.get(FavoriteResourcesAdapter.this.position));
                        mBundle.putString("next", "ResourceImageDetail");
                        bundle = mBundle;
                        // The static FavResourcesFragment.bundle is set here, in the quiz branch
                        // and in the web view branch; the 3D model and audio branches leave it
                        // unchanged.
                        FavResourcesFragment.bundle = mBundle;
                        v.setTag(FavResourcesFragment.bundle);
                        mFragmentFigure = new ResourceImageDetail();
                        mFragmentFigure.setArguments(bundle);
                        // Each detail fragment is added on top of container_fragment rather than
                        // replacing it, and is pushed onto the "favoriteResourceFragment" back
                        // stack so that going back returns to the list.
                        mContext.getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, mFragmentFigure).addToBackStack("favoriteResourceFragment")
                                .commit();
                    } else if (categoryList.get(FavoriteResourcesAdapter.this.position).equals("Quizzes")) {
                        mStore.setString("HomeFav", "QuizzesFavorite");
                        QuizzesQuestionFragment fragment = new QuizzesQuestionFragment();
                        bundle = new Bundle();
                        bundle.putString("next", "QuizzesQuestionFragment");
                        // The quiz receives the name before the marker, while the image and 3D
                        // branches pass the full stored item string.
                        bundle.putSerializable("quiz_res", commonurl);
                        bundle.putSerializable("quiz_name", name);

                        FavResourcesFragment.bundle = bundle;
                        fragment.setArguments(bundle);
                        mContext.getFragmentManager().beginTransaction()
                                .addToBackStack("favoriteResourceFragment")
                                .add(R.id.container_fragment, fragment, "QuizzesQuestionFragment").commit();
                    } else if (categoryList.get(FavoriteResourcesAdapter.this.position).equals("3D Models")) {
                        mStore.setString("HomeFav", "3DModelFavorite");
                        Resource3DModelDetail mFragment3dModel = new Resource3DModelDetail();
                        bundle = new Bundle();
                        bundle.putString("3DModelResponse", commonurl);
                        bundle.putString("3DModel_name", itemList.get(FavoriteResourcesAdapter.this.position));
                        bundle.putString("next", "Res3DModel");
                        mFragment3dModel.setArguments(bundle);
                        // A failure during the transaction is printed and swallowed, so the tap
                        // then opens nothing and the app keeps running.
                        try {
                            mContext.getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, mFragment3dModel).addToBackStack("favoriteResourceFragment")
                                    .commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (categoryList.get(FavoriteResourcesAdapter.this.position).contains("Audio") && categoryList.get(FavoriteResourcesAdapter.this.position).contains("/")) {
                        ResourceAudioDetailFragment mAudioDetail;
                        try {

                            mBundle = new Bundle();
                            mBundle.putString("audioName", itemList.get(FavoriteResourcesAdapter.this.position));
                            mBundle.putString("audioPath", urlList.get(FavoriteResourcesAdapter.this.position));
                            mBundle.putString("next", "Audios");
                            mStore.setString("HomeFav", "AudioFavorite");
                            String category = categoryList.get(FavoriteResourcesAdapter.this.position);
                            if (category.contains("/"))
                                category = category.substring(category.indexOf("/") + 1, category.length());

                            mBundle.putString("description", category);
                            mAudioDetail = new ResourceAudioDetailFragment();
                            mAudioDetail.setArguments(mBundle);
                            mContext.getFragmentManager().beginTransaction()
                                    .addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, mAudioDetail).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Any other category opens the stored URL in CommonWebView with sharing
                        // turned off, using the full item string as its parent label.
                        mBundle = new Bundle();
                        CommonWebView mFragmentWebView = new CommonWebView();
                        mBundle.putString("commonUrl", commonurl);
                        mBundle.putBoolean("isshareIconEnable", false);
                        mBundle.putString("parent", itemList.get(FavoriteResourcesAdapter.this.position));
                        mBundle.putString("next", "CommonWebview");
                        FavResourcesFragment.bundle = mBundle;
                        mFragmentWebView.setArguments(mBundle);

                        mContext.getFragmentManager().beginTransaction()
                                .addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, mFragmentWebView).commit();
                    }


                }
            });

        if (!pin)

            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FavoriteResourcesAdapter.this.position = holder.getAdapterPosition();

                    // The shortcut lists are reloaded from storage before toggling, so the change
                    // is made against the stored state rather than the copies loaded at
                    // construction.
                    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
                    int pinnedCount = mStore.getInt("pinnedCount");
                    // A new shortcut is appended to the end of all four lists, with section
                    // "Resources" and the row's category as its chapter. The icon changes at once,
                    // without a rebind.
                    if (!shortcut_TopicList.contains(itemList.get(FavoriteResourcesAdapter.this.position))) {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        shortcut_TopicList.add(itemList.get(FavoriteResourcesAdapter.this.position));
                        shortcut_UrlList.add(urlList.get(FavoriteResourcesAdapter.this.position));
                        shortcut_SectionList.add("Resources");
                        shortcut_ChapterList.add(categoryList.get(FavoriteResourcesAdapter.this.position));
                    } else {
                        holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);

                        try {

                            int index = shortcut_TopicList.indexOf(itemList.get(FavoriteResourcesAdapter.this.position));
                            // The same pinned rule as in onItemDismiss applies: removing an index
                            // below pinnedCount lowers the stored count by one.
                            if (index < pinnedCount)
                                mStore.setInt("pinnedCount", --pinnedCount);
                            shortcut_TopicList.remove(index);
                            shortcut_UrlList.remove(index);
                            shortcut_SectionList.remove(index);
                            shortcut_ChapterList.remove(index);

                        } catch (Exception e) {
                            // Errors during removal are printed and ignored; the four lists are
                            // still written back below in whatever state they reached.
                            e.printStackTrace();
                        }
                    }


                    // Both branches end here, so every toggle saves all four shortcut lists.
                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                    mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                    mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                    mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                }
            });

    }


    /**
     * Caches the row's views once, so binding does not repeat the findViewById lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private TextView mTopicName, mCategoryname;
        private ImageView mpin, mfavoriteicon;
        LinearLayout mLlShortCuts, mLlTopic;

        ItemViewHolder(View itemView) {
            super(itemView);
                mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
                mCategoryname = itemView.findViewById(R.id.mFavouriteCategoryName);
                mfavoriteicon = itemView.findViewById(R.id.mFavorite_icon);
                mpin = itemView.findViewById(R.id.mpin);
                mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
                mLlTopic = itemView.findViewById(R.id.mLlTopic);


        }

        @Override
        public void onItemSelected() {
            // A row picked up by the touch helper turns white; onItemClear leaves that background
            // in place.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
        }


    }

    @Override
    public int getItemCount() {
        // The row count follows itemList alone, so urlList and categoryList must be at least as
        // long for binding and clicks to work.
        return itemList.size();
    }

    @Override
    public FavoriteResourcesAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fav_resource_item_row, parent, false);

        return new FavoriteResourcesAdapter.ItemViewHolder(view);

    }


}

/*
 * Keeps four caller-owned lists in step, so row i reads index i of each; getItemCount counts
 * topicNames alone, so all four must be the same length. A tap builds the symptom arguments,
 * stores them in FavSymptomsFragment.bundle and adds a SymtomsSubTopicFragment to the activity's
 * container. A swipe comes in through onItemDismiss. After a yes, the same index leaves every list
 * and each list is written back under its own key. Before that, a home slot naming the topic is
 * cleared. Moves are always refused.
 */
package com.mivonia.consumerJapanese.ui.favourite.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.ui.favourite.FavSymptomsFragment;
import com.mivonia.consumerJapanese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.util.List;

/**
 * Backs the symptom favourites list with the four parallel stored lists (topic name, URL, section,
 * chapter). A tap opens the symptom page; a swipe deletes the favourite after confirmation.
 */
public class FavSymptomsAdapter extends RecyclerView.Adapter<FavSymptomsAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * An Activity, not a plain Context, because the tap handler needs its fragment manager as well
     * as a dialog parent.
     */
    private Activity mContext;
    /**
     * The caller's list objects are kept by reference, not copied, so a delete here also changes
     * the lists the caller holds.
     */
    private List<String> topicNames, topicUrls, sectionNames, chapterNames;
    private StorageUtil mStore;

    public FavSymptomsAdapter(Activity activity, FavSymptomsFragment fragment, List<String> topicNames, List<String> topicUrls,
                              List<String> sectionNames, List<String> chapterNames, boolean pin) {
        this.mContext = activity;
        this.topicNames = topicNames;
        this.topicUrls = topicUrls;
        this.sectionNames = sectionNames;
        this.chapterNames = chapterNames;
        mStore = StorageUtil.getInstance(activity.getApplicationContext());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the holder hides
        // the shortcut area this shared row layout contains.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Names may contain HTML markup, so they are rendered through Html.fromHtml rather than
        // shown as raw text.
        holder.mTopicName.setText(Html.fromHtml(topicNames.get(position)));
        holder.mChapterName.setText(Html.fromHtml(chapterNames.get(position)));
        holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it matches the row's current place in the
                // lists, even after earlier deletes.
                int pos = holder.getAdapterPosition();
                // The same keys as a symptom shortcut sends (RecyclerListAdapter).
                Bundle bundle = new Bundle();
                // The topic name fills both symptoms_name and topicName, and the stored URL is
                // passed as symptoms_id.
                bundle.putString("symptoms_name", topicNames.get(pos));
                bundle.putString("symptomsGroup_name", chapterNames.get(pos));
                bundle.putString("symptoms_id", topicUrls.get(pos));
                bundle.putString("topicName", topicNames.get(pos));
                // The bundle is also kept in a static field of FavSymptomsFragment, so it stays
                // reachable after this adapter is gone.
                FavSymptomsFragment.bundle = bundle;
                SymtomsSubTopicFragment fragment = new SymtomsSubTopicFragment();
                fragment.setArguments(bundle);
                // add rather than replace keeps the favourites list under the symptom page, so
                // Back pops to it.
                mContext.getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, fragment, "SymptomsSubTopicFragment")
                        .addToBackStack("favoriteSymptomsFragment")
                        .commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicNames.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false tells ItemTouchHelper the move did not happen, so rows keep their order.
        return false;
    }

    @Override
    public void onItemDismiss(final int position) {
        // Not cancelable: the swiped row has already slid away, and only the two buttons bring the
        // list back into a drawn state.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(R.string.wouldYouLikeToDeleteFav)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing changed, but rebinding makes the swiped-off row reappear.
                        notifyDataSetChanged();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A home slot that holds this favourite is emptied.
                        for (String slot : new String[]{"Favorite1", "Favorite2"}) {
                            // The match uses the name alone, not the type or URL of the slot's
                            // favourite.
                            if (topicNames.get(position).equals(((Favorite1Items) mStore.getObject(slot, Favorite1Items.class)).getName()))
                                mStore.putObject(slot, null);
                        }
                        // One index is removed from all four lists, and all four are stored.
                        topicNames.remove(position);
                        topicUrls.remove(position);
                        sectionNames.remove(position);
                        chapterNames.remove(position);
                        // Saved under the same symptom keys HomeFavoritePickerFragment reads, so
                        // the picker no longer offers the deleted item.
                        mStore.putListString("medicalSymptomTopicName_fav", topicNames);
                        mStore.putListString("medicalSymptomTopicUrl_fav", topicUrls);
                        mStore.putListString("medicalSymptomSectionName_fav", sectionNames);
                        mStore.putListString("medicalSymptomChapterName_fav", chapterNames);
                        // A full refresh rather than notifyItemRemoved, so every row is rebound
                        // against the shortened lists.
                        notifyDataSetChanged();
                    }
                })
                .show();
    }

    /**
     * Finds the row's three views once per inflated row, so binding only sets text and a listener.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTopicName, mChapterName;
        private final View mLlTopic;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mChapterName = itemView.findViewById(R.id.mFavouriteCategoryName);
            mLlTopic = itemView.findViewById(R.id.mLlTopic);
            // Symptom favourites have no shortcut or pin icons.
            itemView.findViewById(R.id.mLlShortCuts).setVisibility(View.GONE);
        }
    }
}

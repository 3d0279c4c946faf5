/*
 * Lists favorite entries in home_fav_item_row rows, putting a section header above the first row
 * of each run of matching types; tapping a row stores that entry under the key "Favorite2" and
 * pops the fragment back stack. Five parallel lists passed to the constructor (names, URLs,
 * sections, categories, types) are all read at the row position. getView recycles rows through a
 * ViewHolder and fills the header map once, on its first call. Each bind then sets the title,
 * header and type label and installs a click listener over the same position.
 */
package com.mivonia.consumerJapanese.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFavoriteAdapter2 extends ArrayAdapter<String> {
    
	private LayoutInflater inflater; 
	/**
	 * Each of these parallel lists needs at least as many entries as itemList, since a row indexes
	 * all of them with its own position.
	 */
	private List<String> itemList;
	private List<String> urlList;
	private List<String> typeList;
	private List<String> sectionList;
	private List<String> categoryList;
	private Activity mContext;
	private StorageUtil mStore;
	/**
	 * Holds, for each row that starts a type group, the type to show as its header; it is filled
	 * on the first getView call and not rebuilt.
	 */
	private Map<Integer, String> titleMap;

	public HomeFavoriteAdapter2(Activity fContext, List<String> itemList,List<String> urlList,List<String> sectionlist,List<String> categorylist,List<String> typelist) {
		super(fContext, R.layout.home_fav_item_row, itemList);
		this.itemList=itemList;
		this.urlList=urlList;
		this.sectionList=sectionlist;
		this.categoryList=categorylist;
		this.typeList=typelist;
		
		mContext = fContext;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When getInstance throws, the trace is printed and mStore remains null.
		try {
			mStore = StorageUtil.getInstance(mContext.getApplicationContext());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The row count comes from itemList only, with zero for a null list.
	 */
	@Override
	public int getCount()
	{
		if(itemList != null) return itemList.size();
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final View rowView;
		// New rows are inflated and their views cached in a ViewHolder set as the tag; recycled
		// rows fetch that holder back.
		if(convertView == null)
		{
			rowView = inflater.inflate(R.layout.home_fav_item_row, parent, false);
			holder = new ViewHolder();
			holder.mTopicname = rowView.findViewById(R.id.mTopicname);
			holder.sectionTitleText = rowView.findViewById(R.id.sectionTitleText);
			holder.mTypename = rowView.findViewById(R.id.mType);
			holder.mLLFavItem = rowView.findViewById(R.id.mLLFavItem);
			rowView.setTag(holder);

		}else{
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}

		// Remember the first position of each type group to show a section header there
		if (titleMap == null) {
			titleMap = new HashMap<>();
			String lastValue = "";
			// A new group begins wherever the type differs case-insensitively from the previous
			// one, e.g. ["Emergencies","emergencies","Symptoms"] yields {0:"Emergencies",
			// 2:"Symptoms"}.
			for (int  i= 0; i<typeList.size(); i++) {
				if (!lastValue.equalsIgnoreCase(typeList.get(i))) {
					titleMap.put(i,typeList.get(i));
					lastValue = typeList.get(i);
				}
			}
		}

		// Pre-pinned names display just the part after the first marker, so "a-PrePinned-Cough"
		// shows "Cough" parsed as HTML.
		if (itemList.get(position) != null && itemList.get(position).contains("-PrePinned-")) {
			String [] prepinnedString = itemList.get(position).split("-PrePinned-");
			holder.mTopicname.setText(Html.fromHtml(prepinnedString[1]));
		}else{
			// Three fixed English titles map to string resources; all other names are parsed as
			// HTML.
			if (itemList.get(position).equals("The One Page Manual of Health")) {
				holder.mTopicname.setText(mContext.getString(R.string.onepage_manual));
			}else if (itemList.get(position).equals("Weights and Measures")) {
				holder.mTopicname.setText(mContext.getString(R.string.weights));
			}else if (itemList.get(position).equals("Medical Terms")) {
				holder.mTopicname.setText(mContext.getString(R.string.medical_terms));
			}else {
				holder.mTopicname.setText(Html.fromHtml(itemList.get(position)));
			}
		}

		String favItemType=categoryList.get(position);
		// A pronunciation category keeps only the text before its first slash, e.g.
		// "Pronunciations/Lungs" becomes "Pronunciations".
		if(favItemType.contains("Pronunciations") && favItemType.contains("/")){
			int lastindex = favItemType.indexOf("/");
			favItemType = favItemType.substring(0, lastindex);
		}

		// The known type names are matched exactly here, though grouping ignored case, so other
		// spellings show their raw text as the header.
		if (titleMap.containsKey(position)) {
			holder.sectionTitleText.setVisibility(View.VISIBLE);
			if(titleMap.get(position).equals("Medical Topics")){
				holder.sectionTitleText.setText(mContext.getString(R.string.medical_topics));
			}else if (titleMap.get(position).equals("Symptoms")){
				holder.sectionTitleText.setText(mContext.getString(R.string.symptoms));
			}else if (titleMap.get(position).equals("Emergencies")){
				holder.sectionTitleText.setText(mContext.getString(R.string.emergencies));
			}else if (titleMap.get(position).equals("Resources")){
				holder.sectionTitleText.setText(mContext.getString(R.string.resources));
			}else if (titleMap.get(position).equals("News & Commentary")){
				holder.sectionTitleText.setText(mContext.getString(R.string.news_commentary_without_newline));
			}else{
				holder.sectionTitleText.setText(titleMap.get(position));
			}
		}else{
			// Hiding the header is needed because the recycled row may carry a visible header from
			// another position.
			holder.sectionTitleText.setVisibility(View.GONE);
		}

		// Medical Topics rows read "section - category", e.g. "Skin - Rash"; types not listed fall
		// back to the category trimmed above.
		if (typeList.get(position).equals("Medical Topics")) {
			String type = sectionList.get(position) + " - " + categoryList.get(position);
			holder.mTypename.setText(type);
		}else  if (typeList.get(position).equals("Resources")){
			holder.mTypename.setText(mContext.getString(R.string.resources));
		}else if (typeList.get(position).equals("Emergencies")) {
			holder.mTypename.setText(mContext.getString(R.string.emergencies));
		}else if (typeList.get(position).equals("News & Commentary")) {
			holder.mTypename.setText(mContext.getString(R.string.news_commentary_without_newline));
		}else{
			holder.mTypename.setText(favItemType);
		}

		// Setting a fresh listener on each bind keeps a recycled row's tap tied to the position it
		// now shows.
		holder.mLLFavItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Favorite1Items favItem = new Favorite1Items();
				favItem.setUrl(urlList.get(position));
				favItem.setName(itemList.get(position));
				favItem.setType(categoryList.get(position));
				// The stored type is the category for Resources entries and the type for every
				// other entry.
				if (typeList.get(position).equals("Resources")) {
					favItem.setType(categoryList.get(position));
				}else {
					favItem.setType(typeList.get(position));
				}
				// Saving happens before the back stack is popped, so the screen revealed next can
				// load the entry under "Favorite2".
				mStore.putObject("Favorite2",favItem);
				mContext.getFragmentManager().popBackStack();
			}
		});
		return(rowView);
	}

    /**
     * Caches a row's four views after inflation so later binds skip the lookups.
     */
    class ViewHolder{
        private TextView mTopicname;
        private TextView mTypename;
        private LinearLayout mLLFavItem;
        private TextView sectionTitleText;
    }
}

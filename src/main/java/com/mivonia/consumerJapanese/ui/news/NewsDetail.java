/*
 * Shows one news item in a WebView, taking either a NewsMediaResponse, whose item id is turned
 * into a content URL, or a ready URL string from the "mediaResponse" argument, and puts the item
 * title in the activity toolbar. onCreateView sets up the WebView, an offline error page with
 * Wi-Fi and dismiss buttons, previous/next/About icons, and a heart icon that toggles the item in
 * three favorite lists kept in StorageUtil. Those lists are index-aligned, and the shown code
 * writes them to storage only when the heart is clicked. Taps on links inside the page are caught
 * and opened outside the app after a confirmation dialog. onAttach saves the toolbar title that
 * was showing, and onDetach puts back a title chosen from stored navigation keys.
 */
package com.mivonia.consumerJapanese.ui.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.ui.news.model.NewsMediaResponse;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.io.Serializable;
import java.util.List;

public class NewsDetail extends Fragment {
	//Local variables....
	private TextView errtextview2;
	private View mRootView;
	private ConsumerApplication application;
	private LinearLayout mErrorPage;
	private WebView webView;
	private Button button1, button2;
	/**
	 * newsParentTitle is the toolbar text saved in onAttach, name is the item title and favorite
	 * key, nextFragment stays empty until About is opened, and mloadUrl is both the loaded URL and
	 * the URL saved with a favorite.
	 */
	private String newsParentTitle = "",name = "",nextFragment="", mloadUrl="";
	/**
	 * The three favNews lists describe one favorite per index (category, title, URL), as do the
	 * four shortcut lists, so every add or remove must touch the same index in each list of a
	 * group.
	 */
	private List<String> favNews_CategoryList, favNews_TopicList, favNews_UrlList,shortcut_TopicList,
			shortcut_UrlList,shortcut_SectionList,shortcut_ChapterList;
	/**
	 * True while the current item sits in the in-memory favorite lists as an entry that the next
	 * heart click will persist.
	 */
	private boolean added =false;
	private ImageView mIvBmbFavorite,ivBmShare, ivBmNext;
	private RelativeLayout rBarLayout;
	//mStore variable for shared pref.
	private StorageUtil mStore;
	private TextView newsTextView;
	/**
	 * Read again from storage on each heart click, so that favorite slots naming this item can be
	 * cleared when it is removed.
	 */
	private Favorite1Items favorite1 = null,favorite2 = null;

	@Override
	@SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_common_webview, container, false);
		errtextview2 = mRootView.findViewById(R.id.errtextview2);
		webView = mRootView.findViewById(R.id.wvFcwWebVw);
		// The lookups need an attached activity; an exception is printed and swallowed, which
		// leaves these fields null.
		try {
			newsTextView = getActivity().findViewById(R.id.toolbartext);
			application = (ConsumerApplication) getActivity().getApplication();
			mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mErrorPage = mRootView.findViewById(R.id.mErrorPage);
		button1 =  mRootView.findViewById(R.id.button1);
		button2 =  mRootView.findViewById(R.id.button2);
		ImageView mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
		ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
		ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);		
		mIvBmbFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
		ivBmShare = mRootView.findViewById(R.id.mIvBmbShare);
		rBarLayout = mRootView.findViewById(R.id.pBarLayout);
		// JavaScript and DOM storage are enabled for the page content; pinch zoom works but no
		// on-screen zoom buttons are drawn.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		// Before KitKat the single-column layout reflows text; later versions use overview mode
		// with a wide viewport to fit the page to the screen width. Each setting is written only
		// if not already set.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if(!webView.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}
		} else {
			if(!webView.getSettings().getLoadWithOverviewMode()) {
				webView.getSettings().setLoadWithOverviewMode(true);
			}
			if(!webView.getSettings().getUseWideViewPort()) {
				webView.getSettings().setUseWideViewPort(true);
			}

		}
		webView.setWebChromeClient(new WebChromeClient());
		// The share icon is kept hidden here and again on every resume.
		ivBmShare.setVisibility(View.GONE);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWifiSettings();

			}
		});
		// Leaves this screen through the back stack when there is an entry, then hides the error
		// page either way.
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (getFragmentManager().getBackStackEntryCount() > 0){
					getFragmentManager().popBackStack();
				}
				mErrorPage.setVisibility(View.GONE);				

			}
		});

		//To get favorite list which is shared preference
		favNews_CategoryList = mStore.getListString("newsCategoryName_fav");
		favNews_TopicList = mStore.getListString("newsTopicName_fav");
		favNews_UrlList = mStore.getListString("newsTopicUrl_fav");

		// Any other argument type leaves name and mloadUrl as empty strings and loads nothing.
		Serializable mSer = getArguments().getSerializable("mediaResponse");
		if (mSer instanceof NewsMediaResponse) {
			NewsMediaResponse mediaResponse = (NewsMediaResponse) mSer;
			String mCommonId = mediaResponse.getItemId();
			// With a null item id nothing is loaded and the title is not changed.
			if (mCommonId != null) {
				name = mediaResponse.getTitle();
				newsTextView.setText(name);
				// For example, item id 123 yields NEWS_DETAILS followed by
				// api/content/pagecontent?version=consumer&language=<LOCALE>&itemid=123&itemtype=news.
				mloadUrl = Configuration.NEWS_DETAILS+"api/content/pagecontent?version=consumer&language="+Configuration.LOCALE+"&itemid="+mCommonId+"&itemtype=news";
				if (application.isNetworkAvailable()) {
					// The String branch below does not show the bar itself; onPageStarted does
					// that once loading begins.
					rBarLayout.setVisibility(View.VISIBLE);
					webView.loadUrl(mloadUrl);
				} else {
					mErrorPage.setVisibility(View.VISIBLE);
					mErrorPage.bringToFront();
					errtextview2.setText(R.string.not_connected);
				}
			}
		} else if(mSer instanceof String) {
			mloadUrl = (String) mSer;
			name = getArguments().getString("mediaName");
			newsTextView.setText(name);
			if (application.isNetworkAvailable()) {
				webView.loadUrl(mloadUrl);
			} else {
				mErrorPage.setVisibility(View.VISIBLE);
				mErrorPage.bringToFront();
				errtextview2.setText(R.string.not_connected);
			}
		}
		// Membership is by title. A new item is appended to the lists in memory only and marked
		// added; an existing one gets the active heart.
		if (!favNews_TopicList.contains(name)) {
			added = true;
			favNews_CategoryList.add("News & Commentary");
			favNews_TopicList.add(name);
			favNews_UrlList.add(mloadUrl);
		} else{
			mIvBmbFavorite.setImageResource(R.drawable.favoriteactive);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				rBarLayout.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the progress bar started by onCreateView or onPageStarted once the page is
				// done.
				if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
					rBarLayout.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}
			// This method is called every time a new Url is requested(clicked).
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String finalUrl) {
				// Any URL containing "http" (https too) asks first. Because the method returns
				// true for every URL, the WebView itself never follows a link.
				if (finalUrl.contains("http")) {
					if (application.isNetworkAvailable()) {
						// Not cancelable, so the user must choose one of the two buttons.
						new AlertDialog.Builder(getActivity()).setCancelable(false)
								.setMessage(R.string.proceed_outside_app)
								.setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
					                 
				                 public void onClick(DialogInterface dialog,int id) {
				                	 // ACTION_VIEW hands the URL to whichever app handles it,
				                	 // usually a browser.
				                	 Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
									startActivity(urlIntent);	
				              	     dialog.dismiss();       	                     
				                 }
				             }).show();	
					} else {
						// Offline link taps show the error page and replace both button listeners;
						// after that, button2 only hides the page and no longer pops the back
						// stack.
						mErrorPage.setVisibility(View.VISIBLE);
						mErrorPage.bringToFront();
						errtextview2.setText(R.string.not_connected);
						button1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								openWifiSettings();

							}
						});
						button2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mErrorPage.setVisibility(View.GONE);
							}
						});
					}

				}
				return true;
			}
		});		
		mIvLcAbout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				// The extra carries nextFragment's old value (empty on the first tap), because it
				// is stored before the field is set to "AboutHomeFragment".
				extras.putString("nextFragment", nextFragment);
				nextFragment = "AboutHomeFragment";
				AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
				aboutHomeFragment.setArguments(extras);				
				// add, not replace, keeps this fragment and its WebView alive under About, so
				// going back returns to the same page.
				getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment,"AboutHomeFragment")
				.addToBackStack("homeFragment1").commit();
				ivBmNext.setVisibility(View.VISIBLE);

			}
		});
		ivBmPrevious.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				// Without a back stack entry the tap does nothing.
				if (getFragmentManager().getBackStackEntryCount() > 0){
					try {
						getActivity().onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		ivBmNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				// Works only after About has been opened once from this screen, because
				// nextFragment is set there.
				if (nextFragment.equals("AboutHomeFragment")) {
					Bundle extras = new Bundle();
					extras.putString("nextFragment", nextFragment);
					AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
					aboutHomeFragment.setArguments(extras);
					getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment,"AboutHomeFragment")
					.addToBackStack("topicFragment").commit();
				}			
			}
		});
		shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
		shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
		shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
		shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
		mIvBmbFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
             try {
				 // A null result would throw at getName below; the catch at the end then prints it
				 // and skips the rest of the click.
				 favorite1 = (Favorite1Items) mStore.getObject("Favorite1",Favorite1Items.class);
				 favorite2 = (Favorite1Items) mStore.getObject("Favorite2",Favorite1Items.class);

				 // Writing the lists first persists a pending entry, so on an added click the item
				 // is saved here.
				 mStore.putListString("newsCategoryName_fav", favNews_CategoryList);
				 mStore.putListString("newsTopicName_fav", favNews_TopicList);
				 mStore.putListString("newsTopicUrl_fav", favNews_UrlList);

				 // First click after the item was appended: it is now stored, so the heart turns
				 // active and the next click removes it.
				 if (added) { //Added heart click
					 mIvBmbFavorite.setImageResource(R.drawable.favoriteactive);
					 added = false;
				 } else if (favNews_TopicList.contains(name)) { //Removed heart click
					 //Checks the name and position of that clicked name
					 int pos = favNews_TopicList.indexOf(name);
					 if (pos != -1) { //To remove the content
						 // Clears each favorite slot whose name matches the removed title.
						 if (favorite1.getName() != null && favorite1.getName().equals(favNews_TopicList.get(pos))) {
							 mStore.putObject("Favorite1", null);
						 }
						 if (favorite2.getName() != null && favorite2.getName().equals(favNews_TopicList.get(pos))) {
							 mStore.putObject("Favorite2", null);
						 }
						 favNews_CategoryList.remove(pos);
						 favNews_TopicList.remove(pos);
						 favNews_UrlList.remove(pos);

						 mStore.putListString("newsCategoryName_fav", favNews_CategoryList);
						 mStore.putListString("newsTopicName_fav", favNews_TopicList);
						 mStore.putListString("newsTopicUrl_fav", favNews_UrlList);

						 // The same title is also removed from the medical-topic shortcuts, if
						 // present.
						 if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {

							 //Checks the name and position of that clicked name from shortcuts
							 int shortcut_pos = shortcut_TopicList.indexOf(name);
							 if (shortcut_pos != -1) {
								 // The stored count is lowered only when the removed index is
								 // below it. For example, count 3 and index 1 give 2, while index
								 // 5 leaves 3.
								 int count = mStore.getInt("pinnedCount");
								 if(shortcut_pos < count)
									 mStore.setInt("pinnedCount",count-1);
								 shortcut_TopicList.remove(shortcut_pos);
								 shortcut_UrlList.remove(shortcut_pos);
								 shortcut_SectionList.remove(shortcut_pos);
								 shortcut_ChapterList.remove(shortcut_pos);

								 // All four shortcut lists are written back so their indexes stay
								 // aligned in storage.
								 mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
								 mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
								 mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
								 mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
							 }
						 }

					 }
					 // The item is appended again in memory only, so one more click saves it as a
					 // favorite; leaving the screen without a click keeps it removed.
					 mIvBmbFavorite.setImageResource(R.drawable.bm_favorite_inactive);
					 added = true;
					 favNews_CategoryList.add("News & Commentary");
					 favNews_TopicList.add(name);
					 favNews_UrlList.add(mloadUrl);
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		});
		return mRootView;
	}


	//Opens the Wi-Fi settings page
	public  void openWifiSettings() {
		// On Android 10 and above the system Wi-Fi panel is shown. Older versions launch the
		// Settings Wi-Fi screen by its public action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Settings.Panel.ACTION_WIFI exists from Android 10 and shows the Wi-Fi panel over the
			// app. NEW_TASK lets the root view's context start it.
			Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mRootView.getContext().startActivity(intent);
		}
		else{
			// Older versions open the full Wi-Fi settings screen through the fragment's own
			// startActivity.
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Runs before onCreateView changes the toolbar to the item name, so the title saved here
		// is the previous screen's title, for onDetach to restore.
		if (activity != null) {
			try {
				newsTextView = getActivity().findViewById(R.id.toolbartext);
				newsParentTitle=newsTextView.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override 
	public void  onDetach() {
		super.onDetach();
		try {
			// The WebView is destroyed here and again in onDestroy.
			webView.destroy();	
			// The AboutClicked flag is used once and reset. The title then becomes the item name,
			// or the saved title when name is null.
			if(mStore.getBoolean("AboutClicked")){
				mStore.setBoolean("AboutClicked", false);
				if(name!=null){
					newsTextView.setText(name);
				}else{
					newsTextView.setText(newsParentTitle);
				}
			}
			else if(!newsParentTitle.equalsIgnoreCase("")&&!newsParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))){
				if(mStore.getString("Home").equalsIgnoreCase("Videos")){
					newsTextView.setText(R.string.videos);
				}else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
					newsTextView.setText(R.string.resources);
				}else if(mStore.getString("Home").equalsIgnoreCase("News")){
					newsTextView.setText(R.string.news);
				}else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
					newsTextView.setText(R.string.favourites);
				}else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
					newsTextView.setText(R.string.calculators);
				}else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
					newsTextView.setText(R.string.medical_topics);
				}else if(mStore.getString("Home").equalsIgnoreCase("About")){
					newsTextView.setText(R.string.about_the_merck_manuals);
				}else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
					newsTextView.setText(R.string.faq);
				}else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
					newsTextView.setText(R.string.sync_now);
				}else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
					newsTextView.setText(R.string.symptoms);
				}else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
					newsTextView.setText(R.string.emergencies);
				}else {
					newsTextView.setText(newsParentTitle);
				}
			}
			else{
				if(mStore.getString("Home").equalsIgnoreCase("Videos")){
					newsTextView.setText(R.string.videos);
				}else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
					newsTextView.setText(R.string.resources);
				}else if(mStore.getString("Home").equalsIgnoreCase("News")){
					newsTextView.setText(R.string.news);
				}else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
					newsTextView.setText(R.string.favourites);
				}else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
					newsTextView.setText(R.string.calculators);
				}else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
					newsTextView.setText(R.string.medical_topics);
				}else if(mStore.getString("Home").equalsIgnoreCase("About")){
					newsTextView.setText(R.string.about_the_merck_manuals);
				}else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
					newsTextView.setText(R.string.faq);
				}else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
					newsTextView.setText(R.string.sync_now);
				}else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
					newsTextView.setText(R.string.symptoms);
				}else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
					newsTextView.setText(R.string.emergencies);
				}else if(mStore.getString("HomeFav").equalsIgnoreCase("NewsFavorite")){
					newsTextView.setText(R.string.newsfavorites);
				}else if(mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")){
					newsTextView.setText(R.string.favourites);
				}else {
					newsTextView.setText(getString(R.string.news_commentary));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}		
	@Override 
	public void  onDestroy() {
		super.onDestroy();
		webView.destroy();		
	}
	@Override 
	public void onResume() {
		super.onResume();
		ivBmShare.setVisibility(View.GONE);
		try {
			// Puts the item title back on every resume, for example after returning from About,
			// which may have changed the toolbar.
			newsTextView.setText(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

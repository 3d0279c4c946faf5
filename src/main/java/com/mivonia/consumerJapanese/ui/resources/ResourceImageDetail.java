package com.mivonia.consumerJapanese.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.print.PrintHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.analytics.AnalyticsUtils;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.db.DbData;
import com.mivonia.consumerJapanese.db.DbHelper;
import com.mivonia.consumerJapanese.services.ConnectionDetector;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.ui.model.TopicLocations;
import com.mivonia.consumerJapanese.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.consumerJapanese.ui.resources.model.MediaResponse;
import com.mivonia.consumerJapanese.utils.FileUtils;
import com.mivonia.consumerJapanese.utils.StorageUtil;
import com.mivonia.consumerJapanese.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current image's title, URL and category in fields so the click listeners set up in
 * onCreateView act on them later, after the arguments have been read.
 */
public class ResourceImageDetail extends Fragment {

    private DbHelper dbHelper;
    private Context mContext;
    /**
     * The three favResource lists are parallel: index i of the category, topic and URL lists
     * together describe one favourite. The four shortcut lists are aligned by index in the same
     * way.
     */
    private List<String> favResource_CategoryList, favResource_TopicList, favResource_UrlList,shortcut_TopicList,shortcut_UrlList,shortcut_SectionList,shortcut_ChapterList;
    /**
     * imageDetParentTitle holds the toolbar text seen in onAttach; nextFragment decides what the
     * next button opens; the related topic name and ID are filled only by the database fallback in
     * getImagesList.
     */
    private String imageDetParentTitle = "",mUrl="",mTitle="",nextFragment="",mRelatedTopicName,mRelatedTopicID;
    /**
     * Decides which JSON list getImagesList reads: "figures" selects figures.json, and any other
     * value, including null, selects images.json.
     */
    String SearchTerm;
    private TouchImageView mIvImage;
    private ImageView ivBmFavorite,ivBmNext;
    ImageView ivBmPrevious;
    TextView ivDescription, imageDetCitationText;
    private TextView imageDetTextView;
    /**
     * Home favourite slots, re-read from the store on each favourite tap so that a removed
     * favourite can be cleared from any slot that shows it.
     */
    private Favorite1Items favorite1 = null, favorite2 = null, favorite3  = null;
    private String parentType = "";
    private ScrollView scrollView;
    private LinearLayout mLLLocation;
    RecyclerView locationRecyclerView;
    List<TopicLocations> multiLocation;
    ArrayList<String> locationTopicNames,locationTopicIds ;
    Button button1,button2;
    ProgressBar progress;
    /**
     * Read once when the view is created and not checked again, so regaining a connection later
     * does not reload the image.
     */
    Boolean isInternetPresent;
    private StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment transaction attaches the returned view to the
        // container.
        View rootview = inflater.inflate(R.layout.resource_image_detail, container, false);

        // Only the value "figures/images" selects the search-result branch below; any other value
        // or no value uses the "mediaResponse" argument instead.
        String searchFrom = (String) getArguments().getSerializable("SearchActivity");
        SearchTerm = (String) getArguments().getSerializable("Search");
        mIvImage = rootview.findViewById(R.id.ivRidImage);
        // The toolbar title view belongs to the activity, not to this layout, so other fragments
        // share and change it.
        imageDetTextView = getActivity().findViewById(R.id.toolbartext);
        ImageView ivBmShare = rootview.findViewById(R.id.mIvBmbShare);
        ivBmFavorite = rootview.findViewById(R.id.mIvBmbFavorite);
        ivBmNext = rootview.findViewById(R.id.mIvBmbNext);
        locationRecyclerView=rootview.findViewById(R.id.location_listview);
        ivBmPrevious = rootview.findViewById(R.id.mIvBmbPrevious);
        ivDescription = rootview.findViewById(R.id.ivDescription);
        ImageView mIvLcAbout = rootview.findViewById(R.id.mIvLcAbout);
        scrollView = rootview.findViewById(R.id.fullscreen_scrollview);
        mLLLocation = rootview.findViewById(R.id.mLLLocation);
        LinearLayout mErrorPage = rootview.findViewById(R.id.mErrorPage);
        TextView errtextview2 = rootview.findViewById(R.id.errtextview2);
        button1 = rootview.findViewById(R.id.button1);
        button2 = rootview.findViewById(R.id.button2);
        progress = rootview.findViewById(R.id.progress);
        TextView mTvTitle = rootview.findViewById(R.id.mTvTitle);
        imageDetCitationText = rootview.findViewById(R.id.mLCitationText);
        ImageView mIvLcPrint = rootview.findViewById(R.id.mIvLcPrint);

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        mIvLcAbout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle gets the earlier value of nextFragment; the field is set afterwards
                // so a later tap on the next button reopens the about screen.
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment",nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // The about screen is added on top rather than replacing this fragment, so back
                // returns here with its state intact.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });


        // The database helper, store and context all use the application context, so they do not
        // hold on to the activity.
        try {
            dbHelper = new DbHelper(getActivity().getApplicationContext());
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            mContext = getActivity().getApplicationContext();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // In-memory copies of the favourite lists; the favourite icon and the favourite click
        // handler both work on these copies and write them back to the store.
        favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
        favResource_TopicList = mStore.getListString("resourceTopicName_fav");
        favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");
        // Root folder of the downloaded content; on-device image URLs are resolved relative to it.
        File fromFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        Serializable mMedia = getArguments().getSerializable("mediaResponse");
        // Becomes false only when the image must come from the network and no connection is
        // present; it decides whether the view is reported to analytics.
        Boolean dataFlag = true;

        if (searchFrom != null && searchFrom.equalsIgnoreCase("figures/images") ) {
            mTitle = (String) getArguments().getSerializable("title");
            mUrl = (String) getArguments().getSerializable("url");
            if (mUrl != null) {
                String contentPath = fromFile.getAbsolutePath();
                String filePath = contentPath + "/" + mUrl.substring(mUrl.indexOf("~"),mUrl.length());
                mUrl = "file://" + filePath;
            }
            parentType = (String) getArguments().getSerializable("type");
            // Both on-device settings are handled the same way; the path is rebuilt from the raw
            // "url" argument, so the value built just above is replaced.
            if(mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")){
                progress.setVisibility(View.GONE);
                mUrl = (String) getArguments().getSerializable("url");
                String contentPath = fromFile.getAbsolutePath();
                String filePath = contentPath + "/" +mUrl.substring(mUrl.indexOf("~"));
                mUrl = "file://" + filePath;
            }
            else{
                // Offline with network images: the content is hidden and the error page, with its
                // wifi-settings and back buttons, is brought in front.
                if (!isInternetPresent) {
                    dataFlag = false;
                    scrollView.setVisibility(View.GONE);
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);

                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    mUrl = (String) getArguments().getSerializable("url");
                }
            }
            getFromSearchList();
        }
        else{
            // A MediaResponse argument comes from the images list, so its own URL and title are
            // used.
            if (mMedia instanceof MediaResponse) {
                MediaResponse sResponse = (MediaResponse) mMedia;

                if(mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")){
                    progress.setVisibility(View.GONE);
                    mUrl = sResponse.getUrl();
                    String contentPath = fromFile.getAbsolutePath();
                    String filePath = contentPath + "/" +mUrl.substring(mUrl.indexOf("~"),mUrl.length());
                    mUrl = "file://" + filePath;
                }
                else{
                    if (!isInternetPresent) {
                        dataFlag = false;
                        scrollView.setVisibility(View.GONE);
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                    } else {
                        scrollView.setVisibility(View.VISIBLE);
                        mUrl = sResponse.getUrl();
                    }
                }

                // The title is read after the URL in every case, because the lookup and the
                // favourite state both key on it.
                mTitle = sResponse.getTitle();
                // The images list holds images only, so that is the favourite's category.
                parentType = "Images";
                getFromSearchList();
            }
            // A plain String argument is the image URL itself; its title comes from the
            // "figure_name" argument and its category from "type".
            if (mMedia instanceof String) {
                // The URL is set before the try, so it stays set even if reading the other
                // arguments throws.
                mUrl = (String) mMedia;
                try {
                    mTitle = getArguments().getString("figure_name");
                    parentType = getArguments().getString("type");
                    // A figure's description is in the figures list.
                    if (getString(R.string.figures).equals(parentType)) {
                        SearchTerm = "figures";
                    }
                    if(mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")){
                        progress.setVisibility(View.GONE);
                        mUrl = (String) mMedia;
                        String contentPath = fromFile.getAbsolutePath();
                        String filePath = contentPath + "/" + mUrl.substring(mUrl.indexOf("~"));
                        mUrl = "file://" + filePath;
                    }
                    else{
                        if (!isInternetPresent) {
                            dataFlag = false;
                            scrollView.setVisibility(View.GONE);
                            mErrorPage.setVisibility(View.VISIBLE);
                            mErrorPage.bringToFront();
                            errtextview2.setText(R.string.not_connected);

                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            mUrl = (String) mMedia;
                        }
                    }

                } catch (Exception ex) {
                    // A failure here is only logged; the title and type keep whatever values were
                    // reached before the exception.
                    Log.w("EXCEPTION", ex);
                }

            }

            // Runs for every argument that is not a search result, even when mMedia is neither a
            // MediaResponse nor a String; SearchTerm then picks the list that is read.
            getFromSearchList();
        }

        // Favourite state is matched by title alone, so two images with the same title share one
        // favourite entry.
        if (!favResource_TopicList.contains(mTitle)) {
            ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        // Titles may carry HTML markup, so they are rendered through Html.fromHtml for both the
        // toolbar and the page title.
        imageDetTextView.setText(Html.fromHtml(mTitle));
        mTvTitle.setText(Html.fromHtml(mTitle));
        loadImage(mUrl);
        // Views are reported only when content can be shown, so offline attempts at network images
        // are not counted.
        if(dataFlag){
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(mTitle), "Image", "");
        }
        mIvLcPrint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPhotoPrint();
            }
        });
        ivBmNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next button opens either the about screen or the related topic, depending on
                // nextFragment; any other value does nothing.
                if(nextFragment.equals("AboutHomeFragment")){
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment",nextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("resourceImageDetail").commit();

                }
                else if(nextFragment.equals("RelatedTopic")){
                    // The topic screen opens when either the ID or the name is non-empty, so one
                    // of them alone is enough.
                    if(!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty()){
                        TopicsFragment topicFragment = new TopicsFragment();
                        Bundle b=new Bundle();
                        b.putString("topicName",mRelatedTopicName);
                        b.putString("topicId",mRelatedTopicID);
                        topicFragment.setArguments(b);
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, topicFragment, "resourceImageDetail").addToBackStack("RelatedTopic").commit();
                    }
                }
            }
        });


        ivBmPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The previous button behaves exactly like the system back action.
                getActivity().onBackPressed();

            }
        });


        // Hides the reader navigation drawer while the image is shown; if the activity has no such
        // view the exception is printed and creation goes on.
        try {
            NavigationView navReader = getActivity().findViewById(
                    R.id.navViewReader);
            navReader.setEnabled(true);
            navReader.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Shortcut lists are loaded once here; the favourite handler removes the current title
        // from them when it is unfavourited.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

        ivBmFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                int index;
                favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                favorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);
                // The current in-memory lists are written back before the toggle, so the store
                // matches them even if the steps below throw.
                mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
                // Tapping toggles the favourite: a title not in the list is added, one already in
                // the list is removed.
                if (!favResource_TopicList.contains(mTitle)) {

                    favResource_TopicList.add(mTitle);
                    favResource_UrlList.add(mUrl);

                    // The category label becomes the localized "Images" or "Figures" when the type
                    // is known. Otherwise it is the toolbar title captured in onAttach, or "".
                    // In every case one entry is added, keeping the three lists the same length.
                    if (parentType != null && !parentType.equals("")) {
                        // parentType is overwritten with the localized label, so for example
                        // "Images" becomes the text of R.string.images for the rest of this view.
                        if (parentType.equals("Images")) {
                            parentType = mContext.getString(R.string.images);
                        } else if (parentType.equals("Figures")) {
                            parentType = mContext.getString(R.string.figures);
                        }
                        favResource_CategoryList.add(parentType);
                    } else {
                        if (imageDetParentTitle != null) {
                            favResource_CategoryList.add(imageDetParentTitle);
                        } else {
                            favResource_CategoryList.add("");
                        }
                    }

                    // All three lists are saved together after each add so their lengths stay
                    // equal in the store.
                    mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                    mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                    mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
                    ivBmFavorite.setImageResource(R.drawable.favoriteactive);

                } else if (favResource_TopicList.contains(mTitle)) {
                    // The index found here is used for all three favourite lists, which relies on
                    // them being aligned.
                    index = favResource_TopicList.indexOf(mTitle);

                    if (index != -1) {

                        // Any home favourite slot that shows this title is cleared so it does not
                        // point at a removed favourite.
                        if (favorite1.getName() != null && favorite1.getName().equals(favResource_TopicList.get(index))) {
                            mStore.putObject("Favorite1", null);
                        }
                        if (favorite2.getName() != null && favorite2.getName().equals(favResource_TopicList.get(index))) {
                            mStore.putObject("Favorite2", null);
                        }
                        if (favorite3.getName() != null && favorite3.getName().equals(favResource_TopicList.get(index))) {
                            mStore.putObject("Favorite3", null);
                        }

                        // The same index is removed from each list, keeping the three lists
                        // aligned after removal.
                        favResource_CategoryList.remove(index);
                        favResource_TopicList.remove(index);
                        favResource_UrlList.remove(index);

                        mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                        mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                        mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

                        if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                            index = shortcut_TopicList.indexOf(mTitle);
                            if (index != -1) {

                                // Shortcuts below index pinnedCount count as pinned. Removing a
                                // pinned one lowers the count: with pinnedCount 3, removing index
                                // 1 stores 2, while removing index 4 leaves 3.
                                int pos = mStore.getInt("pinnedCount");
                                if (index < pos) {
                                    mStore.setInt("pinnedCount", --pos);
                                }
                                // The four shortcut lists are aligned by index, so the same
                                // position is removed from each before they are saved.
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
                    }
                    ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                }
            }
        });

        ivBmShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device wifi settings from the offline error page.
                FileUtils.openWifiSettings(getActivity());
            }
        });
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error page's second button leaves this screen the same way as system back.
                getActivity().onBackPressed();
            }
        });

        return rootview;

    }
    /**
     * Prints the captured page, scaled to fit the paper, with the image title as the print job
     * name.
     */
    private void doPhotoPrint() {
        PrintHelper photoPrinter = new PrintHelper(getActivity());
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.printBitmap(mTitle, captureScreenshot(scrollView));
    }
    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size, using four bytes per pixel, so
     * 1080 by 3000 needs about 13 MB. The background, or plain white when there is none, is drawn
     * first so transparent areas come out white.
     */
    public Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Always draws the scrollView field; the scv parameter is used only to turn off its drawing
     * cache. On any exception the message is logged and the method returns null or the bitmap
     * already made.
     */
    public Bitmap captureScreenshot(View scv) {


        Bitmap bitmap=null;
        try {
            ScrollView v = scrollView;
            // Hide the location list while the scroll content is drawn
            mLLLocation.setVisibility(View.GONE);
            // The size comes from the scroll view's first child, which has the full content
            // height, so the whole scrolled page is drawn and not only the part on screen.
            bitmap = getBitmapFromView(v, v.getChildAt(0).getHeight(), v.getChildAt(0).getWidth());

            scv.setDrawingCacheEnabled(false);
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outstr);

            // The location list is shown again once the bitmap has been drawn.
            mLLLocation.setVisibility(View.VISIBLE);
        } catch (Exception t) {
            Log.w("Exception",t.getMessage());
        }
        return bitmap;
    }

    private void loadImage(String mUrl) {
        try {
            String eImageUrl = mUrl.replaceAll(" ", "%20");
            Picasso.with(mContext).load(eImageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.background)
                    .error(R.drawable.background)
                    .into(mIvImage, new Callback() {
                          @Override
                          public void onSuccess() {
                              // The spinner is hidden on success and on failure alike, so it never
                              // stays after a load attempt finishes.
                              progress.setVisibility(View.GONE);
                          }

                          @Override
                          public void onError() {
                              progress.setVisibility(View.GONE);
                              // On failure the unencoded parameter is tried once more; if that
                              // also fails, the connect drawable is shown in place of the image.
                              Picasso.with(mContext).load(mUrl)
                                      .memoryPolicy(MemoryPolicy.NO_CACHE)
                                      .networkPolicy(NetworkPolicy.NO_CACHE)
                                      .placeholder(R.drawable.background)
                                      .error(R.drawable.connect)
                                      .into(mIvImage);
                          }
                      }
                    );
        } catch (Exception ex) {
            Log.w("Exception", ex);
        }
    }

    /**
     * Runs before onCreateView, so the toolbar still shows the previous screen's title, which is
     * kept for the favourite category and for onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            imageDetTextView = activity.findViewById(R.id.toolbartext);
            imageDetParentTitle = imageDetTextView.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the toolbar label once this fragment leaves. The about flag takes first place, then
     * a recorded parent title that is not the about title maps the stored "Home" section to its
     * label, and otherwise the "Clicked" argument and the favourite keys decide, with Images as
     * the default.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")) {
                // The about flag is cleared so it affects only one detach.
                mStore.setBoolean("AboutClicked",false);
                if(mTitle != null){
                    imageDetTextView.setText(Html.fromHtml(mTitle));
                }else{
                    imageDetTextView.setText(Html.fromHtml(imageDetParentTitle));
                }
            } else if (!imageDetParentTitle.equalsIgnoreCase("") && !imageDetParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

                // The stored "Home" value is compared case-insensitively, and the first matching
                // section wins.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {


                    imageDetTextView.setText(R.string.videos);


                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {

                    imageDetTextView.setText(R.string.resources);

                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {

                    imageDetTextView.setText(R.string.news_commentary);

                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {


                    imageDetTextView.setText(R.string.favourites);


                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {


                    imageDetTextView.setText(R.string.calculators);


                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {


                    imageDetTextView.setText(R.string.medical_topics);

                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {


                    imageDetTextView.setText(R.string.about_the_merck_manuals);


                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {

                    imageDetTextView.setText(R.string.faq);

                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {

                    imageDetTextView.setText(R.string.sync_now);

                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {

                    imageDetTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    imageDetTextView.setText(R.string.emergencies);
                } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResImage")) {
                    imageDetTextView.setText(getString(R.string.images));

                    mStore.setString("ResourceClicked", "Resource");
                } else {
                    // With no known section, the title recorded in onAttach is put back.
                    imageDetTextView.setText(imageDetParentTitle);
                }


            } else {
                // A "Clicked" argument of "ImagesClicked" takes priority over every stored key in
                // this branch.
                if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("ImagesClicked")) {
                    imageDetTextView.setText(getString(R.string.images));


                } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {


                    imageDetTextView.setText(R.string.videos);


                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {

                    imageDetTextView.setText(R.string.resources);

                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {

                    imageDetTextView.setText(R.string.news_commentary);

                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {


                    imageDetTextView.setText(R.string.favourites);


                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {


                    imageDetTextView.setText(R.string.calculators);


                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {


                    imageDetTextView.setText(R.string.medical_topics);

                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {


                    imageDetTextView.setText(R.string.about_the_merck_manuals);


                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {

                    imageDetTextView.setText(R.string.faq);

                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {

                    imageDetTextView.setText(R.string.sync_now);

                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {

                    imageDetTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    imageDetTextView.setText(R.string.emergencies);
                } else if (mStore.getString("HomeFav").equalsIgnoreCase("ImageFavorite")) {
                    imageDetTextView.setText(R.string.resources_fav);
                } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                    imageDetTextView.setText(R.string.favourites);
                } else {
                    // When no argument or stored key matches, the toolbar falls back to the Images
                    // label.
                    imageDetTextView.setText(getString(R.string.images));
                }


            }

        } catch (Exception ex) {
            // Any failure, such as a missing argument bundle, is printed and leaves the toolbar as
            // it was.
            ex.printStackTrace();
        }
    }

    /**
     * Puts the image title back on the shared toolbar when returning from a screen added on top
     * that changed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            imageDetTextView.setText(Html.fromHtml(mTitle));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*identifying which list to be read and get images/figures list*/
    private void getFromSearchList() {
        // Exceptions from the lookup are printed, so an unreadable list leaves the description and
        // locations empty.
        try {
            getImagesList();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads <content>/Json/figures.json or images.json, parses it into MediaResponse items and
     * fills the page for the item whose title equals mTitle.
     */
    private void getImagesList() {
        try {
            Gson gson;
            List<MediaResponse> mediaList;
            File rootFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File path = new File(rootFile.getAbsolutePath(), "Json");
            File mediafile;
            if (SearchTerm != null && SearchTerm.equalsIgnoreCase("figures")) {
                mediafile = new File(path.getAbsolutePath(), "figures" + ".json");
            }
            else if (SearchTerm != null && SearchTerm.equalsIgnoreCase("images")) {
                mediafile = new File(path.getAbsolutePath(), "images" + ".json");
            }
            else{
                mediafile = new File(path.getAbsolutePath(), "images" + ".json");
            }

            // When the content folder does not exist, this fragment is popped off the back stack,
            // and the read below still runs.
            if (!rootFile.exists()) {
                getFragmentManager().popBackStack();
            }

            String json = HomeActivity.readFile(mediafile.getAbsolutePath());
            gson = new Gson();
            // The anonymous subclass keeps the generic type, so Gson builds a List of
            // MediaResponse objects instead of plain maps.
            Type listType = new TypeToken<List<MediaResponse>>() {
            }.getType();
            mediaList = gson.fromJson(json, listType);
            if (mediaList != null) {
                // Every entry is checked and each case-insensitive title match rewrites the text,
                // so the last matching entry in the list wins.
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaResponse media = mediaList.get(i);
                    if (mTitle.equalsIgnoreCase(media.getTitle())) {
                        if (media.getTopicLocations() != null) {
                            List<TopicLocations> location = media.getTopicLocations();
                            ivDescription.setText(Html.fromHtml(media.getDescription()));
                            imageDetCitationText.setText(Html.fromHtml(media.getCopyright()));
                            setListView(location);

                        }
                        else{
                            // The related topic name and ID set here are what the next button
                            // passes to the topic screen.
                            DbData sDbData = dbHelper.getSingleDataWithFigureTitle(mTitle);
                            if (sDbData != null) {
                                mRelatedTopicName = sDbData.getRelatedTopicName();
                                mRelatedTopicID = sDbData.getRelatedTopicId();
                                ivDescription.setText(Html.fromHtml(sDbData.getFiguresDescription()));
                                imageDetCitationText.setText(Html.fromHtml(sDbData.getFiguresCopyright()));
                                // The database gives a single related topic, so the location list
                                // is built with one name and one ID.
                                locationTopicNames = new ArrayList<>();
                                locationTopicIds = new ArrayList<>();
                                locationTopicNames.add(mRelatedTopicName);
                                locationTopicIds.add(mRelatedTopicID);
                                callRecyclerAdapter(locationTopicNames, locationTopicIds);

                            }
                        }

                    }
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds parallel name and ID lists from the locations, in the same order; a null list gives
     * an empty adapter.
     */
    private void setListView(List<TopicLocations> locations) {
        locationTopicNames = new ArrayList<>();
        locationTopicIds = new ArrayList<>();
        multiLocation = locations;
        if (multiLocation != null) {
            for(int i = 0;i < multiLocation.size(); i++) {
                locationTopicNames.add(multiLocation.get(i).getTopicName());
                locationTopicIds.add(multiLocation.get(i).getTopicId());
            }
        }

        callRecyclerAdapter(locationTopicNames, locationTopicIds);
    }
    /**
     * Replaces any previous adapter with a new one showing the given names and IDs in a vertical
     * list.
     */
    private void callRecyclerAdapter(ArrayList<String> locationTopicNames, ArrayList<String> locationTopicIds) {
        RecyclerLocationAdapter locationAdapter = new RecyclerLocationAdapter(getActivity(), locationTopicNames, locationTopicIds);
        // Declares that adapter changes do not alter the RecyclerView's own size, which lets it
        // skip some layout passes.
        locationRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        locationRecyclerView.setLayoutManager(layoutManager);
        locationRecyclerView.setAdapter(locationAdapter);
    }

}

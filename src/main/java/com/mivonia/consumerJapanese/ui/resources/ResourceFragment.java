/*
 * Builds a resources menu screen whose items each push a content screen onto the activity's
 * fragment back stack above the menu. Each item also stores its choice in nextFragment so the
 * forward arrow can open that screen again. Web-page items give CommonWebView the absolute path of
 * an HTML file in the ConsumerApplication.filesDirectory/VERSION2 folder. The 3D-model and quiz
 * items first check the network and, when offline, show an inline error panel with a Wi-Fi button
 * and a dismiss button. The fragment reads the toolbar title when attached, sets it to the
 * resources title on resume, and on detach restores a title chosen from the stored "Home" value.
 */
package com.mivonia.consumerJapanese.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.common.CommonWebView;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.video.VideoFragment;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.io.File;

/**
 * Its fields are filled in onAttach and onCreateView and read later by click handlers and
 * lifecycle callbacks, so those two must have run before any click or onDetach uses them.
 */
public class ResourceFragment extends Fragment {

    /**
     * Root of the inflated layout; the forward-arrow handler finds the videos item through it, and
     * openWifiSettings takes its context from it.
     */
    private View mRootView;
    /**
     * Forward arrow; every menu item makes it visible once chosen, and its click replays whatever
     * nextFragment holds.
     */
    private ImageView ivBmNext;
    /**
     * nextFragment holds a key for the last screen opened from this menu and starts empty, so the
     * forward arrow does nothing until a choice is made. resParentTitle keeps the toolbar text
     * seen in onAttach and starts empty, so onDetach can tell whether a title was read.
     */
    private String nextFragment="",resParentTitle="";
     /**
      * Toolbar title view that belongs to the activity; it is looked up in onAttach rather than in
      * this fragment's layout.
      */
     private TextView resTextView;
    /**
     * Shared key-value store; it stays null if the lookup in onCreateView throws, and the
     * image-background check tests for that.
     */
    StorageUtil mStore;
    /**
     * Offline error panel; it is shown and raised above the menu when a network-only item is
     * chosen without a connection.
     */
    private LinearLayout mErrorPage;
    private TextView mTvFr3DModel;
    /**
     * button1 opens Wi-Fi settings and button2 hides the error panel.
     */
    private Button button1,button2;
    private TextView errtextview2;
    /**
     * Application object; only its network check is used, before the 3D-model and quiz screens
     * open.
     */
    private ConsumerApplication application;
    /**
     * Inflates the menu, wires one listener per item plus the arrows and the error-panel buttons,
     * then sets the images item background from a stored preference. Listeners run only after this
     * method returns, by which time application and mStore have been assigned further down.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_resources, container, false);
        View aboutIcon = mRootView.findViewById(R.id.mIvLcAbout);
        ivBmNext=mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmbPrevious=mRootView.findViewById(R.id.mIvBmbPrevious);
        mErrorPage=mRootView.findViewById(R.id.mErrorPage);
        errtextview2=mRootView.findViewById(R.id.errtextview2);
        button1=mRootView.findViewById(R.id.button1);
        button2=mRootView.findViewById(R.id.button2);
        mTvFr3DModel=mRootView.findViewById(R.id.mTvFr3DModel);
        final TextView medicalTests = mRootView.findViewById(R.id.mTvCmMedicalTests);
        final  TextView images = mRootView.findViewById(R.id.mTvCmImages);
        final  TextView manual = mRootView.findViewById(R.id.mTvCmManual);
        final  TextView medicalTerms = mRootView.findViewById(R.id.mTvCmMedicalTerms);
        final  TextView weight = mRootView.findViewById(R.id.mTvCmWeights);
        final  TextView quizes = mRootView.findViewById(R.id.mTvCmQuizzes);
        final  TextView audio = mRootView.findViewById(R.id.mTvFrAudio);
        // Each content screen is added, not replaced, under back-stack name "resourceFragment", so
        // this menu stays in the container beneath it and a back press returns to it. An exception
        // from the transaction is printed and the click does nothing more.
        mRootView.findViewById(R.id.mTvCmVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the video, audio and 3D-model items write their choice to the
                // "ResourceClicked" key.
                mStore.setString("ResourceClicked", "ResVideo");
                VideoFragment fragment = new VideoFragment();
                // Set before the transaction, so the forward arrow can replay this choice even if
                // the commit throws.
                nextFragment = "VideosFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, fragment, "VideosFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStore.setString("ResourceClicked", "ResAudioFragment");
                ResourceAudioFragment fragment = new ResourceAudioFragment();
                nextFragment = "AudioFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, fragment, "AudioFragment").commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Every HTML page and the 3D-model JSON are read from this folder. It is resolved once
        // when the view is created, and every listener below captures the same File.
        final File aboutDir = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        // A failure here leaves application or mStore null; it is printed rather than rethrown, so
        // the view is still built and returned.
        try {
            application = (ConsumerApplication) this.getActivity().getApplication();
            mStore=StorageUtil.getInstance(getActivity().getApplicationContext());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Dismiss button: hides the panel and leaves the menu and nextFragment as they were.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorPage.setVisibility(View.GONE);
            }
        });
        // Wi-Fi button: opens the settings screen, and the panel stays visible behind it until
        // dismissed.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWifiSettings();
            }
        });

        // 3D models need both a connection and a local JSON index. With no connection the error
        // panel shows; with no JSON a toast asks for an update. In either case nextFragment is
        // already set, so the forward arrow will try again through this same handler.
        mTvFr3DModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStore.setString("ResourceClicked","Res3DModel");
                nextFragment="3DModelFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                if(application.isNetworkAvailable())
                {   File file = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                    // When the content folder is absent, the top back-stack entry is popped, but
                    // the method still reaches the JSON check. That check then fails as well,
                    // because the JSON sits inside the same folder, so the toast is also shown.
                    if(!file.exists())
                        getFragmentManager().popBackStack();
                    // Traced path: filesDirectory/VERSION2/Json/threedmodels.json; only that
                    // file's existence is tested.
                    File json=new File(aboutDir.getAbsolutePath(),"Json");
                    if (!new File(json, "threedmodels.json").exists())
                        Toast.makeText(getActivity(),R.string.three_d_update_message,Toast.LENGTH_LONG).show();
                    else {
                        // Click handlers already run on the UI thread, so runOnUiThread runs this
                        // Runnable at once rather than queuing it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Resource3DModelFragment fragment = new Resource3DModelFragment();
                                try {
                                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, fragment, "3DModelFragment").commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                else
                {
                    // bringToFront raises the panel above its sibling menu views so it is drawn
                    // over them; the message text is set after it becomes visible.
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }

            }
        });

        // The four web-page items differ only in HTML file name, share-icon flag and parent title.
        // The page goes in as an absolute file path under "commonUrl", and CommonWebView is added
        // without a tag, unlike the other screens.
        medicalTests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                nextFragment = "CommonMedicalFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                CommonWebView commonWebView;
                try {
                    String foldername = aboutDir.getAbsolutePath();
                    // Only the path is built; the file's existence is not checked here, so a
                    // missing page is left to CommonWebView.
                    File file = new File(foldername, "commonmedicaltests.html");
                    String html = file.getAbsolutePath();
                    bundle.putString("commonUrl", html);
                    commonWebView = new CommonWebView();
                    // Medical tests, manual and weights pass true here; medical terms passes
                    // false.
                    bundle.putBoolean("isshareIconEnable", true);
                    // The "parent" value is the localized title string, not a resource id.
                    bundle.putString("parent", getString(R.string.medical_tests));
                    commonWebView.setArguments(bundle);
                    getActivity().getFragmentManager()
                            .beginTransaction()
                            .addToBackStack("resourceFragment").add(R.id.container_fragment, commonWebView).commit();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                nextFragment = "ManualFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                CommonWebView commonWebView;
                try {


                    String foldername = aboutDir.getAbsolutePath();
                    File file = new File(foldername, "onepagemanual.html");
                    String html = file.getAbsolutePath();
                    bundle.putString("commonUrl", html);
                    commonWebView = new CommonWebView();
                    bundle.putBoolean("isshareIconEnable", true);
                    bundle.putString("parent", getString(R.string.onepage_manual));
                    commonWebView.setArguments(bundle);
                    getActivity().getFragmentManager()
                            .beginTransaction()
                            .addToBackStack("resourceFragment").add(R.id.container_fragment, commonWebView).commit();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                nextFragment = "WeightMeasureFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                CommonWebView commonWebView;
                try {
                    String foldername = aboutDir.getAbsolutePath();
                    File file = new File(foldername, "weightsandmeasures.html");
                    String html = file.getAbsolutePath();
                    bundle.putString("commonUrl", html);
                    commonWebView = new CommonWebView();
                    bundle.putBoolean("isshareIconEnable", true);
                    bundle.putString("parent", getString(R.string.weights));
                    commonWebView.setArguments(bundle);
                    getActivity().getFragmentManager()
                            .beginTransaction()
                            .addToBackStack("resourceFragment").add(R.id.container_fragment, commonWebView).commit();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Same shape as the other page items, with medicalterms.html and the share icon off; here
        // the arrow is shown before nextFragment is set.
        medicalTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ivBmNext.setVisibility(View.VISIBLE);
                nextFragment = "MedicalTermFragment";
                CommonWebView commonWebView;
                try {

                    String foldername = aboutDir.getAbsolutePath();
                    File file = new File(foldername, "medicalterms.html");
                    String html = file.getAbsolutePath();
                    bundle.putString("commonUrl", html);
                    commonWebView = new CommonWebView();
                    bundle.putBoolean("isshareIconEnable", false);
                    bundle.putString("parent", getString(R.string.medical_terms));
                    commonWebView.setArguments(bundle);
                    getActivity().getFragmentManager()
                            .beginTransaction()
                            .addToBackStack("resourceFragment").add(R.id.container_fragment, commonWebView).commit();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Quizzes need the network but no local file. When offline, the error panel is shown, and
        // both panel buttons are given the same handlers that onCreateView already set.
        quizes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment = "QuizFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                if(application.isNetworkAvailable())
                {
                    ResourceQuizFragment fragment = new ResourceQuizFragment();
                    try {
                        getActivity().getFragmentManager()
                                .beginTransaction()
                                .addToBackStack("resourceFragment").add(R.id.container_fragment, fragment, "QuizFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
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
        });

        // Images open with no network or file check; nextFragment is set after the fragment object
        // is created.
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceImageFragment fragment = new ResourceImageFragment();
                nextFragment = "ImagesFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                try {
                    getActivity().getFragmentManager()
                            .beginTransaction()
                            .addToBackStack("resourceFragment").add(R.id.container_fragment, fragment, "ImagesFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The about screen gets the previous nextFragment in its arguments before nextFragment is
        // overwritten, and it is added under back-stack name "homeFragment1" instead of
        // "resourceFragment". Example: after quizzes, the bundle carries "QuizFragment" and
        // nextFragment becomes "AboutHomeFragment".
        aboutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Must be read before the next assignment replaces it with "AboutHomeFragment".
                bundle.putString("nextFragment",nextFragment);

                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Hands the back press to the activity, which pops the top back-stack entry when there is
        // one.
        ivBmbPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Reopens the screen that was last opened from this menu
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            // The checks are separate ifs, not else-ifs, but each branch leaves nextFragment at
            // the value it matched, so at most one screen opens per click. While nextFragment is
            // still empty, nothing matches and the click has no effect.
            @Override
            public void onClick(View v) {
                // Videos, audio and 3D models reopen through their own menu items.
                if(nextFragment.equals("VideosFragment")){
                    // performClick runs the item's own listener, so these three replays store
                    // "ResourceClicked" and repeat the network and file checks just as a tap
                    // would.
                    mRootView.findViewById(R.id.mTvCmVideos).performClick();
                }
                if(nextFragment.equals("AudioFragment")){
                    audio.performClick();
                }
                if(nextFragment.equals("3DModelFragment")){
                    mTvFr3DModel.performClick();
                }
                // The remaining cases repeat their menu items' bodies inline rather than clicking
                // the item, so any change to a menu item has to be copied here too.
                if(nextFragment.equals("ImagesFragment")){
                    ResourceImageFragment fragment = new ResourceImageFragment();
                    nextFragment = "ImagesFragment";
                    ivBmNext.setVisibility(View.VISIBLE);

                    try {
                        getActivity().getFragmentManager()
                                .beginTransaction()
                                .addToBackStack("resourceFragment").add(R.id.container_fragment, fragment, "ImagesFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Like the quiz item, this shows the error panel when offline, but it leaves the
                // panel buttons with the handlers they already have.
                if(nextFragment.equals("QuizFragment")){
                    nextFragment = "QuizFragment";
                    ivBmNext.setVisibility(View.VISIBLE);

                if(application.isNetworkAvailable())
                {
                    ResourceQuizFragment fragment = new ResourceQuizFragment();
                    try {
                        getActivity().getFragmentManager()
                                .beginTransaction()
                                .addToBackStack("resourceFragment").add(R.id.container_fragment, fragment, "QuizFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }

                }

                // Same page, share flag and title as the weights item; the path is rebuilt from
                // aboutDir on each replay.
                if(nextFragment.equals("WeightMeasureFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "WeightMeasureFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    CommonWebView commonWebView;
                    try {
                        String foldername = aboutDir.getAbsolutePath();
                        File file = new File(foldername, "weightsandmeasures.html");
                        String html = file.getAbsolutePath();
                        bundle.putString("commonUrl", html);
                        commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("parent", getString(R.string.weights));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager()
                                .beginTransaction()
                                .addToBackStack("resourceFragment").add(R.id.container_fragment, commonWebView).commit();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Mirrors the manual item: onepagemanual.html with the share icon on.
                if(nextFragment.equals("ManualFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "ManualFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    CommonWebView commonWebView;
                    try {


                        String foldername = aboutDir.getAbsolutePath();
                        File file = new File(foldername, "onepagemanual.html");
                        String html = file.getAbsolutePath();
                        bundle.putString("commonUrl", html);
                        commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("parent", getString(R.string.onepage_manual));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager()
                                .beginTransaction()
                                .addToBackStack("resourceFragment").add(R.id.container_fragment, commonWebView).commit();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // Mirrors the medical-tests item: commonmedicaltests.html with the share icon on.
                if(nextFragment.equals("CommonMedicalFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "CommonMedicalFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    CommonWebView commonWebView;
                    try {
                        String foldername = aboutDir.getAbsolutePath();
                        File file = new File(foldername, "commonmedicaltests.html");
                        String html = file.getAbsolutePath();
                        bundle.putString("commonUrl", html);
                        commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", true);
                        bundle.putString("parent", getString(R.string.medical_tests));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager()
                                .beginTransaction()
                                .addToBackStack("resourceFragment").add(R.id.container_fragment, commonWebView).commit();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Mirrors the medical-terms item, with the share icon off; here the arrow is made
                // visible after the transaction instead of before.
                if(nextFragment.equals("MedicalTermFragment"))
                {
                    Bundle bundle = new Bundle();
                    nextFragment = "MedicalTermFragment";
                    CommonWebView commonWebView;
                    try {

                        String foldername = aboutDir.getAbsolutePath();
                        File file = new File(foldername, "medicalterms.html");
                        String html = file.getAbsolutePath();
                        bundle.putString("commonUrl", html);
                        commonWebView = new CommonWebView();
                        bundle.putBoolean("isshareIconEnable", false);
                        bundle.putString("parent", getString(R.string.medical_terms));
                        commonWebView.setArguments(bundle);
                        getActivity().getFragmentManager()
                                .beginTransaction()
                                .addToBackStack("resourceFragment").add(R.id.container_fragment, commonWebView).commit();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    ivBmNext.setVisibility(View.VISIBLE);
                }

                // Reached after the about icon was pressed. This replay puts "AboutHomeFragment"
                // itself in the bundle and uses back-stack name "resourceFragment". The about
                // icon, by contrast, passes the earlier choice and uses "homeFragment1".
                if(nextFragment.equals("AboutHomeFragment")){
                            Bundle bundle = new Bundle();
                            bundle.putString("nextFragment",nextFragment);

                            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                            aboutHomeFragment.setArguments(bundle);
                            getFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                                    .addToBackStack("resourceFragment")
                                    .commit();
                     }
            }


        });

        // Only "ImagesOnline", in any letter case, picks the online background. "ImagesOnDevice",
        // any other value and a null mStore all get the default selector. The null test comes
        // first in each condition, so a failed store lookup does not throw here.
        if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
            images.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);


        } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) {
            images.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);

        } else {
            images.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);

        }

        // Returned to the framework as this fragment's view; the listeners above hold references
        // to views inside it.
        return mRootView;
    }


    /**
     * Called from the error panel's Wi-Fi button, both from onCreateView and from the quiz item's
     * re-registered handler.
     */
    public void openWifiSettings(){
        // Settings.Panel exists only from API 29 (Q), so older releases launch the Settings app's
        // Wi-Fi screen by its public action instead. NEW_TASK lets the settings screen start
        // outside this task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This branch starts the activity through the root view's context, so onCreateView
            // must have run first; the older branch uses the fragment's own startActivity.
            mRootView.getContext().startActivity(intent);
        }else {
            Intent wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
            wifiSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(wifiSettings);
        }
    }

    /**
     * Runs before onCreateView, so the toolbar text read here is the title left by the previous
     * screen. If the activity has no toolbartext view, resTextView is null and reading its text
     * throws; that exception is printed, and every later use of resTextView sits inside a try
     * block.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null)
        {
            try {
                resTextView = activity.findViewById(R.id.toolbartext);
                resParentTitle=resTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Restores the toolbar title from the stored "Home" key as the fragment leaves. The same
     * eleven keys map to the same strings in both branches; the branches differ only in their
     * fallback. Example: Home "News" gives the news title either way. Home "Other" with a captured
     * title "X" restores "X". With an empty captured title, or one equal to the about-screen title
     * string, it shows the resources title.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // An empty resParentTitle means onAttach read nothing. A captured about-screen title
            // is treated the same way, so neither can be put back as the fallback.
            if(!resParentTitle.equalsIgnoreCase("") && !resParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                // Each branch calls mStore.getString("Home") again, and equalsIgnoreCase makes
                // every match case-insensitive. Any exception here, such as from a null mStore or
                // resTextView, is printed and the title stays as it was.
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                {
                    resTextView.setText(R.string.videos);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Resources"))
                {
                    resTextView.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News"))
                {
                    resTextView.setText(R.string.news_commentary);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                {
                    resTextView.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                {
                    resTextView.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                {
                    resTextView.setText(R.string.medical_topics);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("About"))
                {
                    // The "About" key maps to a different about-title resource from the one
                    // excluded in the outer check above.
                    resTextView.setText(R.string.about_the_merck_manuals);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ"))
                {
                    resTextView.setText(R.string.faq);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                {
                    resTextView.setText(R.string.sync_now);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                {
                    resTextView.setText(R.string.symptoms);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency"))
                {
                    resTextView.setText(R.string.emergencies);
                }
                else
                {
                    // Fallback for unrecognised "Home" values: puts back the exact toolbar text
                    // read when this fragment was attached.
                    resTextView.setText(resParentTitle);
                }
            }
            else{
                // Reached when no usable title was read; the key mapping is identical to the
                // branch above.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    resTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    resTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    resTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    resTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    resTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    resTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    resTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    resTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    resTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    resTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    resTextView.setText(R.string.emergencies);
                } else {
                    // Fallback when no usable title was read: the resources title, which also
                    // matches what onResume sets.
                    resTextView.setText(getString(R.string.resources));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the toolbar to the resources title on each resume. resParentTitle was read earlier in
     * onAttach, so it still holds the previous screen's title for onDetach. A null resTextView is
     * caught and printed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            resTextView.setText(R.string.resources);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }}

/*
 * Shows the privacy text as HTML and handles taps on its links: with a network the user is asked
 * before leaving the app, without one an in-layout error page appears whose two buttons open Wi-Fi
 * settings or hide it again. The link decides the exit: one fixed mail address leads to a
 * plain-text send intent steered toward a preferred mail app, and any other link leads to a view
 * intent. The host activity's toolbar title is shared state: onAttach saves it and turns off its
 * clicks, onResume replaces it with the privacy title, and onDetach chooses what to restore from
 * the stored home section. onCreateView must run before the listeners and onDetach, because it
 * fills the fields they use.
 */
package com.mivonia.consumerJapanese.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.utils.StorageUtil;
import com.mivonia.consumerJapanese.utils.TextViewLinkHandler;

import java.util.List;

public class PrivacyFragment extends Fragment {

    /**
     * privacyTextView is the host activity's toolbar title, not a view of this layout;
     * errtextview2 is the message line of the error page.
     */
    private TextView privacyTextView,errtextview2;
    /**
     * Toolbar text seen at attach time; it stays empty if the lookup in onAttach throws, which
     * sends onDetach to its second branch.
     */
    private String parentTitle = "";
    private ImageView ivBmPrevious;
    /**
     * Key/value string store; onDetach reads its "Home" key to pick the title to restore.
     */
    StorageUtil mStore;
    private ConsumerApplication application;
    /**
     * Kept so openWifiSettings can reach a context after onCreateView has returned.
     */
    private View mRootView;
    /**
     * Error overlay, shown over the content when a link is tapped with no network.
     */
    private LinearLayout mErrorPage;
    /**
     * button1 opens Wi-Fi settings and button2 hides the error page.
     */
    private Button button1, button2;

    /**
     * The framework recreates fragments through this no-argument constructor, so no state can be
     * passed in here.
     */
    public PrivacyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_about_privacy, container, false);
        TextView tvFap1 = mRootView.findViewById(R.id.tvFap1);
        // The store is fetched with the application context, so it does not hold on to the
        // activity.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
         application = (ConsumerApplication)getActivity().getApplication();
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
         button1 = mRootView.findViewById(R.id.button1);
         button2 = mRootView.findViewById(R.id.button2);
         errtextview2 = mRootView.findViewById(R.id.errtextview2);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        // Must come after the findViewById calls above, because the listeners are attached to
        // button1, button2 and ivBmPrevious.
        initListeners();

        // The HTML string resource supplies the anchors whose url strings reach onLinkClick below.
        tvFap1.setText(Html.fromHtml(getString(R.string.privacy_1)));
        tvFap1.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                // The exit dialog appears only when the application reports a network; otherwise
                // the error page is shown and nothing leaves the app.
                if (application.isNetworkAvailable()) {
                    createAlertDialog(url);
                } else {
                    // bringToFront puts the overlay last in its parent's drawing order, so it
                    // covers its sibling views.
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });


        return mRootView;
    }

    // Ask before leaving the app, then open the mail client or the browser
    private void createAlertDialog(final String url) {

        // setCancelable(false) lets only the two buttons close the dialog; the back key and
        // outside taps do not.
        new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any url containing the fixed desk address, with or without a scheme in front, is
                // treated as a mail link; every other url is parsed and handed to a view intent.
                if(url.contains("desk@mail.example")){
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[] { "desk@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MSDマニュアルアプリから");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setType("text/plain");

                    PackageManager pm = getActivity().getPackageManager();
                    // Flag 0 lists every activity that accepts this plain-text send, without
                    // restricting to default-category handlers.
                    List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

                    // Prefer Gmail when it is installed
                    ResolveInfo best = null;
                    // The loop does not stop at the first hit, so when several apps qualify the
                    // last one in the returned order wins; for matches [x.gm, y, z with gmail in
                    // its activity name], z is chosen.
                    for (final ResolveInfo info : matches) {
                        if (info.activityInfo.packageName.endsWith(".gm")
                                || info.activityInfo.name.toLowerCase().contains("gmail"))
                            best = info;
                    }
                    // Naming the class makes the intent explicit and skips the chooser; with no
                    // match the intent stays implicit and the system picks the mail app.
                    if (best != null) {
                        emailIntent.setClassName(best.activityInfo.packageName,
                                best.activityInfo.name);
                    }
                    startActivity(emailIntent);

                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }

            }
        }).show();

    }

    private void initListeners() {

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWifiSettings();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mErrorPage.setVisibility(View.GONE);
            }
        });
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is forwarded only when this fragment's manager has back-stack entries; with
                // an empty stack the tap does nothing.
                if (getFragmentManager().getBackStackEntryCount()>0){
                    try {
                        getActivity().onBackPressed();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        });
    }
    public void openWifiSettings() {
        // On Q and later the Wi-Fi settings panel is shown over the app; NEW_TASK is set because
        // this launch goes through the root view's context rather than the fragment.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
            panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mRootView.getContext().startActivity(panelIntent);
        } else {
            // Before Q there is no panel, so the settings app's Wi-Fi screen is opened by its
            // public action.
            Intent wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
            wifiSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(wifiSettings);
        }
    }
    // Get access to parent activity
    @Override
    public void onAttach(Activity activity) {
        // super.onAttach must come first, since getActivity() below returns the host only once it
        // has run.
        super.onAttach(activity);
        try {
            // The title is read here, before onResume overwrites it, so onDetach can fall back to
            // it; clicks on it stay off while this screen is shown.
            privacyTextView = getActivity().findViewById(R.id.toolbartext);
            parentTitle = privacyTextView.getText().toString();
            privacyTextView.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // On detaching from parent activity
    // Set title of parent activity from the stored home section or the earlier title
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both branches map the stored Home value, ignoring case, to the same section titles
            // and differ only in the fallback. Example: Home "faq" gives the FAQ title either way;
            // an unlisted Home value restores parentTitle here, but gives the about title below
            // when parentTitle was empty or already equal to that about title.
            if(!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if(mStore.getString("Home").equalsIgnoreCase("Videos")){
                    privacyTextView.setText(R.string.videos);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
                    privacyTextView.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News")){
                    privacyTextView.setText(R.string.news_commentary);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
                    privacyTextView.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    privacyTextView.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    privacyTextView.setText(R.string.medical_topics);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    privacyTextView.setText(R.string.about_the_merck_manuals);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    privacyTextView.setText(R.string.faq);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    privacyTextView.setText(R.string.sync_now);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    privacyTextView.setText(R.string.symptoms);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    privacyTextView.setText(R.string.emergencies);
                }else {
                    privacyTextView.setText(parentTitle);
                }
            }
            else {
                if(mStore.getString("Home").equalsIgnoreCase("Videos")){
                    privacyTextView.setText(R.string.videos);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
                    privacyTextView.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News")){
                    privacyTextView.setText(R.string.news_commentary);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
                    privacyTextView.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    privacyTextView.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    privacyTextView.setText(R.string.medical_topics);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    privacyTextView.setText(R.string.about_the_merck_manuals);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    privacyTextView.setText(R.string.faq);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    privacyTextView.setText(R.string.sync_now);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    privacyTextView.setText(R.string.symptoms);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    privacyTextView.setText(R.string.emergencies);
                }
                else {
                    privacyTextView.setText(getString(R.string.about_merck_manuals));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, including a return from the mail or browser app, so the
            // toolbar shows the privacy title again.
            privacyTextView.setText(R.string.privacy_policy);
        }
        catch(Exception e) {
            e.printStackTrace();
        }



    }


}

/*
 * Shows the report-a-problem screen with two link texts: one leads, after a confirmation dialog,
 * to a prefilled plain-text mail to a fixed help address, the other to a fixed web page. Both
 * check the network first and, when it is missing, show an in-layout error page whose buttons open
 * Wi-Fi settings or hide it. The host activity's toolbar title is shared state: onAttach saves it
 * and turns off its clicks, onResume sets the report title and keeps the keyboard hidden, and
 * onDetach picks what to restore from the stored home section. onCreateView fills the fields that
 * the listeners and onDetach use, so it must run before them.
 */
package com.mivonia.consumerJapanese.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class ReportProblemFragment extends Fragment {

    /**
     * reportTextView is the host activity's toolbar title, not a view of this layout; errtextview2
     * is the message line of the error page.
     */
    private TextView reportTextView, errtextview2;
    /**
     * Toolbar text seen at attach time; it stays empty if the lookup in onAttach throws, which
     * sends onDetach to its second branch.
     */
    private String reportParentTitle = "";
    private ImageView ivBmPrevious;
    /**
     * Key/value string store; onDetach reads its "Home" key to pick the title to restore.
     */
    StorageUtil mStore;
    private ConsumerApplication application;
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
    public ReportProblemFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_abt_report, container, false);
        // The store is fetched with the application context, so it does not hold on to the
        // activity.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        TextView tvFaReportLink = view.findViewById(R.id.tvFaReportLink);
        application = (ConsumerApplication) getActivity().getApplication();
        mErrorPage = view.findViewById(R.id.mErrorPage);
        button1 = view.findViewById(R.id.button1);
        button2 = view.findViewById(R.id.button2);
        errtextview2 = view.findViewById(R.id.errtextview2);
        TextView tvFaAdverse = view.findViewById(R.id.tvFaAdverse);
        ivBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
        // Must come after the findViewById calls above, because the listeners are attached to
        // button1, button2 and ivBmPrevious.
        initListeners();

        // The link text is built in code rather than taken from a resource; its href is the bare
        // help address, and the url is not read by the handler below, so a tap always leads to the
        // same mail intent.
        tvFaReportLink.setText(Html.fromHtml("<a href=\"helpdesk@mail.example\"><b> MSDマニュアルに連絡する </b> </a> "));
        tvFaReportLink.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                // The dialog appears only when the application reports a network; otherwise the
                // error page is shown and no intent is started.
                if (application.isNetworkAvailable()) {
                    // setCancelable(false) lets only the two buttons close the dialog; the back
                    // key and outside taps do not.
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
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("text/plain");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                                    new String[]{"helpdesk@mail.example"});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MSDマニュアルアプリから");
                            // The body is fixed text placed in the draft for the user to edit; it
                            // is in Japanese, like the subject line above it.
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "ここに文章をご記入ください。\n\n" +
                                    "注意：医薬品の有害事象について報告する場合は、このメールを用いず、" +
                                    "前ページの記載に従ってください。");
                            emailIntent.setType("text/plain");

                            PackageManager pm = getActivity().getPackageManager();
                            // Flag 0 lists every activity that accepts this plain-text send,
                            // without restricting to default-category handlers.
                            List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

                            // Prefer Gmail when it is installed
                            ResolveInfo best = null;
                            // The loop does not stop at the first hit, so when several apps
                            // qualify the last one in the returned order wins; for matches [x.gm,
                            // y, z with gmail in its activity name], z is chosen.
                            for (final ResolveInfo info : matches) {
                                if (info.activityInfo.packageName.endsWith(".gm")
                                        || info.activityInfo.name.toLowerCase().contains("gmail"))
                                    best = info;
                            }
                            // Naming the class makes the intent explicit and skips the chooser;
                            // with no match the intent stays implicit and the system picks the
                            // mail app.
                            if (best != null) {
                                emailIntent.setClassName(best.activityInfo.packageName,
                                        best.activityInfo.name);
                            }
                            startActivity(emailIntent);
                            dialog.dismiss();
                        }
                    }).show();

                } else {
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });
        // The text of tvFaAdverse is not set here; only links whose url contains "http" react, and
        // any other link tap is ignored, with neither a dialog nor the error page.
        tvFaAdverse.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {

                if (url.contains("http")) {
                    if (application.isNetworkAvailable()) {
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
                                // The page opened is a fixed address, not the tapped url, so every
                                // qualifying link leads to the same page.
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://www.fda.gov/Safety/MedWatch/default.htm"));
                                startActivity(intent);
                                dialog.dismiss();
                            }

                        }).show();
                    } else {
                        // bringToFront puts the overlay last in its parent's drawing order, so it
                        // covers its sibling views.
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                }
            }
        });

        return view;
    }

    private void initListeners() {

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to a static helper on the application class instead of a method of
                // this fragment.
                ConsumerApplication.openWifiSettings();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    // Get access to parent activity
    @Override
    public void onAttach(Activity activity) {
        // super.onAttach must come first, since getActivity() below returns the host only once it
        // has run.
        super.onAttach(activity);
        try {
            // The title is read here, before onResume overwrites it, so onDetach can fall back to
            // it; clicks on it stay off while this screen is shown.
            reportTextView = getActivity().findViewById(R.id.toolbartext);
            reportParentTitle = reportTextView.getText().toString();
            reportTextView.setClickable(false);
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
            // and differ only in the fallback. Example: Home "videos" gives the videos title
            // either way; an unlisted Home value restores reportParentTitle here, but gives the
            // about title below when the saved title was empty or already equal to that about
            // title.
            if (!reportParentTitle.equalsIgnoreCase("") && !reportParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    reportTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    reportTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    reportTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    reportTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    reportTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    reportTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    reportTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    reportTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    reportTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    reportTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    reportTextView.setText(R.string.emergencies);
                } else {
                    reportTextView.setText(reportParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    reportTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    reportTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    reportTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    reportTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    reportTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    reportTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    reportTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    reportTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    reportTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    reportTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    reportTextView.setText(R.string.emergencies);
                } else {
                    reportTextView.setText(getString(R.string.about_merck_manuals));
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
            // toolbar shows the report title again.
            reportTextView.setText(R.string.report);
            // Asks the window to keep the soft keyboard hidden when it takes focus; it sits in the
            // same try block, so it is skipped if setting the title throws.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

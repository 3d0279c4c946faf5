/*
 * Builds an "about" menu screen whose text links each open a detail page by adding a fragment into
 * container_fragment on a back stack named "AboutHome1". Each link click greys every link,
 * highlights the chosen one, and stores a page key in nextFragment; the next arrow later reads
 * that key to reopen the same page, and the previous arrow hands off to the activity's back
 * handling. Two links instead leave the app for the web, after a confirmation dialog, and only
 * when ConnectionDetector reports a connection; otherwise an error overlay is shown. Across the
 * lifecycle, onAttach saves the activity's toolbar title, onResume sets it to the about title, and
 * onDetach picks a replacement from the stored "Home" value. internalBackpress replays a video
 * page when the top back stack entry is named "VideoPlayAbout".
 */
package com.mivonia.consumerJapanese.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.services.ConnectionDetector;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.video.VideoPlayFragment;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.io.File;

/**
 * This class shows the list of settings for all about screen for content provider etc..
 */

public class AboutHomeFragment extends Fragment {
    /**
     * Menu links in this fragment's layout, plus aboutHomeTextView, which is the activity's
     * toolbar title; that one is looked up in onAttach, not in onCreateView.
     */
    private TextView tvFaVisit, tvFaContentProv, tvFaPrivacyPolicy, tvFaEditorialBoard, tvFaCoporator,
            tvFaDisclaimer, tvFaTermsofuse, tvFaContributors, tvFaEditorPublishing, aboutHomeTextView;
    /**
     * Arrows that page forward (reopen the last chosen page) and backward (delegate to the
     * activity's back press).
     */
    private ImageView ivBmNext, ivBmPrevious;
    /**
     * errtextview2 is the message line inside the error overlay and is rewritten whenever an
     * offline click shows the overlay.
     */
    private TextView tvFaContinueRead, tvFaReport, tvFaFAQ, errtextview2;
    /**
     * Key of the page the next arrow reopens. It starts from the "nextFragment" argument and is
     * overwritten by every link click, using the same strings that the next arrow's if-chain
     * compares against.
     */
    private String nextFragment;
    /**
     * Obtained in onCreateView and read only in onDetach for the "Home" key, so onDetach depends
     * on onCreateView having run first.
     */
    StorageUtil mStore;
    /**
     * Defaults to "" so the equalsIgnoreCase calls in onDetach still work when onAttach could not
     * read the toolbar.
     */
    private String aboutHomeParentTitle = "";
    /**
     * Overlay holding the offline message plus a settings button and a dismiss button; it starts
     * in whatever visibility the layout declares.
     */
    private LinearLayout mErrorPage;

    /**
     * Binds every view, reads the arguments, shows the app version, wires the two overlay buttons,
     * and only then calls initListeners, which dereferences these fields and would throw if they
     * were still unbound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_home, container, false);
        mErrorPage = rootView.findViewById(R.id.mErrorPage);
        Button errbtn1 = rootView.findViewById(R.id.button1);
        Button errbtn2 = rootView.findViewById(R.id.button2);
        errtextview2 = rootView.findViewById(R.id.errtextview2);

        tvFaPrivacyPolicy = rootView.findViewById(R.id.tvFaPrivacyPolicy);
        tvFaDisclaimer = rootView.findViewById(R.id.tvFaDisclaimer);
        tvFaTermsofuse = rootView.findViewById(R.id.tvFaTermsofuse);
        tvFaEditorPublishing = rootView.findViewById(R.id.tvFaEditorPublishing);
        tvFaContributors = rootView.findViewById(R.id.tvFaContributors);
        tvFaEditorialBoard = rootView.findViewById(R.id.tvFaEditorialBoard);
        tvFaReport = rootView.findViewById(R.id.tvFaReport);
        tvFaFAQ = rootView.findViewById(R.id.tvFaFAQ);
        tvFaContinueRead = rootView.findViewById(R.id.tvFaContinueRead);
        // These two ids are read into TextView fields, so the views the layout declares under them
        // must be TextView instances or this assignment throws ClassCastException.
        tvFaVisit = rootView.findViewById(R.id.mLLFaVisit);
        tvFaContentProv = rootView.findViewById(R.id.mLLFaContentProv);
        ivBmNext = rootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = rootView.findViewById(R.id.mIvBmbPrevious);
        tvFaCoporator = rootView.findViewById(R.id.tvFaCoporator);
        // Uses the application context so the storage helper does not keep a reference to this
        // activity.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // The fragment must be created with an arguments Bundle, because getString is called on it
        // directly; a missing "nextFragment" key leaves the field null, and the next arrow then
        // does nothing until a link is clicked.
        Bundle bundle = this.getArguments();
        nextFragment = bundle.getString("nextFragment");
        TextView tvAboutVersion = rootView.findViewById(R.id.tvAboutVersion);
        try {
            // Reads this app's own package record. For example, a versionName of "2.4" produces
            // the label "Version : 2.4"; on any exception the label keeps its layout text.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String version = pInfo.versionName;
            tvAboutVersion.setText(String.format("Version : %s", version));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First overlay button sends the user to Wi-Fi settings through the application class; the
        // overlay stays visible behind it.
        errbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings();
            }
        });
        errbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second overlay button only hides the overlay and does not retry the link that
                // failed.
                mErrorPage.setVisibility(View.GONE);
            }
        });
        // Must run after all the findViewById calls above, since every setOnClickListener call
        // there needs a bound view.
        initListeners();
        return rootView;
    }

    /**
     * Attaches one click handler per link plus the two arrows. Internal pages share one pattern:
     * set the key, reset all link colours, highlight the chosen link, add the page with
     * addToBackStack("AboutHome1"), and show the next arrow.
     */
    private void initListeners() {

        // Opens the external home page. Connectivity is checked fresh on every click with a new
        // detector built on the application context.
        tvFaVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
                boolean isInternetAvailable = cd.isConnectingToInternet();
                if (isInternetAvailable) {
                    // The dialog cannot be cancelled, so the user has to choose either the decline
                    // button or the proceed button.
                    new AlertDialog.Builder(getActivity()).setCancelable(false)
                            .setMessage(R.string.proceed_outside_app)
                            .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //Open Browser
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.health-manual.example/ja/ホーム"));
                                    // Hands an ACTION_VIEW https URI to whichever installed app
                                    // handles web links; this fragment stays in place underneath.
                                    startActivity(browserIntent);
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    // When offline, the overlay is made visible and brought to the front so it
                    // draws above sibling views added later, then it shows the not-connected
                    // message.
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }

        });
        // Same confirm-then-browse flow as the visit link, differing only in the target page; the
        // offline case reuses the same overlay.
        tvFaContentProv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
                boolean isInternetAvailable = cd.isConnectingToInternet();
                if (isInternetAvailable) {
                    new AlertDialog.Builder(getActivity()).setCancelable(false)
                            .setMessage(R.string.proceed_outside_app)
                            .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //Open Browser
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.health-manual.example/ja/ホーム/resourcespages/content-providers"));
                                    startActivity(browserIntent);
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }

        });
        // Opens the main about text page. Unlike the other internal links, it sets the key first
        // and its own colour twice, so the final highlight decides the result.
        tvFaContinueRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored so that a later tap on the next arrow matches the "AboutDetail" branch
                // and reopens this page.
                nextFragment = "AboutDetail";
                // Every link is reset to grey, including this one, so the highlight below must
                // come after the resets or it would be overwritten.
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                tvFaCoporator.setTextColor(Color.parseColor("#666666"));
                tvFaContinueRead.setTextColor(Color.parseColor("#bd272e"));
                // Uses add rather than replace, so this menu stays in the container under the new
                // page; popping the "AboutHome1" entry removes only the added page. The tag allows
                // a later lookup by findFragmentByTag.
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new AboutDetailFragment(), "AboutDetail").addToBackStack("AboutHome1")
                        .commit();

                // The next arrow becomes visible only once some page has been opened; its starting
                // visibility comes from the layout.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Disclaimer link. The key is set partway through the colour resets, which has no effect
        // on the result because the key is not a view.
        tvFaDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                // Matches the "Disclaimer" branch of the next arrow handler.
                nextFragment = "Disclaimer";
                tvFaCoporator.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new DisclaimerFragment(), "Disclaimer").addToBackStack("AboutHome1")
                        .commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Problem-report page; its key "Report" is the string the next arrow compares to reopen
        // ReportProblemFragment.
        tvFaReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment = "Report";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                tvFaCoporator.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new ReportProblemFragment(), "Report").addToBackStack("AboutHome1")
                        .commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // FAQ page, using the same key, tag and back stack name pattern; the key "FAQ" here is
        // separate from the "FAQ" value that onDetach reads from storage.
        tvFaFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment = "FAQ";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                tvFaCoporator.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new FAQFragment(), "FAQ").addToBackStack("AboutHome1")
                        .commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Editorial board page, using the key and tag "Editorial".
        tvFaEditorialBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment = "Editorial";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                tvFaCoporator.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new EditorialBoardFragment(), "Editorial").addToBackStack("AboutHome1")
                        .commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Privacy page; the resets here run in a slightly different order, but every link still
        // ends grey before this one is highlighted.
        tvFaPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment = "Privacy";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaCoporator.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new PrivacyFragment(), "Privacy").addToBackStack("AboutHome1")
                        .commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Publishing page, using the key and tag "Publishing".
        tvFaEditorPublishing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment = "Publishing";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaCoporator.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new EditPublishingFragment(), "Publishing").addToBackStack("AboutHome1")
                        .commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Terms page; the key "Terms" is set just before the highlight.
        tvFaTermsofuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaCoporator.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                nextFragment = "Terms";
                tvFaTermsofuse.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new TermsFragment(), "Terms").addToBackStack("AboutHome1")
                        .commit();

                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Resolved once when the listeners are set up and captured by the three handlers that load
        // local HTML. For example, a files directory D and a VERSION2 value V give D/V as the root
        // for contributors.html and aboutresources.html.
        final File froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        // Contributors page comes from a local HTML file, not a bundled fragment class, and is
        // shown in a ContributorsWebView that receives the file path and a title.
        tvFaContributors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is built on each click from the root; whether the file exists is not
                // checked here.
                File absolutePath = new File(froot.getAbsolutePath(), "contributors.html");
                String mCommonLinkUrl = absolutePath.getAbsolutePath();
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaCoporator.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                nextFragment = "Contributors";
                tvFaContributors.setTextColor(Color.parseColor("#bd272e"));
                // The try covers building the arguments and committing; a failure is only logged,
                // and the next arrow is still shown below.
                try {
                    Bundle bundle = new Bundle();
                    // The path goes under "commonUrl" and the title under "parent"; whatever reads
                    // these arguments has to use the same two keys.
                    bundle.putString("commonUrl", mCommonLinkUrl);
                    ContributorsWebView fragobj = new ContributorsWebView();
                    bundle.putString("parent", getString(R.string.contributors));
                    fragobj.setArguments(bundle);
                    // Goes through the activity's fragment manager and adds without a tag, so this
                    // page cannot be found by tag the way the class-based pages can.
                    FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    // Within a transaction, the order of addToBackStack and add does not matter;
                    // both take effect together at commit.
                    fragmentTransaction.addToBackStack("AboutHome1");
                    fragmentTransaction.add(R.id.container_fragment, fragobj);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Cooperator page reuses the same web view fragment, pointing it at aboutresources.html
        // and passing the cooperator title.
        tvFaCoporator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File absolutePath = new File(froot.getAbsolutePath(), "aboutresources.html");
                String mCommonLinkUrl = absolutePath.getAbsolutePath();
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                // Matches the "Cooperator" branch, which rebuilds the same path and arguments.
                nextFragment = "Cooperator";
                tvFaCoporator.setTextColor(Color.parseColor("#bd272e"));
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("commonUrl", mCommonLinkUrl);
                    ContributorsWebView fragobj = new ContributorsWebView();
                    bundle.putString("parent", getString(R.string.cooperator));
                    fragobj.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("AboutHome1");
                    fragmentTransaction.add(R.id.container_fragment, fragobj);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Reopens the page for the stored key by repeating that link's highlight and add steps. If
        // the key matches no branch, the only visible effect is that the listed links turn grey.
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null test keeps the equals calls below from throwing when the "nextFragment"
                // argument was missing and no link has been clicked yet.
                if (nextFragment != null && nextFragment != "") {
                    tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                    tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                    tvFaReport.setTextColor(Color.parseColor("#666666"));
                    tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                    tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                    tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                    tvFaContributors.setTextColor(Color.parseColor("#666666"));
                    tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                    tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                    // For example, click FAQ, go back, then tap next: the key is still "FAQ", so
                    // the FAQ branch highlights that link and adds a new FAQFragment.
                    if (nextFragment.equals("AboutDetail")) {
                        tvFaContinueRead.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, new AboutDetailFragment(), "AboutDetail").addToBackStack("AboutHome1")
                                .commit();
                    } else if (nextFragment.equals("Disclaimer")) {
                        tvFaDisclaimer.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, new DisclaimerFragment(), "Disclaimer").addToBackStack("AboutHome1")
                                .commit();
                    } else if (nextFragment.equals("Report")) {
                        tvFaReport.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, new ReportProblemFragment(), "Report").addToBackStack("AboutHome1")
                                .commit();
                    } else if (nextFragment.equals("FAQ")) {
                        tvFaFAQ.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, new FAQFragment(), "FAQ").addToBackStack("AboutHome1")
                                .commit();
                    } else if (nextFragment.equals("Editorial")) {
                        tvFaEditorialBoard.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, new EditorialBoardFragment(), "Editorial").addToBackStack("AboutHome1")
                                .commit();
                    } else if (nextFragment.equals("Terms")) {
                        tvFaTermsofuse.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, new TermsFragment(), "Terms").addToBackStack("AboutHome1")
                                .commit();
                    } else if (nextFragment.equals("Cooperator")) {
                        // Rebuilds the aboutresources.html path from froot, the same way the
                        // cooperator link handler does.
                        tvFaCoporator.setTextColor(Color.parseColor("#bd272e"));
                        File absolutePath = new File(froot.getAbsolutePath(), "aboutresources.html");
                        String mCommonLinkUrl = absolutePath.getAbsolutePath();
                        Bundle bundle = new Bundle();
                        bundle.putString("commonUrl", mCommonLinkUrl);
                        ContributorsWebView fragobj = new ContributorsWebView();
                        bundle.putString("parent", getString(R.string.cooperator));
                        fragobj.setArguments(bundle);
                        // Here only the transaction is inside the try; building the arguments
                        // above sits outside it.
                        try {
                            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                            fragmentTransaction.addToBackStack("AboutHome1");
                            fragmentTransaction.add(R.id.container_fragment, fragobj);
                            fragmentTransaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (nextFragment.equals("Contributors")) {
                        // Rebuilds the contributors.html path and arguments, matching the
                        // contributors link handler.
                        tvFaContributors.setTextColor(Color.parseColor("#bd272e"));
                        File absolutePath = new File(froot.getAbsolutePath(), "contributors.html");
                        String mCommonLinkUrl = absolutePath.getAbsolutePath();
                        Bundle bundle = new Bundle();
                        bundle.putString("commonUrl", mCommonLinkUrl);
                        ContributorsWebView fragobj = new ContributorsWebView();
                        bundle.putString("parent", getString(R.string.contributors));
                        fragobj.setArguments(bundle);
                        try {
                            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                            fragmentTransaction.addToBackStack("AboutHome1");
                            fragmentTransaction.add(R.id.container_fragment, fragobj);
                            fragmentTransaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (nextFragment.equals("Publishing")) {
                        tvFaEditorPublishing.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, new EditPublishingFragment(), "Publishing").addToBackStack("AboutHome1")
                                .commit();

                        // The arrow is already visible whenever this handler can run, so this call
                        // leaves the screen unchanged.
                        ivBmNext.setVisibility(View.VISIBLE);
                    } else if (nextFragment.equals("Privacy")) {
                        tvFaPrivacyPolicy.setTextColor(Color.parseColor("#bd272e"));
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, new PrivacyFragment(), "Privacy").addToBackStack("AboutHome1")
                                .commit();

                    }
                }
            }
        });
        // Delegates to the activity's back press only while the back stack has entries. At zero it
        // does nothing, so this arrow cannot close the about screen itself.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uses the Activity-parameter overload and runs before onCreateView, saving the toolbar's
     * current title so onDetach has a fallback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // getActivity is set once super.onAttach returns. If the toolbar id is absent, getText
            // throws, the catch logs it, and the saved title stays "".
            aboutHomeTextView = getActivity().findViewById(R.id.toolbartext);
            aboutHomeParentTitle = aboutHomeTextView.getText().toString();
            aboutHomeTextView.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the toolbar title when leaving. Both branches map the stored "Home" value to a
     * section title in the same way; they differ only in the fallback for unmatched values.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // When the saved title was empty or was already the about title, the fallback is the
            // about title; otherwise the fallback is the saved title. For example, a saved
            // "Search" with Home "X" restores "Search".
            if (aboutHomeParentTitle.equalsIgnoreCase("") || aboutHomeParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Each comparison calls mStore.getString again. Should it return null,
                // equalsIgnoreCase throws into the outer catch, leaving the title unchanged and
                // skipping the back stack check.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    aboutHomeTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    aboutHomeTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    aboutHomeTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    aboutHomeTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    aboutHomeTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    aboutHomeTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    aboutHomeTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    aboutHomeTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    aboutHomeTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    aboutHomeTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    aboutHomeTextView.setText(R.string.emergencies);
                } else {
                    aboutHomeTextView.setText(getString(R.string.about_merck_manuals));
                }
            } else {
                // Same mapping as above; for example, Home "News" sets the news-and-commentary
                // title whichever branch runs.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    aboutHomeTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    aboutHomeTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    aboutHomeTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    aboutHomeTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    aboutHomeTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    aboutHomeTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    aboutHomeTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    aboutHomeTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    aboutHomeTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    aboutHomeTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    aboutHomeTextView.setText(R.string.emergencies);
                } else {
                    // Only unmatched Home values reach this line, and they get the title that was
                    // showing before this fragment attached.
                    aboutHomeTextView.setText(aboutHomeParentTitle);
                }
            }
            // With three or more back stack entries, the static HomeActivity.about_stop flag is
            // set to true. Nothing here ever sets it back to false.
            if (getFragmentManager().getBackStackEntryCount() > 2) {
                HomeActivity.about_stop = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the about title whenever this fragment resumes; if onAttach failed to find the toolbar,
     * the field is null and the catch absorbs the call.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            aboutHomeTextView.setText(R.string.about_merck_manuals);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so other code can ask this fragment to handle a back press. It acts only when the top
     * back stack entry is named "VideoPlayAbout" and does nothing otherwise.
     */
    public void internalBackpress() {
        try {
            int backStackCount = getFragmentManager().getBackStackEntryCount();

            // Starts as "" so that an empty stack, or a failed lookup, falls through the name test
            // below.
            String previousFragmentname = "";
            try {
                if (backStackCount >= 1) {
                    // With a count of 3, this reads the entry at index 2, which is the most
                    // recently added one.
                    previousFragmentname = getFragmentManager().getBackStackEntryAt(backStackCount - 1).getName();
                }
            } catch (Exception e) {
                previousFragmentname = "";
            }
            // The literal comes first so that a null name, from an entry added without one, just
            // gives false.
            if ("VideoPlayAbout".equals(previousFragmentname)) {
                VideoPlayFragment video = new VideoPlayFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TopicVideo", "TopicVideo");
                // Forwards the "videoResponse" value from this fragment's own arguments; if that
                // key is absent, null is stored.
                bundle.putSerializable("videoResponse", getArguments().getSerializable("videoResponse"));
                video.setArguments(bundle);
                // popBackStack is asynchronous, so the two pops and the commit below are queued
                // and run in that order, leaving the new video page on top with its own
                // "videoResponse" entry.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, video).addToBackStack("videoResponse")
                        .commit();
            }
        } catch (Exception e) {
        }
    }

}

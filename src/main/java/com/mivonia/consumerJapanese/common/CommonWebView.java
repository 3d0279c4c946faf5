package com.mivonia.consumerJapanese.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;

import java.io.File;

/**
 * Shows "commonUrl" (a web address, or an HTML file: an absolute path or a name in the content
 * folder) titled "parent". The topic, quiz and 3D model pages fill these two arguments and show
 * themselves through it.
 */
public class CommonWebView extends Fragment {

    private TextView titleView;
    /**
     * nextFragment stays empty until the About listener below first runs.
     */
    private String parentTitle = "", nextFragment = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView and onDetach use titleView, so both rely on this running first.
        titleView = activity.findViewById(R.id.toolbartext);
        parentTitle = titleView.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
        final String title = getArguments().getString("parent");
        String url = getArguments().getString("commonUrl");
        if (!url.contains("://")) {
            File file = new File(url);
            if (!file.isAbsolute())
                file = new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2), url);
            url = "file://" + file.getAbsolutePath();
        }
        final String pageUrl = url;
        titleView.setText(title);

        WebView webView = view.findViewById(R.id.wvFcwWebVw);
        webView.getSettings().setJavaScriptEnabled(true);
        // File access lets the WebView load pages from the content folder.
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view1, String url1, Bitmap favicon) {
                view.findViewById(R.id.pBarLayout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view1, String url1) {
                view.findViewById(R.id.pBarLayout).setVisibility(View.GONE);
            }
        });
        // Only http and https addresses need the network; file pages load offline. The check runs
        // once, when the view is built.
        if (url.startsWith("http") && !((ConsumerApplication) getActivity().getApplication()).isNetworkAvailable()) {
            view.findViewById(R.id.mErrorPage).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsumerApplication.openWifiSettings();
                }
            });
            view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            webView.loadUrl(url);
        }

        // Favourites are not offered on this page. Sharing shows only when the caller passed
        // isshareIconEnable as true; if the argument is absent, getBoolean gives false.
        view.findViewById(R.id.mIvBmbFavorite).setVisibility(View.GONE);
        ImageView share = view.findViewById(R.id.mIvBmbShare);
        share.setVisibility(getArguments().getBoolean("isshareIconEnable") ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + pageUrl);
                startActivity(Intent.createChooser(intent, getString(R.string.lbl_share)));
            }
        });

        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // About, and Next once About was opened: About gets the value nextFragment had before.
        final ImageView next = view.findViewById(R.id.mIvBmbNext);
        View.OnClickListener about = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle is filled before nextFragment changes. So the first About opened
                // receives an empty nextFragment, and every later one receives
                // "AboutHomeFragment".
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // add, rather than replace, keeps this page underneath About, and the back stack
                // entry lets back remove About again.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("homeFragment1").commit();
                next.setVisibility(View.VISIBLE);
            }
        };
        view.findViewById(R.id.mIvLcAbout).setOnClickListener(about);
        next.setOnClickListener(about);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the title that was shown before this page was attached.
        titleView.setText(parentTitle);
    }
}

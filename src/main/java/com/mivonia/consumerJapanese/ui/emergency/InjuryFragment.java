package com.mivonia.consumerJapanese.ui.emergency;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;

import java.io.File;

/**
 * The emergency page: the content's topic page "injuryId".html, titled "injuryName".
 */
public class InjuryFragment extends Fragment {

    private TextView mTitle;
    private String mParentTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_page, container, false);
        File page = new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2), getArguments().getString("injuryId") + ".html");
        ((WebView) view.findViewById(R.id.wvTopicPage)).loadUrl("file://" + page.getAbsolutePath());
        mTitle = (TextView) getActivity().findViewById(R.id.toolbartext);
        mParentTitle = mTitle.getText().toString();
        mTitle.setText(Html.fromHtml(getArguments().getString("injuryName")));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mTitle.setText(mParentTitle);
    }
}

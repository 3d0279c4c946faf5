package com.mivonia.consumerJapanese.ui.symptoms;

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
 * The symptom page: the content's topic page "symptoms_id".html, titled "symptoms_name".
 */
public class SymtomsSubTopicFragment extends Fragment {

    private TextView mTitle;
    private String mParentTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_page, container, false);
        File page = new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2), getArguments().getString("symptoms_id") + ".html");
        ((WebView) view.findViewById(R.id.wvTopicPage)).loadUrl("file://" + page.getAbsolutePath());
        mTitle = (TextView) getActivity().findViewById(R.id.toolbartext);
        mParentTitle = mTitle.getText().toString();
        mTitle.setText(Html.fromHtml(getArguments().getString("symptoms_name")));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mTitle.setText(mParentTitle);
    }
}

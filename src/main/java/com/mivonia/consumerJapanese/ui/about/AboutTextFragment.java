/*
 * Base for the fixed About pages, each subclass passing a title and a text resource to the
 * constructor. The text is HTML from a string resource, rendered into one TextView. onAttach swaps
 * the activity's toolbar title for this page's, onDetach restores it, and the previous arrow pops
 * the back stack.
 */
package com.mivonia.consumerJapanese.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.consumerJapanese.R;

/**
 * A text page of the About menu: its title in the toolbar while attached, its text from a string
 * resource, and the previous arrow.
 */
public abstract class AboutTextFragment extends Fragment {

    private final int titleId;
    private final int textId;
    private TextView toolbarText;
    private String parentTitle = "";

    /**
     * Package-private, so it can be called only from subclasses in this package.
     */
    AboutTextFragment(int titleId, int textId) {
        this.titleId = titleId;
        this.textId = textId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_text, container, false);
        TextView tvAboutText = rootView.findViewById(R.id.tvAboutText);
        // Html.fromHtml turns the resource's markup into styled text.
        tvAboutText.setText(Html.fromHtml(getString(textId)));
        rootView.findViewById(R.id.mIvBmbPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the toolbar view is missing, the exception is printed and toolbarText stays null; the
        // try in onDetach absorbs the same case.
        try {
            toolbarText = activity.findViewById(R.id.toolbartext);
            parentTitle = toolbarText.getText().toString();
            toolbarText.setText(titleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            toolbarText.setText(parentTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Fetches the news list with one asynchronous Retrofit call, only when the network is reported
 * available, and shows each item's title in a plain ListView. An offline device, a failed call or
 * a missing body shows the error page instead. The tapped item's whole NewsMediaResponse goes to
 * NewsDetail under mediaResponse. NewsDetail is added over the container so Back returns to this
 * list.
 */
package com.mivonia.consumerJapanese.ui.news;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.services.RetrofitRestClient;
import com.mivonia.consumerJapanese.ui.news.model.NewsMediaResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The news items from the content server, by title; a tap opens the item's page (NewsDetail).
 */
public class NewsFragment extends Fragment {

    /**
     * Error layout, shown only after a failure; its second button pops this screen.
     */
    private View mErrorPage;
    private TextView errtextview2;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        listView = rootView.findViewById(R.id.mLvNews);
        mErrorPage = rootView.findViewById(R.id.mErrorPage);
        errtextview2 = rootView.findViewById(R.id.errtextview2);
        // button1 is hidden, leaving button2 as the only action on the error page.
        rootView.findViewById(R.id.button1).setVisibility(View.GONE);
        rootView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // Checked first, so an offline device shows not_connected without starting a request.
        if (((ConsumerApplication) getActivity().getApplication()).isNetworkAvailable()) {
            // Requests consumer/v1/news with the app's VERSION and LOCALE. enqueue runs the call
            // off the main thread, and Retrofit on Android delivers the callbacks on the main
            // thread, so views can be updated in them.
            new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
                    .getNewsResponse("consumer/v1/news", Configuration.VERSION, Configuration.LOCALE)
                    .enqueue(new Callback<List<NewsMediaResponse>>() {
                        @Override
                        public void onResponse(Call<List<NewsMediaResponse>> call, Response<List<NewsMediaResponse>> response) {
                            // An error status such as 404 or 500 still reaches onResponse with a
                            // null body, so it shows the same error as a failure.
                            if (response.body() != null)
                                setListView(response.body());
                            else
                                showError(R.string.weCantProcessRequest);
                        }

                        @Override
                        public void onFailure(Call<List<NewsMediaResponse>> call, Throwable t) {
                            // Network, timeout and response-conversion errors arrive here.
                            showError(R.string.weCantProcessRequest);
                        }
                    });
        } else {
            showError(R.string.not_connected);
        }
        return rootView;
    }

    private void setListView(final List<NewsMediaResponse> news) {
        // Titles keep the order of news, so a ListView position indexes news directly, e.g. row 2
        // opens news.get(2).
        List<String> titles = new ArrayList<>();
        for (NewsMediaResponse item : news)
            titles.add(item.getTitle());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // putSerializable accepts this only because NewsMediaResponse is Serializable; the
                // whole object is passed, not just its URL.
                bundle.putSerializable("mediaResponse", news.get(position));
                NewsDetail newsDetail = new NewsDetail();
                newsDetail.setArguments(bundle);
                // No tag is given; the entry is named NewsDetail, and add leaves this list beneath
                // the detail page.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, newsDetail).addToBackStack("NewsDetail").commit();
            }
        });
    }

    /**
     * Only shows the error page and sets its text; the list itself is left as it is.
     */
    private void showError(int message) {
        mErrorPage.setVisibility(View.VISIBLE);
        errtextview2.setText(message);
    }
}

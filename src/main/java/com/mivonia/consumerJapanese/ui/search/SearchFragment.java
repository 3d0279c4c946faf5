/*
 * Search screen for the app's local database. Each change to the toolbar SearchView's text reaches
 * onQueryTextChange, which lowercases the query and stores it in StorageUtil under "queryText". It
 * then starts a FilterAsyncTask that runs either an unfiltered or a type-filtered DbHelper query
 * off the main thread, using the current filterStr. On the main thread, onPostExecute passes the
 * rows to the adapter and switches between the initial, results and not-found panels. The filter
 * popup reruns the stored query with a new type, and a back-stack listener rebuilds the options
 * menu so the SearchView and its stored query come back.
 */
package com.mivonia.consumerJapanese.ui.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.db.DbData;
import com.mivonia.consumerJapanese.db.DbHelper;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.utils.RecyclerTouchListener;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the SearchView's query listener in onCreateOptionsMenu, so typing in the toolbar
 * field calls onQueryTextChange here.
 */
public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {

    private RecyclerView mRecyclerView;
    /**
     * Replaced by a new SearchAdapter on every non-empty query change; FilterAsyncTask updates
     * whichever instance is current when it finishes.
     */
    private SearchAdapter mAdapter;
    private DbHelper dbhelper;
    /**
     * Created once in onCreateView and handed to every SearchAdapter built here; results reach the
     * adapter through animateTo, not by adding to this list in this class.
     */
    private List<DbData> searchedList;
    /**
     * Shared storage for the keys "queryText", "searchPosStr" and "searchPos", which carry the
     * last query and the last tapped row between searches and menu rebuilds.
     */
    private StorageUtil mStore;
    private SearchView searchView;
    private TextView textView;

    /**
     * Panels that onQueryTextChange and onPostExecute show and hide: mLLFullScreen holds the
     * initial and not-found panels, and mLLResults holds the list.
     */
    private RelativeLayout mLLFullScreen;
    private TextView mTvNoofResults;
    private LinearLayout mLLFilter;
    private TextView mTvReturnToTop;
    private LinearLayout mLLInitial;
    private LinearLayout mLLResultNotFound;
    private RelativeLayout mLLResults;
    private View popupView = null;


    /**
     * One row per filter choice in the popup; each click handler puts the tick drawable on its own
     * row and clears it from the other six.
     */
    private TextView tvAll, tvMedical, tvVideos, tvImages, tvTables, tvFigures, tv3dmodel;
    private PopupWindow popWindow;

    /**
     * Current type filter, read whenever a search task starts. Its values must match the case
     * labels in onPostExecute and the types DbHelper filters on; "All" selects the unfiltered
     * query.
     */
    private String filterStr = "All";
    TextView mTvFaqLink, mTvFaqLink1;
    /**
     * Kept in a field so that onDestroyView removes the same instance that onCreateView added.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The helpers are built from the application context rather than the activity, and the
        // toolbar title is looked up in the activity's layout because the toolbar is not part of
        // this fragment's view.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        try {
            dbhelper = new DbHelper(getActivity().getApplicationContext());
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            textView = getActivity().findViewById(R.id.toolbartext);

        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLLFullScreen = view.findViewById(R.id.mLLFullScreen);
        mTvNoofResults = view.findViewById(R.id.mTvNoofResults);
        mLLFilter = view.findViewById(R.id.mLLFilter);
        mTvReturnToTop = view.findViewById(R.id.mTvReturnToTop);
        mLLInitial = view.findViewById(R.id.mLLInitial);
        mLLResultNotFound = view.findViewById(R.id.mLLResultNotFound);
        mLLResults = view.findViewById(R.id.mllResults);
        mTvFaqLink = view.findViewById(R.id.tvfaq);
        mTvFaqLink1 = view.findViewById(R.id.tvfaq1);
        // The list must exist before onViewCreated builds the first adapter over it.
        searchedList = new ArrayList<>();
        // Builds popWindow, which the filter row's click handler below shows; the FAQ links are
        // set after the views they write to have been found.
        setPopUp();

        setInitialFaqLink();
        setNotFoundFaqLink();

        mTvReturnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        // The soft keyboard is closed first, then the filter popup opens anchored under the filter
        // row.
        mLLFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.hideInputWindow(mLLFilter.getWindowToken());
                popWindow.showAsDropDown(mLLFilter);
            }
        });

        // A tap records the position reported by RecyclerTouchListener. "searchPosStr" marks that
        // a position has been saved, and onPostExecute uses both keys to scroll back to that row
        // after a later search.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                mStore.setString("searchPosStr", "searchPosStr");
                mStore.setInt("searchPos", position);

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // Invalidating the options menu reruns onCreateOptionsMenu. That rebuilds the SearchView
        // and restores the stored query when this fragment becomes the top entry or the back stack
        // empties. The listener is removed again with the view.
        getActivity().getFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Any exception, including one from a fragment that is already detached, is caught
                // and printed so a back-stack change never crashes the activity.
                try {
                    if (getFragmentManager() != null) {
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            // An entry added without a name returns null here; the resulting
                            // exception is caught below, and the menu is then left unchanged.
                            if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName().equals("SearchFragment")) {
                                getActivity().invalidateOptionsMenu();
                            }

                        } else {
                            getActivity().invalidateOptionsMenu();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Shows the not-found message, with its leading "FAQ" as a tappable bold link that opens
     * HomeActivity with the extra "SearchActivity" set to "faq".
     */
    private void setNotFoundFaqLink() {
        String text = "FAQをご覧ください。";
        SpannableString ss = new SpannableString(text);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent itemClickIntent = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("SearchActivity", "faq");
                itemClickIntent.putExtras(bundle);
                getActivity().startActivity(itemClickIntent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The call to super applies the link colour and turns underlining on; the
                // underline flag is then cleared for this span.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The span range 0 to 3 covers exactly the three letters "FAQ" at the start of the text,
        // so changing the text means changing these offsets too. The same holds in setInitialFaqLink.
        ss.setSpan(span1, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 0, 3, 0);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFaqLink1.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would not respond.
        mTvFaqLink1.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a coloured box from flashing over the link while it is
        // pressed.
        mTvFaqLink1.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Same link as setNotFoundFaqLink, placed on the initial panel's text view instead.
     */
    private void setInitialFaqLink() {

        String text = "FAQをご覧ください。";
        SpannableString ss = new SpannableString(text);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent itemClickIntent = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("SearchActivity", "faq");
                itemClickIntent.putExtras(bundle);
                getActivity().startActivity(itemClickIntent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(span1, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 0, 3, 0);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFaqLink.setText(ss);
        mTvFaqLink.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFaqLink.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Inflates the filter list into a wrap-content, focusable PopupWindow and wires each row to
     * rerun the last stored query with its own type. Any failure is printed and leaves the popup
     * fields unset.
     */
    private void setPopUp() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = layoutInflater.inflate(R.layout.search_filter_row, null, false);
            popWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            // An empty BitmapDrawable background is set because on older platform versions a
            // PopupWindow only closes on an outside touch or Back when it has a background.
            popWindow.setBackgroundDrawable(new BitmapDrawable());

            tvAll = popupView.findViewById(R.id.tvSfrAll);
            tvMedical = popupView.findViewById(R.id.tvSfrMedicalTopics);
            tvVideos = popupView.findViewById(R.id.tvSfrVideos);
            tvImages = popupView.findViewById(R.id.tvImages);
            tvTables = popupView.findViewById(R.id.tvTable);
            tvFigures = popupView.findViewById(R.id.tvFigures);
            tv3dmodel = popupView.findViewById(R.id.tv3dmodel);


            // The "All" row starts ticked so that it matches the initial value of filterStr.
            tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row handler follows the same order: set filterStr, rerun the search on
                    // the stored query rather than the live field, move the tick, then close the
                    // popup.
                    filterStr = "All";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });
            tvMedical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This label is sent unchanged to DbHelper and matched again in onPostExecute,
                    // so it must keep this exact spelling.
                    filterStr = "Medical Topics";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });
            tvVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr = "Videos";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });
            tvImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr = "Images";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });
            tvTables.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr = "Tables";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });
            tvFigures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr = "Figures";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });
            tv3dmodel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "3D Models" must match the case label in both switches of onPostExecute, or
                    // the count falls to the default branch.
                    filterStr = "3D Models";
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    popWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onCreateView adds a new listener each time the view is built, so it has to be removed here
     * each time. Otherwise the activity's manager keeps calling into a fragment that has no view.
     */
    @Override
    public void onDestroyView() {
        getActivity().getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Without this, onCreateOptionsMenu is never called and the SearchView is never built
            // or wired to this listener.
            setHasOptionsMenu(true);

            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The host activity is cast to SearchActivity. With another host the cast throws, the
            // exception is caught, and the list gets no adapter.
            mAdapter = new SearchAdapter(getActivity(), searchedList, ((SearchActivity) getActivity()));
            mRecyclerView.setAdapter(mAdapter);

            // The return-to-top button only changes for lists longer than 10 items. For example,
            // with 25 results, 6 rows attached and item 3 first on screen it is shown; back at
            // item 0 it is hidden. With 10 or fewer items its visibility stays as it was.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = mRecyclerView.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    if (totalItemCount > 10) {
                        if (visibleItemCount > 4 && firstVisibleItemPosition > 0) {
                            mTvReturnToTop.setVisibility(View.VISIBLE);

                        } else {
                            mTvReturnToTop.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every keystroke. An empty field shows the initial panel; any other text starts a
     * new search with the current filter.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            if (newText.equals("")) {
                mTvNoofResults.setVisibility(View.GONE);
                mLLFullScreen.setVisibility(View.VISIBLE);
                mLLInitial.setVisibility(View.VISIBLE);
                mLLResultNotFound.setVisibility(View.GONE);
                mLLResults.setVisibility(View.GONE);
            } else {
                // The query is lowercased here with the default locale, and doInBackground
                // lowercases it again with Locale.ENGLISH.
                String temp = newText.toLowerCase();
                mStore.setString("queryText", temp);
                mLLResults.setVisibility(View.VISIBLE);
                // A fresh adapter over the shared list is set before the task starts, so the
                // result is applied to this adapter.
                mAdapter = new SearchAdapter(getActivity(), searchedList, ((SearchActivity) getActivity()));
                mRecyclerView.setAdapter(mAdapter);
                // Tasks started with execute() run one at a time on AsyncTask's default serial
                // executor, so results arrive in keystroke order and the last query's result is
                // applied last.
                new FilterAsyncTask(temp, filterStr).execute();
            }
        } catch (Exception e) {
            e.printStackTrace(); 
        }
        // Returning true reports the change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default action; searching already
        // happens on each change.
        return false;
    }

    /**
     * Runs on every invalidateOptionsMenu, including those from the back-stack listener, and
     * builds a new SearchView each time.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search1, menu);
        //Getting the SearchView
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Integer.MAX_VALUE lifts the default width cap so the field can use the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        // Expands the field right away instead of showing the collapsed search icon.
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getString(R.string.search));
        // The field's text and hint in light colours, to read on the dark-blue toolbar.
        TextView field = searchView.findViewById(R.id.search_src_text);
        field.setTextColor(getResources().getColor(R.color.white));
        field.setHintTextColor(getResources().getColor(R.color.search_hint));
        // The listener is already set, so restoring the stored text reaches onQueryTextChange and
        // reruns the search; false means the query is not submitted.
        searchView.setQuery(mStore.getString("queryText"), false);

    }

    /**
     * Inner class, so it reads the enclosing fragment's dbhelper, adapter, views and storage. The
     * query and type are fixed in the constructor, and execute() is called with no arguments.
     */
    public class FilterAsyncTask extends AsyncTask<String, Void, List<DbData>> {
        String query;
        String type;

        public FilterAsyncTask(String query, String type) {
            this.query = query;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<DbData> doInBackground(String... params) {
            // doInBackground runs on a worker thread and only reads the database; every view
            // change waits for onPostExecute.
            query = query.toLowerCase(Locale.ENGLISH);
            List<DbData> searchList = new ArrayList<>();
            // The two branches differ on whitespace. For example, a query of "  " returns an empty
            // list under "All" but is still sent to getSearchedDataWithFilter under "Videos".
            if (type.equals("All")) {
                if (!query.equals("") && !query.trim().isEmpty()) {
                    searchList = dbhelper.getSearchedData(query);
                }
            } else {
                if (!query.equals("") && !type.equals("")) {
                    searchList = dbhelper.getSearchedDataWithFilter(query, type);
                }
            }
            return searchList;
        }

        /**
         * Runs on the main thread with the list returned by doInBackground.
         */
        @Override
        protected void onPostExecute(List<DbData> result) {
            // A result that arrives after the fragment has left has no screen to show it on.
            if (!isAdded()) {
                return;
            }
            // The count line joins the size and localized strings. For example, 12 rows under
            // "Videos" give "12", then results_in, a space, then the videos label.
            if (result != null && result.size() != 0) {
                mTvNoofResults.setVisibility(View.VISIBLE);
                mLLResultNotFound.setVisibility(View.GONE);
                if (type.equals("All")) {
                    mTvNoofResults.setText(result.size() + getString(R.string.results_in_all_section));
                } else {
                    switch (type) {
                        case "Videos":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + " " + getActivity().getString(R.string.videos));
                            break;
                        case "News & Commentary":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + " " + getActivity().getString(R.string.news));
                            break;
                        case "Medical Topics":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + " " + getActivity().getString(R.string.medical_topics));
                            break;
                        case "Images":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + " " + getActivity().getString(R.string.images));
                            break;
                        case "Figures":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + " " + getActivity().getString(R.string.figures));
                            break;
                        case "Tables":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + " " + getActivity().getString(R.string.tables));
                            break;
                        case "Resources":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + " " + getActivity().getString(R.string.resources));
                            break;
                        case "Clinical Calculator":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + " " + getActivity().getString(R.string.calculators));
                            break;
                        case "3D Models":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + " " + getActivity().getString(R.string.Res3DModel));
                            break;
                        // A type with no case here is appended directly after results_in, without
                        // a space.
                        default:
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + type);
                            break;
                    }

                }
                mLLFullScreen.setVisibility(View.GONE);
                // Hiding mLLFullScreen uncovers the results list, and animateTo moves the adapter
                // to the new rows.
                mAdapter.notifyDataSetChanged();
                mAdapter.animateTo(result);
                // If a row was ever tapped, the list scrolls back to the saved position when it is
                // non-zero. For example, after tapping row 7, a rerun search scrolls to 7. If no
                // row was ever tapped, the list starts at the top.
                if (mStore.getString("searchPosStr") != null) {
                    if (mStore.getInt("searchPos") != 0) {
                        mRecyclerView.scrollToPosition(mStore.getInt("searchPos"));
                    }
                } else {
                    mRecyclerView.scrollToPosition(0);
                }
            } else {
                // A filtered search that finds nothing clears the list and shows a zero count.
                // Here the label follows results_in with no space, unlike the branch above.
                if (!type.equals("All") && result.size() == 0) {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.animateTo(result);
                    // Types without a case in this switch leave the count text unchanged.
                    switch (type) {
                        case "Videos":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + getString(R.string.videos));

                            break;
                        case "Medical Topics":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + getString(R.string.medical_topics));

                            break;
                        case "Images":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + getString(R.string.images));

                            break;
                        case "Figures":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + getString(R.string.figures));

                            break;
                        case "Tables":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + getString(R.string.tables));

                            break;
                        case "Clinical Calculator":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + getString(R.string.clinical_calculators));

                            break;
                        case "3D Models":
                            mTvNoofResults.setText(result.size() + getString(R.string.results_in) + getString(R.string.Res3DModel));

                            break;
                    }

                    // INVISIBLE hides the initial and not-found panels but keeps their layout
                    // space, unlike GONE.
                    mLLFullScreen.setVisibility(View.INVISIBLE);
                } else {
                    // Only an unfiltered search with no rows reaches this branch; it shows the
                    // not-found panel with its FAQ link and hides the list.
                    mTvNoofResults.setVisibility(View.GONE);
                    mLLFullScreen.setVisibility(View.VISIBLE);
                    mLLInitial.setVisibility(View.GONE);
                    mLLResults.setVisibility(View.GONE);
                    mLLResultNotFound.setVisibility(View.VISIBLE);

                }
            }

        }
    }
}

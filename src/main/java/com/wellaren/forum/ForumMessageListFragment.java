/*
 * Shows one message box as a paged list. The first load starts only when no adapter has survived,
 * so returning from an opened message keeps the rows already loaded. setSwipeRefreshInProgress
 * sets the loading flag that blocks extra page loads, onPageLoaded clears it, and onLastPageLoaded
 * stops further paging. A tap opens the message through MainActivity.openFragment.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.best.of.americainspiring.stories.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.view.MultiSwipeRefreshLayout;

/**
 * The signed-in user's message box (ARG_MODULE_ID, ARG_BOX_ID), loaded a page at a time by
 * MessageListLoadTask: the next page when the list reaches its footer, the first again on a swipe.
 */
public final class ForumMessageListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    ApplicationContext appContext;
    long moduleId;
    String boxId;
    /**
     * Page position; onRefresh sets it back to 0.
     */
    int pageIndex;
    int pageSize = 5;
    ListView listView;
    TextView emptyView;
    View footerView;
    /**
     * True while more pages may exist. It decides whether the footer is attached and whether
     * scrolling loads more.
     */
    boolean hasFooter = true;
    /**
     * Null means nothing has loaded yet. The value survives view recreation because the fragment
     * instance is kept while on the back stack.
     */
    ForumMessageAdapter adapter;
    private MultiSwipeRefreshLayout swipeLayout;
    /**
     * Set when a load starts and cleared by onPageLoaded. Without it, every scroll event near the
     * end would start another task.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        boxId = getArguments().getString("ARG_BOX_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_browse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list);
        emptyView = (TextView) view.findViewById(R.id.empty);
        swipeLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // Lets the swipe gesture start from either the list or the empty view.
        swipeLayout.setSwipeableChildren(R.id.list, R.id.empty);
        // One progress bar is reused, so onRefresh can attach the same footer again.
        footerView = new ProgressBar(getActivity());
        if (hasFooter) {
            // The footer is not selectable, so tapping it gives no item click.
            listView.addFooterView(footerView, null, false);
        }
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // On a view recreated from the back stack, the kept adapter is reattached instead of
        // loading again.
        if (adapter == null) {
            new MessageListLoadTask(this).execute();
        } else {
            listView.setAdapter(adapter);
        }
    }

    void setSwipeRefreshInProgress() {
        loading = true;
        swipeLayout.setRefreshing(true);
    }

    void setSwipeRefreshComplete() {
        swipeLayout.setRefreshing(false);
    }

    void onPageLoaded() {
        loading = false;
    }

    void onLastPageLoaded() {
        hasFooter = false;
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        // Clearing the adapter also stops onScroll from paging until the first page comes back.
        adapter = null;
        if (!hasFooter) {
            hasFooter = true;
            listView.addFooterView(footerView, null, false);
        }
        new MessageListLoadTask(this).execute();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is the last item: once it shows, the next page loads.
        if (adapter != null && hasFooter && !loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
            new MessageListLoadTask(this).execute();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ForumMessageFragment f = new ForumMessageFragment();
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", moduleId);
        args.putString("ARG_BOX_ID", boxId);
        // position indexes the adapter directly, and the footer is not clickable, so it never
        // reaches here.
        args.putString("ARG_MESSAGE_ID", adapter.getItem(position).id);
        f.setArguments(args);
        ((MainActivity) getActivity()).openFragment(f);
    }
}

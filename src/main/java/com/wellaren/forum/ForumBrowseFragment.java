/*
 * Shows one level of a forum module's forum tree as a list loaded by a background task, and
 * navigates deeper on tap. Link entries open in an in-app browser, categories with children push
 * another instance of this fragment, and other forums push a topic list into the parent fragment's
 * frame. The module id and an optional parent forum id arrive as arguments and are read in
 * onActivityCreated. That method either starts the load task or rebinds the adapter of a task that
 * has already finished. Refresh from the menu or by swiping clears the cached forums and topics
 * before reloading, and search queries go to a search activity.
 */
package com.wellaren.forum;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.WebBrowserActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.DisplayMode;
import com.wellaren.data.Module;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.TaskStatus;
import com.wellaren.helper.TextHelper;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumEntry;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ExceptionLogger;
import com.wellaren.view.MultiSwipeRefreshLayout;
import com.best.of.americainspiring.stories.R;

import java.util.List;

public final class ForumBrowseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    protected long moduleId;
    protected ApplicationContext appContext;
    private Module module;
    ListView listView;
    TextView emptyView;
    ForumBrowseAdapter adapter;
    int selectedIndex = -1;
    /**
     * Id of the forum whose children are listed. It is "-1" when no ForumId argument was given,
     * and the action bar then shows the module name.
     */
    String forumId = "-1";
    /**
     * Null at the module's top level; otherwise its name becomes the action bar title in onResume.
     */
    ForumEntry selectedForum = null;
    private OnHeadlineSelectedListener listener;
    /**
     * Kept on the instance so a finished task's adapter can be rebound when the view is recreated,
     * and so a refresh starts a new task only once the last one has finished.
     */
    private ForumBrowseLoadTask loadTask;
    ForumAccount account;
    protected MenuItem searchMenuItem = null;
    private SearchView searchView;
    MultiSwipeRefreshLayout swipeLayout;
    public List<ForumEntry> topics;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    final Handler handler = new Handler();

    /**
     * Decides between a sub-forum list and a topic list for the entry parentId. A category flagged
     * subOnly, or one that some forum of the account names as its parent, gets a new browse
     * fragment unless parentId is the forum already shown; anything else gets a topic list. For
     * example, tapping id "12" at top level ("-1") when some forum has parentId "12" opens a
     * browse fragment for "12". An unknown id returns without navigating.
     */
    final void openForum(Long moduleId, String parentId, String forumId) {
        ForumAccount account = this.appContext.forumService.getAccount(moduleId);
        ForumEntry currentCategory = this.appContext.forumService.getForum(moduleId, parentId);
        if (currentCategory == null) {
            return;
        }

        boolean subForumExists = false;
        if (!currentCategory.subOnly) {
            // Skipped for subOnly categories, which open as a list regardless.
            for (ForumEntry subForum : account.forums) {
                if (subForum.parentId.equals(parentId)) {
                    subForumExists = true;
                    break;
                }
            }
        }

        // open sub-forum
        if ((currentCategory.subOnly || subForumExists) && !parentId.equals(forumId)) {
            // The argument keys match what onActivityCreated reads, so the new instance lists the
            // children of parentId.
            ForumBrowseFragment f = new ForumBrowseFragment();
            Bundle b = new Bundle();
            b.putString("ForumId", parentId);
            b.putLong("ModuleId", moduleId);
            f.setArguments(b);
            FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
            ft.replace(R.id.forum_browse_root_frame, f, "ForumBrowseFragment");
            ft.addToBackStack("ForumBrowseFragment");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Both branches replace the parent fragment's root frame and go on the back stack.
            // Commit allows state loss, so a tap arriving after state is saved does not throw.
            ft.commitAllowingStateLoss();
        }
        // open topic
        else {
            // load topic list
            UserPostsFragment f = new UserPostsFragment();
            Bundle b = new Bundle();
            // The topic fragment uses its own ARG_ key names and is told it is in Browse display
            // mode.
            b.putString("ARG_FORUM_ID", parentId);
            b.putLong("ARG_MODULE_ID", moduleId);
            b.putSerializable("ARG_DISPLAY_MODE", DisplayMode.Browse);
            f.setArguments(b);
            FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
            ft.replace(R.id.forum_browse_root_frame, f, "ForumTopicFragment");
            ft.addToBackStack("ForumTopicFragment");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commitAllowingStateLoss();
        }
    }

    // Opens a link entry in the browser, otherwise navigates into the forum
    final void openItem(int position) {
        // The adapter position maps straight to the entry. A URL counts only if it is non-empty
        // and URLUtil accepts it, so for example a value with no scheme falls through to
        // openForum.
        ForumEntry item = this.adapter.getItem(position);
        try {
            if (item.url != null && item.url.length() > 0 && URLUtil.isValidUrl(item.url)) {
                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                intent.putExtra("URL", item.url);
                getActivity().startActivity(intent);
            } else {
                openForum(this.moduleId, item.id, this.forumId);
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    /**
     * Fades the spinner out instead of hiding it at once, handing the bar to
     * ProgressFadeOutListener for the animation callbacks. It does nothing when the view is gone.
     */
    final void hideProgress() {
        try {
            if (getView() != null) {
                ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                fadeOut.setAnimationListener(new ProgressFadeOutListener(this, progressBar));
                progressBar.startAnimation(fadeOut);
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    /**
     * Any failure, such as having no view yet, is logged rather than thrown.
     */
    final void showProgress() {
        try {
            ((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            Bundle b = this.getArguments();
            moduleId = b.getLong("ModuleId");
            // The module and account are looked up by id from application-wide services; the
            // account is also read by the options menu and the adapter.
            module = this.appContext.moduleManager.getModule(moduleId);

            account = this.appContext.forumService.getAccount(moduleId);
            if (b.containsKey("ForumId")) {
                forumId = b.getString("ForumId");
                selectedForum = this.appContext.forumService.getForum(moduleId, forumId);

            } else {
                forumId = "-1";
                selectedForum = null;
            }

            View rootView = getView();
            this.listView = (ListView) rootView.findViewById(R.id.list);
            listView.setVisibility(View.GONE);

            this.emptyView = (TextView) rootView.findViewById(R.id.empty);
            emptyView.setVisibility(View.GONE);

            if (this.appContext.appearance.theme.PrimaryBgColor.equals("DARK")) {
                this.emptyView.setTextColor(this.getResources().getColor(R.color.main_text_dark));
            } else {
                this.emptyView.setTextColor(this.getResources().getColor(R.color.main_text_light));
            }

            this.listView.setOnItemClickListener(new ForumItemClickListener(this));

            // A task left from an earlier pass of this instance is not restarted. If it has
            // finished, the adapter is rebound, and the list shows only when the adapter has rows;
            // otherwise the empty text shows. If it is still running, nothing is bound here.
            if (this.loadTask != null) {
                if (this.loadTask.status == TaskStatus.FINISHED) {
                    if (this.adapter != null) {
                        if (this.adapter.getCount() > 0) {
                            this.listView.setAdapter(this.adapter);
                            listView.setVisibility(View.VISIBLE);
                            this.emptyView.setVisibility(View.GONE);
                        } else {
                            this.listView.setAdapter(this.adapter);
                            listView.setVisibility(View.GONE);
                            this.emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.listView.setAdapter(this.adapter);
                        listView.setVisibility(View.GONE);
                        this.emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                this.loadTask = new ForumBrowseLoadTask(this);
                this.loadTask.execute(new Void[0]);
            }

            this.setUserVisibleHint(true);
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    /**
     * The host activity must implement OnHeadlineSelectedListener. If it does not, attaching fails
     * with a ClassCastException that names the activity.
     */
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.listener = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public final boolean onClose() {
        // Returning false lets the SearchView carry out its default close behaviour.
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Requests an options menu and caches the application context, which every later callback
        // relies on.
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            searchMenuItem = menu.findItem(R.id.menu_search);

            if (!this.account.isGuestSearchAllowed() && !this.account.isSignedIn()) {
                searchMenuItem.setVisible(false);
            } else {
                searchMenuItem.setVisible(true);
                // Get the SearchView and set the searchable configuration
                searchView = (SearchView) searchMenuItem.getActionView();
                try {
                    searchView.setIconifiedByDefault(true);
                    // Assumes current activity is the searchable activity
                    SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
                    if (searchManager != null) {
                        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(searchableInfo);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
            }

            // Set white or black icons to contrast with the action bar colour
            if (ColorUtils.getContrastColor(Color.parseColor(this.appContext.appearance.theme.ActionBarBgColor)) == Color.WHITE) {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
                searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
            } else {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
                searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.forum_browse, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                this.appContext.forumService.clearForums(this.moduleId);
                this.appContext.forumService.clearTopics(this.moduleId);
                account.forums = null;

                if (loadTask == null || loadTask.status == TaskStatus.FINISHED) {
                    loadTask = new ForumBrowseLoadTask(this);
                    loadTask.execute(new Void[0]);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Hands the query and module id to the search activity, started from the application context,
     * then collapses the search view. Returning true marks the submit as handled.
     */
    @Override
    public final boolean onQueryTextSubmit(String searchQuery) {
        // perform on search
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", searchQuery);
        appContext.startActivity(intent);
        this.searchMenuItem.collapseActionView();
        return true;
    }

    @Override
    public final void onRefresh() {
        handler.postDelayed(new RefreshDelayRunnable(this), 1000);

        try {
            this.appContext.forumService.clearForums(this.moduleId);
            this.appContext.forumService.clearTopics(this.moduleId);
            account.forums = null;

            if (loadTask != null && loadTask.status == TaskStatus.FINISHED) {
                loadTask = new ForumBrowseLoadTask(this);
                loadTask.execute(new Void[0]);
            }

        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    /**
     * Sets the action bar title to the module name at top level, or to the selected forum's name,
     * formatted by TextHelper. The title is coloured to contrast with the action bar background.
     */
    public final void onResume() {
        super.onResume();

        try {
            SpannableString s;
            try {
                if (selectedForum == null) {
                    s = new SpannableString(TextHelper.format(this.appContext, module.getName()));
                } else {
                    s = new SpannableString(TextHelper.format(this.appContext, selectedForum.name));
                }
                s.setSpan(new ForegroundColorSpan(ColorUtils.getContrastColor(Color.parseColor(this.appContext.appearance.theme.ActionBarBgColor))), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(s);
            } catch (Exception ex) {
                // Inner exceptions with no message are dropped without logging; all others are
                // logged.
                if (ex.getMessage() != null) {
                    ExceptionLogger.log(ex);
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find the swipe container view
        swipeLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        // Set the color scheme of the swipe reload
        swipeLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Set which views trigger refresh: both the list and the empty view
        swipeLayout.setSwipeableChildren(R.id.list, R.id.empty);
    }
}

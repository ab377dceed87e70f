/*
 * Hosts a forum module's tabbed pager under a tab strip and slides the app bar and tab container
 * as the content scrolls. onViewCreated reads the module id and account, attaches
 * TabScrollListener to the touch-interception container, styles the tab strip and hides the pager.
 * onActivityCreated then sets the coloured title and either starts ForumTabLoadTask or reattaches
 * an existing adapter and restores the saved page. adjustToolbar picks a target offset,
 * animateContainerTo animates to it, and ToolbarAnimatorListener applies each frame. Many fields
 * are package-visible because those helper classes read and write them.
 */
package com.wellaren.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ExceptionLogger;
import com.astuetz.PagerSlidingTabStrip;
import com.best.of.americainspiring.stories.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public final class ForumTabFragment extends BaseFragment implements ObservableScrollViewCallbacks {

    protected ApplicationContext appContext;
    PagerSlidingTabStrip tabStrip;
    ViewPager pager;
    ForumPagerAdapter pagerAdapter;
    long moduleId;
    ForumAccount account;
    private Module module;
    private ForumTabLoadTask loadTask;

    TextView emptyView;
    private MainActivity mainActivity;

    TouchInterceptionFrameLayout container;
    /**
     * Holds the system's scaled touch slop, which onViewCreated sets from ViewConfiguration.
     */
    int touchSlop;
    boolean expanded;
    private TouchInterceptionFrameLayout.TouchInterceptionListener scrollListener = new TabScrollListener(this);
    int scrollY;

    Scrollable scrollView;

    /**
     * Returns without animating when the container already sits at y. Otherwise it animates over
     * 200 ms from the current translation to y, and ToolbarAnimatorListener moves the container
     * and app bar together.
     */
    private void animateContainerTo(float y) {
        if (ViewHelper.getTranslationY(container) == y) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(container), y).setDuration(200L);
        animator.addUpdateListener(new ToolbarAnimatorListener(this));
        animator.start();
    }

    // Shows or hides the app bar and tab container depending on the scroll state
    void adjustToolbar(ScrollState scrollState) {
        // The app bar height is read again on each call, so a change in bar size is picked up.
        // Nothing happens while scrollView is null.
        int appBarHeight = getActivity().findViewById(R.id.app_bar).getHeight();
        if (scrollView != null) {
            int currentScrollY = scrollView.getCurrentScrollY();
            // For state DOWN the bar is shown. For UP it hides only once scrolled past the app bar
            // height. For example, a 56 px bar hides at scrollY 80 and shows at 30.
            if (scrollState == ScrollState.DOWN) {
                animateContainerTo(0.0F);
            } else if (scrollState == ScrollState.UP) {
                if (appBarHeight <= currentScrollY) {
                    animateContainerTo(-appBarHeight);
                } else {
                    animateContainerTo(0.0F);
                }
            } else if (ViewHelper.getTranslationY(container) != 0.0F) {
                boolean collapsed = false;
                if (getView() != null) {
                    View appBar = getActivity().findViewById(R.id.app_bar);
                    collapsed = ViewHelper.getTranslationY(container) == -appBar.getHeight();
                }
                if (!collapsed) {
                    animateContainerTo(0.0F);
                }
            }
        }
    }

    /**
     * Unlike showProgress, this checks getView, so a load that finishes after the view is
     * destroyed does not throw.
     */
    void hideProgress() {
        try {
            if (getView() != null) {
                ((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    void showProgress() {
        try {
            ((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    /**
     * Returns 0 when the fragment is detached. Otherwise it returns the height of the activity's
     * content view, which ToolbarAnimatorListener adds to the container height.
     */
    protected int getContentHeight() {
        final Activity activity = getActivity();
        return activity == null ? 0 : activity.findViewById(android.R.id.content).getHeight();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // module is set in onViewCreated, which runs first. A module lookup that returned null
        // would throw here. The whole title is coloured to contrast with the action bar
        // background.
        SpannableString s = new SpannableString(module.getName());
        s.setSpan(new ForegroundColorSpan(ColorUtils.getContrastColor(
                Color.parseColor(appContext.appearance.theme.ActionBarBgColor))),
                0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(s);

        if (appContext.appearance.theme.PrimaryBgColor.equals("DARK")) {
            emptyView.setTextColor(getResources().getColor(R.color.main_text_dark));
        } else {
            emptyView.setTextColor(getResources().getColor(R.color.main_text_light));
        }

        // With no adapter yet, the tabs are loaded in the background. An adapter kept from an
        // earlier view is reattached without reloading.
        if (pagerAdapter == null) {
            loadTask = new ForumTabLoadTask(this);
            loadTask.execute();
        } else {
            pager.setAdapter(pagerAdapter);

            tabStrip.setViewPager(pager);

            // A zero page count shows the empty view and hides both the pager and the tab strip.
            if (pagerAdapter != null && pagerAdapter.getCount() != 0) {
                emptyView.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                tabStrip.setVisibility(View.VISIBLE);
                // The page is kept in the activity's private preferences under a key per module.
                // For example, module 5 uses "MF_5_PAGE_SELECTED". A missing value (-1) opens page
                // 1, the second tab.
                int defaultPage = getActivity().getPreferences(Context.MODE_PRIVATE).getInt("MF_" + moduleId + "_PAGE_SELECTED", -1);
                if (defaultPage == -1) {
                    pager.setCurrentItem(1);
                } else {
                    if (pager.getCurrentItem() != defaultPage) {
                        pager.setCurrentItem(defaultPage);
                    }
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
                tabStrip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = (ApplicationContext) getActivity().getApplicationContext();
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_tab, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // If another screen left the app bar shifted, it is reset to offset 0 when this fragment
        // resumes.
        if (mainActivity.isAppBarShifted()) {
            mainActivity.shiftAppBar(0.0F, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Receive arguments
        try {
            Bundle args = getArguments();
            // This fragment reads "ModuleId", not the "ARG_MODULE_ID" key used elsewhere. On any
            // failure moduleId stays 0 and account stays null.
            moduleId = args.getLong("ModuleId");
            account = appContext.forumService.getAccount(moduleId);
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }

        // The touch slop is read here because TabScrollListener, attached just below, may need it.
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();

        container = (TouchInterceptionFrameLayout) view.findViewById(R.id.container);
        container.setScrollInterceptionListener(scrollListener);

        // This lookup also runs when moduleId was left at 0 by a failed argument read.
        module = appContext.moduleManager.getModule(moduleId);

        emptyView = (TextView) view.findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // Put tab strip on view
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // The tab strip background matches the action bar, and the tab text below uses that
        // colour's contrast colour. Underline and dividers are made transparent with zero size.
        tabStrip.setBackgroundColor(Color.parseColor(appContext.appearance.theme.ActionBarBgColor));
        tabStrip.setIndicatorColor(-6903239);
        tabStrip.setIndicatorHeight(8);
        tabStrip.setTextColor(ColorUtils.getContrastColor(
                Color.parseColor(appContext.appearance.theme.ActionBarBgColor)));
        tabStrip.setUnderlineColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setDividerPadding(0);
        tabStrip.setAllCaps(true);

        pager = (ViewPager) view.findViewById(R.id.pager);
        // ViewPager treats an offscreen limit below 1 as 1. The pager stays hidden until
        // onActivityCreated finds pages.
        pager.setOffscreenPageLimit(0);
        pager.setVisibility(View.GONE);

        // Turns 4 dp into pixels for the gap between pages. For example, a display density of 2.0
        // gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The listener is set on the tab strip, which passes on the pager's page changes once
        // setViewPager has linked them.
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
    }

}

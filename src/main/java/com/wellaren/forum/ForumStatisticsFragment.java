/*
 * Shows a forum module's statistics in a card and loads them with StatisticsLoadTask. onCreate
 * caches the application context, and onActivityCreated reads the module id, fetches the account,
 * hides the card and empty view, and starts the first load. The task calls back into showProgress
 * and hideProgress and writes statsCard and emptyView, which is why those fields are
 * package-visible. A refresh menu item and a return from request code 111 each start a new load.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.TaskStatus;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ExceptionLogger;
import com.best.of.americainspiring.stories.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

public final class ForumStatisticsFragment extends Fragment {

	protected ApplicationContext appContext;
	protected long moduleId;
	ForumAccount account;
	private StatisticsLoadTask loadTask;
	CardViewNative statsCard;
	TextView emptyView;

	/**
	 * Fades the spinner out using the fade_out_fast animation, with ProgressFadeOutListener
	 * attached. The getView check covers a task that finishes after the view is gone. Any
	 * exception is logged and ignored.
	 */
	void hideProgress() {
		try {
			if (getView() != null) {
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
				anim.setAnimationListener(new ProgressFadeOutListener(this, progressBar));
				progressBar.startAnimation(anim);
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

	/**
	 * Has no getView check; a missing view throws NullPointerException, which is caught and
	 * logged.
	 */
	void showProgress() {
		try {
			ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
			progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The "ARG_MODULE_ID" argument is required, because a null argument bundle throws here.
		moduleId = getArguments().getLong("ARG_MODULE_ID");

		// The account must be fetched before the task starts, because StatisticsLoadTask reads its
		// settings field.
		account = appContext.forumService.getAccount(moduleId);

		// The card and empty view are looked up through the activity, not through this fragment's
		// own view.
		statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		statsCard.setVisibility(View.GONE);
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		loadTask = new StatisticsLoadTask(this);
		loadTask.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 111 reloads whatever the result code is, and without checking whether a
		// task is still running.
		if (requestCode == 111) {
			loadTask = new StatisticsLoadTask(this);
			loadTask.execute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);
		try {
			MenuItem menuItem = menu.findItem(R.id.menu_refresh);
			// Picks a white or black refresh icon from the contrast colour of the action bar
			// background. A colour string that cannot be parsed is logged, and the icon from the
			// menu XML stays.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.appearance.theme.ActionBarBgColor)) == Color.WHITE) {
				menuItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				menuItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact theme value "DARK" picks the dark layout; any other value gets the light
		// one.
		if (appContext.appearance.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		}

		return inflater.inflate(R.layout.forum_statistics_light, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only when there is no task yet or the last one has finished, so
			// repeated taps while loading are ignored.
			if (loadTask == null || loadTask.status == TaskStatus.FINISHED) {
				loadTask = new StatisticsLoadTask(this);
				loadTask.execute();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}

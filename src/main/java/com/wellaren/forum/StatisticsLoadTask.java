/*
 * Loads a forum module's statistics in the background and shows them as card rows on
 * ForumStatisticsFragment. doInBackground runs loadStatistics, which loads account details first
 * when the account has no settings, then asks the forum service for statistics; any exception
 * gives null. onPreExecute shows the spinner. If the fragment is still attached, onPostExecute
 * builds one row for each count the server sent and then either sets or replaces the card or shows
 * the empty view. On failure it also shows the service's message as a toast.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.wellaren.manager.ServiceResult;
import com.wellaren.model.StatisticsItem;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ExceptionLogger;
import com.best.of.americainspiring.stories.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

final class StatisticsLoadTask extends BackgroundTask {
	final ForumStatisticsFragment fragment;

	StatisticsLoadTask(ForumStatisticsFragment fragment) {
		this.fragment = fragment;
	}

	private ServiceResult<ForumStatistics> loadStatistics() {
		ServiceResult<ForumStatistics> res = null;
		try {
			// The fragment must set account before the task runs. A null account throws here, is
			// caught, and the task returns null.
			if (fragment.account.settings == null) {
				fragment.appContext.forumService.loadDetails(fragment.moduleId);
			}
			res = fragment.appContext.forumService.getStatistics(fragment.moduleId);
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
		return res;
	}

	@Override
	protected void onPreExecute() {
		fragment.showProgress();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		ServiceResult<ForumStatistics> res = (ServiceResult<ForumStatistics>) result;
		// A detached fragment leaves at once, which also skips hideProgress, since its views may
		// be gone.
		if (!fragment.isAdded()) {
			return;
		}

		if (res != null && res.success && res.result != null) {
			// A default DecimalFormat uses the device locale's grouping. For example, 1234567
			// prints as "1,234,567" in an English locale.
			DecimalFormat df = new DecimalFormat();
			List<StatisticsItem> rowList = new ArrayList<StatisticsItem>();
			// Each of the six counts is optional and is added in this fixed order. A null count
			// adds no row and leaves no gap.
			if (res.result.totalThreads != null) {
				StatisticsItem row = new StatisticsItem();
				row.label = fragment.getString(R.string.total_threads);
				row.value = df.format(res.result.totalThreads);
				rowList.add(row);
			}
			if (res.result.totalPosts != null) {
				StatisticsItem row = new StatisticsItem();
				row.label = fragment.getString(R.string.total_posts);
				row.value = df.format(res.result.totalPosts);
				rowList.add(row);
			}
			if (res.result.totalMembers != null) {
				StatisticsItem row = new StatisticsItem();
				row.label = fragment.getString(R.string.total_members);
				row.value = df.format(res.result.totalMembers);
				rowList.add(row);
			}
			if (res.result.activeMembers != null) {
				StatisticsItem row = new StatisticsItem();
				row.label = fragment.getString(R.string.active_members);
				row.value = df.format(res.result.activeMembers);
				rowList.add(row);
			}
			if (res.result.totalOnline != null) {
				StatisticsItem row = new StatisticsItem();
				row.label = fragment.getString(R.string.total_online);
				row.value = df.format(res.result.totalOnline);
				rowList.add(row);
			}
			if (res.result.guestOnline != null) {
				StatisticsItem row = new StatisticsItem();
				row.label = fragment.getString(R.string.guest_online);
				row.value = df.format(res.result.guestOnline);
				rowList.add(row);
			}
			// A successful reply with no counts shows the empty view, as a failure does, but with
			// no toast.
			if (rowList.size() > 0) {
				// Instantiate a stats Card View from cardslib
				StatisticsCard card = new StatisticsCard(fragment, fragment.appContext);
				card.rows = rowList;
				card.w();
				// A card view that holds no card yet gets this one through setCard. On a refresh
				// it already has one, and the other branch hands over the new card.
				if (fragment.statsCard.getCard() == null) {
					fragment.statsCard.setCard(card);
				} else {
					fragment.statsCard.a(card);
				}

				fragment.statsCard.setVisibility(View.VISIBLE);
				fragment.emptyView.setVisibility(View.GONE);
			} else {
				fragment.statsCard.setVisibility(View.GONE);
				fragment.emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			fragment.statsCard.setVisibility(View.GONE);
			fragment.emptyView.setVisibility(View.VISIBLE);

			// The toast appears only for a non-empty service message. A null result, which comes
			// from an exception, just shows the empty view.
			if (res != null && res.message != null && res.message.length() > 0) {
				Toast.makeText(fragment.getActivity(), res.message, Toast.LENGTH_LONG).show();
			}
		}

		fragment.hideProgress();
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected Object doInBackground() {
		return loadStatistics();
	}

}

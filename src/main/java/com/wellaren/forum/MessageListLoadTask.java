/*
 * Fetches one page of messages for the list fragment off the main thread and merges it into the
 * list. doInBackground asks the forum service for page pageIndex + 1. While the fragment is still
 * added, onPostExecute advances pageIndex, creates a themed adapter on the first success or
 * appends later pages, and marks the last page when fewer than pageSize items arrive. The task
 * reads and writes the fragment's fields directly, so pageIndex, adapter and the views are state
 * shared with the fragment.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.wellaren.data.forum.ForumMessage;
import com.wellaren.manager.ServiceResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ExceptionLogger;
import com.best.of.americainspiring.stories.R;

import java.util.List;

final class MessageListLoadTask extends BackgroundTask {
	
	final ForumMessageListFragment fragment;
	
	MessageListLoadTask(ForumMessageListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		fragment.emptyView.setVisibility(View.GONE);
		fragment.setSwipeRefreshInProgress();
	}

	@Override
	protected ServiceResult<List<ForumMessage>> doInBackground() {
		ServiceResult<List<ForumMessage>> result = null;

		try {			
			// pageIndex counts pages already loaded, so at 0 the request is for page 1.
			int page = fragment.pageIndex + 1;
			
			result = fragment.appContext.forumService.getMessages(fragment.moduleId, fragment.boxId, page, fragment.pageSize);

		} catch (Exception ex) {
			// The exception is logged and null is returned, which onPostExecute treats as a
			// failure.
			ExceptionLogger.log(ex);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object data) {
		@SuppressWarnings("unchecked")
		ServiceResult<List<ForumMessage>> result = (ServiceResult<List<ForumMessage>>) data;
		
		if (fragment.isAdded()) {
			if (result != null && result.success && result.result.size() >= 0) {
				fragment.pageIndex += 1;

				if (fragment.adapter == null) {
					if (fragment.appContext.appearance.theme.PrimaryBgColor.equals("DARK")) {
						fragment.adapter = new ForumMessageAdapter(fragment, fragment.appContext, result.result, R.layout.forum_message_box_card_dark);
					} else {
						fragment.adapter = new ForumMessageAdapter(fragment, fragment.appContext, result.result, R.layout.forum_message_box_card_light);
					}
					
					fragment.listView.setAdapter(fragment.adapter);
				} else {
					fragment.adapter.addAll(result.result);
					if (fragment.listView.getAdapter() == null) {
						fragment.listView.setAdapter(fragment.adapter);
					}
				}

				// With pageSize 20, a page of 7 marks the end. A full page of 20 does not, so a
				// later request returning 0 marks it instead.
				if (result.result.size() < fragment.pageSize) {
					fragment.onLastPageLoaded();
				}
				
				if (!fragment.hasFooter) {
					fragment.listView.removeFooterView(fragment.footerView);
				}
				
				if (fragment.adapter == null || fragment.adapter.getCount() == 0) {
					fragment.listView.setVisibility(View.GONE);
					fragment.emptyView.setVisibility(View.VISIBLE);
				} else {
					fragment.listView.setVisibility(View.VISIBLE);
					fragment.emptyView.setVisibility(View.GONE);
				}
				
				// After the first page the list jumps to its top, just below any header.
				if (fragment.pageIndex == 1) {
					fragment.listView.setSelectionAfterHeaderView();
				}
				
				fragment.onPageLoaded();
				fragment.setSwipeRefreshComplete();
				
			} else {
				// Messages already shown stay; the empty view stands only for an empty list.
				if (fragment.adapter == null || fragment.adapter.getCount() == 0) {
					fragment.listView.setVisibility(View.GONE);
					fragment.emptyView.setVisibility(View.VISIBLE);
				}
				// Falls back to the standard error text when there is no result, or when its
				// message is null or empty.
				String msg = (result == null || result.message == null || result.message.length() <= 0) ? fragment.getString(R.string.standard_error_message) : result.message;
				Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
			}
			
			// Runs on success and failure alike, so the refresh indicator stops either way.
			fragment.setSwipeRefreshComplete();
		}
	}
	
	@Override
	protected void onCancelled() {
		
	}
}

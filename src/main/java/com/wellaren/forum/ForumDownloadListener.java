/*
 * Handles downloads started from the message WebView. Before Gingerbread it hands the URL to
 * whatever app opens VIEW intents. From Gingerbread on it queues the file with the system
 * DownloadManager, with the name and destination taken from the app's file manager, and shows a
 * toast with the file name.
 */
package com.wellaren.forum;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.best.of.americainspiring.stories.R;

final class ForumDownloadListener implements DownloadListener {

	final ForumMessageFragment fragment;
	
	ForumDownloadListener(ForumMessageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDownloadStart(final String url,
			final String userAgent, final String contentDisposition,
			final String mimetype, long contentLength) {
		// DownloadManager exists only from Gingerbread on, so earlier devices fall back to an
		// external viewer.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			fragment.startActivity(intent);
		} else {
			// The target directory is prepared before a destination URI inside it is built.
			fragment.appContext.fileManager.prepareDirectory();

			DownloadManager dm = (DownloadManager) fragment.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
			
			DownloadManager.Request request = new Request(Uri.parse(url));
			
			String fileName = fragment.appContext.fileManager.resolveFileName(
					null, url, mimetype);	
			request.setDestinationUri(fragment.appContext.fileManager.getDestinationUri(fileName));
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			} else {
				request.setShowRunningNotification(true);
			}

			// On Wi-Fi the download is held to Wi-Fi; otherwise mobile data is allowed too, and
			// roaming is never allowed.
			if (fragment.appContext.connectivity.isWifiConnected()) {
				request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
			} else {
				request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
						| Request.NETWORK_WIFI);
			}
			request.setAllowedOverRoaming(false);
			request.setTitle(fileName);
			request.setDescription(url);
			request.setMimeType(mimetype);

			dm.enqueue(request);

			Toast.makeText(fragment.appContext,
					fragment.getString(R.string.downloading) + ": " + fileName,
					Toast.LENGTH_LONG).show();

		}
	}
}

/*
 * Shows the forum settings screen for one module and gives the signature setting its own storage
 * key per module. onCreate reads the module id from the fragment arguments first, then loads the
 * preference XML. It then renames the signature preference's key by appending the module id, so
 * each module reads and saves a separate signature. SessionTracker is called with the hosting
 * activity on resume and on each configuration change.
 */
package com.wellaren.forum;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.SessionTracker;
import com.wellaren.util.ExceptionLogger;
import com.best.of.americainspiring.stories.R;
import com.github.machinarius.preferencefragment.PreferenceFragment;

public final class ForumSettingsFragment extends PreferenceFragment {

	protected long moduleId;
	private ApplicationContext appContext;
	private EditTextPreference signaturePreference;

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Tracking
		SessionTracker.track(getActivity());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		appContext = (ApplicationContext) getActivity().getApplicationContext();

		// Get the arguments passed to this fragment
		try {
			// moduleId must be set before the preferences are loaded, because the signature key
			// built below includes it.
			Bundle args = getArguments();
			if (args != null) {
				// A missing key closes the host activity. A null argument bundle does neither, so
				// moduleId stays 0 and the key ends in "_0".
				if (args.containsKey("ARG_MODULE_ID")) {
					moduleId = args.getLong("ARG_MODULE_ID");
				} else {
					getActivity().finish();
				}
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}

		super.onCreate(savedInstanceState);

		// Load the preferences resource
		addPreferencesFromResource(R.xml.forum_settings);

		signaturePreference = (EditTextPreference) findPreference("FORUM_SETTINGS_SIGNATURE");
		// For example, moduleId 7 gives the key "FORUM_SETTINGS_SIGNATURE_7", and later edits to
		// the signature are stored under that key.
		signaturePreference.setKey("FORUM_SETTINGS_SIGNATURE_" + moduleId);
		// The value was loaded under the shared key, so the module's own value is read again.
		signaturePreference.setText(signaturePreference.getSharedPreferences().getString(signaturePreference.getKey(), null));

	}

	@Override
	public void onResume() {
		// Tracking
		SessionTracker.track(getActivity());
		super.onResume();
	}
}

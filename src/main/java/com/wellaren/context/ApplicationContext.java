/*
 * Builds, once per process in onCreate, the shared objects that screens reach by casting
 * getApplicationContext(). These are the theme from string resources, a module manager holding the
 * single forum module from resources, the forum service, the download-file helper, the
 * connectivity check and a user-agent string. Screens read these public fields directly, and
 * Application.onCreate runs before any activity is created, so the fields are already set when a
 * screen reads them.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.URLUtil;

import com.best.of.americainspiring.stories.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.data.Module;
import com.wellaren.manager.ForumService;

import java.io.File;

/**
 * The app: its theme, its modules (settings in res/values/settings.xml), the forum client, and the
 * helpers for downloads and the network.
 */
public class ApplicationContext extends Application {
    public Appearance appearance;
    public ForumService forumService;
    public ModuleManager moduleManager;
    public FileManager fileManager;
    public Connectivity connectivity;
    public String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco must be initialised before any SimpleDraweeView is inflated, so it runs first.
        Fresco.initialize(this);
        appearance = new Appearance(new Theme(getString(R.string.theme_primary_bg), getString(R.string.theme_action_bar_bg)));
        moduleManager = new ModuleManager(new Module(getResources().getInteger(R.integer.forum_module_id),
                getString(R.string.forum_module_name), getString(R.string.forum_server_url)));
        forumService = new ForumService(this);
        fileManager = new FileManager();
        connectivity = new Connectivity();
        // For example, app name "App" on Android 9 gives "App (Android 9)".
        userAgent = getString(R.string.app_name) + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Screens started from the application context open in a new task, as Android requires outside
     * an activity.
     */
    @Override
    public void startActivity(Intent intent) {
        // The flag is added to the caller's own intent object, so the caller's intent is changed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    public static final class Appearance {
        public final Theme theme;

        Appearance(Theme theme) {
            this.theme = theme;
        }
    }

    /**
     * PrimaryBgColor is "DARK" for the dark theme; ActionBarBgColor is a colour string.
     */
    public static final class Theme {
        public final String PrimaryBgColor;
        public final String ActionBarBgColor;

        Theme(String primaryBgColor, String actionBarBgColor) {
            PrimaryBgColor = primaryBgColor;
            ActionBarBgColor = actionBarBgColor;
        }
    }

    public static final class ModuleManager {
        /**
         * The only module, so a lookup compares against its id alone.
         */
        private final Module module;

        ModuleManager(Module module) {
            this.module = module;
        }

        /**
         * Null for an id the app has no module for.
         */
        public Module getModule(long id) {
            return module.id == id ? module : null;
        }
    }

    /**
     * Non-static so it can call the application's getExternalFilesDir. Downloads go to the
     * Download folder under the app's external files directory.
     */
    public final class FileManager {
        private File directory() {
            return new File(getExternalFilesDir(null), Environment.DIRECTORY_DOWNLOADS);
        }

        public void prepareDirectory() {
            // Creates any missing parent folders too, and leaves an existing folder as it is.
            directory().mkdirs();
        }

        public String resolveFileName(String contentDisposition, String url, String mimeType) {
            // URLUtil.guessFileName takes the URL first and the Content-Disposition second, the
            // reverse of this method's parameter order.
            return URLUtil.guessFileName(url, contentDisposition, mimeType);
        }

        public Uri getDestinationUri(String fileName) {
            return Uri.fromFile(new File(directory(), fileName));
        }
    }

    public final class Connectivity {
        public boolean isWifiConnected() {
            NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Returns false with no active network, while still connecting, or on mobile data or
            // any other non-Wi-Fi type.
            return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }
}

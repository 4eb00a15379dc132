/*
 * Downloads the HTML page named in the last saved init result into a fixed file in the app's cache
 * directory. The download runs as an AsyncTask on the shared thread pool, and the result reaches
 * the listener on the main thread.
 */
package com.dorlebex.sdk.api.general.preload;

import android.content.Context;
import android.os.AsyncTask;

import com.dorlebex.sdk.api.general.storage.InitResultStore;
import com.dorlebex.sdk.api.general.utils.SdkInitResult;
import com.dorlebex.sdk.api.request.HttpHelper;

import java.io.File;

/**
 * Downloads the SDK's html page, named by the last saved init result, into the cache directory.
 */
@SuppressWarnings("deprecation")
public class PreloadManager {

    /**
     * Every preload writes to this one name, so each download targets the same cache file.
     */
    private static final String HTML_FILE_NAME = "dorlebex_sdk.html";

    public static void preload(Context context, Task.Listener listener) {
        // Takes the application context so the task does not hold on to an activity, and uses the
        // thread pool so it does not wait behind other serial AsyncTasks.
        new Task(context.getApplicationContext(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class Task extends AsyncTask<Void, Void, Boolean> {

        public interface Listener {
            /**
             * Called on the main thread, with true when the page is in the cache.
             */
            void onComplete(boolean isReady);
        }

        private final Context context;
        private final Listener listener;

        Task(Context context, Listener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SdkInitResult result = InitResultStore.getInstance().getLastResult();
            // With no init result yet, or no HTML path in it, the task reports false without any
            // network call.
            if (result == null || result.getHtmlPath() == null) {
                return false;
            }
            File file = new File(context.getCacheDir(), HTML_FILE_NAME);
            // Ready only when the download reports success and the file is really there
            // afterwards.
            return HttpHelper.downloadFile(result.getHtmlPath(), file) && file.exists();
        }

        @Override
        protected void onPostExecute(Boolean isReady) {
            listener.onComplete(isReady);
        }
    }
}

/*
 * Installs MultiDex off the main thread while this activity is shown, then ends the whole process.
 * onCreate starts LoadDexTask, whose background step installs MultiDex into the application,
 * notifies VodApplication through installFinish and sleeps 8 seconds. onPostExecute then finishes
 * the activity and calls System.exit(0).
 */
package tv.solrora.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;

import cn.com.dragontec.smartlog.SmartLog;

public class LoadResActivity extends Activity {

    private final String TAG = LoadResActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoadDexTask().execute();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the dex is being loaded
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    class LoadDexTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            // Any exception, an interrupted sleep included, is swallowed here, so onPostExecute
            // still runs and the process still exits.
            try {
                SmartLog.debugLog(TAG, "MultiDex.install start");
                MultiDex.install(getApplication());
                SmartLog.debugLog(TAG, "MultiDex.install finish");
                ((VodApplication) getApplication()).installFinish(getApplicationContext());
                long duration = 8000;
                SmartLog.debugLog(TAG, "wait duration:" + duration);
                Thread.sleep(duration);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            LoadResActivity.this.finish();
            System.exit(0);
        }
    }
}

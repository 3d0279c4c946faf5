/*
 * Runs one of two update paths, chosen by the isMissingTopicAvailable extra. With it, a background
 * task downloads each missing topic's page from the server as the topic id plus ".html" into the
 * content folder, then closes the activity. Without it, InitialAlert is stored so that
 * DownloadActivity starts downloading without its confirmation dialog.
 */
package com.mivonia.consumerJapanese.gcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.DownloadActivity;
import com.mivonia.consumerJapanese.ui.SyncNowFragment;
import com.mivonia.consumerJapanese.ui.model.MissingTopics;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Started by Sync Now's Proceed. With missing topics it fetches each topic page that
 * SyncNowFragment.checkMissingTopic() lists into the content folder; otherwise it has
 * DownloadActivity bring the content up to date without asking. Then it returns to the app.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so an intent without it takes the full download path.
        if (getIntent().getBooleanExtra("isMissingTopicAvailable", false)) {
            setContentView(R.layout.activity_download);
            new TopicPagesTask().execute();
        } else {
            // This must be stored before DownloadActivity starts, because its onCreate reads the
            // flag.
            StorageUtil.getInstance(getApplicationContext()).setString("InitialAlert", "InitialNoAlert");
            startActivity(new Intent(this, DownloadActivity.class));
            finish();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class TopicPagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            File destination = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            // A new SyncNowFragment is created here only to call checkMissingTopic.
            for (MissingTopics topic : new SyncNowFragment().checkMissingTopic()) {
                try (InputStream in = new URL(Configuration.BASE_URL + "consumer/v1/topicpage?id=" + topic.getTopicId()).openStream()) {
                    // Files.copy fails if the file already exists. Each topic's failure is caught
                    // and printed, and the loop moves on to the next topic.
                    Files.copy(in, new File(destination, topic.getTopicId() + ".html").toPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finish();
        }
    }
}

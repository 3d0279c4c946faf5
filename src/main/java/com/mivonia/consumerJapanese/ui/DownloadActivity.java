/*
 * Asks for confirmation unless InitialAlert allows skipping it, checks the network, then runs
 * DownloadTask off the main thread. The task reads the server's sync date, unpacks the package
 * into a sibling folder, swaps that folder in, reloads the search table and records the date. An
 * exception at any of these steps makes the task return false, which shows the error page. Success
 * reopens HomeActivity.
 */
package com.mivonia.consumerJapanese.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.db.DbData;
import com.mivonia.consumerJapanese.db.DbHelper;
import com.mivonia.consumerJapanese.services.RetrofitRestClient;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.TopicSync;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the content package and unpacks it into the content folder in place of the old content,
 * loads Json/search.json into the search table and stores the server's sync date as LastUpdatedDate
 * (yyyyMMdd), then returns to HomeActivity. It asks first unless InitialAlert is "InitialNoAlert".
 */
public class DownloadActivity extends Activity {

    private StorageUtil mStore;
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private Button button1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        mStore = StorageUtil.getInstance(getApplicationContext());
        mErrorPage = findViewById(R.id.mErrorPage);
        errtextview2 = findViewById(R.id.errtextview2);
        button1 = findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsumerApplication.openWifiSettings();
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only the exact value "InitialNoAlert" skips the dialog; any other value, or none, asks
        // first.
        if ("InitialNoAlert".equals(mStore.getString("InitialAlert"))) {
            download();
        } else {
            // The dialog can't be dismissed with back or an outside touch, so the user must
            // choose. Choosing later closes the activity without downloading.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.download_alert)
                    .setCancelable(false)
                    .setPositiveButton(R.string.lbl_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    })
                    .setNegativeButton(R.string.lbl_sync_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    private void download() {
        if (((ConsumerApplication) getApplication()).isNetworkAvailable()) {
            new DownloadTask().execute();
        } else {
            // Without a network nothing starts; the error page offers Wi-Fi settings or closing
            // the activity.
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
        }
    }

    // Deletes a file or a whole folder.
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // execute() blocks this background thread until the answer arrives. An error
                // response has a null body, so the next line throws and the task returns false.
                TopicSync topicSync = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
                        .getTopicSyncResponse("consumer/v1/topicsyncdate", Configuration.VERSION, Configuration.LOCALE)
                        .execute().body();
                String date = topicSync.getTopicSyncDate();
                // Only the text before "T" is parsed. A value of the form yyyy-MM-ddThh:mm:ss
                // yields its yyyy-MM-dd part, which is later written as yyyyMMdd. A value with no
                // "T" makes indexOf return -1, substring throws, and the task returns false.
                Date syncDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date.substring(0, date.indexOf("T")));

                // The package is unpacked beside the old content, which is replaced only once all of it has arrived.
                File destination = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                File unpacked = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2 + ".new");
                // Leftovers of an earlier interrupted attempt are removed first, because
                // Files.copy refuses to overwrite existing files.
                delete(unpacked);
                try (ZipInputStream zip = new ZipInputStream(new URL(Configuration.BASE_URL + "consumer/v1/contentpackage").openStream())) {
                    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                        // Each entry name is treated as a path below unpacked. mkdirs on each
                        // file's parent creates the folders, so directory entries need no copy.
                        File file = new File(unpacked, entry.getName());
                        file.getParentFile().mkdirs();
                        if (!entry.isDirectory()) {
                            // Files.copy reads the zip stream only up to the end of the current
                            // entry, so the loop can move on to the next one.
                            Files.copy(zip, file.toPath());
                        }
                    }
                }
                // The old folder is deleted first, because renameTo onto an existing folder fails.
                delete(destination);
                unpacked.renameTo(destination);

                // search.json is read from the folder just swapped in, so the search rows come
                // from the new content.
                String searchStr = HomeActivity.readFile(new File(destination, "Json/search.json").getAbsolutePath());
                List<DbData> rows = new Gson().fromJson(searchStr, new TypeToken<List<DbData>>() {
                }.getType());
                DbHelper dbHelper = new DbHelper(getApplicationContext());
                dbHelper.replaceSearchData(rows);
                dbHelper.close();
                // Written last, so LastUpdatedDate changes only after every earlier step has
                // succeeded.
                mStore.setString("LastUpdatedDate", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(syncDate));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (done) {
                Intent intent = new Intent(DownloadActivity.this, HomeActivity.class);
                // If a HomeActivity is already in the task, CLEAR_TOP closes the activities above
                // it so it comes back on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // The network was there but the server failed, so the Wi-Fi settings button is hidden.
                mErrorPage.setVisibility(View.VISIBLE);
                errtextview2.setText(R.string.weCantProcessRequest);
                button1.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Lists the names that OtaFileListBinFilter accepts in the folder "what" under external storage. A
 * tap opens OTAUpdateActivity with that file's full path and a local flag of true. The screen
 * closes at once when the folder cannot be listed.
 */
package cn.pritenix.app.module.person.ota;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.BaseActivity;

import java.io.File;

public class OTAFileListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_FILE_PATH = "FILE_PATH";
    public static final String EXTRA_FILE_LOCAL = "FILE_LOCAL";

    private ListView fileListView;
    /**
     * Filled once in onCreate; the adapter and onItemClick both index into it by list position.
     */
    private String[] fileNames;

    private String directoryPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifly);


        fileListView = (ListView) findViewById(R.id.lv_notifly_listview);
        directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "what";
        File directory = new File(directoryPath);
        fileNames = directory.list(new OtaFileListBinFilter(this));
        // File.list returns null when the path is not a readable directory, so the screen
        // finishes; an empty array instead shows an empty list.
        if (fileNames == null) {
            finish();

        } else {

            fileListView.setAdapter(new FileAdapter());
            fileListView.setOnItemClickListener(this);
            findViewById(R.id.rl_back)
                    .setOnClickListener(new FinishClickListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back);
    }

    @Override
    public void onClick(View v) {


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String fileName = fileNames[position];
        // Joins the name to the same folder path that onCreate listed; for example, a tap on "a"
        // gives directoryPath + "/a" where the separator is "/".
        String filePath = directoryPath + File.separator + fileName;
        Intent updateIntent = new Intent(this, OTAUpdateActivity.class);
        updateIntent.putExtra(EXTRA_FILE_PATH, filePath);
        updateIntent.putExtra(EXTRA_FILE_LOCAL, true);
        startActivity(updateIntent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fileNames.length;
        }

        @Override
        public Object getItem(int position) {
            return fileNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // A recycled row is reused as is; only a new row gets a match-parent width and a fixed
            // height of 200 pixels.
            if (convertView == null) {
                textView = new TextView(OTAFileListActivity.this);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 200);
                textView.setLayoutParams(lp);

            } else {
                textView = (TextView) convertView;
            }

            textView.setText(fileNames[position]);
            return textView;
        }
    }
}

/*
 * Builds its list in code and starts at the external storage root. showFolder is the one place
 * that changes the listing: it sets current, replaces files, sorts it and puts the names into a
 * new adapter, so files and the rows stay index-aligned for the click handler. Tapping a folder
 * descends into it, tapping a file returns it, and back climbs one level until the root.
 */
package com.torriNo.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torriNo.filepicker.util.FileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user walk the folders of the storage and pick a file (started by the web page's
 * file field). The picked file comes back with RESULT_OK as the intent's data and its "path".
 */
public class FilePickerActivity extends Activity {
    private ListView listView;
    /**
     * The folder on screen; onBackPressed reads its parent, and onCreate sets it through
     * showFolder.
     */
    private File current;
    private List<File> files = new ArrayList<File>();
    private FileSelectFilter filter = new FileSelectFilter(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择文件");
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes files directly, which works because showFolder replaces
                // files and the adapter together.
                File file = files.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    Intent data = new Intent();
                    data.setData(Uri.fromFile(file));
                    data.putExtra("path", file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(File folder) {
        current = folder;
        File[] list = folder.listFiles(filter);
        // listFiles gives null for an unreadable folder, which shows as an empty list.
        files = list == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(list));
        Collections.sort(files, new FileComparator());
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            // A trailing slash marks folders in the row text.
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        File parent = current.getParentFile();
        // The storage root still has a parent, so this check stops the climb there and lets back
        // close the screen.
        if (parent != null && !current.equals(Environment.getExternalStorageDirectory())) {
            showFolder(parent);
        } else {
            super.onBackPressed();
        }
    }
}

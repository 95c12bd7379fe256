package com.bridefen.common.imagepicker.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.bridefen.common.Logger;
import com.bridefen.common.MediaUtils;
import com.bridefen.common.imagepicker.model.Image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The image picker: create(...) and the setters build the request that start(...) sends to this
 * screen, which lists the device's images (newest first, a camera entry on top) and returns the
 * chosen ones as "selectedImages".
 */
public class ImagePicker extends ListActivity {
    private Activity caller;
    private Intent request;
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Image> selected = new ArrayList<>();
    private File photoFile;

    public static ImagePicker create(Activity activity) {
        ImagePicker picker = new ImagePicker();
        picker.caller = activity;
        picker.request = new Intent(activity, ImagePicker.class);
        return picker;
    }

    public void setTitle(String title) {
        request.putExtra("title", title);
    }

    public void setMultiple() {
        request.putExtra("multiple", true);
    }

    public void setShowCamera(boolean showCamera) {
        request.putExtra("showCamera", showCamera);
    }

    public void setFolderMode(boolean folderMode) {
        // Only the flat list of all images is offered, so there is no folder mode to turn on.
    }

    public void setLimit(int limit) {
        request.putExtra("limit", limit);
    }

    public void start(int requestCode) {
        caller.startActivityForResult(request, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(getIntent().getStringExtra("title"));
        ArrayList<String> names = new ArrayList<>();
        if (getIntent().getBooleanExtra("showCamera", false)) {
            // A null path marks the entry that takes a new photo.
            paths.add(null);
            names.add("Take a photo");
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN}, null, null,
                MediaStore.MediaColumns.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                names.add(new File(cursor.getString(0)).getName());
            }
            cursor.close();
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        if (paths.get(position) != null) {
            select(paths.get(position));
            return;
        }
        try {
            photoFile = MediaUtils.createImageFile("Camera", "IMG");
        } catch (IOException e) {
            Logger.logException(e);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                getPackageName() + ".file_provider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            MediaUtils.scanMediaFile(this, Uri.fromFile(photoFile));
            select(photoFile.getAbsolutePath());
        }
    }

    /**
     * Adds one image to the choice; without setMultiple one image ends it, with it the limit does.
     */
    private void select(String path) {
        selected.add(new Image(path));
        int limit = getIntent().getBooleanExtra("multiple", false)
                ? getIntent().getIntExtra("limit", Integer.MAX_VALUE) : 1;
        if (selected.size() >= limit) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("selectedImages", selected);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

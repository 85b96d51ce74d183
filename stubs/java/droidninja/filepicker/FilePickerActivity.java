// Stand-in for the FilePicker library's picker screen: not served; a screen without views that asks
// the system picker (ACTION_GET_CONTENT) for images or documents, copies each picked item into the
// cache directory and returns the copies' paths as "SELECTED_PHOTOS" or "SELECTED_DOCS".
// Needs a manifest entry: <activity android:name="droidninja.filepicker.FilePickerActivity"/>.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FilePickerActivity extends Activity {
    static final String EXTRA_PHOTOS = "droidninja.filepicker.PHOTOS";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    static final String EXTRA_MIME_TYPES = "droidninja.filepicker.MIME_TYPES";

    private static final int REQUEST_PICK = 1;
    private static final String[] DOCUMENT_TYPES = {
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (getIntent().getBooleanExtra(EXTRA_PHOTOS, true)) {
            pick.setType("image/*");
        } else {
            ArrayList<String> types = new ArrayList<>(Arrays.asList(DOCUMENT_TYPES));
            ArrayList<String> extra = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
            if (extra != null) {
                types.addAll(extra);
            }
            pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        if (getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // The system picker sets no selection limit, so items past maxCount are dropped here
            // without notice, whereas the library's own picker stops the user from selecting more
            // than that.
            if (paths.size() >= maxCount) {
                break;
            }
            String path = toPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        boolean photos = getIntent().getBooleanExtra(EXTRA_PHOTOS, true);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(photos ? "SELECTED_PHOTOS" : "SELECTED_DOCS", paths));
        finish();
    }

    /** A file: URI gives its path; other URIs are copied into the cache, keeping the file name. */
    private String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // The last path segment stays the name.
        }
        if (name == null || name.isEmpty()) {
            name = "picked";
        }
        File directory = new File(getCacheDir(), "picked/" + System.currentTimeMillis());
        File file = new File(directory, new File(name).getName());
        if (!directory.mkdirs() && !directory.isDirectory()) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}

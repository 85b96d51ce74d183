// Stand-in for the FilePicker library's FilePickerBuilder: not served; only the members the app
// calls. pickPhoto and pickFile start the stand-in FilePickerActivity for request code 233 (photos)
// or 234 (documents); its result carries the picked file paths as the ArrayList<String> extra
// "SELECTED_PHOTOS" or "SELECTED_DOCS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FilePickerBuilder {
    static final int REQUEST_CODE_PHOTO = 233;
    static final int REQUEST_CODE_DOC = 234;

    private int maxCount = 1;
    private int theme;
    private final ArrayList<String> extraMimeTypes = new ArrayList<>();

    private FilePickerBuilder() {
    }

    /** A new builder for each pick. */
    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /** Lets pickFile offer files with these extensions too; title and icon are not shown. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        for (String extension : extensions) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.replace(".", ""));
            if (type != null) {
                extraMimeTypes.add(type);
            }
        }
        return this;
    }

    public void pickPhoto(Activity activity) {
        activity.startActivityForResult(intent(activity, true), REQUEST_CODE_PHOTO);
    }

    public void pickPhoto(Fragment fragment) {
        fragment.startActivityForResult(intent(fragment.requireContext(), true), REQUEST_CODE_PHOTO);
    }

    public void pickFile(Activity activity) {
        activity.startActivityForResult(intent(activity, false), REQUEST_CODE_DOC);
    }

    private Intent intent(Context context, boolean photos) {
        return new Intent(context, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_PHOTOS, photos)
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
                .putExtra(FilePickerActivity.EXTRA_THEME, theme)
                .putStringArrayListExtra(FilePickerActivity.EXTRA_MIME_TYPES, extraMimeTypes);
    }
}

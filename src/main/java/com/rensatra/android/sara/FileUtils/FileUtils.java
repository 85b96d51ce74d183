package com.rensatra.android.sara.FileUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers for picked attachments: turns a Uri into a readable File, tells a file's MIME type
 * and formats a byte count for display.
 */
public class FileUtils {

    private static final String UNKNOWN_TYPE = "application/octet-stream";

    public FileUtils() {
    }

    /**
     * A file Uri, or a bare path, gives that file. A content Uri is copied into the app's cache
     * directory under its display name, and the copy is returned.
     */
    public File getFileFromUri(Context context, Uri uri) throws IOException {
        if (uri == null)
            throw new IOException("No file selected");
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null)
                throw new IOException("No path in " + uri);
            return new File(path);
        }
        ContentResolver resolver = context.getContentResolver();
        String name = displayName(resolver, uri);
        File target = new File(context.getCacheDir(), name);
        InputStream in = resolver.openInputStream(uri);
        if (in == null)
            throw new IOException("Cannot open " + uri);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target;
    }

    /**
     * MIME type from the file name's extension; an unknown or missing extension gives
     * application/octet-stream.
     */
    public String getFileType(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null)
            name = uri.toString();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.US);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null)
                return type;
        }
        return UNKNOWN_TYPE;
    }

    /**
     * Like getFileType(Uri), but a content Uri is first asked for the type its provider reports.
     */
    public String getFileType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String type = context.getContentResolver().getType(uri);
            if (type != null)
                return type;
        }
        return getFileType(uri);
    }

    /**
     * Byte count for display: "512 B", "1.5 KB", "2.0 MB" and so on, in steps of 1024.
     */
    public static String size(long bytes) {
        if (bytes < 1024)
            return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        String name = null;
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0))
                    name = cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        if (name == null)
            name = uri.getLastPathSegment();
        if (name == null || name.isEmpty())
            name = "attachment";
        // Only the last path part is kept, so a provider's name cannot point outside the cache.
        return new File(name).getName();
    }
}

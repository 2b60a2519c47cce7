/*
 * Part of the Android host stand-in (Robolectric): the MediaStore provider (authority "media"),
 * which Robolectric lacks. Each query lists the media files found under external storage in an
 * in-memory SQLite table (one row per file: path, name, size, dates, duration, size in pixels,
 * bucket, tags; facts from MediaFacts) and runs the caller's projection, selection and order on
 * it, over the video, audio or files collection the URI names. Hidden folders are skipped, as the
 * media scanner does. A delete removes the
 * matching files, as the media provider does on a device. Row ids stay the same for a path. The
 * "scan_file" call (MediaStore.scanFile) answers the file's content Uri.
 */
package oblevo.videoeditor.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final int TYPE_AUDIO = 2, TYPE_VIDEO = 3;
    private static final Map<String, Long> IDS = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return table().query(collection(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor c = table().query(collection(uri), new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null);
        int count = 0;
        while (c.moveToNext()) {
            if (new File(c.getString(0)).delete()) {
                count++;
            }
        }
        c.close();
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Always returns null and adds no row, unlike the Android media provider, which records
        // the new item and returns its Uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, where the device provider updates the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any Uri, whereas the device provider names the type of its
        // collections and items.
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", idOf(arg)));
        return out;
    }

    /** content://media/external/video/media[/id] and the audio and files collections. */
    private static String collection(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() > 1 && s.get(1).matches("video|audio") ? s.get(1) : "files";
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return selection;
        }
        String id = "_id = " + last;
        return selection == null || selection.isEmpty() ? id : id + " AND (" + selection + ")";
    }

    private static SQLiteDatabase table() {
        // The table is rebuilt from the files on storage for every query and delete, so added or
        // removed files show at once without the media scan a device needs.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " _size INTEGER, mime_type TEXT, media_type INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, duration INTEGER, width INTEGER, height INTEGER, resolution TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, artist TEXT, album TEXT, album_id INTEGER)");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type = " + TYPE_VIDEO);
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type = " + TYPE_AUDIO);
        List<File> found = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), found);
        for (File f : found) {
            int type = typeOf(f.getName());
            String path = f.getAbsolutePath();
            MediaFacts facts = MediaFacts.of(path);
            if (facts == null) {
                continue;
            }
            ContentValues v = new ContentValues();
            v.put("_id", idOf(path));
            v.put("_data", path);
            v.put("_display_name", f.getName());
            v.put("title", facts.title != null ? facts.title : f.getName().replaceFirst("\\.[^.]*$", ""));
            v.put("_size", f.length());
            v.put("mime_type", (type == TYPE_VIDEO ? "video/" : "audio/") + extOf(f.getName()));
            v.put("media_type", type);
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            v.put("datetaken", f.lastModified());
            String bucket = f.getParentFile().getAbsolutePath();
            v.put("bucket_id", bucket.toLowerCase(Locale.ROOT).hashCode());
            v.put("bucket_display_name", f.getParentFile().getName());
            v.put("duration", facts.durationMs);
            v.put("width", facts.width);
            v.put("height", facts.height);
            v.put("resolution", facts.width + "x" + facts.height);
            v.put("artist", facts.artist != null ? facts.artist : "<unknown>");
            v.put("album", facts.album != null ? facts.album : f.getParentFile().getName());
            v.put("album_id", bucket.hashCode());
            db.insert("files", null, v);
        }
        return db;
    }

    private static void scan(File dir, List<File> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    scan(f, found);
                }
            } else if (typeOf(f.getName()) != 0 && f.length() > 0) {
                found.add(f);
            }
        }
    }

    private static int typeOf(String name) {
        String ext = extOf(name);
        if (ext.matches("mp4|3gp|mkv|avi|mov|m4v|flv|webm|mpg|mpeg|vob|ts|m2ts|mts|wmv|asf")) {
            return TYPE_VIDEO;
        }
        return ext.matches("mp3|aac|m4a|wav|ogg|amr|flac|wma|mp2|opus") ? TYPE_AUDIO : 0;
    }

    private static String extOf(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static synchronized long idOf(String path) {
        Long id = IDS.get(path);
        if (id == null) {
            id = (long) IDS.size() + 1;
            IDS.put(path, id);
        }
        return id;
    }
}

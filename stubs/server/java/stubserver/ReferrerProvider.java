/*
 * Stand-in for the AppGallery referrer provider at content://com.huawei.appmarket.commondata/item/5 (test use
 * only). Register with Robolectric.setupContentProvider(ReferrerProvider.class, "com.huawei.appmarket.commondata").
 */
package stubserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Answers any query, arguments ignored, with one row: setTrackId's value in track_id, nulls
 * elsewhere; null when no value is set.
 */
public class ReferrerProvider extends ContentProvider {
    private static volatile String trackId;

    /**
     * The trackId column's value, e.g. {"channel":"...","callback":"...","taskid":"..."}; null: query gives no
     * cursor.
     */
    public static void setTrackId(String json) {
        trackId = json;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String value = trackId;
        if (value == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(
                new String[]{"referrer", "click_time", "start_download_time", "install_time", "track_id"});
        cursor.addRow(new Object[]{null, null, null, null, value});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Exists only for its onCreate, which Android calls on the main thread when the provider is
 * created, before Application.onCreate. That call stores the library's preferences in a static
 * field. All query and change methods answer with null or 0, so any resolver call to this provider
 * gets nothing back.
 */
package pl.jaldevan.integration.lib.nvp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

/**
 * Started by Android with the application (manifest provider entry), before any command is built:
 * gives the library its SharedPreferences, where CmdUtils keeps the ECR id and the token counter.
 * It serves no data.
 */
public class NvpProvider extends ContentProvider {
    /**
     * Static, so every class of the library reads the same preferences once onCreate has run.
     */
    public static SharedPreferences sharedPreferences;

    @Override
    public boolean onCreate() {
        // MODE_PRIVATE keeps the file to this app, and the name ties it to the library's package.
        sharedPreferences = getContext().getSharedPreferences("pl.jaldevan.integration.lib.nvp", Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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

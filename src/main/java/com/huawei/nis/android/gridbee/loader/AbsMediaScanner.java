/*
 * Runs one content-resolver query whose URI, columns, filter and sort order come from subclass
 * hooks, and turns each result row into an item through parse. Subclasses supply all six hooks,
 * and queryMedia drives them in a single pass.
 */
package com.huawei.nis.android.gridbee.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class AbsMediaScanner<T> {
    public Context context;

    public AbsMediaScanner(Context context) {
        this.context = context;
    }

    public ArrayList<T> queryMedia() {
        ArrayList<T> items = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                getScanUri(),
                getProjection(),
                getSelection(),
                getSelectionArgs(),
                getOrder());

        // A null cursor yields an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                T item = parse(cursor);
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    public abstract Uri getScanUri();

    public abstract String[] getProjection();

    public abstract String getSelection();

    public abstract String[] getSelectionArgs();

    public abstract String getOrder();

    public abstract T parse(Cursor cursor);
}

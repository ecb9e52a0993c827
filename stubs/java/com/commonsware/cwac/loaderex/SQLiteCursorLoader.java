// Stand-in for CWAC LoaderEx's SQLiteCursorLoader, which no registry here serves: a loader whose
// cursor holds the rows of one raw query.
package com.commonsware.cwac.loaderex;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

    private final SQLiteOpenHelper helper;
    private final String rawQuery;
    private final String[] args;

    public SQLiteCursorLoader(Context context, SQLiteOpenHelper helper, String rawQuery, String[] args) {
        super(context);
        this.helper = helper;
        this.rawQuery = rawQuery;
        this.args = args;
    }

    @Override
    protected void onStartLoading() {
        // Requeries each start; the library redelivers its cached cursor instead.
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = helper.getReadableDatabase().rawQuery(rawQuery, args);
        // Runs the query here, off the main thread, rather than on the cursor's first use.
        cursor.getCount();
        return cursor;
    }
}

// Stand-in for the SQLite helper library this app was built with, which no registry here serves.
// The database is made from the asset "<name>.sql": its statements run when the database is
// created, and again on an upgrade (the script drops its tables first).
package library.sqlite.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BaseSQLiteHelper extends SQLiteOpenHelper {

    private final Context context;
    private final String name;

    public BaseSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.name = name;
    }

    /** Creates or upgrades the database now, before the first query. */
    protected void initialize() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        runScript(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        runScript(db);
    }

    private void runScript(SQLiteDatabase db) {
        String script;
        try (InputStream in = context.getAssets().open(name + ".sql")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read asset " + name + ".sql", e);
        }
        // Each statement ends with ';' at the end of a line.
        for (String statement : script.split(";\\s*(\\n|$)")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }
}

package database;

// The app's database helper factory: hands out helpers for the template database
// (see TemplateDatabase) that callers query with raw SQL and then close.

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelperFactory {

    private DatabaseHelperFactory() {
    }

    /**
     * Returns a new helper over the template database; the caller closes it when done.
     */
    public static SQLiteOpenHelper getDatabaseHelper(Context context) {
        return TemplateDatabase.getInstance(context);
    }
}

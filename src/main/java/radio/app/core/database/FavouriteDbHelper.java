/*
 * Keeps favourite stations in one SQLite table whose columns mirror Station field for field, with
 * id as the primary key. onCreate builds the table from COLUMNS. addFavourite writes a row from a
 * Station's getters in COLUMNS order, and getFavourites reads rows back by column index into
 * Station's constructor, so COLUMNS, the getter array and the constructor call must keep the same
 * order. Every public method opens the database through the helper and closes it in a finally
 * block, even when the query throws.
 */
package radio.app.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.data.Station;

/**
 * The stations saved as favourites, each with all of a Station's fields so the favourites screen
 * can list and play them without asking the API. Each call closes the database again, since the
 * screens make helpers freely and never close them.
 */
public class FavouriteDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "favourites.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "favourites";
    /** In the order of Station's constructor. */
    private static final String[] COLUMNS = {
            "id", "cat_id", "title", "radio_id", "url", "total_views", "image", "image_thumb",
            "cid", "category_name", "category_image", "category_image_thumb"
    };

    public FavouriteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // COLUMNS[0] is written here as the key, so the loop starts at 1; the result is CREATE
        // TABLE favourites (id TEXT PRIMARY KEY, cat_id TEXT, and so on up to category_image_thumb
        // TEXT), twelve columns in all.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY");
        for (int i = 1; i < COLUMNS.length; i++) {
            sql.append(", ").append(COLUMNS[i]).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The favourites in the order they were added. */
    public ArrayList<Station> getFavourites() {
        ArrayList<Station> list = new ArrayList<>();
        // Ordering by the implicit rowid gives insertion order; try-with-resources closes the
        // cursor before the finally block closes the database.
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null,
                "rowid")) {
            while (c.moveToNext()) {
                list.add(new Station(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5), c.getString(6),
                        c.getString(7), c.getString(8), c.getString(9), c.getString(10),
                        c.getString(11)));
            }
        } finally {
            close();
        }
        return list;
    }

    /** Adding a station already there replaces it. */
    public void addFavourite(Station s) {
        // Indexed alike with COLUMNS. A null getter result is stored as SQL NULL and comes back as
        // null from getString.
        String[] values = {
                s.getId(), s.getCatId(), s.getTitle(), s.getRadioId(), s.getUrl(),
                s.getTotalViews(), s.getImage(), s.getImageThumb(), s.getCid(),
                s.getCategoryName(), s.getCategoryImage(), s.getCategoryImageThumb()
        };
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        try {
            // Because id is the primary key, REPLACE deletes the old row and inserts a new one, so
            // a re-added station moves to the end of getFavourites.
            getWritableDatabase().insertWithOnConflict(TABLE, null, row,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            close();
        }
    }

    public void removeFavourite(String stationId) {
        try {
            // An id with no row deletes nothing and raises no error.
            getWritableDatabase().delete(TABLE, "id = ?", new String[] {stationId});
        } finally {
            close();
        }
    }

    public boolean isFavourite(String stationId) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[] {"id"}, "id = ?",
                new String[] {stationId}, null, null, null)) {
            // True when a row matches; the value is taken before the cursor and the database are
            // closed.
            return c.moveToFirst();
        } finally {
            close();
        }
    }
}

package database;

// The app's template database: an SQLiteOpenHelper over "templates.db" holding the
// tables TEMPLATE_MASTER, COLOR_OPTION and TEMPLATE_COMPONENT. onCreate builds and fills them by
// running the plain SQL script assets/templates.sql.

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvinia.textro.model.ColorOption;
import com.dorvinia.textro.model.TemplateElement;
import com.dorvinia.textro.model.TemplateItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class TemplateDatabase extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "templates.db";
    /**
     * Raise this when assets/templates.sql changes, so installed copies are rebuilt by onUpgrade.
     */
    static final int DATABASE_VERSION = 1;
    static final String SCRIPT_ASSET = "templates.sql";

    /**
     * Every helper opens the same file. The first open runs onCreate; this lock keeps two helpers
     * on different threads from both running it.
     */
    private static final Object OPEN_LOCK = new Object();

    private final Context appContext;

    TemplateDatabase(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                DATABASE_NAME, null, DATABASE_VERSION);
        Context app = context.getApplicationContext();
        this.appContext = app != null ? app : context;
    }

    /**
     * Returns a new helper each call, so one caller closing its helper never closes the database
     * under another thread. Close it when done; queries made after close() reopen the file.
     */
    public static TemplateDatabase getInstance(Context context) {
        return new TemplateDatabase(context);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (OPEN_LOCK) {
            return super.getReadableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (OPEN_LOCK) {
            return super.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this inside a transaction, so a failure leaves no half-filled
        // tables and the next open tries again.
        String script;
        try (InputStream in = appContext.getAssets().open(SCRIPT_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            script = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read asset " + SCRIPT_ASSET, e);
        }
        for (String statement : splitStatements(script)) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables hold only shipped data, so they are rebuilt from the script.
        db.execSQL("DROP TABLE IF EXISTS TEMPLATE_COMPONENT");
        db.execSQL("DROP TABLE IF EXISTS COLOR_OPTION");
        db.execSQL("DROP TABLE IF EXISTS TEMPLATE_MASTER");
        onCreate(db);
    }

    /**
     * Returns the template with this id, or null when there is none.
     */
    public TemplateItem getTemplate(int templateId) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query("TEMPLATE_MASTER", null, "TEMPLATE_ID = ?",
                new String[]{String.valueOf(templateId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TemplateItem info = new TemplateItem();
            info.setTEMPLATE_ID(cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID")));
            info.setNAME(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
            info.setCOLOR_OPTION_ID(cursor.getInt(cursor.getColumnIndexOrThrow("COLOR_OPTION_ID")));
            info.setSEQUENCE(cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE")));
            info.setTHUMB(cursor.getString(cursor.getColumnIndexOrThrow("THUMB")));
            return info;
        }
    }

    /**
     * Returns the colour option with this id, or null when there is none.
     */
    public ColorOption getColorOption(int colorOptionId) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query("COLOR_OPTION", null, "ID = ?",
                new String[]{String.valueOf(colorOptionId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ColorOption info = new ColorOption(
                    cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("BACKGROUND_TYPE")),
                    cursor.getString(cursor.getColumnIndexOrThrow("SOLID_COLOR")),
                    cursor.getString(cursor.getColumnIndexOrThrow("START_COLOR")),
                    cursor.getString(cursor.getColumnIndexOrThrow("END_COLOR")),
                    cursor.getString(cursor.getColumnIndexOrThrow("TEXT_COLOR")),
                    cursor.getString(cursor.getColumnIndexOrThrow("PUNCH_COLOR")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("TEXTURE_TYPE")));
            info.setSEQUENCE(cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE")));
            info.setTHUMB(cursor.getString(cursor.getColumnIndexOrThrow("THUMB")));
            return info;
        }
    }

    /**
     * Returns the components of one template in SEQUENCE order; empty when it has none. Each call
     * builds new objects, so callers may change them freely.
     */
    public ArrayList<TemplateElement> getComponents(int templateId) {
        ArrayList<TemplateElement> components = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query("TEMPLATE_COMPONENT", null, "TEMPLATE_ID = ?",
                new String[]{String.valueOf(templateId)}, null, null, "SEQUENCE, COMPONENT_ID")) {
            int idCol = cursor.getColumnIndexOrThrow("COMPONENT_ID");
            int templateCol = cursor.getColumnIndexOrThrow("TEMPLATE_ID");
            int sequenceCol = cursor.getColumnIndexOrThrow("SEQUENCE");
            int typeCol = cursor.getColumnIndexOrThrow("COMPONENT_TYPE");
            int xCol = cursor.getColumnIndexOrThrow("POS_X");
            int yCol = cursor.getColumnIndexOrThrow("POS_Y");
            int widthCol = cursor.getColumnIndexOrThrow("WIDTH");
            int heightCol = cursor.getColumnIndexOrThrow("HEIGHT");
            int startCol = cursor.getColumnIndexOrThrow("START_TIME");
            int comingInCol = cursor.getColumnIndexOrThrow("COMING_IN_TIME");
            int pauseCol = cursor.getColumnIndexOrThrow("PAUSE_TIME");
            int goingOutCol = cursor.getColumnIndexOrThrow("GOING_OUT_TIME");
            int fontCol = cursor.getColumnIndexOrThrow("TEXT_FONT");
            while (cursor.moveToNext()) {
                TemplateElement info = new TemplateElement(
                        cursor.getInt(templateCol),
                        cursor.getInt(sequenceCol),
                        cursor.getString(typeCol),
                        cursor.getFloat(xCol),
                        cursor.getFloat(yCol),
                        cursor.getFloat(widthCol),
                        cursor.getFloat(heightCol),
                        cursor.getFloat(startCol),
                        cursor.getFloat(comingInCol),
                        cursor.getFloat(pauseCol),
                        cursor.getFloat(goingOutCol),
                        cursor.getString(fontCol));
                info.setCOMPONENT_ID(cursor.getInt(idCol));
                components.add(info);
            }
        }
        return components;
    }

    /**
     * Splits a script into statements at ';' outside single-quoted strings ('' inside a string
     * is a quote). Lines whose first non-blank characters are "--" are comments and dropped.
     */
    static ArrayList<String> splitStatements(String script) {
        StringBuilder code = new StringBuilder();
        for (String line : script.split("\r?\n")) {
            if (!line.trim().startsWith("--")) {
                code.append(line).append('\n');
            }
        }
        ArrayList<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inString = false;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == '\'') {
                inString = !inString;
            }
            if (c == ';' && !inString) {
                String statement = current.toString().trim();
                if (!statement.isEmpty()) {
                    statements.add(statement);
                }
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        String last = current.toString().trim();
        if (!last.isEmpty()) {
            statements.add(last);
        }
        return statements;
    }
}

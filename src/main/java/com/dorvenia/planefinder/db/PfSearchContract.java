/*
 * Describes the plane and airport tables of the search database: their content URIs, column names
 * and SQLite types, the DDL that creates them, their insert statements and their schema upgrades.
 * Each table's column enum is what createTable, getInsertStatement, bindValues and PROJECTION read
 * their names and types from, but each of those lists its columns by hand, so a new column must be
 * added to all of them. bindValues fills placeholders by position in the same order
 * getInsertStatement names the columns, so the two must change together. onUpgrade either
 * recreates a table from scratch or, for plane, rebuilds it through a temporary table that adds
 * the carrier code column.
 */
package com.dorvenia.planefinder.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

/**
 * Being abstract, it is never instantiated itself; the nested table classes extend it and build
 * their own URIs from its CONTENT_URI.
 */
public abstract class PfSearchContract {
    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.dorvenia.planefinder.provider.PFSearchProvider");

    public static final class PlaneTable extends PfSearchContract {
        /**
         * Used only by the Log.i message in onUpgrade.
         */
        private static final String TAG = "PlaneTable";

        /**
         * The base URI with "/plane" appended.
         */
        public static final Uri CONTENT_URI = Uri.parse(
                PfSearchContract.CONTENT_URI + "/plane");

        /**
         * Binds one plane row from values into a statement compiled from getInsertStatement, where
         * index n is the n-th column listed there and _id is left to AUTOINCREMENT. Missing or
         * null text values are stored as empty strings, not SQL NULL. Numeric values have no such
         * fallback: getAsDouble and getAsLong return null for a missing key, and unboxing that
         * throws NullPointerException. So latitude, longitude, altitude, heading, speed, unix
         * time, FAA flag and suggest icon must all be present.
         */
        static void bindValues(SQLiteStatement stmt, ContentValues values) {
            String val;

            val = values.getAsString(PlaneColumn.ADSHEX.getColumnName());
            if (val != null) {
                stmt.bindString(1, val);
            } else {
                stmt.bindString(1, "");
            }


            // Reg

            val = values.getAsString(PlaneColumn.REG.getColumnName());
            if (val != null) {
                stmt.bindString(2, val);
            } else {
                stmt.bindString(2, "");
            }

            // Flight No

            val = values.getAsString(PlaneColumn.FLIGHT_NO.getColumnName());
            if (val != null) {
                stmt.bindString(3, val);
            } else {
                stmt.bindString(3, "");
            }

            // Callsign

            val = values.getAsString(PlaneColumn.CALLSIGN.getColumnName());
            if (val != null) {
                stmt.bindString(4, val);
            } else {
                stmt.bindString(4, "");
            }

            // Route

            val = values.getAsString(PlaneColumn.ROUTE.getColumnName());
            if (val != null) {
                stmt.bindString(5, val);
            } else {
                stmt.bindString(5, "");
            }

            // Type Code

            val = values.getAsString(PlaneColumn.TYPE_CODE.getColumnName());
            if (val != null) {
                stmt.bindString(6, val);
            } else {
                stmt.bindString(6, "");
            }

            // From position 7 the columns are numeric, and each bind call must match the declared
            // type. Altitude at 9 and unix time at 12 are integer columns, so they go through
            // bindLong, while heading and speed are real and go through bindDouble.
            stmt.bindDouble(7, values.getAsDouble(PlaneColumn.LATITUDE.getColumnName()));

            stmt.bindDouble(8, values.getAsDouble(PlaneColumn.LONGITUDE.getColumnName()));

            stmt.bindLong(9, values.getAsLong(PlaneColumn.ALTITUDE.getColumnName()));

            stmt.bindDouble(10, values.getAsDouble(PlaneColumn.HEADING.getColumnName()));

            stmt.bindDouble(11, values.getAsDouble(PlaneColumn.SPEED.getColumnName()));

            stmt.bindLong(12, values.getAsLong(PlaneColumn.UNIX_TIME.getColumnName()));

            // Squawk uses the same empty-string fallback, with the null test written the other way
            // round.
            String squawk = values.getAsString(PlaneColumn.SQUAWK.getColumnName());
            if (squawk == null) {
                stmt.bindString(13, "");
            } else {
                stmt.bindString(13, squawk);
            }

            // The explicit longValue() unboxes just as the implicit calls above do, so a missing
            // FAA flag throws in the same way.
            stmt.bindLong(14, values.getAsLong(PlaneColumn.FAA_FLAG.getColumnName()).longValue());

            // Plane IMG

            val = values.getAsString(PlaneColumn.PLANE_IMG.getColumnName());
            if (val != null) {
                stmt.bindString(15, val);
            } else {
                stmt.bindString(15, "");
            }

            // Position 16 sits between the image text and the carrier code, matching the order in
            // getInsertStatement.
            stmt.bindLong(16,
                    values.getAsLong(PlaneColumn.SUGGEST_ICON_2.getColumnName()).longValue());

            // Carrier Code

            val = values.getAsString(PlaneColumn.CARRIER_CODE.getColumnName());
            if (val != null) {
                stmt.bindString(17, val);
            } else {
                stmt.bindString(17, "");
            }
        }

        /**
         * Column list for reading rows: all 18 columns, starting with _id, which the insert
         * statement leaves out.
         */
        public static final String[] PROJECTION = {
                PlaneColumn.ID.getColumnName(),
                PlaneColumn.ADSHEX.getColumnName(),
                PlaneColumn.REG.getColumnName(),
                PlaneColumn.FLIGHT_NO.getColumnName(),
                PlaneColumn.CALLSIGN.getColumnName(),
                PlaneColumn.ROUTE.getColumnName(),
                PlaneColumn.TYPE_CODE.getColumnName(),
                PlaneColumn.LATITUDE.getColumnName(),
                PlaneColumn.LONGITUDE.getColumnName(),
                PlaneColumn.ALTITUDE.getColumnName(),
                PlaneColumn.HEADING.getColumnName(),
                PlaneColumn.SPEED.getColumnName(),
                PlaneColumn.UNIX_TIME.getColumnName(),
                PlaneColumn.SQUAWK.getColumnName(),
                PlaneColumn.FAA_FLAG.getColumnName(),
                PlaneColumn.PLANE_IMG.getColumnName(),
                PlaneColumn.SUGGEST_ICON_2.getColumnName(),
                PlaneColumn.CARRIER_CODE.getColumnName()

        };

        /**
         * Seventeen columns and seventeen placeholders; _id is omitted so SQLite assigns it.
         * Adding a column means adding its name here, one more ? in VALUES and a bind at the
         * matching position in bindValues.
         */
        static String getInsertStatement() {
            String statement = "INSERT INTO plane ( "
                    + PlaneColumn.ADSHEX.getColumnName() + ", "
                    + PlaneColumn.REG.getColumnName() + ", "
                    + PlaneColumn.FLIGHT_NO.getColumnName() + ", "
                    + PlaneColumn.CALLSIGN.getColumnName() + ", "
                    + PlaneColumn.ROUTE.getColumnName() + ", "
                    + PlaneColumn.TYPE_CODE.getColumnName() + ", "
                    + PlaneColumn.LATITUDE.getColumnName() + ", "
                    + PlaneColumn.LONGITUDE.getColumnName() + ", "
                    + PlaneColumn.ALTITUDE.getColumnName() + ", "
                    + PlaneColumn.HEADING.getColumnName() + ", "
                    + PlaneColumn.SPEED.getColumnName() + ", "
                    + PlaneColumn.UNIX_TIME.getColumnName() + ", "
                    + PlaneColumn.SQUAWK.getColumnName() + ", "
                    + PlaneColumn.FAA_FLAG.getColumnName() + ", "
                    + PlaneColumn.PLANE_IMG.getColumnName() + ", "
                    + PlaneColumn.SUGGEST_ICON_2.getColumnName() + ", "
                    + PlaneColumn.CARRIER_CODE.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            return statement;
        }

        /**
         * Each constant pairs a SQL column name with the SQLite type keyword used in createTable
         * and in the temporary table of the upgrade.
         */
        public enum PlaneColumn {
            ID("_id", "integer"),
            ADSHEX("adshex", "text"),
            REG("reg", "text"),
            FLIGHT_NO("flight_no", "text"),
            CALLSIGN("callsign", "text"),
            ROUTE("route", "text"),
            TYPE_CODE("type_code", "text"),
            LATITUDE("latitude", "real"),
            LONGITUDE("longitude", "real"),
            ALTITUDE("altitude", "integer"),
            HEADING("heading", "real"),
            SPEED("speed", "real"),
            UNIX_TIME("unix_time", "integer"),
            SQUAWK("squawk", "text"),
            FAA_FLAG("faa_flag", "integer"),
            PLANE_IMG("plane_img", "text"),
            SUGGEST_ICON_2("suggest_icon_2", "integer"),
            CARRIER_CODE("carrier_code", "text");

            private final String columnName;
            private final String columnType;

            PlaneColumn(String columnName, String columnType) {
                this.columnName = columnName;
                this.columnType = columnType;
            }

            public String getColumnName() {
                return columnName;
            }

            public String getColumnType() {
                return columnType;
            }
        }

        /**
         * Creates the plane table and its indexes.
         *
         * @param database database instance.
         */
        public static void createTable(SQLiteDatabase database) {
            // Produces CREATE TABLE plane (_id integer PRIMARY KEY AUTOINCREMENT, adshex text,
            // ..., carrier_code text); in enum order, with a comma after every column except the
            // last.
            final StringBuilder sb = new StringBuilder();
            // Table creation SQL statement
            sb.append("CREATE TABLE plane (");

            sb.append(PlaneColumn.ID.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.ID.getColumnType());
            // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, which the integer type
            // of ID satisfies.
            sb.append(" PRIMARY KEY AUTOINCREMENT, ");

            sb.append(PlaneColumn.ADSHEX.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.ADSHEX.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.REG.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.REG.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.FLIGHT_NO.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.FLIGHT_NO.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.CALLSIGN.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.CALLSIGN.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.ROUTE.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.ROUTE.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.TYPE_CODE.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.TYPE_CODE.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.LATITUDE.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.LATITUDE.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.LONGITUDE.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.LONGITUDE.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.ALTITUDE.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.ALTITUDE.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.HEADING.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.HEADING.getColumnType());
            sb.append(", ");


            sb.append(PlaneColumn.SPEED.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.SPEED.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.UNIX_TIME.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.UNIX_TIME.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.SQUAWK.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.SQUAWK.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.FAA_FLAG.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.FAA_FLAG.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.PLANE_IMG.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.PLANE_IMG.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.SUGGEST_ICON_2.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.SUGGEST_ICON_2.getColumnType());
            sb.append(", ");

            sb.append(PlaneColumn.CARRIER_CODE.getColumnName());
            sb.append(' ');
            sb.append(PlaneColumn.CARRIER_CODE.getColumnType());

            sb.append(");");
            database.execSQL(sb.toString());

            // The indexes are created only after the table exists, because CREATE INDEX needs its
            // target table.
            createIndexes(database);
        }

        /**
         * Creates the plane table's indexes, for a new table and for the one the upgrade rebuilds.
         *
         * @param database database instance.
         */
        private static void createIndexes(SQLiteDatabase database) {
            // A single builder is reused, and setLength(0) before each statement keeps text from
            // the previous one out of the next.
            final StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            // Plain CREATE INDEX without IF NOT EXISTS fails if the name is already taken. It must
            // therefore run only on a table that has none: a newly created one, or the renamed
            // copy whose old indexes went with the dropped table.
            sb.append("CREATE INDEX plane_adshex on plane(");
            sb.append(PlaneColumn.ADSHEX.getColumnName());
            sb.append(");");
            database.execSQL(sb.toString());

            sb.setLength(0);
            sb.append("CREATE INDEX plane_reg on plane(");
            sb.append(PlaneColumn.REG.getColumnName());
            sb.append(");");
            database.execSQL(sb.toString());

            sb.setLength(0);
            sb.append("CREATE INDEX plane_flight_no on plane(");
            sb.append(PlaneColumn.FLIGHT_NO.getColumnName());
            sb.append(");");
            database.execSQL(sb.toString());


            sb.setLength(0);
            sb.append("CREATE INDEX plane_callsign on plane(");
            sb.append(PlaneColumn.CALLSIGN.getColumnName());
            sb.append(");");
            database.execSQL(sb.toString());
        }


        /**
         * Upgrades the plane table from the old to the new version.
         *
         * @param database   database instance.
         * @param oldVersion old version.
         * @param newVersion new version.
         */
        public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // version records the schema reached so far, and the final check compares it against
            // newVersion.
            int version = oldVersion;

            // Below version 1 the table is dropped and recreated, losing its rows, and the method
            // returns before reaching the version check.
            if (version < 1) {
                // Drop table if exist and create table
                Log.i(TAG, "Upgrading from version "
                        + oldVersion
                        + " to "
                        + newVersion
                        + ", data will be lost!");
                database.execSQL("DROP TABLE IF EXISTS plane;");
                // Create table
                createTable(database);
                return;
            }

            // Versions 1 and 2 are rebuilt in four steps: create plane_tmp with the full current
            // layout, copy the rows, drop plane, and rename plane_tmp to plane.
            if (version <= 2) {

                StringBuilder sb = new StringBuilder();

                // Same column list as createTable, but under the name plane_tmp, so the old table
                // can still be read while its rows are copied.
                sb.append("CREATE TABLE plane_tmp (").append(PlaneColumn.ID.getColumnName()).append(' ')
                        .append(PlaneColumn.ID.getColumnType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(PlaneColumn.ADSHEX.getColumnName()).append(' ')
                        .append(PlaneColumn.ADSHEX.getColumnType()).append(", ")
                        .append(PlaneColumn.REG.getColumnName()).append(' ')
                        .append(PlaneColumn.REG.getColumnType()).append(", ")
                        .append(PlaneColumn.FLIGHT_NO.getColumnName()).append(' ')
                        .append(PlaneColumn.FLIGHT_NO.getColumnType()).append(", ")
                        .append(PlaneColumn.CALLSIGN.getColumnName()).append(' ')
                        .append(PlaneColumn.CALLSIGN.getColumnType()).append(", ")
                        .append(PlaneColumn.ROUTE.getColumnName()).append(' ')
                        .append(PlaneColumn.ROUTE.getColumnType()).append(", ")
                        .append(PlaneColumn.TYPE_CODE.getColumnName()).append(' ')
                        .append(PlaneColumn.TYPE_CODE.getColumnType()).append(", ")
                        .append(PlaneColumn.LATITUDE.getColumnName()).append(' ')
                        .append(PlaneColumn.LATITUDE.getColumnType()).append(", ")
                        .append(PlaneColumn.LONGITUDE.getColumnName()).append(' ')
                        .append(PlaneColumn.LONGITUDE.getColumnType()).append(", ")
                        .append(PlaneColumn.ALTITUDE.getColumnName()).append(' ')
                        .append(PlaneColumn.ALTITUDE.getColumnType()).append(", ")
                        .append(PlaneColumn.HEADING.getColumnName()).append(' ')
                        .append(PlaneColumn.HEADING.getColumnType()).append(", ")
                        .append(PlaneColumn.SPEED.getColumnName()).append(' ')
                        .append(PlaneColumn.SPEED.getColumnType()).append(", ")
                        .append(PlaneColumn.UNIX_TIME.getColumnName()).append(' ')
                        .append(PlaneColumn.UNIX_TIME.getColumnType()).append(", ")
                        .append(PlaneColumn.SQUAWK.getColumnName()).append(' ')
                        .append(PlaneColumn.SQUAWK.getColumnType()).append(", ")
                        .append(PlaneColumn.FAA_FLAG.getColumnName()).append(' ')
                        .append(PlaneColumn.FAA_FLAG.getColumnType()).append(", ")
                        .append(PlaneColumn.PLANE_IMG.getColumnName()).append(' ')
                        .append(PlaneColumn.PLANE_IMG.getColumnType()).append(", ")
                        .append(PlaneColumn.SUGGEST_ICON_2.getColumnName()).append(' ')
                        .append(PlaneColumn.SUGGEST_ICON_2.getColumnType()).append(", ")
                        .append(PlaneColumn.CARRIER_CODE.getColumnName()).append(' ')
                        .append(PlaneColumn.CARRIER_CODE.getColumnType())
                        .append(");");

                database.execSQL(sb.toString());

                sb.setLength(0);

                // Copies by position because no target column list is given: the 17 old columns
                // fill the first 17 slots and the literal '' fills carrier_code. Each column name
                // is followed by its type keyword, which SQLite reads as a result alias, so the
                // copied values are the columns themselves. The old table must therefore have all
                // 17 of these columns.
                sb.append("INSERT INTO  plane_tmp SELECT ")
                        .append(PlaneColumn.ID.getColumnName()).append(' ')
                        .append(PlaneColumn.ID.getColumnType()).append(", ")
                        .append(PlaneColumn.ADSHEX.getColumnName()).append(' ')
                        .append(PlaneColumn.ADSHEX.getColumnType()).append(", ")
                        .append(PlaneColumn.REG.getColumnName()).append(' ')
                        .append(PlaneColumn.REG.getColumnType()).append(", ")
                        .append(PlaneColumn.FLIGHT_NO.getColumnName()).append(' ')
                        .append(PlaneColumn.FLIGHT_NO.getColumnType()).append(", ")
                        .append(PlaneColumn.CALLSIGN.getColumnName()).append(' ')
                        .append(PlaneColumn.CALLSIGN.getColumnType()).append(", ")
                        .append(PlaneColumn.ROUTE.getColumnName()).append(' ')
                        .append(PlaneColumn.ROUTE.getColumnType()).append(", ")
                        .append(PlaneColumn.TYPE_CODE.getColumnName()).append(' ')
                        .append(PlaneColumn.TYPE_CODE.getColumnType()).append(", ")
                        .append(PlaneColumn.LATITUDE.getColumnName()).append(' ')
                        .append(PlaneColumn.LATITUDE.getColumnType()).append(", ")
                        .append(PlaneColumn.LONGITUDE.getColumnName()).append(' ')
                        .append(PlaneColumn.LONGITUDE.getColumnType()).append(", ")
                        .append(PlaneColumn.ALTITUDE.getColumnName()).append(' ')
                        .append(PlaneColumn.ALTITUDE.getColumnType()).append(", ")
                        .append(PlaneColumn.HEADING.getColumnName()).append(' ')
                        .append(PlaneColumn.HEADING.getColumnType()).append(", ")
                        .append(PlaneColumn.SPEED.getColumnName()).append(' ')
                        .append(PlaneColumn.SPEED.getColumnType()).append(", ")
                        .append(PlaneColumn.UNIX_TIME.getColumnName()).append(' ')
                        .append(PlaneColumn.UNIX_TIME.getColumnType()).append(", ")
                        .append(PlaneColumn.SQUAWK.getColumnName()).append(' ')
                        .append(PlaneColumn.SQUAWK.getColumnType()).append(", ")
                        .append(PlaneColumn.FAA_FLAG.getColumnName()).append(' ')
                        .append(PlaneColumn.FAA_FLAG.getColumnType()).append(", ")
                        .append(PlaneColumn.PLANE_IMG.getColumnName()).append(' ')
                        .append(PlaneColumn.PLANE_IMG.getColumnType()).append(", ")
                        .append(PlaneColumn.SUGGEST_ICON_2.getColumnName()).append(' ')
                        .append(PlaneColumn.SUGGEST_ICON_2.getColumnType()).append(", ")
                        .append("''")
                        .append(" FROM plane;");

                database.execSQL(sb.toString());

                sb.setLength(0);

                // The original is dropped only after the copy has run, so its rows are already in
                // plane_tmp.
                sb.append("DROP TABLE plane;");

                database.execSQL(sb.toString());

                sb.setLength(0);

                // After the rename, later queries and inserts address the rebuilt table by its
                // usual name.
                sb.append("ALTER TABLE plane_tmp RENAME TO plane;");

                database.execSQL(sb.toString());

                // Dropping the old table dropped its indexes, so the renamed table gets them again.
                createIndexes(database);

                // Both version 1 and version 2 end at schema 2 here.
                version = 2;
            }

            // Traces: old 1 and new 2 rebuild and return here. Old 3 and new 3 skip the rebuild
            // and return. Old 3 and new 4 reach the throw with the table untouched. Old 2 and new
            // 3 rebuild and then throw.
            if (version == newVersion) {
                return;
            }

            // Any version left unmatched surfaces as IllegalStateException; the leading "" + only
            // joins the strings.
            throw new IllegalStateException("" +
                    "Error upgrading the database to version " + newVersion);
        }
    }

    public static final class AirportTable extends PfSearchContract {
        /**
         * Used only by the Log.i message in onUpgrade.
         */
        private static final String TAG = "AirportTable";

        /**
         * The base URI with "/airport" appended.
         */
        public static final Uri CONTENT_URI = Uri.parse(
                PfSearchContract.CONTENT_URI + "/airport");

        /**
         * Binds nine airport values at positions 1 to 9, in the column order of
         * getInsertStatement. Text columns fall back to "" when missing or null. Latitude,
         * longitude, size and suggest icon are unboxed from getAsDouble and getAsLong, so a
         * missing one throws NullPointerException.
         */
        static void bindValues(SQLiteStatement stmt, ContentValues values) {

            String val = values.getAsString(AirportColumn.NAME.getColumnName());
            if (val != null) {
                stmt.bindString(1, val);
            } else {
                stmt.bindString(1, "");
            }

            val = values.getAsString(AirportColumn.CODE.getColumnName());
            if (val != null) {
                stmt.bindString(2, val);
            } else {
                stmt.bindString(2, "");
            }

            val = values.getAsString(AirportColumn.ICAO_CODE.getColumnName());
            if (val != null) {
                stmt.bindString(3, val);
            } else {
                stmt.bindString(3, "");
            }

            // City uses the same fallback, with the null test written the other way round.
            String city = values.getAsString(AirportColumn.CITY.getColumnName());
            if (city == null) {
                stmt.bindString(4, "");
            } else {
                stmt.bindString(4, city);
            }

            val = values.getAsString(AirportColumn.COUNTRY.getColumnName());
            if (val != null) {
                stmt.bindString(5, val);
            } else {
                stmt.bindString(5, "");
            }

            stmt.bindDouble(6, values.getAsDouble(AirportColumn.LATITUDE.getColumnName()));

            stmt.bindDouble(7, values.getAsDouble(AirportColumn.LONGITUDE.getColumnName()));

            // Size and suggest icon are integer columns, so they are bound as longs at positions 8
            // and 9.
            stmt.bindLong(8, values.getAsLong(AirportColumn.SIZE.getColumnName()));

            stmt.bindLong(9, values.getAsLong(AirportColumn.SUGGEST_ICON_2.getColumnName()));

        }

        /**
         * Nine columns and nine placeholders; _id is omitted so SQLite assigns it, and the order
         * must match bindValues.
         */
        static String getInsertStatement() {
            String statement = "INSERT INTO airport ( "
                    + AirportColumn.NAME.getColumnName() + ", "
                    + AirportColumn.CODE.getColumnName() + ", "
                    + AirportColumn.ICAO_CODE.getColumnName() + ", "
                    + AirportColumn.CITY.getColumnName() + ", "
                    + AirportColumn.COUNTRY.getColumnName() + ", "
                    + AirportColumn.LATITUDE.getColumnName() + ", "
                    + AirportColumn.LONGITUDE.getColumnName() + ", "
                    + AirportColumn.SIZE.getColumnName() + ", "
                    + AirportColumn.SUGGEST_ICON_2.getColumnName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
            return statement;
        }

        /**
         * Pairs of column name and SQLite type, read by createTable, getInsertStatement and
         * bindValues.
         */
        public enum AirportColumn {
            ID("_id", "integer"),

            /**
             * The value for the NAME column.
             */
            NAME("name", "text"),
            /**
             * The value for the CODE column.
             */
            CODE("code", "text"),
            ICAO_CODE("icao_code", "text"),
            CITY("city", "text"),
            COUNTRY("country", "text"),
            LATITUDE("latitude", "real"),
            LONGITUDE("longitude", "real"),
            SIZE("size", "integer"),
            SUGGEST_ICON_2("suggest_icon_2", "integer");

            private final String columnName;
            private final String columnType;

            AirportColumn(String columnName, String columnType) {
                this.columnName = columnName;
                this.columnType = columnType;
            }

            public String getColumnName() {
                return columnName;
            }

            public String getColumnType() {
                return columnType;
            }
        }

        /**
         * Creates the airport table and its indexes.
         *
         * @param database database instance.
         */
        public static void createTable(SQLiteDatabase database) {
            // Builds CREATE TABLE airport with _id as an autoincrementing integer key followed by
            // the nine data columns, then indexes name, code and icao_code.
            final StringBuilder sb = new StringBuilder();
            // Table creation SQL statement
            sb.append("CREATE TABLE airport (");

            sb.append(AirportColumn.ID.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.ID.getColumnType());
            sb.append(" PRIMARY KEY AUTOINCREMENT, ");

            sb.append(AirportColumn.NAME.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.NAME.getColumnType());
            sb.append(", ");

            sb.append(AirportColumn.CODE.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.CODE.getColumnType());
            sb.append(", ");

            sb.append(AirportColumn.ICAO_CODE.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.ICAO_CODE.getColumnType());
            sb.append(", ");

            sb.append(AirportColumn.CITY.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.CITY.getColumnType());
            sb.append(", ");

            sb.append(AirportColumn.COUNTRY.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.COUNTRY.getColumnType());
            sb.append(", ");

            sb.append(AirportColumn.LATITUDE.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.LATITUDE.getColumnType());
            sb.append(", ");

            sb.append(AirportColumn.LONGITUDE.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.LONGITUDE.getColumnType());
            sb.append(", ");

            sb.append(AirportColumn.SIZE.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.SIZE.getColumnType());
            sb.append(", ");

            sb.append(AirportColumn.SUGGEST_ICON_2.getColumnName());
            sb.append(' ');
            sb.append(AirportColumn.SUGGEST_ICON_2.getColumnType());

            sb.append(");");
            database.execSQL(sb.toString());

            // The builder is reset before each index statement. CREATE INDEX without IF NOT EXISTS
            // relies on the table having just been created, which holds both here and when
            // onUpgrade recreates it.
            sb.setLength(0);
            sb.append("CREATE INDEX airport_name on airport(");
            sb.append(AirportColumn.NAME.getColumnName());
            sb.append(");");
            database.execSQL(sb.toString());

            sb.setLength(0);
            sb.append("CREATE INDEX airport_code on airport(");
            sb.append(AirportColumn.CODE.getColumnName());
            sb.append(");");
            database.execSQL(sb.toString());

            sb.setLength(0);
            sb.append("CREATE INDEX airport_icao_code on airport(");
            sb.append(AirportColumn.ICAO_CODE.getColumnName());
            sb.append(");");
            database.execSQL(sb.toString());
        }


        /**
         * Upgrades the airport table from the old to the new version.
         *
         * @param database   database instance.
         * @param oldVersion old version.
         * @param newVersion new version.
         */
        public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Unlike PlaneTable, no version from 1 upward changes the airport table.
            int version = oldVersion;

            // Below version 1 the table is dropped and recreated, losing its rows.
            if (version < 1) {
                // Drop table if exist and create table
                Log.i(TAG, "Upgrading from version "
                        + oldVersion
                        + " to "
                        + newVersion
                        + ", data will be lost!");
                database.execSQL("DROP TABLE IF EXISTS airport;");
                // Create table
                createTable(database);
                return;
            }

            // Only a version above the target is an error
            if (version <= newVersion) {
                // Traces: old 3 and new 5 return with the table unchanged; old 5 and new 3 fall
                // through to the throw.
                return;
            }

            throw new IllegalStateException("" +
                    "Error upgrading the database to version " + newVersion);
        }
    }
}

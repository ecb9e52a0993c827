/*
 * Checks the lookup queries and the search-table schema against expected text. The lookup tests
 * run each query's loader on the test thread and flatten its cursor into one string, so both the
 * column order and the row order are part of what is checked. The schema tests build tables in a
 * throwaway in-memory SQLite database. They insert through the contract's own insert statement and
 * bindings, read the rows back, count the indexes and walk the plane table through its upgrade
 * paths.
 */
package com.dorvenia.planefinder.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.commonsware.cwac.loaderex.SQLiteCursorLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LookupDatabaseTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own helper and a
     * new, empty in-memory database.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final LookupDatabaseHelper helper = new LookupDatabaseHelper(context);
    /**
     * A null path makes SQLite keep this database in memory only, so nothing from one test reaches
     * the next.
     */
    private final SQLiteDatabase search = SQLiteDatabase.create(null);

    @After
    public void close() {
        helper.close();
        search.close();
    }

    /**
     * Joins each row's columns with commas and ends every row with ';', so two rows of two columns
     * read as "A,x;B,y;" and an empty result reads as "". Calling loadInBackground directly runs
     * the query on the test thread.
     */
    private static String rows(SQLiteCursorLoader loader) {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = loader.loadInBackground()) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    text.append(i == 0 ? "" : ",").append(cursor.getString(i));
                }
                text.append(';');
            }
        }
        return text.toString();
    }

    @Test
    public void airlinesByIcaoOrIataCodes() {
        // The lookup matches the codes as a list, and with two codes it must return both rows in
        // the order written here.
        assertEquals("BAW,British Airways;DLH,Lufthansa;", rows(LookupDatabaseHelper
                .queryAirlinesByIcaoOrIataCodes(context, helper, Arrays.asList("BAW", "DLH"))));
        // A two-letter code must find the same kind of row as a three-letter one, and an unknown
        // code must give no rows rather than fail.
        assertEquals("AF,Air France;", rows(LookupDatabaseHelper
                .queryAirlinesByIcaoOrIataCodes(context, helper, Collections.singletonList("AF"))));
        assertEquals("", rows(LookupDatabaseHelper
                .queryAirlinesByIcaoOrIataCodes(context, helper, Collections.singletonList("XXX"))));
    }

    @Test
    public void oneAirlineByCode() {
        // A single-code lookup returns three columns and must match either code: RYR is found by
        // its first column and UA by its second.
        assertEquals("RYR,FR,Ryanair;", rows(LookupDatabaseHelper.queryAirlineByCode(context, helper, "RYR")));
        assertEquals("UAL,UA,United Airlines;", rows(LookupDatabaseHelper.queryAirlineByCode(context, helper, "UA")));
        assertEquals("", rows(LookupDatabaseHelper.queryAirlineByCode(context, helper, "ZZ")));
    }

    @Test
    public void airportsByIcaoOrIataCodes() {
        assertEquals("EDDF,Frankfurt am Main,Frankfurt,Germany,50.0333,8.5706;", rows(LookupDatabaseHelper
                .queryAirportsByCodes(context, helper, Collections.singletonList("EDDF"))));
        // With two airports the expected text fixes the order, so LHR must come out before JFK.
        assertEquals("LHR,London Heathrow,London,United Kingdom,51.4706,-0.4619;"
                + "JFK,John F Kennedy International,New York,United States,40.6398,-73.7789;",
                rows(LookupDatabaseHelper.queryAirportsByCodes(context, helper, Arrays.asList("LHR", "JFK"))));
        assertEquals("", rows(LookupDatabaseHelper
                .queryAirportsByCodes(context, helper, Collections.singletonList("ZZZZ"))));
    }

    @Test
    public void aircraftByTypeDesignator() {
        assertEquals("B738,Boeing,737-800;",
                rows(LookupDatabaseHelper.queryAircraftByTypeDesignator(context, helper, "B738")));
        assertEquals("", rows(LookupDatabaseHelper.queryAircraftByTypeDesignator(context, helper, "XXXX")));
    }

    /**
     * Every plane row gets the same adshex and position, and only the registration and the carrier
     * code vary, so a test can tell its rows apart by those two.
     */
    private void insertPlane(String reg, String carrierCode) {
        ContentValues values = new ContentValues();
        values.put("adshex", "4CA123");
        values.put("reg", reg);
        values.put("latitude", 51.5);
        values.put("longitude", -0.4);
        values.put("altitude", 35000L);
        values.put("heading", 90.0);
        values.put("speed", 450.0);
        values.put("unix_time", 1700000000L);
        values.put("faa_flag", 0L);
        values.put("suggest_icon_2", 7L);
        values.put("carrier_code", carrierCode);
        SQLiteStatement statement = search.compileStatement(PfSearchContract.PlaneTable.getInsertStatement());
        PfSearchContract.PlaneTable.bindValues(statement, values);
        statement.executeInsert();
    }

    @Test
    public void searchTablesKeepWhatIsInserted() {
        PfSearchContract.PlaneTable.createTable(search);
        PfSearchContract.AirportTable.createTable(search);
        insertPlane("G-EUPT", "BAW");

        ContentValues airport = new ContentValues();
        airport.put("name", "London Heathrow");
        airport.put("code", "LHR");
        airport.put("latitude", 51.47);
        airport.put("longitude", -0.46);
        airport.put("size", 5L);
        airport.put("suggest_icon_2", 2L);
        SQLiteStatement statement = search.compileStatement(PfSearchContract.AirportTable.getInsertStatement());
        PfSearchContract.AirportTable.bindValues(statement, airport);
        statement.executeInsert();

        // Columns are read by their place in PROJECTION, so reordering that array breaks this
        // check even if no data changes.
        try (Cursor plane = search.query("plane", PfSearchContract.PlaneTable.PROJECTION,
                null, null, null, null, null)) {
            plane.moveToFirst();
            // Column 13 was never bound and must read back as an empty string, since a null would
            // print here as the word "null" and fail the match.
            assertEquals("4CA123|G-EUPT||35000|1700000000|BAW", plane.getString(1) + "|" + plane.getString(2)
                    + "|" + plane.getString(13) + "|" + plane.getLong(9) + "|" + plane.getLong(12)
                    + "|" + plane.getString(17));
        }
        try (Cursor row = search.rawQuery("SELECT name, code, icao_code, size FROM airport", null)) {
            row.moveToFirst();
            assertEquals("London Heathrow|LHR||5", row.getString(0) + "|" + row.getString(1)
                    + "|" + row.getString(2) + "|" + row.getLong(3));
        }
        // Names starting with "sqlite" are the indexes SQLite makes by itself, so the seven
        // counted are the ones the two createTable calls declare.
        try (Cursor indexes = search.rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type = 'index' AND name NOT LIKE 'sqlite%'", null)) {
            indexes.moveToFirst();
            assertEquals(7, indexes.getInt(0));
        }
    }

    @Test
    public void planeTableUpgrades() {
        PfSearchContract.PlaneTable.createTable(search);
        insertPlane("G-EUPT", "BAW");
        // Going from version 1 to 2 must keep the row and its registration, yet the check below
        // expects carrier_code to be empty even though BAW was inserted.
        PfSearchContract.PlaneTable.onUpgrade(search, 1, 2);
        try (Cursor plane = search.rawQuery("SELECT reg, carrier_code FROM plane", null)) {
            assertEquals(1, plane.getCount());
            plane.moveToFirst();
            assertEquals("G-EUPT", plane.getString(0));
            assertEquals("", plane.getString(1));
        }

        // Going from version 0 to 2 must leave the plane table empty instead of carrying rows
        // over.
        PfSearchContract.PlaneTable.onUpgrade(search, 0, 2);
        try (Cursor plane = search.rawQuery("SELECT * FROM plane", null)) {
            assertEquals(0, plane.getCount());
        }

        // An upgrade to a version the table does not handle must throw IllegalStateException
        // rather than pass silently.
        assertThrows(IllegalStateException.class, () -> PfSearchContract.PlaneTable.onUpgrade(search, 1, 3));
    }
}

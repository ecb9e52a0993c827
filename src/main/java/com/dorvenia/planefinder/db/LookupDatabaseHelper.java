/*
 * Builds background loaders that read airline, airport and aircraft rows from the lookup database
 * this helper opens. Each static query method turns its codes into a parameterised SQL statement
 * and, for airlines and airports, picks the ICAO or IATA column from the length of a code. It then
 * hands the statement, its bound arguments and the helper to an SQLiteCursorLoader, which runs the
 * query during its own background load rather than when the method is called. The constructor
 * calls initialize() right after the superclass constructor, so setup is done before the helper is
 * passed to any loader.
 */
package com.dorvenia.planefinder.db;

import android.content.Context;

import com.commonsware.cwac.loaderex.SQLiteCursorLoader;

import java.util.List;

import library.sqlite.helper.BaseSQLiteHelper;

public class LookupDatabaseHelper extends BaseSQLiteHelper {
    public LookupDatabaseHelper(Context ctx) {
        super(ctx, "pflookup", null,5);
        initialize();
    }

    /**
     * Only the first code's length picks the column, and codes of any other length are still
     * matched against that column. For example, ["BAW", "EZY"] gives length 3, so the query is
     * SELECT ICAO, Name FROM Airlines WHERE ICAO IN (?, ?) with arguments BAW and EZY. Any other
     * length, including 0 left over from an empty list, selects by IATA.
     */
    public static SQLiteCursorLoader
    queryAirlinesByIcaoOrIataCodes(Context context,
                                                           LookupDatabaseHelper pflookupDatabaseHelper,
                                                           List<String> airlineCodes){
        int airlineCodeLength = 0;
        String airlineCodesFilterString = "";
        // The array is sized to the list, so count indexes it exactly once per code.
        String[] airlineCodesFilterArgs = new String[airlineCodes.size()];
        int count = 0;

        // Codes are passed as bound arguments, one placeholder per code
        for (final String airlineCode : airlineCodes) {
            if (count == 0) {
                airlineCodeLength = airlineCode.length();
                airlineCodesFilterString = "?";
            } else {
                airlineCodesFilterString = airlineCodesFilterString+", ?";
            }
            airlineCodesFilterArgs[count] = String.valueOf(airlineCode);

            count++;
        }

        String queryString;

        if (airlineCodeLength == 3) {
            queryString =
                    "SELECT ICAO, Name FROM Airlines WHERE ICAO IN ("+
                            airlineCodesFilterString+")";
        } else {
            queryString =
                    "SELECT IATA, Name FROM Airlines WHERE IATA IN ("+
                            airlineCodesFilterString+")";
        }

        return new SQLiteCursorLoader(context,
                pflookupDatabaseHelper,
                queryString,
                airlineCodesFilterArgs);
    }

    /**
     * A three-character code is matched against ICAO and any other length against IATA, returning
     * every Airlines column. A null code fails at length() before any loader is built.
     */
    public static SQLiteCursorLoader
    queryAirlineByCode(Context context,
                       LookupDatabaseHelper pflookupDatabaseHelper,
                       String code) {

        int codeLength = code.length();

        String queryString;

        if (codeLength == 3) {
            queryString =
                "SELECT * FROM Airlines WHERE ICAO = ?";
        } else {
            queryString =
                "SELECT * FROM Airlines WHERE IATA = ?";
        }

        return new SQLiteCursorLoader(context,
                pflookupDatabaseHelper,
                queryString,
                new String[]{code,});
    }

    /**
     * Works like the airline query, but a four-character first code selects by ICAO and any other
     * length by IATA. For example, ["EGLL"] gives ... FROM Airports WHERE ICAO IN (?) with one
     * argument.
     */
    public static SQLiteCursorLoader
    queryAirportsByCodes(Context context,
                         LookupDatabaseHelper pflookupDatabaseHelper,
                         List<String> airportCodes) {


        int airportCodeLength = 0;
        String airportCodesFilterString = "";
        String[] airportCodesFilterArgs = new String[airportCodes.size()];
        int count = 0;

        // Codes are passed as bound arguments, one placeholder per code
        for (final String airportCode : airportCodes) {
            if (count == 0) {
                airportCodeLength = airportCode.length();
                airportCodesFilterString = "?";
            } else {
                airportCodesFilterString = airportCodesFilterString+", ?";
            }
            airportCodesFilterArgs[count] = String.valueOf(airportCode);

            count++;
        }

        String queryString;

        if (airportCodeLength == 4) {
            queryString =
                    "SELECT ICAO, Name, City, Country, Latitude, Longitude FROM Airports WHERE ICAO IN ("+
                            airportCodesFilterString+")";
        } else {
            queryString =
                    "SELECT IATA, Name, City, Country, Latitude, Longitude FROM Airports WHERE IATA IN ("+
                            airportCodesFilterString+")";
        }


        return new SQLiteCursorLoader(context,
                pflookupDatabaseHelper,
                queryString,
                airportCodesFilterArgs);
    }

    /**
     * Exact match on TypeDesignator with a single bound argument; unlike the code lookups, no
     * column is chosen from the input's length.
     */
    public static SQLiteCursorLoader
    queryAircraftByTypeDesignator(Context context,
                                  LookupDatabaseHelper pflookupDatabaseHelper,
                                  String typeDesignator) {

        String queryString = "SELECT * FROM Aircraft WHERE TypeDesignator = ?";

        return new SQLiteCursorLoader(context,
                pflookupDatabaseHelper,
                queryString,
                new String[]{typeDesignator,});
    }
}

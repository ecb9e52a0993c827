/*
 * Maps aircraft type codes to lower-case icon category names, and looks up drawable resource ids
 * by field name through reflection on R.drawable. getAircraftCategory checks two fixed tables. It
 * first tries secondaryTypes, keyed by whole codes. It then falls back to primaryTypes, keyed by
 * three-character prefixes. Both tables are filled once in static initializers and then wrapped as
 * unmodifiable maps, so all callers read the same fixed data. The drawable helpers share no state
 * with the tables: a caller holding a category string can pass it as the name to
 * findDrawableIdOrDefault.
 */
package com.dorvenia.planefinder.aircraft;

import android.annotation.SuppressLint;

import com.dorvenia.planefinder.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static. The first call to any method here triggers class initialisation, which
 * runs both static blocks in source order, so the tables are complete before getAircraftCategory
 * can read them.
 */
public class AircraftTypeMap {

	/**
	 * Looks up a drawable resource id by its field name in R.drawable.
	 * 
	 * @param name drawable field name
	 * @return the resource id, or -1 if no such drawable exists
	 */
	public static int findDrawableId(String name) {
		try {
			// getField finds only public fields. Because the drawable fields are static,
			// getInt(null) reads their value without needing an instance.
			Field f = R.drawable.class.getField(name);
			return f.getInt(null);
		}
		catch (Exception e) {
			// Every failure becomes -1: an unknown name (NoSuchFieldException), a null name
			// (NullPointerException) or an access error. Callers must compare the result against
			// -1 rather than catch anything.
			return -1;
		}
	}
 
	
	/**
	 * Looks up a drawable resource id, falling back to the given id.
	 * 
	 * @param name drawable field name
	 * @param unknownIcon id returned when the drawable is not found
	 * @return the resource id, or unknownIcon
	 */
	public static int findDrawableIdOrDefault(String name, int unknownIcon){
		// Delegates to findDrawableId and only swaps the -1 sentinel. For example, the name "b737"
		// gives R.drawable's b737 field value if that field exists, and otherwise gives
		// unknownIcon.
		int iconId = AircraftTypeMap.findDrawableId(name);

		// -1 is the only value treated as "not found". If unknownIcon is itself -1, this method
		// behaves exactly like findDrawableId.
		if (iconId != -1){
			return iconId;
		}
		
		return unknownIcon;
	}
	
	
	/**
	 * Maps an aircraft type code to a lower-case icon category. The full code
	 * is checked first, then its first three characters; unmatched codes
	 * yield "A300".
	 * 
	 * @param type aircraft type code
	 * @return the icon category
	 */
	@SuppressLint("DefaultLocale")
	public static String getAircraftCategory(String type) {
		// The fallback is returned exactly as written, with its upper-case letter. Only table hits
		// go through toLowerCase below.
		String key = "A300";
		
		// A null or empty code skips both lookups and yields the fallback.
		if(type != null && type.length() > 0 ) {
			// Upper-casing makes the exact-code lookup case-insensitive. For example, "rj85"
			// becomes "RJ85", which maps to "RJ100" and is returned as "rj100". Because this table
			// is checked first, a code listed here wins over any prefix match.
			if(secondaryTypes.containsKey(type.toUpperCase(Locale.ROOT))){ 
				// Locale.ROOT keeps the case mapping independent of the device locale. Under some
				// locales, letters such as "i" would otherwise map to different characters and
				// break key matches.
				key = secondaryTypes.get( type.toUpperCase(Locale.ROOT) ).toLowerCase(Locale.ROOT);
			} 
			else { 
				// Only codes longer than three characters are cut and upper-cased. A code of three
				// or fewer characters reaches the prefix lookup unchanged, so it must already be
				// upper-case to match. For example, "B73" matches but "b73" gets the fallback.
				if(type.length() > 3) {
					type = type.substring(0,3).toUpperCase(Locale.ROOT);
				}
				// Example trace: "B738" is not an exact key, so it is cut to "B73", which maps to
				// "B737", and the method returns "b737". Another trace: "A319" is cut to "A31" and
				// returns "a320". An unlisted prefix, such as "A20" from "A20N", leaves the
				// fallback in place.
				if(primaryTypes.containsKey( type )) {
					// Table values are stored in upper case and lower-cased here on every read.
					key = primaryTypes.get( type ).toLowerCase(Locale.ROOT);
				} 
			}
		} 

		return key;
	}

	
	/**
	 * Keys are upper-case three-character prefixes and values are upper-case category names. Keys
	 * of any other length can never match, because getAircraftCategory passes a prefix of at most
	 * three characters.
	 */
	private static final Map<String,String> primaryTypes;
	static
	{
		// The map is built in a local HashMap and only published once full. This means the final
		// field never refers to a partly filled map.
		Map<String,String> aMap = new HashMap<String,String>();
		aMap.put( "B73", "B737");
		aMap.put( "B74", "B747");
		aMap.put( "B75", "B757");
		aMap.put( "B76", "B767");
		aMap.put( "B77", "B777");
		aMap.put( "B78", "B787");
		aMap.put( "A30", "A300");
		aMap.put( "A31", "A320");
		aMap.put( "A32", "A321");
		aMap.put( "A33", "A330");
		aMap.put( "A34", "A340");
		aMap.put( "A35", "A350");
		aMap.put( "A38", "A380");
		aMap.put( "AT7", "TWINPROP");
		aMap.put( "C52", "PRIVATEJET");
		aMap.put( "C55", "PRIVATEJET");
		aMap.put( "GLF", "PRIVATEJET");
		aMap.put( "E17", "B737");
		aMap.put( "E19", "B737");
		aMap.put( "CL6", "PRIVATEJET");
		aMap.put( "BE5", "TWINPROP");
		aMap.put( "C60", "PRIVATEJET");
		aMap.put( "MD8", "B737");
		aMap.put( "MD1", "B737");
		aMap.put( "YK4", "B737");
		aMap.put( "C25", "PRIVATEJET");
		aMap.put( "LJ2", "PRIVATEJET");
		aMap.put( "LJ3", "PRIVATEJET");
		aMap.put( "LJ4", "PRIVATEJET");
		aMap.put( "LJ5", "PRIVATEJET");
		aMap.put( "LJ6", "PRIVATEJET");
		aMap.put( "LJ8", "PRIVATEJET");
		aMap.put( "CRJ", "FOKKER100");
		aMap.put( "C18", "SINGLEPROP");
		aMap.put( "RV1", "SINGLEPROP");
		aMap.put( "SR2", "SINGLEPROP");
		aMap.put( "JAB", "SINGLEPROP");
		aMap.put( "EC5", "EUROCOPTER");
		aMap.put( "EC3", "EUROCOPTER");
		aMap.put( "E11", "TWINPROP");
		aMap.put( "E12", "TWINPROP");
		aMap.put( "H25", "PRIVATEJET");
		aMap.put( "EA5", "PRIVATEJET");
		aMap.put( "P28", "SINGLEPROP");
		aMap.put( "C50", "PRIVATEJET");
		aMap.put( "E13", "PRIVATEJET");
		aMap.put( "E14", "PRIVATEJET");
		aMap.put( "C56", "PRIVATEJET");
		aMap.put( "C40", "TWINPROP");
		aMap.put( "C32", "TWINPROP");
		aMap.put( "BE9", "TWINPROP");
		aMap.put( "BE8", "TWINPROP");
		aMap.put( "C20", "SINGLEPROP");
		aMap.put( "CVL", "TWINPROP");
		aMap.put( "AT4", "TWINPROP");
		aMap.put( "BE6", "TWINPROP");
		aMap.put( "LNC", "SINGLEPROP");
		aMap.put( "PTS", "SINGLEPROP");
		aMap.put( "BER", "B737");
		aMap.put( "BE4", "PRIVATEJET");
		aMap.put( "C41", "TWINPROP");
		aMap.put( "C42", "TWINPROP");
		aMap.put( "AC9", "TWINPROP");
		aMap.put( "AC5", "TWINPROP");
		aMap.put( "AS5", "EUROCOPTER");
		aMap.put( "AS6", "EUROCOPTER");
		aMap.put( "C65", "PRIVATEJET");
		aMap.put( "C15", "SINGLEPROP");
		aMap.put( "M20", "SINGLEPROP");
		aMap.put( "WW2", "PRIVATEJET");
		// After wrapping, any put or remove through primaryTypes throws
		// UnsupportedOperationException. The contents are therefore fixed for the life of the
		// process.
		primaryTypes = Collections.unmodifiableMap(aMap);
	}
	
	
	/**
	 * Keys are whole upper-case codes of any length, from two characters (such as "E6") up to
	 * seven (such as "LEADER1"). getAircraftCategory matches them against the full upper-cased
	 * input before it tries any prefix. Values include categories that primaryTypes never yields,
	 * such as "TRIANGLE", "GLIDER", "VEHICLE" and "RJ100".
	 */
	private static final Map<String,String> secondaryTypes;
	static
	{
		// Built the same way as primaryTypes: filled locally, then published read-only at the end
		// of this block.
		Map<String,String> aMap = new HashMap<String,String>();
		aMap.put( "RJ85", "RJ100");
		aMap.put( "RJ70", "RJ100");
		aMap.put( "RJ1H", "RJ100");
		aMap.put( "RADA", "TRIANGLE");
		aMap.put( "S92", "EUROCOPTER");
		aMap.put( "S72", "EUROCOPTER");
		aMap.put( "S76", "EUROCOPTER");
		aMap.put( "A3ST", "A320");
		aMap.put( "BE33", "SINGLEPROP");
		aMap.put( "F9EX", "PRIVATEJET");
		aMap.put( "AEST", "TWINPROP");
		aMap.put( "IL96", "A340");
		aMap.put( "IL86", "A340");
		aMap.put( "C680", "PRIVATEJET");
		// A three-character key here is checked against the upper-cased input. For example, "lrj"
		// matches "LRJ". The prefix table only matches three-character codes already given in
		// upper case.
		aMap.put( "LRJ", "PRIVATEJET");
		aMap.put( "MU30", "PRIVATEJET");
		aMap.put( "F70", "FOKKER100");
		aMap.put( "F100", "FOKKER100");
		aMap.put( "FA7X", "PRIVATEJET");
		aMap.put( "FA5X", "PRIVATEJET");
		aMap.put( "CL30", "PRIVATEJET");
		aMap.put( "A139", "EUROCOPTER");
		aMap.put( "A149", "EUROCOPTER");
		aMap.put( "AS32", "EUROCOPTER");
		aMap.put( "AS3B", "EUROCOPTER");
		aMap.put( "EC25", "EUROCOPTER");
		aMap.put( "EC45", "EUROCOPTER");
		aMap.put( "EC20", "EUROCOPTER");
		aMap.put( "MD52", "EUROCOPTER");
		aMap.put( "GLEX", "PRIVATEJET");
		aMap.put( "E55P", "PRIVATEJET");
		aMap.put( "E50P", "PRIVATEJET");
		aMap.put( "F2TH", "PRIVATEJET");
		aMap.put( "C510", "PRIVATEJET");
		aMap.put( "PA30", "SINGLEPROP");
		aMap.put( "PA31", "TWINPROP");
		aMap.put( "PA32", "SINGLEPROP");
		aMap.put( "PA34", "TWINPROP");
		aMap.put( "PA23", "TWINPROP");
		aMap.put( "PA24", "SINGLEPROP");
		aMap.put( "PA22", "SINGLEPROP");
		aMap.put( "PA25", "SINGLEPROP");
		aMap.put( "PA28", "SINGLEPROP");
		aMap.put( "C77R", "SINGLEPROP");
		aMap.put( "KODI", "SINGLEPROP");
		aMap.put( "BE20", "TWINPROP");
		aMap.put( "MO20", "SINGLEPROP");
		aMap.put( "S208", "SINGLEPROP");
		aMap.put( "A148", "B737");
		aMap.put( "A158", "B737");
		aMap.put( "CS1", "B737");
		aMap.put( "CS3", "B737");
		aMap.put( "E45X", "PRIVATEJET");
		aMap.put( "PAY1", "TWINPROP");
		aMap.put( "F50", "TWINPROP");
		aMap.put( "FA50", "PRIVATEJET");
		aMap.put( "GALX", "PRIVATEJET");
		aMap.put( "GL5T", "PRIVATEJET");
		aMap.put( "DC10", "B737");
		aMap.put( "F900", "FOKKER100");
		aMap.put( "SH36", "TWINPROP");
		aMap.put( "SH33", "TWINPROP");
		aMap.put( "D228", "TWINPROP");
		aMap.put( "D328", "TWINPROP");
		aMap.put( "BE99", "TWINPROP");
		aMap.put( "C340", "TWINPROP");
		aMap.put( "GLID", "GLIDER");
		aMap.put( "G250", "PRIVATEJET");
		aMap.put( "G280", "PRIVATEJET");
		aMap.put( "HA4T", "PRIVATEJET");
		aMap.put( "B350", "TWINPROP");
		aMap.put( "PC21", "SINGLEPROP");
		aMap.put( "BE23", "SINGLEPROP");
		aMap.put( "BE24", "SINGLEPROP");
		aMap.put( "PC12", "SINGLEPROP");
		aMap.put( "MCR4", "SINGLEPROP");
		aMap.put( "PA11", "SINGLEPROP");
		aMap.put( "BE36", "SINGLEPROP");
		aMap.put( "GC1", "SINGLEPROP");
		aMap.put( "FDCT", "SINGLEPROP");
		aMap.put( "AA5", "SINGLEPROP");
		aMap.put( "CH70", "SINGLEPROP");
		aMap.put( "C195", "SINGLEPROP");
		aMap.put( "DH82", "SINGLEPROP");
		aMap.put( "DH83", "SINGLEPROP");
		aMap.put( "DH85", "SINGLEPROP");
		aMap.put( "DH86", "SINGLEPROP");
		aMap.put( "DH87", "SINGLEPROP");
		aMap.put( "DH88", "SINGLEPROP");
		aMap.put( "DH8A", "TWINPROP");
		aMap.put( "DH8B", "TWINPROP");
		aMap.put( "DH8C", "TWINPROP");
		aMap.put( "DH8D", "TWINPROP");
		aMap.put( "P27", "SINGLEPROP");
		aMap.put( "P68", "TWINPROP");
		aMap.put( "AN26", "TWINPROP");
		aMap.put( "P68T", "TWINPROP");
		aMap.put( "SF34", "TWINPROP");
		aMap.put( "SB20", "TWINPROP");
		aMap.put( "C17", "A380");
		aMap.put( "BE10", "TWINPROP");
		aMap.put( "BE19", "SINGLEPROP");
		aMap.put( "BE17", "SINGLEPROP");
		aMap.put( "GRND", "TRIANGLE");
		aMap.put( "ULAC", "GLIDER");
		aMap.put( "C130", "RJ100");
		aMap.put( "BLCF", "B747");
		aMap.put( "S61", "EUROCOPTER");
		aMap.put( "ATP", "TWINPROP");
		aMap.put( "T204", "B757");
		aMap.put( "T214", "B757");
		aMap.put( "B712", "FOKKER100");
		aMap.put( "T154", "FOKKER100");
		aMap.put( "KR2", "SINGLEPROP");
		aMap.put( "PA18", "SINGLEPROP");
		aMap.put( "GY20", "SINGLEPROP");
		aMap.put( "H269", "EUROCOPTER");
		aMap.put( "B06", "EUROCOPTER");
		aMap.put( "FU24", "SINGLEPROP");
		aMap.put( "GYRO", "EUROCOPTER");
		aMap.put( "PA38", "SINGLEPROP");
		aMap.put( "PA44", "TWINPROP");
		aMap.put( "P34A", "TWINPROP");
		aMap.put( "PA60", "TWINPROP");
		aMap.put( "PA40", "SINGLEPROP");
		aMap.put( "PA46", "SINGLEPROP");
		// Codes shorter than three characters can match only in this table, because every
		// primaryTypes key has exactly three characters.
		aMap.put( "J1", "SINGLEPROP");
		aMap.put( "R44", "EUROCOPTER");
		aMap.put( "SYMP", "SINGLEPROP");
		aMap.put( "RV3", "SINGLEPROP");
		aMap.put( "RV4", "SINGLEPROP");
		aMap.put( "RV6", "SINGLEPROP");
		aMap.put( "RV7", "SINGLEPROP");
		aMap.put( "RV8", "SINGLEPROP");
		aMap.put( "EVOL", "SINGLEPROP");
		aMap.put( "TBM7", "SINGLEPROP");
		aMap.put( "MJ5", "SINGLEPROP");
		aMap.put( "C82R", "SINGLEPROP");
		aMap.put( "FBA2", "SINGLEPROP");
		aMap.put( "E6", "A340");
		aMap.put( "A124", "A340");
		aMap.put( "K35R", "A340");
		aMap.put( "BE30", "TWINPROP");
		aMap.put( "G44", "TWINPROP");
		aMap.put( "ST75", "SINGLEPROP");
		aMap.put( "UH1", "EUROCOPTER");
		aMap.put( "UH12", "EUROCOPTER");
		aMap.put( "B407", "EUROCOPTER");
		aMap.put( "H500", "EUROCOPTER");
		aMap.put( "B412", "EUROCOPTER");
		aMap.put( "B427", "EUROCOPTER");
		aMap.put( "B429", "EUROCOPTER");
		aMap.put( "B430", "EUROCOPTER");
		aMap.put( "A109", "EUROCOPTER");
		aMap.put( "R22", "EUROCOPTER");
		aMap.put( "R66", "EUROCOPTER");
		aMap.put( "S58T", "EUROCOPTER");
		aMap.put( "C750", "PRIVATEJET");
		aMap.put( "GLAX", "PRIVATEJET");
		aMap.put( "PRM1", "PRIVATEJET");
		aMap.put( "SBR1", "PRIVATEJET");
		aMap.put( "SBR2", "PRIVATEJET");
		aMap.put( "DC93", "PRIVATEJET");
		aMap.put( "MD90", "PRIVATEJET");
		aMap.put( "DC95", "PRIVATEJET");
		aMap.put( "FA10", "PRIVATEJET");
		aMap.put( "FA20", "PRIVATEJET");
		aMap.put( "FA30", "PRIVATEJET");
		aMap.put( "FA40", "PRIVATEJET");
		aMap.put( "G150", "PRIVATEJET");
		aMap.put( "G200", "PRIVATEJET");
		aMap.put( "ASTR", "PRIVATEJET");
		aMap.put( "T18", "SINGLEPROP");
		aMap.put( "DHC6", "TWINPROP");
		aMap.put( "DHC7", "TWINPROP");
		aMap.put( "DHC3", "TWINPROP");
		aMap.put( "DA42", "TWINPROP");
		aMap.put( "DHC1", "SINGLEPROP");
		aMap.put( "DHC2", "SINGLEPROP");
		aMap.put( "DH3T", "SINGLEPROP");
		aMap.put( "DH2T", "SINGLEPROP");
		aMap.put( "LGEZ", "SINGLEPROP");
		aMap.put( "ZVEH", "VEHICLE");
		// Codes such as "LEADER3" are matched whole here. If they were not listed, they would be
		// cut to "LEA" and fall through to the fallback.
		aMap.put( "LEADER1", "VEHICLE");
		aMap.put( "LEADER2", "VEHICLE");
		aMap.put( "LEADER3", "VEHICLE");
		aMap.put( "LEADER4", "VEHICLE");
		aMap.put( "LEADER5", "VEHICLE");
		aMap.put( "LEADER6", "VEHICLE");
		aMap.put( "LEADER7", "VEHICLE");
		aMap.put( "LEADER8", "VEHICLE");
		aMap.put( "LEADER9", "VEHICLE");
		aMap.put( "LEADER", "VEHICLE");
		aMap.put( "COOT", "SINGLEPROP");
		aMap.put( "O1", "SINGLEPROP");
		aMap.put( "GLAS", "SINGLEPROP");
		aMap.put( "JUNR", "SINGLEPROP");
		aMap.put( "C177", "SINGLEPROP");
		aMap.put( "C172", "SINGLEPROP");
		aMap.put( "C175", "SINGLEPROP");
		aMap.put( "C170", "SINGLEPROP");
		aMap.put( "CJ1", "SINGLEPROP");
		aMap.put( "STST", "SINGLEPROP");
		aMap.put( "CH7A", "SINGLEPROP");
		aMap.put( "CH7B", "SINGLEPROP");
		aMap.put( "D11", "SINGLEPROP");
		aMap.put( "BALL", "TRIANGLE");
		aMap.put( "SHIP", "TRIANGLE");
		aMap.put( "VELO", "TRIANGLE");
		aMap.put( "M5", "SINGLEPROP");
		aMap.put( "TOUR", "SINGLEPROP");
		aMap.put( "GP4", "SINGLEPROP");
		aMap.put( "ERCO", "SINGLEPROP");
		aMap.put( "PL2", "SINGLEPROP");
		aMap.put( "PUP", "SINGLEPROP");
		aMap.put( "C10T", "SINGLEPROP");
		aMap.put( "G58", "SINGLEPROP");
		aMap.put( "G115", "SINGLEPROP");
		aMap.put( "PA39", "TWINPROP");
		aMap.put( "DRIF", "SINGLEPROP");
		aMap.put( "E300", "SINGLEPROP");
		aMap.put( "Z42", "SINGLEPROP");
		aMap.put( "BE77", "SINGLEPROP");
		aMap.put( "BE76", "TWINPROP");
		aMap.put( "C303", "TWINPROP");
		aMap.put( "G159", "TWINPROP");
		aMap.put( "TBEE", "TWINPROP");
		aMap.put( "PA27", "TWINPROP");
		aMap.put( "M7", "SINGLEPROP");
		aMap.put( "B190", "TWINPROP");
		aMap.put( "SW2", "TWINPROP");
		aMap.put( "SW3", "TWINPROP");
		aMap.put( "SW4", "TWINPROP");
		aMap.put( "JS31", "TWINPROP");
		aMap.put( "JS41", "TWINPROP");
		aMap.put( "JS32", "TWINPROP");
		aMap.put( "P38", "TWINPROP");
		aMap.put( "C310", "TWINPROP");
		aMap.put( "C441", "TWINPROP");
		aMap.put( "C337", "TWINPROP");
		aMap.put( "MU2", "TWINPROP");
		aMap.put( "DC3", "TWINPROP");
		aMap.put( "DC3T", "TWINPROP");
		aMap.put( "DC6", "TWINPROP");
		aMap.put( "TBM8", "SINGLEPROP");
		aMap.put( "DA20", "SINGLEPROP");
		aMap.put( "DV20", "SINGLEPROP");
		aMap.put( "PIVI", "SINGLEPROP");
		aMap.put( "C210", "SINGLEPROP");
		aMap.put( "C21T", "TWINPROP");
		aMap.put( "AC11", "SINGLEPROP");
		aMap.put( "NAVI", "SINGLEPROP");
		aMap.put( "P32R", "SINGLEPROP");
		aMap.put( "P32T", "SINGLEPROP");
		aMap.put( "BE35", "SINGLEPROP");
		aMap.put( "TVLB", "SINGLEPROP");
		aMap.put( "DA40", "SINGLEPROP");
		aMap.put( "J328", "B737");
		aMap.put( "SU95", "B737");
		aMap.put( "EVSS", "SINGLEPROP");
		aMap.put( "P210", "SINGLEPROP");
		aMap.put( "C335", "TWINPROP");
		aMap.put( "GA7", "TWINPROP");
		aMap.put( "GA7", "TWINPROP");
		aMap.put( "P46T", "SINGLEPROP");
		aMap.put( "CH2T", "SINGLEPROP");
		aMap.put( "COL3", "SINGLEPROP");
		aMap.put( "COL4", "SINGLEPROP");
		aMap.put( "AAT4", "SINGLEPROP");
		aMap.put( "SREY", "SINGLEPROP");
		aMap.put( "CB1", "SINGLEPROP");
		aMap.put( "HROC", "SINGLEPROP");
		aMap.put( "C160", "SINGLEPROP");
		aMap.put( "C162", "SINGLEPROP");
		aMap.put( "CRES", "SINGLEPROP");
		aMap.put( "SA3", "SINGLEPROP");
		aMap.put( "T28", "SINGLEPROP");
		aMap.put( "TRIN", "SINGLEPROP");
		aMap.put( "WT9", "SINGLEPROP");
		aMap.put( "WACF", "SINGLEPROP");
		aMap.put( "IL76", "A380");
		aMap.put( "P180", "TWINPROP");
		aMap.put( "SE5R", "SINGLEPROP");
		
		
		
		// From here on, secondaryTypes rejects any change. Both tables are read-only once class
		// initialisation ends.
		secondaryTypes = Collections.unmodifiableMap(aMap);
	}
}

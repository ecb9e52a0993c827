package com.dorvenia.planefinder.aircraft;

import static org.junit.Assert.assertEquals;

import com.dorvenia.planefinder.R;

import org.junit.Test;

public class AircraftTypeMapTest {

    @Test
    public void typeCodesMapToTheirIconCategories() {
        // Exact type codes map to lower-case category names.
        assertEquals("fokker100", AircraftTypeMap.getAircraftCategory("F100"));
        assertEquals("a380", AircraftTypeMap.getAircraftCategory("A388"));
        // The prefix of a longer code is upper-cased before the lookup.
        assertEquals("b737", AircraftTypeMap.getAircraftCategory("b738"));
        // Unknown and empty codes both fall back to "A300".
        assertEquals("A300", AircraftTypeMap.getAircraftCategory("ZZZZ"));
        assertEquals("A300", AircraftTypeMap.getAircraftCategory(""));
    }

    @Test
    public void categoriesTurnIntoDrawablesOrTheUnknownIcon() {
        // 42 is the default the caller passes; it comes back only when no drawable matches.
        assertEquals(R.drawable.b737,
                AircraftTypeMap.findDrawableIdOrDefault(AircraftTypeMap.getAircraftCategory("B738"), 42));
        // A category name can also be passed in directly.
        assertEquals(R.drawable.eurocopter, AircraftTypeMap.findDrawableIdOrDefault("eurocopter", 42));
        // The unmatched result keeps its upper case, so no drawable bears its name.
        assertEquals(42, AircraftTypeMap.findDrawableIdOrDefault(AircraftTypeMap.getAircraftCategory("ZZZZ"), 42));
    }
}

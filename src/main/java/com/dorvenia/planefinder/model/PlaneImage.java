package com.dorvenia.planefinder.model;

/**
 * One picture of a plane, as listed by the server's image lookup.
 */
public class PlaneImage {

    /**
     * The picture's address exactly as the server listed it, neither checked nor rewritten.
     */
    private final String url;

    public PlaneImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Keeps image paths as one JSON array string under a single SharedPreferences key. Every read
 * parses the whole string again and every change rewrites it, so no list is cached between calls.
 * Adding skips a path that is already stored, and removing writes only when something was actually
 * removed, so the stored order is the order of first addition.
 */
package com.zalterex.art.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Favourite image paths, in the order they were added, kept in the app's SharedPreferences so
 * they survive a restart.
 */
public class FavoriteStore {

    private static final String KEY = "favourites";

    private SharedPreferences preferences;

    public FavoriteStore(Context context) {
        preferences = context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
    }

    public ArrayList<String> getFavourites() {
        ArrayList<String> favourites = new ArrayList<String>();
        try {
            // A missing key reads as an empty array. If the stored text does not parse, the error
            // is only printed and an empty list is returned instead of throwing.
            JSONArray stored = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                favourites.add(stored.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favourites;
    }

    public boolean isFavorite(String path) {
        return getFavourites().contains(path);
    }

    public void addFavorite(String path) {
        ArrayList<String> favourites = getFavourites();
        if (!favourites.contains(path)) {
            favourites.add(path);
            save(favourites);
        }
    }

    public void removeFavorite(String path) {
        ArrayList<String> favourites = getFavourites();
        if (favourites.remove(path)) {
            save(favourites);
        }
    }

    private void save(ArrayList<String> favourites) {
        preferences.edit().putString(KEY, new JSONArray(favourites).toString()).commit();
    }
}

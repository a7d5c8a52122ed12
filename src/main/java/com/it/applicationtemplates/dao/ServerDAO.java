package com.it.applicationtemplates.dao;

import android.content.Context;

import com.it.applicationtemplates.dto.Application;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class ServerDAO {

    /**
     * The context is not kept.
     */
    public ServerDAO(Context context) {
    }

    /**
     * Reads a JSON array of objects with a "title"; a malformed entry ends the list there.
     */
    public List<Application> parseAppData(String response) {
        List<Application> appList = new ArrayList<>();
        try {
            // Input that is not a JSON array gives an empty list rather than an exception.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                appList.add(new Application(jsonArray.getJSONObject(i).getString("title")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appList;
    }
}

/*
 * Fetches a URL with a plain HTTP GET and returns the whole response body as text, read line by
 * line with each line ended by a newline.
 */
package com.it.applicationtemplates.dao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MoreAppsDao {
    public MoreAppsDao() {
    }

    /**
     * Uses a 15 second connect timeout and a 10 second read timeout. Timeouts, malformed URLs and
     * read errors reach the caller as IOException, and the input stream is closed whenever it was
     * opened.
     */
    public String downloadUrl(String strUrl) throws IOException {
        String output = null;
        InputStream iStream = null;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(10000 /* milliseconds */);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();

            // The status code is read but not checked; for error statuses, getInputStream throws
            // IOException instead of returning a body.
            urlConnection.getResponseCode();

            // Get the InputStream from the Connection
            iStream = urlConnection.getInputStream();
            output = convertStreamToString(iStream);
        } finally {
            if (iStream != null)
                iStream.close();
        }

        return output;

    }


    /**
     * Decodes with the platform default charset. A body "a\r\nb" comes back as "a\nb\n", because
     * readLine drops line terminators and one "\n" is added per line.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            // A read that fails partway is a failed download, not a shorter response.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}

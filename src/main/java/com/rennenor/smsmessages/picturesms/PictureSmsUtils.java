/*
 * Holds a stream-to-string helper on a Fragment subclass whose SearchView query and suggestion
 * callbacks each return false, leaving every event to the SearchView's default handling.
 */
package com.rennenor.smsmessages.picturesms;

import android.support.v4.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PictureSmsUtils extends Fragment implements android.support.v7.widget.SearchView.OnQueryTextListener, android.support.v7.widget.SearchView.OnSuggestionListener {



    /**
     * Reads line by line and joins the lines with no separator, so "a\nb" becomes "ab". It returns
     * null on a read error, and the finally block closes the reader, and with it the stream, in
     * every case. Bytes are decoded with the platform default charset.
     */
    public static String convertStreamToString(InputStream is) {

        InputStreamReader ins = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(ins);
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try { reader.close(); } catch (IOException e) {}
        }
        return sb.toString();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }

}

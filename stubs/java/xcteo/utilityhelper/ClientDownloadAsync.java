/*
 * Stand-in for the maker's utility library xcteo.utilityhelper, which no registry serves: only the
 * members this app calls.
 */
package xcteo.utilityhelper;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Gets the URL given as the first execute argument and passes the response text to the listener.
 * The result is null for any non-200 status, an empty body, a malformed URL or an I/O error.
 */
public class ClientDownloadAsync extends AsyncTask<String, Void, String> {

    private OnDownloadCompleteListener listener;

    public interface OnDownloadCompleteListener {
        void onDownloadCompleted(String data);
    }

    public ClientDownloadAsync(OnDownloadCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            URL url = new URL(strings[0]);
            HttpURLConnection client = (HttpURLConnection) url.openConnection();
            if (client.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            try (InputStream in = new BufferedInputStream(client.getInputStream())) {
                String resp = IOUtils.toString(in, StandardCharsets.UTF_8);
                if (resp != null && !resp.isEmpty()) {
                    return resp;
                }
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (this.listener != null) {
            this.listener.onDownloadCompleted(s);
        }
    }
}

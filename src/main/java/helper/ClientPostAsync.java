/*
 * Sends a string body as an HTTPS POST on a background thread and hands the response text back on
 * the UI thread. doInBackground writes the first argument with a JSON content type and reads the
 * reply only on HTTP 200. onPostExecute then passes that text, or null, to the listener given at
 * construction.
 */
package helper;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

public class ClientPostAsync extends AsyncTask<String, Void, String> {

    private String serverUrl;
    private OnPostCompleteListener listener;

    public interface OnPostCompleteListener{
        void onPostCompleted(String result);
    }

    public ClientPostAsync(String serverUrl, OnPostCompleteListener listener){
        this.serverUrl = serverUrl;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            URL url = new URL(serverUrl);
            // The cast needs an https URL, because a plain http URL yields a connection that is
            // not an HttpsURLConnection and the resulting ClassCastException is not caught here.
            HttpsURLConnection client = (HttpsURLConnection) url.openConnection();
            client.setRequestMethod("POST");
            client.setRequestProperty("Content-type", "application/json");
            client.setDoOutput(true);

            OutputStream os = new BufferedOutputStream(client.getOutputStream());
            // Only the first argument is sent, encoded with the platform default charset by
            // getBytes().
            os.write(strings[0].getBytes());
            os.flush();
            os.close();

            int responseCode = client.getResponseCode();
            // Any status other than 200, including other 2xx codes, ends with a null result.
            if(responseCode != HttpsURLConnection.HTTP_OK){
                client.disconnect();
                return null;
            }

            InputStream in = new BufferedInputStream(client.getInputStream());
            String resp = IOUtils.toString(in, "UTF-8");
            in.close();
            client.disconnect();
            // matches("") is true only for an empty string, so an empty body also becomes null.
            // The listener therefore sees null for errors, non-200 replies and empty replies
            // alike.
            if(resp != null && !resp.matches("")){
                return resp;
            }
            else{
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(this.listener != null){
            this.listener.onPostCompleted(s);
        }
    }
}

/*
 * Sends name/value pairs to a URL as a form-encoded POST body or as a GET query string, reads the
 * whole UTF-8 reply and parses it as one JSON object. Any exception while connecting, reading or
 * parsing is logged and gives null, so callers must check for null.
 */
package library;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

public class JSONParser2 {

    // function get json from url
    // by making HTTP POST or GET method
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {

        JSONObject jObj = null;
        // Both methods share one encoding; for example, name=Ann and email a@b become
        // name=Ann&email=a%40b.
        String query = URLEncodedUtils.format(params, "utf-8");

        try {
            HttpURLConnection conn;
            // The check is case-sensitive: any method other than exactly "POST" is sent as GET.
            if (method.equals("POST")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes("utf-8"));
                os.close();
            } else {
                conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets \n back before parsing.
                sb.append(line).append("\n");
            }
            reader.close();
            conn.disconnect();

            jObj = new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e("JSON Parser", "Error requesting " + url + ": " + e.toString());
        }

        return jObj;
    }
}

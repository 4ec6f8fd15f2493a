/*
 * Posts form parameters to the shop server and returns its JSON reply. Callers catch only
 * JSONException, so a request or reply that fails comes back as an empty JSONObject.
 */
package co.brilezo.brilezo_android_app;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser_Search {

    /**
     * Builds a form-encoded body, sends it with the given method and parses the whole reply as one
     * JSON object. Any IOException or JSONException is logged and yields an empty JSONObject, so a
     * caller's getInt("success") then throws JSONException and the caller returns null.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                // Puts a separator before every pair but the first: pairs a=1 and b=2 give
                // "a=1&b=2".
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value, such as a session key never stored, is sent as an empty field, so
                // ("brand", null) becomes "brand=".
                String value = pair.getValue() == null ? "" : pair.getValue();
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Needed before getOutputStream, or the connection refuses to send a body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }

            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // HttpURLConnection throws IOException here for an error status of 400 or above, so
            // such replies also end as an empty object.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // A reply that is not a single JSON object lands in the catch below.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e);
            return new JSONObject();
        }
    }
}

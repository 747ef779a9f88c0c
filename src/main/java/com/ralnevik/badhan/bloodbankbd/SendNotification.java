/*
 * Sends a title and message typed by the admin as a push notification and shows the service's
 * reply. The click handler checks both fields, shows "Sending...", and runs postNotification on a
 * new thread, because the HTTP call blocks. The reply string then goes back to the main thread to
 * update responseText. postNotification builds the JSON body, posts it and returns either status
 * and body or a failure text, and never throws.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The admin's push screen: posts title and message as a OneSignal notification to all users, to
 * the REST endpoint named by R.string.onesignal_api_url with the key R.string.onesignal_rest_api_key,
 * and shows the answer.
 */
public class SendNotification extends AppCompatActivity {
    EditText titleField, messageField;
    Button sendButton;
    TextView responseText;

    /**
     * Runs off the main thread. Returns the HTTP status and the body of the answer.
     */
    public String postNotification(String title, String message) {
        try {
            // The body holds English-only headings and contents, the "All" segment and the app id
            // from ApplicationClass, e.g.
            // {"app_id":…,"headings":{"en":"Camp"},"contents":{"en":"Today"},"included_segments":["All"]}.
            JSONObject body = new JSONObject();
            body.put("app_id", ApplicationClass.ONESIGNAL_APP_ID);
            body.put("headings", new JSONObject().put("en", title));
            body.put("contents", new JSONObject().put("en", message));
            body.put("included_segments", new JSONArray().put("All"));

            HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.onesignal_api_url)).openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput lets the connection send the request body written below.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Basic " + getString(R.string.onesignal_rest_api_key));
            // The body is written as UTF-8 bytes to match the charset in Content-Type; closing the
            // stream ends the body before the status is read.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();

            int status = connection.getResponseCode();
            // From status 400 up, HttpURLConnection gives the reply through getErrorStream, which
            // can be null, hence the check below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String answer = "";
            if (in != null) {
                // The "\\A" delimiter matches only at the start of input, so next() returns the
                // whole reply as one token; an empty reply leaves answer as "".
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                if (scanner.hasNext()) {
                    answer = scanner.next();
                }
            }
            connection.disconnect();
            // Yields, for example, 200 followed by a space and the reply's JSON.
            return status + " " + answer;
        } catch (Exception e) {
            // Any failure, from a malformed URL to no network, becomes text for responseText
            // instead of an exception on the worker thread.
            return "Failed: " + e.getMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notification);
        titleField = findViewById(R.id.editTextTitle);
        messageField = findViewById(R.id.editTextMessage);
        sendButton = findViewById(R.id.buttonSend);
        responseText = findViewById(R.id.textViewResponse);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String title = titleField.getText().toString().trim();
                final String message = messageField.getText().toString().trim();
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
                    Toast.makeText(SendNotification.this, "Title and message are required !", Toast.LENGTH_SHORT).show();
                    return;
                }
                responseText.setText("Sending...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String answer = postNotification(title, message);
                        // Views may only be changed on the main thread, so the result is posted
                        // back with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                responseText.setText(answer);
                            }
                        });
                    }
                }).start();
            }
        });
    }
}

/*
 * Shows this device's identifier in a vertical layout built in code, with buttons to register it,
 * copy it to the clipboard, or leave. A token is read from the user-info part of the launching
 * intent's data URI and is carried across recreation through the saved instance state. Pressing
 * register opens a cancellable progress dialog and starts RegisterDeviceTask. The task reads the
 * API client, which only onSdkReady sets, posts the id with the token, and then writes the outcome
 * into statusView and dismisses the dialog. Cancelling the dialog or destroying the screen cancels
 * the task.
 */
package com.dorbevex.android.internal.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.links.ConfigListener;
import app.links.ExternalLinks;
import app.network.ApiClient;
import app.network.DeviceRegistrationRequest;
import app.network.RequestBody;

import dorbevex.core.DeviceState;
import dorbevex.core.DorbeVexSdk;
import dorbevex.core.UrlManager;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the device id and registers it as a test device.
 */

@SuppressLint("setText")
public class DeviceIdActivity extends Activity implements DialogInterface.OnCancelListener {

    /**
     * Set in onCreate from the data URI and replaced in onRestoreInstanceState; a null or empty
     * value stops registration in the click handler.
     */
    public String token;
    public static final int defaultRequestCode = 0;

    /**
     * Null until the first register click; each click replaces it with a new task.
     */
    public RegisterDeviceTask registerTask;
    /**
     * Created on each register click; dismissed by onPostExecute or onDestroy.
     */
    public ProgressDialog progressDialog;

    /**
     * Starts empty; only onPostExecute writes to it, and on failure it also turns the text red.
     */
    public TextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(50, 50, 50, 50);
        linearLayout.setGravity(Gravity.CENTER);

        // Status text view
        statusView = new TextView(this);
        statusView.setTextSize(18);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 100, 0, 100);
        statusView.setLayoutParams(lp);
        statusView.setGravity(Gravity.CENTER);

        // Device Id Text
        TextView deviceId = new TextView(this);
        deviceId.setTextSize(24);
        deviceId.setTextColor(Color.parseColor("#f05841"));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lp1.setMargins(0, 100, 0, 100);
        deviceId.setLayoutParams(lp1);
        deviceId.setGravity(Gravity.CENTER);
        deviceId.setText("Device ID : \n\n\n " + DeviceState.getDeviceId());
        // Selectable, so the id can also be copied by hand, apart from the copy button.
        deviceId.setTextIsSelectable(true);

        // from intent
        String userInfo;
        // Any exception leaves token unchanged, which is null on a fresh instance, so the register
        // button then shows the error toast.
        try {
            Uri uri = this.getIntent().getData();
            if (uri != null) {
                userInfo = uri.getUserInfo();
            } else {
                // With no data URI the token ends up empty, and registering is refused.
                userInfo = "";
            }

            // getUserInfo is null when the authority has no user info. Otherwise the text before
            // the first '@' is kept: a decoded user info of "abc@def" gives "abc", and "abc" stays
            // "abc".
            if (userInfo != null) {
                token = userInfo.split("@")[0];
            } else {
                token = "";
            }
        } catch (Exception e) {
            // the token keeps its previous value
        }

        // Register Device Button Id
        Button registerButton = new Button(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(0, 100, 0, 100);
        registerButton.setTextSize(20);
        registerButton.setText("Register my device Id");
        registerButton.setLayoutParams(lp2);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty covers both null and "", so no dialog or task is started without a
                // token.
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(DeviceIdActivity.this, "Unknown error occurred", Toast.LENGTH_LONG).show();
                    return;
                }
                progressDialog = ProgressDialog.show(DeviceIdActivity.this, "Device registration", " Waiting", true);
                // Making the dialog cancellable routes a back press on it to onCancel, which
                // cancels the running task.
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(DeviceIdActivity.this);

                // An AsyncTask can be executed only once, so each click needs a new instance.
                registerTask = new RegisterDeviceTask();
                registerTask.execute(token);

            }
        });


        // copy to clipboard Button Id
        Button copyButton = new Button(this);
        copyButton.setTextSize(20);
        copyButton.setText("Copy in clipboard");
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.setMargins(0, 100, 0, 100);
        copyButton.setLayoutParams(lp3);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // With no clipboard service nothing is copied and no toast is shown.
                if (clipboard != null) {
                    // The id serves as both the clip label and its text, read again at click time.
                    ClipData clip = ClipData.newPlainText(DeviceState.getDeviceId(), DeviceState.getDeviceId());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(v.getContext(), "Device Id copied", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Dismiss Button Id
        Button dismissButton = new Button(this);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp4.setMargins(0, 100, 0, 100);
        dismissButton.setTextSize(20);
        dismissButton.setText("Dismiss");
        dismissButton.setLayoutParams(lp4);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the package has a launch intent, the flags start it on a new task and clear
                // the existing one, so the app restarts at its entry screen. With no launch intent
                // the click does nothing.
                Intent i = v.getContext().getPackageManager()
                        .getLaunchIntentForPackage(v.getContext().getPackageName());
                if (i != null) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    v.getContext().startActivity(i);
                }
            }
        });

        // Whole view
        linearLayout.addView(statusView);
        linearLayout.addView(deviceId);
        linearLayout.addView(registerButton);
        linearLayout.addView(copyButton);
        linearLayout.addView(dismissButton);
        setContentView(linearLayout);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so a saved token replaces the one parsed again from the
        // intent.
        token = savedInstanceState.getString("token");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("token", token);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers the device id with the token in the background.
     */
    public class RegisterDeviceTask extends AsyncTask<String, Void, JSONObject> implements ConfigListener {

        /**
         * Null until onSdkReady runs; doInBackground uses it only after runWithAnalytics returns
         * true.
         */
        public ApiClient apiClient;

        @Override
        public void onSdkReady(DorbeVexSdk context) {
            apiClient = context.apiClient;
        }

        @Override
        public JSONObject doInBackground(String... params) {
            JSONObject result = null;
            // When this returns false, null is returned and onPostExecute shows the connection
            // message.
            boolean canRun = ExternalLinks.runWithAnalytics(this);
            if (!canRun) {
                Log.d(RegisterDeviceTask.class.getName(), "FollowAnalytics SDK not initialized...");
            } else {
                UrlManager urlManager = apiClient.urlManager;
                String hostSuffix = urlManager.getEnvironmentSuffix();
                String domain = urlManager.getDomainWithDot();
                URL url = urlManager.toUrl(urlManager.protocol + (urlManager.withDotPrefix ? "://api" : "://") + hostSuffix + domain
                        + "/api/user_test_devices/register_device_id");
                // params[0] is the token passed to execute in the click handler.
                DeviceRegistrationRequest request = new DeviceRegistrationRequest(apiClient.credentials, params[0], url);
                RequestBody response = (RequestBody.JsonBody) apiClient.requestExecutor.execute(request);
                // A null response leaves result null, which reads as a connection failure.
                if (response != null) {
                    result = (JSONObject) response.content;
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(JSONObject result) {
            // AsyncTask runs this on the UI thread, and does not run it for a cancelled task, so a
            // cancelled run leaves statusView unchanged.
            super.onPostExecute(result);
            if (result != null) {
               // A missing "success" key counts as failure.
               if (result.optBoolean("success", false)) {
                    try {
                        // The name is read at result.device.name. If any level is missing,
                        // getJSONObject or getString throws and the generic success text is shown
                        // instead.
                        statusView.setText("Your device is successfully registered under the name: \n\n " + result.getJSONObject("result").getJSONObject("device").getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        statusView.setText("Your device is successfully registered !");
                    }

                } else {
                    statusView.setTextColor(Color.RED);
                    String message = " An error occurred when registering your device id :" + result.optString("error_message");
                    // An errorId of 3 shows the server message alone, without the prefix:
                    // {"success":false,"errorId":3,"error_message":"m"} shows "m". Other ids show
                    // the prefix followed by "m", and a missing message leaves only the prefix.
                    int errorId = result.optInt("errorId", 0);
                    if (errorId == 3) {
                        message = result.optString("error_message");
                    }
                    statusView.setText(message);
                }
            } else {
                // Null covers both an SDK that is not ready and a null response.
                statusView.setTextColor(Color.RED);
                statusView.setText("Could not connect to the server to register the device. Check your connection and the status initialization of FollowAnalytics SDK.");
            }
            progressDialog.dismiss();

        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling with interruption stops the background call and means onPostExecute will not
        // run for this task.
        registerTask.cancel(true);
    }

    /**
     * A registration still running is cancelled with the screen, so its result reaches no dead
     * view, and its dialog goes with the window.
     */
    @Override
    public void onDestroy() {
        // Both fields are null if register was never pressed.
        if (registerTask != null) {
            registerTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}

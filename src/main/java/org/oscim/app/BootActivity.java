/*
 * Launch screen that holds the user until the app may run. It builds the list of permissions the
 * app needs, and on every resume checks that all of them are granted and that battery optimization
 * is ignored for this package. When both hold, startNextActivity forwards to the map screen if a
 * license exists, or to the purchase screen otherwise. It passes along any data URI from the
 * launching intent and finishes itself. A permission result with request code 122 either moves on,
 * sends the user to the battery-optimization settings, or shows the OK button again.
 */
package org.oscim.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import app.base.MapActivityContext;
import androidx.core.content.ContextCompat;
import app.dialogs.ClickListener;
import app.text.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

import trackthisout_tracky.com.R;

public class BootActivity extends MapActivityContext {
    public String[] permissions;
    public Button okButton;

    public final void startNextActivity() {
        Log.d("BootActivity", MessageBuilder.begin("OnPermissionsGranted, hasLicense: ").append(App.hasLicense()).toString());
        // The license decides the target: with one the map opens directly, without one the
        // purchase screen opens.
        Intent intent = new Intent(this, App.hasLicense() ? MapActivity.class : TrackyIAPActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // get intent with which this activity was started
        Intent startingIntent = getIntent();
        // Only the data URI is forwarded to the next activity; the action and type are just
        // logged.
        if (startingIntent != null) {
            String action = startingIntent.getAction();
            String type   = startingIntent.getType();
            Uri uri = startingIntent.getData();
            if (uri != null) {
                Log.d("BootActivity", String.format("received intent %s %s: %s", action, type, uri.toString()));
                intent.setData(uri);
            }
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    // check if battery optimization is switched off
    public final boolean isBatteryOptimizationIgnored() {
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // True only when this package has been excluded from battery optimization. onResume
        // requires it before moving on.
        return powerManager.isIgnoringBatteryOptimizations(getApplicationContext().getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BootActivity", "onCreate");

        setContentView(R.layout.activity_boot);

        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // Background location is a separate runtime permission from Android 10 (Q) on, so it is
        // only added to the list on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Converted to an array, which onResume loops over.
        permissions = new String[permissionList.size()];
        permissionList.toArray(permissions);

        okButton = findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new ClickListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        Log.d("BootActivity", "onRequestPermissionsResult");

        // Only results carrying request code 122 are handled; results for any other code are
        // ignored.
        if (122 == requestCode) {
            boolean allGranted = true;
            // A single denied entry fails the whole set, while an empty result array counts as all
            // granted.
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                if (!isBatteryOptimizationIgnored()) {
                    if (!this.isBatteryOptimizationIgnored()) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse(MessageBuilder.begin("package:").append(getApplicationContext().getPackageName()).toString()));
                        // Opens the system dialog to exempt this package. When the user returns,
                        // onResume runs the checks again and moves on if the exemption was
                        // granted.
                        startActivityForResult(intent, 122);
                    }
                    // The button is shown in both branches, so the user can retry after coming
                    // back without the exemption.
                    okButton.setVisibility(View.VISIBLE);
                } else
                    startNextActivity();
            } else {
                Log.w("BootActivity", "not all granted");
                okButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BootActivity", "onResume");

        // check if all permissions granted
        String[] permissions = this.permissions;
        boolean granted = true;
        Log.d("BootActivity", "hasPermissions");
        // Stops at the first missing permission. If the array is null the loop is skipped and only
        // the battery check decides.
        if (permissions != null) for (String permission : permissions) {
            int permissionStatus = ContextCompat.checkSelfPermission(this, permission);
            if (PackageManager.PERMISSION_GRANTED != permissionStatus) {
                Log.w("BootActivity", "hasPermissions: no permission for " + permission);
                granted = false;
                break;
            }
        }
        // Checked on every resume, so coming back from the permission dialog or the settings
        // screen moves on automatically once both conditions hold.
        if (granted && isBatteryOptimizationIgnored())
            startNextActivity();
    }

}

package com.mivario.hudsonbay.activities;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.os.Bundle;

import camera.CameraPermissionEvent;

import io.reactivex.disposables.CompositeDisposable;

import app.events.EventPublisher;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.app.ActivityCompat;

import kotlin.Lazy;

import androidx.core.content.ContextCompat;

import kotlin.LazyKt;

/**
 * An activity that requests the camera permission, publishes the user's choice as a
 * {@link CameraPermissionEvent} and finishes.
 */
public final class EmptyCameraRequestActivity extends AppCompatActivity {
    /**
     * Resolved on first use, so a missing MainApplication.rxBus fails at the first publish rather
     * than when the activity is created.
     */
    public final Lazy disposables = LazyKt.lazy(DisposablesFactory.INSTANCE);
    public final Lazy rxBus = LazyKt.lazy(RxBusProvider.INSTANCE);

    public final EventPublisher getRxBus() {
        return (EventPublisher) rxBus.getValue();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The user's answer is published over the event bus.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0) {
            // Request code 1 must match the check in onRequestPermissionsResult; results with any
            // other code are ignored there.
            ActivityCompat.requestPermissions(
                    this, new String[] {Manifest.permission.CAMERA}, 1);
        }
        // If the camera permission was already granted, we can publish an event right away to
        // simulate the behavior as if the user had just granted it.
        else {
            // At this point, the user has already given camera permissions and we can return it.
            getRxBus().publish(new CameraPermissionEvent(true));
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        ((CompositeDisposable) disposables.getValue()).dispose();
        super.onDestroy();
    }

    /**
     * Because back does nothing, the user cannot leave this screen before an event has been
     * published and finish called.
     */
    @Override
    public void onBackPressed() {
        // Back presses are ignored.
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array is treated as a denial and still closes the activity.
            if (grantResults.length == 0) {
                getRxBus().publish(new CameraPermissionEvent(false));
            } else if (grantResults[0] == 0) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == 0) {
                    getRxBus().publish(new CameraPermissionEvent(true));
                } else {
                    return;
                }
            } else {
                getRxBus().publish(new CameraPermissionEvent(false));
            }
            // Reached for every request code 1 result except the granted branch that returns
            // early.
            this.finish();
        }
    }
}

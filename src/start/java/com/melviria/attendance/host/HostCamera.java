// The host's camera for the start and the tests (not the app's code). Robolectric's camera service opens
// a camera but delivers no frame, so this adds a front camera CameraX can bind and hands
// PreviewView.getBitmap() the frame a device's camera would be showing. Use with @Config(shadows = HostCamera.class).
package com.melviria.attendance.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import androidx.camera.view.PreviewView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@Implements(PreviewView.class)
public class HostCamera extends ShadowViewGroup {
    /** What is in front of the camera now; null means no frame has arrived. */
    public static Bitmap frame;

    @Implementation
    protected Bitmap getBitmap() {
        return frame;
    }

    /** Adds the device's front camera (call before the activity binds it). */
    public static void addFrontCamera(Context context) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(640, 480)).addOutputSize(new Size(320, 240)).build());
        ShadowCameraManager cameras = Shadow.extract(context.getSystemService(CameraManager.class));
        cameras.addCamera("1", characteristics);
    }
}

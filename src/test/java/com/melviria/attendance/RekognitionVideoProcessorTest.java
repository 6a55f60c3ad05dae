/*
 * Checks RekognitionVideoProcessor using the keys that CamNewActivityTest.storeKeys stores, and
 * reuses that test's picture and image helpers. compareFace must accept two copies of the same
 * picture and reject a different one, and startFaceRecognition must return without throwing.
 */
package com.melviria.attendance;

import static com.melviria.attendance.CamNewActivityTest.image;
import static com.melviria.attendance.CamNewActivityTest.picture;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RekognitionVideoProcessorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every processor is built after the keys are in place.
        CamNewActivityTest.storeKeys(context);
    }

    @Test
    public void compareFaceMatchesOnlyTheSamePhoto() throws Exception {
        RekognitionVideoProcessor processor = new RekognitionVideoProcessor(context);
        assertTrue(processor.compareFace(image(picture(true, 64)), image(picture(true, 64))));
        assertFalse(processor.compareFace(image(picture(true, 64)), image(picture(false, 64))));
    }

    @Test
    public void startFaceRecognitionCompletes() throws Exception {
        // The test passes as long as the call completes, and it asserts nothing else.
        new RekognitionVideoProcessor(context).startFaceRecognition();
    }
}

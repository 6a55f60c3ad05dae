/*
 * Runs Amazon Rekognition work using credentials read from encrypted preferences: a two-stage
 * video pipeline on a fixed S3 object and a single image-to-image face comparison. The constructor
 * builds one client that every call uses, pointing it at endpoint when that static field was set
 * beforehand. startFaceRecognition starts a face detection job and blocks until
 * waitForVideoAnalysisCompletion sees it end. It then starts a face search job against a face
 * collection and blocks again. compareFace sends one synchronous request and reports whether any
 * face matched.
 */
package com.melviria.attendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.AmazonRekognitionClient;
import com.amazonaws.services.rekognition.model.CompareFacesMatch;
import com.amazonaws.services.rekognition.model.CompareFacesRequest;
import com.amazonaws.services.rekognition.model.CompareFacesResult;
import com.amazonaws.services.rekognition.model.GetFaceDetectionRequest;
import com.amazonaws.services.rekognition.model.GetFaceSearchRequest;
import com.amazonaws.services.rekognition.model.Image;
import com.amazonaws.services.rekognition.model.NotificationChannel;
import com.amazonaws.services.rekognition.model.S3Object;
import com.amazonaws.services.rekognition.model.StartFaceDetectionRequest;
import com.amazonaws.services.rekognition.model.StartFaceDetectionResult;
import com.amazonaws.services.rekognition.model.StartFaceSearchRequest;
import com.amazonaws.services.rekognition.model.StartFaceSearchResult;
import com.amazonaws.services.rekognition.model.Video;
import com.amazonaws.services.rekognition.model.VideoJobStatus;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class RekognitionVideoProcessor {
    private static final String TAG = "RekognitionVideoProcessor";
    private static final String VIDEO_NAME = "YOUR_VIDEO_NAME";
    private static final String FACE_COLLECTION_ID = "YOUR_FACE_COLLECTION_ID";
    private static final String S3_BUCKET = "image-iith";
    /** Service address; null keeps the SDK's default Amazon endpoint. */
    public static String endpoint;
    private AmazonRekognition rekognitionClient;
    /**
     * Opening the encrypted preferences creates or loads an AES256-GCM master key, and this can
     * throw GeneralSecurityException or IOException, which pass to the caller.
     */
    public RekognitionVideoProcessor(Context context) throws GeneralSecurityException, IOException {
        // Initialize the Rekognition client with the keys login stored in the encrypted preferences
        SharedPreferences keys = EncryptedSharedPreferences.create(context, "IITHAttendance",
                new MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        // The keys must already be stored under awskey and awssecret. They are read only once, so
        // later changes need a new instance.
        BasicAWSCredentials credentials = new BasicAWSCredentials(keys.getString("awskey", null), keys.getString("awssecret", null));
        rekognitionClient = new AmazonRekognitionClient(credentials);
        // endpoint is read only here, so it must be set before construction to affect this client.
        if (endpoint != null) {
            rekognitionClient.setEndpoint(endpoint);
        }

    }

    /**
     * Blocks the calling thread for the length of both jobs plus 5-second polling gaps. Only the
     * end of each job is awaited; its results are not read.
     */
    public void startFaceRecognition() {
        // Start face detection
        StartFaceDetectionRequest startFaceDetectionRequest = new StartFaceDetectionRequest()
                .withVideo(new Video().withS3Object(new S3Object()
                        .withBucket(S3_BUCKET)
                        .withName(VIDEO_NAME)))
                .withFaceAttributes("ALL")
                .withNotificationChannel(new NotificationChannel()
                        .withSNSTopicArn("YOUR_SNS_TOPIC_ARN")
                        .withRoleArn("YOUR_ROLE_ARN"));

        // startFaceDetection returns as soon as the job is queued, with a job id that is used for
        // polling.
        StartFaceDetectionResult startFaceDetectionResult = rekognitionClient.startFaceDetection(startFaceDetectionRequest);
        String startJobId = startFaceDetectionResult.getJobId();

        // Wait for the face detection job to complete
        waitForVideoAnalysisCompletion(startJobId, false);

        // Start face search (to match detected faces with a collection)
        StartFaceSearchRequest startFaceSearchRequest = new StartFaceSearchRequest()
                .withVideo(new Video().withS3Object(new S3Object()
                        .withBucket(S3_BUCKET)
                        .withName(VIDEO_NAME)))
                .withCollectionId(FACE_COLLECTION_ID)
                .withNotificationChannel(new NotificationChannel()
                        .withSNSTopicArn("YOUR_SNS_TOPIC_ARN")
                        .withRoleArn("YOUR_ROLE_ARN"));

        // The search starts once the wait returns, whatever status detection ended with, including
        // after an interrupt.
        StartFaceSearchResult startFaceSearchResult = rekognitionClient.startFaceSearch(startFaceSearchRequest);
        String faceSearchJobId = startFaceSearchResult.getJobId();

        // Wait for the face search job to complete
        waitForVideoAnalysisCompletion(faceSearchJobId, true);
    }

    /**
     * Polls the face detection or, for faceSearch, the face search job every 5 seconds until
     * SUCCEEDED or FAILED, with no time limit. valueOf throws IllegalArgumentException for a status
     * name it does not know. An interrupt ends polling and is kept on the thread.
     */
    private void waitForVideoAnalysisCompletion(String jobId, boolean faceSearch) {
        boolean completed = false;
        while (!completed) {
            // Built on every pass but used only when faceSearch is false.
            GetFaceDetectionRequest getFaceDetectionRequest = new GetFaceDetectionRequest()
                    .withJobId(jobId);

            String status = faceSearch
                    ? rekognitionClient.getFaceSearch(new GetFaceSearchRequest().withJobId(jobId)).getJobStatus()
                    : rekognitionClient.getFaceDetection(getFaceDetectionRequest).getJobStatus();

            VideoJobStatus jobStatus = VideoJobStatus.valueOf(status);

            // compareTo == 0 acts as enum equality here; IN_PROGRESS falls through to the sleep
            // branch.
            if (jobStatus.compareTo(VideoJobStatus.SUCCEEDED) == 0 ||
                    jobStatus.compareTo(VideoJobStatus.FAILED) == 0) {
                completed = true;
            } else {
                // Wait a few seconds before checking again
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    // Method to compare face between two images; true when a face matched
    public boolean compareFace(Image sourceImage, Image targetImage) {
        CompareFacesRequest compareFacesRequest = new CompareFacesRequest()
                .withSourceImage(sourceImage)
                .withTargetImage(targetImage)
                .withSimilarityThreshold(70F);

        CompareFacesResult result = rekognitionClient.compareFaces(compareFacesRequest);
        // Logs each match's similarity; the return value depends only on whether the match list is
        // non-empty.
        for (CompareFacesMatch match : result.getFaceMatches()) {
            Log.d(TAG, "Face matched with similarity: " + match.getSimilarity());
        }
        return !result.getFaceMatches().isEmpty();
    }
}

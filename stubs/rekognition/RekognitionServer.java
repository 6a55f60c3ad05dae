// Stand-in for Amazon Rekognition: the JSON 1.1 actions the app calls, served on 127.0.0.1. CompareFaces
// scores the two images it is sent against each other; the video jobs (not rebuilt) answer at once, each
// only through the Get action of its own kind.
package rekognition;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class RekognitionServer {
    private static final int SIDE = 16;
    private static String url;
    /** Job id to the action that started it. */
    private static final Map<String, String> jobs = new ConcurrentHashMap<>();

    /** Starts the server once; returns its base URL "http://127.0.0.1:PORT". */
    public static synchronized String start() throws IOException {
        if (url == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", RekognitionServer::handle);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // No request signature is checked, unlike Rekognition, which rejects requests not signed
        // with Signature Version 4.
        String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        String action = target.substring(target.indexOf('.') + 1);
        switch (action) {
            case "CompareFaces": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                double[] source = thumbnail(request, "SourceImage"), face = thumbnail(request, "TargetImage");
                if (source == null || face == null) {
                    status = 400;
                    reply = "{\"__type\":\"InvalidImageFormatException\",\"message\":\"Request has invalid image format\"}";
                    break;
                }
                // Similarity is the Pearson correlation of 16 by 16 grey thumbnails of the whole
                // images, clipped at zero, so no face is located; Rekognition finds the faces and
                // also returns bounding boxes, confidence and a SourceImageFace, which this reply
                // lacks.
                double similarity = 100 * Math.max(0, correlation(source, face));
                double threshold = request.has("SimilarityThreshold") ? request.get("SimilarityThreshold").getAsDouble() : 80;
                reply = similarity >= threshold ? "{\"FaceMatches\":[{\"Similarity\":" + similarity + "}],\"UnmatchedFaces\":[]}"
                        : "{\"FaceMatches\":[],\"UnmatchedFaces\":[{}]}";
                break;
            }
            case "StartFaceDetection":
            case "StartFaceSearch": {
                String jobId = UUID.randomUUID().toString();
                jobs.put(jobId, action);
                reply = "{\"JobId\":\"" + jobId + "\"}";
                break;
            }
            case "GetFaceDetection":
            case "GetFaceSearch":
                if (!action.replace("Get", "Start").equals(jobs.get(JsonParser.parseString(body).getAsJsonObject().get("JobId").getAsString()))) {
                    status = 400;
                    reply = "{\"__type\":\"ResourceNotFoundException\",\"message\":\"No " + action.substring(3) + " job with this id\"}";
                    break;
                }
                // The first Get already says SUCCEEDED and lists no faces, unlike Rekognition,
                // where a job first reports IN_PROGRESS and its results come with the reply.
                reply = "{\"JobStatus\":\"SUCCEEDED\"}";
                break;
            default:
                status = 400;
                reply = "{\"__type\":\"UnknownOperationException\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** The image's grey levels averaged over a SIDE x SIDE grid, or null when it does not decode. */
    private static double[] thumbnail(JsonObject request, String name) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(
                request.getAsJsonObject(name).get("Bytes").getAsString())));
        if (image == null) return null;
        double[] cells = new double[SIDE * SIDE], counts = new double[SIDE * SIDE];
        int w = image.getWidth(), h = image.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y), cell = y * SIDE / h * SIDE + x * SIDE / w;
                cells[cell] += 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
                counts[cell]++;
            }
        }
        for (int i = 0; i < cells.length; i++) cells[i] /= Math.max(1, counts[i]);
        return cells;
    }

    /** Pearson correlation of the two grids; 0 when either is flat. */
    private static double correlation(double[] a, double[] b) {
        double ma = 0, mb = 0;
        for (int i = 0; i < a.length; i++) { ma += a[i] / a.length; mb += b[i] / b.length; }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }
}

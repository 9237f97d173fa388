// Stand-in for the Microsoft Face API client library's FaceServiceRestClient: a small REST client
// that posts an image to the service's detect call with OkHttp and reads the faces from its JSON reply.
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceAttribute;
import com.microsoft.projectoxford.face.contract.FaceRectangle;
import com.microsoft.projectoxford.face.contract.Glasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FaceServiceRestClient implements FaceServiceClient {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String endpoint;
    private final String subscriptionKey;
    private final OkHttpClient httpClient = new OkHttpClient();

    public FaceServiceRestClient(String endpoint, String subscriptionKey) {
        this.endpoint = endpoint;
        this.subscriptionKey = subscriptionKey;
    }

    @Override
    public Face[] detect(InputStream imageStream, boolean returnFaceId, boolean returnFaceLandmarks,
                         FaceAttributeType[] returnFaceAttributes) throws IOException {
        HttpUrl url = HttpUrl.parse(endpoint + "detect").newBuilder()
                .addQueryParameter("returnFaceId", String.valueOf(returnFaceId))
                .addQueryParameter("returnFaceLandmarks", String.valueOf(returnFaceLandmarks))
                .addQueryParameter("returnFaceAttributes", attributeNames(returnFaceAttributes))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("Ocp-Apim-Subscription-Key", subscriptionKey)
                .post(RequestBody.create(OCTET_STREAM, readAll(imageStream)))
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                // A failed call arrives as an IOException carrying the status code and reply body,
                // whereas the real client reports service errors as ClientException.
                throw new IOException("Face detection failed: HTTP " + response.code() + " " + body);
            }
            return parseFaces(body);
        }
    }

    /** Joins the names with commas, each with its first letter lower-cased (Age becomes age). */
    private static String attributeNames(FaceAttributeType[] types) {
        StringBuilder names = new StringBuilder();
        if (types != null) {
            for (FaceAttributeType type : types) {
                if (names.length() > 0) {
                    names.append(',');
                }
                String name = type.name();
                names.append(Character.toLowerCase(name.charAt(0))).append(name.substring(1));
            }
        }
        return names.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static Face[] parseFaces(String body) throws IOException {
        try {
            JSONArray array = new JSONArray(body);
            Face[] faces = new Face[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // Only the rectangle, age, gender and glasses are read back. The face id and
                // landmarks that returnFaceId and returnFaceLandmarks ask for are dropped, as are
                // smile and facial hair, while the real library fills them in.
                Face face = new Face();
                JSONObject rect = json.optJSONObject("faceRectangle");
                if (rect != null) {
                    face.faceRectangle = new FaceRectangle();
                    face.faceRectangle.left = rect.optInt("left");
                    face.faceRectangle.top = rect.optInt("top");
                    face.faceRectangle.width = rect.optInt("width");
                    face.faceRectangle.height = rect.optInt("height");
                }
                JSONObject attributes = json.optJSONObject("faceAttributes");
                if (attributes != null) {
                    face.faceAttributes = new FaceAttribute();
                    face.faceAttributes.age = attributes.optDouble("age", 0);
                    if (!attributes.isNull("gender")) {
                        face.faceAttributes.gender = attributes.getString("gender");
                    }
                    if (!attributes.isNull("glasses")) {
                        face.faceAttributes.glasses = Glasses.valueOf(attributes.getString("glasses"));
                    }
                }
                faces[i] = face;
            }
            return faces;
        } catch (JSONException | IllegalArgumentException e) {
            throw new IOException("Unreadable face detection reply: " + e.getMessage(), e);
        }
    }
}

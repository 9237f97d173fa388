// Stand-in for the Microsoft Face API client library's FaceServiceClient: the face detection call the app makes.
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.Face;

import java.io.IOException;
import java.io.InputStream;

public interface FaceServiceClient {

    enum FaceAttributeType {
        Age, Gender, Smile, Glasses, FacialHair
    }

    Face[] detect(InputStream imageStream, boolean returnFaceId, boolean returnFaceLandmarks,
                  FaceAttributeType[] returnFaceAttributes) throws IOException;
}

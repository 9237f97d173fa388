// Stand-in for the Microsoft Face API client library's Face: one detected face.
package com.microsoft.projectoxford.face.contract;

public class Face {

    public FaceRectangle faceRectangle;

    public FaceAttribute faceAttributes;
}

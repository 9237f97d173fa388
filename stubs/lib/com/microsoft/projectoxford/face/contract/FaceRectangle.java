// Stand-in for the Microsoft Face API client library's FaceRectangle: where a face sits in the image, in pixels.
package com.microsoft.projectoxford.face.contract;

public class FaceRectangle {

    public int left;

    public int top;

    public int width;

    public int height;
}

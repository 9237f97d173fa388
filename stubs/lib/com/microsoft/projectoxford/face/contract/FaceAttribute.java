// Stand-in for the Microsoft Face API client library's FaceAttribute: the estimated age, gender and glasses of a face.
package com.microsoft.projectoxford.face.contract;

public class FaceAttribute {

    public double age;

    public String gender;

    public Glasses glasses;
}

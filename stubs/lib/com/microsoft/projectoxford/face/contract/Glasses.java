// Stand-in for the Microsoft Face API client library's Glasses: the kinds of glasses the service reports.
package com.microsoft.projectoxford.face.contract;

public enum Glasses {
    NoGlasses, ReadingGlasses, Sunglasses, SwimmingGoggles
}

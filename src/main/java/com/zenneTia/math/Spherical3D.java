package com.zenneTia.math;

public class Spherical3D {
    /**
     * Fields are package-private, reachable only from com.zenneTia.math.
     */
    float theta;
    float phi;
    float p;
}

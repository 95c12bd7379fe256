/*
 * Euclid's greatest common divisor; gcd(4000, 3000) recurses to gcd(3000, 1000), then gcd(1000,
 * 0), and returns 1000.
 */
package com.bridefen.common;

public abstract class MathUtils {

    public static int gcd(int a, int b) {
        if (b > 0) {
            return gcd(b, a % b);
        } else {
            return a;
        }
    }

}

/*
 * Holds three mutable values of any types, built either directly or through triple() with inferred
 * types; toString prints them as (a, b, c), with null shown as null.
 */
package com.fenletix.veanhealth.utils;

public class Triple<A, B, C> {
    public A first;
    public B second;
    public C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <A, B, C> Triple<A, B, C> triple(A first, B second, C third) {
        return new Triple<>(first, second, third);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}

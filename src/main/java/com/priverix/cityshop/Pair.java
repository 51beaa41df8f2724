/*
 * An immutable pair of two final fields, each set once in the constructor.
 */
package com.priverix.cityshop;

/**
 * A key and its value, as the Session notifies them to SessionManager.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}

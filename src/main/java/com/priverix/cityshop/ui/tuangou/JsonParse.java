/*
 * Declares an empty public class with no fields or methods.
 */
package com.priverix.cityshop.ui.tuangou;

public class JsonParse {
}

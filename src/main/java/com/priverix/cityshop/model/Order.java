/*
 * Empty model class with no fields or methods.
 */
package com.priverix.cityshop.model;

public class Order {
}

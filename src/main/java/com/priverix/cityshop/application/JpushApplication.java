package com.priverix.cityshop.application;

import com.priverix.cityshop.base.App;

/**
 * The JPush application: base.App already initialises JPush, Baidu and the image loader.
 */
public class JpushApplication extends App {
}

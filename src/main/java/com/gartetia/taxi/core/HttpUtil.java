/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.gartetia.taxi.core;

public class HttpUtil {}

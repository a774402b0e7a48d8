/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.mitenia.netfactory;

public class NetFactory {}

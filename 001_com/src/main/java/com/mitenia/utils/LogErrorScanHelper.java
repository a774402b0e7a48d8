/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.mitenia.utils;

public class LogErrorScanHelper {}

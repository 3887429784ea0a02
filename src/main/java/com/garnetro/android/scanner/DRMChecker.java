/*
 * Declares DRMChecker, an empty class with no fields or methods.
 */
package com.garnetro.android.scanner;

public class DRMChecker {
}

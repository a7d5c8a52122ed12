/*
 * Holds shared user-facing messages for processing, parsing and malformed-response failures,
 * available to any class that uses the interface.
 */
package com.it.applicationtemplates.utils;

public interface BaseInterface {

	public static final String EXCEPTION = "Whoops! Something is happen unexpectedly. Exception in data processing.";
	public static final String PARSING_ERROR = "Whoops! Something is happen unexpectedly. Exception in data parsing.";
	public static final String UNEXPECTED_RESPONSE = "Whoops! Something is happen unexpectedly. Response is not in proper format.";
}

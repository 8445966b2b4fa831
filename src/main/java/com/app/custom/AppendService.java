/*
 * Declares an enum with no constants, so it has no instances.
 */
package com.app.custom;

public enum AppendService {
	;
}

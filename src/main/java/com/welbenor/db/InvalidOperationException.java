/*
 * Checked exception with no message, raised when an entry or table operation is refused.
 */
package com.welbenor.db;

public class InvalidOperationException extends Exception {
	public InvalidOperationException() {

	}
}

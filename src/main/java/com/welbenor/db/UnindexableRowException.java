package com.welbenor.db;

/**
 * Raised by lookups with an unknown index, value or column, and for rejected rows.
 */
public class UnindexableRowException extends Exception {
	
	// thrown when a row can't be found or can't be indexed
	public UnindexableRowException() {

	}
	
}

package com.welbenor.db;

/**
 * Raised by EncodingUtil.decode when an escape lacks a usable index digit.
 */
public class InvalidInputException extends Exception {
	// thrown when encoded input can't be decoded
	public InvalidInputException() {

	}
}

/*
 * Package-private unchecked exception that carries only a message, so only this package constructs
 * it.
 */
package com.ixvera.ows.util;

class InvalidBase64CharacterException extends IllegalArgumentException {

	private static final long serialVersionUID = -6209387184619630406L;

	InvalidBase64CharacterException(String message) {
		super(message);
	}

}

package com.torsanex;

/**
 * Stand-in for the client library's error: an error code with a message.
 */
public class TorsaNexError extends Exception {
	private static final long serialVersionUID = 1L;

	final ErrorCode errorCode;

	public TorsaNexError(ErrorCode errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return errorCode + ": " + getMessage();
	}
}

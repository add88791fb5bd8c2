package com.torsanex;

import java.util.HashMap;

/**
 * Sends client errors to Player.IO through the channel. Calls return immediately and never report
 * failure to the caller.
 */
public class ErrorLog {
	private final TorsaNexChannelGenerated channel;

	ErrorLog(TorsaNexChannelGenerated channel) {
		this.channel = channel;
	}

	/**
	 * Writes an error message to Player.IO
	 * @param message The error message
	 */
	public void writeError(String message) {
		this.writeError(message, null,null,null);
	}

	/**
	 * Writes an error message to Player.IO
	 * @param message The error message
	 * @param e The error
	 */
	public void writeError(String message, java.lang.Throwable e) {
		// e must not be null. Its printed stack trace is sent as the stack, and the type is left
		// null.
		java.io.StringWriter sw = new java.io.StringWriter();
		e.printStackTrace(new java.io.PrintWriter(sw));

		String stack = sw.toString();
		String type = null;

		writeError(message,type,stack,null);
	}

	/**
	 * Writes an error message to Player.IO
	 * @param message The error message
	 * @param type The type of the error
	 * @param stackTrace An error stack trace.
	 * @param extraData Dictionary of error data
	 */

	public void writeError(String message, String type,String stackTrace, HashMap<String, String> extraData) {
		// The source is always "Java Client". A failed send is only printed to standard output,
		// and success is ignored.
		channel.writeError("Java Client", message, type, stackTrace, Converter.fromMap(extraData),new com.torsanex.Callback<TorsaNexChannelGenerated.WriteErrorOutput>() {
			@Override
			public void onError(com.torsanex.TorsaNexError error) {
				System.out.println("Unable to write error to Player.IO: " + error.toString());

			}

			@Override
			public void onSuccess(TorsaNexChannelGenerated.WriteErrorOutput output) {
			}
		});
	}
}

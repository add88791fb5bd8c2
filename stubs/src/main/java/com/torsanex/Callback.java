package com.torsanex;

/**
 * Stand-in for the client library's result callback. The library calls it on a background
 * thread, once, with either the result or the error.
 */
public interface Callback<T> {
	void onSuccess(T result);

	void onError(TorsaNexError error);
}

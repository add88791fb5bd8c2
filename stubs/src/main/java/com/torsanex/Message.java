package com.torsanex;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the client library's room message: a type and its arguments, which travel as
 * strings over the Connection.
 */
public class Message extends TorsaNexChannelGenerated.Msg {
	private String type;
	private ArrayList<String> args = new ArrayList<String>();

	Message() {
	}

	Message(String type, Object... args) {
		this.type = type;
		for (Object arg : args) {
			this.args.add(String.valueOf(arg));
		}
	}

	String getType() {
		return type;
	}

	public String getString(int index) {
		return args.get(index);
	}

	@Override
	void fields(TorsaNexChannelGenerated.Fields f) throws IOException {
		type = f.str(1, type);
		args = f.strs(2, args);
	}

	@Override
	public String toString() {
		return type + args;
	}
}

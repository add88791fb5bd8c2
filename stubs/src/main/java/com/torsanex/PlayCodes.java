package com.torsanex;

import java.util.ArrayList;

/**
 * Stand-in for the client library's store of play codes: the codes the server last handed out,
 * sent back with the next game request refresh.
 */
class PlayCodes {
	private static final PlayCodes instance = new PlayCodes();
	private ArrayList<String> playCodes = new ArrayList<String>();

	static PlayCodes getInstance() {
		return instance;
	}

	synchronized ArrayList<String> getPlayCodes() {
		return playCodes;
	}

	synchronized void setPlayCodes(ArrayList<String> playCodes) {
		this.playCodes = playCodes;
	}
}

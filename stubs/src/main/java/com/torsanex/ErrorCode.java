package com.torsanex;

/**
 * Stand-in for the client library's error codes. The stand-in game server answers with the
 * names of the server-side ones (see stubs/servers/gameserver/GameServer.java).
 */
public enum ErrorCode {
	GeneralError,
	CircularReference,
	GameRequestsNotLoaded,
	UnsupportedMethod,
	InvalidAuth,
	UnknownRoom,
	RoomIsFull,
	UnknownObject,
	StaleVersion
}

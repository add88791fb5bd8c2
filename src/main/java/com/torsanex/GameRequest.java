package com.torsanex;

import java.util.Map;

public class GameRequest {
	private String id;
	private String type;
	private String senderUserId;
	private java.util.Date created;
	private Map<String, String> data;

	/**
	 * Copies a server record. Created is passed to Date(long), so it is read as milliseconds since
	 * the epoch.
	 */
	public GameRequest(com.torsanex.TorsaNexChannelGenerated.WaitingGameRequest output) {
		  id = output.Id;
		  type = output.Type;
		  senderUserId = output.SenderUserId;
		  created = new java.util.Date(output.Created);
		  data= com.torsanex.Converter.toMap(output.Data);
	}

	/**
	 * Gets the id of the request
	 */
	public String getId(){
		return id;
	}

	/**
	 * Gets the type of a game request.
	 */
	public String getType(){
		return type;
	}

	/**
	 * UserId of the request sender
	 */
	public String getSenderUserId() {
		return senderUserId;
	}

	/**
	 * Date the request was sent
	 */
	public java.util.Date getCreated() {
		return created;
	}

	/**
	 * Optional data send with the request, given as name/ value pairs
	 */
	public Map<String, String> getData(){
		return data;
	}
}

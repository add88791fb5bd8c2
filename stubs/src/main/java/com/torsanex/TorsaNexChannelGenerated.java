/*
 * Talks to a game server over TCP. open first signs in when no token is held, unless the call is
 * authenticate itself; it then connects to the host:port split at the last colon of the address,
 * writes one Call frame (a 4-byte length, then the message) and reads one Reply frame. An error
 * reply becomes a TorsaNexError whose code is the ErrorCode constant of the same name, or
 * GeneralError when none matches; otherwise Body is decoded into the caller's output message and
 * the socket is returned still open, and call closes it. The request methods build an input
 * message and hand the call to async, which runs it on a new thread and reports through the
 * callback on that thread. Each message class names its fields once in fields(Fields), and the
 * Fields object that Msg passes in decides whether that pass counts bytes, writes them, or assigns
 * values decoded from tags grouped by field number, with absent fields read as zero or null.
 */
package com.torsanex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

/**
 * Stand-in for the client library's channel to the game service, here the stand-in game server
 * (stubs/servers/gameserver). Each call opens a socket to the address given at construction,
 * sends one frame (a 4-byte length, then a Call message) and reads one Reply frame. Messages are
 * protobuf, written with _Serializer and read with _ProtobufReader. Room joins keep their socket
 * open for the Connection.
 */
class TorsaNexChannelGenerated {
	private final String host;
	private final int port;
	private final String gameId;
	private final String connectionId;
	private final Map<String, String> authArgs;
	private volatile String token;

	/**
	 * @param address host:port of the game server
	 */
	TorsaNexChannelGenerated(String address, String gameId, String connectionId, Map<String, String> authArgs) {
		int colon = address.lastIndexOf(':');
		this.host = address.substring(0, colon);
		this.port = Integer.parseInt(address.substring(colon + 1));
		this.gameId = gameId;
		this.connectionId = connectionId;
		this.authArgs = authArgs;
	}

	String getToken() {
		return token;
	}

	/**
	 * Signs in with the arguments given at construction and keeps the token for later calls.
	 */
	void authenticate() throws TorsaNexError {
		AuthenticateInput in = new AuthenticateInput();
		in.GameId = gameId;
		in.ConnectionId = connectionId;
		in.AuthenticationArguments = Converter.fromMap(authArgs);
		token = call("authenticate", in, new AuthenticateOutput()).Token;
	}

	/**
	 * Drops the token; the next call signs in again.
	 */
	void logout() {
		token = null;
	}

	void writeError(String source, String error, String details, String stacktrace, ArrayList<KeyValuePair> extraData, Callback<WriteErrorOutput> callback) {
		WriteErrorInput in = new WriteErrorInput();
		in.Source = source;
		in.Error = error;
		in.Details = details;
		in.Stacktrace = stacktrace;
		in.ExtraData = extraData;
		async(() -> call("writeError", in, new WriteErrorOutput()), callback);
	}

	void gameRequestsSend(String requestType, ArrayList<KeyValuePair> requestData, ArrayList<String> requestRecipients, Callback<GameRequestsSendOutput> callback) {
		GameRequestsSendInput in = new GameRequestsSendInput();
		in.RequestType = requestType;
		in.RequestData = requestData;
		in.RequestRecipients = requestRecipients;
		async(() -> call("gameRequestsSend", in, new GameRequestsSendOutput()), callback);
	}

	void gameRequestsRefresh(ArrayList<String> playCodes, Callback<GameRequestsRefreshOutput> callback) {
		GameRequestsRefreshInput in = new GameRequestsRefreshInput();
		in.PlayCodes = playCodes;
		async(() -> call("gameRequestsRefresh", in, new GameRequestsRefreshOutput()), callback);
	}

	void gameRequestsDelete(ArrayList<String> requestIds, Callback<GameRequestsDeleteOutput> callback) {
		GameRequestsDeleteInput in = new GameRequestsDeleteInput();
		in.RequestIds = requestIds;
		async(() -> call("gameRequestsDelete", in, new GameRequestsDeleteOutput()), callback);
	}

	/**
	 * Runs job on a new thread and reports its result or error to callback there.
	 */
	static <T> void async(Callable<T> job, Callback<T> callback) {
		new Thread(() -> {
			T result;
			try {
				result = job.call();
			} catch (TorsaNexError e) {
				callback.onError(e);
				return;
			} catch (Exception e) {
				callback.onError(new TorsaNexError(ErrorCode.GeneralError, e.toString()));
				return;
			}
			callback.onSuccess(result);
		}).start();
	}

	<O extends Msg> O call(String method, Msg in, O out) throws TorsaNexError {
		try {
			open(method, in, out).close();
		} catch (IOException e) {
			throw new TorsaNexError(ErrorCode.GeneralError, e.toString());
		}
		return out;
	}

	/**
	 * Makes the call, fills out from the reply and returns the socket, still open. Without a
	 * token (before sign-in or after logout) it signs in first.
	 */
	Socket open(String method, Msg in, Msg out) throws TorsaNexError {
		if (token == null && !method.equals("authenticate")) {
			authenticate();
		}
		Call c = new Call();
		c.Method = method;
		c.Token = token;
		c.Body = toBytes(in);
		Socket socket = null;
		try {
			socket = new Socket(host, port);
			writeFrame(new DataOutputStream(socket.getOutputStream()), c);
			Reply r = readFrame(new DataInputStream(socket.getInputStream()), new Reply());
			if (r == null) {
				throw new EOFException("No reply to " + method);
			}
			if (r.ErrorCode != null) {
				socket.close();
				ErrorCode code = ErrorCode.GeneralError;
				for (ErrorCode e : ErrorCode.values()) {
					if (e.name().equals(r.ErrorCode)) {
						code = e;
					}
				}
				throw new TorsaNexError(code, r.Message);
			}
			_Serializer.deserialize(new ByteArrayInputStream(r.Body), out);
			return socket;
		} catch (IOException e) {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException ignored) {
			}
			throw new TorsaNexError(ErrorCode.GeneralError, e.toString());
		}
	}

	static byte[] toBytes(Msg m) throws TorsaNexError {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			_Serializer.serialize(bytes, m);
		} catch (IOException e) {
			throw new TorsaNexError(ErrorCode.GeneralError, e.toString());
		}
		return bytes.toByteArray();
	}

	static void writeFrame(DataOutputStream out, Msg m) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		_Serializer.serialize(bytes, m);
		out.writeInt(bytes.size());
		bytes.writeTo(out);
		out.flush();
	}

	/**
	 * Returns null at the end of the stream.
	 */
	static <T extends Msg> T readFrame(DataInputStream in, T m) throws IOException {
		int length;
		try {
			length = in.readInt();
		} catch (EOFException e) {
			return null;
		}
		byte[] body = new byte[length];
		in.readFully(body);
		return _Serializer.deserialize(new ByteArrayInputStream(body), m);
	}

	/**
	 * A channel message. Its fields method names each field once, with its number, and serves
	 * all three passes: size, write and read.
	 */
	abstract static class Msg implements _IProtobufMessage {
		abstract void fields(Fields f) throws IOException;

		@Override
		public int calculateSize(Object passDownInfo) {
			Fields f = new Fields(null, null, passDownInfo);
			try {
				fields(f);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return f.size;
		}

		@Override
		public void serialize(_ProtobufWriter writer, Object passDownInfo) throws IOException {
			fields(new Fields(writer, null, passDownInfo));
		}

		@Override
		public void deserialize(_ProtobufReader reader) throws IOException {
			Map<Integer, ArrayList<Object>> raw = new HashMap<Integer, ArrayList<Object>>();
			for (int tag; (tag = reader.readTag()) != 0; ) {
				Object v;
				switch (tag & 7) {
				case 0: v = reader.readInt64(); break;
				case 1: v = reader.readFixed64(); break;
				case 2: v = reader.readBytes(); break;
				case 5: v = (long) reader.readFixed32(); break;
				default: throw _InvalidProtocolBufferException.invalidWireType();
				}
				raw.computeIfAbsent(tag >>> 3, k -> new ArrayList<Object>()).add(v);
			}
			fields(new Fields(null, raw, null));
		}
	}

	/**
	 * One pass over a message's fields. Sizing (no writer, no input) adds up the bytes, writing
	 * emits tag and value, and reading returns the received value (the last one for a single
	 * field), or the default when the field is absent. Null values and lists are not written.
	 */
	static final class Fields {
		private final _ProtobufWriter writer;
		private final Map<Integer, ArrayList<Object>> input;
		private final Object passDownInfo;
		int size;

		Fields(_ProtobufWriter writer, Map<Integer, ArrayList<Object>> input, Object passDownInfo) {
			this.writer = writer;
			this.input = input;
			this.passDownInfo = passDownInfo;
		}

		String str(int n, String v) throws IOException {
			return (String) one(n, v, 's', null);
		}

		long num(int n, long v) throws IOException {
			return (Long) one(n, v, 'n', null);
		}

		boolean bool(int n, boolean v) throws IOException {
			return num(n, v ? 1 : 0) != 0;
		}

		double dbl(int n, double v) throws IOException {
			return (Double) one(n, v, 'd', null);
		}

		float flt(int n, float v) throws IOException {
			return (Float) one(n, v, 'f', null);
		}

		byte[] bytes(int n, byte[] v) throws IOException {
			return (byte[]) one(n, v, 'b', null);
		}

		@SuppressWarnings("unchecked")
		<T extends Msg> T msg(int n, T v, Supplier<T> make) throws IOException {
			return (T) one(n, v, 'm', make);
		}

		@SuppressWarnings("unchecked")
		ArrayList<String> strs(int n, ArrayList<String> v) throws IOException {
			return (ArrayList<String>) many(n, v, 's', null);
		}

		@SuppressWarnings("unchecked")
		<T extends Msg> ArrayList<T> msgs(int n, ArrayList<T> v, Supplier<T> make) throws IOException {
			return (ArrayList<T>) many(n, v, 'm', make);
		}

		private Object one(int n, Object v, char kind, Supplier<? extends Msg> make) throws IOException {
			if (input == null) {
				put(n, v);
				return v;
			}
			ArrayList<Object> raw = input.get(n);
			if (raw == null) {
				return kind == 'n' ? (Object) 0L : kind == 'd' ? (Object) 0.0 : kind == 'f' ? (Object) 0f : null;
			}
			return decode(raw.get(raw.size() - 1), kind, make);
		}

		private ArrayList<?> many(int n, ArrayList<?> v, char kind, Supplier<? extends Msg> make) throws IOException {
			if (input == null) {
				if (v != null) {
					for (Object e : v) {
						put(n, e);
					}
				}
				return v;
			}
			ArrayList<Object> list = new ArrayList<Object>();
			for (Object raw : input.getOrDefault(n, new ArrayList<Object>())) {
				list.add(decode(raw, kind, make));
			}
			return list;
		}

		private Object decode(Object raw, char kind, Supplier<? extends Msg> make) throws IOException {
			switch (kind) {
			case 's': return new String((byte[]) raw, StandardCharsets.UTF_8);
			case 'd': return Double.longBitsToDouble((Long) raw);
			case 'f': return Float.intBitsToFloat(((Long) raw).intValue());
			case 'm': return _Serializer.deserialize(new ByteArrayInputStream((byte[]) raw), make.get());
			default: return raw;
			}
		}

		private void put(int n, Object v) throws IOException {
			if (v == null) {
				return;
			}
			if (writer == null) {
				size += _ProtobufSizeCalculator.getTagSize(n);
				if (v instanceof String) size += _ProtobufSizeCalculator.getStringSize((String) v);
				else if (v instanceof Long) size += _ProtobufSizeCalculator.getInt64Size((Long) v);
				else if (v instanceof Double) size += _ProtobufSizeCalculator.getDoubleSize((Double) v);
				else if (v instanceof Float) size += _ProtobufSizeCalculator.getFloatSize((Float) v);
				else if (v instanceof byte[]) size += _ProtobufSizeCalculator.getBytesSize((byte[]) v);
				else size += _ProtobufSizeCalculator.getMessageSize((Msg) v, passDownInfo);
				return;
			}
			if (v instanceof String) {
				writer.writeTag(n, _WireType.LengthDelimited);
				writer.writeString((String) v);
			} else if (v instanceof Long) {
				writer.writeTag(n, _WireType.Varint);
				writer.writeInt64((Long) v);
			} else if (v instanceof Double) {
				writer.writeTag(n, _WireType.Fixed64);
				writer.writeDouble((Double) v);
			} else if (v instanceof Float) {
				writer.writeTag(n, _WireType.Fixed32);
				writer.writeFloat((Float) v);
			} else if (v instanceof byte[]) {
				writer.writeTag(n, _WireType.LengthDelimited);
				writer.writeBytes((byte[]) v);
			} else {
				writer.writeTag(n, _WireType.LengthDelimited);
				writer.writeMessage((Msg) v, passDownInfo);
			}
		}
	}

	// The messages. Field numbers are those of stubs/servers/gameserver/GameServer.java.

	static class Call extends Msg {
		String Method;
		String Token;
		byte[] Body;

		@Override
		void fields(Fields f) throws IOException {
			Method = f.str(1, Method);
			Token = f.str(2, Token);
			Body = f.bytes(3, Body);
		}
	}

	/**
	 * ErrorCode is null on success.
	 */
	static class Reply extends Msg {
		String ErrorCode;
		String Message;
		byte[] Body;

		@Override
		void fields(Fields f) throws IOException {
			ErrorCode = f.str(1, ErrorCode);
			Message = f.str(2, Message);
			Body = f.bytes(3, Body);
		}
	}

	static class KeyValuePair extends Msg {
		String Key;
		String Value;

		KeyValuePair() {
		}

		KeyValuePair(String key, String value) {
			Key = key;
			Value = value;
		}

		@Override
		void fields(Fields f) throws IOException {
			Key = f.str(1, Key);
			Value = f.str(2, Value);
		}
	}

	/**
	 * A BigDB value; ValueType is the ordinal of BigDBValueType and tells which field is set.
	 */
	static class ValueObject extends Msg {
		int ValueType;
		String String;
		int Int32;
		int UInt;
		long Long;
		boolean Bool;
		float Float;
		double Double;
		byte[] ByteArray;
		long DateTime;
		ArrayList<ArrayProperty> ArrayProperties = new ArrayList<ArrayProperty>();
		ArrayList<ObjectProperty> ObjectProperties = new ArrayList<ObjectProperty>();

		@Override
		void fields(Fields f) throws IOException {
			ValueType = (int) f.num(1, ValueType);
			String = f.str(2, String);
			Int32 = (int) f.num(3, Int32);
			UInt = (int) f.num(4, UInt);
			Long = f.num(5, Long);
			Bool = f.bool(6, Bool);
			Float = f.flt(7, Float);
			Double = f.dbl(8, Double);
			ByteArray = f.bytes(9, ByteArray);
			DateTime = f.num(10, DateTime);
			ArrayProperties = f.msgs(11, ArrayProperties, ArrayProperty::new);
			ObjectProperties = f.msgs(12, ObjectProperties, ObjectProperty::new);
		}
	}

	static class ArrayProperty extends Msg {
		int Index;
		ValueObject Value;

		ArrayProperty() {
		}

		ArrayProperty(int index, ValueObject value) {
			Index = index;
			Value = value;
		}

		@Override
		void fields(Fields f) throws IOException {
			Index = (int) f.num(1, Index);
			Value = f.msg(2, Value, ValueObject::new);
		}
	}

	static class ObjectProperty extends Msg {
		String Name;
		ValueObject Value;

		ObjectProperty() {
		}

		ObjectProperty(String name, ValueObject value) {
			Name = name;
			Value = value;
		}

		@Override
		void fields(Fields f) throws IOException {
			Name = f.str(1, Name);
			Value = f.msg(2, Value, ValueObject::new);
		}
	}

	static class AuthenticateInput extends Msg {
		String GameId;
		String ConnectionId;
		ArrayList<KeyValuePair> AuthenticationArguments;

		@Override
		void fields(Fields f) throws IOException {
			GameId = f.str(1, GameId);
			ConnectionId = f.str(2, ConnectionId);
			AuthenticationArguments = f.msgs(3, AuthenticationArguments, KeyValuePair::new);
		}
	}

	static class AuthenticateOutput extends Msg {
		String Token;
		String UserId;

		@Override
		void fields(Fields f) throws IOException {
			Token = f.str(1, Token);
			UserId = f.str(2, UserId);
		}
	}

	/**
	 * For createJoinRoom and joinRoom; joinRoom sends only RoomId and JoinData.
	 */
	static class JoinRoomInput extends Msg {
		String RoomId;
		String RoomType;
		boolean Visible;
		ArrayList<KeyValuePair> RoomData;
		ArrayList<KeyValuePair> JoinData;

		@Override
		void fields(Fields f) throws IOException {
			RoomId = f.str(1, RoomId);
			RoomType = f.str(2, RoomType);
			Visible = f.bool(3, Visible);
			RoomData = f.msgs(4, RoomData, KeyValuePair::new);
			JoinData = f.msgs(5, JoinData, KeyValuePair::new);
		}
	}

	static class JoinRoomOutput extends Msg {
		String RoomId;

		@Override
		void fields(Fields f) throws IOException {
			RoomId = f.str(1, RoomId);
		}
	}

	static class ListRoomsInput extends Msg {
		String RoomType;
		ArrayList<KeyValuePair> SearchCriteria;
		int ResultLimit;
		int ResultOffset;

		@Override
		void fields(Fields f) throws IOException {
			RoomType = f.str(1, RoomType);
			SearchCriteria = f.msgs(2, SearchCriteria, KeyValuePair::new);
			ResultLimit = (int) f.num(3, ResultLimit);
			ResultOffset = (int) f.num(4, ResultOffset);
		}
	}

	static class ListRoomsOutput extends Msg {
		ArrayList<RoomInfo> Rooms;

		@Override
		void fields(Fields f) throws IOException {
			Rooms = f.msgs(1, Rooms, RoomInfo::new);
		}
	}

	static class WriteErrorInput extends Msg {
		String Source;
		String Error;
		String Details;
		String Stacktrace;
		ArrayList<KeyValuePair> ExtraData;

		@Override
		void fields(Fields f) throws IOException {
			Source = f.str(1, Source);
			Error = f.str(2, Error);
			Details = f.str(3, Details);
			Stacktrace = f.str(4, Stacktrace);
			ExtraData = f.msgs(5, ExtraData, KeyValuePair::new);
		}
	}

	static class WriteErrorOutput extends Msg {
		@Override
		void fields(Fields f) {
		}
	}

	/**
	 * Created is in milliseconds since the epoch.
	 */
	static class WaitingGameRequest extends Msg {
		String Id;
		String Type;
		String SenderUserId;
		long Created;
		ArrayList<KeyValuePair> Data;

		@Override
		void fields(Fields f) throws IOException {
			Id = f.str(1, Id);
			Type = f.str(2, Type);
			SenderUserId = f.str(3, SenderUserId);
			Created = f.num(4, Created);
			Data = f.msgs(5, Data, KeyValuePair::new);
		}
	}

	static class GameRequestsSendInput extends Msg {
		String RequestType;
		ArrayList<KeyValuePair> RequestData;
		ArrayList<String> RequestRecipients;

		@Override
		void fields(Fields f) throws IOException {
			RequestType = f.str(1, RequestType);
			RequestData = f.msgs(2, RequestData, KeyValuePair::new);
			RequestRecipients = f.strs(3, RequestRecipients);
		}
	}

	static class GameRequestsSendOutput extends Msg {
		@Override
		void fields(Fields f) {
		}
	}

	static class GameRequestsRefreshInput extends Msg {
		ArrayList<String> PlayCodes;

		@Override
		void fields(Fields f) throws IOException {
			PlayCodes = f.strs(1, PlayCodes);
		}
	}

	static class GameRequestsRefreshOutput extends Msg {
		ArrayList<WaitingGameRequest> Requests;
		boolean MoreRequestsWaiting;
		ArrayList<String> NewPlayCodes;

		@Override
		void fields(Fields f) throws IOException {
			Requests = f.msgs(1, Requests, WaitingGameRequest::new);
			MoreRequestsWaiting = f.bool(2, MoreRequestsWaiting);
			NewPlayCodes = f.strs(3, NewPlayCodes);
		}
	}

	static class GameRequestsDeleteInput extends Msg {
		ArrayList<String> RequestIds;

		@Override
		void fields(Fields f) throws IOException {
			RequestIds = f.strs(1, RequestIds);
		}
	}

	static class GameRequestsDeleteOutput extends Msg {
		ArrayList<WaitingGameRequest> Requests;
		boolean MoreRequestsWaiting;

		@Override
		void fields(Fields f) throws IOException {
			Requests = f.msgs(1, Requests, WaitingGameRequest::new);
			MoreRequestsWaiting = f.bool(2, MoreRequestsWaiting);
		}
	}

	static class LoadObjectInput extends Msg {
		String Table;
		String Key;

		@Override
		void fields(Fields f) throws IOException {
			Table = f.str(1, Table);
			Key = f.str(2, Key);
		}
	}

	/**
	 * Object is null when the table holds no such key.
	 */
	static class LoadObjectOutput extends Msg {
		BigDBObject Object;

		@Override
		void fields(Fields f) throws IOException {
			Object = f.msg(1, Object, BigDBObject::new);
		}
	}

	static class BigDBObject extends Msg {
		String Key;
		String Version;
		ArrayList<ObjectProperty> Properties;

		@Override
		void fields(Fields f) throws IOException {
			Key = f.str(1, Key);
			Version = f.str(2, Version);
			Properties = f.msgs(3, Properties, ObjectProperty::new);
		}
	}

	/**
	 * The whole object; with Optimistic set the server refuses it unless the stored version is
	 * still OnlyIfVersion.
	 */
	static class BigDBChangeSet extends Msg {
		String Table;
		String Key;
		String OnlyIfVersion;
		ArrayList<ObjectProperty> Properties;

		@Override
		void fields(Fields f) throws IOException {
			Table = f.str(1, Table);
			Key = f.str(2, Key);
			OnlyIfVersion = f.str(3, OnlyIfVersion);
			Properties = f.msgs(4, Properties, ObjectProperty::new);
		}
	}

	static class SaveObjectChangesInput extends Msg {
		boolean Optimistic;
		boolean CreateIfMissing;
		ArrayList<BigDBChangeSet> Changesets = new ArrayList<BigDBChangeSet>();

		@Override
		void fields(Fields f) throws IOException {
			Optimistic = f.bool(1, Optimistic);
			CreateIfMissing = f.bool(2, CreateIfMissing);
			Changesets = f.msgs(3, Changesets, BigDBChangeSet::new);
		}
	}

	/**
	 * The new version of each saved object, in the order sent.
	 */
	static class SaveObjectChangesOutput extends Msg {
		ArrayList<String> Versions;

		@Override
		void fields(Fields f) throws IOException {
			Versions = f.strs(1, Versions);
		}
	}
}

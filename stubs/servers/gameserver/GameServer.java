/*
 * Stand-in for the multiplayer game service that the com.torsanex client library talks to (the
 * real service is a hosted game server that can't be had here). It listens on 127.0.0.1 and keeps
 * everything in memory: sign-in by user id, rooms of two players with the relay of their
 * messages, BigDB objects, game requests and the error log.
 *
 * Start: java stubs/servers/gameserver/GameServer.java [port]   (default port 9400; the client
 * reads the address from the system property torsanex.server, default 127.0.0.1:9400).
 *
 * Protocol: frames of a 4-byte big-endian length and a protobuf message. A socket carries one
 * Call {1 Method, 2 Token, 3 Body} answered by one Reply {1 ErrorCode, 2 Message, 3 Body}; after a
 * successful createJoinRoom or joinRoom it stays open and carries Message {1 Type, 2 Args...}
 * frames both ways. The field numbers are those of com.torsanex.TorsaNexChannelGenerated.
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GameServer implements Closeable {
    /** Capacity of a room. */
    static final int ROOM_SIZE = 2;
    /** Most game requests returned at once; MoreRequestsWaiting tells of the rest. */
    static final int REQUEST_PAGE = 100;

    /** Error log entries as "source: error", in arrival order. */
    public final List<String> errors = Collections.synchronizedList(new ArrayList<>());

    private final ServerSocket serverSocket;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, StoredObject> objects = new HashMap<>();
    private final Map<String, List<Request>> requests = new HashMap<>();
    private long lastId;

    private static final class Room {
        final String id, type;
        final boolean visible;
        final Map<String, String> data;
        final List<Member> members = new ArrayList<>();

        Room(String id, String type, boolean visible, Map<String, String> data) {
            this.id = id;
            this.type = type;
            this.visible = visible;
            this.data = data;
        }
    }

    private static final class Member {
        final String userId;
        final DataOutputStream out;

        Member(String userId, DataOutputStream out) {
            this.userId = userId;
            this.out = out;
        }
    }

    /** Properties are kept as received (encoded ObjectProperty messages). */
    private static final class StoredObject {
        long version;
        List<Object> properties;
    }

    private static final class Request {
        final String id, type, sender;
        final long created;
        final List<Object> data;

        Request(String id, String type, String sender, long created, List<Object> data) {
            this.id = id;
            this.type = type;
            this.sender = sender;
            this.created = created;
            this.data = data;
        }
    }

    /** A refused call: code is a com.torsanex.ErrorCode name. */
    private static final class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private GameServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one (see port()). */
    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        new Thread(server::accept, "gameserver").start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9400);
        System.out.println("Game server listening on 127.0.0.1:" + server.port());
    }

    private void accept() {
        while (true) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException closed) {
                return;
            }
            Thread t = new Thread(() -> serve(socket));
            t.setDaemon(true);
            t.start();
        }
    }

    /** Answers one call; a room join goes on to relay the player's messages until the socket ends. */
    private void serve(Socket socket) {
        Room room = null;
        Member member = null;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            byte[] frame = readFrame(in);
            if (frame == null) {
                return;
            }
            Map<Integer, List<Object>> call = decode(frame);
            String method = str(call, 1);
            Map<Integer, List<Object>> body = decode(bytes(call, 3));
            synchronized (this) {
                String userId = users.get(str(call, 2));
                Pb reply = new Pb();
                try {
                    if (!method.equals("authenticate") && userId == null) {
                        throw new Failure("InvalidAuth", "Unknown or missing token");
                    }
                    if (method.equals("createJoinRoom") || method.equals("joinRoom")) {
                        room = join(method, body);
                        member = new Member(userId, out);
                        room.members.add(member);
                        reply.str(1, room.id);
                    } else {
                        reply = handle(method, body, userId);
                    }
                    writeFrame(out, new Pb().bytes(3, reply.done()).done());
                } catch (Failure f) {
                    writeFrame(out, new Pb().str(1, f.code).str(2, f.getMessage()).done());
                    return;
                }
                if (member != null) {
                    send(room.members, null, "joined", member.userId);
                }
            }
            while (member != null && (frame = readFrame(in)) != null) {
                Map<Integer, List<Object>> m = decode(frame);
                List<String> args = strs(m, 2);
                synchronized (this) {
                    if ("send".equals(str(m, 1))) {
                        args.add(0, member.userId);
                        send(room.members, null, "read", args.toArray(new String[0]));
                    } else if ("leftRoom".equals(str(m, 1))) {
                        send(room.members, member, "game_action", member.userId, "leftRoom");
                    }
                }
            }
        } catch (IOException ignored) {
            // The player's connection is gone; it leaves the room below.
        } finally {
            if (member != null) {
                synchronized (this) {
                    room.members.remove(member);
                    if (room.members.isEmpty()) {
                        rooms.remove(room.id);
                    }
                }
            }
        }
    }

    /** Finds (createJoinRoom: or creates) the room and checks that it has a free place. */
    private Room join(String method, Map<Integer, List<Object>> in) throws Failure, IOException {
        String id = str(in, 1);
        Room room = rooms.get(id);
        if (room == null && method.equals("createJoinRoom")) {
            room = new Room(id, str(in, 2), num(in, 3) != 0, kv(in, 4));
            rooms.put(id, room);
        }
        if (room == null) {
            throw new Failure("UnknownRoom", "No room " + id);
        }
        if (room.members.size() >= ROOM_SIZE) {
            throw new Failure("RoomIsFull", "Room " + id + " is full");
        }
        return room;
    }

    /** Sends a message to every member but except (null: to all); a broken member is skipped. */
    private static void send(List<Member> members, Member except, String type, String... args) {
        Pb m = new Pb().str(1, type);
        for (String a : args) {
            m.str(2, a);
        }
        byte[] frame = m.done();
        for (Member member : members) {
            if (member != except) {
                try {
                    writeFrame(member.out, frame);
                } catch (IOException ignored) {
                    // Its own thread sees the broken socket and removes it.
                }
            }
        }
    }

    private Pb handle(String method, Map<Integer, List<Object>> in, String userId) throws Failure, IOException {
        Pb out = new Pb();
        switch (method) {
        case "authenticate": {
            String id = kv(in, 3).get("userId");
            if (id == null || id.isEmpty()) {
                throw new Failure("InvalidAuth", "A userId is needed");
            }
            String token = UUID.randomUUID().toString();
            users.put(token, id);
            return out.str(1, token).str(2, id);
        }
        case "listRooms": {
            Map<String, String> criteria = kv(in, 2);
            long offset = num(in, 4);
            long limit = num(in, 3);
            for (Room room : rooms.values()) {
                Map<String, String> data = new HashMap<>(room.data);
                data.put("roomPlayer", String.valueOf(room.members.size()));
                if (limit > 0 && room.visible && room.type.equals(str(in, 1)) && data.entrySet().containsAll(criteria.entrySet())
                        && offset-- <= 0) {
                    out.bytes(1, new Pb().str(1, room.id).done());
                    limit--;
                }
            }
            return out;
        }
        case "writeError":
            errors.add(str(in, 1) + ": " + str(in, 2));
            System.out.println("Error log: " + str(in, 1) + ": " + str(in, 2));
            return out;
        case "gameRequestsSend":
            for (String recipient : strs(in, 3)) {
                requests.computeIfAbsent(recipient, r -> new ArrayList<>())
                        .add(new Request(String.valueOf(++lastId), str(in, 1), userId, System.currentTimeMillis(), all(in, 2)));
            }
            return out;
        case "gameRequestsRefresh":
            waiting(out, userId);
            for (String code : strs(in, 1)) {
                out.str(3, code);
            }
            return out;
        case "gameRequestsDelete": {
            List<String> ids = strs(in, 1);
            requests.getOrDefault(userId, new ArrayList<>()).removeIf(r -> ids.contains(r.id));
            return waiting(out, userId);
        }
        case "loadObject": {
            StoredObject o = objects.get(str(in, 1) + "/" + str(in, 2));
            if (o != null) {
                Pb object = new Pb().str(1, str(in, 2)).str(2, String.valueOf(o.version));
                for (Object p : o.properties) {
                    object.bytes(3, (byte[]) p);
                }
                out.bytes(1, object.done());
            }
            return out;
        }
        case "saveObjectChanges":
            return save(in, out);
        default:
            throw new Failure("UnsupportedMethod", "Unknown method " + method);
        }
    }

    /** The user's waiting requests: 1 Requests, 2 MoreRequestsWaiting. */
    private Pb waiting(Pb out, String userId) {
        List<Request> list = requests.getOrDefault(userId, new ArrayList<>());
        for (Request r : list.subList(0, Math.min(list.size(), REQUEST_PAGE))) {
            Pb request = new Pb().str(1, r.id).str(2, r.type).str(3, r.sender).num(4, r.created);
            for (Object kv : r.data) {
                request.bytes(5, (byte[]) kv);
            }
            out.bytes(1, request.done());
        }
        return out.num(2, list.size() > REQUEST_PAGE ? 1 : 0);
    }

    /** Checks every change set first, then stores them all; returns the new versions. */
    private Pb save(Map<Integer, List<Object>> in, Pb out) throws Failure, IOException {
        List<Map<Integer, List<Object>>> sets = new ArrayList<>();
        for (Object set : all(in, 3)) {
            Map<Integer, List<Object>> c = decode((byte[]) set);
            StoredObject o = objects.get(str(c, 1) + "/" + str(c, 2));
            if (o == null && num(in, 2) == 0) {
                throw new Failure("UnknownObject", "No object " + str(c, 2) + " in table " + str(c, 1));
            }
            if (o != null && num(in, 1) != 0 && !String.valueOf(o.version).equals(str(c, 3))) {
                throw new Failure("StaleVersion", "Object " + str(c, 2) + " was changed since it was loaded");
            }
            sets.add(c);
        }
        for (Map<Integer, List<Object>> c : sets) {
            StoredObject o = objects.computeIfAbsent(str(c, 1) + "/" + str(c, 2), k -> new StoredObject());
            o.version++;
            o.properties = all(c, 4);
            out.str(1, String.valueOf(o.version));
        }
        return out;
    }

    // Frames and protobuf encoding.

    private static byte[] readFrame(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (java.io.EOFException e) {
            return null;
        }
        byte[] frame = new byte[length];
        in.readFully(frame);
        return frame;
    }

    private static void writeFrame(DataOutputStream out, byte[] frame) throws IOException {
        out.writeInt(frame.length);
        out.write(frame);
        out.flush();
    }

    /** Field number to its values: Long for varint and fixed, byte[] for length-delimited. */
    static Map<Integer, List<Object>> decode(byte[] b) throws IOException {
        Map<Integer, List<Object>> fields = new HashMap<>();
        int[] pos = {0};
        while (b != null && pos[0] < b.length) {
            long tag = varint(b, pos);
            Object v;
            switch ((int) tag & 7) {
            case 0: v = varint(b, pos); break;
            case 1: v = fixed(b, pos, 8); break;
            case 5: v = fixed(b, pos, 4); break;
            case 2:
                int n = (int) varint(b, pos);
                // A length that runs past the end of the buffer is not refused here.
                // Arrays.copyOfRange pads the value with zero bytes, whereas protobuf parsers
                // reject a truncated message.
                v = java.util.Arrays.copyOfRange(b, pos[0], pos[0] + n);
                pos[0] += n;
                break;
            // Group wire types 3 and 4 end the whole decode with an IOException here. Protobuf
            // parsers instead skip a group field they do not know.
            default: throw new IOException("Bad wire type in tag " + tag);
            }
            fields.computeIfAbsent((int) (tag >>> 3), k -> new ArrayList<>()).add(v);
        }
        return fields;
    }

    private static long varint(byte[] b, int[] pos) throws IOException {
        long v = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= b.length) {
                throw new IOException("Truncated varint");
            }
            byte x = b[pos[0]++];
            v |= (long) (x & 0x7f) << shift;
            if (x >= 0) {
                return v;
            }
        }
        throw new IOException("Malformed varint");
    }

    private static long fixed(byte[] b, int[] pos, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v |= (long) (b[pos[0]++] & 0xff) << (8 * i);
        }
        return v;
    }

    private static List<Object> all(Map<Integer, List<Object>> m, int n) {
        return m.getOrDefault(n, new ArrayList<>());
    }

    private static byte[] bytes(Map<Integer, List<Object>> m, int n) {
        List<Object> v = all(m, n);
        // Only the last occurrence of a field is kept, even when it holds an embedded message such
        // as the Call body. Protobuf parsers merge repeated occurrences of a singular message
        // field rather than keeping the last one.
        return v.isEmpty() ? null : (byte[]) v.get(v.size() - 1);
    }

    private static String str(Map<Integer, List<Object>> m, int n) {
        byte[] b = bytes(m, n);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static List<String> strs(Map<Integer, List<Object>> m, int n) {
        List<String> list = new ArrayList<>();
        for (Object b : all(m, n)) {
            list.add(new String((byte[]) b, StandardCharsets.UTF_8));
        }
        return list;
    }

    private static long num(Map<Integer, List<Object>> m, int n) {
        List<Object> v = all(m, n);
        return v.isEmpty() ? 0 : (Long) v.get(v.size() - 1);
    }

    /** A list of KeyValuePair {1 Key, 2 Value} as a map. */
    private static Map<String, String> kv(Map<Integer, List<Object>> m, int n) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (Object b : all(m, n)) {
            Map<Integer, List<Object>> pair = decode((byte[]) b);
            map.put(str(pair, 1), str(pair, 2));
        }
        return map;
    }

    /** Builds a protobuf message field by field. */
    static final class Pb {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        private void varint(long v) {
            while ((v & ~0x7fL) != 0) {
                out.write((int) (v & 0x7f) | 0x80);
                v >>>= 7;
            }
            out.write((int) v);
        }

        Pb num(int n, long v) {
            varint((long) n << 3);
            varint(v);
            return this;
        }

        Pb bytes(int n, byte[] v) {
            varint((long) n << 3 | 2);
            varint(v.length);
            out.write(v, 0, v.length);
            return this;
        }

        Pb str(int n, String v) {
            return bytes(n, v.getBytes(StandardCharsets.UTF_8));
        }

        byte[] done() {
            return out.toByteArray();
        }
    }
}

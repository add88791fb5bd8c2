/*
 * Starts one in-process GameServer on a free port for the whole class and puts its address in the
 * torsanex.server system property before any test runs. The library's callback calls are turned
 * into blocking ones through await, and codeOf turns expected failures into ErrorCode values. Each
 * test signs in under its own user id, so stored players and waiting requests do not overlap
 * between tests. Each test then covers one area: typed DatabaseObject values, dot paths and
 * version checks; circular references; game requests; the send dialog without a callback; and the
 * error log, which is read back from the server's errors list.
 */
package com.torsanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gameserver.GameServer;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The com.torsanex library calls against the stand-in game server, started in-process.
 */
public class TorsaNexTest {
	private static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and port() reports which one was taken.
		server = GameServer.start(0);
		System.setProperty("torsanex.server", "127.0.0.1:" + server.port());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	/** Runs an asynchronous library call and returns its result, or throws its error. */
	private static <T> T await(Consumer<Callback<T>> call) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<T>();
		call.accept(new Callback<T>() {
			@Override
			public void onSuccess(T result) {
				f.complete(result);
			}

			@Override
			public void onError(TorsaNexError error) {
				f.completeExceptionally(error);
			}
		});
		try {
			// Waits at most 5 seconds, so a callback that never fires ends in a TimeoutException
			// instead of a hung test.
			return f.get(5, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			// Unwraps the error given to completeExceptionally, so callers such as codeOf can
			// catch the TorsaNexError by its own type.
			throw (Exception) e.getCause();
		}
	}

	private static Client signIn(String userId) throws Exception {
		Map<String, String> args = Collections.singletonMap("userId", userId);
		// Only userId is passed as an authentication argument, and each distinct id signs in as a
		// separate user.
		return await(cb -> TorsaNex.authenticate(null, "game", "public", args, null, cb));
	}

	/**
	 * Returns the code of the TorsaNexError that r throws. Any other exception propagates. A
	 * normal return fails the test, and because fail always throws, the final return is never
	 * reached.
	 */
	private static ErrorCode codeOf(ThrowingRunnable r) throws Exception {
		try {
			r.run();
		} catch (TorsaNexError e) {
			return e.errorCode;
		}
		fail("no TorsaNexError");
		return null;
	}

	private interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	public void databaseObjectIsSavedAndLoadedWithItsTypedValues() throws Exception {
		BigDB db = signIn("saver").bigDB;
		// With false, a missing key gives null. With true, as on the next line, it gives an empty
		// object ready to be filled and saved.
		assertNull(db.load("Players", "nobody", false));
		DatabaseObject o = db.load("Players", "p1", true);
		assertFalse(o.contains("profile"));
		// Dot paths create nested objects, so profile.name and profile.age both end up inside a
		// single profile object.
		o.set("profile.name", "Ann").set("profile.age", 30).set("score", 5L).set("ratio", 0.5).set("speed", 1.5f)
				.set("on", true).set("raw", new byte[] { 1, 2 }).set("when", new Date(1000)).setUInt("wins", 7);
		DatabaseArray list = new DatabaseArray();
		o.set("list", list);
		o.save();

		DatabaseObject p = db.load("Players", "p1", false);
		assertTrue(p.existsInDatabase());
		assertEquals("Ann", p.getString("profile.name"));
		assertEquals(30, p.getObject("profile").getInt("age"));
		assertEquals(5L, p.getLong("score"));
		assertEquals(0.5, p.getDouble("ratio"), 0);
		assertEquals(1.5f, p.getFloat("speed"), 0);
		assertTrue(p.getBool("on"));
		assertArrayEquals(new byte[] { 1, 2 }, p.getBytes("raw"));
		assertEquals(new Date(1000), p.getDateTime("when"));
		assertEquals(7, p.getUInt("wins"));
		assertTrue(p.getValue("list") instanceof DatabaseArray);
		// The getter with a default returns that default for an absent key instead of failing.
		assertEquals(9, p.getInt("missing", 9));
		// score was stored as a long, so reading it as an int is refused with GeneralError. A path
		// that walks into a non-object value, as score.x does, gets the same code.
		assertEquals(ErrorCode.GeneralError, codeOf(() -> p.getInt("score")));
		assertEquals(ErrorCode.GeneralError, codeOf(() -> p.getInt("score.x")));
		// There are 9 top-level keys: profile, score, ratio, speed, on, raw, when, wins and list.
		assertEquals(9, p.size());
		// Iteration follows insertion order, so profile, which was set first, comes first.
		assertEquals("profile", p.iterator().next().getKey());
		p.remove("profile.age");
		assertFalse(p.contains("profile.age"));
		assertTrue(p.toString().contains("name: Ann"));

		// p saves a newer version, so the optimistic save of the older copy o is refused.
		p.save(true);
		assertEquals(ErrorCode.StaleVersion, codeOf(() -> o.save(true)));
		// The callback form saves without the version check. o's whole copy replaces p's, so age
		// 30, which p had removed, is stored again, as the next line checks.
		await((Callback<Void> cb) -> o.save(cb));
		assertEquals(30, db.load("Players", "p1", false).getInt("profile.age"));
	}

	@Test
	public void databaseObjectRefusesCircularReferences() throws Exception {
		DatabaseObject a = new DatabaseObject();
		DatabaseObject b = new DatabaseObject();
		// Attaching b under a makes a the parent of b, so putting a under b would close a loop.
		a.set("b", b);
		assertEquals(ErrorCode.CircularReference, codeOf(() -> b.set("a", a)));
		// b already has a parent, so attaching it to another object is refused with the same code.
		assertEquals(ErrorCode.CircularReference, codeOf(() -> new DatabaseObject().set("b", b)));
		// Removing b detaches it, which is why the next line may attach it to a new object.
		a.remove("b");
		new DatabaseObject().set("b", b);
		// An object that a dot path creates is attached to its parent as well.
		DatabaseObject c = new DatabaseObject().set("host.rating", 1);
		// host already has c as its parent, so a second parent is refused.
		assertEquals(ErrorCode.CircularReference, codeOf(() -> new DatabaseObject().set("shared", c.getObject("host"))));
	}

	@Test
	public void gameRequestIsSentRefreshedAndDeleted() throws Exception {
		Client sender = signIn("alice");
		GameRequests requests = signIn("bob").gameRequests;
		// Until the first refresh the waiting list is not loaded, so reading it throws instead of
		// returning an empty array.
		assertEquals(ErrorCode.GameRequestsNotLoaded, codeOf(requests::getWaitingRequests));
		await((Callback<Void> cb) -> sender.gameRequests.send("invite", Collections.singletonMap("board", "16"), new String[] { "bob" }, cb));
		await((Callback<Void> cb) -> requests.refresh(cb));
		GameRequest[] waiting = requests.getWaitingRequests();
		assertEquals(1, waiting.length);
		assertEquals("invite", waiting[0].getType());
		assertEquals("alice", waiting[0].getSenderUserId());
		assertEquals("16", waiting[0].getData().get("board"));
		// delete takes the fetched request objects themselves. Afterwards the list is empty
		// without another refresh.
		await((Callback<Void> cb) -> requests.delete(waiting, cb));
		assertEquals(0, requests.getWaitingRequests().length);
	}

	@Test
	public void sendDialogWithoutCallbackIgnoresItsError() throws Exception {
		// This platform has no dialog, so the send dialog always ends in an error, which no
		// callback is there to hear.
		signIn("carol").gameRequests.showSendDialog(null, "invite", Collections.singletonMap("board", "16"), null);
	}

	@Test
	public void errorLogReachesTheServer() throws Exception {
		signIn("logger").errorLog.writeError("boom");
		// writeError is not awaited, so this polls the server's list up to 50 times at 100 ms,
		// about 5 seconds. The server stores each entry as "source: error", which is where "Java
		// Client: boom" comes from.
		for (int i = 0; i < 50 && !server.errors.contains("Java Client: boom"); i++) {
			Thread.sleep(100);
		}
		assertTrue(server.errors.contains("Java Client: boom"));
	}
}

/*
 * Runs the chat-room plug-in inside the stub server and checks what each player receives, message
 * by message. Before every test, start loads the compiled plug-in, joins five players and has two
 * of them invite a partner. Each player's message list therefore already holds the room notices
 * when a test begins. The tests then type commands or chat through the server, and has looks for
 * an exact string, colour codes included, in one player's list.
 */
package de.renberel.atchat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Alice and Bob share a room, Carol and Dave another; Eve is in none. */
class AtChatTest {

	static final String P = "§cChatRoom §8>> ", USAGE = "/chatroom invite|kick <player>, /chatroom leave, /chatroom list";
	/**
	 * JUnit makes a new instance for every test, so each test gets its own server and players.
	 */
	Server s = new Server();
	Player a, b, c, d, e;

	@BeforeEach
	void start() throws Exception {
		// The plug-in's plugin.yml and main class are read from the build output, so it must be
		// compiled before the tests run.
		s.load(new File("target/classes"));
		a = s.join("Alice");
		b = s.join("Bob");
		c = s.join("Carol");
		d = s.join("Dave");
		e = s.join("Eve");
		s.type("Alice", "/chatroom invite Bob");
		s.type("Carol", "/chatroom invite Dave");
	}

	void has(Player p, String m, boolean expected) {
		// The failure text names the player and lists every message received, to show what arrived
		// instead.
		assertEquals(expected, p.messages.contains(m), p.getDisplayName() + " " + p.messages);
	}

	@Test
	void invite() {
		has(a, P + "Bob §ahat den Chatroom betreten", true);
		has(b, P + "§7Du hast den ChatRoom von Alice§7 betreten", true);
		s.type("Alice", "/chatroom invite Eve");
		has(b, P + "Eve §7hat den Chatroom betreten", true);
		has(c, P + "Eve §7hat den Chatroom betreten", false);
		has(e, P + "§7Du hast den ChatRoom von Alice§7 betreten", true);
		s.type("Alice", "/chatroom invite Carol");
		has(c, P + "Alice §7möchte in deinem Chatroom mitreden. Wenn du das willst, gebe §6/chatroom invite Alice§7 ein", true);
		// Carol already shares a room with Dave, so she gets a request instead of being moved into
		// Alice's room.
		has(a, P + "§7Dem Spieler Carol §7wurde eine Anfrage gesendet, da er bereits in einem anderen Chatroom ist.", true);
		s.type("Alice", "/chatroom invite Nobody");
		has(a, USAGE, true);
	}

	@Test
	void leave() {
		s.type("Bob", "/chatroom leave");
		has(a, P + "Bob §7hat den ChatRoom verlassen", true);
		has(b, P + "§7Du hast den ChatRoom verlassen", true);
		s.type("Bob", "hi");
		has(e, "Bob§8: §7hi", true);
		has(a, "Bob§8: §7hi", false);
	}

	@Test
	void list() {
		// Clearing first lets the reply to list be compared exactly and in order.
		a.messages.clear();
		s.type("Alice", "/chatroom list");
		assertEquals(List.of(P + "§7In deinem ChatRoom befinden sich folgende Spieler:", " §7- Alice", " §7- Bob"), a.messages);
	}

	@Test
	void kick() {
		// Dave is in Carol's room, so Alice cannot kick him and gets the usage text.
		s.type("Alice", "/chatroom kick Dave");
		has(a, USAGE, true);
		s.type("Alice", "/chatroom kick Bob");
		has(a, P + "Bob §7hat den ChatRoom verlassen", true);
		has(b, P + "§7Du wurdest aus dem ChatRoom gekickt", true);
	}

	@Test
	void privateMessage() {
		s.type("Bob", "@ALICE hi");
		has(a, "Bob§9 -> §6Du §8>>§7  hi", true);
		has(b, "§6Du §9-> §rAlice §8>>§7  hi", true);
		assertTrue(e.messages.isEmpty());
		s.type("Bob", "@Zed hi");
		has(b, "§cDen Spieler @Zed§c gibt es nicht!", true);
	}

	@Test
	void chat() {
		s.type("Alice", "hi");
		has(b, "§cCR §rAlice§8: §7hi", true);
		has(c, "§cCR §rAlice§8: §7hi", false);
		s.type("Eve", "yo");
		has(e, "Eve§8: §7yo", true);
		has(a, "Eve§8: §7yo", false);
	}

	@Test
	void quit() {
		s.quit("Bob");
		has(a, P + "Bob §7hat den ChatRoom verlassen", true);
		a.messages.clear();
		s.type("Alice", "/chatroom list");
		has(a, " §7- Bob", false);
	}
}

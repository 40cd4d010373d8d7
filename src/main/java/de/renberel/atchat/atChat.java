/*
 * Adds numbered private chat rooms and @-addressed direct messages to a Bukkit server. Room
 * membership lives in two parallel structures: the inroom list says who is in any room, and the
 * rooms map gives each member's room number, so two players share a room when their mapped numbers
 * are equal. The /chatroom command creates, joins, lists, leaves and kicks by updating both, the
 * quit listener drops departing players, and the chat listener cancels chat events and resends
 * them to the right audience. The handlers are synchronized on the plugin because
 * AsyncPlayerChatEvent can fire off the main thread.
 */
package de.renberel.atchat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class atChat extends JavaPlugin implements Listener {

	ArrayList<Player> inroom = new ArrayList<Player>();
	/**
	 * Room number per member; a player counts as in a room only while both this map and inroom
	 * hold them, so the handlers update the two together.
	 */
	HashMap<Player, Integer> rooms = new HashMap<Player, Integer>();
	ArrayList<Player> off = new ArrayList<Player>();
	
	/**
	 * Counter for new room numbers; each room opened by invite takes the current value and bumps
	 * it, so rooms get 1, 2, 3 and so on.
	 */
	int nextRoomId = 1;
	String prefix = "§cChatRoom §8>> ";
	
	/**
	 * Target of the current @ message, shared across calls and reset to null at the start of each
	 * one.
	 */
	Player pla;
	
	public void onDisable() {
		System.out.println("[@Chat] @Chat has been disabled");
	}

	public void onEnable() {
		System.out.println("[@Chat] @Chat has been enabled");
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	/**
	 * Handles /chatroom invite, leave, list and kick; falling through to false lets Bukkit show
	 * the command's usage text.
	 */
	public synchronized boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
			Player p = sender instanceof Player ? (Player) sender : null;
			
			if (cmd.getName().equalsIgnoreCase("chatroom") && sender instanceof Player) {
				if (args.length == 2 && args[0].equalsIgnoreCase("invite")) {
					
					Player pi = getServer().getPlayer(args[1]);

					if (getServer().getOnlinePlayers().contains(pi)) {
					
						if (rooms.containsKey(pi) == false) {
							if (rooms.containsKey(p)) {
								// Existing members are told before the invitee is added to inroom,
								// so the invitee gets only their own join message.
								for (Player ps : inroom) {
									if (Objects.equals(rooms.get(ps), rooms.get(p))) {
										ps.sendMessage(prefix+pi.getDisplayName()+" §7hat den Chatroom betreten");
									}
								}
								rooms.put(pi, rooms.get(p));
								pi.sendMessage(prefix+"§7Du hast den ChatRoom von "+p.getDisplayName()+"§7 betreten");
								inroom.add(pi);
								return true;
							}
							// inviter has no room yet: open a new one
							rooms.put(p, nextRoomId);
								nextRoomId++;
							inroom.add(p);
							p.sendMessage(prefix+pi.getDisplayName()+" §ahat den Chatroom betreten");
							rooms.put(pi, rooms.get(p));
								pi.sendMessage(prefix+"§7Du hast den ChatRoom von "+p.getDisplayName()+"§7 betreten");
							if (pi != p) inroom.add(pi);
							return true;
						} else {
							// An invitee already in some room is not moved; instead they are asked
							// to invite the sender back, which joins the sender to their room.
							p.sendMessage(prefix+"§7Dem Spieler "+pi.getDisplayName()+" §7wurde eine Anfrage gesendet, da er bereits in einem anderen Chatroom ist.");
							pi.sendMessage(prefix+p.getDisplayName()+" §7möchte in deinem Chatroom mitreden. Wenn du das willst, gebe §6/chatroom invite "+p.getDisplayName()+"§7 ein");
						return true;
						}
					}
				}
				if (args.length == 1 && args[0].equalsIgnoreCase("leave")) {
					// Removing from inroom first keeps the leaver out of the notice loop, while
					// the rooms entry stays until after the loop so their room number can still be
					// looked up.
					inroom.remove(p);
					for (Player pi : inroom) {
						if (Objects.equals(rooms.get(pi), rooms.get(p))) {
							pi.sendMessage(prefix+p.getDisplayName()+" §7hat den ChatRoom verlassen");
						}
					}
					p.sendMessage(prefix+"§7Du hast den ChatRoom verlassen");
					rooms.remove(p);
					return true;
				}
				if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
					if (inroom.contains(p)) {
					p.sendMessage(prefix+"§7In deinem ChatRoom befinden sich folgende Spieler:");
					for (Player pi : inroom) {
						if (Objects.equals(rooms.get(pi), rooms.get(p))) {
							p.sendMessage(" §7- "+pi.getDisplayName());
						}
					}
					return true;
				}}
				if (args.length == 2 && args[0].equalsIgnoreCase("kick")) {
					
					Player pi = getServer().getPlayer(args[1]);
					
					if (getServer().getOnlinePlayers().contains(pi)) {
						if (inroom.contains(pi)) {
							if (Objects.equals(rooms.get(pi), rooms.get(p))) {
								// Same order as leave: drop from inroom so the kicked player is
								// not notified, and keep their rooms entry until members of that
								// room have been told.
								inroom.remove(pi);
								for (Player ps : inroom) {
									if (Objects.equals(rooms.get(ps), rooms.get(pi))) {
										ps.sendMessage(prefix+pi.getDisplayName()+" §7hat den ChatRoom verlassen");
									}
								}
								pi.sendMessage(prefix+"§7Du wurdest aus dem ChatRoom gekickt");
								rooms.remove(pi);
								return true;
							}
						}
					}
				}
			}
		return false;
	}
	
	@EventHandler
	public synchronized void onQuit(PlayerQuitEvent ev) {
		Player p = ev.getPlayer();
		// Players outside any room are ignored, so quitting has no effect on room state for them.
		if (inroom.contains(p)) {
			inroom.remove(p);
			for (Player pi : inroom) {
				if (Objects.equals(rooms.get(pi), rooms.get(p))) {
					pi.sendMessage(prefix+p.getDisplayName()+" §7hat den ChatRoom verlassen");
				}
			}
			rooms.remove(p);
		}
	}
	
	@EventHandler
	public synchronized void onChat(AsyncPlayerChatEvent ev) {
		Player p = ev.getPlayer();
		// "@<name> <text>" is a private message to that player
		if (ev.getMessage().startsWith("@")) {
			ev.setCancelled(true);
			pla = null;
			String msg = ev.getMessage();
			// For "@Bob hello" the target token is "@Bob"; the @ is stripped along with colour
			// codes and the rest is compared case-insensitively to display names, with the last
			// match winning.
			String tar = msg.split(" ")[0];
			
			for (Player play : getServer().getOnlinePlayers()) {
				if (play.getDisplayName().equalsIgnoreCase(ChatColor.stripColor(tar.replaceAll("@", "")))) {
					pla = play;
				}
			}
			
			if (pla != null) {
				// Replacing the token with a space turns "@Bob hello" into "  hello" for both
				// sender and recipient.
				pla.sendMessage(p.getDisplayName()+"§9 -> §6Du §8>>§7"+msg.replace(tar, " "));
				p.sendMessage("§6Du §9-> §r"+pla.getDisplayName()+" §8>>§7"+msg.replace(tar, " "));
				return;
			} else {
				p.sendMessage("§cDen Spieler "+tar+"§c gibt es nicht!");
				return;
			}
			
		}
		// Room chat goes only to players with the same room number, and each event is cancelled so
		// the server's own broadcast never runs.
		if (inroom.contains(p)) {
			ev.setCancelled(true);
			for (Player pi : inroom) {
				if (Objects.equals(rooms.get(pi), rooms.get(p))) {
					pi.sendMessage("§cCR §r"+p.getDisplayName()+"§8: §7"+ev.getMessage());
				}
			}
			return;
		} else {
			ev.setCancelled(true);
			// Public chat is resent only to players outside any room, so room members do not see
			// it.
			for (Player ps : getServer().getOnlinePlayers()) {
				if (inroom.contains(ps) == false) {
					ps.sendMessage(p.getDisplayName()+"§8: §7"+ev.getMessage());
				}
			}
		}
	}
}

// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public class ChatColor {

	public static String stripColor(String s) {
		return s.replaceAll("(?i)§[0-9a-fk-orx]", "");
	}
}

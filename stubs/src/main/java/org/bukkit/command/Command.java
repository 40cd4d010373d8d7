// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.command;

public class Command {

	String name, usage;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	public String getUsage() {
		return usage;
	}
}

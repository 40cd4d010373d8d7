// Stand-in for the Bukkit server, which no registry here serves: it loads one plug-in jar and lets a
// person play several players from the console ("+Alice" joins, "-Alice" quits, "Alice text" types).
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	Map<String, Player> players = new LinkedHashMap<String, Player>();
	Map<String, Command> commands = new HashMap<String, Command>();
	PluginManager pluginManager = new PluginManager();
	JavaPlugin plugin;

	/**
	 * Only an exact, case-insensitive name match is returned here; Bukkit's getPlayer also accepts
	 * a unique name prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		Map<String, Map<String, String>> cmds = (Map<String, Map<String, String>>) yml.get("commands");
		for (String name : cmds.keySet()) {
			commands.put(name, new Command(name, cmds.get(name).get("usage")));
		}
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
		plugin.init(this);
		plugin.onEnable();
	}

	public Player join(String name) {
		Player p = new Player(name);
		players.put(name.toLowerCase(), p);
		return p;
	}

	public void quit(String name) {
		pluginManager.callEvent(new PlayerQuitEvent(getPlayer(name)));
		players.remove(name.toLowerCase());
	}

	public void type(String name, String line) {
		Player p = getPlayer(name);
		// Commands go straight to the plug-in's onCommand, with no command event fired first as in
		// Bukkit.
		if (line.startsWith("/")) {
			String[] words = line.substring(1).split(" ");
			Command cmd = commands.get(words[0].toLowerCase());
			if (cmd == null) {
				p.sendMessage("Unknown command");
			} else if (!plugin.onCommand(p, cmd, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				p.sendMessage(cmd.getUsage().replace("<command>", words[0]));
			}
			return;
		}
		AsyncPlayerChatEvent ev = new AsyncPlayerChatEvent(p, line);
		pluginManager.callEvent(ev);
		// The typed line goes to all players, ignoring any message, format or recipients a handler
		// set, unlike Bukkit.
		if (!ev.isCancelled()) {
			for (Player to : getOnlinePlayers()) {
				to.sendMessage("<" + p.getDisplayName() + "> " + line);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.load(new File(args[0]));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String line = in.nextLine().trim();
			try {
				if (line.startsWith("+")) {
					server.join(line.substring(1));
				} else if (line.startsWith("-")) {
					server.quit(line.substring(1));
				} else if (line.contains(" ")) {
					server.type(line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1));
				}
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
		server.plugin.onDisable();
	}
}

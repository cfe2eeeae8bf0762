// Stand-in for Bukkit's plug-in manager: the enabled plug-ins by name, and the listeners that events reach.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(String name, JavaPlugin plugin) {
		plugins.put(name, plugin);
		plugin.setEnabled(true);
	}

	// last enabled, first disabled; their listeners and tasks go with them
	public void disablePlugins() {
		List<JavaPlugin> all = new ArrayList<JavaPlugin>(plugins.values());
		Collections.reverse(all);
		for (JavaPlugin plugin : all) {
			plugin.setEnabled(false);
			listeners.values().removeAll(Collections.singleton(plugin));
			Bukkit.getScheduler().cancelTasks(plugin);
		}
		plugins.clear();
	}

	/**
	 * Returns the event, where Bukkit's callEvent returns nothing, and ignores handler priorities
	 * by calling listeners in registration order.
	 */
	public <T extends Event> T callEvent(T event) {
		for (Listener listener : new ArrayList<Listener>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (IllegalAccessException | InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return event;
	}
}

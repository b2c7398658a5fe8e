// Stand-in for the Bukkit server API (no registry serves it): services (such as Vault's Economy) registered by plug-ins.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

public class ServicesManager {
	private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		providers.add(new RegisteredServiceProvider<>(service, provider, plugin, priority));
	}

	/** The highest-priority provider of the service (the first registered among equals), or null. */
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		RegisteredServiceProvider<T> best = null;
		for (RegisteredServiceProvider<?> p : providers) {
			if (p.getService() == service && (best == null || p.getPriority().compareTo(best.getPriority()) > 0)) {
				best = (RegisteredServiceProvider<T>) p;
			}
		}
		return best;
	}

	public void unregisterAll(Plugin plugin) {
		providers.removeIf(p -> p.getPlugin() == plugin);
	}
}

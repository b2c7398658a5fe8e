/*
 * Listens for server plugin-enable events and constructs an Options object from the stored Load
 * instance.
 */
package me.Draremex.shop.editor;

import me.Draremex.shop.Load;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;

public class OptionsRegister implements Listener{
    private Load plugin;

    public OptionsRegister(Load plugin) {
        this.plugin = plugin;
    }

    /**
     * Bukkit fires PluginEnableEvent for every plugin enabled, not only this one, so a new Options
     * is built each time.
     */
    @EventHandler
    public void startupLoad(PluginEnableEvent e){
        new Options(plugin);
    }
}

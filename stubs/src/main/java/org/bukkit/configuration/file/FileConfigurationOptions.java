// Stand-in for the Bukkit server API (no registry serves it): options of a file configuration (its header).
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	private String header;

	public String header() {
		return header;
	}

	public FileConfigurationOptions header(String header) {
		this.header = header;
		return this;
	}
}

// Stand-in for the Vault API (no registry serves it): an economy keyed by player name.
package net.milkbowl.vault.economy;

public interface Economy {
	boolean isEnabled();

	String getName();

	String format(double amount);

	double getBalance(String playerName);

	boolean has(String playerName, double amount);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(String playerName, double amount);
}

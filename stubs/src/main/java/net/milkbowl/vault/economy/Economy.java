// Stand-in for the Vault API (no registry serves it): an economy keyed by player name.
package net.milkbowl.vault.economy;

public interface Economy {
	String format(double amount);

	double getBalance(String playerName);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(String playerName, double amount);
}

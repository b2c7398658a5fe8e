// Stand-in for a Vault economy provider (no registry serves one): balances kept in memory by player name.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

public class MemoryEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public String format(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	public synchronized void setBalance(String playerName, double amount) {
		balances.put(playerName, amount);
	}

	public synchronized double getBalance(String playerName) {
		return balances.getOrDefault(playerName, 0.0);
	}

	public synchronized EconomyResponse withdrawPlayer(String playerName, double amount) {
		double balance = getBalance(playerName);
		if (amount < 0) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
		if (balance < amount) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
		balances.put(playerName, balance - amount);
		return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
	}

	public synchronized EconomyResponse depositPlayer(String playerName, double amount) {
		double balance = getBalance(playerName);
		if (amount < 0) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
		balances.put(playerName, balance + amount);
		return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
	}
}

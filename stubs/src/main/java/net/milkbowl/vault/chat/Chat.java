// Stand-in for the Vault API (no registry serves it): the chat service type (nothing provides it here).
package net.milkbowl.vault.chat;

public abstract class Chat {
}

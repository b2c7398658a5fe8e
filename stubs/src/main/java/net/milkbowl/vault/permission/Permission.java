// Stand-in for the Vault API (no registry serves it): the permission service type (nothing provides it here).
package net.milkbowl.vault.permission;

public abstract class Permission {
}

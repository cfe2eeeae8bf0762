// Stand-in for Essentials' exception for a balance above the maximum.
package net.ess3.api;

public class MaxMoneyException extends Exception {
}

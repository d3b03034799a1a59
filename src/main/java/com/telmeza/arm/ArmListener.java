package com.telmeza.arm;

/**
 * Listener that ArmManager.setArmListener keeps for the licence check.
 */
public interface ArmListener {
}

package com.bridatro.radioactive.common.config;

/**
 * How several radiation protection sources combine (see protectionStackingStrategy).
 */
public enum StackingStrategy {
    ADDITIVE,
    MULTIPLICATIVE
}

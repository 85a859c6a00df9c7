/*
 * Two-value setting for a channel picker: one choice or many.
 */
package com.taltalia.eye.publico.enumerate;

/**
 * Whether a channel picker takes one channel or several.
 */
public enum ChoiceMode {
    SINGLE,
    MULTIPLE
}

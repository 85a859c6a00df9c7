/*
 * Two constants that a list screen switches between; Normal comes first, so its ordinal is 0.
 */
package com.taltalia.eye.publico.entity;

/**
 * Mode of a list screen: Normal browsing, or Edit with selectable rows.
 */
public enum Mode {
    Normal,
    Edit
}

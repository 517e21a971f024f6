/*
 * Stand-in for LitePal's base entity (not served by any registry).
 */
package org.litepal.crud;

/**
 * Empty stub; LitePal's class supplies save, delete and update.
 */
public class LitePalSupport {
}

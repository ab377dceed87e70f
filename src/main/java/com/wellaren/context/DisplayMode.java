/*
 * Selects which topics a list loads; ForumSearchActivity uses Browse for its results.
 */
package com.wellaren.context;

/**
 * Which topics a topic list shows: a forum's (or the board's newest), or those a user started or
 * replied to.
 */
public enum DisplayMode {
    Browse, StartedBy, RepliedBy
}

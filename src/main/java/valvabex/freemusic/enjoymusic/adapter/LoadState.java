/*
 * Footer states: still loading, the load failed, or nothing was found.
 */
package valvabex.freemusic.enjoymusic.adapter;

/**
 * The state of a list's footer row.
 */
public enum LoadState {
    LOADING, FAILED, NO_RESULT
}

package com.melvolio.quransomali;

/**
 * Only the type of an unused field in VersesListActivity2.
 */
public class SimpleGestureFilter {
}

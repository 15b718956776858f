package com.solrinia.core.interfaces;

/**
 * A page whose content may be swiped (pulled or paged) by the user.
 */
public interface SwipeControllable {

    boolean isSwipeEnabled();
}

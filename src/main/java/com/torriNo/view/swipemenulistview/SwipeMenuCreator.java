package com.torriNo.view.swipemenulistview;

/**
 * Fills the menu that a swiped row of a SwipeMenuListView reveals.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

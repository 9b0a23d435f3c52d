package com.torriNo.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a swiped row reveals, in order.
 */
public class SwipeMenu {
    private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}

/*
 * Holds a menu and a scroll event, and when run posts that event through the action dispatcher
 * with the app context, so that MenuView's draw can queue the scroll on a handler.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.ui.ScrollEvent;

class MenuClickTask implements Runnable {
    final MenuView menuView;
    final ScrollEvent event;
    
    MenuClickTask(MenuView menuView, ScrollEvent event) {
        this.menuView = menuView;
        this.event = event;
    }

    @Override
    public void run() {
        ActionDispatcher.getInstance().postEvent(0, this.event,
                AppContext.getContext());
    }
}

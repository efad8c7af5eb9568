/*
 * Builds and shows a frame around the given component. It is titled with the owner's display name
 * and gets a close listener, plus a menu bar when the owner returns menus.
 */
package burp;

import java.awt.Component;

public class MenuFrame extends BaseFrame {
    public MenuFrame(ErrorLogger logger, ExtensionOwner owner, Component content) {
        int guard = UiFlags.loopGuard;
        this.getContentPane().add(content);
        this.setTitle(owner.getDisplayName());
        this.addWindowListener(new FrameCloseListener(this, owner, logger));
        ToolMenu[] menus = owner.getMenus(true);
        if (menus != null) {
            ToolMenuBar menuBar = new ToolMenuBar();

            for(int i = 0; i < menus.length; ++i) {
                menuBar.add(menus[i]);
                if (guard != 0) {
                    break;
                }
            }

            this.setJMenuBar(menuBar);
        }

        // Packing after the content and menu bar are added sizes the frame to include both, before
        // it is centered and shown.
        this.pack();
        this.centerOn(logger.getParentFrame());
        this.setVisible(true);
    }
}

/*
 * On a click whose count is exactly two, hands the owner panel's selection to its model's select
 * method; other click counts are ignored.
 */
package burp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {

    final DoubleClickHandlerPanel owner;

    DoubleClickListener(DoubleClickHandlerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            DoubleClickHandlerPanel.getModel(owner).select(DoubleClickHandlerPanel.getSelected(owner));
        }
    }
}

package burp;

// Switches one interception rule on or off from its check box cell.
class CellToggleListener {
    final InterceptOptionsPanel owner;

    CellToggleListener(InterceptOptionsPanel owner) {
        this.owner = owner;
    }

    void toggle(int row) {
        boolean request = InterceptOptionsPanel.isRequestStatic(owner);
        InterceptOptionsPanel.getRuleModel(owner).toggleRule(request, row);
        InterceptOptionsPanel.getRowModel(owner).fireTableRowsUpdated(row, row);
    }
}

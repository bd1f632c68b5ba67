/*
 * Renders every cell in an 11-point monospaced font with black text, relying on the base renderer
 * for the component, the value and the selection state. Unlike the block-hash renderer, it singles
 * out no row.
 */
package org.dorvebex.benne;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TransactionHashTableCellRenderer extends DefaultTableCellRenderer
{
    public TransactionHashTableCellRenderer()
    {
        super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        cell.setFont(new Font("Monospaced", Font.PLAIN, 11));
        cell.setForeground(Color.black);

        return cell;
    }
}

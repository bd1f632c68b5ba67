/*
 * Renders table cells in an 11-point monospaced font, with black text in the row at mainChainIndex
 * and red text in every other row. The base renderer supplies the component and handles selection.
 */
package org.dorvebex.benne;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BlockHashTableCellRenderer extends DefaultTableCellRenderer
{
    int mainChainIndex;

    public BlockHashTableCellRenderer(int mainChainIndex)
    {
        super();

        this.mainChainIndex = mainChainIndex;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        cell.setFont(new Font("Monospaced", Font.PLAIN, 11));

        // Only the one row fixed when the renderer is built gets black text.
        if(row == mainChainIndex)
             cell.setForeground(Color.black);
        else
            cell.setForeground(Color.red);

        return cell;
    }
}

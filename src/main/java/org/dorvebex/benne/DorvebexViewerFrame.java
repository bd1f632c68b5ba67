/*
 * An internal frame whose size and position come from the constructor. It can only be iconified,
 * and it keeps references to the viewer and to a public wh text field that callers set.
 */
package org.dorvebex.benne;

import javax.swing.JInternalFrame;
import javax.swing.JTextField;

public class DorvebexViewerFrame extends JInternalFrame
{
    // references
    public DorvebexViewer parent;
    public JTextField wh;

    public DorvebexViewerFrame(String title, int width, int height, int posX, int posY, DorvebexViewer parent, boolean isIconifiable)
    {
        // The frame is never resizable, closable or maximizable.
        super(title, false, false, false, isIconifiable);
        setSize(width, height);
        setLocation(posX, posY);

        this.parent = parent;
        setFrameIcon(null); // remove icon
    }
}

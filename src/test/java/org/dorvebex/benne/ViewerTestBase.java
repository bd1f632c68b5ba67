/*
 * Shared fixture for the viewer tests: writeSample creates the sample once per test class, start
 * launches the viewer and keeps the live window in v, and the helpers feed it text, keys, mouse
 * presses and clicks through the event thread, so each helper returns after the viewer has handled
 * its input. block, payment and address then read the loaded chain to build the expected values.
 */
package org.dorvebex.benne;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.dorvebex.benne.Hashing.B58;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the viewer as main does, in the test run's folder, on the sample database that the
 * stand-in in stubs/ writes. Every step after the start runs on the event thread.
 */
abstract class ViewerTestBase
{
    static final String SAMPLE = "sample.dat";

    DorvebexViewer v;

    @BeforeAll
    static void writeSample() throws Exception
    {
        stubs.SampleDatabase.main(new String[] {SAMPLE});
    }

    @AfterEach
    void close() throws Exception
    {
        if(v != null)
            edt(v::dispose);
    }

    void start() throws Exception
    {
        DorvebexViewer.main(new String[0]);
        // Windows disposed by earlier tests remain in getFrames, so only a displayable viewer is
        // taken; if several match, the last one wins.
        for(Frame f: Frame.getFrames())
            if(f instanceof DorvebexViewer && f.isDisplayable())
                v = (DorvebexViewer) f;
    }

    void read(String fileName) throws Exception
    {
        // doClick runs the button's action listeners at once on the event thread, so they have run
        // when invokeAndWait returns.
        edt(() -> {
            v.tfDatabase.setText(fileName);
            v.btDatabase.doClick();
        });
    }

    void startAndRead() throws Exception
    {
        start();
        read(SAMPLE);
    }

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    void enter(JTextField f, String text) throws Exception
    {
        edt(() -> {
            f.setText(text);
            // Calls the viewer's key listener directly with an Enter release, so no focus or real
            // key press is needed.
            v.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    void press(JComponent c, int x, int y, int clicks, boolean right) throws Exception
    {
        // A right press sets both the button-3 mask and the popup-trigger flag; a left press sets
        // neither.
        edt(() -> v.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, right, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
    }

    void doubleClick(JComponent c) throws Exception
    {
        press(c, 2, 2, 2, false);
    }

    void doubleClick(JTable t, int row, int column) throws Exception
    {
        // Selecting the cell first makes the table's selection match the pressed cell.
        edt(() -> t.changeSelection(row, column, false, false));
        Rectangle cell = t.getCellRect(row, column, true);
        press(t, (int) cell.getCenterX(), (int) cell.getCenterY(), 2, false);
    }

    void rightClick(JTable t, int row, int column) throws Exception
    {
        // A right click leaves the selection as it is.
        Rectangle cell = t.getCellRect(row, column, true);
        press(t, (int) cell.getCenterX(), (int) cell.getCenterY(), 1, true);
    }

    static String clipboard() throws Exception
    {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    Block block(int index)
    {
        return v.blockChain.blockList.get(index);
    }

    /**
     * Transaction 1 of the block at the given index: the sample's payment in it.
     */
    Transaction payment(int blockIndex)
    {
        return block(blockIndex).transactionList.get(1);
    }

    static String address(Hash h)
    {
        // Base58 of the raw hash with no version byte or checksum, the form the tests compare with
        // the viewer's address fields.
        return new B58().encode(h.raw);
    }
}

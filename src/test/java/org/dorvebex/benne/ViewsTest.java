/*
 * Exercises the block, transaction and address views on the sample chain: values go in through
 * enter, double clicks and combo-box choices, and each test checks the fields, tables, row
 * colours, history lists and clipboard that the viewer fills in response. Expected values come
 * from the chain loaded into v, so the checks do not depend on the random keys and nonces of one
 * particular sample file.
 */
package org.dorvebex.benne;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.math.BigInteger;
import java.util.HexFormat;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ViewsTest extends ViewerTestBase
{
    static String hex(byte[] b)
    {
        return HexFormat.of().formatHex(b);
    }

    static Color color(JTable t, int row)
    {
        // prepareRenderer returns the component as the table would paint it, so its foreground is
        // the row's colour.
        return t.prepareRenderer(t.getCellRenderer(row, 0), row, 0).getForeground();
    }

    @Test
    void blockViewLookupsByHeightAndHash() throws Exception
    {
        startAndRead();
        // Heights count from 1, so height 3 is block index 2, and the lookup also becomes the
        // current entry of the block history.
        enter(v.tfBBlockHeight, "3");
        assertEquals(block(2).blockHash.hex(), v.tfBBlockHash.getText());
        assertEquals(block(2).blockHash.hex(), v.blockHistory.get(v.blockPointer));

        // Height 5 has two blocks, so neither is shown; both are listed, the side block at index 4
        // in red and the main one in black.
        enter(v.tfBBlockHeight, "5");
        assertEquals("multiple blocks found with the given block height, please select one", v.tfMsg.getText());
        assertEquals(block(4).blockHash.hex(), v.tbBBlockHash.getValueAt(0, 0));
        assertEquals(block(5).blockHash.hex(), v.tbBBlockHash.getValueAt(1, 0));
        assertEquals(Color.red, color(v.tbBBlockHash, 0));
        assertEquals(Color.black, color(v.tbBBlockHash, 1));
        assertEquals("", v.tfBBlockHash.getText());

        // A height with no block and a field that is not a number give different messages.
        enter(v.tfBBlockHeight, "9");
        assertEquals("no block found with the given block height", v.tfMsg.getText());
        enter(v.tfBBlockHeight, "x");
        assertEquals("Error in block height field...", v.tfMsg.getText());

        // every hash starts with 00 (the sample's proof of work), so the first block in the file
        enter(v.tfBBlockHash, "00");
        assertEquals("1", v.tfBBlockHeight.getText());
        // Ten hex characters of block 3's hash are enough to pick that block, shown at height 4.
        enter(v.tfBBlockHash, block(3).blockHash.hex().substring(0, 10));
        assertEquals("4", v.tfBBlockHeight.getText());
    }

    @Test
    void blockViewFieldsAndDoubleClicks() throws Exception
    {
        startAndRead();
        enter(v.tfBBlockHeight, "2");
        Block b = block(1);
        String raw = v.taBRaw.getText();
        // The raw text is the block's hex broken into 64-character lines, of which only the last
        // may be shorter.
        assertEquals(b.hex(), raw.replace("\n", ""));
        for(String line: raw.substring(0, raw.lastIndexOf('\n')).split("\n"))
            assertEquals(64, line.length());
        assertEquals(hex(b.blockHashInput), v.taBHashInput.getText().replace("\n", ""));
        // The nonce is shown as unpadded hex, as BigInteger.toString(16) gives it.
        assertEquals(new BigInteger(1, b.nonce).toString(16), v.tfBNonce.getText());
        // Block index 1 has 5000 reward and 50 fee, shown as 50.00 and 0.50, and holds the
        // coinbase and alice's payment.
        assertEquals("50.00", v.tfBMinerReward.getText());
        assertEquals("0.50", v.tfBMinerFee.getText());
        assertEquals(2, v.tbBTransactionHash.getRowCount());

        // Double clicking the previous hash opens block 0.
        doubleClick(v.tfBPreviousBlockHash);
        assertEquals(block(0).blockHash.hex(), v.tfBBlockHash.getText());

        enter(v.tfBBlockHeight, "4");
        // At height 4 the next-block table lists the side block first, in red.
        assertEquals(Color.red, color(v.tbBNextBlockHash, 0));
        doubleClick(v.tbBNextBlockHash, 0, 0);
        assertEquals(block(4).blockHash.hex(), v.tfBBlockHash.getText());
        assertEquals("no", v.tfBIsInMainChain.getText());
        // After opening the side block, the test relies on the same-height table still listing
        // both height-5 blocks; row 1 opens the main one.
        doubleClick(v.tbBBlockHash, 1, 0);
        assertEquals(block(5).blockHash.hex(), v.tfBBlockHash.getText());

        enter(v.tfBBlockHeight, "3");
        // Row 1 of the transaction table at height 3 is bob's payment t2.
        doubleClick(v.tbBTransactionHash, 1, 0);
        assertEquals(payment(2).transactionHash.hex(), v.tfTTransactionHash.getText());
        // Double clicking the miner address opens the address view and records the address in the
        // address history.
        doubleClick(v.tfBMinerAddress);
        assertEquals(address(block(2).minerAddress), v.tfAAddress.getText());
        assertEquals(v.tfAAddress.getText(), v.addressHistory.get(v.addressPointer));
    }

    @Test
    void transactionViewEntriesTotalsAndDoubleClicks() throws Exception
    {
        startAndRead();
        Transaction t1 = payment(1), t2 = payment(2), t3 = payment(3);
        String bob = address(block(1).minerAddress);
        // An 8-character prefix of t2's hash is expanded to the full hash.
        enter(v.tfTTransactionHash, t2.transactionHash.hex().substring(0, 8));
        assertEquals(t2.transactionHash.hex(), v.tfTTransactionHash.getText());
        assertEquals("no", v.tfTIsCoinbase.getText());
        // Totals for t2: 5050 + 2000 in, 3000 + 4000 out, 50 fee.
        assertEquals("70.50", v.tfTTotalInputAmount.getText());
        assertEquals("70.00", v.tfTTotalOutputAmount.getText());
        assertEquals("0.50", v.tfTMinerFee.getText());

        // Input 1 spends output 0 of t1, bob's 20.00.
        edt(() -> v.cbTInputList.setSelectedIndex(1));
        assertEquals(t1.transactionHash.hex(), v.tfTReferencedTransaction.getText());
        assertEquals("0", v.tfTReferencedOutputIndex.getText());
        assertEquals("20.00", v.tfTInputAmount.getText());
        assertEquals(bob, v.tfTInputAddress.getText());
        // Output 1 is bob's 40.00 to himself, which no sample transaction spends.
        edt(() -> v.cbTOutputList.setSelectedIndex(1));
        assertEquals("40.00", v.tfTOutputAmount.getText());
        assertEquals(bob, v.tfTOutputAddress.getText());
        assertEquals("no", v.tfTSpent.getText());
        // Both inputs of t2 belong to bob, so signature 1 carries his public key, and the address
        // hashed from that key is bob's.
        edt(() -> v.cbTSignatureList.setSelectedIndex(1));
        Signature s = t2.signatureList.get(1);
        assertEquals(new BigInteger(1, s.r).toString(16), v.tfTR.getText());
        assertEquals(hex(s.publicKey), v.tfTPublicKey.getText());
        assertEquals(bob, v.tfTPublicKeyAddress.getText());

        // Following the referenced transaction opens t1; its output 1, carol's 29.50, is spent by
        // input 0 of t3.
        doubleClick(v.tfTReferencedTransaction);
        assertEquals(t1.transactionHash.hex(), v.tfTTransactionHash.getText());
        edt(() -> v.cbTOutputList.setSelectedIndex(1));
        assertEquals("yes", v.tfTSpent.getText());
        assertEquals("0", v.tfTSpendInputIndex.getText());
        doubleClick(v.tfTSpendTransaction);
        assertEquals(t3.transactionHash.hex(), v.tfTTransactionHash.getText());

        // t3 sits in block index 3, which its block hash field opens.
        doubleClick(v.tfTBlockHash);
        assertEquals(block(3).blockHash.hex(), v.tfBBlockHash.getText());
        doubleClick(v.tfTOutputAddress);
        assertEquals(v.tfTOutputAddress.getText(), v.tfAAddress.getText());
    }

    @Test
    void addressViewTotalsBalanceAndLinks() throws Exception
    {
        // Bob mined heights 2 and 5.
        startAndRead();
        String bob = address(block(5).minerAddress);
        assertEquals(bob, v.tfAAddress.getText());
        assertEquals(2, v.tbAMinedBlocks.getRowCount());
        assertEquals("2", v.tbAMinedBlocks.getValueAt(0, 0));
        // Mining 2 × 5000 plus the 50 fee at height 2; outputs 2000 from alice plus 4000 from
        // himself; inputs his 5050 coinbase plus that 2000; balance 10000 + 50 + 6000 − 7050 =
        // 9000, shown as 90.00.
        assertEquals("100.00", v.tfATotalMiningReward.getText());
        assertEquals("0.50", v.tfATotalMiningFee.getText());
        assertEquals("60.00", v.tfATotalTransactionOutputs.getText());
        // Row 0, alice's 20.00 to bob, is spent by t2.
        assertEquals("yes", v.tbATransactionOutputs.getValueAt(0, 4));
        assertEquals("70.50", v.tfATotalTransactionInputs.getText());
        assertEquals("90.00", v.tfABalance.getText());

        doubleClick(v.tbAMinedBlocks, 0, 0);
        assertEquals(block(1).blockHash.hex(), v.tfBBlockHash.getText());
        // Row 1 of the inputs table is t2's input 1, and opening it also selects that input in the
        // transaction view.
        doubleClick(v.tbATransactionInputs, 1, 1);
        assertEquals(payment(2).transactionHash.hex(), v.tfTTransactionHash.getText());
        assertEquals(1, v.cbTInputList.getSelectedIndex());
        assertEquals("20.00", v.tfTInputAmount.getText());

        // A two-character prefix is completed to the first listed address not below it, and that
        // address is stored in the address history.
        String prefix = address(block(2).minerAddress).substring(0, 2);
        String first = v.blockChain.addressList.stream().filter(a -> a.compareTo(prefix) >= 0).findFirst().get();
        enter(v.tfAAddress, prefix);
        assertEquals(first, v.tfAAddress.getText());
        assertEquals(first, v.addressHistory.get(v.addressPointer));
    }

    @Test
    void outputsTableDoubleClickSelectsTheOutput() throws Exception
    {
        startAndRead();
        // Row 1 of bob's outputs is t2's output 1; opening it selects that output and leaves the
        // input list at index 0.
        doubleClick(v.tbATransactionOutputs, 1, 1);
        assertEquals(payment(2).transactionHash.hex(), v.tfTTransactionHash.getText());
        assertEquals(1, v.cbTOutputList.getSelectedIndex());
        assertEquals(0, v.cbTInputList.getSelectedIndex());
        assertEquals("40.00", v.tfTOutputAmount.getText());
    }

    @Test
    void historyBackForwardAndErase() throws Exception
    {
        startAndRead();
        // Entering heights 1 and 2 after the start's height 5 gives a block history of three
        // entries.
        enter(v.tfBBlockHeight, "1");
        enter(v.tfBBlockHeight, "2");
        // Two steps back reach height 5 and disable Back; two steps forward return to 2 and
        // disable Forward, without adding entries.
        edt(v.btBBack::doClick);
        edt(v.btBBack::doClick);
        assertEquals("5", v.tfBBlockHeight.getText());
        assertFalse(v.btBBack.isEnabled());
        edt(v.btBForward::doClick);
        edt(v.btBForward::doClick);
        assertEquals("2", v.tfBBlockHeight.getText());
        assertFalse(v.btBForward.isEnabled());
        assertEquals(3, v.blockHistory.size());

        // The transaction history starts with the coinbase shown after the read.
        String coinbase = v.tfTTransactionHash.getText();
        enter(v.tfTTransactionHash, payment(1).transactionHash.hex());
        edt(v.btTBack::doClick);
        assertEquals(coinbase, v.tfTTransactionHash.getText());
        edt(v.btTForward::doClick);
        assertEquals(payment(1).transactionHash.hex(), v.tfTTransactionHash.getText());
        assertFalse(v.btTForward.isEnabled());

        // The address history starts with bob from the read and gains alice, making two entries.
        String bob = v.tfAAddress.getText(), alice = address(block(0).minerAddress);
        enter(v.tfAAddress, alice);
        edt(v.btABack::doClick);
        assertEquals(bob, v.tfAAddress.getText());
        edt(v.btAForward::doClick);
        assertEquals(alice, v.tfAAddress.getText());
        assertFalse(v.btAForward.isEnabled());
        assertEquals(2, v.addressHistory.size());

        // Erase clears the fields of each of the three views.
        edt(v.btBErase::doClick);
        edt(v.btTErase::doClick);
        edt(v.btAErase::doClick);
        assertEquals("", v.tfBBlockHash.getText() + v.taBRaw.getText() + v.tfTTransactionHash.getText() + v.tfAAddress.getText() + v.tfABalance.getText());
    }

    @Test
    void rightClickCopiesWithoutLineBreaks() throws Exception
    {
        startAndRead();
        // After a right press on the field, the menu item copies the block hash.
        press(v.tfBBlockHash, 2, 2, 1, true);
        edt(v.miBBlockHash::doClick);
        assertEquals(block(5).blockHash.hex(), clipboard());

        // Copying the raw text drops its line breaks, giving the block's plain hex.
        press(v.taBRaw, 2, 2, 1, true);
        edt(v.miBRaw::doClick);
        assertEquals(block(5).hex(), clipboard());

        // Row 0 of the transaction table is the coinbase that the transaction view shows.
        rightClick(v.tbBTransactionHash, 0, 0);
        edt(v.miBTransactionHashes::doClick);
        assertEquals(v.tfTTransactionHash.getText(), clipboard());
        // The text area keeps its line breaks; only the copy drops them.
        assertTrue(v.taBRaw.getText().contains("\n"));
    }
}

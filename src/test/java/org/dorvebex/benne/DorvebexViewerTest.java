/*
 * Drives the viewer end to end from the test run's folder: each test starts it through
 * ViewerTestBase, often reads the sample database, and checks what the frames, status line and
 * loaded BlockChain show. The tests cover the config and owner files written next to the process,
 * the main-chain choice at the forked tip, reward and fee totals, spend links, the sorted lookups
 * and read errors. Files written here are deleted after every test, and close() between starts
 * disposes the running window so the next start finds a fresh one.
 */
package org.dorvebex.benne;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DorvebexViewerTest extends ViewerTestBase
{
    /**
     * Both files sit in the working folder, the folder the viewer starts in; the status messages
     * below name the config as ./DorvebexViewer.cfg.
     */
    static final Path CFG = Path.of("DorvebexViewer.cfg");
    static final Path OWNERS = Path.of("DorvebexViewerOwnerAddressList.txt");

    @AfterEach
    void removeFiles() throws Exception
    {
        // Deleted after each test so a leftover config or owner list cannot change the next test's
        // start messages or owner entries.
        Files.deleteIfExists(CFG);
        Files.deleteIfExists(OWNERS);
        Files.deleteIfExists(Path.of("bad.dat"));
    }

    @Test
    void startShowsDatabaseAndHelpOnly() throws Exception
    {
        start();
        assertTrue(v.isShowing());
        assertTrue(v.getTitle().startsWith("Dorvebex Viewer"));
        assertNotNull(v.getIconImage());
        // At start only the database and help frames are visible; the block, transaction and
        // address frames appear only once a database has been read.
        assertTrue(v.fD.isVisible());
        assertEquals("read database", v.btDatabase.getText());
        assertTrue(v.fH.isVisible());
        assertTrue(v.tpHelp.getText().contains("Address View:"));
        assertFalse(v.fB.isVisible() || v.fT.isVisible() || v.fA.isVisible());
    }

    @Test
    void databasePathFromCfgInStartFolder() throws Exception
    {
        // An empty owner list is written first, so the three starts differ only in the config
        // file.
        Files.writeString(OWNERS, "");
        start();
        assertEquals("./DorvebexViewer.cfg not found...", v.tfMsg.getText());
        close();

        // The path after the bracketed [fileName] key lands in the database field.
        Files.writeString(CFG, "[fileName] /data/blk0.dat\n");
        start();
        assertEquals("/data/blk0.dat", v.tfDatabase.getText());
        assertEquals("database path found from ./DorvebexViewer.cfg", v.tfMsg.getText());
        close();

        // Without the brackets the key is not recognised, so no path is found.
        Files.writeString(CFG, "fileName /data/blk0.dat\n");
        start();
        assertEquals("database path not found from ./DorvebexViewer.cfg", v.tfMsg.getText());
    }

    @Test
    void ownersSortedChosenAndSelected() throws Exception
    {
        // The sample chain is parsed directly here, outside the viewer, only to learn two miners'
        // addresses before the owner file is written.
        BlockChain chain = new BlockChain(null, SAMPLE);
        String alice = address(chain.blockList.get(0).minerAddress);
        String bob = address(chain.blockList.get(1).minerAddress);
        // Lines have the form address;name, with a blank line and a line without a semicolon mixed
        // in, and bob comes before alice, so both skipping and sorting are covered.
        Files.writeString(OWNERS, bob + ";bob\n\nno owner\n" + alice + ";alice\n\n");
        startAndRead();
        // The list starts with an empty entry and then holds name [address] entries sorted by
        // name; the lines without a semicolon give no entry.
        assertEquals(List.of("", "alice [" + alice + "]", "bob [" + bob + "]"), v.sortedAddressOwners);
        // the last block's miner is shown, and with it its owner
        assertEquals("bob [" + bob + "]", v.cbAOwner.getSelectedItem());

        // Choosing index 1, alice, writes her address into the address field, and the combo box
        // keeps that choice.
        edt(() -> v.cbAOwner.setSelectedIndex(1));
        assertEquals(alice, v.tfAAddress.getText());
        assertEquals("alice [" + alice + "]", v.cbAOwner.getSelectedItem());
    }

    @Test
    void readDatabaseShowsLastMainChainBlock() throws Exception
    {
        startAndRead();
        assertEquals("database read and processed, last block in main chain shown with its coinbase transaction", v.tfMsg.getText());
        assertTrue(v.fB.isVisible() && v.fT.isVisible() && v.fA.isVisible());
        // After a read the three view frames are shown and the help frame is iconified.
        assertTrue(v.fH.isIcon());
        // the tip fork: the later block at height 5 is the main one
        assertEquals(6, v.blockChain.blockList.size());
        // Height 5 belongs to the blocks at index 4 and 5; the view shows index 5, the main one,
        // together with its coinbase, transaction 0.
        assertEquals("5", v.tfBBlockHeight.getText());
        assertEquals(block(5).blockHash.hex(), v.tfBBlockHash.getText());
        assertEquals("yes", v.tfBIsInMainChain.getText());
        assertEquals(block(5).transactionList.get(0).transactionHash.hex(), v.tfTTransactionHash.getText());
        assertEquals("yes", v.tfTIsCoinbase.getText());
        // The address view opens on that block's miner, in the Base58 form that address() builds.
        assertEquals(address(block(5).minerAddress), v.tfAAddress.getText());
    }

    @Test
    void mainChainFollowsPreviousHashesPastTheSideBlock() throws Exception
    {
        startAndRead();
        for(int i=0; i<6; i++)
            assertEquals(i != 4, block(i).isInMainChain, "block " + i);
        // The side block's transactions are off the main chain too.
        for(Transaction t: block(4).transactionList)
            assertFalse(t.isInMainChain);
        // Block 4 builds on block 3, the same parent as block 5, which makes the fork.
        assertEquals(block(3).blockHash.hex(), block(4).previousBlockHash.hex());
    }

    @Test
    void rewardAndFeeSplitOfEachBlock() throws Exception
    {
        startAndRead();
        // Amounts are in hundredths, so 5000 shows as 50.00. Block 1 fee: alice pays out 4950 of
        // her 5000 coinbase, leaving 50; block 2: 7050 in, 7000 out, 50; block 3: 2950 in, 2930
        // out, 20. The side block at index 4 is expected to carry neither reward nor fee.
        int[][] rewardFee = {{5000, 0}, {5000, 50}, {5000, 50}, {5000, 20}, {0, 0}, {5000, 0}};
        for(int i=0; i<6; i++)
        {
            assertEquals(rewardFee[i][0], block(i).minerReward, "reward of block " + i);
            assertEquals(rewardFee[i][1], block(i).minerTotalFee, "fee of block " + i);
        }
        Transaction t2 = payment(2);
        // 7050 is bob's coinbase of 5000 plus block 1's fee of 50, added to alice's 2000 payment
        // to him.
        assertEquals(7050, t2.totalInputAmount);
        assertEquals(7000, t2.totalOutputAmount);
        assertEquals(50, t2.minerFee);
    }

    @Test
    void inputsResolveAndSpentOutputsNameTheirSpender() throws Exception
    {
        startAndRead();
        Transaction t1 = payment(1), t2 = payment(2), t3 = payment(3);
        // Input 1 of t2 spends output 0 of t1, the 2000 paid to bob, so it reports that amount and
        // bob's address hash.
        Input in = t2.inputList.get(1);
        assertEquals(1, in.inputIndex);
        assertEquals(2000, in.amount.value);
        assertEquals(t1.outputList.get(0).address.hex(), in.address.hex());
        // t3 spends output 1 of t1, the 2950 paid to carol.
        assertEquals(1, t3.inputList.get(0).referencedOutputIndex.value);

        // A spent output points back to the spending transaction and its input index, 0 here.
        Output spent = t1.outputList.get(1);
        assertTrue(spent.isSpent);
        assertEquals(t3.transactionHash.hex(), spent.spendTransaction.hex());
        assertEquals(0, spent.spendInputIndex);
        // Block 1's coinbase output is spent by t2, while t2's output 0, paid to dave, and the
        // side block's coinbase stay unspent.
        assertTrue(block(1).transactionList.get(0).outputList.get(0).isSpent);
        assertFalse(t2.outputList.get(0).isSpent);
        assertFalse(block(4).transactionList.get(0).outputList.get(0).isSpent);
        // A coinbase input refers to no earlier output, so it carries no amount.
        assertNull(block(0).transactionList.get(0).inputList.get(0).amount);
    }

    @Test
    void sortedSearchesGiveMatchOrInsertionPoint() throws Exception
    {
        startAndRead();
        BlockChain c = v.blockChain;
        List<String> hashes = new ArrayList<>();
        for(TransactionData td: c.transactionDataList)
            hashes.add(td.hash);
        // The transaction data list must already be in hash order, which the searches below rely
        // on.
        assertEquals(hashes.stream().sorted().toList(), hashes);
        for(int i=0; i<hashes.size(); i++)
        {
            assertEquals(i, c.searchTransactionInTransactionData(hashes.get(i)));
            String prefix = hashes.get(i).substring(0, 3);
            // A three-character prefix gives the first hash not below it, the insertion point; for
            // hash i this is i or a lower index sharing the same prefix.
            assertEquals(hashes.indexOf(hashes.stream().filter(h -> h.compareTo(prefix) >= 0).findFirst().get()), c.searchTransactionInTransactionData(prefix));
        }
        // Keys outside the range give the ends: 0 before the first hash, the list size past the
        // last.
        assertEquals(0, c.searchTransactionInTransactionData(""));
        assertEquals(hashes.size(), c.searchTransactionInTransactionData("g"));

        List<String> addresses = c.addressList;
        assertEquals(addresses.stream().distinct().sorted().toList(), addresses);
        // Four distinct addresses, one for each of alice, bob, carol and dave.
        assertEquals(4, addresses.size());
        for(int i=0; i<addresses.size(); i++)
            assertEquals(i, c.searchAddressInAddressList(addresses.get(i)));
        assertEquals(0, c.searchAddressInAddressList("0"));
        assertEquals(addresses.size(), c.searchAddressInAddressList("z"));
    }

    @Test
    void readErrorsGoToTheStatusLine() throws Exception
    {
        start();
        // A missing file is reported on the status line rather than thrown out of the click.
        read("missing.dat");
        assertTrue(v.tfMsg.getText().endsWith("database file not found"), v.tfMsg.getText());

        // A three-byte file gives a header error; the sample file starts with nine zero bytes.
        Files.write(Path.of("bad.dat"), new byte[3]);
        read("bad.dat");
        assertTrue(v.tfMsg.getText().contains("wrong file header"), v.tfMsg.getText());

        // Nine header bytes followed by 0x07: the sample's blocks start with 0x08, and the message
        // quotes the byte that was read.
        Files.write(Path.of("bad.dat"), new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0x07});
        read("bad.dat");
        assertTrue(v.tfMsg.getText().contains("wrong first byte of first block: 7"), v.tfMsg.getText());

        // the file ends inside the networkId varint of the first block
        Files.write(Path.of("bad.dat"), new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0x08, (byte) 0x80});
        // The timeout interrupts the read if it never returns, so a hang fails this test instead
        // of blocking the run.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> read("bad.dat"));
        assertTrue(v.tfMsg.getText().contains("end of file inside a varint"), v.tfMsg.getText());

        // A good read after the errors still shows the tip at height 5.
        read(SAMPLE);
        assertEquals("5", v.tfBBlockHeight.getText());
    }
}

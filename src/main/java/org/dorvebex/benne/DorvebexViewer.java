/*
 * Builds a Swing desktop with five internal frames (database, block, transaction, address and
 * help) for browsing a block database loaded through BlockChain. The read button builds the
 * BlockChain and marks the main chain by walking predecessor hashes back from the highest block.
 * It then fills each main-chain transaction with input amounts, input addresses, fees and spent
 * flags, so the views only read those fields later. Mouse, key and action events all come to this
 * one class, which looks up blocks, transactions and addresses by hash or address prefix and
 * redraws the matching frame. Each view keeps a list of shown keys with a pointer for its back and
 * forward buttons, and the fields block and transaction hold what the block and transaction views
 * currently display.
 */
package org.dorvebex.benne;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The class registers itself as the action, key and mouse listener of its own widgets, so every
 * handler tells events apart by comparing getSource() with the component fields below.
 */
public class DorvebexViewer extends JFrame implements ActionListener, KeyListener, MouseListener {
  JDesktopPane desktop;
  /**
   * Appended to the window title by the constructor.
   */
  static String version = "v1.0, December 2020 - October 2021";
  /**
   * Default text of the database path field. A matching first line in the cfg file replaces the
   * field's text, and the read button uses whatever the field holds when it is pressed.
   */
  String fileName = "C:\\Users\\YOUR_USERNAME_HERE\\AppData\\Local\\Brabocoin\\app\\data\\1\\blocks\\blk0.dat";
  /**
   * Relative path, so it is resolved against the working directory; only the first line of this
   * file is inspected.
   */
  String cfgFileName = "./DorvebexViewer.cfg";
  /**
   * Relative path to the owner list: one ADDRESS;NAME pair per line, used to fill the owner
   * drop-down in the Address View.
   */
  String adrFileName = "./DorvebexViewerOwnerAddressList.txt";
  /**
   * Null until the first database read; actionPerformed answers every action other than the read
   * button with an error while it is null.
   */
  BlockChain blockChain;
  /**
   * Block shown in the Block View. eraseBlock sets it to null, and showBlock dereferences it
   * without a check, so callers must set it first.
   */
  Block block;
  /**
   * Transaction shown in the Transaction View. The input, output and signature handlers read it
   * directly, and eraseTransaction sets it to null.
   */
  Transaction transaction;
  
  /**
   * Lowered by showAddress while it changes the owner selection itself, so the owner branch of
   * actionPerformed does not treat that change as a user choice and call showAddress again.
   */
  boolean comboBoxEventOpen = true;
  
  /**
   * Internal frames for the database, block, transaction, address and help views, created in the
   * constructor before any widget is added to them.
   */
  DorvebexViewerFrame fD, fB, fT, fA, fH;
  
  /**
   * Hex hashes, or address strings, in the order they were shown. A new entry is appended only
   * when it differs from the entry at the view's pointer, and the pointer then moves to the last
   * index.
   */
  ArrayList<String> blockHistory = new ArrayList<String>();
  ArrayList<String> transactionHistory = new ArrayList<String>();
  ArrayList<String> addressHistory = new ArrayList<String>();
  /**
   * Index of the current entry in the matching history list. Back is enabled only while it is
   * above 0, and forward only while it is below the last index.
   */
  int blockPointer = 0;
  int transactionPointer = 0;
  int addressPointer = 0;
  
  /**
   * Split fields of each owner-file line that has at least an address and a name.
   */
  ArrayList<String[]> addressOwners = new ArrayList<String[]>();
  /**
   * Owner display strings of the form "NAME [ADDRESS]", preceded by one empty entry. The owner
   * combo box is built on this same Vector, so entries added and sorted later appear in its list.
   */
  Vector<String> sortedAddressOwners = new Vector<String>();
  
  /**
   * Size of the main window, passed to setBounds in the constructor.
   */
  int dtw = 1280, dth = 820; //desktop width, height
  
  /**
   * Initial x, y, width and height of each internal frame, passed in that order to createFrame.
   * The help frame's width and height also size its scroll pane.
   */
  int fDx = 0, fDy = 0, fDw = 640, fDh = 100;
  int fBx = 0, fBy = 100, fBw = 640, fBh = 660;
  int fTx = 320, fTy = 50, fTw = 640, fTh = 760;
  int fAx = 640, fAy = 0, fAw = 620, fAh = 760;
  int fHx = 80, fHy = 150, fHw = 640, fHh = 550;
  
  /**
   * Shared palette. light is the frame and help background; btcol is the background of buttons,
   * combo boxes, tables and read-only text; gray is the desktop and button-border color; green and
   * red are the status-line colors.
   */
  static Color light = new Color(0xd8, 0xd8, 0xd8);
  static Color btcol = new Color(0xec, 0xec, 0xec);
  static Color btcol2 = new Color(0xa0, 0xc8, 0xc8);
  static Color gray = new Color(0x60, 0x60, 0x60);
  static Color green = new Color(0, 128, 0);
  static Color blue = new Color(0, 255, 255);
  static Color tbcol = new Color(0xc0, 0xff, 0xff);
  static Color red = new Color(255, 0, 0);
  static Color black = new Color(0x00, 0x00, 0x00);
  static Color white = new Color(255, 255, 255);
  
  /**
   * Smaller sans-serif font, used for the database path, status line, help pane and owner
   * drop-down instead of the monospaced defaults set in the constructor.
   */
  static Font tfFont = new Font("SansSerif", Font.PLAIN, 11);
  
  /**
   * Destination of every Copy menu item in actionPerformed.
   */
  Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
  
  // Help frame
  String help = "";
  
  // Database frame
  JLabel lbDatabase;
  /**
   * Its text at the moment the read button is pressed becomes fileName.
   */
  JTextField tfDatabase;
  JButton btDatabase;
  /**
   * Read-only status line, written only through showMessage (green) and showError (red).
   */
  JTextField tfMsg;
  // Help frame
  JTextPane tpHelp;
  JScrollPane spHelp;
  // Block frame
  JLabel lbBBlockHeight, lbBIsInMainChain, lbBShownBlockHash, lbBBlockHash, lbBPreviousBlockHash, lbBNextBlockHash, lbBMerkleRoot, lbBNonce, lbBTransactionHash, lbBMinerAddress, lbBMinerReward, lbBMinerFee, lbBRaw, lbBHashInput;
  JTextField tfBBlockHeight, tfBIsInMainChain, tfBBlockHash, tfBPreviousBlockHash, tfBMerkleRoot, tfBNonce, tfBMinerAddress, tfBMinerReward, tfBMinerFee;
  /**
   * Copy items for the Block View. Each one is recreated on every right-click and then recognized
   * by identity in actionPerformed.
   */
  JMenuItem miBBlockHash, miBPreviousBlockHash, miBMerkleRoot, miBMinerAddress, miBRaw, miBHashInput;
  /**
   * These table fields are replaced by new JTable instances whenever the view is redrawn or
   * erased, so they always point at the table currently shown in the matching scroll pane.
   */
  JTable tbBBlockHash, tbBNextBlockHash, tbBTransactionHash;
  JMenuItem miBBlockHashes, miBNextBlockHashes, miBTransactionHashes;
  JScrollPane spBBlockHash, spBNextBlockHash, spBTransactionHash;
  JTextArea taBRaw, taBHashInput;
  JScrollPane spBRaw, spBHashInput;
  JButton btBBack, btBForward, btBErase;
  // Transaction frame
  JLabel lbTTransactionHash, lbTIsCoinbase, lbTIsInMainChain, lbTBlockHash, lbTBlockHeight, lbTTransactionIndex;
  JTextField tfTTransactionHash, tfTIsCoinbase, tfTIsInMainChain, tfTBlockHash, tfTBlockHeight, tfTTransactionIndex;
  JMenuItem miTTransactionHash, miTBlockHash;
  
  JLabel lbTInputList, lbTInputCount, lbTReferencedTransaction, lbTReferencedOutputIndex, lbTInputAmount, lbTInputAddress;
  /**
   * Each drop-down lists the indices 0 to n-1 as strings. Choosing one redraws the detail fields
   * below it for that input, output or signature.
   */
  JComboBox<String> cbTInputList;
  JTextField tfTReferencedTransaction, tfTReferencedOutputIndex, tfTInputAmount, tfTInputAddress;
  JMenuItem miTReferencedTransaction, miTInputAddress;
  
  JLabel lbTOutputList, lbTOutputCount, lbTOutputAmount, lbTOutputAddress, lbTSpent, lbTSpendTransaction, lbTSpendInputIndex;
  JComboBox<String> cbTOutputList;
  JTextField tfTOutputAmount, tfTOutputAddress, tfTSpent, tfTSpendTransaction, tfTSpendInputIndex;
  JMenuItem miTOutputAddress, miTSpendTransaction;
  
  JLabel lbTSignatureList, lbTSignatureCount, lbTR, lbTS, lbTPublicKey, lbTPublicKeyAddress;
  JComboBox<String> cbTSignatureList;
  JTextField tfTR, tfTS, tfTPublicKey, tfTPublicKeyAddress;
  JMenuItem miTR, miTS, miTPublicKey, miTPublicKeyAddress;
  
  JLabel lbTTotalInputAmount, lbTTotalOutputAmount, lbTMinerFee, lbTRaw, lbTUnsignedTransaction;
  JTextField tfTTotalInputAmount, tfTTotalOutputAmount, tfTMinerFee;
  JTextArea taTRaw, taTUnsignedTransaction;
  JScrollPane spTRaw, spTUnsignedTransaction;
  JMenuItem miTRaw, miTUnsignedTransaction;
  
  JButton btTBack, btTForward, btTErase;
  // Address frame
  JLabel lbAAddress, lbAOwner, lbABalance, lbAMinedBlocks, lbATotalMiningReward, lbATotalMiningFee, lbATransactionInputs, lbATotalTransactionInputs, lbATransactionOutputs, lbATotalTransactionOutputs;
  JTextField tfAAddress, tfABalance, tfATotalMiningReward, tfATotalMiningFee, tfATotalTransactionInputs, tfATotalTransactionOutputs;
  /**
   * Built on sortedAddressOwners, so index 0 is always the empty "no owner" entry.
   */
  JComboBox cbAOwner;
  /**
   * Rebuilt by showAddress for each address; column 0 holds the block height and column 1 the
   * transaction hash, which the mouse handlers rely on.
   */
  JTable tbAMinedBlocks, tbATransactionInputs, tbATransactionOutputs;
  JMenuItem miAAddress, miATransactionInputs, miATransactionOutputs;
  JScrollPane spAMinedBlocks, spATransactionInputs, spATransactionOutputs;
  JButton btABack, btAForward, btAErase;
  
  /**
   * Builds every widget and then reads the cfg file and the owner file. A failure in either file
   * is only reported on the status line, so the window still opens.
   */
  public DorvebexViewer() throws Exception {
    super("Dorvebex Viewer " + version);
    // The icon is loaded as a class-path resource next to the compiled classes.
    setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getClassLoader().getResource("icon.png")));
    Toolkit.getDefaultToolkit().getScreenSize();
    // Position and size of the outer window.
    setBounds(20, 20, dtw, dth);
    desktop = new JDesktopPane();
    desktop.setSize(0, 0);
    desktop.setBackground(gray);
    // The desktop pane is the whole content area, and all five frames live inside it.
    setContentPane(desktop);
		
    // The UI defaults are changed before any widget exists, so the plain fonts, the monospaced
    // 11-point text and the btcol backgrounds apply to everything created below.
    UIManager.put("Label.font", UIManager.getFont("Label.font").deriveFont(Font.PLAIN));
    UIManager.put("Button.font", UIManager.getFont("Button.font").deriveFont(Font.PLAIN));
    UIManager.put("TextField.font", new Font("Monospaced", Font.PLAIN, 11));
    UIManager.put("TextArea.font", new Font("Monospaced", Font.PLAIN, 11));
    UIManager.put("ComboBox.font", new Font("Monospaced", Font.PLAIN, 11));
    UIManager.put("ComboBox.background", btcol);
    UIManager.put("Button.background", btcol);
    UIManager.put("Table.background", btcol);
    UIManager.put("TextField.inactiveBackground", btcol);
    UIManager.put("Button.border", BorderFactory.createLineBorder(gray));
		
    // Each frame is created before its widgets, because every widget is added to one frame with
    // absolute bounds; createFrame turns off the layout manager.
    fD = createFrame("Database", fDx, fDy, fDw, fDh, false);
    fB = createFrame("Block View", fBx, fBy, fBw, fBh, true);
    fT = createFrame("Transaction View", fTx, fTy, fTw, fTh, true);
    fA = createFrame("Address View", fAx, fAy, fAw, fAh, true);
    fH = createFrame("Help", fHx, fHy, fHw, fHh, true);
		
    // make sure to display only the Help frame; none of the frames is iconified
    fH.setVisible(true); fB.setVisible(false); fT.setVisible(false); fA.setVisible(false);
    // setIcon can throw PropertyVetoException, which the constructor passes on through its throws
    // clause.
    fH.setIcon(false); fB.setIcon(false); fT.setIcon(false); fA.setIcon(false);
    
    // Zero margins let labels such as "<" and "erase" fit inside the 20-pixel-high buttons.
    Insets ins0 = new Insets(0, 0, 0, 0);
    
    // Database
    lbDatabase = new JLabel("database"); lbDatabase.setBounds(10, 10, 60, 20); fD.add(lbDatabase);
    // Starts with the default path; the cfg block below may overwrite it.
    tfDatabase = new JTextField(fileName); tfDatabase.setBounds(80, 10, 410, 20); tfDatabase.setFont(tfFont); fD.add(tfDatabase);
    // Its action starts the whole read-and-process step in actionPerformed.
    btDatabase = new JButton("read database"); btDatabase.setBounds(510, 10, 110, 20); btDatabase.setMargin(ins0); fD.add(btDatabase); btDatabase.addActionListener(this);
    
    // Not editable, so only showMessage and showError change its text.
    tfMsg = new JTextField(); tfMsg.setBounds(10, 40, 610, 20); tfMsg.setFont(tfFont); tfMsg.setEditable(false); fD.add(tfMsg);
    
    // Help
    help += "<html><head><style type=\"text/css\">body{font-family:arial;font-size:10px;}</style></head><body>";
    help += "DorvebexViewer - v1.0, December 2020 - October 2021<br/>";
    help += "Copyright 2021 Example University - Jan Jansen<br/>";
    help += "jan.jansen@university.example";
    help += "<br/><br/>";
    help += "<hr><br/>";
    help += "The text field at the bottom of the Database window shows information and error messages.<br/>";
    help += "<br/>";
    help += "Database:<ul>";
    help += "<li> The program will try to read the file \"DorvebexViewer.cfg\" from the folder in which the program was started.<br/>";
    help += "<li> If this file exists and contains a line as follows:<br/>";
    help += "     &nbsp;&nbsp;&nbsp;[fileName] DATABASE_FILE<br/>";
    help += "     then the program will, upon clicking the \"read database\" button, try to open the file DATABASE_FILE, and expect it to be the Dorvebex database file \"blk0.dat\".<br/>";
    help += "<li> The Dorvebex database file can usually be found (on a Windows computer) as \"C:\\Users\\YOUR_USERNAME_HERE\\AppData\\Local\\Dorvebex\\app\\data\\1\\blocks\\blk0.dat\".<br/>";
    help += "<li> It is advised to set the proper DATABASE_FILE in \"DorvebexViewer.cfg\" and to save \"DorvebexViewer.cfg\" in the same folder as the DorvebexViewer program.<br/>";
    help += "</ul>";
    help += "When the database has been read, three views are available in different windows: the Block View, the Transaction View and the Address View. This Help window then will be minimized.<br/>";
    help += "<br/>";
    help += "Each of the three views maintains its own history, that can be traversed through the &lt; and &gt; buttons at the bottom.<br/>";
    help += "<br/>";
    help += "Each of the three view windows, as well as this help window, can be moved around and minimized, but not resized or closed. A minimized window can be brought back at any time by clicking the corresponding button. Its contents has been remembered.<br/>";
    help += "<br/>";
    help += "A number of text fields support a right mouse click for copying the contents to the system clipboard.<br/>";
    help += "<br/>";
    help += "Block View:<ul>";
    help += "<li> The fields \"block height\" and \"block hash\" can be edited.<br/>";
    help += "<li> An incomplete block hash may be entered, a block whose hash starts with it will be presented (if it exists).<br/>";
    help += "<li> Block hashes in red refer to blocks that are not in the main chain.<br/>";
    help += "<li> Double clicking any hash or address will result in presenting the corresponding block, transaction or address.<br/>";
    help += "<li> The fields \"raw block bytes\" and \"block hash input\" contain hex strings in lines of 64 characters; right clicking in the field enables copying the hex string without line breaks into the system clipboard.<br/>";
    help += "</ul>";
    help += "Transaction View:<ul>";
    help += "<li> The field \"transaction hash\" can be edited.<br/>";
    help += "<li> An incomplete transaction hash may be entered, the transaction whose hash is the first one after it will be presented.<br/>";
    help += "<li> Double clicking any hash or address will result in presenting the corresponding block, transaction or address.<br/>";
    help += "<li> The fields \"transaction hash input\" and \"signature input\" contain hex strings in lines of 64 characters; right clicking in the field enables copying the hex string without line breaks into the system clipboard.<br/>";
    help += "</ul>";
    help += "Address View:<ul>";
    help += "<li> The Address View shows all transactions in the main chain that involved the address, and computes the current balance for this address.<br/>";
    help += "<li> The field \"address\" can be edited.<br/>";
    help += "<li> An incomplete address may be entered, the address that is the first one after it will be presented.<br/>";
    help += "<li> The contents of the owner drop-down list is read from the file \"DorvebexViewerOwnerAddressList.txt\", if that file in the folder in which the program was started has been found, and has the right format.<br/>";
    help += "<li> The format for the file \"DorvebexViewerOwnerAddressList.txt\" is<br/>";
    help += "     &nbsp;&nbsp;&nbsp;ADDRESS_1;NAME_1<br/>";
    help += "     &nbsp;&nbsp;&nbsp;ADDRESS_2;NAME_2<br/>";
    help += "     etc., preferably sorted for address; this file can be edited at will.<br/>";
    help += "<li> Double clicking any block height or transaction hash will result in presenting the corresponding block or transaction.<ul/>";
    help += "</body></html>";
    // The help text is rendered as HTML and is read-only; the pane is set 10 pixels smaller than
    // the help frame in each direction.
    tpHelp = new JTextPane(); tpHelp.setContentType("text/html"); tpHelp.setText(help); tpHelp.setBackground(light);
    spHelp = new JScrollPane(); spHelp.setViewportView(tpHelp); spHelp.setBounds(0, 0, fHw - 10, fHh - 10); tpHelp.setFont(tfFont); tpHelp.setEditable(false);
    fH.add(spHelp);
    
    // Block
    lbBBlockHeight = new JLabel("block height"); lbBBlockHeight.setBounds(10, 10, 120, 20); fB.add(lbBBlockHeight);
    // Pressing Enter in this field loads the block or blocks at the typed height through
    // keyReleased.
    tfBBlockHeight = new JTextField(); tfBBlockHeight.setBounds(140, 10, 60, 20); fB.add(tfBBlockHeight); tfBBlockHeight.addKeyListener(this);
    lbBIsInMainChain = new JLabel("in main chain"); lbBIsInMainChain.setBounds(510, 10, 80, 20); fB.add(lbBIsInMainChain);
    tfBIsInMainChain = new JTextField(); tfBIsInMainChain.setBounds(590, 10, 30, 20); tfBIsInMainChain.setEditable(false); fB.add(tfBIsInMainChain);
    
    lbBShownBlockHash = new JLabel("block hash"); lbBShownBlockHash.setBounds(10, 35, 90, 20); fB.add(lbBShownBlockHash);
    lbBBlockHash = new JLabel("all block hashes"); lbBBlockHash.setBounds(10, 60, 90, 20); fB.add(lbBBlockHash);
    // Enter or a double-click looks the typed text up as a block-hash prefix; a right-click offers
    // Copy.
    tfBBlockHash = new JTextField(); tfBBlockHash.setBounds(140, 35, 480, 20); fB.add(tfBBlockHash); tfBBlockHash.addKeyListener(this); tfBBlockHash.addMouseListener(this);
    // Lists the hashes of every block at the shown height; double-clicking a row shows that block.
    tbBBlockHash = new JTable(); spBBlockHash = new JScrollPane(tbBBlockHash); spBBlockHash.setBounds(140, 60, 480, 35); fB.add(spBBlockHash); tbBBlockHash.addMouseListener(this);
    
    lbBPreviousBlockHash = new JLabel("previous block hash"); lbBPreviousBlockHash.setBounds(10, 100, 120, 20); fB.add(lbBPreviousBlockHash);
    // Not editable, but a double-click jumps to the previous block and a right-click copies the
    // hash.
    tfBPreviousBlockHash = new JTextField(); tfBPreviousBlockHash.setBounds(140, 100, 480, 20); tfBPreviousBlockHash.setEditable(false); fB.add(tfBPreviousBlockHash); tfBPreviousBlockHash.addMouseListener(this);
    
    lbBNextBlockHash = new JLabel("next block hashes"); lbBNextBlockHash.setBounds(10, 125, 110, 20); fB.add(lbBNextBlockHash);
    // Lists every block whose previous hash is the shown block's hash; there is more than one row
    // when the chain forks.
    tbBNextBlockHash = new JTable(); spBNextBlockHash = new JScrollPane(tbBNextBlockHash); spBNextBlockHash.setBounds(140, 125, 480, 35); fB.add(spBNextBlockHash); tbBNextBlockHash.addMouseListener(this);
    
    lbBMerkleRoot = new JLabel("merkle root"); lbBMerkleRoot.setBounds(10, 165, 120, 20); fB.add(lbBMerkleRoot);
    tfBMerkleRoot = new JTextField(); tfBMerkleRoot.setBounds(140, 165, 480, 20); tfBMerkleRoot.setEditable(false); fB.add(tfBMerkleRoot); tfBMerkleRoot.addMouseListener(this);
    
    lbBNonce = new JLabel("nonce"); lbBNonce.setBounds(10, 190, 120, 20); fB.add(lbBNonce);
    tfBNonce = new JTextField(); tfBNonce.setBounds(140, 190, 90, 20); tfBNonce.setEditable(false); fB.add(tfBNonce);
    
    lbBTransactionHash = new JLabel("transaction hashes"); lbBTransactionHash.setBounds(10, 215, 110, 20); fB.add(lbBTransactionHash);
    // One row per transaction of the block, in list order; a double-click opens the transaction in
    // the Transaction View.
    tbBTransactionHash = new JTable(); spBTransactionHash = new JScrollPane(tbBTransactionHash); spBTransactionHash.setBounds(140, 215, 480, 60); fB.add(spBTransactionHash); tbBTransactionHash.addMouseListener(this);
    
    lbBMinerAddress = new JLabel("miner address"); lbBMinerAddress.setBounds(10, 280, 120, 20); fB.add(lbBMinerAddress);
    // A double-click opens the miner address in the Address View.
    tfBMinerAddress = new JTextField(); tfBMinerAddress.setBounds(140, 280, 250, 20); tfBMinerAddress.setEditable(false); fB.add(tfBMinerAddress); tfBMinerAddress.addMouseListener(this);
    
    lbBMinerReward = new JLabel("miner reward (BRC)"); lbBMinerReward.setBounds(140, 305, 115, 20); fB.add(lbBMinerReward);
    tfBMinerReward = new JTextField(); tfBMinerReward.setBounds(255, 305, 60, 20); tfBMinerReward.setEditable(false); tfBMinerReward.setHorizontalAlignment(JTextField.RIGHT); fB.add(tfBMinerReward);
    
    lbBMinerFee = new JLabel("miner fee (BRC)"); lbBMinerFee.setBounds(345, 305, 95, 20); fB.add(lbBMinerFee);
    tfBMinerFee = new JTextField(); tfBMinerFee.setBounds(440, 305, 60, 20); tfBMinerFee.setEditable(false); tfBMinerFee.setHorizontalAlignment(JTextField.RIGHT); fB.add(tfBMinerFee);
    
    JSeparator sptb = new JSeparator(); sptb.setBounds(10, 330, 610, 1); fB.add(sptb);
    
    lbBRaw = new JLabel("raw block bytes:"); lbBRaw.setBounds(10, 335, 120, 20); fB.add(lbBRaw);
    // Hex text wrapped at 64 characters by prettyPrint; its Copy item strips the line breaks
    // again.
    taBRaw = new JTextArea(); spBRaw = new JScrollPane(taBRaw); spBRaw.setBounds(10, 360, 470, 160); taBRaw.setEditable(false); taBRaw.setBackground(btcol); fB.add(spBRaw); taBRaw.addMouseListener(this);
    
    lbBHashInput = new JLabel("block hash input:"); lbBHashInput.setBounds(10, 525, 180, 20); fB.add(lbBHashInput);
    taBHashInput = new JTextArea(); spBHashInput = new JScrollPane(taBHashInput); spBHashInput.setBounds(10, 550, 470, 70); taBHashInput.setEditable(false); taBHashInput.setBackground(btcol); fB.add(spBHashInput); taBHashInput.addMouseListener(this);
    
    // Both history buttons start disabled; they are enabled only by the history updates that
    // follow navigation.
    btBBack = new JButton("<"); btBBack.setBounds(500, 600, 20, 20); btBBack.setMargin(ins0); btBBack.setEnabled(false); fB.add(btBBack); btBBack.addActionListener(this);
    btBForward = new JButton(">"); btBForward.setBounds(530, 600, 20, 20); btBForward.setMargin(ins0); btBForward.setEnabled(false); fB.add(btBForward); btBForward.addActionListener(this);
    // Clears the Block View without touching its history.
    btBErase = new JButton("erase"); btBErase.setBounds(560, 600, 60, 20); btBErase.setMargin(ins0); fB.add(btBErase); btBErase.addActionListener(this);
    
    // Transaction
    lbTTransactionHash = new JLabel("transaction hash"); lbTTransactionHash.setBounds(10, 10, 120, 20); fT.add(lbTTransactionHash);
    // Enter or a double-click looks up a transaction from the text in this field; a right-click
    // offers Copy.
    tfTTransactionHash = new JTextField(); tfTTransactionHash.setBounds(140, 10, 480, 20); tfTTransactionHash.addKeyListener(this); fT.add(tfTTransactionHash); tfTTransactionHash.addMouseListener(this);
    
    lbTIsCoinbase = new JLabel("coinbase"); lbTIsCoinbase.setBounds(395, 35, 55, 20); fT.add(lbTIsCoinbase);
    tfTIsCoinbase = new JTextField(); tfTIsCoinbase.setBounds(450, 35, 30, 20); tfTIsCoinbase.setEditable(false); fT.add(tfTIsCoinbase);
    lbTIsInMainChain = new JLabel("in main chain"); lbTIsInMainChain.setBounds(510, 35, 80, 20); fT.add(lbTIsInMainChain);
    tfTIsInMainChain = new JTextField(); tfTIsInMainChain.setBounds(590, 35, 30, 20); tfTIsInMainChain.setEditable(false); fT.add(tfTIsInMainChain);
    
    lbTBlockHash = new JLabel("block hash"); lbTBlockHash.setBounds(10, 60, 120, 20); fT.add(lbTBlockHash);
    tfTBlockHash = new JTextField(); tfTBlockHash.setBounds(140, 60, 480, 20); tfTBlockHash.setEditable(false); fT.add(tfTBlockHash); tfTBlockHash.addMouseListener(this);
    lbTBlockHeight = new JLabel("block height"); lbTBlockHeight.setBounds(10, 85, 120, 20); fT.add(lbTBlockHeight);
    tfTBlockHeight = new JTextField(); tfTBlockHeight.setBounds(140, 85, 60, 20); tfTBlockHeight.setEditable(false); fT.add(tfTBlockHeight);
    lbTTransactionIndex = new JLabel("transaction index"); lbTTransactionIndex.setBounds(220, 85, 100, 20); fT.add(lbTTransactionIndex);
    tfTTransactionIndex = new JTextField(); tfTTransactionIndex.setBounds(330, 85, 60, 20); tfTTransactionIndex.setEditable(false); fT.add(tfTTransactionIndex);
    
    JSeparator sptc = new JSeparator(); sptc.setBounds(10, 110, 610, 1); fT.add(sptc);
    
    lbTInputList = new JLabel("input"); lbTInputList.setBounds(10, 115, 90, 20); fT.add(lbTInputList);
    lbTInputCount = new JLabel("(0)", JLabel.RIGHT); lbTInputCount.setBounds(100, 115, 30, 20); fT.add(lbTInputCount);
    // Each selection fires actionPerformed, which calls showInput for the selected index.
    cbTInputList = new JComboBox<String>(); cbTInputList.setBounds(140, 115, 40, 20); fT.add(cbTInputList); cbTInputList.addActionListener(this);
    
    lbTReferencedTransaction = new JLabel("referenced transaction"); lbTReferencedTransaction.setBounds(10, 140, 130, 20); fT.add(lbTReferencedTransaction);
    // A double-click opens the referenced transaction, except when the field is empty or holds
    // "00".
    tfTReferencedTransaction = new JTextField(); tfTReferencedTransaction.setBounds(140, 140, 480, 20); tfTReferencedTransaction.setEditable(false); fT.add(tfTReferencedTransaction); tfTReferencedTransaction.addMouseListener(this);
    lbTReferencedOutputIndex = new JLabel("referenced output index"); lbTReferencedOutputIndex.setBounds(10, 165, 130, 20); fT.add(lbTReferencedOutputIndex);
    tfTReferencedOutputIndex = new JTextField(); tfTReferencedOutputIndex.setBounds(145, 165, 55, 20); tfTReferencedOutputIndex.setEditable(false); fT.add(tfTReferencedOutputIndex);
    lbTInputAmount = new JLabel("amount (BRC)"); lbTInputAmount.setBounds(240, 165, 80, 20); fT.add(lbTInputAmount);
    tfTInputAmount = new JTextField(); tfTInputAmount.setBounds(330, 165, 60, 20); tfTInputAmount.setEditable(false); tfTInputAmount.setHorizontalAlignment(JTextField.RIGHT); fT.add(tfTInputAmount);
    lbTInputAddress = new JLabel("address"); lbTInputAddress.setBounds(10, 190, 120, 20); fT.add(lbTInputAddress);
    tfTInputAddress = new JTextField(); tfTInputAddress.setBounds(140, 190, 250, 20); tfTInputAddress.setEditable(false); fT.add(tfTInputAddress); tfTInputAddress.addMouseListener(this);
    
    JSeparator sptd = new JSeparator(); sptd.setBounds(10, 215, 610, 1); fT.add(sptd);
    
    lbTOutputList = new JLabel("output"); lbTOutputList.setBounds(10, 220, 90, 20); fT.add(lbTOutputList);
    lbTOutputCount = new JLabel("(0)", JLabel.RIGHT); lbTOutputCount.setBounds(100, 220, 30, 20); fT.add(lbTOutputCount);
    // Each selection fires actionPerformed, which calls showOutput for the selected index.
    cbTOutputList = new JComboBox<String>(); cbTOutputList.setBounds(140, 220, 40, 20); fT.add(cbTOutputList); cbTOutputList.addActionListener(this);
    lbTOutputAmount = new JLabel("amount (BRC)"); lbTOutputAmount.setBounds(240, 220, 80, 20); fT.add(lbTOutputAmount);
    tfTOutputAmount = new JTextField(); tfTOutputAmount.setBounds(330, 220, 60, 20); tfTOutputAmount.setEditable(false); tfTOutputAmount.setHorizontalAlignment(JTextField.RIGHT); fT.add(tfTOutputAmount);
    lbTOutputAddress = new JLabel("address"); lbTOutputAddress.setBounds(10, 245, 120, 20); fT.add(lbTOutputAddress);
    tfTOutputAddress = new JTextField(); tfTOutputAddress.setBounds(140, 245, 250, 20); tfTOutputAddress.setEditable(false); fT.add(tfTOutputAddress); tfTOutputAddress.addMouseListener(this);
    
    lbTSpent = new JLabel("spent"); lbTSpent.setBounds(550, 245, 40, 20); fT.add(lbTSpent);
    tfTSpent = new JTextField(); tfTSpent.setBounds(590, 245, 30, 20); tfTSpent.setEditable(false); fT.add(tfTSpent);
    
    lbTSpendTransaction = new JLabel("spending transaction"); lbTSpendTransaction.setBounds(10, 270, 120, 20); fT.add(lbTSpendTransaction);
    // Filled only when the selected output is marked as spent; a double-click opens the spending
    // transaction.
    tfTSpendTransaction = new JTextField(); tfTSpendTransaction.setBounds(140, 270, 480, 20); tfTSpendTransaction.setEditable(false); fT.add(tfTSpendTransaction); tfTSpendTransaction.addMouseListener(this);
    lbTSpendInputIndex = new JLabel("spending input index"); lbTSpendInputIndex.setBounds(10, 295, 120, 20); fT.add(lbTSpendInputIndex);
    tfTSpendInputIndex = new JTextField(); tfTSpendInputIndex.setBounds(140, 295, 40, 20); tfTSpendInputIndex.setEditable(false); fT.add(tfTSpendInputIndex);
    
    JSeparator spte = new JSeparator(); spte.setBounds(10, 320, 610, 1); fT.add(spte);
    
    lbTSignatureList = new JLabel("signature"); lbTSignatureList.setBounds(10, 325, 90, 20); fT.add(lbTSignatureList);
    lbTSignatureCount = new JLabel("(0)", JLabel.RIGHT); lbTSignatureCount.setBounds(100, 325, 30, 20); fT.add(lbTSignatureCount);
    // Each selection fires actionPerformed, which calls showSignature for the selected index.
    cbTSignatureList = new JComboBox<String>(); cbTSignatureList.setBounds(140, 325, 40, 20); fT.add(cbTSignatureList); cbTSignatureList.addActionListener(this);
    
    lbTR = new JLabel("r"); lbTR.setBounds(10, 350, 120, 20); fT.add(lbTR);
    tfTR = new JTextField(); tfTR.setBounds(140, 350, 480, 20); tfTR.setEditable(false); fT.add(tfTR); tfTR.addMouseListener(this);
    lbTS = new JLabel("s"); lbTS.setBounds(10, 375, 120, 20); fT.add(lbTS);
    tfTS = new JTextField(); tfTS.setBounds(140, 375, 480, 20); tfTS.setEditable(false); fT.add(tfTS); tfTS.addMouseListener(this);
    
    lbTPublicKey = new JLabel("public key"); lbTPublicKey.setBounds(10, 400, 120, 20); fT.add(lbTPublicKey);
    tfTPublicKey = new JTextField(); tfTPublicKey.setBounds(140, 400, 480, 20); tfTPublicKey.setEditable(false); fT.add(tfTPublicKey); tfTPublicKey.addMouseListener(this);
    lbTPublicKeyAddress = new JLabel("address"); lbTPublicKeyAddress.setBounds(10, 425, 120, 20); fT.add(lbTPublicKeyAddress);
    // Address derived from the public key in showSignature; a double-click opens it in the Address
    // View.
    tfTPublicKeyAddress = new JTextField(); tfTPublicKeyAddress.setBounds(140, 425, 250, 20); tfTPublicKeyAddress.setEditable(false); fT.add(tfTPublicKeyAddress); tfTPublicKeyAddress.addMouseListener(this);
    
    JSeparator sptf = new JSeparator(); sptf.setBounds(10, 450, 610, 1); fT.add(sptf);
    
    lbTTotalInputAmount = new JLabel("total input amount (BRC)"); lbTTotalInputAmount.setBounds(10, 455, 140, 20); fT.add(lbTTotalInputAmount);
    tfTTotalInputAmount = new JTextField(); tfTTotalInputAmount.setBounds(150, 455, 60, 20); tfTTotalInputAmount.setEditable(false); tfTTotalInputAmount.setHorizontalAlignment(JTextField.RIGHT); fT.add(tfTTotalInputAmount);
    lbTTotalOutputAmount = new JLabel("total output amount (BRC)"); lbTTotalOutputAmount.setBounds(232, 455, 145, 20); fT.add(lbTTotalOutputAmount);
    tfTTotalOutputAmount = new JTextField(); tfTTotalOutputAmount.setBounds(383, 455, 60, 20); tfTTotalOutputAmount.setEditable(false); tfTTotalOutputAmount.setHorizontalAlignment(JTextField.RIGHT); fT.add(tfTTotalOutputAmount);
    lbTMinerFee = new JLabel("miner fee (BRC)"); lbTMinerFee.setBounds(465, 455, 105, 20); fT.add(lbTMinerFee);
    tfTMinerFee = new JTextField(); tfTMinerFee.setBounds(560, 455, 60, 20); tfTMinerFee.setEditable(false); tfTMinerFee.setHorizontalAlignment(JTextField.RIGHT); fT.add(tfTMinerFee);
    
    JSeparator sptg = new JSeparator(); sptg.setBounds(10, 480, 610, 1); fT.add(sptg);
    
    lbTRaw = new JLabel("transaction hash input:"); lbTRaw.setBounds(10, 485, 300, 20); fT.add(lbTRaw);
    // Despite its field name, this area is labelled and filled as the transaction hash input, from
    // transaction.hex().
    taTRaw = new JTextArea(); spTRaw = new JScrollPane(taTRaw); spTRaw.setBounds(10, 510, 470, 90); taTRaw.setEditable(false); taTRaw.setBackground(btcol); fT.add(spTRaw); taTRaw.addMouseListener(this);
    lbTUnsignedTransaction = new JLabel("signature input:"); lbTUnsignedTransaction.setBounds(10, 605, 300, 20); fT.add(lbTUnsignedTransaction);
    // Filled from the unsignedTransaction bytes and labelled as the signature input.
    taTUnsignedTransaction = new JTextArea(); spTUnsignedTransaction = new JScrollPane(taTUnsignedTransaction); spTUnsignedTransaction.setBounds(10, 630, 470, 90); taTUnsignedTransaction.setEditable(false); taTUnsignedTransaction.setBackground(btcol); fT.add(spTUnsignedTransaction); taTUnsignedTransaction.addMouseListener(this);
    
    btTBack = new JButton("<"); btTBack.setBounds(500, 700, 20, 20); btTBack.setMargin(ins0); btTBack.setEnabled(false); fT.add(btTBack); btTBack.addActionListener(this);
    btTForward = new JButton(">"); btTForward.setBounds(530, 700, 20, 20); btTForward.setMargin(ins0); btTForward.setEnabled(false); fT.add(btTForward); btTForward.addActionListener(this);
    btTErase = new JButton("erase"); btTErase.setBounds(560, 700, 60, 20); btTErase.setMargin(ins0); fT.add(btTErase); btTErase.addActionListener(this);
    
    // Address
    lbAAddress = new JLabel("address"); lbAAddress.setBounds(10, 10, 90, 20); fA.add(lbAAddress);
    // Enter or a double-click resolves the typed text as an address prefix; a right-click offers
    // Copy.
    tfAAddress = new JTextField(); tfAAddress.setBounds(100, 10, 250, 20); fA.add(tfAAddress); tfAAddress.addKeyListener(this); tfAAddress.addMouseListener(this);
    lbAOwner = new JLabel("owner"); lbAOwner.setBounds(10, 35, 90, 20); fA.add(lbAOwner);
    // Selecting an owner shows that owner's address through the owner branch of actionPerformed.
    cbAOwner = new JComboBox(sortedAddressOwners); cbAOwner.setBounds(100, 35, 250, 20); cbAOwner.setFont(tfFont); fA.add(cbAOwner); cbAOwner.addActionListener(this);
    lbABalance = new JLabel("balance (BRC)"); lbABalance.setBounds(360, 35, 90, 20); fA.add(lbABalance);
    tfABalance = new JTextField(); tfABalance.setBounds(450, 35, 100, 20); tfABalance.setEditable(false); tfABalance.setHorizontalAlignment(JTextField.RIGHT); fA.add(tfABalance);
    
    JSeparator spaa = new JSeparator(); spaa.setBounds(10, 60, 590, 1); fA.add(spaa);
    
    lbAMinedBlocks = new JLabel("mined blocks (received money)"); lbAMinedBlocks.setBounds(10, 65, 220, 20); fA.add(lbAMinedBlocks);
    // The three address tables get their mouse listener only when showAddress rebuilds them.
    tbAMinedBlocks = new JTable(); spAMinedBlocks = new JScrollPane(tbAMinedBlocks); spAMinedBlocks.setBounds(10, 90, 290, 155); fA.add(spAMinedBlocks);
    lbATotalMiningReward = new JLabel("total mining reward (BRC)"); lbATotalMiningReward.setBounds(10, 250, 150, 20); fA.add(lbATotalMiningReward);
    tfATotalMiningReward = new JTextField(); tfATotalMiningReward.setBounds(160, 250, 100, 20); tfATotalMiningReward.setEditable(false); tfATotalMiningReward.setHorizontalAlignment(JTextField.RIGHT); fA.add(tfATotalMiningReward);
    lbATotalMiningFee = new JLabel("total mining fee (BRC)"); lbATotalMiningFee.setBounds(300, 250, 130, 20); fA.add(lbATotalMiningFee);
    tfATotalMiningFee = new JTextField(); tfATotalMiningFee.setBounds(430, 250, 100, 20); tfATotalMiningFee.setEditable(false); tfATotalMiningFee.setHorizontalAlignment(JTextField.RIGHT); fA.add(tfATotalMiningFee);
    
    JSeparator spab = new JSeparator(); spab.setBounds(10, 275, 590, 1); fA.add(spab);
    
    lbATransactionOutputs = new JLabel("transaction outputs (received money)"); lbATransactionOutputs.setBounds(10, 280, 220, 20); fA.add(lbATransactionOutputs);
    tbATransactionOutputs = new JTable(); spATransactionOutputs = new JScrollPane(tbATransactionOutputs); spATransactionOutputs.setBounds(10, 305, 590, 155); fA.add(spATransactionOutputs);
    lbATotalTransactionOutputs = new JLabel("total outputs amount (BRC)"); lbATotalTransactionOutputs.setBounds(10, 465, 155, 20); fA.add(lbATotalTransactionOutputs);
    tfATotalTransactionOutputs = new JTextField(); tfATotalTransactionOutputs.setBounds(165, 465, 100, 20); tfATotalTransactionOutputs.setEditable(false); tfATotalTransactionOutputs.setHorizontalAlignment(JTextField.RIGHT); fA.add(tfATotalTransactionOutputs);
    
    JSeparator spac = new JSeparator(); spac.setBounds(10, 490, 590, 1); fA.add(spac);
    
    lbATransactionInputs = new JLabel("transaction inputs (spent money)"); lbATransactionInputs.setBounds(10, 495, 220, 20); fA.add(lbATransactionInputs);
    tbATransactionInputs = new JTable(); spATransactionInputs = new JScrollPane(tbATransactionInputs); spATransactionInputs.setBounds(10, 520, 525, 155); fA.add(spATransactionInputs);
    lbATotalTransactionInputs = new JLabel("total inputs amount (BRC)"); lbATotalTransactionInputs.setBounds(10, 680, 150, 20); fA.add(lbATotalTransactionInputs);
    tfATotalTransactionInputs = new JTextField(); tfATotalTransactionInputs.setBounds(160, 680, 100, 20); tfATotalTransactionInputs.setEditable(false); tfATotalTransactionInputs.setHorizontalAlignment(JTextField.RIGHT); fA.add(tfATotalTransactionInputs);
    
    // The Address View's history buttons start disabled like the other two views.
    btABack = new JButton("<"); btABack.setBounds(480, 700, 20, 20); btABack.setMargin(ins0); btABack.setEnabled(false); fA.add(btABack); btABack.addActionListener(this);
    btAForward = new JButton(">"); btAForward.setBounds(510, 700, 20, 20); btAForward.setMargin(ins0); btAForward.setEnabled(false); fA.add(btAForward); btAForward.addActionListener(this);
    btAErase = new JButton("erase"); btAErase.setBounds(540, 700, 60, 20); btAErase.setMargin(ins0); fA.add(btAErase); btAErase.addActionListener(this);
    
    // read the configuration file
    try {
      // The cfg file is optional; when it is missing, only a message is shown and the default path
      // stays in place.
      File cfgFile = new File(cfgFileName);
      if (cfgFile.exists()) {
        BufferedReader br = new BufferedReader(new FileReader(cfgFile));
        String cfgs = br.readLine();
        // The prefix "[fileName] " is 11 characters long, so substring(11) keeps the rest. For
        // example, "[fileName] /data/blk0.dat" gives "/data/blk0.dat".
        if (cfgs != null && cfgs.startsWith("[fileName] ")) {
          tfDatabase.setText(cfgs.substring(11));
          showMessage("database path found from " + cfgFileName);
        } else {
          showMessage("database path not found from " + cfgFileName);
        }
        // The reader is closed only when no exception occurs before this point.
        br.close();
      } else {
        showMessage(cfgFileName + " not found...");
      }
    } catch (IOException e) {
      showError("Error in reading " + cfgFileName);
    }
		
    // create Address Owners Table
    sortedAddressOwners.add("");
    try {
      File adrFile = new File(adrFileName);
      if (adrFile.exists()) {
        BufferedReader br = new BufferedReader(new FileReader(adrFile));
        String adrs = br.readLine();
        while (adrs != null) {
          // Lines without a ';' give a single field. Trailing empty fields are dropped by split,
          // so "ADDR;" also gives one field and is skipped by the check below.
          String fields[] = adrs.split(";");
          // A line that holds at least "ADDRESS;NAME" is stored as the raw split fields and as a
          // display entry "NAME [ADDRESS]", which the owner combo handler parses back. Other
          // lines, such as blank ones, are skipped.
          if (fields.length > 1) {
            addressOwners.add(fields);
            sortedAddressOwners.add(fields[1] + " [" + fields[0] + "]");
          }
          adrs = br.readLine();
        }
        br.close();
        // Sorted in place by the display string, so the list is ordered by owner name and not by
        // address.
        Collections.sort(sortedAddressOwners);
      } else {
        showMessage(adrFileName + " not found...");
      }
    } catch (IOException e) {
      showError("Error in reading " + adrFileName);
    }
  }
  
  // Create and show a frame
  protected DorvebexViewerFrame createFrame(String s, int x, int y, int w, int h, boolean m) throws Exception {
    // The frame's constructor receives width and height before x and y, unlike this method's own
    // parameter order.
    DorvebexViewerFrame frame = new DorvebexViewerFrame(s, w, h, x, y, this, m);
    desktop.add(frame);
    frame.setVisible(true);
    frame.setBackground(light);
    // A null layout means every widget added to the frame keeps the bounds set by setBounds.
    frame.setLayout(null);
    return frame;
  }
	
  /**
   * Single dispatcher for buttons, drop-downs and Copy menu items. The status line is cleared
   * first, so any message lasts only until the next action.
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    showMessage("");
    // <read DATABASE button>: read data from the database, process, and show the last block
    if (ae.getSource() == btDatabase) {
      // Reading runs on the event thread and blocks it until processing ends.
      showMessage("reading and processing the database...");
      // Forces an immediate repaint so the "reading" message is visible while the event thread
      // stays busy with the read.
      tfMsg.update(tfMsg.getGraphics());
      // All three views are cleared before the new chain replaces the old one, so no view keeps
      // showing objects from a previous read.
      eraseBlock(); eraseTransaction(); eraseAddress();
      fileName = tfDatabase.getText();
      // The BlockChain constructor does the reading; it also receives this viewer.
      blockChain = new BlockChain(this, fileName);
      // find latest block in main chain
      int i = blockChain.blockList.size() - 1;
      if (i >= 0) {
        block = blockChain.blockList.get(i);
        // Walks back until it meets a block whose height is at least maxBlockHeight. If several
        // blocks share that height, the one with the highest index wins.
        while (block.blockHeight.value < blockChain.maxBlockHeight) {
          i--;
          block = blockChain.blockList.get(i);
        }
        // Marks the main chain by following previousBlockHash from the top block down to height 1.
        // This requires each predecessor to sit at a lower index in blockList, because i only
        // decreases.
        block.isInMainChain = true;
        Block b = block;
        while (b.blockHeight.value > 1) {
          Hash prev = b.previousBlockHash;
          // Scans downward for the block whose hash equals prev. Example: list [g h1, a h2, a2 h2,
          // b h3] with b.prev = a and a.prev = g. From b the scan passes a2 and stops at a, and
          // from a it stops at g. So b, a and g are marked, and a2 is not.
          while (!b.blockHash.hex().equals(prev.hex())) {
            i--;
            b = blockChain.blockList.get(i);
          }
          b.isInMainChain = true;
        }
        // determine the mining reward and miner fee of all blocks, for later reference
        for (Block ib: blockChain.blockList) {
          ib.minerTotalFee = 0; ib.minerReward = 0;
          for (Transaction it: ib.transactionList) {
            // Each transaction copies its block's chain flag, hash and height, which the
            // Transaction View displays and searchTransactionFromTransactionHash does not supply.
            it.isInMainChain = ib.isInMainChain; it.blockHash = ib.blockHash; it.blockHeight = ib.blockHeight; // for later use
            if (it.isInMainChain) {
              // The coinbase's first output amount becomes the gross reward; the block's fees are
              // subtracted from it after the loop.
              if (it.isCoinbaseTransaction)
                ib.minerReward = it.outputList.get(0).amount.value;
              else {
                // Only main-chain, non-coinbase transactions get their inputs filled; inputs
                // elsewhere keep whatever amount and address they already had.
                it.totalInputAmount = 0;
                for (Input inp: it.inputList) {
                  // The referenced transaction is located through transactionDataList, which gives
                  // a block index and a transaction index; the referenced output index then picks
                  // the output.
                  TransactionData td = blockChain.transactionDataList.get(blockChain.searchTransactionInTransactionData(inp.referencedTransaction.hex()));
                  Output o = blockChain.blockList.get(td.blockIndex).transactionList.get(td.transactionIndex).outputList.get(inp.referencedOutputIndex.value);
                  // The input receives the referenced output's amount and address; showInput and
                  // showAddress later read these.
                  inp.amount = o.amount;
                  it.totalInputAmount += inp.amount.value;
                  inp.address = o.address;
                  // Marking the output here is the only way the spent flag and the spending
                  // transaction shown in showOutput get set.
                  o.isSpent = true;
                  o.spendTransaction = it.transactionHash;
                  o.spendInputIndex = inp.inputIndex;
                }
                // The fee is the value the transaction leaves unassigned. Example: inputs 500 and
                // 300, outputs 750, fee 50.
                it.minerFee = it.totalInputAmount - it.totalOutputAmount;
                ib.minerTotalFee += it.minerFee;
              }
            }
          }
          // The coinbase amount includes the fees, so they are taken out to leave the pure reward.
          // Example: coinbase 1500 and fees 30 + 20 give minerTotalFee 50 and minerReward 1450,
          // shown by brc as "14.50".
          ib.minerReward -= ib.minerTotalFee;
        }
        // set views
        transaction = block.transactionList.get(0);
        // The first entries are appended directly; the pointers stay as they are and both forward
        // buttons stay disabled.
        showBlock(); blockHistory.add(block.blockHash.hex());
        showTransaction(0, 0, 0); transactionHistory.add(transaction.transactionHash.hex());
        try {
          // Any exception thrown before addressHistory.add (for example while encoding the miner
          // address) is ignored and leaves the address history without this entry.
          showAddress(BlockChain.b58.encode(block.minerAddress.raw), true); addressHistory.add(BlockChain.b58.encode(block.minerAddress.raw));
        } catch (Exception ex) { }
        showMessage("database read and processed, last block in main chain shown with its coinbase transaction");
      }
      // Shown even when the database held no blocks, in which case the views stay empty.
      fB.setVisible(true); fT.setVisible(true); fA.setVisible(true);
      try {
        // The help frame is minimized once data is available.
        fH.setIcon(true);  // iconifies the Help frame
      } catch (Exception ex) {}
    }
    
    else if (blockChain == null)
      showError("Error: blockchain not initialized.");
		
    // backward buttons in the block, transaction and address frames;
    // i.e., return to the previously chosen block, transaction, or address, depending on history as built until now.
    else if (ae.getSource() == btBBack) { // arrow backward in Block View
      // The back button is enabled only while blockPointer > 0, so the decremented pointer stays
      // valid. setBlockFromBlockHash then finds a hash equal to the history entry at the pointer
      // and appends nothing, so history stays unchanged while stepping.
      eraseBlock(); blockPointer--;
      btBBack.setEnabled(blockPointer > 0);
      btBForward.setEnabled(true);
      setBlockFromBlockHash(blockHistory.get(blockPointer));
    }
    else if (ae.getSource() == btBForward) { // arrow forward in Block View
      // Forward is enabled only while the pointer is below the last index, so the incremented
      // pointer stays valid and the same no-append rule holds.
      eraseBlock(); blockPointer++;
      btBBack.setEnabled(true);
      btBForward.setEnabled(blockPointer < blockHistory.size() -1);
      setBlockFromBlockHash(blockHistory.get(blockPointer));
    }
    else if (ae.getSource() == btBErase) // `erase' in Block View
      eraseBlock();
    else if (ae.getSource() == btTBack) { // `<' in Transaction View
      // Same stepping rule as the Block View, using the transaction history and its pointer.
      eraseTransaction(); transactionPointer--;
      btTBack.setEnabled(transactionPointer >0);
      btTForward.setEnabled(true);
      setTransactionFromTransactionHash(transactionHistory.get(transactionPointer));
    }
    else if (ae.getSource() == btTForward) { // `>' in Transaction View
      eraseTransaction(); transactionPointer++;
      btTBack.setEnabled(true);
      btTForward.setEnabled(transactionPointer < transactionHistory.size() -1);
      setTransactionFromTransactionHash(transactionHistory.get(transactionPointer));
    }
    else if (ae.getSource() == btTErase) // `erase' in Transaction View
      eraseTransaction();
    else if (ae.getSource() == btABack) { // arrow backward in Address View
      // showAddress with wholeAddress true never touches the history, so stepping only moves the
      // pointer.
      eraseAddress(); addressPointer--;
      btABack.setEnabled(addressPointer > 0);
      btAForward.setEnabled(true);
      showAddress(addressHistory.get(addressPointer), true);
    }
    else if (ae.getSource() == btAForward) { // arrow forward in Address View
      eraseAddress(); addressPointer++;
      btABack.setEnabled(true);
      btAForward.setEnabled(addressPointer < addressHistory.size() -1);
      showAddress(addressHistory.get(addressPointer), true);
    }
    else if (ae.getSource() == btAErase) // `erase' in Address View
      eraseAddress();
    
    // Transaction View
    else if (ae.getSource() == cbTInputList) { // selection in the `input' drop-down list
      // The check skips events fired while the list has no selection, such as those raised when
      // eraseTransaction or showTransaction empties it.
      if (cbTInputList.getSelectedIndex() >= 0)
        showInput();
    }
    else if (ae.getSource() == cbTOutputList) { // selection in the `output' drop-down list
      if (cbTOutputList.getSelectedIndex() >= 0)
        showOutput();
    }
    else if (ae.getSource() == cbTSignatureList) { // selection in the `signature' drop-down list
      if (cbTSignatureList.getSelectedIndex() >= 0)
        showSignature();
    }
    
    // Address View
    else if (comboBoxEventOpen && ae.getSource() == cbAOwner) { // selection in the `owner' drop-down list; the event is ignored if comboBoxEventOpen is false.
      if (cbAOwner.getSelectedIndex() >= 0) {
        String s = (String) cbAOwner.getSelectedItem();
        // Splits a "NAME [ADDRESS]" entry. For "Alice [1Abc]" the parts are "Alice " and "1Abc]",
        // and trimming the final "]" leaves "1Abc". The empty entry, or a name that contains "[",
        // does not give two parts, so the view is erased instead.
        String[] oo = s.split("\\[");
        if (oo.length == 2 && oo[1].endsWith("]"))
          showAddress(oo[1].substring(0, oo[1].length()-1), true);
        else
          eraseAddress();
      }
    }
    
    // right-button mouse clicks
    else if (ae.getSource() == miBBlockHash)
      clipboard.setContents(new StringSelection(tfBBlockHash.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miBBlockHashes) {
      // Uses the selected row, which the right-click branch in mousePressed selected just before
      // showing the menu.
      String s = tbBBlockHash.getValueAt(tbBBlockHash.getSelectedRow(), 0).toString().replace("\n", "").replace("\r", "");
      clipboard.setContents(new StringSelection(s), null);
    }
    else if (ae.getSource() == miBPreviousBlockHash)
      clipboard.setContents(new StringSelection(tfBPreviousBlockHash.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miBNextBlockHashes) {
      String s = tbBNextBlockHash.getValueAt(tbBNextBlockHash.getSelectedRow(), 0).toString().replace("\n", "").replace("\r", "");
      clipboard.setContents(new StringSelection(s), null);
    }
    else if (ae.getSource() == miBTransactionHashes) {
      String s = tbBTransactionHash.getValueAt(tbBTransactionHash.getSelectedRow(), 0).toString().replace("\n", "").replace("\r", "");
      clipboard.setContents(new StringSelection(s), null);
    }
    else if (ae.getSource() == miBMerkleRoot)
      clipboard.setContents(new StringSelection(tfBMerkleRoot.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miBMinerAddress)
      clipboard.setContents(new StringSelection(tfBMinerAddress.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miBRaw)
      clipboard.setContents(new StringSelection(taBRaw.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miBHashInput)
      clipboard.setContents(new StringSelection(taBHashInput.getText().replace("\n", "").replace("\r", "")), null);
    
    else if (ae.getSource() == miTTransactionHash)
      clipboard.setContents(new StringSelection(tfTTransactionHash.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTBlockHash)
      clipboard.setContents(new StringSelection(tfTBlockHash.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTReferencedTransaction)
      clipboard.setContents(new StringSelection(tfTReferencedTransaction.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTInputAddress)
      clipboard.setContents(new StringSelection(tfTInputAddress.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTOutputAddress)
      clipboard.setContents(new StringSelection(tfTOutputAddress.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTSpendTransaction)
      clipboard.setContents(new StringSelection(tfTSpendTransaction.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTR)
      clipboard.setContents(new StringSelection(tfTR.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTS)
      clipboard.setContents(new StringSelection(tfTS.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTPublicKey)
      clipboard.setContents(new StringSelection(tfTPublicKey.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTPublicKeyAddress)
      clipboard.setContents(new StringSelection(tfTPublicKeyAddress.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTRaw)
      clipboard.setContents(new StringSelection(taTRaw.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miTUnsignedTransaction)
      clipboard.setContents(new StringSelection(taTUnsignedTransaction.getText().replace("\n", "").replace("\r", "")), null);
    
    else if (ae.getSource() == miAAddress)
      clipboard.setContents(new StringSelection(tfAAddress.getText().replace("\n", "").replace("\r", "")), null);
    else if (ae.getSource() == miATransactionInputs) { // transaction hash in mouse-clicked entry in Address View for inputs
      // Column 1 of the address tables holds the transaction hash; the right-click branch allows
      // the menu only on that column.
      String s = tbATransactionInputs.getValueAt(tbATransactionInputs.getSelectedRow(), 1).toString().replace("\n", "").replace("\r", "");
      clipboard.setContents(new StringSelection(s), null);
    } else if (ae.getSource() == miATransactionOutputs) { // transaction hash in mouse-clicked entry in Address View for outputs
      String s = tbATransactionOutputs.getValueAt(tbATransactionOutputs.getSelectedRow(), 1).toString().replace("\n", "").replace("\r", "");
      clipboard.setContents(new StringSelection(s), null);
    }
  }
	
  @Override
  public void mouseClicked(MouseEvent me) {
  }
	
  @Override
  public void mouseEntered(MouseEvent me) {
  }
	
  @Override
  public void mouseExited(MouseEvent me) {
  }
	
  /**
   * Double-clicks are recognized here on the press, through getClickCount() == 2. Left presses
   * navigate and right presses open a one-item Copy menu.
   */
  @Override
  public void mousePressed(MouseEvent me) {
    if (SwingUtilities.isLeftMouseButton(me)) { // left button mouse pressed
      // tables of an address: mined blocks, transaction inputs and outputs
      if ((me.getSource() == tbAMinedBlocks || me.getSource() == tbATransactionInputs || me.getSource() == tbATransactionOutputs) && me.getClickCount() == 2) {
        JTable jt = (JTable) me.getSource();
        Point p = me.getPoint();
        int r = jt.rowAtPoint(p), c = jt.columnAtPoint(p);
        // Navigates only when the table has a selection and the press is on a row, since
        // rowAtPoint gives -1 below the last row.
        if (jt.getSelectedRow() != -1 && r != -1) {
          if (c == 0) // block height in mouse-clicked entry in Address View
            setBlockFromBlockHeight(Integer.parseInt((String)jt.getValueAt(r, 0)));
          else if (c == 1) {
            if (me.getSource() == tbATransactionInputs) // transaction hash in mouse-clicked entry in Address View
              setTransactionFromTransactionHash((String)jt.getValueAt(r, 1), Integer.parseInt((String)jt.getValueAt(r, 2)), 0);
            else if (me.getSource() == tbATransactionOutputs) // column 2 is the output index here
              setTransactionFromTransactionHash((String)jt.getValueAt(r, 1), 0, Integer.parseInt((String)jt.getValueAt(r, 2)));
          }
        }
      }
      // block hash in Block View
      else if (me.getSource() == tfBBlockHash && me.getClickCount() == 2) {
        // Blank text is skipped because the empty string is a prefix of every hash and would
        // select the first block in the list.
        if (!tfBBlockHash.getText().equals("")) {
          setBlockFromBlockHash(tfBBlockHash.getText());
          // Selecting the text shows which value was followed.
          tfBBlockHash.selectAll();
        }
      }
      // previous block hash in Block View
      else if (me.getSource() == tfBPreviousBlockHash && me.getClickCount() == 2) {
        if (!tfBPreviousBlockHash.getText().equals("")) {
          setBlockFromBlockHash(tfBPreviousBlockHash.getText());
          tfBPreviousBlockHash.selectAll();
        }
      }
      // miner address in Block View
      else if (me.getSource() == tfBMinerAddress && me.getClickCount() == 2) {
        // Shows the miner address in the Address View and records it in the address history.
        if (!tfBBlockHash.getText().equals("")) {
          showAddress(tfBMinerAddress.getText(), true);
          tfBMinerAddress.selectAll();
          // Appends only when the shown address differs from the current history entry. Entries
          // after the pointer are kept, the new one goes to the end, and the pointer jumps there
          // with forward disabled.
          if (!tfAAddress.getText().equals(addressHistory.get(addressPointer))) {
            addressHistory.add(tfAAddress.getText());
            addressPointer = addressHistory.size() - 1;
            btABack.setEnabled(addressPointer > 0);
            btAForward.setEnabled(false);
          }
        }
      }
      // blocks via block height in Block View
      else if (me.getSource() == tbBBlockHash && me.getClickCount() == 2) {
        JTable jt = (JTable) me.getSource();
        Point p = me.getPoint();
        int r = jt.rowAtPoint(p), c = jt.columnAtPoint(p);
        // The cell holds a full hash, so the prefix search in setBlockFromBlockHash finds exactly
        // that block unless an earlier block's hash starts with it.
        if (jt.getSelectedRow() != -1 && r != -1)
          setBlockFromBlockHash((String)jt.getValueAt(r, 0));
      }
      // next blocks in Block View
      else if (me.getSource() == tbBNextBlockHash && me.getClickCount() == 2) {
        JTable jt = (JTable) me.getSource();
        Point p = me.getPoint();
        int r = jt.rowAtPoint(p), c = jt.columnAtPoint(p);
        // Same as the same-height table: the double-clicked row's hash becomes the shown block.
        if (jt.getSelectedRow() != -1 && r != -1)
          setBlockFromBlockHash((String)jt.getValueAt(r, 0));
      }
      // transaction hashes in Block View
      else if (me.getSource() == tbBTransactionHash && me.getClickCount() == 2) {
        JTable jt = (JTable) me.getSource();
        Point p = me.getPoint();
        int r = jt.rowAtPoint(p), c = jt.columnAtPoint(p);
        // Opens the double-clicked transaction with input, output and signature selections at 0.
        if (jt.getSelectedRow() != -1 && r != -1)
          setTransactionFromTransactionHash((String)jt.getValueAt(r, 0));
      }
      // transaction hash in Transaction View
      else if (me.getSource() == tfTTransactionHash && me.getClickCount() == 2) {
        if (!tfTTransactionHash.getText().equals("")) {
          setTransactionFromTransactionHash(tfTTransactionHash.getText());
          tfTTransactionHash.selectAll();
        }
      }
      // block hash in Transaction View
      else if (me.getSource() == tfTBlockHash && me.getClickCount() == 2) {
        if (!tfTBlockHash.getText().equals("")) {
          setBlockFromBlockHash(tfTBlockHash.getText());
          tfTBlockHash.selectAll();
        }
      }
      // referenced transaction in Transaction View
      else if (me.getSource() == tfTReferencedTransaction && me.getClickCount() == 2) {
        // Besides empty text, the value "00" is not followed.
        if (!tfTReferencedTransaction.getText().equals("") && !tfTReferencedTransaction.getText().equals("00")) {
          setTransactionFromTransactionHash(tfTReferencedTransaction.getText());
          tfTReferencedTransaction.selectAll();
        }
      }
      // spending transaction in Transaction View
      else if (me.getSource() == tfTSpendTransaction && me.getClickCount() == 2) {
        if (!tfTSpendTransaction.getText().equals("")) {
          setTransactionFromTransactionHash(tfTSpendTransaction.getText());
          tfTSpendTransaction.selectAll();
        }
      }
      // input address in Transaction View
      else if (me.getSource() == tfTInputAddress && me.getClickCount() == 2) {
        if (!tfTInputAddress.getText().equals("")) {
          // wholeAddress is true because the field already holds a complete encoded address.
          showAddress(tfTInputAddress.getText(), true);
          tfTInputAddress.selectAll();
          if (!tfAAddress.getText().equals(addressHistory.get(addressPointer))) {
            addressHistory.add(tfAAddress.getText());
            addressPointer = addressHistory.size() - 1;
            btABack.setEnabled(addressPointer > 0);
            btAForward.setEnabled(false);
          }
        }
      }
      // output address in Transaction View
      else if (me.getSource() == tfTOutputAddress && me.getClickCount() == 2) {
        if (!tfTOutputAddress.getText().equals("")) {
          showAddress(tfTOutputAddress.getText(), true);
          tfTOutputAddress.selectAll();
          if (!tfAAddress.getText().equals(addressHistory.get(addressPointer))) {
            addressHistory.add(tfAAddress.getText());
            addressPointer = addressHistory.size() - 1;
            btABack.setEnabled(addressPointer > 0);
            btAForward.setEnabled(false);
          }
        }
      }
      // public key address in Transaction View
      else if (me.getSource() == tfTPublicKeyAddress && me.getClickCount() == 2) {
        if (!tfTPublicKeyAddress.getText().equals("")) {
          showAddress(tfTPublicKeyAddress.getText(), true);
          tfTPublicKeyAddress.selectAll();
          if (!tfAAddress.getText().equals(addressHistory.get(addressPointer))) {
            addressHistory.add(tfAAddress.getText());
            addressPointer = addressHistory.size() - 1;
            btABack.setEnabled(addressPointer > 0);
            btAForward.setEnabled(false);
          }
        }
      }
      // address in Address View
      else if (me.getSource() == tfAAddress && me.getClickCount() == 2) {
        if (!tfAAddress.getText().equals("")) {
          // wholeAddress is false, so the typed text is resolved as a prefix through
          // searchAddressInAddressList before being shown.
          showAddress(tfAAddress.getText(), false);
          tfAAddress.selectAll();
          // tfAAddress now holds the resolved address, so the history stores the full address and
          // not the typed prefix.
          if (!tfAAddress.getText().equals(addressHistory.get(addressPointer))) {
            addressHistory.add(tfAAddress.getText());
            addressPointer = addressHistory.size() - 1;
            btABack.setEnabled(addressPointer > 0);
            btAForward.setEnabled(false);
          }
        }
      }
    }
    // right mouse click menus for copying fields or text values
    else if (SwingUtilities.isRightMouseButton(me)) {
      // Each branch builds a fresh popup and Copy item and stores the item in its field before
      // showing it. actionPerformed recognizes the item by identity, so that assignment must
      // happen before the menu can fire.
      if (me.getSource() == tfBBlockHash) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miBBlockHash = new JMenuItem("Copy");
        miBBlockHash.addActionListener(this);
        pum.add(miBBlockHash);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tbBBlockHash) {
        JTable jt = (JTable) me.getSource();
        Point p = me.getPoint();
        int r = jt.rowAtPoint(p), c = jt.columnAtPoint(p);
        if (r != -1) {
          // The row is selected first because the Copy handler reads the value at
          // getSelectedRow().
          jt.setRowSelectionInterval(r, r);
          JPopupMenu pum = new JPopupMenu();
          miBBlockHashes= new JMenuItem("Copy");
          miBBlockHashes.addActionListener(this);
          pum.add(miBBlockHashes);
          pum.show(jt, me.getX(), me.getY());
        }
      }
      else if (me.getSource() == tfBPreviousBlockHash) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miBPreviousBlockHash = new JMenuItem("Copy");
        miBPreviousBlockHash.addActionListener(this);
        pum.add(miBPreviousBlockHash);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tbBNextBlockHash) {
        JTable jt = (JTable) me.getSource();
        Point p = me.getPoint();
        int r = jt.rowAtPoint(p), c = jt.columnAtPoint(p);
        if (r != -1) {
          jt.setRowSelectionInterval(r, r);
          JPopupMenu pum = new JPopupMenu();
          miBNextBlockHashes = new JMenuItem("Copy");
          miBNextBlockHashes.addActionListener(this);
          pum.add(miBNextBlockHashes);
          pum.show(jt, me.getX(), me.getY());
        }
      }
      else if (me.getSource() == tbBTransactionHash) {
        JTable jt = (JTable) me.getSource();
        Point p = me.getPoint();
        int r = jt.rowAtPoint(p), c = jt.columnAtPoint(p);
        if (r != -1) {
          jt.setRowSelectionInterval(r, r);
          JPopupMenu pum = new JPopupMenu();
          miBTransactionHashes = new JMenuItem("Copy");
          miBTransactionHashes.addActionListener(this);
          pum.add(miBTransactionHashes);
          pum.show(jt, me.getX(), me.getY());
        }
      }
      else if (me.getSource() == tfBMerkleRoot) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miBMerkleRoot = new JMenuItem("Copy");
        miBMerkleRoot.addActionListener(this);
        pum.add(miBMerkleRoot);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfBMinerAddress) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miBMinerAddress = new JMenuItem("Copy");
        miBMinerAddress.addActionListener(this);
        pum.add(miBMinerAddress);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == taBRaw) {
        JTextArea jt = (JTextArea) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miBRaw = new JMenuItem("Copy");
        miBRaw.addActionListener(this);
        pum.add(miBRaw);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == taBHashInput) {
        JTextArea jt = (JTextArea) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miBHashInput = new JMenuItem("Copy");
        miBHashInput.addActionListener(this);
        pum.add(miBHashInput);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTTransactionHash) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTTransactionHash = new JMenuItem("Copy");
        miTTransactionHash.addActionListener(this);
        pum.add(miTTransactionHash);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTBlockHash) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTBlockHash = new JMenuItem("Copy");
        miTBlockHash.addActionListener(this);
        pum.add(miTBlockHash);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTReferencedTransaction) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTReferencedTransaction = new JMenuItem("Copy");
        miTReferencedTransaction.addActionListener(this);
        pum.add(miTReferencedTransaction);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTInputAddress) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTInputAddress = new JMenuItem("Copy");
        miTInputAddress.addActionListener(this);
        pum.add(miTInputAddress);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTOutputAddress) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTOutputAddress = new JMenuItem("Copy");
        miTOutputAddress.addActionListener(this);
        pum.add(miTOutputAddress);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTSpendTransaction) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTSpendTransaction = new JMenuItem("Copy");
        miTSpendTransaction.addActionListener(this);
        pum.add(miTSpendTransaction);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTR) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTR = new JMenuItem("Copy");
        miTR.addActionListener(this);
        pum.add(miTR);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTS) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTS = new JMenuItem("Copy");
        miTS.addActionListener(this);
        pum.add(miTS);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTPublicKey) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTPublicKey = new JMenuItem("Copy");
        miTPublicKey.addActionListener(this);
        pum.add(miTPublicKey);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfTPublicKeyAddress) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTPublicKeyAddress = new JMenuItem("Copy");
        miTPublicKeyAddress.addActionListener(this);
        pum.add(miTPublicKeyAddress);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == taTRaw) {
        JTextArea jt = (JTextArea) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTRaw = new JMenuItem("Copy");
        miTRaw.addActionListener(this);
        pum.add(miTRaw);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == taTUnsignedTransaction) {
        JTextArea jt = (JTextArea) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miTUnsignedTransaction = new JMenuItem("Copy");
        miTUnsignedTransaction.addActionListener(this);
        pum.add(miTUnsignedTransaction);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tfAAddress) {
        JTextField jt = (JTextField) me.getSource();
        JPopupMenu pum = new JPopupMenu();
        miAAddress = new JMenuItem("Copy");
        miAAddress.addActionListener(this);
        pum.add(miAAddress);
        pum.show(jt, me.getX(), me.getY());
      }
      else if (me.getSource() == tbATransactionInputs) { // transaction hash in mouse-clicked entry in Address View for inputs
        JTable jt = (JTable) me.getSource();
        Point p = me.getPoint();
        int r = jt.rowAtPoint(p), c = jt.columnAtPoint(p);
        // The menu appears only over the hash column; presses on other columns or below the last
        // row do nothing.
        if (r != -1 && c == 1) {
          jt.setRowSelectionInterval(r, r);
          // Restricting the selection to column 1 highlights the cell that will be copied.
          jt.setColumnSelectionInterval(1, 1);
          JPopupMenu pum = new JPopupMenu();
          miATransactionInputs = new JMenuItem("Copy");
          miATransactionInputs.addActionListener(this);
          pum.add(miATransactionInputs);
          pum.show(jt, me.getX(), me.getY());
        }
      }
      else if (me.getSource() == tbATransactionOutputs) { // transaction hash in mouse-clicked entry in Address View for outputs
        JTable jt = (JTable) me.getSource();
        Point p = me.getPoint();
        int r = jt.rowAtPoint(p), c = jt.columnAtPoint(p);
        if (r != -1 && c == 1) {
          jt.setRowSelectionInterval(r, r);
          jt.setColumnSelectionInterval(1, 1);
          JPopupMenu pum = new JPopupMenu();
          miATransactionOutputs = new JMenuItem("Copy");
          miATransactionOutputs.addActionListener(this);
          pum.add(miATransactionOutputs);
          pum.show(jt, me.getX(), me.getY());
        }
      }
    }
  }
	
  @Override
  public void mouseReleased(MouseEvent me) {
  }
	
  @Override
  public void keyTyped(KeyEvent e) {
  }
	
  @Override
  public void keyPressed(KeyEvent e) {
  }
	
  @Override
  public void keyReleased(KeyEvent e) {
    // Only Enter in a non-empty field triggers a lookup; other keys edit the text without side
    // effects.
    if (e.getSource() == tfBBlockHeight && e.getKeyCode() == KeyEvent.VK_ENTER && !tfBBlockHeight.getText().equals("")) {
      try {
        // Non-numeric text raises NumberFormatException, which only sets an error on the status
        // line.
        setBlockFromBlockHeight(Integer.parseInt(tfBBlockHeight.getText()));
      } catch (NumberFormatException ex) {
        showError("Error in block height field...");
      }
    }
    else if (e.getSource() == tfBBlockHash && e.getKeyCode() == KeyEvent.VK_ENTER && !tfBBlockHash.getText().equals("")) {
      // The typed text is treated as a hash prefix; the block history is updated inside
      // setBlockFromBlockHash.
      setBlockFromBlockHash(tfBBlockHash.getText());
    }
    else if (e.getSource() == tfTTransactionHash && e.getKeyCode() == KeyEvent.VK_ENTER && !tfTTransactionHash.getText().equals("")) {
      setTransactionFromTransactionHash(tfTTransactionHash.getText());
    }
    else if (e.getSource() == tfAAddress && e.getKeyCode() == KeyEvent.VK_ENTER && !tfAAddress.getText().equals("")) {
      // Resolves the text as an address prefix and then records the resolved address in the
      // address history, as for a double-click.
      showAddress(tfAAddress.getText(), false);
      if (!tfAAddress.getText().equals(addressHistory.get(addressPointer))) {
        addressHistory.add(tfAAddress.getText());
        addressPointer = addressHistory.size() - 1;
        btABack.setEnabled(addressPointer > 0);
        btAForward.setEnabled(false);
      }
    }
  }
	
  /**
   * Clears every Block View field and sets block to null; the history is left as it is.
   */
  private void eraseBlock() {
    tfBBlockHeight.setText("");
    tfBIsInMainChain.setText("");
    tfBBlockHash.setText("");
    // The empty replacement tables carry no mouse listener, so clicks on them do nothing until a
    // show method installs populated tables.
    tbBBlockHash = new JTable(); spBBlockHash.setViewportView(tbBBlockHash);
    tfBPreviousBlockHash.setText("");
    tbBNextBlockHash = new JTable(); spBNextBlockHash.setViewportView(tbBNextBlockHash);
    tfBMerkleRoot.setText("");
    tfBNonce.setText("");
    tbBTransactionHash = new JTable(); spBTransactionHash.setViewportView(tbBTransactionHash);
    tfBMinerAddress.setText("");
    tfBMinerReward.setText("");
    tfBMinerFee.setText("");
    taBRaw.setText("");
    taBHashInput.setText("");
    
    block = null;
  }
	
  /**
   * Clears the Transaction View and sets transaction to null. Emptying the drop-downs fires their
   * action events, which the selected-index checks in actionPerformed ignore.
   */
  private void eraseTransaction() {
    tfTTransactionHash.setText("");
    tfTIsCoinbase.setText("");
    tfTIsInMainChain.setText("");
    tfTBlockHash.setText("");
    tfTBlockHeight.setText("");
    tfTTransactionIndex.setText("");
    
    // The count labels go back to "(0)" because the show methods update them only when their list
    // is non-empty.
    cbTInputList.removeAllItems(); lbTInputCount.setText("(0)");
    tfTReferencedTransaction.setText("");
    tfTReferencedOutputIndex.setText("");
    tfTInputAddress.setText("");
    tfTInputAmount.setText("");
    
    cbTOutputList.removeAllItems(); lbTOutputCount.setText("(0)");
    tfTOutputAddress.setText("");
    tfTOutputAmount.setText("");
    tfTSpent.setText("");
    tfTSpendTransaction.setText("");
    tfTSpendInputIndex.setText("");
    
    cbTSignatureList.removeAllItems(); lbTSignatureCount.setText("(0)");
    tfTR.setText("");
    tfTS.setText("");
    tfTPublicKey.setText("");
    tfTPublicKeyAddress.setText("");
    
    tfTTotalInputAmount.setText("");
    tfTTotalOutputAmount.setText("");
    tfTMinerFee.setText("");
    taTRaw.setText("");
    taTUnsignedTransaction.setText("");
    
    transaction = null;
  }
  
  /**
   * Clears the Address View; selecting index 0 shows the empty owner entry.
   */
  private void eraseAddress() {
    tfAAddress.setText("");
    cbAOwner.setSelectedIndex(0);
    tfABalance.setText("");
    // As in eraseBlock, the replacement tables get no mouse listener.
    tbAMinedBlocks = new JTable(); spAMinedBlocks.setViewportView(tbAMinedBlocks);
    tfATotalMiningReward.setText("");
    tfATotalMiningFee.setText("");
    tbATransactionInputs = new JTable(); spATransactionInputs.setViewportView(tbATransactionInputs);
    tfATotalTransactionInputs.setText("");
    tbATransactionOutputs = new JTable(); spATransactionOutputs.setViewportView(tbATransactionOutputs);
    tfATotalTransactionOutputs.setText("");
  }
  
  /**
   * Lists every block at height bh. Exactly one match is shown and recorded in history, no match
   * gives a message, and several matches are only listed so the user can double-click one.
   */
  private void setBlockFromBlockHeight(int bh) {
    eraseBlock();
    // The requested height stays in the field even when no block matches.
    tfBBlockHeight.setText("" + bh);
    // rrf is the row of the main-chain block, or -1 if none; it is passed to the renderer for the
    // hash column.
    int rrf = -1, ri = 0;
    Vector rv = new Vector(), hv = new Vector();
    hv.addElement("block hash");
    try {
      for (Block b: blockChain.blockList)
        if (b.blockHeight.value == bh) {
          Vector rvi = new Vector();
          rvi.addElement("" + b.blockHash.hex());
          rv.addElement(rvi);
          // If several rows were in the main chain, the last one would win.
          if (b.isInMainChain)
            rrf = ri;
          ri++;
          // Keeps the last match, which is the block shown when only one row exists.
          block = b;
        }
      DefaultTableModel tm = new DefaultTableModel(rv, hv)
      { @Override public boolean isCellEditable(int row, int column) { return false; } };
      BlockHashTableCellRenderer renderer = new BlockHashTableCellRenderer(rrf);
      tbBBlockHash = new JTable(tm);
      tbBBlockHash.getColumnModel().getColumn(0).setCellRenderer(renderer);
      tbBBlockHash.setCellSelectionEnabled(true);
      tbBBlockHash.setTableHeader(null);
      tbBBlockHash.addMouseListener(this);
      spBBlockHash.setViewportView(tbBBlockHash);
    } catch (Exception ex) { ex.printStackTrace(); }
    // If the try block failed, the table is still the empty one from eraseBlock, so this reports
    // no block found.
    if (tbBBlockHash.getModel().getRowCount() == 0)
      showMessage("no block found with the given block height");
    else if (tbBBlockHash.getModel().getRowCount() == 1) {
      // showBlock rebuilds the same same-height table with its own data.
      showBlock();
      // Same no-duplicate rule as the other history updates: append only when different from the
      // entry at the pointer.
      if (!block.blockHash.hex().equals(blockHistory.get(blockPointer))) {
        blockHistory.add(block.blockHash.hex());
        blockPointer = blockHistory.size() -1;
        btBBack.setEnabled(blockPointer > 0);
        btBForward.setEnabled(false);
      } 
    }
    else
      showMessage("multiple blocks found with the given block height, please select one");
  }
  
  private void setBlockFromBlockHash(String s) {
    setBlockFromBlockHash(s, 0);
  }
	
  /**
   * Clears the view and looks up the block by prefix. When nothing matches, the view stays empty
   * and no message is shown.
   */
  private void setBlockFromBlockHash(String s, int ti) {
    eraseBlock();
    block = searchBlockFromBlockHash(s);
    if (block != null) {
      showBlock(ti);
      if (!block.blockHash.hex().equals(blockHistory.get(blockPointer))) {
        blockHistory.add(block.blockHash.hex());
        blockPointer = blockHistory.size() -1;
        btBBack.setEnabled(blockPointer > 0);
        btBForward.setEnabled(false);
      }
    }
  }
	
  /**
   * Returns the first block in list order whose hex hash starts with s, or null. For example,
   * "00ab" returns the first block whose hash begins "00ab"; an empty s matches the first block.
   */
  private Block searchBlockFromBlockHash(String s) {
    Block b = null;
    for (Block ib: blockChain.blockList)
      if (ib.blockHash.hex().startsWith(s)) {
        b = ib;
        break;
      }
    return b;
  }
	
  private void setTransactionFromTransactionHash(String s) {
    setTransactionFromTransactionHash(s, 0, 0);
  }
	
  /**
   * ii and oi are the input and output rows to preselect; ii is also used as the signature row.
   */
  private void setTransactionFromTransactionHash(String s, int ii, int oi) {
    eraseTransaction();
    transaction = searchTransactionFromTransactionHash(s);
    if (transaction != null) {
      // The signature selection deliberately reuses ii, so an input chosen from the address tables
      // shows the signature at the same index.
      showTransaction(ii, oi, ii);
      // The full hash is stored, so stepping back or forward later finds the same transaction.
      if (!transaction.transactionHash.hex().equals(transactionHistory.get(transactionPointer))) {
        transactionHistory.add(transaction.transactionHash.hex());
        transactionPointer = transactionHistory.size() -1;
        btTBack.setEnabled(transactionPointer > 0);
        btTForward.setEnabled(false);
      }
    }
  }
	
  /**
   * Looks the prefix up in transactionDataList and maps the entry to a transaction through its
   * block and transaction indices.
   */
  private Transaction searchTransactionFromTransactionHash(String s) {
    Transaction t = null;
    int ti = blockChain.searchTransactionInTransactionData(s);
    // An index equal to or past the list size means no entry; any smaller index is used directly
    // as the match.
    if (ti < blockChain.transactionDataList.size()) {
      TransactionData td = blockChain.transactionDataList.get(ti);
      t = blockChain.blockList.get(td.blockIndex).transactionList.get(td.transactionIndex);
    }
    return t;
  }
	
  private void showBlock() {
    showBlock(0);
  }
	
  /**
   * Fills every Block View field from block, which must be non-null. It ends by restoring,
   * selecting and raising the Block View frame.
   */
  private void showBlock(int td) {
    tfBBlockHeight.setText("" + block.blockHeight.value);
    tfBBlockHash.setText(block.blockHash.hex());
    // Blocks off the main chain show their hash in red.
    tfBBlockHash.setForeground(block.isInMainChain ? Color.black : Color.red);
		
    // Rebuilds the same-height table, so every sibling at a fork is listed and the main-chain row
    // is passed to the renderer.
    int rrf = -1, ri = 0;
    Vector rv = new Vector(), hv = new Vector();
    hv.addElement("block hash");
    try {
      for (Block b: blockChain.blockList)
        if (b.blockHeight.value == block.blockHeight.value) {
          Vector rvi = new Vector();
          rvi.addElement("" + b.blockHash.hex());
          rv.addElement(rvi);
          if (b.isInMainChain)
            rrf = ri;
          ri++;
        }
      DefaultTableModel tm = new DefaultTableModel(rv, hv)
      { @Override public boolean isCellEditable(int row, int column) { return false; } };
      BlockHashTableCellRenderer renderer = new BlockHashTableCellRenderer(rrf);
      tbBBlockHash = new JTable(tm);
      tbBBlockHash.getColumnModel().getColumn(0).setCellRenderer(renderer);
      tbBBlockHash.setCellSelectionEnabled(true);
      tbBBlockHash.setTableHeader(null);
      tbBBlockHash.addMouseListener(this);
      spBBlockHash.setViewportView(tbBBlockHash);
    } catch (Exception ex) { ex.printStackTrace(); }
		
    tfBPreviousBlockHash.setText(block.previousBlockHash.hex());
    // Height 1 has no predecessor in the list, so it is not looked up and is shown in black.
    if (block.blockHeight.value == 1)
      tfBPreviousBlockHash.setForeground(Color.black);
    else
      tfBPreviousBlockHash.setForeground(searchBlockFromBlockHash(block.previousBlockHash.hex()).isInMainChain ? Color.black : Color.red);
		
    rv = new Vector(); hv = new Vector();
    hv.addElement("next block hash");
    rrf = -1; ri = 0;
    try {
      // The next-block list comes from a linear scan of every block's previous hash, so there is
      // one row for each child at a fork.
      for (Block b: blockChain.blockList)
        if (b.previousBlockHash.hex().equals(block.blockHash.hex())) {
          Vector rvi = new Vector();
          rvi.addElement("" + b.blockHash.hex());
          rv.addElement(rvi);
          if (b.isInMainChain)
            rrf = ri;
          ri++;
        }
      DefaultTableModel tm = new DefaultTableModel(rv, hv)
      { @Override public boolean isCellEditable(int row, int column) { return false; } };
      BlockHashTableCellRenderer renderer = new BlockHashTableCellRenderer(rrf);
      tbBNextBlockHash = new JTable(tm);
      tbBNextBlockHash.getColumnModel().getColumn(0).setCellRenderer(renderer);
      tbBNextBlockHash.setCellSelectionEnabled(true);
      tbBNextBlockHash.setTableHeader(null);
      tbBNextBlockHash.addMouseListener(this);
      spBNextBlockHash.setViewportView(tbBNextBlockHash);
    } catch (Exception ex) { ex.printStackTrace(); }
		
    tfBIsInMainChain.setText(block.isInMainChain ? "yes" : "no");
    tfBIsInMainChain.setForeground(block.isInMainChain ? Color.black : Color.red);
		
    tfBMerkleRoot.setText(block.merkleRoot.hex());
    // Leading zero digits are stripped. For example, bytes 00 00 1a 2b give "00001a2b" and then
    // "1a2b"; a value with only zero digits becomes empty.
    tfBNonce.setText(remove0(hex(block.nonce)));
		
    rv = new Vector(); hv = new Vector();
    hv.addElement("transaction hashes");
    try {
      // One row per transaction in the block's order; the row index matches the transaction index
      // shown in the Transaction View.
      for (Transaction t: block.transactionList) {
        Vector rvi = new Vector();
        rvi.addElement("" + t.transactionHash.hex());
        rv.addElement(rvi);
      }
      DefaultTableModel tm = new DefaultTableModel(rv, hv)
      { @Override public boolean isCellEditable(int row, int column) { return false; } };
      TransactionHashTableCellRenderer renderer = new TransactionHashTableCellRenderer();
      tbBTransactionHash = new JTable(tm);
      tbBTransactionHash.getColumnModel().getColumn(0).setCellRenderer(renderer);
      tbBTransactionHash.setCellSelectionEnabled(true);
      tbBTransactionHash.setTableHeader(null);
      tbBTransactionHash.addMouseListener(this);
      spBTransactionHash.setViewportView(tbBTransactionHash);
    } catch (Exception ex) { ex.printStackTrace(); }
		
    try {
      // If encoding throws, the field stays empty as eraseBlock left it.
      tfBMinerAddress.setText(BlockChain.b58.encode(block.minerAddress.raw));
    } catch (Exception ex) { }
    // Reward and fee come from the fee pass in actionPerformed, so they are 0 for blocks off the
    // main chain.
    tfBMinerReward.setText("" + brc(block.minerReward));
    tfBMinerFee.setText("" + brc(block.minerTotalFee));
		
    // 64 characters per line; the caret is reset so the area scrolls back to its start.
    taBRaw.setText(prettyPrint(block.hex(), 64));
    taBRaw.setCaretPosition(0);
    taBHashInput.setText(prettyPrint(hex(block.blockHashInput), 64));
    taBHashInput.setCaretPosition(0);
		
    // A minimized frame is restored before it is selected and raised.
    try {
      if (fB.isIcon())
        fB.setIcon(false);
      fB.setSelected(true);
    } catch (PropertyVetoException ex) { ex.printStackTrace(); }
    fB.requestFocus();
    fB.toFront();
  }
	
  /**
   * Fills the Transaction View from transaction. ii, oi and si are the preselected input, output
   * and signature rows, and an index past the end leaves the first row selected.
   */
  private void showTransaction(int ii, int oi, int si) {
    tfTTransactionHash.setText("" + transaction.transactionHash.hex());
    tfTIsCoinbase.setText(transaction.isCoinbaseTransaction ? "yes" : "no");
    tfTBlockHash.setText(transaction.blockHash.hex());
    tfTBlockHash.setForeground(transaction.isInMainChain ? Color.black : Color.red);
    tfTBlockHeight.setText("" + transaction.blockHeight.value);
    tfTTransactionIndex.setText("" + transaction.transactionIndex);
    tfTIsInMainChain.setText(transaction.isInMainChain ? "yes" : "no");
    tfTIsInMainChain.setForeground(transaction.isInMainChain ? Color.black : Color.red);
		
    // Emptying the list and then adding its first item both fire action events; the first item
    // also becomes selected automatically, which is why out-of-range indices fall back to row 0.
    cbTInputList.removeAllItems();
    for (int i = 0; i < transaction.inputList.size(); i++)
      cbTInputList.addItem("" + i);
    if (ii < cbTInputList.getItemCount())
      cbTInputList.setSelectedIndex(ii);
    // Called explicitly so the input fields are filled even when the selection did not change.
    showInput();
		
    cbTOutputList.removeAllItems();
    for (int i = 0; i < transaction.outputList.size(); i++)
      cbTOutputList.addItem("" + i);
    if (oi < cbTOutputList.getItemCount())
      cbTOutputList.setSelectedIndex(oi);
    showOutput();
		
    cbTSignatureList.removeAllItems();
    for (int i = 0; i < transaction.signatureList.size(); i++)
      cbTSignatureList.addItem("" + i);
    if (si < cbTSignatureList.getItemCount())
      cbTSignatureList.setSelectedIndex(si);
    showSignature();
		
    // Coinbase transactions show only the output total; the input total and fee fields stay empty.
    tfTTotalOutputAmount.setText("" + brc(transaction.totalOutputAmount));
    if (!transaction.isCoinbaseTransaction) {
      tfTTotalInputAmount.setText("" + brc(transaction.totalInputAmount));
      tfTMinerFee.setText("" + brc(transaction.minerFee));
    }
		
    // transaction.hex() goes into the area labelled as the hash input, wrapped at 64 characters.
    taTRaw.setText(prettyPrint(transaction.hex(), 64));
    taTRaw.setCaretPosition(0);
    taTUnsignedTransaction.setText(prettyPrint(hex(transaction.unsignedTransaction), 64));
    taTUnsignedTransaction.setCaretPosition(0);
		
    try {
      if (fT.isIcon())
        fT.setIcon(false);
      fT.setSelected(true);
    } catch (PropertyVetoException ex) { ex.printStackTrace(); }
    fT.requestFocus();
    fT.toFront();
  }
	
  /**
   * Shows the selected input and updates the input count label; a transaction with no inputs
   * leaves the fields as they were.
   */
  private void showInput() {
    if (transaction.inputList.size() > 0) {
      lbTInputCount.setText("(" + transaction.inputList.size() + ")");
      // Requires a selection to exist whenever the list is non-empty, which the populating in
      // showTransaction ensures.
      Input input = transaction.inputList.get(cbTInputList.getSelectedIndex());
      tfTReferencedTransaction.setText(input.referencedTransaction.hex());
      tfTReferencedOutputIndex.setText("" + input.referencedOutputIndex.value);
      // Coinbase inputs have no source output, so their address and amount are not shown.
      if (!transaction.isCoinbaseTransaction) {
        try {
          // Address and amount are filled by the fee pass only for main-chain transactions; if
          // reading them throws, the exception is swallowed and the fields stay blank.
          tfTInputAddress.setText(BlockChain.b58.encode(input.address.raw));
          tfTInputAmount.setText("" + brc(input.amount.value));
        } catch (Exception ex) { }
      }
    }
  }
	
  private void showOutput() {
    // The spend fields are cleared first so an unspent output does not keep the previous output's
    // spending transaction on screen.
    tfTSpent.setText(""); tfTSpendTransaction.setText(""); tfTSpendInputIndex.setText("");
    if (transaction.outputList.size() > 0) {
      lbTOutputCount.setText("(" + transaction.outputList.size() + ")");
      Output output = transaction.outputList.get(cbTOutputList.getSelectedIndex());
      try {
        tfTOutputAddress.setText(BlockChain.b58.encode(output.address.raw));
      } catch (Exception ex) { }
      tfTOutputAmount.setText("" + brc(output.amount.value));
      // isSpent, spendTransaction and spendInputIndex are set only by the fee pass when a
      // main-chain input references this output.
      if (output.isSpent) {
        tfTSpent.setText("yes");
        tfTSpendTransaction.setText(output.spendTransaction.hex());
        tfTSpendInputIndex.setText("" + output.spendInputIndex);
      } else
        tfTSpent.setText("no");
    }
  }
	
  /**
   * Shows the selected signature's r, s, public key and derived address.
   */
  private void showSignature() {
    if (transaction.signatureList.size() > 0) {
      lbTSignatureCount.setText("(" + transaction.signatureList.size() + ")");
      Signature signature = transaction.signatureList.get(cbTSignatureList.getSelectedIndex());
      // r and s are shown in hex without leading zero digits.
      tfTR.setText(remove0(hex(signature.r)));
      tfTS.setText(remove0(hex(signature.s)));
      tfTPublicKey.setText(hex(signature.publicKey));
      try {
        // The address is computed from the public key by applying BlockChain.sha256, then
        // BlockChain.rmd160, then the BlockChain.b58 encoding; if any step throws, the field stays
        // empty.
        tfTPublicKeyAddress.setText(BlockChain.b58.encode(BlockChain.rmd160.hash(BlockChain.sha256.hash(signature.publicKey))));
      } catch (Exception ex) { }
    }
  }
  
  /**
   * Shows everything the main chain records for one address. With wholeAddress false, s is first
   * resolved as a prefix through the address list; the Address View is then restored, selected and
   * raised.
   */
  private void showAddress(String s, boolean wholeAddress) {
    String ss = "";
    if (wholeAddress)
      ss = s;
    else {
      // An index at or past the list size means no match, so ss stays empty and the tables and
      // totals come out empty.
      int ai = blockChain.searchAddressInAddressList(s);
      if (ai < blockChain.addressList.size())
        ss = blockChain.addressList.get(ai);
    }
    tfAAddress.setText(ss);
    // Events are blocked while the owner selection is reset and then set to the entry that ends in
    // "[ss]"; without the block, the owner handler would call showAddress again.
    comboBoxEventOpen = false; cbAOwner.setSelectedIndex(0);
    for (String st: sortedAddressOwners)
      if (st.endsWith("[" + ss + "]")) {
        cbAOwner.setSelectedItem(st);
        break;
      }
    comboBoxEventOpen = true;
    // Running totals in the smallest unit: mining reward, mining fee, outputs received and inputs
    // spent.
    int mrt = 0, mft = 0, tot = 0, tit = 0;
    Vector mbv = new Vector(), tiv = new Vector(), tov = new Vector();
    Vector mhv = new Vector(), tihv = new Vector(), tohv = new Vector();
    mhv.addElement("block height"); mhv.addElement("miner reward"); mhv.addElement("miner total fee");
    tihv.addElement("block height"); tihv.addElement("transaction hash"); tihv.addElement("input index"); tihv.addElement("amount");
    tohv.addElement("block height"); tohv.addElement("transaction hash"); tohv.addElement("output index"); tohv.addElement("amount"); tohv.addElement("spent");
    try {
      for (Block bl: blockChain.blockList)
        if (bl.isInMainChain) {
          // A block mined by this address adds both its net reward and its fees, which together
          // equal its coinbase output.
          if (ss.equals(BlockChain.b58.encode(bl.minerAddress.raw))) {
            Vector mbvi = new Vector();
            mbvi.addElement("" + bl.blockHeight.value);
            mbvi.addElement(brc(bl.minerReward));
            mbvi.addElement(brc(bl.minerTotalFee));
            mbv.addElement(mbvi);
            mrt += bl.minerReward; mft += bl.minerTotalFee;
          }
          for (Transaction tr: bl.transactionList)
            if (!tr.isCoinbaseTransaction) {
              for (Input ti: tr.inputList)
                if (ti.address != null && ss.equals(BlockChain.b58.encode(ti.address.raw))) {
                  Vector tivi = new Vector();
                  tivi.addElement("" + bl.blockHeight.value);
                  tivi.addElement(tr.transactionHash.hex());
                  tivi.addElement("" + ti.inputIndex);
                  tivi.addElement(brc(ti.amount.value));
                  tiv.addElement(tivi);
                  tit += ti.amount.value;
                }
              // Each matching output adds a row with its spent flag, so a row marked "no" is value
              // the address still holds.
              for (Output to: tr.outputList)
                if (ss.equals(BlockChain.b58.encode(to.address.raw))) {
                  Vector tovi = new Vector();
                  tovi.addElement("" + bl.blockHeight.value);
                  tovi.addElement(tr.transactionHash.hex());
                  tovi.addElement("" + to.outputIndex);
                  tovi.addElement(brc(to.amount.value));
                  tovi.addElement(to.isSpent ? "yes" : "no");
                  tov.addElement(tovi);
                  tot += to.amount.value;
                }
            }
        }
      DefaultTableModel mb = new DefaultTableModel(mbv, mhv)
      { @Override public boolean isCellEditable(int row, int column) { return false; } };
      DefaultTableModel ti = new DefaultTableModel(tiv, tihv)
      { @Override public boolean isCellEditable(int row, int column) { return false; } };
      DefaultTableModel to = new DefaultTableModel(tov, tohv)
      { @Override public boolean isCellEditable(int row, int column) { return false; } };
      // Right-aligned monospaced renderer for the height, index and amount columns.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          setFont(new Font("Monospaced", Font.PLAIN, 11));
          return this;
        }
      };
      renderer.setHorizontalAlignment(JLabel.RIGHT);
      // Monospaced renderer with the default alignment, used for the hash and spent columns.
      DefaultTableCellRenderer rendererHASH = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          setFont(new Font("Monospaced", Font.PLAIN, 11));
          return this;
        }
      };
      // New tables replace the old ones in their scroll panes, and each gets this viewer as its
      // mouse listener for double-click navigation and the Copy menu.
      tbAMinedBlocks = new JTable(mb);
      tbAMinedBlocks.getColumnModel().getColumn(0).setPreferredWidth(100);
      tbAMinedBlocks.getColumnModel().getColumn(1).setPreferredWidth(120);
      tbAMinedBlocks.getColumnModel().getColumn(2).setPreferredWidth(120);
      tbAMinedBlocks.getColumnModel().getColumn(0).setCellRenderer(renderer);
      tbAMinedBlocks.getColumnModel().getColumn(1).setCellRenderer(renderer);
      tbAMinedBlocks.getColumnModel().getColumn(2).setCellRenderer(renderer);
      tbAMinedBlocks.setCellSelectionEnabled(true);
      tbAMinedBlocks.addMouseListener(this);
      spAMinedBlocks.setViewportView(tbAMinedBlocks);
      tbATransactionInputs = new JTable(ti);
      tbATransactionInputs.getColumnModel().getColumn(0).setPreferredWidth(100);
      tbATransactionInputs.getColumnModel().getColumn(1).setPreferredWidth(400);
      tbATransactionInputs.getColumnModel().getColumn(2).setPreferredWidth(100);
      tbATransactionInputs.getColumnModel().getColumn(3).setPreferredWidth(80);
      tbATransactionInputs.getColumnModel().getColumn(0).setCellRenderer(renderer);
      tbATransactionInputs.getColumnModel().getColumn(1).setCellRenderer(rendererHASH);
      tbATransactionInputs.getColumnModel().getColumn(2).setCellRenderer(renderer);
      tbATransactionInputs.getColumnModel().getColumn(3).setCellRenderer(renderer);
      tbATransactionInputs.setCellSelectionEnabled(true);
      tbATransactionInputs.addMouseListener(this);
      spATransactionInputs.setViewportView(tbATransactionInputs);
      tbATransactionOutputs = new JTable(to);
      tbATransactionOutputs.getColumnModel().getColumn(0).setPreferredWidth(100);
      tbATransactionOutputs.getColumnModel().getColumn(1).setPreferredWidth(400);
      tbATransactionOutputs.getColumnModel().getColumn(2).setPreferredWidth(100);
      tbATransactionOutputs.getColumnModel().getColumn(3).setPreferredWidth(80);
      tbATransactionOutputs.getColumnModel().getColumn(4).setPreferredWidth(80);
      tbATransactionOutputs.getColumnModel().getColumn(0).setCellRenderer(renderer);
      tbATransactionOutputs.getColumnModel().getColumn(1).setCellRenderer(rendererHASH);
      tbATransactionOutputs.getColumnModel().getColumn(2).setCellRenderer(renderer);
      tbATransactionOutputs.getColumnModel().getColumn(3).setCellRenderer(renderer);
      tbATransactionOutputs.getColumnModel().getColumn(4).setCellRenderer(rendererHASH);
      tbATransactionOutputs.setCellSelectionEnabled(true);
      tbATransactionOutputs.addMouseListener(this);
      spATransactionOutputs.setViewportView(tbATransactionOutputs);
      // The balance is everything received minus everything spent. Example: one mined block with
      // reward 1450 and fees 50, outputs received 300 and inputs spent 200 give 1450 + 50 + 300 -
      // 200 = 1600, shown as "16.00".
      tfABalance.setText(brc(mrt + mft + tot - tit));
      tfATotalMiningReward.setText(brc(mrt));
      tfATotalMiningFee.setText(brc(mft));
      tfATotalTransactionOutputs.setText(brc(tot));
      tfATotalTransactionInputs.setText(brc(tit));
    } catch (Exception ex) { ex.printStackTrace(); }
		
    try {
      if (fA.isIcon())
        fA.setIcon(false);
      fA.setSelected(true);
    } catch (PropertyVetoException ex) { ex.printStackTrace(); }
    fA.requestFocus();
    fA.toFront();
  }
  
  /**
   * Formats an amount in the smallest unit with two decimals, for non-negative amounts. Examples:
   * 1605 gives "16.05", 7 gives "0.07" and 1450 gives "14.50".
   */
  private String brc(int sat) {
    String ss = "";
    ss += (sat / 100) + ".";
    // Pads cents below 10 with one zero so there are always two digits after the point.
    if ((sat % 100) < 10)
      ss += "0";
    ss += sat % 100;
    return ss;
  }
	
  /**
   * Builds lowercase hex with two characters per byte. Bytes 0 to 15 get a leading "0", and
   * negative bytes are printed by %x as their unsigned value, so (byte)0xff gives "ff"; {0x0a,
   * 0xff} becomes "0aff".
   */
  private String hex(byte[] bs) {
    String ss = "";
    for (int i = 0; i < bs.length; i++) {
      if (bs[i] >= 0 && bs[i] <= 15)
        ss += "0";
      ss += String.format("%x", bs[i]);
    }
    return ss;
  }
	
  /**
   * Strips every leading '0' character. For example, "000a0" gives "a0", and a string made only of
   * zeros gives "".
   */
  private String remove0(String s) {
    String ss = s;
    while (ss.length() > 0 && ss.startsWith("0"))
      ss = ss.substring(1);
    return ss;
  }
	
  /**
   * Breaks s into lines of n characters. With n = 64, a 130-character string gives two
   * 64-character lines each ending in "\n", then a last line of 2 characters with no newline; an
   * exact multiple of 64 ends with a newline.
   */
  private String prettyPrint(String s, int n) {
    String ss = "";
    while (s.length() > 0) {
      if (s.length() >= n) {
        ss += s.substring(0, n) + "\n";
        s = s.substring(n);
      } else {
        ss += s;
        s = "";
      }
    }
    return ss;
  }
	
  // Show a message in the status bar
  protected void showMessage(String s) { tfMsg.setForeground(green); tfMsg.setText(s); }
	
  // Show an error message in the status bar
  protected void showError(String s) { tfMsg.setForeground(red); tfMsg.setText(s); }
	
  // Method for creating, showing, and closing the jframe
  private void createAndShowGUI() throws Exception {
    // The look and feel is set only after the constructor has built all widgets.
    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); // forcing cross platform looks-and-feel
    // Closing the main window ends the program.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setVisible(true);
  }
	
  // Start here
  public static void main(String[] args) throws Exception {
    // The constructor builds every widget and reads the cfg and owner files before the window is
    // made visible.
    DorvebexViewer viewer = new DorvebexViewer();
    viewer.createAndShowGUI();
  }
}

/*
 * Android settings screen for the printer table. It loads every printer record from PrinterDB into
 * an in-memory list and shows a spinner of printer names and a spinner of types. Below them it
 * builds only the rows that the selected record's connection and type need: connection, port, IP
 * or Bluetooth address, USB path, backup printer, print server and extra order settings. Every
 * spinner pick runs through onItemSelected, which trims the scrolled layout back to its first five
 * children and rebuilds the lower rows from the in-memory record, chaining view ids through LastID
 * so each new row sits below the previous one. Edits change the list entry in memory; only the
 * Save key writes the selected record to the journal and the database, and deletion runs through
 * the RspFunc callbacks this activity registers in onCreate.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.AddOrderPGM;
import de.gartemex.android.cashreg.library.BlueToothLib;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.PrinterJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Serves as the OnItemSelectedListener for the name spinner, the connection spinner and, on some
 * displays, the type spinner, and as the RspFunc registered with DevicePGMTable. The remaining
 * spinners get anonymous listeners that either only enlarge their text or forward to
 * _onItemSelected.
 */
public class PrinterTable extends PGMDisplay implements AdapterView.OnItemSelectedListener, RspFunc
{
	Spinner PrinterSelect;						// alle Drucker (ComBox)
	Spinner PrinterType;						// Druckertype (ComBox)
	Spinner PrinterConnect;						// Verbindungsart
	Spinner PrinterPort;						// an welcher Comport
	Spinner BackupPrinter;						// Backup Drucker
	Spinner ServerID;							// Client ?
	/**
	 * Spinner for the USB path. Like the port, IP, backup and server controls, it is set to null
	 * when onItemSelected drops its row and stays null until the row is built again, which is why
	 * Save tests it for null.
	 */
	Spinner USBPort;
	TextView GuideView;							// Name oder ID eingeben
	EditText IP1Adress;							// IP Adresse 1
	EditText IP2Adress;							// IP Adresse 2
	EditText IP3Adress;							// IP Adresse 3
	EditText IP4Adress;							// IP Adresse 4
	EditView NewPrinterEntry;					// neuer druckername
	RelativeLayout ScrollViewLayout;			// gescrolter Inhalt
	

	/**
	 * In-memory copy of every printer record. An entry's index equals its position in the name
	 * spinner, and all edits land here until Save writes the selected entry back to the database.
	 */
	List<PrinterDB.PrinterData> AllPrinterData = new ArrayList<>();
	/**
	 * Index into AllPrinterData of the record being edited. Every row builder reads its values
	 * through AllPrinterData.get(PrinterSelection), so it must point at an existing entry before
	 * any of them runs.
	 */
	private int PrinterSelection	= 0;
	/**
	 * Child index in ScrollViewLayout where the appended order-settings rows begin. Zero means
	 * none are appended, which tells DoUpdate that there is nothing to remove.
	 */
	private int ExtOrderID			= 0;
	/**
	 * Value of LastID just after the last checkbox row, so that DoUpdate can rewind the id chain
	 * before it appends the order settings again.
	 */
	private int LastOrderID			= 0;
	/**
	 * Id of the bottom-most row built so far. Each row builder places its label and control BELOW
	 * this id, gives them LastID + 1 and LastID + 2, and then moves LastID forward.
	 */
	private int LastID;
	boolean IsNewEntry				= false;	// neuer Drucker wird angelegt
	/**
	 * Set while onItemSelected rebuilds the rows and cleared 300 ms later, so that selection
	 * events fired by freshly built spinners do not start another rebuild while one is in
	 * progress.
	 */
	boolean IsUnderConstruct		= false;
	private boolean IsChanged		= false;	// true, wenn Data geandert wurde
	/**
	 * Keeps the first name selection, which the spinner reports when it is first filled and laid
	 * out, from marking the screen as changed.
	 */
	private boolean IsFirst			= true;
	/**
	 * Working copy of the selected record's extra order settings. onItemSelected fills it with
	 * ReadPGM, the checkboxes change it, and Save packs it back into the record's OrderPGM.
	 */
	private AddOrderPGM ExtOrder = new AddOrderPGM();
	private ErrorGuide PGMErrorGuide;			// Errormeldung und Verwaltung
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView installs the layout, which is
        // why these two calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
	    MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
	    MainLayout.setBackgroundColor(-2894893);
	    // Hides the system bars once at start. The visibility listener registered at the end of
	    // onCreate hides them again whenever they reappear.
	    NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

        // Headline erzeugen
        // -----------------
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_PRINTERTABLE));

	    // Hauptbild (gescrollt und die Tasten)
	    // ------------------------------------
	    CreateScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        // Must run after the scroll area exists, because the key row's layout rule places it BELOW
        // the scroll area's id. The scroll area's height is whatever the headline and key line
        // leave free.
        CreateKeyButtonArea(DispWidth, ScreenPos.KeyLineSize);

        PrinterDB PrinterDB = new PrinterDB();
	    // The error guide shows warnings and confirmations over MainLayout. The Cancel and Delete
	    // keys and the RspFunc callbacks clear it or raise messages through it.
	    PGMErrorGuide = new ErrorGuide(this, MainLayout);
        
        //  Bildschirmgroesse anpassen
        // ----------------------------
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
	        GuideLineSize -= 20;
        
        // Loads every record before any row is built, because both builders below read
        // AllPrinterData.get(PrinterSelection) with PrinterSelection still 0. The table is
        // therefore expected to hold at least one record.
        AllPrinterData = PrinterDB.GetAllPrinter();
        // The first build creates the label and spinner (IsOnlyUpdate false). They become children
        // 1 and 2 of ScrollViewLayout, after the focus holder at child 0.
        CreatePrinterSelect(GuideAreaWidth, GuideLineSize, false);
		// The type label and spinner become children 3 and 4. With the focus holder and the name
		// row, they make up the five children that every rebuild in onItemSelected keeps.
		CreatePrinterType(GuideAreaWidth, GuideLineSize, false);
        
        // Registers this activity for the RspFunc callbacks implemented at the end: scanner, key
        // and NFC input, delete and break.
        DevicePGMTable.SetResponce(this);
	    // Navigationsleiste immer wieder ausblenden
	    // -----------------------------------------
	    final View decorView = getWindow().getDecorView();
	    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
		    @Override
		    public void onSystemUiVisibilityChange(int visibility) {
			    // A clear navigation-hide flag means the bar has become visible again, so it is
			    // hidden once more.
			    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
				    NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
		    }
	    });
    }
    
    // Hauptbild erzeugen und darin scrollen
    // -------------------------------------
    private void CreateScrollArea(int Width, int Height)
    {
        // The scroll view reports no focusable descendants, so focus searches that pass through
        // it, such as key navigation, find nothing inside to move to.
        ScrollView ScrollArea = new ScrollView(this) {
	        @Override
	        public ArrayList<View> getFocusables(int direction) {
		        return new ArrayList<>();
	        }
        };

        RelativeLayout.LayoutParams ScrollAreaLayout;
        ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);
        // Sits directly below the headline. The key area is later attached below this scroll
        // view's id, so the id set below has to match.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.HeadLineID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        ScrollArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollArea.setScrollbarFadingEnabled(false);
        MainLayout.addView(ScrollArea, ScrollAreaLayout);

	    // Hier werden nun die Device reinprogrammiert
	    // -------------------------------------------
	    ScrollViewLayout = new RelativeLayout(this);
	    // All rows are added to this one RelativeLayout. Their order as children matters, because
	    // rebuilds remove children by index (from 5, from 1, or from ExtOrderID).
	    ScrollArea.addView(ScrollViewLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

	    // Zero-size focusable layout added as child 0. It takes focus at start, so no edit field
	    // grabs focus and opens the keyboard, and it is one of the five children that every
	    // rebuild keeps.
	    FocusLayout = new LinearLayout(this);
	    FocusLayout.setFocusable(true);
	    FocusLayout.setFocusableInTouchMode(true);
	    ScrollViewLayout.addView(FocusLayout, 0, 0);
	    FocusLayout.requestFocus();
    }
    
    // Tasten fuer Device
    // ------------------
    private void CreateKeyButtonArea(int Width, int Height)
    {
        // Four keys normally share the row; with the lite flag only Cancel and Save are created,
        // so two share it. Each key is (Width - 24) / MaxKeys wide with an 8 px left margin. For
        // example, Width 1024 gives keys 250 wide with four keys and 500 wide with two.
        int MaxKeys = 4;
	    ExtButton AddButton;
	    
        KeyButtonLayout = new RelativeLayout(this);
        
        if(MainActivity.IsKlaRCashLiteApp)
	        MaxKeys = 2;
        
	    RelativeLayout.LayoutParams ScrollAreaLayout;
	    ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);
	    ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
	    ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // The key row is placed below the scroll area's id, so it only lines up after
        // CreateScrollArea has assigned that id.
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        // Abbrechen Taste
        // ---------------
        Button CancelButton = new ExtButton(this);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
	    CancelButton.setTextColor(Color.BLACK);
        // Each key needs an id because the next key is placed RIGHT_OF the previous one: Save
        // right of Cancel, New right of Save, Delete right of New.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
	            // Cancel with unsaved edits: the first press only shows the change warning and
	            // clears IsChanged, so a second press leaves the screen without saving anything.
	            PGMErrorGuide.ClearError();
	            if(IsChanged)
	            {
		            IsChanged = false;
		            PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
		            return;
                }
                finish();
            }
        });
	
	    // Sichern Taste
	    // -------------
	    AddButton = new ExtButton(this);
        ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        ButtonLayout.setMargins(8, 5, 0, 0);
	    AddButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
	    AddButton.setTextColor(Color.BLACK);
	    AddButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
	    KeyButtonLayout.addView(AddButton, ButtonLayout);
	    AddButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			    // Save looks up the stored record under the selected name to get its database
			    // record number, then writes the in-memory entry with that number to the journal
			    // and the database.
			    PrinterDB Table = new PrinterDB();
			    PrinterDB.PrinterData NewPGMData = new PrinterDB.PrinterData();
			    NewPGMData = Table.GetPrinterByName(AllPrinterData.get(PrinterSelection).PrinterName, NewPGMData);
			    PGMErrorGuide.ClearError();
			    // NewPrinterData is the list element itself, not a copy, so every field set below
			    // also changes the entry in AllPrinterData directly.
			    PrinterDB.PrinterData NewPrinterData = AllPrinterData.get(PrinterSelection);
			    // Takes the record number found by name, so the update targets the row stored
			    // under the selected printer's name.
			    NewPrinterData.DBRecNo = NewPGMData.DBRecNo;
			    NewPrinterData.PrinterName = AllPrinterData.get(PrinterSelection).PrinterName;
			    NewPrinterData.PrinterType = AllPrinterData.get(PrinterSelection).PrinterType;
			    NewPrinterData.Connection = AllPrinterData.get(PrinterSelection).Connection;
			    NewPrinterData.USBPath =  AllPrinterData.get(PrinterSelection).USBPath;
			    LogCat.LogDebug("Save "+NewPrinterData.USBPath);
			    // The port, USB and IP controls are cleared whenever the rows are rebuilt, so they
			    // are read only while their row is shown.
			    if(PrinterPort != null)
				    NewPrinterData.Port = PrinterPort.getSelectedItem().toString();
			    
			    if(USBPort != null)
				    NewPrinterData.USBPath = USBPort.getSelectedItem().toString();
			    
			    // The IP fields exist only while a network row is built. For the mobile types
			    // IPAdress holds the Bluetooth address, which that row's text watcher keeps up to
			    // date, so the four fields are not read and the address is not overwritten.
			    if(IP1Adress != null && !IsMobilePrinter(NewPrinterData.PrinterType))
			    {
				    // Einzelne Adressen zu einer einzigen zusammenfuehren
				    // ---------------------------------------------------
				    StringBuffer IPString = new StringBuffer();

				    // Joins the four fields with dots; for example 1, 22, 3 and 44 give 1.22.3.44.
				    // Parts become 000 only if their focus handler has run, so a field that never
				    // lost focus is taken exactly as typed.
				    IPString.append(IP1Adress.getText().toString());
				    IPString.append(".");
				    IPString.append(IP2Adress.getText().toString());
				    IPString.append(".");
				    IPString.append(IP3Adress.getText().toString());
				    IPString.append(".");
				    IPString.append(IP4Adress.getText().toString());
				    NewPrinterData.IPAdress = IPString.toString();
			    }
			    
			    // The dashed placeholder means no backup printer and is saved as an empty string.
			    // That matches CreatePrinterBackup, which selects the placeholder when the stored
			    // value is empty.
			    if (BackupPrinter != null && BackupPrinter.getSelectedItem().equals("---------"))
				    NewPrinterData.BackupPrinter = "";
			    else if (BackupPrinter != null)
				    NewPrinterData.BackupPrinter = BackupPrinter.getSelectedItem().toString();
			    
			    // No server row is built with the lite flag. Otherwise the selected text is stored
			    // as it is, including the dashed placeholder at position 0.
			    if(!MainActivity.IsKlaRCashLiteApp && ServerID != null)
				    NewPrinterData.PrintServer = ServerID.getSelectedItem().toString();
				
			    // Packs the checkbox settings held in ExtOrder into the record's OrderPGM before
			    // the record is journaled and written.
			    NewPrinterData.OrderPGM.SetEBCD(ExtOrder.GetPGMData());

		        PrinterJournal PGMJournal = new PrinterJournal();
		        // The change is recorded in the journal before the database row is updated.
		        PGMJournal.StoreChanges(NewPrinterData);
		        PrinterDB PrinterDB = new PrinterDB();
		        PrinterDB.UpdatePrinter(NewPrinterData);
			    // Removing and re-adding at the same index keeps the list order, so spinner
			    // positions still match list indexes.
			    AllPrinterData.remove(PrinterSelection);
			    AllPrinterData.add(PrinterSelection, NewPrinterData);
			    // Clearing IsChanged lets Cancel leave the screen without the change warning.
			    IsChanged = false;
		    }
	    });

        // The New and Delete keys exist only without the lite flag, so in the lite build no
        // records can be added or removed here.
        if(!MainActivity.IsKlaRCashLiteApp)
        {
	        // Neue Taste
	        // ----------
	        AddButton = new ExtButton(this);
	        ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
	        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
	        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
	        ButtonLayout.setMargins(8, 5, 0, 0);
	        AddButton.setText(SysMsg.GetPGMText(SysMsg.PGM_NEW));
	        AddButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
	        KeyButtonLayout.addView(AddButton, ButtonLayout);
	        AddButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
			        if (MainActivity.IsKlaRCashLiteApp)
				        PGMErrorGuide.CreateError(ErrorNo.ERR_LITE_VERSION);
			        else {
				        PGMErrorGuide.ClearError();
				        // Opens the name entry field. The record itself is created only when that
				        // field loses focus or receives the Done action.
				        CreateNewEntry();
				        // Requesting focus runs the field's focus listener, which installs the
				        // length filter, selects the placeholder text and shows the keyboard.
				        NewPrinterEntry.requestFocus();
			        }
		        }
	        });
	
	        // Del Taste
	        // ---------
	        AddButton = new ExtButton(this);
	        ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
	        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
	        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
	        ButtonLayout.setMargins(8, 5, 0, 0);
	        AddButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
	        AddButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
	        KeyButtonLayout.addView(AddButton, ButtonLayout);
	        AddButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
			        // Records at positions 0 to 2 cannot be deleted and get an error message. For
			        // any later position the confirmation message is shown, and ExecuteDelButton
			        // performs the actual removal.
			        if (PrinterSelection < 3)
				        PGMErrorGuide.CreateError(ErrorNo.ERR_PRINTER_DELETE);
			        else
				        PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
		        }
	        });
        }
    }
    
    // Combobox erzeugen mit allen Druckern
    // ------------------------------------
    private void CreatePrinterSelect(int Width, int Height, boolean IsOnlyUpdate)
    {
        RelativeLayout.LayoutParams Layout;
        RelativeLayout.LayoutParams TextViewLayout;
        
        // With IsOnlyUpdate true no views are created and Width and Height are unused, so
        // PrinterSelect must already exist. Only the adapter, the selection and the listener are
        // renewed, as ExecuteDelButton does after a delete.
        if(!IsOnlyUpdate)
        {
            // alle DRucker (ComBox)
            // ---------------------
            GuideView = new TextView(this);
            TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
	        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            TextViewLayout.setMargins(10, 0, 0, 0);

            GuideView.setId(PGMScreenIds.GetScreenID(PGMScreenIds.Guide_1_ID));
	        GuideView.setTextSize(ScreenPos.SelectTextHigth);
	        GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
            GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_PRTNAME));
	        GuideView.setTextColor(Color.BLACK);
            ScrollViewLayout.addView(GuideView, TextViewLayout);

            PrinterSelect = new Spinner(this);
            // On the landscape full HD display the spinner gets the fixed line height; elsewhere
            // it takes the parent's height. The other spinner rows repeat this choice, except the
            // USB row, which wraps its content.
            if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                Layout = new RelativeLayout.LayoutParams(Width, Height);
            else
                Layout = new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.MATCH_PARENT);
            Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            Layout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.Guide_1_ID));
            Layout.setMargins(10, 10, 50, 0);
            PrinterSelect.setId(PGMScreenIds.GetScreenID(PGMScreenIds.Menu_1_ID));
            ScrollViewLayout.addView(PrinterSelect, Layout);
        }
        
        // alle Druckernamen einsetzen
        // ---------------------------
        Iterator<PrinterDB.PrinterData> PrintIte = AllPrinterData.iterator();
        List<String> Printer = new ArrayList<>();
        while (PrintIte.hasNext())
            Printer.add(PrintIte.next().PrinterName);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Printer);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        PrinterSelect.setAdapter(dataAdapter);
	    // Restores the current record's position after the adapter is replaced. The spinner can
	    // still report this selection to the listener once laid out, which the IsFirst flag
	    // absorbs.
	    PrinterSelect.setSelection(PrinterSelection);
        PrinterSelect.setOnItemSelectedListener(this);

	    dataAdapter.notifyDataSetChanged();
    }
    
    // Printer Typ einsetzen
    // ---------------------
    private void CreatePrinterType(int Width, int Height, final boolean SetOnlySelection)
    {
        RelativeLayout.LayoutParams Layout;
	    RelativeLayout.LayoutParams TextViewLayout;

        // Beschriftung des Typ (links) setzen
        // -----------------------------------
	    if (!SetOnlySelection)
	    {
		    // Only the first build creates the label and the spinner. Rebuilds with
		    // SetOnlySelection true reuse the existing spinner and only refill its list and
		    // selection.
		    GuideView = new TextView(this);
		    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
		    TextViewLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.Guide_1_ID));
		    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		    TextViewLayout.setMargins(10, 0, 0, 0);

		    GuideView.setId(PGMScreenIds.GetScreenID(PGMScreenIds.Guide_2_ID));
		    GuideView.setTextSize(ScreenPos.SelectTextHigth);
		    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
		    GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_PRTTYPE));
		    GuideView.setTextColor(Color.BLACK);
		    ScrollViewLayout.addView(GuideView, TextViewLayout);

		    PrinterType = new Spinner(this);
		    if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			    Layout = new RelativeLayout.LayoutParams(Width, Height);
		    else
			    Layout = new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.MATCH_PARENT);
		    // Placed below the name spinner and to the right of its own label, which gives the
		    // second line of the five fixed children.
		    Layout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.Menu_1_ID));
		    Layout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.Guide_2_ID));
		    Layout.setMargins(10, 10, 50, 0);
		    PrinterType.setId(PGMScreenIds.GetScreenID(PGMScreenIds.Menu_2_ID));
		    ScrollViewLayout.addView(PrinterType, Layout);
		
		    // This listener is replaced further down by the anonymous one in every case, so it is
		    // never the active listener when the method returns.
		    if (!ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			    PrinterType.setOnItemSelectedListener(this);
	    }
		
	    // alle Moeglichen Drucker Typen einsetzen
	    // ---------------------------------------
	    List<String> PrintType = new ArrayList<>();

	    // A record whose name equals the slip printer string gets only two choices. Every other
	    // record gets the full list, extended by one type when the ModelSupport hardware check
	    // passes and by four mobile types when the device reports Bluetooth.
	    if(AllPrinterData.get(PrinterSelection).PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLIPPRINTER)))
	    {
	    	PrintType.add(MainActivity.getMainContext().getString(R.string.NO_PRINTER));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.TM_H6000));
	    }
	    else
	    {
		    PrintType.add(MainActivity.getMainContext().getString(R.string.NO_PRINTER));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.INTERNAL));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.UP_400));
		    if(ModelSupport.getInstance().IsCasioHardware())
			    PrintType.add(MainActivity.getMainContext().getString(R.string.UP_370));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.TM_T88));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.TM_U220));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.RP_600));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.BTP_R880));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.SLK_T20));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.TM_H6000));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.SRP_350PLUS));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.TP_100));
		    if(MainActivity.getMainContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH))
		    {
			    PrintType.add(MainActivity.getMainContext().getString(R.string.TM_P80));
			    PrintType.add(MainActivity.getMainContext().getString(R.string.TM_P60));
			    PrintType.add(MainActivity.getMainContext().getString(R.string.SM_S230I));
			    PrintType.add(MainActivity.getMainContext().getString(R.string.SPP_R200));
		    }
	    }
	    
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PrintType);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    // A new adapter is set on each call, so the list always matches the current record's name
	    // and the device's features.
	    PrinterType.setAdapter(dataAdapter);
	
	    // aktuellen Typ suchen und auswaehlen
	    // -----------------------------------
	    PrinterDB.PrinterData PrintData = AllPrinterData.get(PrinterSelection);
	    // Falls back to position 0, the no-printer entry, when the stored type is not in the list,
	    // for example a mobile type on a device without Bluetooth.
	    PrinterType.setSelection(0);
	    for(int i = 0; i < PrintType.size(); i++)
	    {
		    if (PrintData.PrinterType.trim().equalsIgnoreCase(PrintType.get(i)))
		    {
			    PrinterType.setSelection(i);
			    break;
		    }
	    }

	    // Resets the id chain to the type spinner, so the rows that onItemSelected builds next
	    // start directly under it.
	    LastID = PGMScreenIds.GetScreenID(PGMScreenIds.Menu_2_ID);
	    // OnItem Select Nachbehandlung
	    // ----------------------------
	    PrinterType.setOnItemSelectedListener(new OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			    if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				    ((TextView) view).setTextSize(25);

			    if(SetOnlySelection)
			    {
				    _onItemSelected(parent, view, pos, id);
				    return;
			    }
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> adapterView) {
			
		    }
	    });
    }
    
    // Connection einstellen
    // ---------------------
    private void CreatePrinterConnection(int Width, int Height, int IsVisible)
    {
        RelativeLayout.LayoutParams Layout;
	    RelativeLayout.LayoutParams TextViewLayout;

        // INVISIBLE means the row is not built at all and LastID is left alone, so the next row
        // attaches to the previous visible one.
        if(IsVisible == View.INVISIBLE)
            return;

        GuideView = new TextView(this);
        TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    // The label and spinner go below LastID and take ids LastID + 1 and LastID + 2. Starting
	    // from the type spinner id M, for example, the label is M + 1, the spinner M + 2, and
	    // LastID ends at M + 2.
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        TextViewLayout.setMargins(10, 0, 0, 0);

        GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_PRTCONNECT));
	    GuideView.setTextColor(Color.BLACK);
        ScrollViewLayout.addView(GuideView, TextViewLayout);

        PrinterConnect = new Spinner(this);
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            Layout = new RelativeLayout.LayoutParams(Width, Height);
        else
            Layout = new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.MATCH_PARENT);
	    Layout.addRule(RelativeLayout.BELOW, LastID);

        Layout.addRule(RelativeLayout.RIGHT_OF, (LastID+1));
        Layout.setMargins(10, 10, 50, 0);
        PrinterConnect.setId(LastID + 2);
        ScrollViewLayout.addView(PrinterConnect, Layout);

        // alle verfuegbaren Drucker Ports eintragen
        // -----------------------------------------
        List<String> PrintType = new ArrayList<String>();
        // The first two type groups offer network and USB. Any other type gets internal only when
        // the model check passes and it is not one of the two types excluded there, serial when
        // the hardware check passes, and network in every case.
        if(AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88)) ||
           AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000)) ||
           AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLK_T20)) ||
           AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SRP_350PLUS)) ||
           AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_U220)) )
        {
            PrintType.add(MainActivity.getMainContext().getString(R.string.NETWORK));
            PrintType.add(MainActivity.getMainContext().getString(R.string.USB));
        }
        else if(AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.RP_600)) ||
		        AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TP_100)) ||
                AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.BTP_R880)))
        {
            PrintType.add(MainActivity.getMainContext().getString(R.string.NETWORK));
		    PrintType.add(MainActivity.getMainContext().getString(R.string.USB));
        }
        else
        {
            if(ModelSupport.getInstance().IsVR100ModelType() &&
	           !AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_370)) &&
		       !AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_400)))
	            PrintType.add(MainActivity.getMainContext().getString(R.string.INTERNAL));
			if(ModelSupport.getInstance().IsCasioHardware())
                PrintType.add(MainActivity.getMainContext().getString(R.string.SERIEL));
            PrintType.add(MainActivity.getMainContext().getString(R.string.NETWORK));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PrintType);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        PrinterConnect.setAdapter(dataAdapter);

        // aktuellen Typ suchen und auswaehlen
        // -----------------------------------
        PrinterDB.PrinterData PrintData = AllPrinterData.get(PrinterSelection);
        // No default selection is set, so a stored connection that matches no entry leaves the
        // spinner on its first entry.
        for(int i = 0; i < PrintType.size(); i++)
        {
            if(PrintData.Connection.trim().equalsIgnoreCase(PrintType.get(i)))
            {
                PrinterConnect.setSelection(i);
                break;
            }
        }

        // Picks here go to onItemSelected, which rebuilds every row below the type from the picked
        // connection.
        PrinterConnect.setOnItemSelectedListener(this);        // ja, unsere Selection
        LastID += 2;
	}

	
    // an welchem Port haengt der Drucker
    // ----------------------------------
	private void CreatePrinterComPort(int Width, int Height, int IsVisible)
	{
		RelativeLayout.LayoutParams Layout;
		RelativeLayout.LayoutParams TextViewLayout;
		
		// An invisible port row adds nothing and leaves LastID unchanged.
		if(IsVisible == View.INVISIBLE)
			return;
		
		GuideView = new TextView(this);
		TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		TextViewLayout.setMargins(10, 0, 0, 0);
		
		GuideView.setId(LastID + 1);
		GuideView.setTextSize(ScreenPos.SelectTextHigth);
		GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
		GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_PRTPORT));
		GuideView.setTextColor(Color.BLACK);
		ScrollViewLayout.addView(GuideView, TextViewLayout);
		
		PrinterPort = new Spinner(this);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			Layout = new RelativeLayout.LayoutParams(Width, Height);
		else
			Layout = new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.MATCH_PARENT);
		Layout.addRule(RelativeLayout.BELOW, LastID);
		
		Layout.addRule(RelativeLayout.RIGHT_OF, (LastID+1));
		Layout.setMargins(10, 10, 50, 0);
		PrinterPort.setId(LastID + 2);
		ScrollViewLayout.addView(PrinterPort, Layout);

		// alle verfuegbaren Ports eintragen
		// ---------------------------------
		List<String> PrintType = new ArrayList<>();
		
		PrintType.add(MainActivity.getMainContext().getString(R.string.PGM_PORT_1));
		PrintType.add(MainActivity.getMainContext().getString(R.string.PGM_PORT_2));
		PrintType.add(MainActivity.getMainContext().getString(R.string.PGM_PORT_3));
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PrintType);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		PrinterPort.setAdapter(dataAdapter);
		
		// aktuellen Typ suchen und auswaehlen
		// -----------------------------------
		PrinterDB.PrinterData PrintData = AllPrinterData.get(PrinterSelection);
		for(int i = 0; i < PrintType.size(); i++)
		{
			// Stored port text, such as the COM1 that onItemSelected writes, is matched against
			// the three entries ignoring case and surrounding spaces. If nothing matches, the
			// first entry stays selected.
			if(PrintData.Port.trim().equalsIgnoreCase(PrintType.get(i)))
			{
				PrinterPort.setSelection(i);
				break;
			}
		}
		
		LastID += 2;
		// Forwards picks to onItemSelected. That method trims the layout back to five children but
		// rebuilds no printer row for this spinner, only the extra-settings rows.
		PrinterPort.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					((TextView) view).setTextSize(25);
				_onItemSelected(parent, view, pos, id);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			
			}
		});
	}
	
    // Printer IP Adress
    // -----------------
	private void CreatePrinterIP(int Width, int Height, int IsVisible)
	{
		RelativeLayout.LayoutParams TextViewLayout;
		// Field width is 60 by default. Mobile builds use 120 on an HD720 display and 240
		// otherwise, and the landscape full HD display uses 100, which overrides the mobile
		// choice.
		int IPEntryWidth = 60;
		
		if(MainActivity.IsMobile)
		{
			if(ModelSupport.getInstance().IsHD720Display())
				IPEntryWidth = 120;
			else
				IPEntryWidth = 240;
		}
		
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			IPEntryWidth = 100;
		
		// Checked only after the width has been worked out; an invisible row adds no views and no
		// ids.
		if(IsVisible == View.INVISIBLE)
			return;
		
		// ueberschrift erzeugen
		// ---------------------
		GuideView = new TextView(this);
		TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
		// The label goes below LastID - 1, the label of the previous row, while the four fields go
		// below LastID.
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID - 1);
		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		TextViewLayout.setMargins(10, 0, 0, 0);
		
		GuideView.setId(LastID + 1);
		GuideView.setTextSize(ScreenPos.SelectTextHigth);
		GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
		GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_PRTIP));
		GuideView.setTextColor(Color.BLACK);
		GuideView.setVisibility(IsVisible);
		ScrollViewLayout.addView(GuideView, TextViewLayout);
		
		// von der Adresse in die einzelnen Stueckchen zerlegen
		// ----------------------------------------------------
		StringBuffer IP1 = new StringBuffer();
		StringBuffer IP2 = new StringBuffer();
		StringBuffer IP3 = new StringBuffer();
		StringBuffer IP4 = new StringBuffer();

		// Splits the stored address at its dots. Each call starts where the previous one stopped;
		// GetPartOfIPAdress shows what happens with short or empty addresses.
		int loop = GetPartOfIPAdress(0, AllPrinterData.get(PrinterSelection).IPAdress.trim().toCharArray(), IP1);
		loop = GetPartOfIPAdress(loop, AllPrinterData.get(PrinterSelection).IPAdress.trim().toCharArray(), IP2);
		loop = GetPartOfIPAdress(loop, AllPrinterData.get(PrinterSelection).IPAdress.trim().toCharArray(), IP3);
		GetPartOfIPAdress(loop, AllPrinterData.get(PrinterSelection).IPAdress.trim().toCharArray(), IP4);

		// ----IP1----.----IP2----.---IP3---.---IP4--- eintragen
		// -----------------------------------------------------
		IP1Adress = new ExtEditText(this);
		TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
		TextViewLayout.setMargins(10, 15, 0, 0);
		
		IP1Adress.setId(LastID + 2);
		IP1Adress.setMaxLines(1);
		IP1Adress.setMaxWidth(IPEntryWidth);
		IP1Adress.setWidth(IPEntryWidth);
		IP1Adress.setMaxEms(3);
		IP1Adress.setTypeface(Typeface.MONOSPACE);
		IP1Adress.setText(IP1.toString());
		IP1Adress.setTextColor(Color.BLACK);
		IP1Adress.setInputType(InputType.TYPE_CLASS_NUMBER);
		IP1Adress.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		IP1Adress.setVisibility(IsVisible);
		ScrollViewLayout.addView(IP1Adress, TextViewLayout);
		// On focus a 3-character length filter is installed and the text is selected, so typing
		// replaces it. On focus loss the keyboard is hidden, an empty field becomes 000 and any
		// value above 254 becomes 000 (300 turns into 000, 254 stays), and then the layout drops
		// focus.
		IP1Adress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean IsInput) {
				if (IsInput)
				{
					final int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IP1Adress.setFilters(FilterArray);
					IP1Adress.selectAll();
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IP1Adress.getWindowToken(), 0);
					if (IP1Adress.getText().toString().trim().length() == 0)
						IP1Adress.setText("000");
					
					// Integer.valueOf parses the text, which the number input type and the
					// three-character filter keep to a short run of digits.
					if (Integer.valueOf(IP1Adress.getText().toString()) > 254)
						IP1Adress.setText("000");
					
					MainLayout.clearFocus();
				}
			}
		});

		TextView Point1View = new TextView(this);
		Point1View.setText(".");
		Point1View.setTextColor(Color.BLACK);
		Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
		Point1View.setId(LastID + 3);
		TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.setMargins(10, 15, 0, 0);
		TextViewLayout.addRule(RelativeLayout.RIGHT_OF, (LastID + 2));
		ScrollViewLayout.addView(Point1View, TextViewLayout);

		IP2Adress = new ExtEditText(this);
		TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.addRule(RelativeLayout.RIGHT_OF, (LastID + 3));
		TextViewLayout.setMargins(10, 15, 0, 0);
		
		IP2Adress.setId(LastID + 4);
		IP2Adress.setMaxLines(1);
		IP2Adress.setMaxWidth(IPEntryWidth);
		IP2Adress.setWidth(IPEntryWidth);
		IP2Adress.setMaxEms(3);
		IP2Adress.setTypeface(Typeface.MONOSPACE);
		IP2Adress.setText(IP2.toString());
		IP2Adress.setTextColor(Color.BLACK);
		IP2Adress.setInputType(InputType.TYPE_CLASS_NUMBER);
		IP2Adress.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		IP2Adress.setVisibility(IsVisible);
		ScrollViewLayout.addView(IP2Adress, TextViewLayout);
		// Same focus rules as the first field: 3-character limit, select on entry, 000 for empty
		// or above-254 values on exit.
		IP2Adress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean IsInput) {
				if (IsInput)
				{
					final int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IP2Adress.setFilters(FilterArray);
					IP2Adress.selectAll();
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IP2Adress.getWindowToken(), 0);
					if (IP2Adress.getText().toString().trim().length() == 0)
						IP2Adress.setText("000");
					
					if (Integer.valueOf(IP2Adress.getText().toString()) > 254)
						IP2Adress.setText("000");
					
					MainLayout.clearFocus();
				}
			}
		});

		TextView Point2View = new TextView(this);
		Point2View.setText(".");
		Point2View.setTextColor(Color.BLACK);
		Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
		Point2View.setId(LastID + 5);
		TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.setMargins(10, 15, 0, 0);
		
		TextViewLayout.addRule(RelativeLayout.RIGHT_OF, (LastID + 4));
		ScrollViewLayout.addView(Point2View, TextViewLayout);

		IP3Adress = new ExtEditText(this);
		TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.addRule(RelativeLayout.RIGHT_OF, (LastID + 5));
		TextViewLayout.setMargins(10, 15, 0, 0);
		
		IP3Adress.setId(LastID + 6);
		IP3Adress.setMaxLines(1);
		IP3Adress.setMaxWidth(IPEntryWidth);
		IP3Adress.setWidth(IPEntryWidth);
		IP3Adress.setMaxEms(3);
		IP3Adress.setTypeface(Typeface.MONOSPACE);
		IP3Adress.setText(IP3.toString());
		IP3Adress.setTextColor(Color.BLACK);
		IP3Adress.setInputType(InputType.TYPE_CLASS_NUMBER);
		IP3Adress.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		IP3Adress.setVisibility(IsVisible);
		ScrollViewLayout.addView(IP3Adress, TextViewLayout);
		// Same focus rules as the first field, applied to the third part.
		IP3Adress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean IsInput) {
				if (IsInput)
				{
					final int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IP3Adress.setFilters(FilterArray);
					IP3Adress.selectAll();
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IP3Adress.getWindowToken(), 0);
					if (IP3Adress.getText().toString().trim().length() == 0)
						IP3Adress.setText("000");
					
					if (Integer.valueOf(IP3Adress.getText().toString()) > 254)
						IP3Adress.setText("000");
					
					MainLayout.clearFocus();
				}
			}
		});

		TextView Point3View = new TextView(this);
		Point3View.setText(".");
		Point3View.setTextColor(Color.BLACK);
		Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
		Point3View.setId(LastID + 7);
		TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.addRule(RelativeLayout.RIGHT_OF, (LastID + 6));
		TextViewLayout.setMargins(10, 15, 0, 0);
		
		ScrollViewLayout.addView(Point3View, TextViewLayout);

		IP4Adress = new ExtEditText(this);
		TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.addRule(RelativeLayout.RIGHT_OF, (LastID + 7));
		TextViewLayout.setMargins(10, 15, 0, 0);
		
		IP4Adress.setId(LastID + 8);
		IP4Adress.setMaxLines(1);
		IP4Adress.setMaxWidth(IPEntryWidth);
		IP4Adress.setWidth(IPEntryWidth);
		IP4Adress.setMaxEms(3);
		IP4Adress.setTypeface(Typeface.MONOSPACE);
		IP4Adress.setText(IP4.toString());
		IP4Adress.setTextColor(Color.BLACK);
		IP4Adress.setInputType(InputType.TYPE_CLASS_NUMBER);
		IP4Adress.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		IP4Adress.setVisibility(IsVisible);
		ScrollViewLayout.addView(IP4Adress, TextViewLayout);
		// Same focus rules as the first field, applied to the last part.
		IP4Adress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean IsInput) {
				if (IsInput)
				{
					final int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IP4Adress.setFilters(FilterArray);
					IP4Adress.selectAll();
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IP4Adress.getWindowToken(), 0);
					if (IP4Adress.getText().toString().trim().length() == 0)
						IP4Adress.setText("000");
					
					if (Integer.valueOf(IP4Adress.getText().toString()) > 254)
						IP4Adress.setText("000");
					
					MainLayout.clearFocus();
				}
			}
		});

		// Eight ids were used (label, four fields, three dots), so the chain moves forward by
		// eight.
		LastID += 8;
	}

	
	// BlueTooth ID (MAC Adresse)
	// --------------------------
	private void CreateBlueToothID(int Width, int Height, int IsVisible)
	{
		RelativeLayout.LayoutParams TextViewLayout;
		int EditWidth = ScreenPos.DblEditViewSize;
		
		if(IsVisible == View.INVISIBLE)
			return;
		
		// ueberschrift erzeugen
		// ---------------------
		GuideView = new TextView(this);
		TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
		// Like the IP row, the label goes below LastID - 1 and the field below LastID.
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID - 1);
		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		TextViewLayout.setMargins(10, 0, 0, 0);
		
		GuideView.setId(LastID + 1);
		GuideView.setTextSize(ScreenPos.SelectTextHigth);
		GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
		GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_MAC_ADDRESS));
		GuideView.setTextColor(Color.BLACK);
		GuideView.setVisibility(IsVisible);
		ScrollViewLayout.addView(GuideView, TextViewLayout);
		
		// Entry Feld fuer ID definieren
		// -----------------------------
		EditText Mac1Adress = new ExtEditText(this);
		TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
		TextViewLayout.setMargins(10, 15, 0, 0);
		Mac1Adress.setMaxLines(1);
		Mac1Adress.setMaxWidth(EditWidth);
		Mac1Adress.setWidth(EditWidth);
		Mac1Adress.setMaxEms(17);
		Mac1Adress.setId(LastID + 2);
		Mac1Adress.setTypeface(Typeface.MONOSPACE);
		// The Bluetooth address is stored in the record's IPAdress field, which is why Save skips
		// the IP fields for mobile types.
		Mac1Adress.setText(AllPrinterData.get(PrinterSelection).IPAdress.trim());
		Mac1Adress.setTextColor(Color.BLACK);
		Mac1Adress.setInputType(InputType.TYPE_CLASS_TEXT);
		Mac1Adress.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Mac1Adress.setVisibility(IsVisible);
		ScrollViewLayout.addView(Mac1Adress, TextViewLayout);
		// Every edit is written straight into the selected record. No field reference to this
		// control is kept, so this watcher is how Save receives the value.
		Mac1Adress.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				AllPrinterData.get(PrinterSelection).IPAdress = s.toString().trim();
			}
		});
		Mac1Adress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean IsInput) {
				if (IsInput)
				{
					// On focus, input is limited to 17 characters and the text is selected for
					// replacement.
					final int maxLength = 17;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					Mac1Adress.setFilters(FilterArray);
					Mac1Adress.selectAll();
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Mac1Adress.getWindowToken(), 0);
					// Focus loss stores the trimmed text again and hides the keyboard.
					AllPrinterData.get(PrinterSelection).IPAdress = Mac1Adress.getText().toString().trim();
					MainLayout.clearFocus();
				}
			}
		});
		
		LastID += 2;
	}
	
    // Zusatzprogrammierung: Fehlermeldung bei Druckerfehler
    // -----------------------------------------------------
    private void CreatePrinterAddPGM(int Width, int Height, int IsVisible)
    {
        RelativeLayout.LayoutParams TextViewLayout;
	    RelativeLayout.LayoutParams Box1Layout;

        if(IsVisible == View.INVISIBLE)
            return;
	    
	    int NewHeigth = Height;

        GuideView = new TextView(this);
        TextViewLayout = new RelativeLayout.LayoutParams(Width, NewHeigth);
        TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        TextViewLayout.setMargins(10, 0, 0, 0);

        GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
        GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));
	    GuideView.setTextColor(Color.BLACK);
        ScrollViewLayout.addView(GuideView, TextViewLayout);
	    
	    CheckBox Box1 = new ExtCheckBox(this);
	    Box1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box1Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box1Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box1Layout.setMargins(10, 15, 0, 0);
	    // Shows the backup-error-message flag in ExtOrder, which onItemSelected loads from the
	    // record just before calling this.
	    Box1.setChecked(ExtOrder.IsBackupErrorMsg());
	    Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_PRINTERERRORMSG));
	    Box1.setTextColor(Color.BLACK);
	    Box1.setId(LastID + 2);
	    Box1.removeCallbacks(null);
	    ScrollViewLayout.addView(Box1, Box1Layout);
	    
	    // LastID and LastOrderID both move past this checkbox row. DoUpdate later rewinds LastID
	    // to this point before appending the order settings.
	    LastOrderID = LastID += 2;
	    Box1.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    // A toggle updates ExtOrder, marks the screen changed and, 100 ms later, runs
			    // DoUpdate so the appended settings rows match the current flags.
			    ExtOrder.SetBackupErrorMsg(Box1.isChecked());
			    IsChanged = true;
			    
			    Handler Delay = new Handler();
			    Delay.postDelayed(new Runnable() {
				    @Override
				    public void run() {
					    DoUpdate(Width, Height); // Create after wiating for amout of time
				    }
			    }, 100);
		    }
	    });
	    
	    // No order settings are appended yet, so a DoUpdate at this point removes nothing.
	    ExtOrderID = 0;
    }
    
    // ab hier geht es um den Soft Key "Auftrag"
    // -----------------------------------------
    private void CreatePrinterAddOrder(int Width, int Height, int IsVisible)
    {
        RelativeLayout.LayoutParams TextViewLayout;
	    RelativeLayout.LayoutParams Box1Layout;

	    // The whole order row depends on the DevDefine switch; without it nothing is added and
	    // LastOrderID keeps the value from the previous row.
	    if(!DevDefine.UseAddOrderPGMSpec)
	        return;

        if(IsVisible == View.INVISIBLE)
            return;

        // ueberschrift erzeugen
        // ---------------------
        GuideView = new TextView(this);
        TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
        TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        TextViewLayout.setMargins(10, 0, 0, 0);

        GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
        GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_ORDER));
	    GuideView.setTextColor(Color.BLACK);
        ScrollViewLayout.addView(GuideView, TextViewLayout);
	    
	    CheckBox Box1 = new ExtCheckBox(this);
	    Box1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box1Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box1Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box1Layout.setMargins(10, 15, 0, 0);
	    // Shows whether the extra order settings are enabled; while it is checked, DoUpdate
	    // appends the settings rows.
	    Box1.setChecked(ExtOrder.IsUseAddOrderPGM());
	    Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ADDITIONAL_ORDER));
	    Box1.setTextColor(Color.BLACK);
	    Box1.setId(LastID + 2);
	    Box1.removeCallbacks(null);
	    ScrollViewLayout.addView(Box1, Box1Layout);
	
		// Overwrites the value from CreatePrinterAddPGM, so DoUpdate rewinds to just below this
		// row.
		LastOrderID = LastID += 2;
		Box1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick (View view){
				// Uses the same delayed rebuild as the error-message checkbox. Unchecking lets
				// DoUpdate remove the settings rows and append nothing new.
				ExtOrder.SetUseAddOrderPGM(Box1.isChecked());
				IsChanged = true;
				
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						DoUpdate(Width, Height); // Create after wiating for amout of time
					}
				}, 100);
			}
		});
    
	    ExtOrderID = 0;
    }
	
    // Erzeuge die Zusatzeinstellungen neu
    // -----------------------------------
    private void DoUpdate(int Width, int Height)
    {
    	// Erst die alten Kinder entfernen (falls vorhanden)
	    // -------------------------------------------------
    	if(ExtOrderID > 0)
	    {
		    // Removes every child from ExtOrderID to the end. With 40 children and ExtOrderID 6,
		    // for example, the last 34 views go. LastID is then rewound so the re-added rows sit
		    // under the checkbox.
		    int End = ScrollViewLayout.getChildCount() - ExtOrderID;
		    if(End > 0)
			    ScrollViewLayout.removeViews(ExtOrderID, ScrollViewLayout.getChildCount() - ExtOrderID);

		    LastID = LastOrderID;
		    ExtOrderID = 0;
	    }
	    
	    // Settings rows are appended only while the enable flag in ExtOrder is set.
	    if(ExtOrder.IsUseAddOrderPGM())
		    SetAddOrderSettings(Width, Height);
    }
    
    // anfuegen der weiteren Auftragseintraege
    // ---------------------------------------
    private void SetAddOrderSettings(int Width, int Height)
    {
        RelativeLayout.LayoutParams TextViewLayout;
	    RelativeLayout.LayoutParams Box1Layout;

	    // Records the child index where the appended rows begin; DoUpdate removes from this index
	    // on.
	    ExtOrderID = ScrollViewLayout.getChildCount();
        // The labels in this block get no text. They fill the left column so each checkbox sits to
        // the right, as in the other rows.
        GuideView = new TextView(this);
        TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
        TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
        GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
        ScrollViewLayout.addView(GuideView, TextViewLayout);

	    // 1- Einstellung "OrderSinglePrice"
	    // ---------------------------------
	    CheckBox Box1 = new ExtCheckBox(this);
	    Box1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box1Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box1Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box1Layout.setMargins(10, 15, 0, 0);
	    Box1.setChecked(ExtOrder.IsOrderSinglePrice());
	    Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERSINGLEPRICE));
	    Box1.setTextColor(Color.BLACK);
	    Box1.setId(LastID + 2);
	    ScrollViewLayout.addView(Box1, Box1Layout);

	    Box1.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    // Each checkbox in this block writes its flag into ExtOrder and marks the screen
			    // changed; nothing reaches the database until Save.
			    ExtOrder.SetOrderSinglePrice(Box1.isChecked());
			    IsChanged = true;
		    }
	    });

	    // 2- Einstellung "PLU Nummer mit drucken"
	    LastID += 2;
	    // Each block moves LastID forward by two before building, so block n's label and checkbox
	    // stack under block n - 1.
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);

	    CheckBox Box2 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box2Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box2Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box2Layout.setMargins(10, 15, 0, 0);
	    Box2.setChecked(ExtOrder.IsOrderItemNo());
	    Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
	    Box2.setTextColor(Color.BLACK);
	    Box2.setId(LastID + 2);
	    ScrollViewLayout.addView(Box2, Box2Layout);

	    Box2.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetOrderItemNo(Box2.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 3- Einstellung "Strich zwischen Auftragsgruppen"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box3 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box3Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box3Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box3Layout.setMargins(10, 15, 0, 0);
	    Box3.setChecked(ExtOrder.IsOrderDashLine());
	    Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERSEPARATOR));
	    Box3.setTextColor(Color.BLACK);
	    Box3.setId(LastID + 2);
	    ScrollViewLayout.addView(Box3, Box3Layout);

	    Box3.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetOrderDashLine(Box3.isChecked());
			    IsChanged = true;
		    }
	    });

	    // 4- Einstellung "Order Konsolidierung der PLU fgl."
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box4 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box4Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box4Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box4Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box4Layout.setMargins(10, 15, 0, 0);
	    Box4.setChecked(ExtOrder.IsOrderItemConsolidation());
	    // The label text joins two message strings with a space; the next block builds its label
	    // the same way.
	    Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERITEMCONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION));
	    Box4.setTextColor(Color.BLACK);
	    Box4.setId(LastID + 2);
	    ScrollViewLayout.addView(Box4, Box4Layout);
	
	    Box4.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetOrderItemConsolidation(Box4.isChecked());
			    IsChanged = true;
		    }
	    });

	    // 5- Einstellung "Konsolidierung mehrerer Orderbons"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box5 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box5Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box5Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box5Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box5Layout.setMargins(10, 15, 0, 0);
	    Box5.setChecked(ExtOrder.IsOrderDepenceConsolidation());
	    Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERDEPENCECONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION));
	    Box5.setTextColor(Color.BLACK);
	    Box5.setId(LastID + 2);
	    ScrollViewLayout.addView(Box5, Box5Layout);
	
	    Box5.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetOrderDepenceConsolidation(Box5.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 6- Einstellung "Sortierung innerhalb der Auftragsgruppe"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box6 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box6Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box6Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box6Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box6Layout.setMargins(10, 15, 0, 0);
	    Box6.setChecked(ExtOrder.IsOrderInOrderGroupSorting());
	    Box6.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SORTING));
	    Box6.setTextColor(Color.BLACK);
	    Box6.setId(LastID + 2);
	    ScrollViewLayout.addView(Box6, Box6Layout);
	
	    Box6.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetOrderInOrderGroupSorting(Box6.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 7- Einstellung "Sortierung nach Warengruppe"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box_6 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box_6Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box_6Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box_6Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box_6Layout.setMargins(10, 15, 0, 0);
	    Box_6.setChecked(ExtOrder.IsOrderDepartmentSort());
	    Box_6.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SORTING));
	    Box_6.setTextColor(Color.BLACK);
	    Box_6.setId(LastID + 2);
	    ScrollViewLayout.addView(Box_6, Box_6Layout);
	
	    Box_6.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetOrderDepartmentSort(Box_6.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 8- Einstellung "Orderbon + PLUTEXT dicke Schrift"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box7 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box7Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box7Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box7Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box7Layout.setMargins(10, 15, 0, 0);
	    Box7.setChecked(ExtOrder.IsOrderInBigLetter());
	    Box7.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BIGLETTER));
	    Box7.setTextColor(Color.BLACK);
	    Box7.setId(LastID + 2);
	    ScrollViewLayout.addView(Box7, Box7Layout);
	    
	    Box7.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetOrderInBigLetter(Box7.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 9- Einstellung "Neuer Bon + Kassensaldo"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box8 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box8Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box8Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box8Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box8Layout.setMargins(10, 15, 0, 0);
	    Box8.setChecked(ExtOrder.IsNewBalanceOnOrderticket());
	    Box8.setText(SysMsg.GetPGMText(SysMsg.PGM_NB_ORDERBON));
	    Box8.setTextColor(Color.BLACK);
	    Box8.setId(LastID + 2);
	    ScrollViewLayout.addView(Box8, Box8Layout);
	    
	    Box8.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetNewBalanceOnOrderticket(Box8.isChecked());
			    IsChanged = true;
		    }
	    });

	    // 10- Einstellung "Bonnummer am Ende drucken"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box9 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box9Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box9Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box9Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box9Layout.setMargins(10, 15, 0, 0);
	    Box9.setChecked(ExtOrder.IsOrderCheckNoAtTheEnd());
	    Box9.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_CHECKNO_END));
	    Box9.setTextColor(Color.BLACK);
	    Box9.setId(LastID + 2);
	    ScrollViewLayout.addView(Box9, Box9Layout);
	
	    Box9.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetOrderCheckNoAtTheEnd(Box9.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 11- Einstellung "Druckername auf Order Drucken"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box10 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box10Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box10Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box10Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box10Layout.setMargins(10, 15, 0, 0);
	    Box10.setChecked(ExtOrder.IsPrinterNameOnOrder());
	    Box10.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTKPNAME));
	    Box10.setTextColor(Color.BLACK);
	    Box10.setId(LastID + 2);
	    ScrollViewLayout.addView(Box10, Box10Layout);
	
	    Box10.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetPrinterNameOnOrder(Box10.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 12- Einstellung "Jeder Artikel mit Auftrag"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box11 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box11Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box11Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box11Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box11Layout.setMargins(10, 15, 0, 0);
	    Box11.setChecked(ExtOrder.IsSingleOrderBon());
	    Box11.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER));
	    Box11.setTextColor(Color.BLACK);
	    Box11.setId(LastID + 2);
	    ScrollViewLayout.addView(Box11, Box11Layout);
	
	    Box11.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    // Unchecking the single-order option also passes false to the single-order
			    // consolidation setter, so that flag is cleared as well.
			    ExtOrder.SetSingleOrderBon(Box11.isChecked());
			    if(!ExtOrder.IsSingleOrderBon())
				    ExtOrder.SetSingleOrderBonConsolidation(Box11.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 13- Einstellung "Konsolidierung Einzelbon"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box12 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box12Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box12Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box12Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box12Layout.setMargins(10, 15, 0, 0);
	    Box12.setChecked(ExtOrder.IsSingleOrderBonConsolidation());
	    Box12.setText(SysMsg.GetPGMText(SysMsg.PGM_SINGLEBON_CONSOLIDATION));
	    Box12.setTextColor(Color.BLACK);
	    Box12.setId(LastID + 2);
	    ScrollViewLayout.addView(Box12, Box12Layout);
	
	    Box12.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetSingleOrderBonConsolidation(Box12.isChecked());
			    IsChanged = true;
		    }
	    });

	    // 14- Einstellung "kein Schnittbefehl nach Bontypwechsel"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box13 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box13Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box13Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box13Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box13Layout.setMargins(10, 15, 0, 0);
	    Box13.setChecked(ExtOrder.IsNoCutAfterOrderChange());
	    Box13.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_NOCUT_ORDERCHG));
	    Box13.setTextColor(Color.BLACK);
	    Box13.setId(LastID + 2);
	    ScrollViewLayout.addView(Box13, Box13Layout);
	
	    Box13.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetNoCutAfterOrderChange(Box13.isChecked());
			    IsChanged = true;
		    }
	    });

	    // 15- Einstellung "Auftragsgruppen ignorieren"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);

	    CheckBox Box14 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box14Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box14Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box14Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box14Layout.setMargins(10, 15, 0, 0);
	    Box14.setChecked(ExtOrder.IsIgnoreOrderGroups());
	    Box14.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_IGNORE_ORDERGROUP));
	    Box14.setTextColor(Color.BLACK);
	    Box14.setId(LastID + 2);
	    ScrollViewLayout.addView(Box14, Box14Layout);

	    Box14.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetIgnoreOrderGroups(Box14.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 16- Einstellung "Reinigungslabel"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box15 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box15Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box15Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box15Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box15Layout.setMargins(10, 15, 0, 0);
	    // This block reads its state with CreateDryCleaningTalon and writes it with
	    // SetDryCleaningTalon.
	    Box15.setChecked(ExtOrder.CreateDryCleaningTalon());
	    Box15.setText(SysMsg.GetPGMText(SysMsg.PGM_CREATE_DRYCLEANING_TALON));
	    Box15.setTextColor(Color.BLACK);
	    Box15.setId(LastID + 2);
	    ScrollViewLayout.addView(Box15, Box15Layout);

	    Box15.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    ExtOrder.SetDryCleaningTalon(Box15.isChecked());
			    IsChanged = true;
		    }
	    });
	    
	    // 17- Einstellung "Signal senden"
	    LastID += 2;
	    GuideView = new TextView(this);
	    TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
	    TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
	    TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    TextViewLayout.setMargins(10, 0, 0, 0);
	    GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
	    GuideView.setTextColor(Color.BLACK);
	    ScrollViewLayout.addView(GuideView, TextViewLayout);
	
	    CheckBox Box16 = new ExtCheckBox(this);
	    RelativeLayout.LayoutParams Box16Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
	    Box16Layout.addRule(RelativeLayout.BELOW, LastID);
	    Box16Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
	    Box16Layout.setMargins(10, 15, 0, 0);
	    Box16.setChecked(ExtOrder.IsSendOrderSignal());
	    Box16.setText(SysMsg.GetPGMText(SysMsg.PGM_SEND_ORDERSIGNAL));
	    Box16.setTextColor(Color.BLACK);
	    Box16.setId(LastID + 2);
	    ScrollViewLayout.addView(Box16, Box16Layout);
	
	    Box16.setOnClickListener(new Button.OnClickListener() {
		    @Override
		    public void onClick (View view){
			    // Same pattern as the other boxes: the flag goes to ExtOrder and IsChanged is set.
			    ExtOrder.SetSendOrderSignal(Box16.isChecked());
			    IsChanged = true;
		    }
	    });

	    // Final step past the seventeenth block. Seventeen label-and-checkbox pairs, 34 views,
	    // have been added since ExtOrderID was recorded.
	    LastID += 2;
    }
    
    // einzelne Stellen der IP Adresse herausholen
    // -------------------------------------------
    private int GetPartOfIPAdress(int Start, char[] IPAdress, StringBuffer PartOfIP)
    {
        // Copies characters from Start up to the next dot into PartOfIP and returns the index
        // after that dot. At the end of the text it returns length + 1, and a call that starts
        // past the end appends nothing. For "12.3" the calls yield 12 (returns 3), 3 (returns 5),
        // then two empty parts; an empty address yields four empty parts.
        int loop = Start;
        
        while(loop < IPAdress.length)
        {
            if(IPAdress[loop] == '.')
                return loop + 1;
            PartOfIP.append(IPAdress[loop]);
            ++loop;
        }
        return loop + 1;
    }
    
    // falls Drucker nicht funktioniert
    // Sicherungsdrucker auswaehlen und Auftrag an diesen schicken
    // -----------------------------------------------------------
    private void CreatePrinterBackup(int Width, int Height)
    {
        RelativeLayout.LayoutParams Layout;
        RelativeLayout.LayoutParams TextViewLayout;

        // Beschriftung des Backupdruckers (links) setzen
        // ----------------------------------------------
        GuideView = new TextView(this);
        TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
        TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        TextViewLayout.setMargins(10, 0, 0, 0);

        GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
        GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_PRTBACKUP));
	    GuideView.setTextColor(Color.BLACK);
        ScrollViewLayout.addView(GuideView, TextViewLayout);

        BackupPrinter = new Spinner(this);
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            Layout = new RelativeLayout.LayoutParams(Width, Height);
        else
            Layout = new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.MATCH_PARENT);
        Layout.addRule(RelativeLayout.BELOW, LastID);
        Layout.addRule(RelativeLayout.RIGHT_OF, (LastID+1));
        Layout.setMargins(10, 10, 50, 0);
        BackupPrinter.setId(LastID + 2);
        ScrollViewLayout.addView(BackupPrinter, Layout);

        // alle Druckernamen einsetzen (bis auf den selber)
        // ------------------------------------------------
        Iterator<PrinterDB.PrinterData> PrintIte = AllPrinterData.iterator();
        List<String> Printer = new ArrayList<String>();
        
        while (PrintIte.hasNext())
        {
	        // der aktuelle Drucker darf nicht in der Liste auftauchen
            String BackUpName = PrintIte.next().PrinterName;
            // The current printer is left out by a trimmed, case-insensitive name compare, so a
            // record cannot be its own backup.
            if(BackUpName.trim().compareToIgnoreCase(AllPrinterData.get(PrinterSelection).PrinterName.trim()) != 0)
                Printer.add(BackUpName.trim());
        }
	    Printer.add("---------");        // falls kein Drucker angegeben werden soll
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Printer);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        BackupPrinter.setAdapter(dataAdapter);

        // aktuellen Typ suchen und auswaehlen
        // -----------------------------------
        PrinterDB.PrinterData PrintData = AllPrinterData.get(PrinterSelection);
        // The empty-backup test is inside the loop, so an empty value selects the dashed entry on
        // the first pass. For example, printers A, B and C with B current and no backup give the
        // list A, C, dashes and selection 2. A stored name that matches nothing leaves the first
        // entry selected.
        for(int i = 0; i < Printer.size(); i++)
        {
            if(PrintData.BackupPrinter.trim().equalsIgnoreCase(Printer.get(i)))
            {
                BackupPrinter.setSelection(i);
                break;
            }
            if(PrintData.BackupPrinter.trim().length() == 0)
            {
                BackupPrinter.setSelection(Printer.size() - 1);     // wird als letzter eingetragen
                break;
            }
        }
        
        // Only enlarges the text. Picks here rebuild nothing and are read by Save.
        BackupPrinter.setOnItemSelectedListener(new OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
            {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);
            }
            public void onNothingSelected(AdapterView<?> parent) 
            {
            }
         });
        LastID += 2;
    }

    // Hier wird die ServerID definiert
    // --------------------------------
    private void CreateServerIDEntry(int Width, int Height)
    {
        RelativeLayout.LayoutParams Layout;
        RelativeLayout.LayoutParams TextViewLayout;

        // Not built with the lite flag; Save checks the same flag before reading ServerID.
        if(MainActivity.IsKlaRCashLiteApp)
            return;
	    
        // Beschriftung des Servereintrages (links) setzen
        // -----------------------------------------------
        GuideView = new TextView(this);
        TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
        TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        TextViewLayout.setMargins(10, 0, 0, 0);

        GuideView.setId(LastID + 1);
	    GuideView.setTextSize(ScreenPos.SelectTextHigth);
	    GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
        GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_PRTSERVER));
	    GuideView.setTextColor(Color.BLACK);
        ScrollViewLayout.addView(GuideView, TextViewLayout);

        ServerID = new Spinner(this);
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            Layout = new RelativeLayout.LayoutParams(Width, Height);
        else
            Layout = new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.MATCH_PARENT);
        Layout.addRule(RelativeLayout.RIGHT_OF, (LastID + 1));
        Layout.addRule(RelativeLayout.BELOW, LastID);
        Layout.setMargins(10, 10, 50, 0);
        ServerID.setId(LastID + 2);
        ScrollViewLayout.addView(ServerID, Layout);
        
        ConnectionTblDB Tbl = new ConnectionTblDB();
        List<ConnectionTblDB.ConnectData> AllECR = Tbl.GetAllConnectData();
        
        List<String> ServerName = new ArrayList<String>();
        // The placeholder comes first, so position 0 means no server.
        ServerName.add("---------");
        for (ConnectionTblDB.ConnectData SingleECR : AllECR)
        {
            if(SingleECR.DBRecNo == 1)// Datensatz 1 wird nicht angeboten
                continue;
            ServerName.add(SingleECR.ECRName.trim());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ServerName);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ServerID.setAdapter(dataAdapter);

        // aktuellen Typ suchen und auswaehlen
        // -----------------------------------
        PrinterDB.PrinterData PrintData = AllPrinterData.get(PrinterSelection);

        // An empty server value selects position 0 on the first pass. An unmatched value leaves
        // the spinner at its default first entry.
        for(int i = 0; i < ServerName.size(); i++)
        {
            if(PrintData.PrintServer.trim().equalsIgnoreCase(ServerName.get(i)))
            {
                ServerID.setSelection(i);
                break;
            }
            if(PrintData.PrintServer.trim().length() == 0)
            {
                ServerID.setSelection(0);
                break;
            }
        }

        // Only enlarges the text; the selected server is read by Save.
        ServerID.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);
            }
            public void onNothingSelected(AdapterView<?> parent) 
            {
            }
         });
        
        LastID += 2;
    }
    
    // Drueckerdaten noch nicht auf der DB
    // -----------------------------------
    private void CreateNewEntry()
    {
        NewPrinterEntry = new EditView(this);

        // The screen width sets the field's left margin to size.x / 2 - 80; a width of 1280, for
        // example, gives 560.
        Display display = getWindowManager().getDefaultDisplay(); 
        Point size = new Point();
        display.getSize(size);

        // Drops every row below the type spinner so the entry field can sit directly under the
        // type label.
        if (ScrollViewLayout.getChildCount() > 5)
	        ScrollViewLayout.removeViews(5, ScrollViewLayout.getChildCount() - 5);
	
        LastID = PGMScreenIds.GetScreenID(PGMScreenIds.Guide_2_ID);
        
        RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        EditTextLayout.addRule(RelativeLayout.BELOW, LastID);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        EditTextLayout.setMargins(size.x / 2 - 80, 20, 0, 0);
        NewPrinterEntry.setId(PGMScreenIds.GetScreenID(PGMScreenIds.NEW_ENTRY_ID));
        NewPrinterEntry.setMaxLines(1);
        NewPrinterEntry.setMaxWidth(200);
        NewPrinterEntry.setWidth(200);
        NewPrinterEntry.setMaxEms(16);
        NewPrinterEntry.setTypeface(Typeface.MONOSPACE);
        NewPrinterEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_NEWENTRY));
        NewPrinterEntry.setTextColor(Color.BLACK);
        NewPrinterEntry.setInputType(InputType.TYPE_CLASS_TEXT);
        ScrollViewLayout.addView(NewPrinterEntry, EditTextLayout);
	    // Calls ExtOrder.ClearPGM before a new record is created, so the settings held for the
	    // previous selection are not carried over.
	    ExtOrder.ClearPGM();

        NewPrinterEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean IsInput) 
            { 
                if (IsInput) 
                {
                    final int maxLength = 16;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    // IsUpDated false marks that the text has not yet created a record. The Done
                    // handler sets it to true.
                    NewPrinterEntry.IsUpDated = false;      // noch nicht upgedated
                    NewPrinterEntry.setFilters(FilterArray);
                    NewPrinterEntry.selectAll();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(NewPrinterEntry, 0);
                }
                else
                {
                    String NewEntry = NewPrinterEntry.getText().toString().trim();
                    
                    // A record is created only for non-empty text that differs from the
                    // placeholder and was not already taken over by Done, so Done followed by
                    // focus loss does not add the name twice.
                    if(NewPrinterEntry.IsUpDated == false && !NewEntry.equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NEWENTRY)))
                    {
                        if(NewEntry.length() > 0)
                        {
	                        NetworkLib NetWorkLib = new NetworkLib();
                            PrinterDB.PrinterData NewPrinterData = new PrinterDB.PrinterData();
                            // New records start as internal printers, with the IP address from
                            // NetworkLib. Backup printer, server and USB path are copied from the
                            // first record.
                            NewPrinterData.Init();
                            NewPrinterData.PrinterName = NewEntry;

	                        NewPrinterData.PrinterType = MainActivity.getMainContext().getString(R.string.INTERNAL);
	                        NewPrinterData.Connection = MainActivity.getMainContext().getString(R.string.INTERNAL);
                            NewPrinterData.IPAdress = NetWorkLib.getPrinterIpAddress();
                            NewPrinterData.BackupPrinter = AllPrinterData.get(0).BackupPrinter;
                            NewPrinterData.PrintServer = AllPrinterData.get(0).PrintServer;
                            NewPrinterData.USBPath = AllPrinterData.get(0).USBPath;
                            AllPrinterData.add(NewPrinterData);
                            // The new record is appended and selected, so its index is the last
                            // one in the list.
                            PrinterSelection = AllPrinterData.size() - 1;
                            
	                        // Keeps only the focus holder at child 0 and rebuilds the name and
	                        // type rows from scratch, so the name spinner lists the new entry.
	                        ScrollViewLayout.removeViews(1, ScrollViewLayout.getChildCount() - 1);
                            CreatePrinterSelect(GuideAreaWidth, GuideLineSize, false);
                            CreatePrinterType(GuideAreaWidth, GuideLineSize, false);
                        }
                    }
                    NewPrinterEntry.clearFocus();
                    // The entry field is removed in every case, including when no record was
                    // created.
                    ScrollViewLayout.removeView(NewPrinterEntry);
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(NewPrinterEntry.getWindowToken(), 0);
	                // Hiding the keyboard can bring back the system bars, so they are hidden
	                // again.
	                NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                }
            }
       });
        
       NewPrinterEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {   // wenn Return gedrueckt wird, muss der Text uebernommen werden
            @Override
            public boolean onEditorAction(TextView entView, int Action, KeyEvent keyEvent)
            {
                // Done takes the text over immediately. Other editor actions return false and are
                // left to default handling.
                if (Action == EditorInfo.IME_ACTION_DONE) 
                {
                   String NewEntry = NewPrinterEntry.getText().toString().trim();
                   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                   imm.hideSoftInputFromWindow(NewPrinterEntry.getWindowToken(), 0);
	               NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                   if(NewPrinterEntry.IsUpDated == false && !NewEntry.equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NEWENTRY)))
                   {
                       if(NewEntry.length() > 0)
                       {
                           // Set before anything is built, so the focus-loss handler triggered by
                           // clearFocus below skips creating a second record.
                           NewPrinterEntry.IsUpDated = true;       // jetzt schon updaten
	                       NetworkLib NetWorkLib = new NetworkLib();
                           PrinterDB.PrinterData NewPrinterData = new PrinterDB.PrinterData();
                           NewPrinterData.Init();
                           NewPrinterData.PrinterName = NewEntry;

                           NewPrinterData.PrinterType = MainActivity.getMainContext().getString(R.string.INTERNAL);
                           NewPrinterData.Connection = MainActivity.getMainContext().getString(R.string.INTERNAL);
	                       NewPrinterData.IPAdress = NetWorkLib.getPrinterIpAddress();
                           NewPrinterData.BackupPrinter = AllPrinterData.get(0).BackupPrinter;
                           NewPrinterData.PrintServer = AllPrinterData.get(0).PrintServer;
                           NewPrinterData.USBPath = AllPrinterData.get(0).USBPath;
                           AllPrinterData.add(NewPrinterData);
                           PrinterSelection = AllPrinterData.size() - 1;
	
	                       ScrollViewLayout.removeViews(1, ScrollViewLayout.getChildCount() - 1);
	                       CreatePrinterSelect(GuideAreaWidth, GuideLineSize, false);
	                       CreatePrinterType(GuideAreaWidth, GuideLineSize, false);
	                       NewPrinterEntry.clearFocus();
	                       ScrollViewLayout.removeView(NewPrinterEntry);
                       }
                   }
                   return true;
                }
                return false;
            }
        });
    }
    
	// Printer USB
	// --------------
	private void CreatePrinterUSB(int Width, int Height, int IsVisible)
	{
		RelativeLayout.LayoutParams Layout;
		RelativeLayout.LayoutParams TextViewLayout;
		
		if(IsVisible == View.INVISIBLE)
			return;
		
		GuideView = new TextView(this);
		TextViewLayout = new RelativeLayout.LayoutParams(Width, Height);
		TextViewLayout.addRule(RelativeLayout.BELOW, LastID);
		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		TextViewLayout.setMargins(10, 0, 0, 0);
		
		GuideView.setId(LastID + 1);
		GuideView.setTextSize(ScreenPos.SelectTextHigth);
		GuideView.setGravity(Gravity.LEFT | Gravity.CENTER);
		GuideView.setText(SysMsg.GetPGMText(SysMsg.PGM_USB_PORT));
		GuideView.setTextColor(Color.BLACK);
		ScrollViewLayout.addView(GuideView, TextViewLayout);
		
		USBPort = new Spinner(this);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			Layout = new RelativeLayout.LayoutParams(Width, Height);
		else
			Layout = new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Layout.addRule(RelativeLayout.BELOW, LastID);
		
		Layout.addRule(RelativeLayout.RIGHT_OF, (LastID+1));
		Layout.setMargins(10, 10, 50, 0);
		USBPort.setId(LastID + 2);
		ScrollViewLayout.addView(USBPort, Layout);
		
		// alle verfuegbaren Ports eintragen
		// ---------------------------------
		List<String> PrintType = new ArrayList<String>();
		
		// Only the dashed placeholder is offered. A stored USB path that matches nothing leaves it
		// selected, and Save then writes the placeholder as the path.
		PrintType.add("---------");
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PrintType);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		USBPort.setAdapter(dataAdapter);
		
		// aktuellen Typ suchen und auswaehlen
		// -----------------------------------
		PrinterDB.PrinterData PrintData = AllPrinterData.get(PrinterSelection);
		for(int i = 0; i < PrintType.size(); i++)
		{
			if(PrintData.USBPath.trim().equalsIgnoreCase(PrintType.get(i)))
			{
				USBPort.setSelection(i);
				break;
			}
		}
		
		// Forwards picks to onItemSelected the same way the port spinner does; the existing
		// references to this spinner are kept.
		USBPort.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					((TextView) view).setTextSize(25);
				_onItemSelected(parent, view, pos, id);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			
			}
		});
		
		LastID += 2;
	}

    // Notwendiges Interface
    // ---------------------
    @Override
    public void onNothingSelected(AdapterView<?> arg0) 
    {
    }
    
    // Weiterleitung an onItemSelected
    // -------------------------------
    public void _onItemSelected(AdapterView<?> SpinnerID, View view, int position, long id)
    {
        // Lets the anonymous spinner listeners reach this activity's handler, since inside them
        // "this" refers to the listener.
        onItemSelected(SpinnerID, view, position, id);
    }
    
    // Auswahl in einer der Comboboxen auswerten und Bild neu aufbauen
    // ---------------------------------------------------------------
    @Override
    public void onItemSelected(AdapterView<?> SpinnerID, View view, int position, long id)
    {
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() && view != null)
            ((TextView) view).setTextSize(25);      // ansonsten wird in der PGM der Text zu klein

        // Ignores events while a rebuild is running and for 300 ms after it.
        if(IsUnderConstruct)
            return;
        
        IsUnderConstruct = true;
	
	    // Keeps the focus holder and the name and type rows (five children) and drops everything
	    // below them, including the appended order settings.
	    if (ScrollViewLayout.getChildCount() > 5)
		    ScrollViewLayout.removeViews(5, ScrollViewLayout.getChildCount() - 5);
	    // A pick in the port or USB spinner rebuilds no row, so Save still reads the detached
	    // spinners then.
	    if (SpinnerID != PrinterPort && SpinnerID != USBPort)
	    {
		    // References to dropped controls are cleared so that Save skips them; the row builders
		    // called below set them again.
		    PrinterPort = null;
		    USBPort = null;
		    IP1Adress = null;
		    BackupPrinter = null;
		    ServerID = null;
	    }
	
	    // Start of the id chain when no type row is refilled; CreatePrinterType moves it on to the
	    // type spinner id.
	    LastID = PGMScreenIds.GetScreenID(PGMScreenIds.Guide_2_ID);
        if(SpinnerID.getId() == PrinterSelect.getId())      // wer ist es denn?
        {
            // A position in the name spinner is the list index of the chosen record.
            PrinterSelection = position;
	        if(!IsFirst)
                IsChanged = true;
	        
            IsFirst = false;
            // The stored connection decides which rows are built. Internal shows only the type,
            // plus the Bluetooth address for mobile types; serial shows connection and port;
            // network shows connection and IP; USB shows connection and USB path; any other value
            // shows only the type.
            if (AllPrinterData.get(position).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL)))
            {
                CreatePrinterType(GuideAreaWidth, GuideLineSize, true);
                CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                if(IsMobilePrinter(AllPrinterData.get(PrinterSelection).PrinterType.trim()))
					CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.VISIBLE);
            }
            else if (AllPrinterData.get(position).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SERIEL)))
            {
                CreatePrinterType(GuideAreaWidth, GuideLineSize, true);
                CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.VISIBLE);
                CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.VISIBLE);
                CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
				CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
			}
            else if (AllPrinterData.get(position).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK)))
            {
                CreatePrinterType(GuideAreaWidth, GuideLineSize, true);
                CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.VISIBLE);
                CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.VISIBLE);
				CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
            }
	        else if (AllPrinterData.get(position).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB)))
            {
                CreatePrinterType(GuideAreaWidth, GuideLineSize, true);
                CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.VISIBLE);
		        CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
		        CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
		        CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
		        CreatePrinterUSB(GuideAreaWidth, GuideLineSize, View.VISIBLE);
	        }
	        else
	        {
		        CreatePrinterType(GuideAreaWidth, GuideLineSize, true);
	        }
	        
            // Records named as the slip printer get no backup or server rows. The same test
            // follows the type and connection branches.
            if(!AllPrinterData.get(PrinterSelection).PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLIPPRINTER)))
            {
	            CreatePrinterBackup(GuideAreaWidth, GuideLineSize);
	            CreateServerIDEntry(GuideAreaWidth, GuideLineSize);
            }
        }
	
	    // falls sich der Druckertyp aendern sollte
        // ----------------------------------------
        if(SpinnerID.getId() == PrinterType.getId())
        {
            // Type change: the new type decides the connection, and port and address are reset to
            // match before the rows are rebuilt.
            IsChanged = true;
            
            // The picked type is stored in the in-memory record at once.
            AllPrinterData.get(PrinterSelection).PrinterType = PrinterType.getSelectedItem().toString();
            if(AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL)))
            {
                AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.INTERNAL);
                AllPrinterData.get(PrinterSelection).Port = "";
                AllPrinterData.get(PrinterSelection).IPAdress = "000.000.000.000";
                CreatePrinterType(GuideAreaWidth, GuideLineSize,true);
                CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
				CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
			}
            else
            {
            	// For the two types tested here, the connection is forced to network when the
            	// hardware check fails, and a network connection gets a default address and an IP
            	// row. When the hardware check passes and the stored connection is not network,
            	// the printer becomes serial on COM1 with a port row.
            	if(AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_400)) || 
            	   AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_370)))
            	{
            		CreatePrinterType(GuideAreaWidth, GuideLineSize,true);
            		CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.VISIBLE);
            		if(!ModelSupport.getInstance().IsCasioHardware())
					    AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.NETWORK);
            		if(AllPrinterData.get(PrinterSelection).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK)))
                    {
                        NetworkLib NetWorkLib = new NetworkLib();
	                    AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.NETWORK);
                        AllPrinterData.get(PrinterSelection).Port = "";
	                    AllPrinterData.get(PrinterSelection).IPAdress = NetWorkLib.getPrinterIpAddress();
                        CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                        CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.VISIBLE);
                    }
            		else if(ModelSupport.getInstance().IsCasioHardware())
                    {
                        AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.SERIEL);
                        AllPrinterData.get(PrinterSelection).Port = "COM1";
                        AllPrinterData.get(PrinterSelection).IPAdress = "000.000.000.000";
                        CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.VISIBLE);
                        CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                    }
	                CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
                }
            	else if(AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88)) ||
	                    AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000)) ||
		                AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.RP_600)) ||
		                AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TP_100)) ||
		                AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.BTP_R880)) ||
		                AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLK_T20)) ||
		                AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SRP_350PLUS)) ||
		                AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_U220)) )
            	{
            		// Connection is set to network just before the test below, so this group takes
            		// the network path with a default address and the IP row.
            		AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.NETWORK);
            		AllPrinterData.get(PrinterSelection).Port = "";
            		CreatePrinterType(GuideAreaWidth, GuideLineSize,true);
            		CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.VISIBLE);
            		CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
            		if(AllPrinterData.get(PrinterSelection).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK)))
                    {
                        NetworkLib NetWorkLib = new NetworkLib();
	                    AllPrinterData.get(PrinterSelection).IPAdress = NetWorkLib.getPrinterIpAddress();
                        CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.VISIBLE);
                    }
            		if(AllPrinterData.get(PrinterSelection).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB)))
                    {
                        AllPrinterData.get(PrinterSelection).USBPath = "                            ";
	                    CreatePrinterUSB(GuideAreaWidth, GuideLineSize, View.VISIBLE);
	                }
	                CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
            	}
	            else if(IsMobilePrinter(AllPrinterData.get(PrinterSelection).PrinterType.trim()))
	            {
		            AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.INTERNAL);
		            AllPrinterData.get(PrinterSelection).Port = "";
		            // Mobile types use the internal connection and store the Bluetooth address
		            // from BlueToothLib in IPAdress.
		            AllPrinterData.get(PrinterSelection).IPAdress = new BlueToothLib().getPrinterMACAddress();
		            CreatePrinterType(GuideAreaWidth, GuideLineSize, true);
		            CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
		            CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
		            CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
		            CreateBlueToothID(GuideAreaWidth, GuideLineSize, View.VISIBLE);
	            }
            	else
            	{
		            // The dashed type string gets dashes as its connection and no rows besides the
		            // type.
		            if(AllPrinterData.get(PrinterSelection).PrinterType.trim().equalsIgnoreCase("------"))
		            {
			            AllPrinterData.get(PrinterSelection).Connection = "------";
			            AllPrinterData.get(PrinterSelection).Port = "";
						AllPrinterData.get(PrinterSelection).IPAdress = "000.000.000.000";
			            CreatePrinterType(GuideAreaWidth, GuideLineSize,true);
		            }
		            else
					{
						// Any other type falls back to serial on COM1, with connection and port
						// rows.
						AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.SERIEL);
						AllPrinterData.get(PrinterSelection).Port = "COM1";
						AllPrinterData.get(PrinterSelection).IPAdress = "000.000.000.000";
						CreatePrinterType(GuideAreaWidth, GuideLineSize,true);
						CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.VISIBLE);
						CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.VISIBLE);
						CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
						CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
					}
            	}
            }
            if(!AllPrinterData.get(PrinterSelection).PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLIPPRINTER)))
            {
	            CreatePrinterBackup(GuideAreaWidth, GuideLineSize);
	            CreateServerIDEntry(GuideAreaWidth, GuideLineSize);
            }
        }
	
	    // Verbindungsart
	    // --------------
	    if(PrinterConnect != null && SpinnerID.getId() == PrinterConnect.getId())
        {
            // Connection change: the rows for the picked connection are rebuilt and the record's
            // port and address are reset to match.
            IsChanged = true;
            
            AllPrinterData.get(PrinterSelection).Connection = PrinterConnect.getSelectedItem().toString();
            if(AllPrinterData.get(PrinterSelection).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL)))
            {
                AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.INTERNAL);
                AllPrinterData.get(PrinterSelection).Port = "";
                AllPrinterData.get(PrinterSelection).IPAdress = "000.000.000.000";
                CreatePrinterType(GuideAreaWidth, GuideLineSize, true);
                CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
				CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
			}
            else if(AllPrinterData.get(PrinterSelection).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK)))
            {
                NetworkLib NetWorkLib = new NetworkLib();
                AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.NETWORK);
                AllPrinterData.get(PrinterSelection).Port = "";
                // Keeps an address that was already entered; only the unset value is replaced by
                // the default from NetworkLib.
                if(AllPrinterData.get(PrinterSelection).IPAdress.equals("000.000.000.000"))
	                AllPrinterData.get(PrinterSelection).IPAdress = NetWorkLib.getPrinterIpAddress();
                CreatePrinterType(GuideAreaWidth, GuideLineSize,true);
                CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.VISIBLE);
                CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.VISIBLE);
				CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
			}
            else if(AllPrinterData.get(PrinterSelection).Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB)))
            {
                AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.USB);
                AllPrinterData.get(PrinterSelection).Port = "";
                AllPrinterData.get(PrinterSelection).IPAdress = "000.000.000.000";
                CreatePrinterType(GuideAreaWidth, GuideLineSize,true);
                CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.VISIBLE);
                CreatePrinterComPort(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
                CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
		        CreatePrinterUSB(GuideAreaWidth, GuideLineSize, View.VISIBLE);
		        CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
	        }
            else
            {
                // Any other pick, such as the serial entry, becomes serial on COM1.
                AllPrinterData.get(PrinterSelection).Connection = MainActivity.getMainContext().getString(R.string.SERIEL);
                AllPrinterData.get(PrinterSelection).Port = "COM1";
                AllPrinterData.get(PrinterSelection).IPAdress = "000.000.000.000";
                CreatePrinterType(GuideAreaWidth, GuideLineSize,true);
                CreatePrinterConnection(GuideAreaWidth, GuideLineSize, View.VISIBLE);
                CreatePrinterComPort(GuideAreaWidth, GuideLineSize,View.VISIBLE);
                CreatePrinterIP(GuideAreaWidth, GuideLineSize, View.INVISIBLE);
				CreateBlueToothID(GuideAreaWidth,GuideLineSize, View.INVISIBLE);
			}
            if(!AllPrinterData.get(PrinterSelection).PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLIPPRINTER)))
            {
	            CreatePrinterBackup(GuideAreaWidth, GuideLineSize);
	            CreateServerIDEntry(GuideAreaWidth, GuideLineSize);
            }
        }
	    

        // Loads the record's order settings into ExtOrder on every handled event, so the
        // checkboxes built next show the selected record's values.
        ExtOrder.ReadPGM(AllPrinterData.get(PrinterSelection).OrderPGM);
	    // The extra-settings checkbox row is rebuilt on every handled event, because trimming to
	    // five children removed it.
	    CreatePrinterAddPGM(GuideAreaWidth, GuideLineSize, View.VISIBLE);
	
	    // Nachbehandlung den zusaetzlichen Auftraege
        //  ------------------------------------------
	    if(PrinterSelection >= 4)
	    {
		    // Only records from position 4 on get the order row. A record with no database number
		    // (DBRecNo 0 or less, such as a new entry) has its OrderPGM cleared first.
		    if(AllPrinterData.get(PrinterSelection).DBRecNo <= 0)
		    	AllPrinterData.get(PrinterSelection).OrderPGM.Clear();      // loeschen

		    CreatePrinterAddOrder(GuideAreaWidth, GuideLineSize, View.VISIBLE);
		    
		    // For stored records the settings rows are appended right away when enabled.
		    // ExtOrderID was just reset to 0, so DoUpdate removes nothing first.
		    if(AllPrinterData.get(PrinterSelection).DBRecNo > 0)      // sollte der Drucker schon in der Datenbank sein
			    DoUpdate(GuideAreaWidth, GuideLineSize);
	    }

	    // Lifts the rebuild guard after 300 ms; the handler posts to the UI thread that runs this
	    // method.
	    Handler Delay = new Handler();
        // nach Verzoegerung wieder Auswahl zulassen
        Delay.postDelayed(new Runnable() { @Override public void run() { IsUnderConstruct = false; } }, 300);
	    // Rebuilding can bring the system bars back, so they are hidden again.
	    NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
    }
	
    // Interface RspFunc
    // -----------------
    @Override
    public int ExecuteScanner(String EANCode)
    {
        // Scanner input is not accepted on this screen, so the wrong-mode error code is returned.
        return ErrorNo.ERR_WRONGMODE;
    }
    
    @Override
    public int ExecuteDallasKey(String DallasID)
    {
        // Key input is rejected the same way as scanner input.
        return ErrorNo.ERR_WRONGMODE;
    }

	@Override
	public int ExecuteNFCKey(String NFCID) {
		// NFC input is rejected with the same wrong-mode code.
		return ErrorNo.ERR_WRONGMODE;
	}

    @Override
    public Context GetMainContext()
    {
        // Returns this activity as the context for RspFunc users.
        return this;
    }
    
    @Override
    public RelativeLayout GetMainLayout()
    {
        // Returns the root layout that the error guide and other RspFunc users draw into.
        return MainLayout;
    }
    
    @Override
    public int ExecuteDelButton()
    {
        // Deletes the selected record after confirmation. It journals the deletion, deletes by
        // database number, reloads the list, selects position 0 and refills only the name spinner
        // (the sizes passed are unused).
        PrinterJournal PGMJournal = new PrinterJournal();
        PGMJournal.StoreDelete(AllPrinterData.get(PrinterSelection));
	    
	    PGMErrorGuide.ClearError();
	    PrinterDB Tbl = new PrinterDB();
        Tbl.DeleteData(AllPrinterData.get(PrinterSelection).DBRecNo);
        
        // The list is reloaded from the database rather than edited in place, so in-memory changes
        // to other records that were never saved are dropped.
        AllPrinterData = Tbl.GetAllPrinter();
        PrinterSelection = 0;
        CreatePrinterSelect(0, 0, true);
        return 0;
    }
    
    @Override
    public int ExecuteBreakButton()
    {
        // The break key only clears the shown message and leaves the screen state as it is.
        PGMErrorGuide.ClearError();
        return 0;
    }

	private boolean IsMobilePrinter(String PrintType)
	{
		// Compares the argument case-insensitively but without trimming. The callers in
		// onItemSelected trim first, while Save passes the stored type as it is.
		if(PrintType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60)))
			return true;
		if(PrintType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P80)))
			return true;
		if(PrintType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SPP_R200)))
			return true;
		if(PrintType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SM_S230I)))
			return true;

		return false;
	}
}

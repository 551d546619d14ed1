/*
 * Records edits to a function key's settings in the program journal and prints the journal
 * receipt. Both store methods return at once unless DevDefine.UsePGMJournalSpec is set. Past that
 * check they build a PGMJournalFunction titled with the key-setting text and feed it one entry per
 * change. They call ClosePGMJournalData only when the returned change flag ends true, and they
 * call PrintPGMReceipt in every case. PrintKeyFuncData formats the three values that the
 * individual-change entries carry: function code, item text and numeric function ID.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class FuncKeyJournal
{
    /**
     * Set from the caller at the start of each store call, before the guard, and used for the
     * journal and for colour-name lookups.
     */
    Context MyContext;
    /**
     * Kind of edit handed to the PGMJournalFunction constructor: 0 for a key with no database
     * record yet, 1 for an existing record and 2 for a deletion. Each store method overwrites the
     * initial 1 before it is used.
     */
    int ChangeFlag = 1;
    int LastEntryRecNo = 0;
    EIndexReg MyIndex = new EIndexReg();

    /**
     * Journals the removal of a key as one individual entry built from the key being deleted, so
     * the receipt shows what the key used to do. FunctionID must hold a decimal integer after
     * trimming, or Integer.valueOf throws NumberFormatException before anything is stored.
     */
    public void StoreFunckeyDelete( FunctionDB.FuncPGMData NewFuncPGM, Context NewContext )
    {
        boolean IsPGMChange = false;

        MyContext = NewContext;
        if ( !DevDefine.UsePGMJournalSpec )
        {
            return;
        }
        ChangeFlag = 2;
        PGMJournalFunction JMemFunc = new PGMJournalFunction( SysMsg.GetPGMText( SysMsg.PGM_KEYSETTING ), ChangeFlag, MyContext );
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        PGMChangeData.ChangeText = SysMsg.GetPGMText( SysMsg.PGM_FUNC_SELECT_KEY );
        PGMChangeData.ChangeName = SysMsg.GetPGMText( SysMsg.PGM_FUNC_SELECT_KEY );
        PGMChangeData.Old_PGM.SetInt( NewFuncPGM.FunctionCode );
        PGMChangeData.Old_String = NewFuncPGM.ItemText;
        PGMChangeData.Old_Integer = java.lang.Integer.valueOf( NewFuncPGM.FunctionID.trim() ).intValue();
        // IsPGMChange is still false here. The journal is closed only if this single entry reports
        // a change, but the receipt is printed either way.
        if ( JMemFunc.StoreIndividualChange( PGMChangeData, IsPGMChange, 2 ) == true )
        {
            JMemFunc.ClosePGMJournalData( 2 );
        }
        JMemFunc.PrintPGMReceipt();
    }

    /**
     * Compares the edited key with its stored state and journals each difference under its own
     * label. The old side is read from FunctionDB by record number, or is a freshly initialised
     * record when the key has never been saved.
     */
    public void StoreFuncKeyChanges( FunctionDB.FuncPGMData NewFuncPGM, Context NewContext )
    {
        FunctionDB KeyDataBase = new FunctionDB();
        FunctionDB.FuncPGMData OldFuncPGM = new FunctionDB.FuncPGMData();
        boolean IsPGMChange = false;

        MyContext = NewContext;
        if ( !DevDefine.UsePGMJournalSpec )
        {
            return;
        }
        // Record number 0 marks a key that has not been saved yet, so there is nothing to read
        // back from the database.
        if ( NewFuncPGM.DBRecNo == 0 )
        {
            ChangeFlag = 0;
            OldFuncPGM.Init();
        }
        else
        {
            ChangeFlag = 1;
            OldFuncPGM = KeyDataBase.GetFuncCodeByRecNo( NewFuncPGM.DBRecNo );
        }
        PGMJournalFunction JMemFunc = new PGMJournalFunction( SysMsg.GetPGMText( SysMsg.PGM_KEYSETTING ), ChangeFlag, MyContext );
        // The && chain short-circuits, so the old FunctionID is parsed only when the code and the
        // trimmed, case-insensitive text already match. Both IDs must then be decimal integers, or
        // this throws. Even a matching identity produces one individual entry with the old values,
        // so every journal for the key names the function it belongs to.
        if ( ( OldFuncPGM.FunctionCode == NewFuncPGM.FunctionCode ) &&
                ( OldFuncPGM.ItemText.trim().compareToIgnoreCase( NewFuncPGM.ItemText.trim() ) == 0 ) &&
                ( java.lang.Integer.valueOf( OldFuncPGM.FunctionID.trim() ).intValue() == java.lang.Integer.valueOf( NewFuncPGM.FunctionID.trim() ).intValue() ) )
        {
            PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
            PGMChangeData.ChangeText = SysMsg.GetPGMText( SysMsg.PGM_FUNC_SELECT_KEY );
            PGMChangeData.ChangeName = SysMsg.GetPGMText( SysMsg.PGM_FUNC_SELECT_KEY );
            PGMChangeData.Old_PGM.SetInt( OldFuncPGM.FunctionCode );
            PGMChangeData.Old_String = OldFuncPGM.ItemText;
            PGMChangeData.Old_Integer = java.lang.Integer.valueOf( OldFuncPGM.FunctionID.trim() ).intValue();
            IsPGMChange = JMemFunc.StoreIndividualChange( PGMChangeData, IsPGMChange, 2 );
        }
        else
        {
            // A new key has no meaningful old identity, so its new code, text and ID go into one
            // individual entry instead of three old-to-new pairs.
            if ( ChangeFlag == 0 )
            {
                PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
                PGMChangeData.ChangeText = SysMsg.GetPGMText( SysMsg.PGM_FUNC_SELECT_KEY );
                PGMChangeData.ChangeName = SysMsg.GetPGMText( SysMsg.PGM_FUNC_SELECT_KEY );
                PGMChangeData.Old_PGM.SetInt( NewFuncPGM.FunctionCode );
                PGMChangeData.Old_String = NewFuncPGM.ItemText;
                PGMChangeData.Old_Integer = java.lang.Integer.valueOf( NewFuncPGM.FunctionID.trim() ).intValue();
                IsPGMChange = JMemFunc.StoreIndividualChange( PGMChangeData, IsPGMChange, 2 );
            }
            else
            {
                // For an existing key whose identity changed, the code, item text and ID are
                // logged as separate pairs. Unlike the checks below, these three calls are made
                // without first comparing each value.
                IsPGMChange = JMemFunc.StoreIntegerChange( OldFuncPGM.FunctionCode, NewFuncPGM.FunctionCode, SysMsg.GetPGMText( SysMsg.PGM_FUNC_SELECT_KEY ), SysMsg.GetPGMText( SysMsg.PGM_FUNC_SELECT_KEY ), IsPGMChange, 2 );
                IsPGMChange = JMemFunc.StoreStringChange( OldFuncPGM.ItemText, NewFuncPGM.ItemText, SysMsg.GetPGMText( SysMsg.PGM_ITEMNAME ), SysMsg.GetPGMText( SysMsg.PGM_ITEMNAME ), IsPGMChange, 2 );
                IsPGMChange = JMemFunc.StoreIntegerChange( java.lang.Integer.valueOf( OldFuncPGM.FunctionID.trim() ), java.lang.Integer.valueOf( NewFuncPGM.FunctionID.trim() ), SysMsg.GetPGMText( SysMsg.PGM_CLERK_ID ), SysMsg.GetPGMText( SysMsg.PGM_CLERK_ID ), IsPGMChange, 2 );
            }
        }
        // Each remaining attribute is journalled only when it differs. String fields are compared
        // trimmed and case-insensitively, so changing "Cola " to "cola" leaves no entry.
        // IsPGMChange is passed into every store call and replaced by its return value, so the
        // value from the last call made decides whether the journal is closed.
        if ( NewFuncPGM.KeyName.trim().compareToIgnoreCase( OldFuncPGM.KeyName.trim() ) != 0 )
        {
            IsPGMChange = JMemFunc.StoreStringChange( OldFuncPGM.KeyName, NewFuncPGM.KeyName, SysMsg.GetPGMText( SysMsg.PGM_KEYPGM ), SysMsg.GetPGMText( SysMsg.PGM_KEYPGM ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.TextColor != OldFuncPGM.TextColor )
        {
            // Colours are held as ints but journalled as names looked up through ColorAdapter.
            IsPGMChange = JMemFunc.StoreStringChange( new ColorAdapter( MyContext ).GetColorNamebyColor( OldFuncPGM.TextColor ), new ColorAdapter( MyContext ).GetColorNamebyColor( NewFuncPGM.TextColor ), SysMsg.GetPGMText( SysMsg.PGM_TEXTCOLOR ), SysMsg.GetPGMText( SysMsg.PGM_TEXTCOLOR ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.BackColor != OldFuncPGM.BackColor )
        {
            IsPGMChange = JMemFunc.StoreStringChange( new ColorAdapter( MyContext ).GetColorNamebyColor( OldFuncPGM.BackColor ), new ColorAdapter( MyContext ).GetColorNamebyColor( NewFuncPGM.BackColor ), SysMsg.GetPGMText( SysMsg.PGM_BACKCOLOR ), SysMsg.GetPGMText( SysMsg.PGM_BACKCOLOR ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.BMPLink.trim().compareToIgnoreCase( OldFuncPGM.BMPLink.trim() ) != 0 )
        {
            IsPGMChange = JMemFunc.StoreStringChange( OldFuncPGM.BMPLink, NewFuncPGM.BMPLink, SysMsg.GetPGMText( SysMsg.PGM_BMPLINK ), SysMsg.GetPGMText( SysMsg.PGM_BMPLINK ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.KeySize != OldFuncPGM.KeySize )
        {
            IsPGMChange = JMemFunc.StoreIntegerChange( OldFuncPGM.KeySize, NewFuncPGM.KeySize, SysMsg.GetPGMText( SysMsg.PGM_TEXTSIZE ), SysMsg.GetPGMText( SysMsg.PGM_TEXTSIZE ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.KeyPos != OldFuncPGM.KeyPos )
        {
            IsPGMChange = JMemFunc.StoreIntegerChange( OldFuncPGM.KeyPos, NewFuncPGM.KeyPos, SysMsg.GetPGMText( SysMsg.PGM_KEYPOSITION ), SysMsg.GetPGMText( SysMsg.PGM_KEYPOSITION ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.KeyWidth != OldFuncPGM.KeyWidth )
        {
            // Width and height codes are turned into text by the journal helper before they are
            // logged.
            IsPGMChange = JMemFunc.StoreStringChange( JMemFunc.GetKeyWidthText( OldFuncPGM.KeyWidth ), JMemFunc.GetKeyWidthText( NewFuncPGM.KeyWidth ), SysMsg.GetPGMText( SysMsg.PGM_KEYWIDTH ), SysMsg.GetPGMText( SysMsg.PGM_KEYWIDTH ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.KeyHigth != OldFuncPGM.KeyHigth )
        {
            IsPGMChange = JMemFunc.StoreStringChange( JMemFunc.GetKeyHigthText( OldFuncPGM.KeyHigth ), JMemFunc.GetKeyHigthText( NewFuncPGM.KeyHigth ), SysMsg.GetPGMText( SysMsg.PGM_KEYHIGTH ), SysMsg.GetPGMText( SysMsg.PGM_KEYHIGTH ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.KeyMain.trim().compareToIgnoreCase( OldFuncPGM.KeyMain.trim() ) != 0 )
        {
            IsPGMChange = JMemFunc.StoreStringChange( OldFuncPGM.KeyMain, NewFuncPGM.KeyMain, SysMsg.GetPGMText( SysMsg.PGM_DEPARTMENMAIN ), SysMsg.GetPGMText( SysMsg.PGM_DEPARTMENMAIN ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.KeyLink.trim().compareToIgnoreCase( OldFuncPGM.KeyLink.trim() ) != 0 )
        {
            IsPGMChange = JMemFunc.StoreStringChange( OldFuncPGM.KeyLink, NewFuncPGM.KeyLink, SysMsg.GetPGMText( SysMsg.PGM_DEPARTMENLINK ), SysMsg.GetPGMText( SysMsg.PGM_DEPARTMENLINK ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.ItemPGM.Compare( OldFuncPGM.ItemPGM ) == false )
        {
            IsPGMChange = JMemFunc.StoreBCDChange( OldFuncPGM.ItemPGM, NewFuncPGM.ItemPGM, SysMsg.GetPGMText( SysMsg.PGM_KEY_PGM ), SysMsg.GetPGMText( SysMsg.PGM_KEY_PGM ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.Price.Compare( OldFuncPGM.Price ) == false )
        {
            IsPGMChange = JMemFunc.StoreBCDChange( OldFuncPGM.Price, NewFuncPGM.Price, SysMsg.GetPGMText( SysMsg.PGM_ITEMPRICE ), SysMsg.GetPGMText( SysMsg.PGM_ITEMPRICE ), IsPGMChange, 2 );
        }
        if ( NewFuncPGM.PGMLink.trim().compareToIgnoreCase( OldFuncPGM.PGMLink.trim() ) != 0 )
        {
            IsPGMChange = JMemFunc.StoreStringChange( OldFuncPGM.PGMLink, NewFuncPGM.PGMLink, SysMsg.GetPGMText( SysMsg.PGM_EXT_LINK ), SysMsg.GetPGMText( SysMsg.PGM_EXT_LINK ), IsPGMChange, 2 );
        }
        // The receipt is printed even when the flag ends false.
        if ( IsPGMChange == true )
        {
            JMemFunc.ClosePGMJournalData( 2 );
        }
        JMemFunc.PrintPGMReceipt();
    }

    /**
     * Formats a stored key-setting entry for the given printer type. It reads back the old code,
     * text and ID that the individual entries above fill in.
     */
    public OutString PrintKeyFuncData( PGMJournal.PGMJMemoData PGMChangeData, String PrinterType )
    {
        PrintFMT PrintFormat = new PrintFMT( PrinterType );
        return ( PrintFormat.PrintFuncKey( PGMChangeData.Old_PGM.GetInt(), PGMChangeData.Old_String, PGMChangeData.Old_Integer ) );
    }


}

/*
 * Applies mix-and-match promotions to the register's sales details on a background AsyncTask.
 * Details are queued in MMContainer by AddMixMatchDetail and ReCalcMixMatchDetail. The task
 * matches each one against every promotion record at item, subdepartment or department level, adds
 * its quantity to per-record counters in FoundMixMatchData and records hits in MixMatchTargets.
 * When a record's configured quantities are reached, the task sets isDelay and publishes the
 * record; onProgressUpdate on the UI thread then picks the display rows through GetMixMatchItems,
 * creates the discount, free item or set menu, and clears isDelay so matching can resume.
 * ResetMixMatchItems undoes a fired promotion and requeues its rows, while ReCalcCheapestFreeItem
 * and CreateMMVoucher are separate static entry points that read the records directly.
 */
package de.gartemex.android.cashreg.MixMatch;

import android.os.AsyncTask;
import android.os.Build;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.DiscountKey;
import de.gartemex.android.cashreg.main.key.EANCodeKey;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.VoidKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * All state is static, so one matching task and one set of counters serve the whole register;
 * instances exist only so onProgressUpdate can reach the private Create handlers.
 */
public class MixMatchCalc {
    /**
     * Level indices shared by the matching switch, MixMatchHits.MMID and the Loop argument of
     * GetMixMatchItems: 0 is the target item of a record, 1 to 5 its combination items.
     */
    static final int TargetItem = 0;
    static final int CombiItem1 = 1;
    static final int CombiItem2 = 2;
    static final int CombiItem3 = 3;
    static final int CombiItem4 = 4;
    static final int CombiItem5 = 5;

    /**
     * Working copy of each promotion record, built in the same order as the records read in
     * doInBackground so that one index serves both lists; it holds the quantities collected so
     * far, the next stepping threshold and how many more times the record may fire.
     */
    private static List<MixAndMatchDB.MixAndMatchData> FoundMixMatchData = new ArrayList<>();
    /**
     * Queue of details waiting to be matched: UI-side callers append and the background task takes
     * from the head. Compound steps on it lock the list itself, as Collections.synchronizedList
     * requires for anything beyond a single call.
     */
    private static List<EDetailReg> MMContainer = Collections.synchronizedList(new ArrayList<>());
    /**
     * One detail that matched a record at one level. GetMixMatchItems later finds the display rows
     * again by RndomCode and DtlType and uses only hits whose MMNo and MMID equal the record
     * number and level it is asked for.
     */
    public static class MixMatchHits{
        public int MMNo=0;
        public int MMID = 0;
        public int DtlType=0;
        public String RndomCode="";
        public int Qty=0;
    }

    /**
     * Set by onPreExecute and cleared by EndMixMatchChecking and onPostExecute; the task loop ends
     * once it reads false, and both waits inside the loop stop waiting as well.
     */
    public static boolean isRunning=false;
    /**
     * Handshake between the two threads: the task sets it before publishProgress and polls it, and
     * each Create handler clears it on the UI thread as its last step.
     */
    public static volatile boolean isDelay=false;
    /**
     * Lets ReCalcCheapestFreeItem run only once; it is cleared when the task starts and when a
     * cheapest-free promotion is reset.
     */
    public static boolean isCheapestCalc=false;
    /**
     * Filled by the task and rebuilt by GetMixMatchItems on the UI thread; this same list object
     * is what publishProgress passes to the handlers.
     */
    private static List<MixMatchHits> MixMatchTargets = new ArrayList<>();  // get Data from current Register
    /**
     * Re-entry guard for ResetMixMatchItems: while it is set, nested calls return at once.
     */
    private static boolean IsExecuted = false;


    /**
     * Runs the matching loop off the UI thread and hands each fire to the UI thread through
     * publishProgress, with the record and the hit list as progress values.
     */
    private static class StartMixMatchThread extends AsyncTask<Void, Object, Void> {

        @Override
        protected void onPreExecute() {
            LogCat.Log(12,"StartMixMatchThread");
            // onPreExecute runs on the calling thread before doInBackground starts, so isRunning
            // is already true when the loop first reads it.
            isRunning=true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            MixAndMatchDB MMDB = new MixAndMatchDB();
            AddItemDB AddDB;
            boolean IsRunning = false;

            List<MixAndMatchDB.MixAndMatchData> AllMixMatchData = MMDB.GetAllMixMatchData(); // get all Data from DB
            // With no records the task ends at once and onPostExecute clears isRunning, so queued
            // details are never matched.
            if (AllMixMatchData.size() == 0) return null;
            // One PGM reader is reused for every record; ReadPGM reloads it, so it always reflects
            // the record read last.
            MixMatchKeyPGM TargetDataPGM = new MixMatchKeyPGM();

            MixAndMatchDB.MixAndMatchData Data1;

            // Clearing here drops hits and counters left over from an earlier run of the task.
            MixMatchTargets.clear();
            FoundMixMatchData.clear();
            MixMatchCalc.isCheapestCalc=false;

            // Builds one working copy per record: only record number, rate, name and the allowed
            // number of fires (PGM digit data (5,1)) are copied, and the quantity counters start
            // out unfilled.
            for (MixAndMatchDB.MixAndMatchData Data : AllMixMatchData) { // first clear all localvalue
                TargetDataPGM.ReadPGM(Data.PGM);
                Data1 = new MixAndMatchDB.MixAndMatchData();
                Data1.DBRecNo = Data.DBRecNo;
                Data1.Rate.SetEBCD(Data.Rate);
                Data1.Name = Data.Name;
                Data1.NumOfDiscount = Data.PGM.GetDigitData(5, 1);
                // Counters use four decimal places to match the detail quantities that are added
                // into them.
                Data1.TargetQTY.SetDpCt(4);
                Data1.CombiQTY_1.SetDpCt(4);
                Data1.CombiQTY_2.SetDpCt(4);
                Data1.CombiQTY_3.SetDpCt(4);
                Data1.CombiQTY_4.SetDpCt(4);
                Data1.CombiQTY_5.SetDpCt(4);
                // For stepping quantity (type 3) the first threshold to reach is the record's
                // first combination quantity.
                if(TargetDataPGM.GetTypeOfMixMatch()==3){
                    Data1.NextTargetQTY.SetEBCD(Data.CombiQTY_1);
                    Data1.NextTargetQTY.SetDpCt(4);
                }
                FoundMixMatchData.add(Data1);
            }

            int Loop;
            int count=0;

            while (true) { // run until we get stop command

                // Reads the flag once per pass; when it is false the else branch breaks out of the
                // loop, which is the only exit.
                IsRunning=isRunning;
                if (IsRunning) {
                    try {
                        // The head detail is taken and removed under the list's lock so removal
                        // does not interleave with producers. Because it is removed before
                        // matching, an exception later in the pass drops it rather than retrying
                        // it.
                        int size = MMContainer.size();
                        if (size > 0) {
                            EDetailReg DtlItem;
                            synchronized (MMContainer) {
                                DtlItem = MMContainer.get(0);
                                if (MMContainer.size()>0) MMContainer.remove(0);
                            }

                            // Mix-and-match discount rows are never matched against the records;
                            // the loop goes straight on to the next queued detail.
                            if ((DtlItem.DtlType == DTLTYPE.DISC_MM_AMTMINUS_TYPE) ||
                                    (DtlItem.DtlType == DTLTYPE.DISC_MM_PERMINUS_TYPE)) {

                                for (MixAndMatchDB.MixAndMatchData tData : FoundMixMatchData) {
                                    if(tData.Name.trim().compareTo(DtlItem.ItemName.trim())==0) {

                                    }
                                }
                                continue;
                            }
                            else
                            if (DTLTYPE.IsMainDtlType(DtlItem.DtlType)) { // only on Dettail Type value
                                LogCat.Log(12,"Start FindMixMatchData "+DtlItem.ItemName+" "+DtlItem.Quantity.toFormatedQuantityString());

                                // Details with a nonzero value at digit data (1,4) of their
                                // quantity are skipped entirely and add to no counter.
                                if (DtlItem.Quantity.GetDigitData(1, 4) > 0) continue; // No correct Item

                                // count is the index of the current record in both AllMixMatchData
                                // and FoundMixMatchData. It restarts at 0 for each detail and is
                                // advanced at both exits of the per-record body, at 320 and 399.
                                count=0;

                                for (MixAndMatchDB.MixAndMatchData TargetData1 : AllMixMatchData) {
                                    // isDelay stays set from publishProgress until the UI handler
                                    // finishes. Until then the check of the remaining records
                                    // against this detail waits.
                                    while(isDelay && isRunning) Thread.sleep(50);

                                    String RandomCode="";
                                    String ItemName="";

                                    // From here TargetDataPGM holds this record's settings, and
                                    // the firing loop further down relies on it still doing so.
                                    TargetDataPGM.ReadPGM(TargetData1.PGM);
                                    // Scans levels 0 to 4. The record type narrows this: voucher
                                    // records (5) are never matched, free item (1) and stepping
                                    // (3) records check only the target at level 0, and set menu
                                    // (2) records skip the target and check only combination
                                    // levels.
                                    for (Loop = 0; Loop < 5; Loop++) { // scan on Level

                                        if(TargetDataPGM.GetTypeOfMixMatch()==5) break; // voucher type
                                        if((TargetDataPGM.GetTypeOfMixMatch()==1) ||
                                                (TargetDataPGM.GetTypeOfMixMatch()==3)){
                                            if(Loop>0) break;
                                        }

                                        if((TargetDataPGM.GetTypeOfMixMatch()==2)&&(Loop==0)) continue;

                                        // The level kind decides what is compared: 0 the detail's
                                        // own code and name, 1 its subdepartment, 2 its
                                        // department.
                                        int MMType = TargetDataPGM.GetTypeOfMixMatchItem(Loop);
                                        if (MMType == 0) { // get Item Level
                                            // Department and subdepartment rows cannot match an
                                            // item-level entry.
                                            if(DtlItem.DtlType == DTLTYPE.DEPARTMENT_TYPE) continue;
                                            if(DtlItem.DtlType == DTLTYPE.SUBDEPARTMENT_TYPE) continue;

                                           RandomCode = DtlItem.RndCode;
                                           ItemName=DtlItem.ItemName.trim();
                                        }   

                                        if (MMType == 1) { // get Subdepartment Level 
                                            // At subdepartment level a subdepartment row is
                                            // compared as it is; an item row is resolved through
                                            // its additional item data to the linked
                                            // subdepartment, whose text and code are compared
                                            // instead.
                                            if(DtlItem.DtlType == DTLTYPE.DEPARTMENT_TYPE) continue;
                                            RandomCode = DtlItem.RndCode.trim();
                                            ItemName=DtlItem.ItemName.trim();

                                            if (DtlItem.DtlType != DTLTYPE.SUBDEPARTMENT_TYPE) {
                                                AddDB = new AddItemDB();
                                                AddItemDB.AddItemData ItemData = AddDB.GetItemByRandomCode(DtlItem.RndCode, DtlItem.PriceSft); // get Subdeptlink
                                                SubDepartmentDB SubDeptDB = new SubDepartmentDB(); // find linked Subdepartment
                                                ItemDB.ItemPGMData SubDeptData = SubDeptDB.GetDeptByName(ItemData.SubdeptLink);
                                                ItemName = SubDeptData.ItemText.trim();
                                                RandomCode = SubDeptData.RandomCode.trim();
                                            }
                                        }

                                        if (MMType == 2) { // get Department Level
                                            // At department level a department row is compared as
                                            // it is. A subdepartment row is looked up by its code
                                            // and that record's text and code are used. An item
                                            // row is resolved to its department link name, and the
                                            // department found by that name supplies the code.
                                            if(DtlItem.DtlType == DTLTYPE.DEPARTMENT_TYPE) {
                                                 RandomCode = DtlItem.RndCode.trim();
                                                 ItemName=DtlItem.ItemName.trim();
                                            }
                                            else
                                            if (DtlItem.DtlType == DTLTYPE.SUBDEPARTMENT_TYPE) {
                                                SubDepartmentDB SubDeptDB = new SubDepartmentDB(); // get subdept data
                                                ItemDB.ItemPGMData SubDeptData = SubDeptDB.GetDeptByRandomCode(DtlItem.RndCode);
                                                ItemName = SubDeptData.ItemText.trim();
                                                RandomCode = SubDeptData.RandomCode.trim();
                                            } else {
                                                ItemDB ItemDB1 = new ItemDB();
                                                ItemDB.ItemPGMData ItemData = ItemDB1.GetItemByRandomCode(DtlItem.RndCode,DtlItem.PriceSft); // find Link
                                                ItemName = ItemData.DeptLink.trim();

                                                DepartmentDB DeptDB = new DepartmentDB();
                                                RandomCode = DeptDB.GetDeptByName(ItemName).RandomCode.trim();// find link
                                            }
                                        }

                                        // Without a code there is nothing to compare, so this
                                        // level is skipped.
                                        if(RandomCode.trim().isEmpty()==true) continue;

                                            //hier compare loop values
                                            switch (Loop) {
                                                default:break;
                                                // A level matches only when both the code and the
                                                // trimmed name equal the record's entry for that
                                                // level. A match adds the detail's quantity to that
                                                // level's counter and records a hit that carries the
                                                // record number taken from the database list.
                                                case TargetItem:
                                                    if (TargetData1.TargetCode.compareTo(RandomCode) == 0) {
                                                        if (TargetData1.TargetName.compareTo(ItemName) == 0) {
                                                            FoundMixMatchData.get(count).DBRecNo=1;
                                                            FoundMixMatchData.get(count).TargetQTY.Add(DtlItem.Quantity);
                                                            LogCat.Log(12,"FoundMixMatchData Target "+ItemName);
                                                            MixMatchHits Item = new MixMatchHits();
                                                            Item.MMNo = AllMixMatchData.get(count).DBRecNo;
                                                            Item.MMID=TargetItem;
                                                            Item.DtlType = DtlItem.DtlType;
                                                            Item.RndomCode = DtlItem.RndCode;
                                                            // The hit quantity uses digit data (5,3) of the
                                                            // detail quantity, the same extraction
                                                            // GetMixMatchItems uses for its quantities.
                                                            Item.Qty = DtlItem.Quantity.GetDigitData(5, 3);
                                                            MixMatchTargets.add(Item);
                                                        }
                                                    }
                                                    break;

                                                case CombiItem1:
                                                    if (TargetData1.CombiCode_1.compareTo(RandomCode) == 0) {
                                                        if (TargetData1.CombiName_1.compareTo(ItemName) == 0) {
                                                            FoundMixMatchData.get(count).DBRecNo=1;
                                                            FoundMixMatchData.get(count).CombiQTY_1.Add(DtlItem.Quantity);
                                                            LogCat.Log(12,"FoundMixMatchData CombiItem1 "+ItemName);
                                                            MixMatchHits Item = new MixMatchHits();
                                                            Item.MMNo = AllMixMatchData.get(count).DBRecNo;
                                                            Item.MMID=CombiItem1;
                                                            Item.DtlType = DtlItem.DtlType;
                                                            Item.RndomCode = DtlItem.RndCode;
                                                            Item.Qty = DtlItem.Quantity.GetDigitData(5, 3);
                                                            MixMatchTargets.add(Item);
                                                        }
                                                    }
                                                    break;

                                                case CombiItem2:
                                                    if (TargetData1.CombiCode_2.compareTo(RandomCode) == 0) {
                                                        if (TargetData1.CombiName_2.compareTo(ItemName) == 0) {
                                                            FoundMixMatchData.get(count).DBRecNo=1;
                                                            FoundMixMatchData.get(count).CombiQTY_2.Add(DtlItem.Quantity);
                                                            LogCat.Log(12,"FoundMixMatchData CombiItem2 "+ItemName);
                                                            MixMatchHits Item = new MixMatchHits();
                                                            Item.MMNo = AllMixMatchData.get(count).DBRecNo;
                                                            Item.MMID=CombiItem2;
                                                            Item.DtlType = DtlItem.DtlType;
                                                            Item.RndomCode = DtlItem.RndCode;
                                                            Item.Qty = DtlItem.Quantity.GetDigitData(5, 3);
                                                            MixMatchTargets.add(Item);
                                                        }
                                                    }
                                                    break;

                                                case CombiItem3:
                                                    if (TargetData1.CombiCode_3.compareTo(RandomCode) == 0) {
                                                        if (TargetData1.CombiName_3.compareTo(ItemName) == 0) {
                                                            FoundMixMatchData.get(count).DBRecNo=1;
                                                            FoundMixMatchData.get(count).CombiQTY_3.Add(DtlItem.Quantity);
                                                            LogCat.Log(12,"FoundMixMatchData CombiItem3 "+ItemName);
                                                            MixMatchHits Item = new MixMatchHits();
                                                            Item.MMNo = AllMixMatchData.get(count).DBRecNo;
                                                            Item.MMID=CombiItem3;
                                                            Item.DtlType = DtlItem.DtlType;
                                                            Item.RndomCode = DtlItem.RndCode;
                                                            Item.Qty = DtlItem.Quantity.GetDigitData(5, 3);
                                                            MixMatchTargets.add(Item);
                                                        }
                                                    }
                                                   break;

                                                case CombiItem4:
                                                    if (TargetData1.CombiCode_4.compareTo(RandomCode) == 0) {
                                                        if (TargetData1.CombiName_4.compareTo(ItemName) == 0) {
                                                            FoundMixMatchData.get(count).DBRecNo=1;
                                                            FoundMixMatchData.get(count).CombiQTY_4.Add(DtlItem.Quantity);
                                                            LogCat.Log(12,"FoundMixMatchData CombiItem4 "+ItemName);
                                                            MixMatchHits Item = new MixMatchHits();
                                                            Item.MMNo = AllMixMatchData.get(count).DBRecNo;
                                                            Item.MMID=CombiItem4;
                                                            Item.DtlType = DtlItem.DtlType;
                                                            Item.RndomCode = DtlItem.RndCode;
                                                            Item.Qty = DtlItem.Quantity.GetDigitData(5, 3);
                                                            MixMatchTargets.add(Item);
                                                        }
                                                    }
                                                    break;

                                                case CombiItem5:
                                                    if (TargetData1.CombiCode_5.compareTo(RandomCode) == 0) {
                                                        if (TargetData1.CombiName_5.compareTo(ItemName) == 0) {
                                                            FoundMixMatchData.get(count).DBRecNo=1;
                                                            FoundMixMatchData.get(count).CombiQTY_5.Add(DtlItem.Quantity);
                                                            LogCat.Log(12,"FoundMixMatchData CombiItem5"+ItemName);
                                                            MixMatchHits Item = new MixMatchHits();
                                                            Item.MMNo = AllMixMatchData.get(count).DBRecNo;
                                                            Item.MMID=CombiItem5;
                                                            Item.DtlType = DtlItem.DtlType;
                                                            Item.RndomCode = DtlItem.RndCode;
                                                            Item.Qty = DtlItem.Quantity.GetDigitData(5, 3);
                                                            MixMatchTargets.add(Item);
                                                        }
                                                    }
                                                    break;

                                            }
                                        }

                                // Records with no fires left still collect quantities above but
                                // skip firing; the index is advanced here because this continue
                                // bypasses the count++ at 399.
                                if(FoundMixMatchData.get(count).NumOfDiscount == 0) {
                                    count++; // keep index in step with AllMixMatchData
                                    continue;
                                }
                                // Fires the record at most six times for one detail, one fire per
                                // pass, and stops as soon as the counters fall short or
                                // NumOfDiscount reaches 0.
                                for(Loop=0;Loop<=5;Loop++) {
                                    // Stepping quantity fires whenever the collected target
                                    // quantity reaches the current threshold, then raises the
                                    // threshold to each further nonzero combination quantity whose
                                    // predecessor has been reached. With CombiQTY_1..3 = 2, 4, 6:
                                    // at 2 it fires and the threshold becomes 4; at 4 it fires and
                                    // becomes 6; at 6 it fires and stays 6; at 7 it fires, and
                                    // because 7 > 6 NumOfDiscount drops to 0, so 319 skips the
                                    // record from the next detail on.
                                    if(TargetDataPGM.GetTypeOfMixMatch()==3){ // stepping quantity
                                            if (FoundMixMatchData.get(count).TargetQTY.IsGreaterOrSame(FoundMixMatchData.get(count).NextTargetQTY)) {
                                                if (AllMixMatchData.get(count).CombiQTY_2.IsZero()==false) {
                                                    if (FoundMixMatchData.get(count).TargetQTY.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_1)) {
                                                        FoundMixMatchData.get(count).NextTargetQTY.SetEBCD(AllMixMatchData.get(count).CombiQTY_2);
                                                    }
                                                }
                                                if (AllMixMatchData.get(count).CombiQTY_3.IsZero()==false) {
                                                    if (FoundMixMatchData.get(count).TargetQTY.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_2)) {
                                                        FoundMixMatchData.get(count).NextTargetQTY.SetEBCD(AllMixMatchData.get(count).CombiQTY_3);
                                                    }
                                                }
                                                if (AllMixMatchData.get(count).CombiQTY_4.IsZero()==false) {
                                                    if (FoundMixMatchData.get(count).TargetQTY.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_3)) {
                                                        FoundMixMatchData.get(count).NextTargetQTY.SetEBCD(AllMixMatchData.get(count).CombiQTY_4);
                                                    }
                                                }
                                                if (AllMixMatchData.get(count).CombiQTY_5.IsZero()==false) {
                                                    if (FoundMixMatchData.get(count).TargetQTY.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_4)) {
                                                        FoundMixMatchData.get(count).NextTargetQTY.SetEBCD(AllMixMatchData.get(count).CombiQTY_5);
                                                    }
                                                }
                                                if(FoundMixMatchData.get(count).TargetQTY.IsGreaterAs(FoundMixMatchData.get(count).NextTargetQTY)){
                                                    FoundMixMatchData.get(count).NumOfDiscount=0;
                                                }
                                                // Copies the quantity reached into the record passed
                                                // to the UI, where CreateSteppingQtyItem reads it as
                                                // NextTargetQTY to choose the tier and the number of
                                                // units to take.
                                                AllMixMatchData.get(count).NextTargetQTY.SetEBCD(FoundMixMatchData.get(count).TargetQTY); // must be subtract by new data
                                                LogCat.Log(12,"Hit Mix&Match " + AllMixMatchData.get(count).Name);
                                                isDelay=true;
                                                publishProgress(AllMixMatchData.get(count),MixMatchTargets);
                                            }
                                        // The stepping branch always leaves the firing loop after
                                        // one pass without waiting here; the wait at the top of
                                        // the record loop holds back the next record until the
                                        // handler has finished.
                                        break;
                                    }

                                    // Free item fires once per full target quantity and consumes
                                    // it: with a target of 3 and 7 collected, two passes fire and
                                    // leave 1, if NumOfDiscount allows two fires.
                                    if(TargetDataPGM.GetTypeOfMixMatch()==1){ // free item: target only
                                        if (!FoundMixMatchData.get(count).TargetQTY.IsGreaterOrSame(AllMixMatchData.get(count).TargetQTY)) break;
                                        LogCat.Log(12,"Hit Mix&Match " + AllMixMatchData.get(count).Name);
                                        FoundMixMatchData.get(count).TargetQTY.Sub(AllMixMatchData.get(count).TargetQTY);
                                    }
                                    else if(TargetDataPGM.GetTypeOfMixMatch()==2){ // set menu: combination items only
                                        if (!FoundMixMatchData.get(count).CombiQTY_1.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_1)) break;
                                        if (!FoundMixMatchData.get(count).CombiQTY_2.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_2)) break;
                                        if (!FoundMixMatchData.get(count).CombiQTY_3.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_3)) break;
                                        if (!FoundMixMatchData.get(count).CombiQTY_4.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_4)) break;
                                        if (!FoundMixMatchData.get(count).CombiQTY_5.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_5)) break;
                                        LogCat.Log(12,"Hit Mix&Match " + AllMixMatchData.get(count).Name);
                                        FoundMixMatchData.get(count).CombiQTY_1.Sub(AllMixMatchData.get(count).CombiQTY_1);
                                        FoundMixMatchData.get(count).CombiQTY_2.Sub(AllMixMatchData.get(count).CombiQTY_2);
                                        FoundMixMatchData.get(count).CombiQTY_3.Sub(AllMixMatchData.get(count).CombiQTY_3);
                                        FoundMixMatchData.get(count).CombiQTY_4.Sub(AllMixMatchData.get(count).CombiQTY_4);
                                        FoundMixMatchData.get(count).CombiQTY_5.Sub(AllMixMatchData.get(count).CombiQTY_5);
                                    }
                                    else{ // target and combination items
                                        if (!FoundMixMatchData.get(count).TargetQTY.IsGreaterOrSame(AllMixMatchData.get(count).TargetQTY)) break;
                                        if (!FoundMixMatchData.get(count).CombiQTY_1.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_1)) break;
                                        if (!FoundMixMatchData.get(count).CombiQTY_2.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_2)) break;
                                        if (!FoundMixMatchData.get(count).CombiQTY_3.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_3)) break;
                                        if (!FoundMixMatchData.get(count).CombiQTY_4.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_4)) break;
                                        if (!FoundMixMatchData.get(count).CombiQTY_5.IsGreaterOrSame(AllMixMatchData.get(count).CombiQTY_5)) break;
                                        LogCat.Log(12,"Hit Mix&Match " + AllMixMatchData.get(count).Name);
                                        FoundMixMatchData.get(count).TargetQTY.Sub(AllMixMatchData.get(count).TargetQTY);
                                        FoundMixMatchData.get(count).CombiQTY_1.Sub(AllMixMatchData.get(count).CombiQTY_1);
                                        FoundMixMatchData.get(count).CombiQTY_2.Sub(AllMixMatchData.get(count).CombiQTY_2);
                                        FoundMixMatchData.get(count).CombiQTY_3.Sub(AllMixMatchData.get(count).CombiQTY_3);
                                        FoundMixMatchData.get(count).CombiQTY_4.Sub(AllMixMatchData.get(count).CombiQTY_4);
                                        FoundMixMatchData.get(count).CombiQTY_5.Sub(AllMixMatchData.get(count).CombiQTY_5);
                                    }

                                    // isDelay is set before publishing so that the wait below sees
                                    // it; NumOfDiscount counts down the fires left for this
                                    // record.
                                    isDelay=true;
                                    FoundMixMatchData.get(count).NumOfDiscount--; // run second Level Mix & Match
                                    publishProgress(AllMixMatchData.get(count), MixMatchTargets);
                                    // The next fire, and any hit added after it, waits until the UI
                                    // thread has applied this one from the same hit list.
                                    while(isDelay && isRunning) Thread.sleep(50);
                                    if(FoundMixMatchData.get(count).NumOfDiscount==0) break;
                                }
                                // Moves on to the next record once firing for this one has ended.
                                count++;
                            }
                        }
                    }

                    // Sleeps only when the queue is empty, so a backlog of details is worked off
                    // without pauses.
                    if(MMContainer.size()<=0) Thread.sleep(50); // wait for new detail
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else break;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

            // Runs on the UI thread. values[0] is the record from the database list and values[1]
            // the shared hit list.
            MixMatchCalc ExecMixMatch = new MixMatchCalc();
            MixAndMatchDB.MixAndMatchData OrgData = (MixAndMatchDB.MixAndMatchData)values[0];
            List<MixMatchHits> TargetData =  (List<MixMatchHits>) values[1];
            LogCat.Log(12,"Execute Mix&Match " + OrgData.Name);

            // Chooses the handler from PGM digit data (1,1): 0 discount, 1 free item, 2 set menu,
            // 3 stepping quantity, 4 cheapest free item. For any other digit no handler runs and
            // isDelay is not cleared here.
            switch(OrgData.PGM.GetDigitData(1,1)){
                default: break;
                case 0:
                    ExecMixMatch.CreateMixMatchDiscount(OrgData,TargetData);
                    break;

                case 1:
                    ExecMixMatch.CreateFreeItem(OrgData,TargetData);
                    break;

                case 2:
                    ExecMixMatch.CreateSetMenuItem(OrgData,TargetData);
                    break;

                case 3:
                    ExecMixMatch.CreateSteppingQtyItem(OrgData,TargetData);
                    break;

                case 4:
                    ExecMixMatch.CreateCheapestFreeItem(OrgData,TargetData);
                    break;
            }
        }


        @Override
        protected void onPostExecute(Void result) {
            LogCat.Log(12,"EndMixMatchThread ");
            // Runs after the loop ends, including the early return when no records exist, so a
            // later StartMixMatchChecking sees a stopped task.
            isRunning=false;
        }
    }


        /**
         * Requires Android 7.0 (API 24) or later, where the java.util.stream calls used by the
         * handlers are available; below that, no task starts and nothing is queued. The task goes
         * on the thread pool executor so it does not queue behind other AsyncTasks on the default
         * serial executor.
         */
        public static void StartMixMatchChecking(){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                new StartMixMatchThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Every detail already on the display is queued, so a sale that is already open is
                // matched from the start.
                List<EDetailReg> AllDtls = MainActivity.MainDisp.GetOldDetailData();

                if (AllDtls.size() > 0) {
                    for (EDetailReg ItemDtl : AllDtls) {
                        AddMixMatchDetail(ItemDtl);
                    }
                }
            }
        }

        /**
         * Clears hits and queued details and stops the task loop; the sleeps inside doInBackground
         * end as well because they also check isRunning.
         */
        public static void EndMixMatchChecking(){
            MixMatchTargets.clear();
            MMContainer.clear();
            isRunning=false;
        }

        /**
         * Only details not already taken by a promotion are queued.
         */
        public static void AddMixMatchDetail(EDetailReg MMItem){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(MMItem.Status.IsMMDiscountItem()==false) MMContainer.add(MMItem);
            }
        }

    /**
     * Called for a changed detail: a row flagged both set-menu and free is ignored, an untaken row
     * is queued for matching again, and a row already inside a promotion causes that promotion to
     * be reset through its MixMatchID.
     */
    public static void ReCalcMixMatchDetail(EDetailReg MMItem){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if((MMItem.Status.IsMMSetMenuItem()) &&
                    (MMItem.Status.IsMMFreeItem())) return;

            if(MMItem.Status.IsMMDiscountItem()==false) MMContainer.add(MMItem);
            else ResetMixMatchItems(MMItem.MixMatchID);
        }
    }


    /**
     * Marks target rows up to the record's target quantity as taken and links them to the
     * promotion ID; no discount row is written here.
     */
    private void CreateCheapestFreeItem(MixAndMatchDB.MixAndMatchData DiscountData, List<MixMatchHits> RegisterData){
        int TargetQty=0;
        List<RegView> FoundDtls=new ArrayList<>();
        MixMatchKeyPGM KeyPGM = new MixMatchKeyPGM();
        KeyPGM.ReadPGM(DiscountData.PGM);

        TargetQty = DiscountData.TargetQTY.GetDigitData(5, 3);
        FoundDtls.addAll(GetMixMatchItems(TargetQty, RegisterData, DiscountData, MixMatchCalc.TargetItem)); // search Target Item

        if(FoundDtls.size()>0){
            for(RegView ItemView : FoundDtls){
                // The promotion ID is record number × 100 plus NumOfDiscount, e.g. record 7 with
                // NumOfDiscount 2 gives 702; ResetMixMatchItems recovers the record as 702 / 100 =
                // 7, which holds while NumOfDiscount stays below 100.
                ItemView.DetailItem.MixMatchID=(DiscountData.DBRecNo*100)+DiscountData.NumOfDiscount;
                // Uses the record's window colour, or colour 1 when the record sets none.
                if(KeyPGM.GetWinColor()!=0) ItemView.DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(KeyPGM.GetWinColor());
                else {
                    ItemView.DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(1);
                }
                ItemView.DetailItem.Status.SetMMDiscountItem();
                MainDisplay.UpdateMMItem(ItemView, ItemView.DetailItem.KeyTextColor);
            }

        }
        isDelay=false;
    }

    /**
     * Replaces the earlier stepping discount of this promotion with a new one for the tier just
     * reached.
     */
    private void CreateSteppingQtyItem(MixAndMatchDB.MixAndMatchData DiscountData, List<MixMatchHits> RegisterData){
        List<RegView> AllDtls = MainActivity.MainDisp.GetRegViewData();
        int MixMatchID =(DiscountData.DBRecNo*100)+DiscountData.NumOfDiscount;
        String DiscCounter="--------";


        // Unlinks rows still carrying this promotion ID and takes their discount counter. A
        // discount row can match only after such a row in display order, because until then
        // DiscCounter holds the placeholder.
        for (RegView ItemView : AllDtls) {
            if (ItemView.DetailItem.MixMatchID == MixMatchID) {
                ItemView.DetailItem.MixMatchID = 0;
                DiscCounter=ItemView.DetailItem.DiscCounter;
                MainDisplay.UpdateMainDisplay(ItemView, ItemView.DetailItem.KeyTextColor);
            }
            if((ItemView.DetailItem.DtlType==DTLTYPE.DISC_MM_AMTMINUS_TYPE) && (DiscCounter.compareTo(ItemView.DetailItem.DiscCounter)==0)){ // find own Discount
                // The old discount is cancelled by journaling a voided copy with its sign
                // reversed, then recalculating discounts for that counter.
                EDetailReg DelItem= new EDetailReg(ItemView.DetailItem);
                DelItem.Status.SetVoidSTS();
                DelItem.Discount.ChangeSign();
                JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DelItem);
                new DiscountKey().ReCalcDiscount(CurrentReg.getInstance().GetCurrentIndex(),true,false,ItemView.DetailItem.DiscCounter);
            }
        }

        List<RegView> FoundDtls=new ArrayList<>();
        MixMatchKeyPGM KeyPGM = new MixMatchKeyPGM();
        KeyPGM.ReadPGM(DiscountData.PGM);

        // NextTargetQTY here holds the quantity reached, copied in by the task at 349, so that
        // many target units are taken.
        int TargetQty = DiscountData.NextTargetQTY.GetDigitData(5, 3);
        FoundDtls.addAll(GetMixMatchItems(TargetQty, RegisterData, DiscountData, MixMatchCalc.TargetItem)); // search all items

        if(FoundDtls.size()>0){
            // Tier 1 is used unless a higher tier has been reached below.
            EBCD Qty = new EBCD(DiscountData.CombiQTY_1); // as default
            EBCD Amt = new EBCD(DiscountData.CombiAMT_1);
            EBCD CalcAmt = new EBCD();
            EBCD CalcQty = new EBCD();

            CalcAmt.SetDpCt(EBCD.GetAmtDpCt());
            Amt.SetDpCt(EBCD.GetAmtDpCt());
            CalcQty.SetDpCt(4);
            Qty.SetDpCt(4);

            for(RegView ItemView : FoundDtls){
                ItemView.DetailItem.Status.SetMMDiscountItem();
                ItemView.DetailItem.MixMatchID = DiscountData.DBRecNo * 100 + DiscountData.NumOfDiscount;
                MainDisplay.UpdateMainDisplay(ItemView, ItemView.DetailItem.KeyTextColor);
                CalcAmt.Add(ItemView.DetailItem.Amount);
                CalcQty.Add(ItemView.DetailItem.Quantity);
            }

            // Each reached nonzero tier overrides the one before, so the highest reached tier
            // supplies quantity and amount; e.g. tiers 2, 4, 6 with 4 reached give quantity
            // CombiQTY_2 and amount CombiAMT_2.
            if((DiscountData.CombiQTY_2.IsZero()==false)&&(DiscountData.NextTargetQTY.IsGreaterOrSame(DiscountData.CombiQTY_2))){
                Amt.SetEBCD(DiscountData.CombiAMT_2);
                Qty.SetEBCD(DiscountData.CombiQTY_2);
            }
            if((DiscountData.CombiQTY_3.IsZero()==false)&&(DiscountData.NextTargetQTY.IsGreaterOrSame(DiscountData.CombiQTY_3))){
                Amt.SetEBCD(DiscountData.CombiAMT_3);
                Qty.SetEBCD(DiscountData.CombiQTY_3);
            }
            if((DiscountData.CombiQTY_4.IsZero()==false)&&(DiscountData.NextTargetQTY.IsGreaterOrSame(DiscountData.CombiQTY_4))){
                Amt.SetEBCD(DiscountData.CombiAMT_4);
                Qty.SetEBCD(DiscountData.CombiQTY_4);
            }
            if((DiscountData.CombiQTY_5.IsZero()==false)&&(DiscountData.NextTargetQTY.IsGreaterOrSame(DiscountData.CombiQTY_5))){
                Amt.SetEBCD(DiscountData.CombiAMT_5);
                Qty.SetEBCD(DiscountData.CombiQTY_5);
            }

            // Discount = average unit price of the taken rows × tier quantity − tier amount, with
            // the summed quantity shifted right two digits as divisor. E.g. two units totalling
            // 4.00 with tier quantity 2 and tier amount 3.00 give 2.00 × 2 − 3.00 = 1.00.
            CalcAmt.Div(CalcQty.ShiftRigth(2));
            CalcAmt.Mul(Qty);
            CalcAmt.Sub(Amt);

            DiscountKey Key = new DiscountKey();
                Key.DoMixMatchRateAmount(DiscountData.Name, CalcAmt, KeyPGM.GetWinColor(),(DiscountData.DBRecNo*100)+DiscountData.NumOfDiscount,true);

        }
        isDelay=false;
    }

    /**
     * Collects the combination rows of levels 1 to 5, voids them, then sells the record's target
     * as the set item.
     */
    private void CreateSetMenuItem(MixAndMatchDB.MixAndMatchData DiscountData, List<MixMatchHits> RegisterData){
        int TargetQty=0;
        List<RegView> FoundDtls=new ArrayList<>();
        MixMatchKeyPGM KeyPGM = new MixMatchKeyPGM();
        KeyPGM.ReadPGM(DiscountData.PGM);

        for(int Loop=1;Loop<=5;Loop++){

            switch(Loop){
                default:break;
                case 1:
                    TargetQty = DiscountData.CombiQTY_1.GetDigitData(5, 3);
                    break;

                case 2:
                    TargetQty = DiscountData.CombiQTY_2.GetDigitData(5, 3);
                    break;

                case 3:
                    TargetQty = DiscountData.CombiQTY_3.GetDigitData(5, 3);
                    break;

                case 4:
                    TargetQty = DiscountData.CombiQTY_4.GetDigitData(5, 3);
                    break;

                case 5:
                    TargetQty = DiscountData.CombiQTY_5.GetDigitData(5, 3);
                    break;
            }
            FoundDtls.addAll(GetMixMatchItems(TargetQty, RegisterData, DiscountData, Loop)); // send all data to compare
        }

        // Each found row is voided with the mix-and-match void, so the components leave the sale
        // before the set is registered.
        if(FoundDtls.size()>0){
            for(RegView ItemView : FoundDtls){ // start correction process
                VoidKey Key = new VoidKey();
                Key.DoMixMatchVoid(ItemView);
            }

            // Simulates a key press for the target: name and code come from the record and the
            // promotion ID goes in the additional function PGM. Extended status 2 is set only for
            // the duration of ExecuteKey.
            KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
            ClickedKey.SetKeyString(DiscountData.TargetName);
            ClickedKey.SetFuncRecordNo(DiscountData.TargetCode);
            RegStatus.getInstance().SetExtStatus(2);
            ClickedKey.SetAddFuncPGM(new EBCD((DiscountData.DBRecNo*100)+DiscountData.NumOfDiscount));

            ItemKey Key = new ItemKey();
            Key.ExecuteKey(ClickedKey);
            RegStatus.getInstance().ResetExtStatus(2);
        }
        isDelay=false;
    }

    /**
     * Marks the target rows as taken, then sells the first combination item as the free item and
     * cancels its price with a discount.
     */
    private void CreateFreeItem(MixAndMatchDB.MixAndMatchData DiscountData, List<MixMatchHits> RegisterData){
        int TargetQty=0;
        List<RegView> FoundDtls=new ArrayList<>();
        MixMatchKeyPGM KeyPGM = new MixMatchKeyPGM();
        KeyPGM.ReadPGM(DiscountData.PGM);

        TargetQty = DiscountData.TargetQTY.GetDigitData(5, 3);
        FoundDtls.addAll(GetMixMatchItems(TargetQty, RegisterData, DiscountData, MixMatchCalc.TargetItem)); // send all data to compare

        if(FoundDtls.size()>0){

            for(RegView ItemView : FoundDtls){
                ItemView.DetailItem.Status.SetMMDiscountItem();
                ItemView.DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(KeyPGM.GetWinColor());
                ItemView.DetailItem.MixMatchID = DiscountData.DBRecNo * 100 + DiscountData.NumOfDiscount;
                MainDisplay.UpdateMainDisplay(ItemView, ItemView.DetailItem.KeyTextColor);
            }

            KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
            ClickedKey.SetKeyString(DiscountData.CombiName_1);
            ClickedKey.SetFuncRecordNo(DiscountData.CombiCode_1);

            ItemKey Key = new ItemKey();
            Key.ExecuteKey(ClickedKey);
            // The free item is taken to be the last display row after ExecuteKey. It is tagged
            // with the promotion ID, the free flag, the record colour and the record name as its
            // link.
            RegView LastItem = MainActivity.MainDisp.GetLastDetail();
            LastItem.DetailItem.MixMatchID = DiscountData.DBRecNo * 100 + DiscountData.NumOfDiscount;
            LastItem.DetailItem.Status.SetMMFreeItem();
            LastItem.DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(KeyPGM.GetWinColor());
            LastItem.DetailItem.LinkRndCode = DiscountData.Name;
            MainDisplay.UpdateMainDisplay(LastItem,LastItem.DetailItem.KeyTextColor);
            // The discount is the free row's own amount, so a free item of 1.50 gets a 1.50
            // mix-and-match discount.
            EBCD DiscAMT =new EBCD(LastItem.DetailItem.Amount);

            DiscountKey key = new DiscountKey();
            key.DoMixMatchRateAmount(DiscountData.Name,DiscAMT, KeyPGM.GetWinColor(),(DiscountData.DBRecNo*100)+DiscountData.NumOfDiscount,false);
        }
        isDelay=false;
    }

    /**
     * Takes rows for the target and all combination levels, re-adds them flagged and linked, then
     * writes one discount for the record.
     */
    private void CreateMixMatchDiscount(MixAndMatchDB.MixAndMatchData DiscountData, List<MixMatchHits> RegisterData){
        MixMatchKeyPGM KeyPGM = new MixMatchKeyPGM();
        int TargetQty=0;
        List<RegView> FoundDtls = new ArrayList<>();

        KeyPGM.ReadPGM(DiscountData.PGM); // open PGM Textes

        for(int Loop=0;Loop<=5;Loop++) { // include Targetitem too (0)

            switch (Loop) {
                default: break;
                case 0:
                    TargetQty = DiscountData.TargetQTY.GetDigitData(5, 3);
                   break;

                case 1:
                    TargetQty = DiscountData.CombiQTY_1.GetDigitData(5, 3);
                    break;

                case 2:
                    TargetQty = DiscountData.CombiQTY_2.GetDigitData(5, 3);
                    break;

                case 3:
                    TargetQty = DiscountData.CombiQTY_3.GetDigitData(5, 3);
                    break;

                case 4:
                    TargetQty = DiscountData.CombiQTY_4.GetDigitData(5, 3);
                    break;

                case 5:
                    TargetQty = DiscountData.CombiQTY_5.GetDigitData(5, 3);
                    break;
            }

            FoundDtls.addAll(GetMixMatchItems(TargetQty, RegisterData, DiscountData, Loop)); // send all data to compare
        }

        if(FoundDtls.size()>0){

            for(RegView ItemView : FoundDtls){
                // Each row is removed from the display and added back after its status and ID
                // change, so the display shows its new state.
                MainDisplay.RemoveMainDisplay(ItemView);
                ItemView.DetailItem.Status.SetMMDiscountItem();
                ItemView.DetailItem.MixMatchID = DiscountData.DBRecNo * 100 + DiscountData.NumOfDiscount;
                MainActivity.MainDisp.AddMainDisplay(ItemView);
            }

            // The record's PGM chooses between an amount discount and a rate discount; both use
            // the record's Rate and the promotion ID.
            if(KeyPGM.IsMixMatchAmount()){
                    DiscountKey Key = new DiscountKey();
                    Key.DoMixMatchRateAmount(DiscountData.Name, DiscountData.Rate, KeyPGM.GetWinColor(),(DiscountData.DBRecNo*100)+DiscountData.NumOfDiscount,true);
                }
                else{
                    DiscountKey Key = new DiscountKey();
                    Key.DoMixMatchRateDiscount(DiscountData.Name, DiscountData.Rate, KeyPGM.GetWinColor(),(DiscountData.DBRecNo*100)+DiscountData.NumOfDiscount);
                }
        }
        isDelay=false;
    }

    /**
     * Undoes one fired promotion given its ID; an ID of 0 does nothing.
     */
    private static void ResetMixMatchItems(int MixMatchID){

        if(IsExecuted) return;

        if(MixMatchID!=0){
            if(FoundMixMatchData.size()>0) {
                IsExecuted = true;
                // The record number is ID / 100. FoundMixMatchData is indexed by record number −
                // 1, which requires records to be numbered from 1 in the order the task built that
                // list.
                int MMDBRecNo=MixMatchID/ 100;
                MixAndMatchDB MMDB = new MixAndMatchDB();

                MixAndMatchDB.MixAndMatchData MMData = MMDB.GetDataByRecNo(MMDBRecNo);

                List<RegView> NewMatchTargets=new ArrayList<>();
                MixMatchKeyPGM MMDataPGM = new MixMatchKeyPGM();
                MMDataPGM.ReadPGM(MMData.PGM);

                // Stepping: counters restart at the first threshold with nothing collected and one
                // fire allowed; display rows are left as they are.
                if(MMDataPGM.GetTypeOfMixMatch() == 3){

                    FoundMixMatchData.get(MMDBRecNo-1).NextTargetQTY.SetEBCD(MMData.CombiQTY_1);
                    FoundMixMatchData.get(MMDBRecNo-1).TargetQTY.Clear();
                    FoundMixMatchData.get(MixMatchID/100 - 1).NumOfDiscount=1;
                }
                else{
                    List<RegView> AllDtls = MainActivity.MainDisp.GetRegViewData();

                    // For other types every row with this ID is unlinked, set back to colour 1 and
                    // its taken flag cleared; type 0 also clears the discount status.
                    MainActivity.MainDisp.ClearTouchedItem();
                    for (RegView ItemView : AllDtls) {

                        if (ItemView.DetailItem.MixMatchID == MixMatchID) {
                            ItemView.DetailItem.MixMatchID = 0;
                            ItemView.DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(1);
                            ItemView.DetailItem.Status.ResetMMDiscountItem();
                            if(MMDataPGM.GetTypeOfMixMatch()==0) ItemView.DetailItem.Status.ResetDiscountSTS();
                            MainDisplay.UpdateMMItem(ItemView,ItemView.DetailItem.KeyTextColor);

                            // For free item (1) and cheapest free (4) promotions the free rows are
                            // voided and the others requeued. For type 4 the voided row is sold
                            // again as a normal item with the same name, code and quantity, and
                            // isCheapestCalc is cleared so the cheapest calculation can run again.
                            if((MMDataPGM.GetTypeOfMixMatch()==1)||
                                (MMDataPGM.GetTypeOfMixMatch()==4)){ // free items should be delete
                                if(ItemView.DetailItem.Status.IsMMFreeItem()) {
                                    EDetailReg VoidDtl = new EDetailReg(ItemView.DetailItem);

                                    if(MMDataPGM.GetTypeOfMixMatch()==4){
                                        MixMatchCalc.isCheapestCalc=false;
                                        // With both the set-menu and the free flag set,
                                        // ReCalcMixMatchDetail ignores this row.
                                        ItemView.DetailItem.Status.SetMMSetMenuItem();
                                        VoidKey Key = new VoidKey();
                                        Key.DoMixMatchVoid(ItemView);

                                        KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
                                        ClickedKey.SetKeyString(VoidDtl.ItemName);
                                        ClickedKey.SetFuncRecordNo(VoidDtl.RndCode);
                                        ClickedKey.SetFunctionCode(FuncCode.FC_ITEM);
                                        ClickedKey.SetQuantity(VoidDtl.Quantity);

                                        ItemKey Key2 = new ItemKey();
                                        Key2.ExecuteKey(ClickedKey);
                                    }
                                    else{
                                        VoidKey Key = new VoidKey();
                                        Key.DoMixMatchVoid(ItemView);
                                    }
                                }
                                else{
                                    NewMatchTargets.add(ItemView);
                                }
                            }

                            // Discount-type rows are requeued so they can enter a new calculation.
                            if(MMDataPGM.GetTypeOfMixMatch() == 0){ // start new calculation
                                NewMatchTargets.add(ItemView);
                            }

                        }
                    }
                    // Gives back the fire this promotion had used.
                    FoundMixMatchData.get(MixMatchID/100 - 1).NumOfDiscount++;

                    // Requeued rows are matched again by the task, which adds their quantities to
                    // the counters anew.
                    if(NewMatchTargets.size()>0){
                        for(RegView ItemView : NewMatchTargets){
                            MMContainer.add(ItemView.DetailItem);
                        }
                    }
               }
                IsExecuted = false;
            }
        }
        else return;
    }

    /**
     * Picks display rows for one level of a record, up to TargetQty units, from that record's hits
     * at that level, ignoring rows already taken. A row that fits into the remaining quantity is
     * taken whole; a larger row is split, keeping the rest, and a new row with exactly the
     * remaining quantity is written and taken. E.g. 2 wanted from a row of 5 at 1.20: the row
     * becomes 3 × 1.20 = 3.60 and a new row 2 × 1.20 = 2.40 is taken.
     */
    private List<RegView> GetMixMatchItems(int TargetQty,List<MixMatchHits> RegisterData,MixAndMatchDB.MixAndMatchData DiscountData,int Loop){
        List<RegView> AllDtls = MainActivity.MainDisp.GetRegViewData();
        List<RegView> FoundDtls = new ArrayList<>();
        List<MixMatchHits> NewHits = new ArrayList<>();

        for(MixMatchHits HitData : RegisterData){

            if((HitData.MMID==Loop)&&(HitData.MMNo==DiscountData.DBRecNo)){ // check correct Record

                    // A level configured with quantity 0 takes nothing.
                    if(TargetQty!=0) {

                        // Rows are found again by code and detail type, since a hit holds no
                        // reference to a display row.
                        List<RegView> MixMatchItems = AllDtls.stream()
                                .filter(p -> p.DetailItem.RndCode.equals(HitData.RndomCode))
                                .filter(p -> p.DetailItem.DtlType == HitData.DtlType)
                                .collect(Collectors.toList());

                        if (MixMatchItems.size() > 0) { // set new color and Status for Mix&Match Items
                            for (RegView ItemView : MixMatchItems) {
                                if (ItemView.DetailItem.Status.IsMMDiscountItem() == false) // ignore old discount Items
                                {
                                int ItemQTY = ItemView.DetailItem.Quantity.GetDigitData(5, 3);

                                // Once TargetQty is used up, the remaining rows are left alone.
                                if(TargetQty==0) continue;
                                if (TargetQty >= ItemQTY) {
                                    TargetQty = TargetQty - ItemQTY;

                                    FoundDtls.add(ItemView);
                                }
                                else {
                                    int RestQty = ItemView.DetailItem.Quantity.GetInt() - TargetQty;
                                    ItemView.DetailItem.Quantity.SetInt(RestQty);
                                    ItemView.DetailItem.Amount.SetEBCD(ItemView.DetailItem.Price);
                                    ItemView.DetailItem.Amount.SetDpCt(2);
                                    ItemView.DetailItem.Amount.Mul(RestQty);

                                    FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(ItemView.DetailItem.DtlType);
                                    if (DtlKey != null) {
                                        FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                                        if (ScreenItem != null) {
                                            if (DTLTYPE.IsItemDtlType(ItemView.DetailItem.DtlType))
                                                ItemView.setText(ScreenItem.DisplayWrite(ItemView.DetailItem).GetAllString());
                                        }
                                        MainDisplay.UpdateMainDisplay(ItemView, ItemView.DetailItem.KeyTextColor);

                                        // The shortened row is recorded as a new hit so a later
                                        // fire can still take its rest.
                                        MixMatchHits AddHitData = new MixMatchHits();
                                        AddHitData.MMID = Loop;
                                        AddHitData.MMNo = DiscountData.DBRecNo;
                                        AddHitData.DtlType = ItemView.DetailItem.DtlType;
                                        AddHitData.RndomCode = ItemView.DetailItem.RndCode.trim();
                                        AddHitData.Qty = ItemView.DetailItem.Quantity.GetDigitData(5, 4);
                                        NewHits.add(AddHitData);
                                    } // Quantity Correction for screen rewrite

                                    // The split-off part is written as a new display row, which is
                                    // then fetched as the last row.
                                    EDetailReg NewItem = new EDetailReg(ItemView.DetailItem);
                                    NewItem.Quantity.SetInt(TargetQty);
                                    NewItem.Amount.SetEBCD(NewItem.Price);
                                    NewItem.Amount.SetDpCt(2);
                                    NewItem.Amount.Mul(TargetQty);

                                    ItemKey Key = new ItemKey();
                                    Key.WriteDisplay(NewItem,false);

                                    FoundDtls.add(MainDisplay.GetLastRegView());
                                    TargetQty=0;
                                }
                            }
                            }
                        }
                    }
            }
        }

        // When anything was taken, this record's hits at this level are replaced by the hits from
        // splits and the shared hit list is rebuilt. RegisterData is that same list when called
        // from the handlers, so later calls in the same handler see the change.
        if(FoundDtls.size()>0){ // delete used hits

            for(MixMatchHits HitData :RegisterData){

                if((HitData.MMID==Loop)&&(HitData.MMNo==DiscountData.DBRecNo)) continue;
                    NewHits.add(HitData);
            }

            MixMatchTargets.clear();
            MixMatchTargets.addAll(NewHits);
        }
        return FoundDtls; // return new Array
    }

    /**
     * Gives away the cheapest units among rows linked to the first cheapest-free (type 4) record,
     * one free unit per full group. Returns false when it has already run, when no such record
     * exists or when no rows are linked.
     */
    public static boolean ReCalcCheapestFreeItem(){
        if(isCheapestCalc) return false;

        int DBRecNo=0;
        int NumOfDiscount=0;
        String MMName="";
        String Link="";
        int KeyColor=0;
        List<RegView> MixMatchItems;
        boolean Ret=false;

        MixAndMatchDB MMDB = new MixAndMatchDB();
        List<MixAndMatchDB.MixAndMatchData> AllMixMatchData = MMDB.GetAllMixMatchData(); // get all Data from DB
        if (AllMixMatchData.size() == 0) return Ret;

        MixMatchKeyPGM MMDataPGM = new MixMatchKeyPGM();

        for (MixAndMatchDB.MixAndMatchData MMData : AllMixMatchData) { // search for correct Mix&Match data

            MMDataPGM.ReadPGM(MMData.PGM);
            if(MMDataPGM.GetTypeOfMixMatch()!=4) continue; // no correct type found

            DBRecNo = MMData.DBRecNo;
            // The group size is read from the record's target quantity with digit data (5,4), the
            // same extraction used for row quantities at 966.
            NumOfDiscount = MMData.TargetQTY.GetDigitData(5,4);
            MMName =MMData.Name;
            Link = MMData.TargetName.trim();
            KeyColor=MMDataPGM.GetWinColor();
            break;
        }
        final String MMLink = Link;

        if(DBRecNo==0) return Ret;
        List<RegView> AllDtls = MainActivity.MainDisp.GetRegViewData();

        // Rows are linked by subdepartment name when level 0 is of subdepartment kind (1),
        // otherwise by department name.
        if(MMDataPGM.GetTypeOfMixMatchItem(0)==1) {
            MixMatchItems = AllDtls.stream()
                    .filter(p -> p.DetailItem.SubdeptLink.trim().compareTo(MMLink) == 0) // has Subdepartment Link
                    .collect(Collectors.toList());
        }
        else{
            MixMatchItems = AllDtls.stream()
                    .filter(p -> p.DetailItem.DepartmenLink.trim().compareTo(MMLink) == 0) // has Department Link
                    .collect(Collectors.toList());
        }

        if(MixMatchItems.isEmpty()==true) return Ret;

        SortIndex SI = new SortIndex();
        // After sorting, the last entry is treated as the cheapest.
        MixMatchItems = SI.GetItemPriceSort(MixMatchItems); // sort by Price

        int AllQTY=0;
        for(RegView Dtls : MixMatchItems){
            AllQTY=AllQTY+ Dtls.DetailItem.Quantity.GetDigitData(5,4);
        }

        // Integer division: 7 units in groups of 3 give 2 free units.
        AllQTY = AllQTY / NumOfDiscount;
        Ret=true;
        isCheapestCalc=true;

        // Frees units starting from the cheapest row until the free quantity is used up.
        while(AllQTY>0){

            RegView CheapestItem = MixMatchItems.get(MixMatchItems.size()-1);
            int ItemQty = CheapestItem.DetailItem.Quantity.GetDigitData(5,4);

            // A row that fits is flagged free, moved through remove and re-add, and discounted by
            // its whole amount made positive. It is dropped from the list only while more units
            // remain to be freed, so the next pass sees the next cheapest row.
            if(ItemQty<=AllQTY){ // Discount = ItemPrice
                MainDisplay.RemoveMainDisplay(CheapestItem);
                CheapestItem.DetailItem.Status.SetMMFreeItem();
                MainActivity.MainDisp.AddMainDisplay(CheapestItem);

               EBCD DiscAMT =new EBCD(CheapestItem.DetailItem.Amount);
               if(DiscAMT.IsMinus()) DiscAMT.ChangeSign();

               DiscountKey key = new DiscountKey();
               key.DoMixMatchRateAmount(MMName,DiscAMT, KeyColor,CheapestItem.DetailItem.MixMatchID,false);

                AllQTY=AllQTY-ItemQty;
                if(AllQTY>0) MixMatchItems.remove(MixMatchItems.size()-1);
                continue;
            }
            else{ // new values
                // A larger row is split as in GetMixMatchItems: it keeps the rest, and a new row
                // with the free quantity, flagged free, is written and discounted by its amount.
                // E.g. 2 free units from a row of 5 leave 3 on the row and put 2 on the new row.
                int RestQty = ItemQty - AllQTY;
                CheapestItem.DetailItem.Quantity.SetInt(RestQty);
                CheapestItem.DetailItem.Amount.SetEBCD(CheapestItem.DetailItem.Price);
                CheapestItem.DetailItem.Amount.SetDpCt(2);
                CheapestItem.DetailItem.Amount.Mul(RestQty);

                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(CheapestItem.DetailItem.DtlType);
                if (DtlKey != null) {
                    FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if (ScreenItem != null) {
                        if (DTLTYPE.IsItemDtlType(CheapestItem.DetailItem.DtlType))
                            CheapestItem.setText(ScreenItem.DisplayWrite(CheapestItem.DetailItem).GetAllString());
                    }
                    MainDisplay.UpdateMainDisplay(CheapestItem, CheapestItem.DetailItem.KeyTextColor);
                }

                EDetailReg NewItem = new EDetailReg(CheapestItem.DetailItem);
                NewItem.Quantity.SetInt(AllQTY);
                NewItem.Amount.SetEBCD(NewItem.Price);
                NewItem.Amount.SetDpCt(2);
                NewItem.Amount.Mul(AllQTY);
                NewItem.Status.SetMMFreeItem();
                ItemKey Key = new ItemKey();
                Key.WriteDisplay(NewItem,false);
                EBCD DiscAMT =new EBCD(NewItem.Amount);

                DiscountKey key = new DiscountKey();
                key.DoMixMatchRateAmount(MMName,DiscAMT, KeyColor,CheapestItem.DetailItem.MixMatchID,false);
                AllQTY=0;
                }
            }
        return Ret;
    }

     /**
      * Issues a voucher sale when the sale total reaches the minimum of the first voucher (type 5)
      * record. Returns false when no usable record exists, there is neither a voucher sales
      * function nor key, the coupon code is empty or the total is negative; otherwise returns
      * true, also when the minimum is not reached and nothing is issued.
      */
     public static boolean CreateMMVoucher(){
         EBCD VoucherAmount = new EBCD();
         EBCD MinAmount = new EBCD();
         String FlagCode ="";
         boolean Ret=false;

         MixAndMatchDB MMDB = new MixAndMatchDB();
         List<MixAndMatchDB.MixAndMatchData> AllMixMatchData = MMDB.GetAllMixMatchData(); // get all Data from DB
         if (AllMixMatchData.size() == 0) return Ret;

         MixMatchKeyPGM MMDataPGM = new MixMatchKeyPGM();

         for (MixAndMatchDB.MixAndMatchData MMData : AllMixMatchData) { // search for correct Mix&Match data

             MMDataPGM.ReadPGM(MMData.PGM);
             if(MMDataPGM.GetTypeOfMixMatch()!=5) continue; // no correct type found

             // The voucher amount comes from TargetAMT, the minimum from CombiAMT_1 and the code
             // from CouponCode.
             VoucherAmount.SetEBCD(MMData.TargetAMT);
             FlagCode = MMData.CouponCode;
             MinAmount.SetEBCD(MMData.CombiAMT_1);
             break;
         }

        if(VoucherAmount.IsZero()==true) return Ret;
        if(MinAmount.IsZero()==true) return Ret;

         FunctionDB DB = new FunctionDB();
         FunctionDB.FuncPGMData Data = DB.GetFunctionKey(FuncCode.FC_VOUCHER_SALES,"1");
         // Needs either voucher sales function record "1" or a keyboard key for that function.
         if ((Data.DBRecNo==0) && (new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_VOUCHER_SALES).DBRecNo==0)) return false; // no PLU or no KeyboardKey


         // The total checked is the subtotal amount plus the total amount of the current index.
         EBCD TLAmount = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
         TLAmount.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);

         if(FlagCode.trim().isEmpty()==true) return false;
         if(VoucherAmount.IsZero()==true) return false;
         if(MinAmount.IsZero()==true) return false;
         if(TLAmount.IsMinus()==true) return false;

         if(TLAmount.IsGreaterOrSame(MinAmount)) { // minimum amount reached
            KeyButton eANCodeKey = new KeyButton(MainActivity.getMainContext());
            // Builds a price EAN from the system EAN item code, the coupon code as a number and
            // the voucher amount, then runs it as a scanned code. FlagCode must be numeric;
            // Integer.valueOf throws NumberFormatException otherwise.
            eANCodeKey.SetFuncPGM(new ScanCodeLib().GetPriceEAN(String.valueOf(GeneralSysPGM.getInstance().GetEANItemCode()), Integer.valueOf(FlagCode.trim()).intValue(), VoucherAmount, false));
            new EANCodeKey().ExecuteKey(eANCodeKey);
         }

        return true;
     }

}

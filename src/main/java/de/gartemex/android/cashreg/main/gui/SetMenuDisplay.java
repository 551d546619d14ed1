package de.gartemex.android.cashreg.main.gui;

import android.content.Context;

import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.EatInKey;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <h1>SetMenu display manager class</h1>
 *
 * This class executes the entries of a Set Menu linked to an item one after
 * another. An entry can be a set item key or a Pull Down entry.
 * <p>
 */

public class SetMenuDisplay {
        private final int SETITEM_ID = 0;
        private final int PULLDOWN_ID = 1;

        public boolean IsSetMenuDisplay = false;
        public boolean IsSetItem = false;
        public boolean IsSplittPrint = false;
        /**
         * Overwritten by every CreateSetMenuEntry() call. With split print, the last copy leaves 1
         * here, and every later entry uses that.
         */
        private EBCD Quantity = new EBCD();
        private ItemDB.ItemPGMData PullItemData;
        public boolean IsPriceOnKey = false;
        public boolean IsNumOnKey = false;
        public boolean IsLastItem = false;
        /**
         * FIFO queue. Entries are appended at the end and always taken from index 0.
         */
        public List<SetMenuEntry> AllSetMenuEntry = new ArrayList<SetMenuEntry>();
        private Context MyContext;

        /**
         * Class constructor will store the given context for later use
         * when creating the keys of the UI
         *
         * @param NewContext An Android Context variable from the creator, which is
         *                   in most cases a class Activity
         */
        public SetMenuDisplay(Context NewContext) {
                this.MyContext = NewContext;
        }

        /**
         * Uses the main activity context for the keys created later.
         */
        public SetMenuDisplay() {
                this.MyContext = MainActivity.getMainContext();
        }


        /**
         * Define the Num and Price on keys
         *
         * @param ItemData contains the Item details with Department links for setting options
         */

        public void SetDisplayOptions(ItemDB.ItemPGMData ItemData) {
                //Get the DepartmentData linked to the current Item
                ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);

                //Create a DPT Setting Class to gather the configuration information
                ItemDataPGM DeptPGM = new ItemDataPGM();
                // DeptData is used without a check, so the item's DeptLink must name an existing
                // department.
                DeptPGM.ReadPGM(DeptData.ItemPGM);

                //Set Display options
                this.IsPriceOnKey = DeptPGM.IsItemPriceOnKey();
                this.IsNumOnKey = DeptPGM.IsItemNoOnKey();
        }

        /**
         * Create the set menu entries linked to the item and execute the first one
         *
         * @param ItemData   Stored information from database about that Item to be sold, it includes name and price
         * @param Qty        The Quantity the dialog is editing for this Item
         * @return            0 = Set menu entries were created, -1 = a set item is still in progress or no entries were created
         */
        public int CreateItemSetMenuLink(ItemDB.ItemPGMData ItemData, EBCD Qty, int KeyTextColor, int KeyColor) {
                //Check if we got any Set Menu Item that currently is on the way!
                if (IsSetItem) {return -1;}

                //Reset so we do not print more as one output sheet for the kitchen
                IsLastItem = false;
                // Cleared on every new item so a split setting from the previous item does not
                // carry over.
                IsSplittPrint = false;

                //Create the item for the related SetMenu Link first
                int ret = -1;

                //First of all check if this menu has SetMenu entries
                if (ItemData.SetMenu.trim().length() > 0) {
                        //Save for later use
                        this.PullItemData = ItemData;

                        //Get the Display options for the Numer, Price
                        SetDisplayOptions(ItemData);


                        //See if Setmenu has a Pulldown entry. If yes than
                        //every quantity gets its own entries
                        if (this.SetMenuHasPulldownEntry(ItemData.SetMenu)) {
                                //Smaller than >1<, there is no splitt print!
                                //If yes then activate the splitt print.
                                if (Qty.GetInt()>1) {
                                        // Split print is only turned on for more than one piece,
                                        // since one piece needs no separate sheet.
                                        IsSplittPrint = true;
                                }

                                //For each quantity we create an extra ITEM-Entry
                                for (int i = 1; i<=Qty.GetInt(); i++) {
                                        // Create the Quantity for this Item, normally this is ONE
                                        EBCD OneItem = new EBCD(10000);
                                        OneItem.SetDpCt(4);

                                        //Create applied Set entries
                                        ret = this.CreateSetMenuEntry(ItemData.SetMenu, OneItem, KeyTextColor, KeyColor);
                                        // Stops at the first failing copy. Entries queued by
                                        // earlier copies stay in AllSetMenuEntry.
                                        if (ret == -1) {return ret;}
                                }
                        } else {
                                //Create all Items for the SetMenu, with the Quantity from the original item value
                                ret = this.CreateSetMenuEntry(ItemData.SetMenu, Qty, KeyTextColor, KeyColor);
                                // -1 here means the set menu name gave no rows.
                                if (ret == -1) {return ret;}
                        }
                }

                //If set menu entries were created, then execute the first one
                if (ret == 0) {
                        // Runs only when entries were queued. A blank SetMenu keeps ret at -1, so
                        // the caller cannot tell it apart from a set item already in progress.
                        ExecuteNextSetMenuEntry();
                }

                return ret;
        }

        /**
         * A referenced SetMenuName is searched and checked for Pulldown menu items
         *
         * @param SetMenuName   Name of the Set Menu to be found in DB
         * @return            If SetMenu has a PullDown item inside, then returns true.
         */
        private boolean SetMenuHasPulldownEntry(String SetMenuName) {
                //Create the SQL query
                SetMenuDB DbSetMenu = new SetMenuDB();
                List<SetMenuDB.SetMenuData> SetMenu = DbSetMenu.GetSetMenuData(SetMenuName);

                //Searching first PULLDOWN_ID in SetMenu and return YES if contains one!
                for (SetMenuDB.SetMenuData      SetData : SetMenu) {
                        // One pulldown row is enough to switch the caller to per-piece copies.
                        if (SetData.Type == PULLDOWN_ID) {
                                return true;
                        }
                }

                return false;
        }

        /**
         * A referenced SetMenuName is searched and the content of the items is outputed to a local
         * List-Array, which is separated in key items and Pulldown menu items (if any)
         *
         * @param SetMenuName   Name of the Set Menu to be prepared and split
         * @param Qty           The Quantity of the first key item has been filled with the Items quantity
         * @param KeyTextColor  The color for the key text is calculated and grabbed from the current item, same for all set menu item
         * @param KeyColor      The color for the keys is calculated and grabbed from the current item, same for all set menu item
         * @return            0 if everything runs ok, or -1 if it can not find the set menu name
         */
        private int CreateSetMenuEntry(String SetMenuName, EBCD Qty, int KeyTextColor, int KeyColor) {
                //Create the SQL query
                SetMenuDB DbSetMenu = new SetMenuDB();
                List<SetMenuDB.SetMenuData> SetData = DbSetMenu.GetSetMenuData(SetMenuName);

                //If we got no Entry then return -1
                if (SetData.size() <=0) { return -1; }

                // An explicit iterator is needed so hasNext() can mark the last entry of this set
                // menu.
                Iterator<SetMenuDB.SetMenuData> ite = SetData.iterator();

                //Save the quantity for later use
                Quantity.SetEBCD(Qty);

                //Loop for every single set entry
                while (ite.hasNext()) {
                        //Single Entry Holder
                        SetMenuEntry SetEntry = new SetMenuEntry();

                        //Get the next Set Data
                        SetMenuDB.SetMenuData CurSetData = ite.next();

                        SetEntry.MaxQTY.SetEBCD(CurSetData.MaxQTY);

                        //Save the price for later use
                        SetEntry.Price.SetEBCD(CurSetData.Price);

                        //Add the attribute if this is a pulldown item or not
                        SetEntry.Type = CurSetData.Type;

                        //Color attributes
                        SetEntry.KeyBackColor = KeyColor;
                        SetEntry.KeyTextColor = KeyTextColor;

                        //For SetEntries we have to add the random code as function node
                        if (CurSetData.Type == SETITEM_ID) {
                                // Set items are addressed by RandomCode, pulldowns by their
                                // ItemText.
                                SetEntry.Name = CurSetData.RandomCode;
                        } else {
                                //For all other items, it has to add the string name
                                SetEntry.Name = CurSetData.ItemText;
                        }

                        //Only the last element gets the splitt print option
                        if (!ite.hasNext()) {
                                // Only the last entry of each copy carries the split flag.
                                // Example: 3 pieces with 4 entries each mark entries 4, 8 and 12.
                                SetEntry.IsSplittPrint = IsSplittPrint;
                        }

                        //Now create new ONE SetItem
                        AllSetMenuEntry.add(SetEntry);
                }

                return 0;
        }

        /**
         * Accordingly to a FIFO the next item or pull down key is executed by
         * creating a proper trigger
         *
         * @return always 0
         */
        public int ExecuteNextSetMenuEntry() {
                //Is element left in Array?
                while (AllSetMenuEntry.size() > 0) {
                        // Always read the head of the queue. It is removed only after it has been
                        // handled.
                        SetMenuEntry CurSetData = AllSetMenuEntry.get(0);

                        //skip every null entry!
                        if (CurSetData == null) {
                                AllSetMenuEntry.remove(0);
                                continue;
                        }

                        //Inform the outside that currently a set item is in activity
                        IsSetItem = true;

                        //See if this is the last element in the List, then set the Last Item boolean
                        if (AllSetMenuEntry.size() == SETITEM_ID+1) {
                                // SETITEM_ID + 1 is 1, so this is true when only the current entry
                                // is left.
                                IsLastItem = true;
                        }

                        //check type first
                        if (CurSetData.Type == SETITEM_ID) {
                                //It is a simply set item and it will execute a key click
                                final KeyClick PressedKey = new KeyClick();
                                KeyButton ItemKey = new KeyButton(MyContext);

                                //Create the quantity that will be applied for this Item
                                EBCD MyQty = new EBCD(Quantity);

                                //Reset status for Display PullDown
                                IsSetMenuDisplay = false;

                                //Fill the information needed to create an UI Trigger
                                ItemKey.SetFuncRecordNo(CurSetData.Name);
                                ItemKey.SetPrice(CurSetData.Price);

                                //Multiply the quantity with the MaxQTY of the set entry if set
                                if (!CurSetData.MaxQTY.IsZero()) {
                                        // MyQty is a new EBCD, so Quantity stays unchanged.
                                        // Example: Quantity 2 and MaxQTY 3 give 6. MaxQTY 0 leaves
                                        // 2.
                                        MyQty.Mul(CurSetData.MaxQTY);
                                }

                                //Set the quantity and the function code of the key
                                ItemKey.SetQuantity(MyQty);
                                ItemKey.SetFunctionCode(FuncCode.FC_ITEM);

                                //Set the color information properly calculated
                                ItemKey.SetKeyBackGround(CurSetData.KeyBackColor);
                                ItemKey.SetKeyTextColor(CurSetData.KeyTextColor);

                                //Write this Item directly if Splitt print is activated
                                //or keep in the pull down create buffer
                                if (CurSetData.IsSplittPrint) {
                                        // Status 1 marks the key for direct output when split
                                        // print is active.
                                        ItemKey.SetStatus(1);
                                }

                                //Clean key klick and close any dialogs
                                TableDef.getInstance().CancelKeyKlick();

                                //Touch the Key manually
                                PressedKey.ManualClick(ItemKey);

                                //Delete the element from the list
                                AllSetMenuEntry.remove(0);

                                //Do that untill we have found a PullDown Entry
                                if (MainActivity.PullDownDisp.ItemHasPullDownLink()) {
                                        //The item has its own pull down link to be displayed first
                                        IsSetMenuDisplay = true;

                                        // Stop here and wait for the item's own pulldown.
                                        // Otherwise the loop goes straight on to the next entry.
                                        return 0;
                                }
                        } else if (CurSetData.Type == PULLDOWN_ID) {
                                //It is a Pull Down and we have to create a Generic Key
                                final KeyClick PressedKey = new KeyClick();
                                KeyButton ItemKey = new KeyButton(MyContext);

                                //We have to set some informations to Pulldown Displays
                                MainActivity.PullDownDisp.SetDisplayOptions(IsNumOnKey, IsPriceOnKey);

                                //Activate Register Status 6 if not yet active
                                if (RegTable.getInstance().GetCurrentRegTbl() != RegTable.PULLDOWNTBL) {
                                        // Switch to status 6 only if it is not already the current
                                        // one.
                                        RegTable.SetNextRegStatus(6);
                                }

                                //Initialise the Table Definition and SubFunction Key
                                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_AUTOPD);

                                //Now we can inform the outside class that Pulldown-Menu is the next!
                                IsSetMenuDisplay = true;

                                //Forward Informations to internal object
                                ItemKey.SetKeyString(CurSetData.Name);
                                // The same name is used both as key text and as pulldown link.
                                ItemKey.SetPGMLinkString(CurSetData.Name);
                                ItemKey.SetFunctionCode(FuncCode.FC_AUTOPD);
                                ItemKey.SetQuantity(this.Quantity);

                                //Color attributes
                                ItemKey.SetKeyBackGround(CurSetData.KeyBackColor);
                                ItemKey.SetKeyTextColor(CurSetData.KeyTextColor);

                                //Write this Item directly if Splitt print is activated
                                //or keep in the pull down create buffer
                                if (CurSetData.IsSplittPrint) {
                                        ItemKey.SetStatus(1);
                                }

                                //Clean key klick and close any dialogs
                                TableDef.getInstance().CancelKeyKlick();

                                //Touch the Key manually
                                PressedKey.ManualClick(ItemKey);

                                // A pulldown entry always ends this call. The next call happens
                                // after the pulldown has been handled.
                                return 0;
                        }
                }

                //Reach here if Array is empty
                IsSetItem = false;
                IsSetMenuDisplay = false;

                //Now call the regular Pull Down creator for the item itself
                //TODO: Was machen wenn noch SetCreate gefuellt wurde?!
                MainActivity.PullDownDisp.SetDisplayOptions(IsNumOnKey, IsPriceOnKey);

                //Set the next register status if the pull down link returns 0
                if (MainActivity.PullDownDisp.CreateItemDPLink(this.PullItemData,
                                                                this.Quantity, 0, 0) == 0) {
                        // Status 6 is set only when CreateItemDPLink() returns 0.
                        RegTable.SetNextRegStatus(6);
                }
                
                //Check if we have to reset One-Time status
                if (new EatInKey().IsOnlyOneTimeStatus()) {
                        // A one-time status is reset only after the whole set menu, including the
                        // item's own pulldown, has been handled.
                        RegStatus.getInstance().ResetStatus(1);
                }

                return 0;
        }


        /**
         * Method checks if this Object is currently processing a set menu
         *
         * @return            TRUE if we are currently on a setmenu action
         */
        public boolean IsSetMenuItem() {
                // Stays true from the first executed entry until the queue runs empty.
                return IsSetItem;
        }


        /**
         * Internal class object which holds a Set entry, includes quantity , key_Name,
         * type and price
         *
         */
        private final class SetMenuEntry {
                /**
                 * Holds RandomCode for set items and ItemText for pulldowns, as filled by
                 * CreateSetMenuEntry().
                 */
                public String Name = new String();      //SetMenu PLU or PullDown SQL Name
                public EBCD Price = new EBCD();                 //Price for this internal Set Menu element
                /**
                 * Zero means no multiplication, so the set menu quantity is used as it is.
                 */
                public EBCD MaxQTY = new EBCD();        //Multiplicator
                public int Type = SETITEM_ID;    //SETITEM_ID or PULLDOWN_ID
                public boolean IsSplittPrint = false;   //Trigger to print just this item out before we go on

                //Color information also for complex keys
                public int KeyBackColor = 0;    //Background color of the key
                public int KeyTextColor = 0;    //Text color of the key
        }
}

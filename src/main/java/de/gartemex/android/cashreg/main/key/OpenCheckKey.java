/*
 * Shows open checks as a grid of buttons in the item window, or switches to a floor-plan screen
 * when the key's program asks for one and the plan exists. ExecuteKey and the CreateCheckWindow
 * overloads read the key program and pick the floor plan or the check list. The boolean overload
 * fetches open checks from NetCheckTrack, sorts and filters them by clerk range, and colors each
 * button by busy and status flags. A click loads the chosen check number into the tenkey and
 * replays a synthetic check key through KeyClick. The static IsChkWindowOpen and FloorPlanID
 * fields carry state between these calls.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FloorPlanDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.KeySizeDefinition;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.floorplan.FloorPlan;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.key.pgm.OpenChkKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenCheckKey extends OpenChkKeyPGM implements FuncKey, View.OnClickListener {
    /**
     * Set true once the window is cleared for check buttons, and false only when the open-check
     * list comes back empty. While true, the floor-plan paths call PriceLevelItemArea first, and a
     * NetCheckTrack error is dropped without a message.
     */
    public static boolean IsChkWindowOpen = false;
    /**
     * Holds the clicked key's function record number, or a floor ID string from
     * CreateCheckWindow(int). Both CreateCheckWindow() and the button builder use it to look up
     * the FC_OPENCHK function record.
     */
    private static String FloorPlanID = new String();

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        // Returns null; this key takes no part in index calculation.
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Unlike the neighbouring calculation hooks, this one returns an object instead of null.
        EBCD ReCalcAmount = new EBCD();
        //Return '0'
        return ReCalcAmount;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    @Override
    public void SetFuncCode(int FuncCode) {
    }

    /**
     * Runs on the main looper; each message's what value becomes the id of a newly built View.
     */
    public final static Handler ExecuteKeyByViewID = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            View KeyView = new View(MainActivity.getMainContext());
            KeyView.setId(msg.what);
        }
    };

    /**
     * Picks the floor plan to use. The clerk's start floor plan is replaced by the clerk
     * location's plan when that is above 0. The result is then used unless it equals the value
     * described below. Example: start 3 with a location plan of 5 gives 5. Start 99 with no
     * location gives the clerk program's FloorPlan. If that plan exists, the floor screen opens
     * and ERR_FLOORPLANENTRY is returned. Otherwise control falls through to the check window.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        boolean IsDispAllChecks, DisplayFloors;
        FloorPlanDB FloorDB;
        FloorPlan NewFloorPlan;
        int StartFloorID, ClerkFloorPlanID;

        // Loads this key's program before the two flag queries that follow.
        ReadPGM(ClickedKey.GetFuncPGM());
        IsDispAllChecks = DisplayAllChecks();

        // Saved so later calls made without a key, such as CreateCheckWindow(), look up the same
        // function record.
        FloorPlanID = ClickedKey.GetFuncRecordNo();

        DisplayFloors = DisplayFloorPlan();
        if (DisplayFloors) {
            StartFloorID = CurrentClerk.getInstance().GetStartFloorPlan();
            ClerkFloorPlanID = ClerkKey.getClerkPGM().FloorPlan;
            if (ClerkLocation.getInstance().ClerkHasLocation()) {
                // A location floor plan of 0 or less leaves the clerk's start floor plan in place.
                if (ClerkLocation.getInstance().GetFloorPlan() > 0) {
                    StartFloorID = ClerkLocation.getInstance().GetFloorPlan();
                }
            }

            // 99 keeps the clerk's own floor plan
            if (StartFloorID != 99)
                ClerkFloorPlanID = StartFloorID;

            if (IsChkWindowOpen)
                MainActivity.ItemDisp.PriceLevelItemArea();

            FloorDB = new FloorPlanDB();
            // A missing floor plan does not return here; the check window is built instead.
            if (FloorDB.DoesFloorPlanExist(ClerkFloorPlanID)) {
                NewFloorPlan = FloorPlan.getInstance();
                NewFloorPlan.CreateFloorScreen(ClerkFloorPlanID);
                return ErrorNo.ERR_FLOORPLANENTRY;
            }

        }

        // The mobile keypad is cleared before the window is redrawn, but only when HoldNumKeyboard
        // is set.
        if (GeneralSysPGM.getInstance().HoldNumKeyboard())
            MainActivity.KeyPad.ClearMobileKeypad();

        CreateCheckWindow(IsDispAllChecks);

        // Returns 0 whatever number of buttons CreateCheckWindow(boolean) placed.
        return 0;
    }

    /**
     * Rebuilds the window without a clicked key by reloading the FC_OPENCHK program stored under
     * FloorPlanID. Unlike ExecuteKey, it applies no clerk-location override. When floor display is
     * on, both outcomes return ERR_FLOORPLANENTRY, so no check buttons are built on that path.
     */
    public int CreateCheckWindow() {
        boolean IsDispAllChecks;

        // With ERR_SHOPINFO_EXIST pending, nothing is redrawn.
        if (ErrorNo.getInstance().InternalError == ErrorNo.ERR_SHOPINFO_EXIST)
            return 0;

        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData PGMFunctionKey = new FunctionDB.FuncPGMData();

        PGMFunctionKey = FuncDB.GetFunctionKey(FuncCode.FC_OPENCHK, FloorPlanID);
        ReadPGM(PGMFunctionKey.ItemPGM);
        IsDispAllChecks = DisplayAllChecks();

        boolean DisplayFloors = DisplayFloorPlan();
        if (DisplayFloors) {
            int StartFloorID = CurrentClerk.getInstance().GetStartFloorPlan();
            int ClerkFloorPlanID = ClerkKey.getClerkPGM().FloorPlan;
            // 99 keeps the clerk's own floor plan
            if (StartFloorID != 99)
                ClerkFloorPlanID = StartFloorID;

            if (IsChkWindowOpen)
                MainActivity.ItemDisp.PriceLevelItemArea();

            FloorPlanDB FloorDB = new FloorPlanDB();
            if (FloorDB.DoesFloorPlanExist(ClerkFloorPlanID)) {
                FloorPlan NewFloorPlan = FloorPlan.getInstance();
                NewFloorPlan.CreateFloorScreen(ClerkFloorPlanID);

                return ErrorNo.ERR_FLOORPLANENTRY;
            }

            return ErrorNo.ERR_FLOORPLANENTRY;

        }


        // Only reached when floor display is off; returns the button count.
        return CreateCheckWindow(IsDispAllChecks);
    }

    /**
     * Example: floor 7 is stored as "7", and the no-argument path then looks up the function
     * record with that string.
     */
    public int CreateCheckWindow(int NewFloorID) {

        FloorPlanID = String.valueOf(NewFloorID);
        return CreateCheckWindow();

    }

    /**
     * Returns the number of buttons added. It returns 0 when an error is pending, when there are
     * no open checks, when NetCheckTrack reports an error, or when nothing remains after
     * filtering.
     */
    public int CreateCheckWindow(boolean DisplayAll) {

        int MaxKey, CurrentKey, n, ButtonID, CheckCounter = 0;
        EIndexReg Index, CurIndex;
        EBCD ClerkNo = new EBCD();
        Bitmap KeyBitmap;
        List<EIndexReg> OpenChkData = new ArrayList<>();
        Iterator<EIndexReg> OpenDtlData;
        KeySizeDefinition NewKeySize = new KeySizeDefinition();
        KeyButton ItemKey;
        LinearLayout ItemKeyWindow;
        ColoredButton CurrentButton = new ColoredButton(MainActivity.getMainInflator());
        boolean IsManager = false;

        // Buttons get consecutive ids starting at this base; onClick ignores any id below it.
        ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        // The register's current check; a busy button for this check number is colored differently
        // from other busy checks.
        CurIndex = CurrentReg.getInstance().GetCurrentIndex();

        // A pending error stops the build before any network request.
        if (ErrorNo.getInstance().GetError() > 0)
            return 0;

        OpenChkData.addAll(new NetCheckTrack().GetOpenChecks());
        // When there are no open checks, a previously shown window is emptied and the flag is
        // reset; otherwise the window is left untouched.
        if (OpenChkData.isEmpty()) {
            if (IsChkWindowOpen) {
                MainActivity.ItemDisp.ItemWindow.removeAllViews();
                IsChkWindowOpen = false;
            }
            return 0;
        }

        // LastError is only checked after a non-empty result. If the window is already open, the
        // old buttons stay and no error is raised.
        if (NetCheckTrack.LastError != 0) {
            if (IsChkWindowOpen)
                return 0;

            ErrorNo.getInstance().SetError(NetCheckTrack.LastError);
            MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
            return 0;
        }


        OpenChkData = new SortIndex().StartCheckSorting(OpenChkData);
        if (!OpenChkData.isEmpty()) {
            // Only the first entry after sorting is tested. A zero check number there is purged
            // from tracking and dropped from the list.
            if (OpenChkData.get(0).CheckNo.IsZero()) {
                new NetCheckTrack().PurgeIndexByCheckNo(OpenChkData.get(0).CheckNo);
                OpenChkData.remove(0);
            }
        }


        // When all checks are shown and a range applies, placeholders are added for every number
        // in the range that has no open check. Example with the lite app: range 1 to 5 and open
        // checks 2 and 4 add placeholders 1, 3 and 5. The merged list is then re-sorted with
        // StartSorting.
        if (DisplayAll) {

            boolean Location = ClerkLocation.getInstance().ClerkHasLocation();

            // The lite app always uses a range, even without a clerk location, and the range is
            // fixed below.
            if (MainActivity.IsKlaRCashLiteApp)
                Location = true;

            if (Location) {
                int Start = ClerkLocation.getInstance().GetFirstCheckNo().GetInt();
                int End = ClerkLocation.getInstance().GetLastCheckNo().GetInt();

                List<EIndexReg> NewChkData = new ArrayList<>();

                if (MainActivity.IsKlaRCashLiteApp) {
                    Start = 1;
                    End = 5;
                }

                // Each range number is compared against every open check, so the cost grows with
                // range size times list size.
                for (int i = Start; i <= End; i++) {
                    EIndexReg OpenIndex = new EIndexReg();
                    boolean IsExist = false;
                    for (EIndexReg Index2 : OpenChkData) {
                        if (Index2.CheckNo.GetInt() == i) {
                            IsExist = true;
                            break;
                        }
                    }
                    if (!IsExist) {
                        OpenIndex.CheckNo.SetInt(i);
                        // Placeholders carry the current clerk's secret number, so they pass the
                        // non-manager filter in the button loop.
                        OpenIndex.OpenClerkNo = ClerkKey.getClerkPGM().SecretNo;
                        // Status and busy flag 0 give placeholders the not-busy, status-0 coloring
                        // below.
                        OpenIndex.CheckSTS = 0;
                        OpenIndex.BusyFlag = 0;
                        OpenIndex.CheckName = new FloorPlanDB().GetCheckName(OpenIndex.CheckNo);
                        NewChkData.add(OpenIndex);
                    }
                }

                OpenChkData.addAll(NewChkData);
                OpenChkData = new SortIndex().StartSorting(OpenChkData);
            }

        } else {

            // Without DisplayAll, only checks inside the clerk's range are kept. A clerk with no
            // location keeps every check.
            if (ClerkLocation.getInstance().ClerkHasLocation()) {
                List<EIndexReg> NewChkData = new ArrayList<>();
                for (EIndexReg BusyIndex : OpenChkData) {
                    if (ClerkLocation.getInstance().IsCheckInRange(BusyIndex.CheckNo))
                        NewChkData.add(BusyIndex);
                }
                OpenChkData.clear();
                OpenChkData.addAll(NewChkData);
            }

        }


        OpenDtlData = OpenChkData.iterator();


        // Managers see every clerk's checks, and their labels carry the opening clerk's name.
        if (CurrentClerk.getInstance().GetClerkType() == 1 || CurrentClerk.getInstance().IsCanOpenOtherCheck())
            IsManager = true;


        // The window is cleared and marked open before the size check. A list emptied by filtering
        // therefore leaves an empty window with IsChkWindowOpen true.
        MainActivity.ItemDisp.ItemWindow.removeAllViews();
        ItemDisplay.LastDept = "";
        ClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        IsChkWindowOpen = true;

        MainActivity.InternalScheduler.StartScheduler(6, 2, 0, 0, 6, null, 0);
        MaxKey = OpenChkData.size();
        if (MaxKey == 0)
            return 0;

        FunctionDB.FuncKeyboard Keyboard = new FunctionDB.FuncKeyboard();
        FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
        // Key dimensions come from the FC_OPENCHK record. On mobile without a calc display they
        // are capped at 4 by 4 before GetKeySize fits MaxKey keys.
        FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_OPENCHK, FloorPlanID);
        Keyboard.MaxKeyHigth = FuncData.KeyHigth;
        Keyboard.MaxKeyWidth = FuncData.KeyWidth;

        if (MainActivity.IsMobile && !ScreenPos.IsCalcDisplay) {
            Keyboard.MaxKeyHigth = 4;
            Keyboard.MaxKeyWidth = 4;
        }

        Keyboard = NewKeySize.GetKeySize(Keyboard, MaxKey);

        CurrentKey = 0;

        // In layout 1 the check text size is derived from the computed key width, and labels are
        // limited to 14 characters.
        if (GeneralSysPGM.getInstance().Use_Layout_1()) {
            ScreenPos.OPENCHECKTEXTSIZE = (int) ScreenPos.GetTextPixelSize(12, Keyboard.Width);
            ScreenPos.MAX_CHECKKEY_LEN = 14;
        }

        // Each pass adds one horizontal row of height Heigth. The inner loop fills it with up to
        // MaxKeyWidth buttons until the iterator is exhausted.
        while (true) {
            if (!(OpenDtlData.hasNext()))
                break;

            ItemKeyWindow = new LinearLayout(MainActivity.getMainContext());
            ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);
            MainActivity.ItemDisp.ItemWindow.addView(ItemKeyWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Keyboard.Heigth));

            for (n = 0; n < Keyboard.MaxKeyWidth; n++) {

                // CurrentKey counts consumed entries and stops at MaxKey, the list size, so next()
                // never runs past the end.
                if (MaxKey > CurrentKey) {
                    CurrentKey++;
                } else {
                    break;
                }

                ItemKey = CurrentButton.GetColoredButtom(-4198401);
                Index = new EIndexReg();
                // A non-manager meeting another clerk's check decrements n, so that slot is reused
                // by the next entry. Example: width 4 with entries own, other, own, own, own gives
                // a row of the four own checks. A button was already created for the skipped
                // entry, but it is never added.
                Index = OpenDtlData.next();

                // Other clerks' checks are skipped for non-managers
                if (!IsManager && !Index.OpenClerkNo.Compare(ClerkNo))
                    n--;
                else {

                    // The sequential id lets onClick find this button again through findViewById.
                    ItemKey.setId(ButtonID);
                    ButtonID++;
                    ItemKey.setText(CreateCheckMsg(Index, IsManager));
                    ItemKey.setTextSize(ScreenPos.OPENCHECKTEXTSIZE);

                    if (ScreenPos.IsCalcDisplay) {
                        if (GeneralSysPGM.getInstance().IsAutoKeyTextSize()) {
                            ItemKey.IsAutoResize = true;
                            ItemKey.setMinTextSize(10);
                            ItemKey.resizeText();
                        } else {
                            ItemKey.setTextSize(FuncData.KeySize);
                        }
                    }

                    ItemKey.setGravity(Gravity.CENTER);
                    ItemKey.setOnClickListener(this);
                    // The check number is stored as the key's program; onClick reads it back to
                    // fill the tenkey.
                    ItemKey.SetFuncPGM(Index.CheckNo);

                    // Busy checks get one of two colors, depending on whether they match the
                    // register's current check. For each color, a stored bitmap from ColorAdapter
                    // and KeyLogoDB is preferred, with a tint as fallback. onClick ignores buttons
                    // whose background reports either of these two busy color values.
                    if (Index.BusyFlag > 0) {
                        if (Index.CheckNo.Compare(CurIndex.CheckNo)) {
                            String BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(-23296);
                            if (BackBitmap != null) {
                                KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                                KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                                if (KeyBitmap != null) {
                                    ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, Keyboard.Heigth);
                                } else {
                                    ItemKey.getBackground().setColorFilter(-23296, PorterDuff.Mode.MULTIPLY);
                                }
                            } else {
                                ItemKey.getBackground().setColorFilter(-23296, PorterDuff.Mode.MULTIPLY);
                            }
                        } else {

                            String BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(-65536);
                            if (BackBitmap != null) {
                                KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                                KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                                if (KeyBitmap != null) {
                                    ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, Keyboard.Heigth);
                                } else {
                                    // For this one base color, the red filter uses SRC_OVER, which
                                    // replaces the drawable's pixels, instead of MULTIPLY, which
                                    // tints them.
                                    if (MainActivity.SysPGMData.BaseColor == -13447886) {
                                        ItemKey.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_OVER);
                                    } else {
                                        ItemKey.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                                    }
                                }
                            } else {
                                if (MainActivity.SysPGMData.BaseColor == -13447886) {
                                    ItemKey.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_OVER);
                                } else {
                                    ItemKey.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                                }
                            }

                        }
                    } else {
                        // A non-busy check with a nonzero status shows the plain button. Status 0,
                        // which includes every placeholder, gets the third color.
                        if (Index.CheckSTS != 0) {
                            ItemKey.getBackground().clearColorFilter();
                        } else {
                            String BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(-9386410);
                            if (BackBitmap != null) {
                                KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                                KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                                if (KeyBitmap != null) {
                                    ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, Keyboard.Heigth);
                                } else {
                                    ItemKey.getBackground().setColorFilter(-9386410, PorterDuff.Mode.MULTIPLY);
                                }
                            } else {
                                ItemKey.getBackground().setColorFilter(-9386410, PorterDuff.Mode.MULTIPLY);
                            }

                        }
                    }

                    ItemKeyWindow.addView(ItemKey, new ViewGroup.LayoutParams(Keyboard.Width, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Counts only the buttons actually added, not entries skipped for other
                    // clerks.
                    CheckCounter++;

                }
            }

        }
        return CheckCounter;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    /**
     * Builds a four-line label: a header, the sum of TLAmount and STAmount, the time, and the
     * opening clerk's name. A negative check number shows the current clerk's name as the header.
     * Separate-order status uses the order prefix. Otherwise the header is the check prefix, a
     * space and the formatted number, plus "/Terrace" for a check named "Terrace".
     */
    private String CreateCheckMsg(EIndexReg Index, boolean IsManager) {
        StringBuffer CheckString = new StringBuffer();
        SpecialChar CharPGM = new SpecialChar();
        MakeFMT DsipFMT = MakeFMT.getInstance();
        ClerkKey ClerkData = new ClerkKey();
        EBCD Amount;

        if (Index.CheckNo.IsMinus()) {
            CheckString.append(ClerkData.GetClerkName(Index.CurrentClerkNo).trim());
        } else {
            if (Index.Status.IsSepOrderPrtSTS()) {
                CheckString.append(CharPGM.GetOrderNoString() + " " + Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
            } else {
                CheckString.append(CharPGM.GetCheckNoString() + " " + Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
                if (!Index.CheckName.trim().isEmpty())
                    CheckString.append("/" + Index.CheckName.trim());

            }
        }

        CheckString.append('\n');
        Amount = new EBCD(Index.TLAmount);
        Amount.Add(Index.STAmount);
        CheckString.append(DsipFMT.AmtForCheckKey(Amount));

        CheckString.append('\n');
        CheckString.append(Index.Time);

        CheckString.append('\n');
        // The fourth line stays empty for non-managers and for the current clerk's own checks, but
        // its newline is always written.
        if (IsManager && !ClerkKey.getClerkPGM().SecretNo.Compare(Index.OpenClerkNo))
            CheckString.append(ClerkData.GetClerkName(Index.OpenClerkNo).trim());

        return CheckString.toString();
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Delegates to WriteReceipt, which returns null.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
    }

    /**
     * Ignores views below the button id base and busy checks. Otherwise it places the check number
     * in the tenkey and fires a synthetic FC_CHECK key. That key takes its text, program and
     * record ID from the keyboard's FC_NB key, and the original button is logged afterwards.
     */
    @Override
    public void onClick(View v) {
        KeyClick PressedKey;
        KeyButton CheckSelect, NewCheck;
        FunctionDB.FuncPGMData FuncData;

        if (v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID)) {

            CheckSelect = (KeyButton) MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());
            PressedKey = new KeyClick();
            NewCheck = new KeyButton(MainActivity.getMainContext());

            if (CheckSelect.GetKeyBackGround() == -23296 || CheckSelect.GetKeyBackGround() == -65536)
                return;

            MainActivity.KeyPad.SetTenkey(CheckSelect.GetFuncPGM(), false);

            FunctionDB DBFunction = new FunctionDB();
            FuncData = DBFunction.GetKeyBoardFuncCode(FuncCode.FC_NB);
            // ERR_WRONGKEY is only set here; the synthetic key is still built and clicked with
            // whatever data the lookup returned.
            if (FuncData.DBRecNo == 0)
                ErrorNo.getInstance().SetError(ErrorNo.ERR_WRONGKEY);

            // Same function code for plus and minus check numbers
            if (CheckSelect.GetFuncPGM().IsMinus()) {
                NewCheck.SetFunctionCode(FuncCode.FC_CHECK);
            } else {
                NewCheck.SetFunctionCode(FuncCode.FC_CHECK);
            }


            NewCheck.SetKeyString(FuncData.ItemText);
            NewCheck.SetFuncPGM(FuncData.ItemPGM);
            NewCheck.SetFuncRecordNo(FuncData.FunctionID.trim());
            // ManualClick runs the check key with the tenkey value set just above.
            PressedKey.ManualClick(NewCheck);

            MainActivity.KeyLog.StoreKeyDtl(CheckSelect, 14);
        }

    }

    /**
     * Reloads the given program and adds one print line for each enabled option, check range
     * display and floor plan display; the list is empty when neither is set.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {

        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        ReadPGM(FuncData.ItemPGM);

        if (DisplayAllChecks())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISP_CHECKRANGE), true), true, false));

        if (DisplayFloorPlan())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SHOW_FLOORPLAN), true), true, false));

        return FuncPrintData;
    }
}

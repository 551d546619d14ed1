/*
 * Holds one registered detail line as a mutable, serializable record of EBCD amounts, an ItemSTS
 * status, print-routing strings and link fields. An object is built empty by the constructor,
 * reset in place with Init, filled from a clicked key or from item data, and copied field by field
 * into or out of other instances. Within this class, the EBCD and ItemSTS members are never
 * reassigned after construction. Copy and reset methods write into them through SetEBCD, SetInt,
 * SetStatus and Clear, while String and int fields are reassigned directly. AddDetails and
 * SubDetails merge another line's money and count fields into this one.
 */
package de.gartemex.android.cashreg.main.define;

import android.graphics.Color;

import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ItemSTS;

import java.io.Serializable;

public class EDetailReg implements Serializable {
    /**
     * An explicit serialVersionUID keeps Java serialization from computing one from the class
     * shape, so adding or removing fields does not by itself make earlier serialized streams
     * incompatible.
     */
    private static final long serialVersionUID = 1L;

    public EBCD CheckNo;
    public int RegID;
    public int DtlPos;
    public int DtlType;
    public int KeyTextColor;
    public int KeyBackGround;
    public int FunctionCode;
    public String RndCode;
    /**
     * Filled from the key's function PGM in CreateFromKey and carried over by SetEBCD in every
     * copy method.
     */
    public EBCD PGM  ;
    public int PriceSft;
    public EBCD Entry;
    public EBCD Quantity;
    /**
     * Amount, Quantity and Discount are the three values that AddDetails and SubDetails change;
     * Price, Rate and Entry are never merged.
     */
    public EBCD Amount ;
    public EBCD Price;
    public EBCD Rate;
    public EBCD Discount ;
    public int LinkFuncCode;
    public int VoidDtlType;
    public String ItemName;
    public EBCD SeqNo;
    public boolean IsConsolidate;
    public boolean IsOrderPrinted;
    public String OrderGroup;
    public int NumOfSingleBon;
    /**
     * There are sixteen order-printer slots. Both CopyOrder overloads and the one-argument
     * CopySrcDetail fill all of them, while the printer-selecting CopySrcDetail moves only the
     * chosen slot into this first one.
     */
    public String OrderPrinter1;
    public String OrderPrinter2;
    public String OrderPrinter3;
    public String OrderPrinter4;
    public String OrderPrinter5;
    public String OrderPrinter6;
    public String OrderPrinter7;
    public String OrderPrinter8;
    public String OrderPrinter9;
    public String OrderPrinter10;
    public String OrderPrinter11;
    public String OrderPrinter12;
    public String OrderPrinter13;
    public String OrderPrinter14;
    public String OrderPrinter15;
    public String OrderPrinter16;
    public String SubdeptLink;
    public String DepartmenLink;
    public String GroupLink;
    public int LinkItemCt;
    public int ItemLevel ;
    public int MainItemRecNo;
    public ItemSTS Status;
    public boolean IsSeparatorPrint; // Trennlinie
    public boolean DashLinePrint; // Trennlinie
    public String LinkRndCode;
    /**
     * When it holds more than whitespace, CopyOrder(EDetailReg) takes the source's OrderChgLink as
     * the new OrderGroup instead of the source's OrderGroup.
     */
    public String OrderChgLink;
    public String PrcLvlLink;
    public String DiscCounter;
    public boolean IsSingleOrderItem;
    /**
     * The constructor does not set DayOfWeek, MixMatchID, IsSeparatorPrint or DashLinePrint, so
     * they start at Java's defaults of 0 and false; Init sets them explicitly.
     */
    public int    DayOfWeek;
    public String Date;
    public String Time;
    public int    BonPos;
    public String Future2;
    public EBCD ClerkNo;
    public boolean NoVatStatus = false;
    public int MixMatchID;

    // Constructor
    public EDetailReg() {
        // Every reference field gets its own new object here, because Init and the copy methods
        // later call SetInt, SetEBCD, SetStatus, Clear or trim on these members and would fail on
        // null.
        RegID = 0;
        CheckNo = new EBCD();
        DtlPos = 0;
        // The text colour defaults to opaque black from android.graphics.Color, while a background
        // of 0 is the fully transparent colour int.
        KeyTextColor = Color.BLACK;
        KeyBackGround = 0;
        FunctionCode = 0;
        RegID    = 0;
        DtlPos   = 0;
        DtlType  = 0;
        RndCode  = new String();
        PGM      = new EBCD();
        Entry    = new EBCD();
        Quantity = new EBCD();
        Amount   = new EBCD();
        Price   = new EBCD();
        Rate   = new EBCD();
        Discount = new EBCD();
        ItemName = new String();
        SeqNo    = new EBCD();
        IsConsolidate         = false;
        IsOrderPrinted        = false;
        OrderGroup            = new String();
        NumOfSingleBon        = 0;
        OrderPrinter1         = new String();
        OrderPrinter2         = new String();
        OrderPrinter3         = new String();
        OrderPrinter4         = new String();
        OrderPrinter5         = new String();
        OrderPrinter6         = new String();
        OrderPrinter7         = new String();
        OrderPrinter8         = new String();
        OrderPrinter9         = new String();
        OrderPrinter10         = new String();
        OrderPrinter11         = new String();
        OrderPrinter12         = new String();
        OrderPrinter13         = new String();
        OrderPrinter14         = new String();
        OrderPrinter15         = new String();
        OrderPrinter16         = new String();
        SubdeptLink           = new String();
        DepartmenLink         = new String();
        GroupLink             = new String();
        LinkItemCt            = 0;
        ItemLevel             = 0;
        PriceSft              = 0;
        VoidDtlType           = 0;
        MainItemRecNo         = 0;
        Status                = new ItemSTS();
        IsSingleOrderItem     = false;
        LinkFuncCode          = 0;
        LinkRndCode           = new String();
        OrderChgLink          = new String();
        PrcLvlLink            = new String();
        DiscCounter           = new String();
        Future2               = new String();
        ClerkNo               = new EBCD();
        Date                  = new String();
        Time                  = new String();
        BonPos                = 0;
        NoVatStatus           = false;
    }

    // Copy - Constructor
    public EDetailReg(EDetailReg SourceIndex) {
        // this() must run first so that CheckNo, the other EBCD members and Status exist before
        // CopySrcDetail writes into them with SetEBCD and SetStatus.
        this();
        // The one-argument overload copies all sixteen printer slots, so the new object is a full
        // field-by-field duplicate of SourceIndex.
        CopySrcDetail(SourceIndex);
    }

    // Set all Parameter to default
    public void Init() {
        // Resets in place: the EBCD members are zeroed with SetInt(0) and Status is cleared rather
        // than replaced, so the same instances stay attached to this object. Strings get new empty
        // values, and ints and booleans are set back to 0 and false.
        CheckNo.SetInt(0);
        KeyTextColor = Color.BLACK;
        KeyBackGround = 0;
        FunctionCode = 0;
        RegID    = 0;
        DtlPos   = 0;
        DtlType  = 0;
        RndCode  = new String("");
        PGM.SetInt(0);
        Status.Clear();
        Entry.SetInt(0);
        Quantity.SetInt(0);
        Amount.SetInt(0);
        Price.SetInt(0);
        Rate.SetInt(0);
        Discount.SetInt(0);
        ItemName = new String("");
        IsConsolidate         = false;
        IsOrderPrinted        = false;
        IsSingleOrderItem     = false;
        OrderGroup            = new String("");
        NumOfSingleBon        = 0;
        OrderPrinter1         = new String("");
        OrderPrinter2         = new String("");
        OrderPrinter3         = new String("");
        OrderPrinter4         = new String("");
        OrderPrinter5         = new String("");
        OrderPrinter6         = new String("");
        OrderPrinter7         = new String("");
        OrderPrinter8         = new String("");
        OrderPrinter9         = new String("");
        OrderPrinter10         = new String("");
        OrderPrinter11         = new String("");
        OrderPrinter12         = new String("");
        OrderPrinter13         = new String("");
        OrderPrinter14         = new String("");
        OrderPrinter15         = new String("");
        OrderPrinter16         = new String("");
        SubdeptLink           = new String("");
        DepartmenLink         = new String("");
        GroupLink             = new String("");
        LinkItemCt            = 0;
        ItemLevel             = 0;
        PriceSft              = 0;
        VoidDtlType           = 0;
        MainItemRecNo         = 0;
        IsSeparatorPrint      = false;
        DashLinePrint         = false;
        LinkFuncCode           = 0;
        LinkRndCode            = new String("");
        OrderChgLink           = new String("");
        PrcLvlLink             = new String("");
        DiscCounter            = new String("");
        Future2                = new String("");
        ClerkNo.SetInt(0);
        SeqNo.SetInt(0);
        DayOfWeek             = 0;
        Date                  = new String("");
        Time                  = new String("");
        BonPos                = 0;
        NoVatStatus           = false;
        MixMatchID            = 0;
    }

    // Copy EDetailReg to DstDtl
    public EDetailReg CopyDetail(EDetailReg DstDtl) {

        // Pushes this line into DstDtl and returns DstDtl for chaining. DstDtl and its EBCD and
        // ItemSTS members must be non-null, because values are written into them rather than the
        // references being replaced. String fields are assigned by reference; being immutable,
        // they cannot be changed through either object.
        DstDtl.CheckNo.SetEBCD(CheckNo) ;
        DstDtl.KeyTextColor  = KeyTextColor;
        DstDtl.KeyBackGround = KeyBackGround;
        DstDtl.FunctionCode  = FunctionCode;
        DstDtl.RegID     = RegID    ;
        DstDtl.DtlPos    = DtlPos   ;
        DstDtl.DtlType   = DtlType  ;
        DstDtl.RndCode   = RndCode  ;
        DstDtl.PGM.SetEBCD(PGM     );
        // Status moves as the value from GetStatus handed to SetStatus, so DstDtl keeps its own
        // ItemSTS object.
        DstDtl.Status.SetStatus(Status.GetStatus());
        DstDtl.Entry.SetEBCD(Entry    );
        DstDtl.Quantity.SetEBCD(Quantity );
        DstDtl.Amount.SetEBCD(Amount   );
        DstDtl.Price.SetEBCD(Price );
        DstDtl.Rate.SetEBCD(Rate );
        DstDtl.Discount.SetEBCD(Discount );
        DstDtl.ItemName = ItemName;
        DstDtl.IsConsolidate = IsConsolidate;
        DstDtl.IsOrderPrinted = IsOrderPrinted;
        DstDtl.DashLinePrint = DashLinePrint;
        DstDtl.OrderGroup = OrderGroup;
        DstDtl.NumOfSingleBon = NumOfSingleBon;
        DstDtl.OrderPrinter1 = OrderPrinter1;
        DstDtl.OrderPrinter2 = OrderPrinter2;
        DstDtl.OrderPrinter3 = OrderPrinter3;
        DstDtl.OrderPrinter4 = OrderPrinter4;
        DstDtl.OrderPrinter5 = OrderPrinter5;
        DstDtl.OrderPrinter6 = OrderPrinter6;
        DstDtl.OrderPrinter7 = OrderPrinter7;
        DstDtl.OrderPrinter8 = OrderPrinter8;
        DstDtl.OrderPrinter9 = OrderPrinter9;
        DstDtl.OrderPrinter10 = OrderPrinter10;
        DstDtl.OrderPrinter11 = OrderPrinter11;
        DstDtl.OrderPrinter12 = OrderPrinter12;
        DstDtl.OrderPrinter13 = OrderPrinter13;
        DstDtl.OrderPrinter14 = OrderPrinter14;
        DstDtl.OrderPrinter15 = OrderPrinter15;
        DstDtl.OrderPrinter16 = OrderPrinter16;
        DstDtl.SubdeptLink = SubdeptLink;
        DstDtl.DepartmenLink = DepartmenLink;
        DstDtl.GroupLink = GroupLink;
        DstDtl.LinkItemCt = LinkItemCt;
        DstDtl.ItemLevel = ItemLevel;
        DstDtl.PriceSft = PriceSft;
        DstDtl.VoidDtlType = VoidDtlType;
        DstDtl.MainItemRecNo = MainItemRecNo;
        DstDtl.Status.SetStatus(Status.GetStatus());
        DstDtl.LinkFuncCode      = LinkFuncCode;
        DstDtl.LinkRndCode       = LinkRndCode;
        DstDtl.OrderChgLink      = OrderChgLink;
        DstDtl.PrcLvlLink        = PrcLvlLink;
        DstDtl.DiscCounter       = DiscCounter;
        DstDtl.Future2           = Future2;
        DstDtl.IsSingleOrderItem = IsSingleOrderItem;
        DstDtl.ClerkNo.SetEBCD(ClerkNo);
        DstDtl.SeqNo.SetEBCD(SeqNo);
        DstDtl.DayOfWeek = DayOfWeek;
        DstDtl.Date      = Date;
        DstDtl.Time      = Time;
        DstDtl.BonPos    = BonPos;
        DstDtl.MixMatchID = MixMatchID;
        DstDtl.IsSeparatorPrint = IsSeparatorPrint;
        DstDtl.NoVatStatus = NoVatStatus;
        return DstDtl;
    }

    // Copy SrcDtl to EDetailReg
    public void CopySrcDetail(EDetailReg SrcDtl) {
        // Works like CopyDetail in the other direction: it pulls every field from SrcDtl into this
        // object's existing members. SrcDtl must be non-null, and it is left unchanged.
        CheckNo.SetEBCD(SrcDtl.CheckNo);
        KeyTextColor = SrcDtl.KeyTextColor;
        KeyBackGround = SrcDtl.KeyBackGround;
        FunctionCode = SrcDtl.FunctionCode;
        RegID = SrcDtl.RegID;
        DtlPos = SrcDtl.DtlPos;
        DtlType = SrcDtl.DtlType;
        RndCode = SrcDtl.RndCode;
        PGM.SetEBCD(SrcDtl.PGM);
        Status.SetStatus(SrcDtl.Status.GetStatus());
        Entry.SetEBCD(SrcDtl.Entry);
        Quantity.SetEBCD(SrcDtl.Quantity);
        Amount.SetEBCD(SrcDtl.Amount);
        Price.SetEBCD(SrcDtl.Price);
        Rate.SetEBCD(SrcDtl.Rate);
        Discount.SetEBCD(SrcDtl.Discount);
        ItemName = SrcDtl.ItemName;
        IsConsolidate = SrcDtl.IsConsolidate;
        IsOrderPrinted = SrcDtl.IsOrderPrinted;
        DashLinePrint = SrcDtl.DashLinePrint;
        OrderGroup = SrcDtl.OrderGroup;
        NumOfSingleBon = SrcDtl.NumOfSingleBon;
        IsSeparatorPrint = SrcDtl.IsSeparatorPrint;
        NoVatStatus = SrcDtl.NoVatStatus;
        OrderPrinter1 = SrcDtl.OrderPrinter1;
        OrderPrinter2 = SrcDtl.OrderPrinter2;
        OrderPrinter3 = SrcDtl.OrderPrinter3;
        OrderPrinter4 = SrcDtl.OrderPrinter4;
        OrderPrinter5 = SrcDtl.OrderPrinter5;
        OrderPrinter6 = SrcDtl.OrderPrinter6;
        OrderPrinter7 = SrcDtl.OrderPrinter7;
        OrderPrinter8 = SrcDtl.OrderPrinter8;
        OrderPrinter9 = SrcDtl.OrderPrinter9;
        OrderPrinter10 = SrcDtl.OrderPrinter10;
        OrderPrinter11 = SrcDtl.OrderPrinter11;
        OrderPrinter12 = SrcDtl.OrderPrinter12;
        OrderPrinter13 = SrcDtl.OrderPrinter13;
        OrderPrinter14 = SrcDtl.OrderPrinter14;
        OrderPrinter15 = SrcDtl.OrderPrinter15;
        OrderPrinter16 = SrcDtl.OrderPrinter16;
        SubdeptLink = SrcDtl.SubdeptLink;
        DepartmenLink = SrcDtl.DepartmenLink;
        GroupLink = SrcDtl.GroupLink;
        LinkItemCt = SrcDtl.LinkItemCt;
        ItemLevel = SrcDtl.ItemLevel;
        PriceSft = SrcDtl.PriceSft;
        VoidDtlType = SrcDtl.VoidDtlType;
        MainItemRecNo = SrcDtl.MainItemRecNo;
        Status.SetStatus(SrcDtl.Status.GetStatus());
        LinkFuncCode = SrcDtl.LinkFuncCode;
        LinkRndCode = SrcDtl.LinkRndCode;
        OrderChgLink = SrcDtl.OrderChgLink;
        PrcLvlLink = SrcDtl.PrcLvlLink;
        DiscCounter = SrcDtl.DiscCounter;
        Future2 = SrcDtl.Future2;
        IsSingleOrderItem = SrcDtl.IsSingleOrderItem;
        ClerkNo.SetEBCD(SrcDtl.ClerkNo);
        DayOfWeek   = SrcDtl.DayOfWeek;
        Date        = SrcDtl.Date;
        Time        = SrcDtl.Time;
        BonPos      = SrcDtl.BonPos;
        SeqNo.SetEBCD(SrcDtl.SeqNo);
        MixMatchID  = SrcDtl.MixMatchID;
    }

    // Copy SrcDtl to EDetailReg, the selected order printer goes to OrderPrinter1
    public void CopySrcDetail(EDetailReg SrcDtl, int OrderPrinter) {
        // Copies like the one-argument overload except for the printer slots, where only the slot
        // numbered OrderPrinter is read, trimmed and stored in OrderPrinter1.
        CheckNo.SetEBCD(SrcDtl.CheckNo);
        KeyTextColor = SrcDtl.KeyTextColor;
        KeyBackGround = SrcDtl.KeyBackGround;
        FunctionCode = SrcDtl.FunctionCode;
        RegID = SrcDtl.RegID;
        DtlPos = SrcDtl.DtlPos;
        DtlType = SrcDtl.DtlType;
        RndCode = SrcDtl.RndCode;
        PGM.SetEBCD(SrcDtl.PGM);
        Status.SetStatus(SrcDtl.Status.GetStatus());
        Entry.SetEBCD(SrcDtl.Entry);
        Quantity.SetEBCD(SrcDtl.Quantity);
        Amount.SetEBCD(SrcDtl.Amount);
        Price.SetEBCD(SrcDtl.Price);
        Rate.SetEBCD(SrcDtl.Rate);
        Discount.SetEBCD(SrcDtl.Discount);
        ItemName = SrcDtl.ItemName;
        IsConsolidate = SrcDtl.IsConsolidate;
        IsOrderPrinted = SrcDtl.IsOrderPrinted;
        DashLinePrint = SrcDtl.DashLinePrint;
        OrderGroup = SrcDtl.OrderGroup;
        NumOfSingleBon = SrcDtl.NumOfSingleBon;
        // Example: OrderPrinter 3 with SrcDtl.OrderPrinter3 of " K1 " gives OrderPrinter1 "K1". A
        // number outside 1 to 16 matches no case, so OrderPrinter1 keeps its previous content.
        // OrderPrinter2 to OrderPrinter16 are not written here and keep what this object held
        // before the call. trim() needs the selected source slot to be non-null.
        switch (OrderPrinter) {
            case 1:
                OrderPrinter1 = SrcDtl.OrderPrinter1.trim();
                break;
            case 2:
                OrderPrinter1 = SrcDtl.OrderPrinter2.trim();
                break;
            case 3:
                OrderPrinter1 = SrcDtl.OrderPrinter3.trim();
                break;
            case 4:
                OrderPrinter1 = SrcDtl.OrderPrinter4.trim();
                break;
            case 5:
                OrderPrinter1 = SrcDtl.OrderPrinter5.trim();
                break;
            case 6:
                OrderPrinter1 = SrcDtl.OrderPrinter6.trim();
                break;
            case 7:
                OrderPrinter1 = SrcDtl.OrderPrinter7.trim();
                break;
            case 8:
                OrderPrinter1 = SrcDtl.OrderPrinter8.trim();
                break;
            case 9:
                OrderPrinter1 = SrcDtl.OrderPrinter9.trim();
                break;
            case 10:
                OrderPrinter1 = SrcDtl.OrderPrinter10.trim();
                break;
            case 11:
                OrderPrinter1 = SrcDtl.OrderPrinter11.trim();
                break;
            case 12:
                OrderPrinter1 = SrcDtl.OrderPrinter12.trim();
                break;
            case 13:
                OrderPrinter1 = SrcDtl.OrderPrinter13.trim();
                break;
            case 14:
                OrderPrinter1 = SrcDtl.OrderPrinter14.trim();
                break;
            case 15:
                OrderPrinter1 = SrcDtl.OrderPrinter15.trim();
                break;
            case 16:
                OrderPrinter1 = SrcDtl.OrderPrinter16.trim();
                break;
        }
        SubdeptLink = SrcDtl.SubdeptLink;
        DepartmenLink = SrcDtl.DepartmenLink;
        GroupLink = SrcDtl.GroupLink;
        LinkItemCt = SrcDtl.LinkItemCt;
        ItemLevel = SrcDtl.ItemLevel;
        PriceSft = SrcDtl.PriceSft;
        VoidDtlType = SrcDtl.VoidDtlType;
        MainItemRecNo = SrcDtl.MainItemRecNo;
        Status.SetStatus(SrcDtl.Status.GetStatus());
        LinkFuncCode = SrcDtl.LinkFuncCode;
        LinkRndCode = SrcDtl.LinkRndCode;
        OrderChgLink = SrcDtl.OrderChgLink;
        PrcLvlLink = SrcDtl.PrcLvlLink;
        DiscCounter = SrcDtl.DiscCounter;
        Future2 = SrcDtl.Future2;
        IsSingleOrderItem = SrcDtl.IsSingleOrderItem;
        ClerkNo.SetEBCD(SrcDtl.ClerkNo);
        DayOfWeek   = SrcDtl.DayOfWeek;
        Date        = SrcDtl.Date;
        Time        = SrcDtl.Time;
        BonPos      = SrcDtl.BonPos;
        SeqNo.SetEBCD(SrcDtl.SeqNo);
        MixMatchID  = SrcDtl.MixMatchID;
    }

    // Copy Order PGM Data in EDetailReg
    public EDetailReg CopyOrder(ItemDB.ItemPGMData ItemData) {
        // Copies only the order-routing fields from item data, leaving amounts, names, status and
        // links untouched, and returns this for chaining. NumOfSingleBon is read from the item
        // through GetInt.
        NumOfSingleBon = ItemData.NumOfSingleBon.GetInt();
        OrderGroup = ItemData.OrderGroup;
        OrderPrinter1 = ItemData.OrderPrinter1;
        OrderPrinter2 = ItemData.OrderPrinter2;
        OrderPrinter3 = ItemData.OrderPrinter3;
        OrderPrinter4 = ItemData.OrderPrinter4;
        OrderPrinter5 = ItemData.OrderPrinter5;
        OrderPrinter6 = ItemData.OrderPrinter6;
        OrderPrinter7 = ItemData.OrderPrinter7;
        OrderPrinter8 = ItemData.OrderPrinter8;
        OrderPrinter9 = ItemData.OrderPrinter9;
        OrderPrinter10 = ItemData.OrderPrinter10;
        OrderPrinter11 = ItemData.OrderPrinter11;
        OrderPrinter12 = ItemData.OrderPrinter12;
        OrderPrinter13 = ItemData.OrderPrinter13;
        OrderPrinter14 = ItemData.OrderPrinter14;
        OrderPrinter15 = ItemData.OrderPrinter15;
        OrderPrinter16 = ItemData.OrderPrinter16;
        return this;
    }

    // Copy Order PGM Data in EDetailReg
    public EDetailReg CopyOrder(EDetailReg ItemData) {
        NumOfSingleBon = ItemData.NumOfSingleBon;
        OrderGroup = ItemData.OrderGroup;
        // Blank means empty after trim. For example, an OrderChgLink of "  " keeps
        // ItemData.OrderGroup, while "B" makes OrderGroup "B". trim() needs OrderChgLink to be
        // non-null, which the constructor and Init ensure unless the public field is later set to
        // null.
        if (ItemData.OrderChgLink.trim().isEmpty()) {
            OrderGroup = ItemData.OrderGroup;
        } else {
            OrderGroup = ItemData.OrderChgLink;
        }
        OrderPrinter1 = ItemData.OrderPrinter1;
        OrderPrinter2 = ItemData.OrderPrinter2;
        OrderPrinter3 = ItemData.OrderPrinter3;
        OrderPrinter4 = ItemData.OrderPrinter4;
        OrderPrinter5 = ItemData.OrderPrinter5;
        OrderPrinter6 = ItemData.OrderPrinter6;
        OrderPrinter7 = ItemData.OrderPrinter7;
        OrderPrinter8 = ItemData.OrderPrinter8;
        OrderPrinter9 = ItemData.OrderPrinter9;
        OrderPrinter10 = ItemData.OrderPrinter10;
        OrderPrinter11 = ItemData.OrderPrinter11;
        OrderPrinter12 = ItemData.OrderPrinter12;
        OrderPrinter13 = ItemData.OrderPrinter13;
        OrderPrinter14 = ItemData.OrderPrinter14;
        OrderPrinter15 = ItemData.OrderPrinter15;
        OrderPrinter16 = ItemData.OrderPrinter16;
        return this;
    }

    // Sub amount, quantity and discount, return compare result of amount
    public int SubDetails(EDetailReg ItemData) {
         // Subtracts the three values in place and reports how the remaining Amount compares with
         // 0 through GetCompareResult. Example: an Amount of 5 minus 5 leaves 0, so the caller
         // gets the equal-to-zero result and can tell the line has netted out. All other fields
         // stay as they were.
         Amount.Sub(ItemData.Amount);
         Quantity.Sub(ItemData.Quantity);
         Discount.Sub(ItemData.Discount);
         return Amount.GetCompareResult(0);
    }

    // Add amount, quantity and discount, return compare result of amount
    public int AddDetails(EDetailReg ItemData) {
        // Folds ItemData's Amount, Quantity and Discount into this object's totals, while Price,
        // Rate and every descriptive field keep this object's values. The return value compares
        // the new Amount with 0, as in SubDetails.
        Amount.Add(ItemData.Amount);
        Quantity.Add(ItemData.Quantity);
        Discount.Add(ItemData.Discount);
        return Amount.GetCompareResult(0);
    }

    //  Create EDetails  from click Key
    public EDetailReg CreateFromKey(KeyButton ClickedKey, int dtltype) {
        // Fills only the key-derived fields and returns this for chaining. Quantity, Entry,
        // Discount, Status and the printer fields keep whatever values they held, so a reused
        // object keeps them from earlier use unless Init ran first.
        FunctionCode = ClickedKey.GetFunctionCode();
        Price.SetEBCD(ClickedKey.GetPrice());
        Amount.SetEBCD(ClickedKey.GetAmount());
        ItemName = ClickedKey.GetKeyString();
        PGM.SetEBCD(ClickedKey.GetFuncPGM());
        // The detail type comes from the caller, not from the key, so the same key can create
        // details of different types.
        DtlType = dtltype;
        return this;
    }
}

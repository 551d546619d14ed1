/*
 * Routes customer-card operations to an Elatec or Evis card model, detecting which reader is
 * attached on first use. The detected type lives in the static CardReaderType, so once any
 * instance has probed successfully every instance skips probing; while it stays NoneReaderType
 * each public operation probes again before doing anything. Every operation follows the same
 * shape: probe if needed, report a missing reader in its own way, then dispatch on the type. The
 * USB Elatec case calls SetUSBReader and falls through into the serial Elatec case, so both share
 * CustomerElatecCard.
 */
package de.gartemex.android.cashreg.customer;

import android.content.Context;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.device.ElatecReader;
import de.gartemex.android.cashreg.device.EvisReader;
import de.gartemex.android.cashreg.device.USBPort;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.tools.LogCat;

public class CustomerCard
{
    private CustomerElatecCard ElatecCard = null;
    private CustomerEvisCard EvisCard = null;
    public static final int NoneReaderType = 0;
    private static final int ElatecType = 1;
    private static final int EvisType = 2;
    private static final int ElatecUSBType = 3;
    /**
     * Shared by all instances and changed only by SetCurrentCardReader; it stays NoneReaderType
     * until a probe succeeds.
     */
    public static int CardReaderType = NoneReaderType;
    protected Context MyContext;
    protected RelativeLayout MainLayout;
    public static boolean IsUSBPort = false;

    public CustomerCard()
    {
        MyContext = MainActivity.getMainContext();
        MainLayout = MainActivity.getMainLayout();
        // Both card models are created for every instance, whichever reader is later detected.
        ElatecCard = new CustomerElatecCard(MyContext, MainLayout);
        EvisCard = new CustomerEvisCard(MyContext, MainLayout);
    }

    public CustomerCard(Context NewContext, RelativeLayout NewLayout)
    {
        MyContext = NewContext;
        MainLayout = NewLayout;
        ElatecCard = new CustomerElatecCard(NewContext, NewLayout);
        EvisCard = new CustomerEvisCard(MyContext, MainLayout);
    }

    public boolean SetCurrentCardReader()
    {
        IOParameterDB ComDB = new IOParameterDB();
        IOParameterDB.SerielValues ComValues;
        ElatecReader Reader;

        // The port configured for the card device decides the probe path: a non-zero port number
        // means serial probing, zero means looking for a USB reader.
        ComValues = ComDB.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_card));
        // A reader already detected is kept; the method then only logs and returns true.
        if (CardReaderType == NoneReaderType) {
            if (ComValues.ComPortNo != 0) {
                Reader = new ElatecReader();
                // A return of 0 from ReadSerialNo counts as the reader answering. On the serial
                // port the order is Elatec, then Evis, then Elatec a second time; if all three
                // fail the type stays NoneReaderType and false is returned.
                if (Reader.ReadSerialNo() == 0) {
                    CardReaderType = ElatecType;
                } else {
                    EvisReader EvisReader = new EvisReader();
                    if (EvisReader.ReadSerialNo() == 0) {
                        CardReaderType = EvisType;
                    } else {
                        Reader = new ElatecReader();
                        if (Reader.ReadSerialNo() == 0) {
                            CardReaderType = ElatecType;
                        }
                    }
                }
            } else {
                // The USB path looks only for a device named "RFID Device" and tries it as an
                // Elatec reader up to twice; on success SetUSBReader switches the Elatec model to
                // USB.
                if (USBPort.USBReaderExist("RFID Device")) {
                    Reader = new ElatecReader(true);
                    if (Reader.ReadSerialNo() == 0) {
                        CardReaderType = ElatecUSBType;
                        ElatecCard.SetUSBReader();
                    } else {
                        Reader = new ElatecReader(true);
                        if (Reader.ReadSerialNo() == 0) {
                            CardReaderType = ElatecUSBType;
                            ElatecCard.SetUSBReader();
                        }
                    }
                } else {
                    // With no configured port and no USB device the method returns here, before
                    // logging.
                    return false;
                }
            }
        }

        LogCat.LogCust("ReaderSetting " + CardReaderType);
        if (CardReaderType != NoneReaderType) {
            return true;
        }
        return false;
    }

    /**
     * Same as IsCardInsert, but leaves the error state untouched when no reader is found.
     */
    public boolean CheckCardInsert()
    {
        if (CardReaderType == NoneReaderType) {
            // first init card reader
            if (!SetCurrentCardReader()) {
                return false;
            }
        }
        // ElatecUSBType has no break or return, so after re-selecting USB it runs the ElatecType
        // branch.
        switch (CardReaderType) {
            case ElatecUSBType:
                // be sure that the USB port has using
                ElatecCard.SetUSBReader();
            case ElatecType:
                return ElatecCard.IsCardInsert();
            case EvisType:
                return EvisCard.IsCardInsert();
        }
        return false;
    }

    /**
     * Sets ERR_NONE_CARDREADER as the current error when no reader can be found, then reports no
     * card.
     */
    public boolean IsCardInsert()
    {
        if (CardReaderType == NoneReaderType) {
            // first init card reader
            if (!SetCurrentCardReader()) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_NONE_CARDREADER);
                return false;
            }
        }
        switch (CardReaderType) {
            case ElatecUSBType:
                // be sure that the USB port has using
                ElatecCard.SetUSBReader();
            case ElatecType:
                return ElatecCard.IsCardInsert();
            case EvisType:
                return EvisCard.IsCardInsert();
        }
        return false;
    }

    /**
     * Only the Elatec model uses the customer number, group and request flag; the Evis model reads
     * the card without them. When no reader is found the returned CardInfo carries
     * ERR_NONE_CARDREADER in Status rather than setting the global error.
     */
    public CustomerElatecCard.CardInfo GetAllCardInfo(String CustomerNo, String CustGroup, boolean IsCustRequest)
    {
        CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();

        if (CardReaderType == NoneReaderType) {
            // first init card reader
            if (!SetCurrentCardReader()) {
                CustCard.Status = ErrorNo.ERR_NONE_CARDREADER;
                return CustCard;
            }
        }
        switch (CardReaderType) {
            case ElatecUSBType:
                // be sure that the USB port has using
                ElatecCard.SetUSBReader();
            case ElatecType:
                CustCard = ElatecCard.GetAllCardInfo(CustomerNo, CustGroup, IsCustRequest);
                return CustCard;
            case EvisType:
                CustCard = EvisCard.GetAllCardInfo();
                return CustCard;
        }
        return CustCard;
    }

    /**
     * Returns ERR_NONE_CARDREADER without setting the global error when no reader is found; with
     * an Evis reader the case body is empty and 0 is returned.
     */
    public int CreateCustomerCard(String CustomerNo, String CustGroup)
    {
        int Err = 0;

        if (CardReaderType == NoneReaderType) {
            // first init card reader
            if (!SetCurrentCardReader()) {
                return ErrorNo.ERR_NONE_CARDREADER;
            }
        }
        switch (CardReaderType) {
            case ElatecUSBType:
                // be sure that the USB port has using
                ElatecCard.SetUSBReader();
            case ElatecType:
                Err = ElatecCard.CreateCustomerCard(CustomerNo, CustGroup);
                break;
            case EvisType:
                // not implemented
                break;
        }

        return Err;
    }

    /**
     * Same dispatch as CreateCustomerCard, but calls the Elatec model's direct creation.
     */
    public int CreateDirektCustomerCard(String CustomerNo, String CustGroup)
    {
        int Err = 0;

        if (CardReaderType == NoneReaderType) {
            // first init card reader
            if (!SetCurrentCardReader()) {
                return ErrorNo.ERR_NONE_CARDREADER;
            }
        }
        switch (CardReaderType) {
            case ElatecUSBType:
                // be sure that the USB port has using
                ElatecCard.SetUSBReader();
            case ElatecType:
                Err = ElatecCard.CreateDirectCustomerCard(CustomerNo, CustGroup);
                break;
            case EvisType:
                // not implemented
                break;
        }
        return Err;
    }

    /**
     * A missing reader is both set as the current error and returned as the code; otherwise the
     * model's own result is returned.
     */
    public int ClearCustomerCard()
    {
        int Ret = 0;

        if (CardReaderType == NoneReaderType) {
            // first init card reader
            if (!SetCurrentCardReader()) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_NONE_CARDREADER);
                return ErrorNo.ERR_NONE_CARDREADER;
            }
        }
        switch (CardReaderType) {
            case ElatecUSBType:
                // be sure that the USB port has using
                ElatecCard.SetUSBReader();
            case ElatecType:
                Ret = ElatecCard.ClearCustomerCard();
                break;
            case EvisType:
                Ret = EvisCard.ClearCustomerCard();
                break;
        }
        return Ret;
    }

    /**
     * Type and ID reach only the Elatec model; the Evis model receives just the value.
     */
    public int WriteValue2CustCard(int Type, int ID, EBCD Value)
    {
        int Ret = 0;

        if (CardReaderType == NoneReaderType) {
            // first init card reader
            if (!SetCurrentCardReader()) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_NONE_CARDREADER);
                return ErrorNo.ERR_NONE_CARDREADER;
            }
        }
        switch (CardReaderType) {
            case ElatecUSBType:
                // be sure that the USB port has using
                ElatecCard.SetUSBReader();
            case ElatecType:
                Ret = ElatecCard.WriteValue2CustCard(Type, ID, Value);
                break;
            case EvisType:
                Ret = EvisCard.WriteValue2CustCard(Value);
                break;
        }
        return Ret;
    }

    /**
     * Returns true when no reader is found, after setting ERR_NONE_CARDREADER, and also for a type
     * matching no case; with a reader, the model's result is returned.
     */
    public boolean RemoveCard()
    {
        LogCat.LogDebug("RemoveCard = " + CardReaderType);
        if (CardReaderType == NoneReaderType) {
            // first init card reader
            if (!SetCurrentCardReader()) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_NONE_CARDREADER);
                return true;
            }
        }
        switch (CardReaderType) {
            case ElatecUSBType:
                ElatecCard.SetUSBReader();
            case ElatecType:
                return ElatecCard.RemoveCard();
            case EvisType:
                return EvisCard.RemoveCard();
        }
        return true;
    }
}

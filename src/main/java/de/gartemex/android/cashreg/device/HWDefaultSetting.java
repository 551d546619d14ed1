/*
 * Loads every serial port parameter row from IOParameterDB once at construction and keeps the rows
 * in memory. Callers can overwrite the entry at index 0, 1 or 2 with a fixed set of line settings
 * (name, speed, bit length, parity, stop bits, flow control) chosen by a device name, then write
 * the whole list back with SaveNewValues. The SetDefaultComPort methods change only the in-memory
 * list, while SetDefaultUSBPort saves on its own. Device names are matched case-insensitively
 * against trimmed string resources. The private helpers fill the fields of the passed object and
 * return that same object.
 */
package de.gartemex.android.cashreg.device;

import android.content.Context;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.IOParameterDB.SerielValues;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class HWDefaultSetting
{
   /**
    * In-memory copy of all port parameter rows, with index 0, 1 and 2 used as Com1, Com2 and Com3
    * (see SetDefault). The empty list from this initializer is replaced in the constructor.
    */
   List<SerielValues> IOData            = new ArrayList<SerielValues>();
   Context            MyContext;
   SysMsg             HWMsg;

   public HWDefaultSetting(Context CurContext)
   {
      MyContext = CurContext;

      IOParameterDB IO_ParaDB = new IOParameterDB(CurContext);
      // Every port method below indexes this list directly, so it must hold at least three
      // entries, or get throws IndexOutOfBoundsException (SetDefaultComPort3 reads index 2).
      IOData = IO_ParaDB.GetAllIOParamter();

      HWMsg = new SysMsg(MyContext);
   }

   // Standard (SCALE) Values
   public SerielValues getDefaultScale(SerielValues ComValue)
   {
      // Gives the same values as SetScaleDefault, but is public and changes only the passed
      // object, not IOData or the database. The result is 9600 baud, 7 data bits, odd parity, 1
      // stop bit and no flow control.
      ComValue.Name = MyContext.getString(R.string.init_scale);
      ComValue.Speed = MyContext.getString(R.string.PGM_9600);
      ComValue.BitLen = "7";
      ComValue.Parity = MyContext.getString(R.string.PGM_PARITY_ODD);
      ComValue.StopBit = "1";
      ComValue.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_NONE);

      return ComValue;
   }

   // Set the requested Name of the Hardware at least to the activated Com-Port
   // Not to the UPW
   public void SetDefaultComPort1(String HWSelect)
   {
      // Index 0 is Com1, the entry SetDefaultUSBPort also writes.
      int ComPort = 0;

      // The if blocks are not exclusive, but the device names are distinct resources, so at most
      // one matches. An unknown name, or the scanner or lox box names (which this port has no
      // branch for), leaves the entry unchanged.
      SerielValues ComValue = IOData.get(ComPort);

      // No Hardware Device
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_nodevice).trim()))
      {
         // Index 0 falls into SetDefault's default branch, giving the Com1 name at 115200 baud.
         ComValue = SetDefault(ComPort, ComValue);
      }

      // Set Standard (EFT) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_eft).trim()))
      {
         ComValue = SetEFTDefault(ComValue);
      }

      // Set Standard (PRINTER) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_printer).trim()))
      {
         ComValue = SetPrinterDefault(ComValue);
      }

      // Set Standard (WMF) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_wmf).trim()))
      {
         ComValue = SetWMFDefault(ComValue);
      }

      // Set Standard (CREDITCARD) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_card).trim()))
      {
         ComValue = SetCardDefault(ComValue);
      }

      // Set Standard (CUSTOMERDISPLAY) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_custdiplay).trim()))
      {
         ComValue = SetCustDisplayDefault(ComValue);
      }

      // Set Standard (SCALE) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_scale).trim()))
      {
         ComValue = SetScaleDefault(ComValue);
      }

      // Stores the entry in memory only; nothing reaches the database until SaveNewValues is
      // called.
      IOData.set(ComPort, ComValue);
   }

   public void SetDefaultComPort2(String HWSelect)
   {
      int ComPort = 1;

      // The entry is read before any branch overwrites its Name, because the scanner check below
      // needs the name stored before this change.
      SerielValues ComValue = IOData.get(ComPort);

      // ==============================================================
      // if ScannerDriver is running, then stop it
      // ==============================================================
      if (ComValue.Name.equalsIgnoreCase(MyContext.getString(R.string.init_scanner).trim()))
      {
         // This uses the static MainActivity.ScanKey, which must be non-null whenever the stored
         // entry names the scanner. The thread is stopped even if the scanner is selected again
         // below.
         MainActivity.ScanKey.StopThread();

      }

      // No Hardware Device
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_nodevice).trim()))
      {
         // Index 1 selects SetDefault's Com2 case, giving 19200 baud.
         ComValue = SetDefault(ComPort, ComValue);
      }

      // Set Standard (SCANNER) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_scanner).trim()))
      {
         // This local driver only supplies the scanner's standard port settings. It is a different
         // object from MainActivity.ScanKey, and nothing here starts a thread.
         ScannerDriver ScanKey = new ScannerDriver(MyContext);
         ComValue = ScanKey.StdComPortSetting(ComValue);
      }

      // Set Standard (PRINTER) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_printer).trim()))
      {
         ComValue = SetPrinterDefault(ComValue);
      }

      // Set Standard (WMF) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_wmf).trim()))
      {
         ComValue = SetWMFDefault(ComValue);
      }

      // Set Standard (EFT) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_eft).trim()))
      {
         ComValue = SetEFTDefault(ComValue);
      }

      // Set Standard (CUSTOMDISPLAY) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_custdiplay).trim()))
      {
         ComValue = SetCustDisplayDefault(ComValue);
      }

      // Set Standard (LOXBOX) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_loxbox).trim()))
      {
         // Besides setting the port values, SetLoxBoxDefault clears the LoxBox singleton's
         // IsConnected flag.
         ComValue = SetLoxBoxDefault(ComValue);
      }

      // Set Standard (CREDITCARD) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_card).trim()))
      {
         ComValue = SetCardDefault(ComValue);
      }

      // Set Standard (SCALE) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_scale).trim()))
      {
         ComValue = SetScaleDefault(ComValue);
      }

      IOData.set(ComPort, ComValue);
   }

   public void SetDefaultComPort3(String HWSelect)
   {
      // Same steps as SetDefaultComPort2, applied to index 2.
      int ComPort = 2;

      SerielValues ComValue = IOData.get(ComPort);

      // ==============================================================
      // if ScannerDriver is running, then stop it
      // ==============================================================
      if (ComValue.Name.equalsIgnoreCase(MyContext.getString(R.string.init_scanner).trim()))
      {
         MainActivity.ScanKey.StopThread();

      }

      // No Hardware Device
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_nodevice).trim()))
      {
         // Index 2 selects SetDefault's Com3 case, giving 19200 baud.
         ComValue = SetDefault(ComPort, ComValue);
      }

      // Set Standard (SCANNER) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_scanner).trim()))
      {
         ScannerDriver ScanKey = new ScannerDriver(MyContext);
         ComValue = ScanKey.StdComPortSetting(ComValue);
      }

      // Set Standard (PRINTER) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_printer).trim()))
      {
         ComValue = SetPrinterDefault(ComValue);
      }

      // Set Standard (WMF) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_wmf).trim()))
      {
         ComValue = SetWMFDefault(ComValue);
      }

      // Set Standard (EFT) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_eft).trim()))
      {
         ComValue = SetEFTDefault(ComValue);
      }

      // Set Standard (CUSTOMDISPLAY) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_custdiplay).trim()))
      {
         ComValue = SetCustDisplayDefault(ComValue);
      }

      // Set Standard (LOXBOX) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_loxbox).trim()))
      {
         ComValue = SetLoxBoxDefault(ComValue);
      }

      // Set Standard (CREDITCARD) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_card).trim()))
      {
         ComValue = SetCardDefault(ComValue);
      }

      // Set Standard (SCALE) Values
      if (HWSelect.equalsIgnoreCase(MyContext.getString(R.string.init_scale).trim()))
      {
         ComValue = SetScaleDefault(ComValue);
      }

      // Kept in memory only, as for the other com ports; call SaveNewValues to persist.
      IOData.set(ComPort, ComValue);
   }

   // Set the requested Name of the Hardware at least to the activated UPW
   // Not to the Com-Port
   public void SetDefaultUSBPort()
   {

      // Writes to index 0, the same entry as SetDefaultComPort1, so any device chosen there is
      // replaced by the scale.
      int ComPort = 0;

      SerielValues ComValue = IOData.get(ComPort);

      // Only the scale is set up over the USB Port.

      // Set Standard (SCALE) Values
      ComValue = SetScaleDefault(ComValue);

      IOData.set(ComPort, ComValue);

      // Saves immediately, which also writes any unsaved edits made earlier to the other entries.
      SaveNewValues();
   }

   public void SaveNewValues()
   {
      // Hands the whole list to UpdateIOParamter, not just the changed entry, through a new
      // IOParameterDB built from the stored context.
      IOParameterDB IO_ParaDB = new IOParameterDB(MyContext);
      IO_ParaDB.UpdateIOParamter(IOData);
   }

   private SerielValues SetScaleDefault(SerielValues EFTPortSetting)
   {
      // Scale settings are 9600 baud, 7 data bits, odd parity, 1 stop bit and no flow control.
      // These values must stay equal to getDefaultScale's if both are meant to describe the same
      // device.
      EFTPortSetting.Name = MyContext.getString(R.string.init_scale);
      EFTPortSetting.Speed = MyContext.getString(R.string.PGM_9600);
      EFTPortSetting.BitLen = "7";
      EFTPortSetting.Parity = MyContext.getString(R.string.PGM_PARITY_ODD);
      EFTPortSetting.StopBit = "1";
      EFTPortSetting.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_NONE);

      return EFTPortSetting;
   }

   private SerielValues SetCardDefault(SerielValues EFTPortSetting)
   {
      // Card settings are 9600 baud, 8 data bits, no parity, 1 stop bit and no flow control.
      EFTPortSetting.Name = MyContext.getString(R.string.init_card);
      EFTPortSetting.Speed = MyContext.getString(R.string.PGM_9600);
      EFTPortSetting.BitLen = "8";
      EFTPortSetting.Parity = MyContext.getString(R.string.PGM_PARITY_NONE);
      EFTPortSetting.StopBit = "1";
      EFTPortSetting.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_NONE);

      return EFTPortSetting;
   }

   private SerielValues SetCustDisplayDefault(SerielValues PrinterPortSetting)
   {
      // Customer display settings are 19200 baud, 8 data bits, no parity, 1 stop bit and RTS flow
      // control.
      PrinterPortSetting.Name = MyContext.getString(R.string.init_custdiplay);
      PrinterPortSetting.Speed = MyContext.getString(R.string.PGM_19200);
      PrinterPortSetting.BitLen = "8";
      PrinterPortSetting.Parity = MyContext.getString(R.string.PGM_PARITY_NONE);
      PrinterPortSetting.StopBit = "1";
      PrinterPortSetting.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_RTS);

      return PrinterPortSetting;
   }

   private SerielValues SetPrinterDefault(SerielValues PrinterPortSetting)
   {
      // Printer settings are the same as the customer display's except for the flow control, which
      // is DTR instead of RTS.
      PrinterPortSetting.Name = MyContext.getString(R.string.init_printer);
      PrinterPortSetting.Speed = MyContext.getString(R.string.PGM_19200);
      PrinterPortSetting.BitLen = "8";
      PrinterPortSetting.Parity = MyContext.getString(R.string.PGM_PARITY_NONE);
      PrinterPortSetting.StopBit = "1";
      PrinterPortSetting.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_DTR);

      return PrinterPortSetting;
   }

   private SerielValues SetEFTDefault(SerielValues EFTPortSetting)
   {
      // EFT settings are 9600 baud, 8 data bits and no parity. This is the only helper here that
      // sets two stop bits.
      EFTPortSetting.Name = MyContext.getString(R.string.init_eft);
      EFTPortSetting.Speed = MyContext.getString(R.string.PGM_9600);
      EFTPortSetting.BitLen = "8";
      EFTPortSetting.Parity = MyContext.getString(R.string.PGM_PARITY_NONE);
      // Set only StopBit to 2
      EFTPortSetting.StopBit = "2";
      EFTPortSetting.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_NONE);

      return EFTPortSetting;
   }

   private SerielValues SetWMFDefault(SerielValues EFTPortSetting)
   {
      // WMF uses 2400 baud, the slowest speed among these helpers, with 8 data bits, no parity, 1
      // stop bit and no flow control.
      EFTPortSetting.Name = MyContext.getString(R.string.init_wmf);
      EFTPortSetting.Speed = MyContext.getString(R.string.PGM_2400);
      EFTPortSetting.BitLen = "8";
      EFTPortSetting.Parity = MyContext.getString(R.string.PGM_PARITY_NONE);
      EFTPortSetting.StopBit = "1";
      EFTPortSetting.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_NONE);

      return EFTPortSetting;
   }

   private SerielValues SetLoxBoxDefault(SerielValues EFTPortSetting)
   {

      // mark the lox box as not connected
      LoxBox.getInstance().IsConnected = false;

      // Lox box settings are 19200 baud, 8 data bits, no parity, 1 stop bit and no flow control.
      // The connection flag above is cleared before these fields are set.
      EFTPortSetting.Name = MyContext.getString(R.string.init_loxbox);
      EFTPortSetting.Speed = MyContext.getString(R.string.PGM_19200);
      EFTPortSetting.BitLen = "8";
      EFTPortSetting.Parity = MyContext.getString(R.string.PGM_PARITY_NONE);
      EFTPortSetting.StopBit = "1";
      EFTPortSetting.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_NONE);

      return EFTPortSetting;
   }

   public SerielValues SetDefault(int ComPortNo, SerielValues PrinterPortSetting)
   {
      // Only the name and speed depend on the port number: 1 gives Com2 at 19200 and 2 gives Com3
      // at 19200. Any other value, including 0 and out-of-range numbers, gives Com1 at 115200.
      switch (ComPortNo)
      {
         case 1: // Com2

            PrinterPortSetting.Name = MyContext.getString(R.string.init_comport2);
            PrinterPortSetting.Speed = MyContext.getString(R.string.PGM_19200);

            break;

         case 2: // Com3

            PrinterPortSetting.Name = MyContext.getString(R.string.init_comport3);
            PrinterPortSetting.Speed = MyContext.getString(R.string.PGM_19200);

            break;

         default: // Com1

            PrinterPortSetting.Name = MyContext.getString(R.string.init_comport1);
            PrinterPortSetting.Speed = MyContext.getString(R.string.PGM_115200);

            break;
      }
      // After the switch, every port gets the same framing: 8 data bits, no parity, 1 stop bit and
      // no flow control.
      PrinterPortSetting.BitLen = "8";
      PrinterPortSetting.Parity = MyContext.getString(R.string.PGM_PARITY_NONE);
      PrinterPortSetting.StopBit = "1";
      PrinterPortSetting.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_NONE);

      return PrinterPortSetting;
   }

}

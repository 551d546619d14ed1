/*
 * Builds the XML request texts sent to the card terminal for card payment, refund, day close,
 * login and receipt reprint. Each builder first picks a language code from the current language
 * setting. It then appends to an OutString the XML declaration, a root element whose
 * WorkstationID, RequestID and RequestType come from the register name, the current check ID and a
 * fixed request type, and a POSdata block with timestamp, shift, clerk and printer status. Money
 * requests also get a TotalAmount element. The string fields are element and attribute names
 * joined by the two helpers at the bottom, and the builders keep no state of their own between
 * calls.
 */
package de.gartemex.android.cashreg.payment.CCV;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class CCV_XMLBuilder {

    private String xmlnamespace   = "xmlns=\"http://www.nrf-arts.org/IXRetail/namespace\">";
    private String xmlversion     = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    private String Available      = "Available";
    private String CardServiceRequest      = "CardServiceRequest";
    private String CardCircuitCollection      = "CardCircuitCollection";
    private String POSdata = "POSdata";
    private String POSTimeStamp = "POSTimeStamp";
    private String ShiftNumber = "ShiftNumber";
    private String ClerkID  = "ClerkID";
    private String PrinterStatus  = "PrinterStatus";
    private String JournalPrinterStatus  = "JournalPrinterStatus";
    private String TotalAmount  = "TotalAmount";
    private String Currency  = "Currency"; //EUR
    private String LanguageCode  = "LanguageCode"; //de
    private String WorkstationID  = "WorkstationID"; //POS
    private String RequestID  = "RequestID"; //14
    private String RequestType  = "RequestType"; //CardPayment

    /**
     * Indexed by GetEFTCurrency(), where 0 gives EUR, 1 gives CHF and 2 gives GBP; any other value
     * throws ArrayIndexOutOfBoundsException when an amount element is built.
     */
    private String[] CurrencyCode = { "EUR", "CHF", "GBP" };

    public String test = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<CardServiceRequest WorkstationID=\"POS\" RequestID=\"14\" RequestType=\"CardPayment\" xmlns=\"http://www.nrf-arts.org/IXRetail/namespace\">\n" +
            "  <POSdata LanguageCode=\"de\">\n" +
            "    <POSTimeStamp>2024-03-14T13:34:49.8398452+01:00</POSTimeStamp>\n" +
            "    <ShiftNumber>0</ShiftNumber>\n" +
            "    <ClerkID>0</ClerkID>\n" +
            "    <PrinterStatus>Available</PrinterStatus>\n" +
            "    <E-JournalStatus>Available</E-JournalStatus>\n" +
            "    <JournalPrinterStatus>Available</JournalPrinterStatus>\n" +
            "  </POSdata>\n" +
            "  <TotalAmount Currency=\"CHF\">0.01</TotalAmount>\n" +
            "  <CardCircuitCollection>\n" +
            "  </CardCircuitCollection>\n" +
            "</CardServiceRequest>";

  public CCV_XMLBuilder()
  {
  }


  /**
   * Amount becomes the text of TotalAmount; a nonzero CashBack adds a CashBackAmount attribute to
   * the same element, so both values travel in one request.
   */
  public String CreateCardPayment(EBCD Amount,EBCD CashBack )
  {
    String LangCode = "de";
    String CashBackAmount = "CashBackAmount";

    // The setting is compared with the display names from the string resources; any language other
    // than French or Italian keeps de.
    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_french)) == 0 )
    {
      LangCode = "fr";
    }

    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_italiano)) == 0 )
    {
      LangCode = "it";
    }

    OutString XMLPayment = new OutString();

    XMLPayment.SetString(xmlversion);
    String cardPayment = "CardPayment";
    // WorkstationID comes from EcrName and RequestID from the current CheckID, so every request
    // built for the same check carries the same ID.
    XMLPayment.SetString("<" + CardServiceRequest + " " + WorkstationID + AddQuotMarks(MainActivity.SysPGMData.EcrName) + " " + RequestID + AddQuotMarks(String.valueOf(CurrentReg.GlobalIndex.CheckID)) + " " + RequestType + AddQuotMarks(cardPayment) + " " + xmlnamespace +">");
    XMLPayment.SetString("<" + POSdata + " " + LanguageCode + AddQuotMarks(LangCode) + ">");
    // The timestamp text comes from ClockLib's UTC formatter at the moment the request is built.
    XMLPayment.SetString(CreateXMLEntry(POSTimeStamp,(new ClockLib()).GetDsFinUTCTimeFormat()));
    // The shift number is always sent as 0.
    XMLPayment.SetString(CreateXMLEntry(ShiftNumber,"0"));
    // The clerk number goes through toFormatedString with width 8.
    XMLPayment.SetString(CreateXMLEntry(ClerkID,CurrentReg.GlobalIndex.CurrentClerkNo.toFormatedString(8)));
    // Printer and journal are always reported as Available, whatever the real device state is.
    XMLPayment.SetString(CreateXMLEntry(PrinterStatus,Available));
    XMLPayment.SetString(CreateXMLEntry(JournalPrinterStatus,Available));
    XMLPayment.SetString("</" + POSdata + ">");

    // With a nonzero CashBack and currency index 0 the element reads <TotalAmount Currency="EUR"
    // CashBackAmount="cashback">amount</TotalAmount>, where both values are the output of
    // toFormatedAmountString.
    if ( !CashBack.IsZero() )// --- CashBack ----------------------------------------------------------------------------
      XMLPayment.SetString("<" + TotalAmount + " " + Currency + AddQuotMarks(CurrencyCode[GeneralSysPGM.getInstance().GetEFTCurrency()]) + " " + CashBackAmount + AddQuotMarks(CashBack.toFormatedAmountString()) + ">" + Amount.toFormatedAmountString() + "</" + TotalAmount + ">");
    else
      XMLPayment.SetString("<" + TotalAmount + " " + Currency + AddQuotMarks(CurrencyCode[GeneralSysPGM.getInstance().GetEFTCurrency()]) + ">" + Amount.toFormatedAmountString() + "</" + TotalAmount + ">");

    // A null value gives the empty pair <CardCircuitCollection></CardCircuitCollection>.
    XMLPayment.SetString(CreateXMLEntry(CardCircuitCollection,null));
    XMLPayment.SetString("</" + CardServiceRequest + ">");

    // Returns everything appended to this OutString since it was created.
    return XMLPayment.GetAllAddedString();
  }

  public String CreateCardPaymentRefund(EBCD Amount)
  {
    OutString XMLPayment = new OutString();

    // The amount is always sent as a positive value and the refund is marked only by RequestType
    // PaymentRefund; ChangeSign is called on the caller's own EBCD object.
    if ( Amount.IsMinus() )
      Amount.ChangeSign();


    String LangCode = "de";
    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_french)) == 0 )
    {
      LangCode = "fr";
    }

    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_italiano)) == 0 )
    {
      LangCode = "it";
    }

    XMLPayment.SetString(xmlversion);
    XMLPayment.SetString("<" + CardServiceRequest + " " + WorkstationID + AddQuotMarks(MainActivity.SysPGMData.EcrName) + " " + RequestID + AddQuotMarks(String.valueOf(CurrentReg.GlobalIndex.CheckID)) + " " + RequestType + AddQuotMarks("PaymentRefund") + " " + xmlnamespace +">");
    XMLPayment.SetString("<" + POSdata + " " + LanguageCode + AddQuotMarks(LangCode) + ">");
    XMLPayment.SetString(CreateXMLEntry(POSTimeStamp,(new ClockLib()).GetDsFinUTCTimeFormat()));
    XMLPayment.SetString(CreateXMLEntry(ShiftNumber,"0"));
    XMLPayment.SetString(CreateXMLEntry(ClerkID,CurrentReg.GlobalIndex.CurrentClerkNo.toFormatedString(8)));
    XMLPayment.SetString(CreateXMLEntry(PrinterStatus,Available));
    XMLPayment.SetString(CreateXMLEntry(JournalPrinterStatus,Available));
    XMLPayment.SetString("</" + POSdata + ">");
    // Refunds never carry a CashBackAmount attribute.
    XMLPayment.SetString("<" + TotalAmount + " " + Currency + AddQuotMarks ( CurrencyCode[GeneralSysPGM.getInstance().GetEFTCurrency()]) + ">" + Amount.toFormatedAmountString() + "</" + TotalAmount + ">");
    XMLPayment.SetString(CreateXMLEntry(CardCircuitCollection,null));
    XMLPayment.SetString("</" + CardServiceRequest + ">");

    return XMLPayment.GetAllAddedString();
}

  // ----------------------------------------------------------------------
  public String CreateCloseDayCommand()
  {
    // Day close uses the root ServiceRequest instead of CardServiceRequest, sends no amount and
    // leaves out JournalPrinterStatus.
    OutString XMLClose = new OutString();

    String LangCode = "de";
    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_french)) == 0 )
    {
      LangCode = "fr";
    }
    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_italiano)) == 0 )
    {
      LangCode = "it";
    }

    XMLClose.SetString(xmlversion);
    // With RequestType CloseDay, the reply is read by ExecuteXMLResult because that method also
    // matches lines containing ServiceResponse.
    XMLClose.SetString("<ServiceRequest " + WorkstationID + AddQuotMarks(MainActivity.SysPGMData.EcrName) + " " + RequestID + AddQuotMarks(String.valueOf(CurrentReg.GlobalIndex.CheckID)) + " " + RequestType + AddQuotMarks("CloseDay") + " " + xmlnamespace +">");
    XMLClose.SetString("<" + POSdata + " " + LanguageCode + AddQuotMarks(LangCode) + ">");
    XMLClose.SetString(CreateXMLEntry(POSTimeStamp,new ClockLib().GetDsFinUTCTimeFormat()));
    XMLClose.SetString(CreateXMLEntry(ShiftNumber,"0"));
    XMLClose.SetString(CreateXMLEntry(ClerkID,CurrentReg.GlobalIndex.CurrentClerkNo.toFormatedString(8)));
    XMLClose.SetString(CreateXMLEntry(PrinterStatus,Available));
    XMLClose.SetString("</" + POSdata + ">");
    XMLClose.SetString("</ServiceRequest>");
    return XMLClose.GetAllAddedString();
  }

  // ----------------------------------------------------------------------
  public String CreateCardLogin()
  {
    // Login sends only timestamp, shift and clerk in POSdata, with no printer statuses.
    OutString XMLClose = new OutString();
    String LangCode = "de";
    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_french)) == 0 ) {
      LangCode = "fr";
    }

    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_italiano)) == 0 )
    {
      LangCode = "it";
    }

    XMLClose.SetString(xmlversion);
    XMLClose.SetString("<ServiceRequest " + WorkstationID + AddQuotMarks(MainActivity.SysPGMData.EcrName) + " " + RequestID + AddQuotMarks(String.valueOf(CurrentReg.GlobalIndex.CheckID)) + " " + RequestType + AddQuotMarks("Login") + " " + xmlnamespace +">");
    XMLClose.SetString("<" + POSdata + " " + LanguageCode + AddQuotMarks(LangCode) + ">");
    XMLClose.SetString(CreateXMLEntry(POSTimeStamp,new ClockLib().GetDsFinUTCTimeFormat()));
    XMLClose.SetString(CreateXMLEntry(ShiftNumber,"0"));
    XMLClose.SetString(CreateXMLEntry(ClerkID,CurrentReg.GlobalIndex.CurrentClerkNo.toFormatedString(8)));
    XMLClose.SetString("</" + POSdata + ">");
    XMLClose.SetString("</ServiceRequest>");
    return XMLClose.GetAllAddedString();
  }

  // ----------------------------------------------------------------------
  public String CreateReceiptPrint()
  {
    OutString XMLClose = new OutString();

    String LangCode = "de";
    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_french)) == 0 )
    {
      LangCode = "fr";
    }

    if ( MainActivity.SysPGMData.Language.compareTo(MainActivity.getMainContext().getString(R.string.sel_italiano)) == 0 )
    {
      LangCode = "it";
    }

    XMLClose.SetString(xmlversion);
    // The reprint goes as a CardServiceRequest of type TicketReprint; if the reply's OverallResult
    // contains PrintLastTicket and not Success, ExecuteXMLResult maps it to 999.
    XMLClose.SetString("<CardServiceRequest " + WorkstationID + AddQuotMarks(MainActivity.SysPGMData.EcrName) + " " + RequestID + AddQuotMarks(String.valueOf(CurrentReg.GlobalIndex.CheckID)) + " " + RequestType + AddQuotMarks("TicketReprint") + " " + xmlnamespace +">");
    XMLClose.SetString("<" + POSdata + " " + LanguageCode + AddQuotMarks(LangCode) + ">");
    XMLClose.SetString(CreateXMLEntry(POSTimeStamp,(new ClockLib()).GetDsFinUTCTimeFormat()));
    XMLClose.SetString(CreateXMLEntry(ShiftNumber,"0"));
    XMLClose.SetString(CreateXMLEntry(ClerkID,CurrentReg.GlobalIndex.CurrentClerkNo.toFormatedString(8)));
    XMLClose.SetString(CreateXMLEntry(PrinterStatus,Available));
       // E-JournalStatus takes the place of JournalPrinterStatus in this request only.
       String EJournalStatus = "E-JournalStatus";
    XMLClose.SetString(CreateXMLEntry(EJournalStatus,Available));
    XMLClose.SetString("</" + POSdata + ">");
    XMLClose.SetString("</CardServiceRequest>");
    return XMLClose.GetAllAddedString();
  }

  // ------------------------------------------------------------------------------
  private String AddQuotMarks(String request)
  {
    // Builds the tail of an attribute: AddQuotMarks("POS") gives ="POS", which is appended right
    // after the attribute name. The value is inserted as given, with no escaping.
    return "=\"" + request + "\"";
  }


  private String CreateXMLEntry(String request, String Value)
  {
    // A null value gives an empty element pair, and an empty string produces exactly the same
    // text.
    if ( Value == null ) return "<" + request + "></" + request + ">";
    return "<" + request + ">" + Value + "</" + request + ">";
  }
}

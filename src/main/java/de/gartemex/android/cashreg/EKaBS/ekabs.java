/*
 * Builds a JSON invoice from a finished receipt, using its index record and detail lines and
 * reading company, customer, tax-program and TSE data from the local databases. startEKaBS writes
 * fixed version and type fields, then calls the four section builders in turn, and each builder
 * returns its own JSONObject. getHeadData writes the trimmed branch name into the static
 * eReceipt.eBonName. getRctData overwrites TaxCalc.TaxData and changes the quantity of each item
 * detail, so both calls leave state behind. A JSONException from any section is passed up
 * unchanged.
 */
package de.gartemex.android.cashreg.EKaBS;

import android.util.Base64;

import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.StringUtils;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ekabs {

    /**
     * Every section reads its own database records, so this call blocks on database work and may
     * also sleep in getSecurity while it waits for the end signature.
     */
    public JSONObject startEKaBS(EIndexReg Index, List<EDetailReg> Details) throws JSONException {

        JSONObject ekabsJObject = new JSONObject();

        ekabsJObject.put("version","1.0.0");
        ekabsJObject.put("type","INVOICE");

        ekabsJObject.put("cash_register",getTillData());
        ekabsJObject.put("head",getHeadData(Index));
        ekabsJObject.put("data",getRctData(Index,Details));
        ekabsJObject.put("security",getSecurity(Index));

        return ekabsJObject;
    }

    private JSONObject getTillData() throws JSONException {

        JSONObject tillJObject = new JSONObject();

        NetworkLib Netlib = new NetworkLib();
        Netlib.getLocalMacAdress(MainActivity.getMainContext());

        // The MAC address with its colons removed is used as the serial number, so
        // "00:11:22:33:44:55" becomes "001122334455".
        tillJObject.put("serial_number", new NetworkLib().getLocalMacAdress(MainActivity.getMainContext()).replace(":",""));

        return tillJObject;
    }

    private JSONObject getHeadData(EIndexReg Index) throws JSONException {

        JSONObject headDataJObject = new JSONObject();

        headDataJObject.put("id",String.valueOf(Index.CheckID));
        headDataJObject.put("number",Index.SeqNo.toFormatedString(6));
        headDataJObject.put("date",new ClockLib().GetDsFinUTCTimeFormat(Index.Date, Index.Time));
        // The period starts at the receipt Date and ends at OpenDate, and ConvertDate turns both
        // from day-month-year into year-month-day.
        headDataJObject.put("delivery_period_star",ConvertDate(Index.Date));
        headDataJObject.put("delivery_period_end",ConvertDate(Index.OpenDate));

        JSONObject sellerDataJObject = new JSONObject();
        CompanyDataDB.ShopMsgData MsgData = new CompanyDataDB().GetShopData();
        sellerDataJObject.put("name", MsgData.Company);
        sellerDataJObject.put("tax_numbe", MsgData.TaxNo);

        JSONObject addressDataJObject = new JSONObject();
        // Town is split at the first space: the postal code, then the whole city.
        String address[] = MsgData.Town.split(" ", 2);
        addressDataJObject.put("street", MsgData.Street);
        // When Town has no space, the whole value goes to city and no postal_code key is written;
        // "10115 Berlin Mitte" gives postal_code "10115" and city "Berlin Mitte".
        if (address.length > 1) {
            addressDataJObject.put("postal_code", address[0]);
            addressDataJObject.put("city", address[1]);
        }
        else
           addressDataJObject.put("city", MsgData.Town);

        addressDataJObject.put("country_code", "DEU");
        sellerDataJObject.put("address", addressDataJObject);
        headDataJObject.put("seller",sellerDataJObject);

        // This shared static field is set on every call, before the customer lookup runs.
        eReceipt.eBonName = MsgData.Branch.trim();

        // A buyer section is added only when the receipt carries a non-blank customer number and
        // the lookup finds a record with DBRecNo above zero; otherwise head has no buyer key.
        if (Index.CustNumber.trim().length() > 0) {

            CustomerDB.CustomerData CustData = new CustomerDB().GetCustomerByNumber(Index.CustNumber.trim());
            if (CustData.DBRecNo > 0) {

                JSONObject custDataJObject = new JSONObject();

                custDataJObject.put("customer_number", CustData.CustNumber);
                custDataJObject.put("name", CustData.Name);

                JSONObject addressDataJObject1 = new JSONObject();
                addressDataJObject1.put("street", CustData.Address_2);

                // Address_3 is split the same way as the seller's Town, with the same fallback to
                // city alone.
                address = CustData.Address_3.split(" ", 2);
                if (address.length > 1) {
                    addressDataJObject1.put("postal_code", address[0]);
                    addressDataJObject1.put("city", address[1]);
                }
                else
                    addressDataJObject1.put("city", CustData.Address_3);

                addressDataJObject1.put("country_code", "DEU");

                custDataJObject.put("address", addressDataJObject1);

                headDataJObject.put("buyer",custDataJObject);
            }
        }

        return headDataJObject;
    }

    private JSONObject getRctData(EIndexReg Index, List<EDetailReg> Details) throws JSONException {

        // This running total of payment amounts becomes full_amount_incl_vat only when the index
        // total is zero.
        EBCD TLAmount  = new EBCD();
        JSONArray paymentTypes = new JSONArray();
        JSONArray vatTypes = new JSONArray();
        JSONArray itemsTypes = new JSONArray();
        JSONObject rctDataJObject;

        rctDataJObject = new JSONObject();

        if (!Index.TLALLAmount.IsZero()) {
            rctDataJObject.put("currency", "EUR");
            rctDataJObject.put("full_amount_incl_vat", Float.parseFloat(Index.TLALLAmount.toFormatedAmountString().trim()));
        }

        for (EDetailReg Dtl:Details) {

            // Payment lines are detail types up to 4 plus the coupon finalisation type, and the
            // null type is skipped inside the branch.
            if (Dtl.DtlType<=4 || Dtl.DtlType==DTLTYPE.COUPON_FIN_TYPE) {

                if (Dtl.DtlType==DTLTYPE.NULL_TYPE)
                    continue;

                JSONObject rctPaymentJObject = new JSONObject();
                rctPaymentJObject.put("name", Dtl.ItemName.trim());
                rctPaymentJObject.put("amount", Float.parseFloat(Dtl.Amount.toFormatedAmountString().trim()));
                TLAmount.Add(Dtl.Amount);
                paymentTypes.put(rctPaymentJObject);
            }

            // For tax lines, Rate maps to percentage, Entry to the gross, Amount to the net and
            // Price to the tax amount.
            if (DTLTYPE.IsTaType(Dtl.DtlType)) {

                JSONObject vatAmountJObject = new JSONObject();

                // Float.parseFloat throws NumberFormatException if the formatted text is not a
                // plain number, and that unchecked exception propagates out of startEKaBS.
                vatAmountJObject.put("percentage", Float.parseFloat(Dtl.Rate.toFormatedQuantityString().trim()));
                vatAmountJObject.put("incl_vat", Float.parseFloat(Dtl.Entry.toFormatedAmountString().trim()));
                vatAmountJObject.put("excl_vat", Float.parseFloat(Dtl.Amount.toFormatedAmountString().trim()));
                vatAmountJObject.put("vat", Float.parseFloat(Dtl.Price.toFormatedAmountString().trim()));

                vatTypes.put(vatAmountJObject);
            }
            if (DTLTYPE.IsItemDtlType (Dtl.DtlType)) {

                JSONObject itemJObject = new JSONObject();
                JSONObject pluJObject = new JSONObject();
                JSONObject vatJObject = new JSONObject();
                JSONArray vatAmountTypes = new JSONArray();

                pluJObject.put("text", Dtl.ItemName.trim());

                itemJObject.put("number", Dtl.RndCode.trim());

                // These two calls change the caller's detail object in place, so running
                // getRctData again on the same list alters the quantity again; the value is then
                // written with three decimals.
                Dtl.Quantity.ShiftRigth(1);
                Dtl.Quantity.SetDpCt(3);

                itemJObject.put("quantity", Float.parseFloat(Dtl.Quantity.toFormatedDpString(3, false).trim()));
                itemJObject.put("price_per_unit", Float.parseFloat(Dtl.Price.toFormatedAmountString().trim()));

                // The item's tax data is looked up from digits of its PGM field and stored in the
                // static TaxCalc.TaxData, which is overwritten for each item line. Each item gets
                // one vat entry holding that rate, with Amount as the gross.
                TaxCalc.TaxData = new TaxPgmDB().GetDBTaxData(Dtl.PGM.GetDigitData(3, 2));
                EBCD TaxRate = new EBCD(TaxCalc.TaxData.RATE);

                vatJObject.put("percentage",Float.parseFloat(TaxRate.toFormatedQuantityString().trim()));
                vatJObject.put("incl_vat", Float.parseFloat(Dtl.Amount.toFormatedAmountString().trim()));

                vatAmountTypes.put(vatJObject);

                pluJObject.put("item", itemJObject);
                pluJObject.put("vat_amounts", vatAmountTypes);

                itemsTypes.put(pluJObject);
            }
        }

        // For example, with a zero index total and payments of 10.00 and 5.50,
        // full_amount_incl_vat is written as 15.5.
        if (Index.TLALLAmount.IsZero()) {
            rctDataJObject.put("currency", "EUR");
            rctDataJObject.put("full_amount_incl_vat", Float.parseFloat(TLAmount.toFormatedAmountString().trim()));
        }

        rctDataJObject.put("payment_types", paymentTypes);
        rctDataJObject.put("vat_amounts", vatTypes);
        rctDataJObject.put("lines", itemsTypes);

        return rctDataJObject;
    }

    private JSONObject getSecurity(EIndexReg Index) throws JSONException {

        ClockLib ClLib = new ClockLib();

        JSONObject tseData = new JSONObject();
        JSONObject securityData = new JSONObject();

        // Besides the end signature for CheckID, record 1 supplies the algorithm in StartSignatur
        // and the certificate in EndSignatur, and record 3 holds the Base64 serial in EndSignatur.
        TSE_QRCodeDB.SignaturData SignData = new TSE_QRCodeDB().GetTSEEndDataByID(Index.CheckID);
        TSE_QRCodeDB.SignaturData CertData = new TSE_QRCodeDB().GetTSEDataRec(1);
        TSE_QRCodeDB.SignaturData SerialData = new TSE_QRCodeDB().GetTSEDataRec(3);

        int counter = 6; // wait up to 6 x 100 ms for the end signature
        // An interrupt skips the decrement for that pass. If no record has arrived after the wait,
        // the fields below are filled from the empty record.
        while (SignData.DBRecNo==0) {
            try {
                Thread.sleep(100);
                counter--;
                if (counter<=0)
                    break;
                SignData = new TSE_QRCodeDB().GetTSEEndDataByID (Index.CheckID);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The tse object is added only when the serial record holds text; otherwise security stays
        // an empty object.
        if (!StringUtils.isNullOrEmpty(SerialData.EndSignatur)) {
            tseData.put("serial_number", new Library().ByteArray2String(Base64.decode(SerialData.EndSignatur, Base64.NO_WRAP)));
            tseData.put("signature_algorithm", CertData.StartSignatur);
            tseData.put("log_time_format", "unixTime");
            tseData.put("certificate", CertData.EndSignatur);

            tseData.put("timestamp_start", ClLib.GetTSEUTCFormat(SignData.StartTime));
            tseData.put("timestamp_end", ClLib.GetTSEUTCFormat(SignData.EndTime));
            tseData.put("first_order", ClLib.GetTSEUTCFormat(SignData.FirstStartTime));
            tseData.put("transaction_number", SignData.TransNum);
            tseData.put("signature_number", SignData.EndSignNum);
            tseData.put("process_type", SignData.TSE_Type.trim());
            tseData.put("process_data", SignData.TSE_Data.trim());
            tseData.put("signature", SignData.EndSignatur);

            securityData.put("tse", tseData);
        }

        return securityData;
    }

    /**
     * A parse failure prints the stack trace and leaves the calendar at the current time, so
     * today's date is returned in the output pattern.
     */
    public static String ConvertDate(String CurDate){

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN);
        Calendar c = Calendar.getInstance();

        try {
            Date date = sdf.parse(CurDate);
            c.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd" , Locale.GERMAN);
        String Out = outFormat.format(c.getTime());

        return Out;
    }

}

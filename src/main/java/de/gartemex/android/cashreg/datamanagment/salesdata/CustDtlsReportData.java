package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.customer.CustDetailDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Exports customer index details, one line per detail record. The mode, the cached index record
 * and the last index number are static, so all instances share them.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class CustDtlsReportData extends FileOperation {
    private static EIndexReg SaveIndex = new EIndexReg();
    private static int LastIndexRecNo = 0;

    /**
     * Chooses invoice, preorder or customer index, which changes both the header command and the
     * set of columns.
     */
    private static int CustDtlsMode= CustIndexDB.INVOICE_INDEX;

    /**
     * get the file name for the report
     * report unique identifier
     *
     * @param IsPeriode = Double Column report
     * @return Filename
     */
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        if (CustDtlsMode==CustIndexDB.PREORDER_INDEX)
            return "-<#9000237>\r\n"+new ClockLib().GetOnlineTime();
        if (CustDtlsMode==CustIndexDB.CUSTOMER_INDEX)
            return "-<#9000337>\r\n"+new ClockLib().GetOnlineTime();
        return "-<#9000137>\r\n"+new ClockLib().GetOnlineTime();
    }

    /**
     * if Database operate with other Databasename then override this function
     */
    @Override
    public void SetDataBaseNo(int DBNo) {
        // This changes the mode for every instance, not just this one.
        CustDtlsMode = DBNo;
    }

    /**
     * Save the sum regs to an file
     *
     * @param LogFile  - Backup file
     * @param IsPeriod - Periode report = true
     * @return Error
     */
    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {
        // This is not a sum file, nothing to save
        return 0;
    }

    /**
     * get the file header for the report
     *
     * @param IsPeriod - Periode
     * @return Filename
     */
    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    /**
     * convert data to writable string
     *
     * @param RecNo    - Record number
     * @param IsPeriod - Periode
     * @return - data string
     */
    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
        // A freshly created EBCD fills both counter columns; report counters are not used here.
        EBCD XCounter= new EBCD();

        // A RecNo of zero or below yields null.
        if (RecNo > 0 ) {
            // RecNo holds the index record number * 10000 + detail record number
            if (LastIndexRecNo != RecNo / 10000) {
                // The index record is reloaded only when its number changes, so consecutive
                // details of one index share one lookup.
                LastIndexRecNo = RecNo / 10000;
                SaveIndex.Copy(new CustIndexDB().GetIndexDataByRecno(LastIndexRecNo));
            }
            // For example, 230045 gives index record 23 and detail record 45; detail numbers must
            // stay below 10000.
            int DetailRecNo = RecNo % 10000;
            EDetailReg Detail = new CustDetailDB().GetDetailByRecNo(DetailRecNo);
            // Write record to ERC file
            StringBuffer WriteString = new StringBuffer();
            WriteString.append(String.format("%6s;", XCounter.toString(6)));
            WriteString.append(String.format("%6s;", XCounter.toString(6)));
            // The customer number column exists only in customer mode, so the column count differs
            // between modes.
            if (CustDtlsMode == CustIndexDB.CUSTOMER_INDEX) {
                WriteString.append(String.format("%14s;", SaveIndex.CustNumber));
            }
            WriteString.append(String.format("%10d;", SaveIndex.CheckID));
            WriteString.append(String.format("%01d;", SaveIndex.CheckType));
            WriteString.append(SaveIndex.CheckNo.toString(EIndexReg.CheckNoLen())+";");
            WriteString.append(String.format("%6s;", SaveIndex.SeqNo.toString(6)));
            WriteString.append(String.format("%16s;", SaveIndex.MCID));
            WriteString.append(String.format("%02d;", SaveIndex.DayOfWeek));
            if (CustDtlsMode==CustIndexDB.PREORDER_INDEX) {
                WriteString.append(String.format("%10s;", SaveIndex.OpenDate));
                // substring(0, 5) keeps the first five characters, so 14:35:20 becomes 14:35; a
                // time string shorter than five characters throws.
                WriteString.append(String.format("%5s;", SaveIndex.OpenTime.substring(0, 5)));
            }
            else {
                WriteString.append(String.format("%10s;", SaveIndex.Date));
                WriteString.append(String.format("%5s;", SaveIndex.Time.substring(0, 5)));
            }
            WriteString.append(SaveIndex.CurrentClerkNo.toString(8)+";");
            WriteString.append(String.format("%03d;", Detail.FunctionCode));
            WriteString.append(String.format("%03d;", Detail.DtlType));
            WriteString.append(String.format("%14s;", Detail.RndCode));
            WriteString.append(String.format(Locale.GERMAN,"%-24s;", Detail.ItemName));
            WriteString.append(Detail.PGM.toString(20)+";");
            WriteString.append(Detail.Status.GetStatus().toString(20)+";");
            //dtl 90 force dc 0 in export entry
            if (Detail.DtlType==DTLTYPE.CUSTTRS_TYPE) Detail.Entry.SetDpCt(0);
            else Detail.Entry.SetDpCt(4);
            WriteString.append(Detail.Entry.toString(20)+";");
            Detail.Quantity.SetDpCt(4);
            WriteString.append(Detail.Quantity.toString(20)+";");
            Detail.Amount.SetDpCt(EBCD.GetAmtDpCt());
            WriteString.append(Detail.Amount.toString(20)+";");
            Detail.Price.SetDpCt(EBCD.GetAmtDpCt());
            WriteString.append(Detail.Price.toString(20)+";");
            WriteString.append(String.format("%01d;", Detail.PriceSft));
            Detail.Discount.SetDpCt(EBCD.GetAmtDpCt());
            WriteString.append(Detail.Discount.toString(20)+";");
            Detail.Rate.SetDpCt(4);
            WriteString.append(Detail.Rate.toString(20)+";");
            WriteString.append(String.format("%03d;", Detail.LinkFuncCode));
            WriteString.append(String.format("%14s;", Detail.LinkRndCode));
            WriteString.append(String.format("%01d;", 1));
            WriteString.append(String.format("%01d;", Detail.ItemLevel));
            // The last field has no trailing semicolon; the line ends with CRLF.
            WriteString.append(String.format(Locale.GERMAN,"%-24s", Detail.DepartmenLink));
            WriteString.append("\r\n");
            return(WriteString.toString());
        }
        return null; // there is no data
    }

    /**
     * Get backup data
     * @param IsPeriod - Periode = true
     * @return array of records
     */
    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        // The reset makes the next GetReportDataByRecNo reload the index record, so a cache left
        // from an earlier run or mode is not reused.
        LastIndexRecNo = 0;
        return (new CustIndexDB()).GetBackupItems(CustDtlsMode);
    }
}

/*
 * Converts between the device clock, Unix times and the many date and time text layouts used
 * elsewhere in the cash register code, mostly through SimpleDateFormat and Calendar. Methods that
 * read the clock take a fresh Date or Calendar on each call. ReadTime copies the current Calendar
 * fields into the shared ECRClock, and many format methods also leave their result in DateString
 * or TimeString, so those fields hold whatever was formatted last. On a ParseException the parsing
 * helpers print the stack trace and, depending on the method, fall back to 0, the current time or
 * the input. A few methods read settings from GeneralSysPGM or ModelSupport, and others pass
 * digits to or from EBCD.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ClockLib {
    /**
     * Plain snapshot of calendar fields. Month keeps Calendar's zero-based numbering (0 is
     * January) and DayOfTheWeek keeps Calendar's 1 to 7 numbering starting at Sunday, because
     * ReadTime copies them unchanged.
     */
    static public class ClockStruct
    {
        public int Day;
        public int DayOfTheWeek;
        public int Hour;
        /**
         * Number of days in the month that was read, e.g. 29 for a leap-year February.
         */
        public int MaxMonthDays;
        public int Minute;
        public int Month;
        public int Second;
        public int Year;
    };
    /**
     * One shared instance: GetECRClock returns this same object, so a later ReadTime overwrites
     * what an earlier caller still holds.
     */
    public ClockStruct ECRClock = new ClockStruct();
    /**
     * Overwritten by most date formatters in this class; TimeString below is overwritten by the
     * time formatters in the same way.
     */
    public String DateString= new String();
    public String TimeString= new String();
    int Counter = 0;
    void ReadTime()
    {
        // One Calendar snapshot is taken, so every field comes from the same instant before it is
        // copied into ECRClock.
        Calendar ECRCalendar = Calendar.getInstance();
        ECRClock.Year =ECRCalendar.get(Calendar.YEAR);
        ECRClock.Month =ECRCalendar.get(Calendar.MONTH);
        ECRClock.DayOfTheWeek =ECRCalendar.get(Calendar.DAY_OF_WEEK);
        ECRClock.Day =ECRCalendar.get(Calendar.DAY_OF_MONTH);
        ECRClock.Hour =ECRCalendar.get(Calendar.HOUR_OF_DAY);
        ECRClock.Minute =ECRCalendar.get(Calendar.MINUTE);
        ECRClock.Second =ECRCalendar.get(Calendar.SECOND);
        // getActualMaximum gives the real length of this month rather than the 31 that any month
        // could reach.
        ECRClock.MaxMonthDays =ECRCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    public ClockStruct GetECRClock()
    {
        ReadTime();
        return ECRClock;
    }
    public String GetCurrentDate()
    {
        // Each call builds its own SimpleDateFormat with a fixed German locale, so the digits and
        // separators do not depend on the device language.
        SimpleDateFormat sdf = new SimpleDateFormat( "dd-MM-yyyy", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;

    }
    public String GetReporterDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "dd.MM.yyyy", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;

    }
    public String GetCurrentTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm", Locale.GERMAN );
        TimeString = sdf.format( new Date() );
        return TimeString;

    }
    public String GetNowTimewWithMilliSecond()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss.SSS", Locale.GERMAN );
        TimeString = sdf.format( new Date() );
        return TimeString;
    }

    public String GetNowTimewWithSecond()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss", Locale.GERMAN );
        TimeString = sdf.format( new Date() );
        return TimeString;
    }

    public String GetCurrentTimewWithSecond()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss", Locale.GERMAN );
        TimeString = sdf.format( new Date() );
        return TimeString;

    }
    /**
     * Uses Calendar numbering: 1 is Sunday through 7 for Saturday.
     */
    public int GetDayOfTheWeek()
    {
        ReadTime();
        return ECRClock.DayOfTheWeek;
    }
    public int GetCurrentYear()
    {
        ReadTime();
        return ECRClock.Year;
    }
    public String GetVMPDate()
    {
        // Compact day-first stamp with seconds and no separators, always 14 characters.
        SimpleDateFormat sdf = new SimpleDateFormat( "ddMMyyyyHHmmss", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;

    }
    public String GetJournalDate()
    {
        // Year-first fixed-width layout, so comparing two of these strings orders them
        // chronologically.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;
    }
    public String GetDBAccessTime()
    {
        // Nine digits: hours, minutes, seconds and milliseconds, e.g. 14:05:09.042 becomes
        // 140509042.
        SimpleDateFormat sdf = new SimpleDateFormat( "HHmmssSSS", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;
    }
    public String GetLoxBoxTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "HHmm", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;
    }

    public String GetBackupDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "ddMMyyyy", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;

    }

    public String GetAutoBackupDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;
    }

    /**
     * Time is in milliseconds since the epoch; DateFormat.format(Object) accepts a Number and
     * treats it that way.
     */
    public String GetAutoBackupDate(long Time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd", Locale.GERMAN );
        DateString = sdf.format( Time);
        return DateString;
    }
    public String GetKeyLoggerDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "ddMM_HHmmss", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;
    }

    public String GetGuradoDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "dd.MM.yyyy HH:mm:ss", Locale.GERMAN );
        TimeString = sdf.format( new Date() );
        return TimeString;
    }
    /**
     * Builds a two-line block: the HH:mm time framed as -<#T...> and then the dd-MM-yyyy date
     * framed as -<#D...>, each ended with CR LF. The local TimeString hides the field, but the two
     * helper calls still overwrite the fields.
     */
    public String GetOnlineTime()
    {
        String TimeString="";
        TimeString +="-<#T"+GetCurrentTime()+">\r\n";
        TimeString +="-<#D"+GetCurrentDate()+">\r\n";
        return TimeString;
    }

    /**
     * Returns milliseconds since the epoch, not seconds.
     */
    public long GetCurTimeInSecond()
    {
        Date date = new Date();
        return date.getTime();
    }

    //convert EBCD format time to time string format
    public String GetTimeString(EBCD Time)
    {
        // Puts digit positions 4 and 3 before the colon and 2 and 1 after it, so the highest
        // position leads; %1s only sets a minimum width of one.
        return String.format("%1s%1s:%1s%1s", Time.GetDigitData(4,1),  Time.GetDigitData(3,1),Time.GetDigitData(2,1),Time.GetDigitData(1,1));
    }

    public String GetAustrianDateFormat()
    {
        SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd", Locale.GERMAN );
        dateformat.setTimeZone(TimeZone.getDefault());
        DateString = dateformat.format( new Date() );
        SimpleDateFormat timeformat = new SimpleDateFormat( "HH:mm:ss", Locale.GERMAN );
        TimeString = timeformat.format( new Date() );
        // Date and time are joined with a literal T, giving local time with no zone offset.
        return DateString+"T"+ TimeString;
    }


    public String GetTSEDateFormat(long SignDataTime)
    {
        // SignDataTime is in seconds, hence the multiplication by 1000. Both parts are formatted
        // in the device's default zone, and the fixed .000Z suffix is appended as text.
        SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd", Locale.GERMAN );
        DateString = dateformat.format( SignDataTime*1000);
        SimpleDateFormat timeformat = new SimpleDateFormat( "HH:mm:ss", Locale.GERMAN );
        TimeString = timeformat.format( SignDataTime*1000);
        return DateString+"T"+ TimeString + ".000Z";
    }

    public String GetTSEUTCFormat(long SignDataTime)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
        // Same layout as GetTSEDateFormat, but both formatters are set to UTC, so the fields show
        // UTC; e.g. SignDataTime 3600 gives 01:00:00 in the time part.
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateString = dateformat.format(SignDataTime*1000);
        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss", Locale.GERMAN);
        timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        TimeString = timeformat.format(SignDataTime*1000);
        return DateString + "T" + TimeString + ".000Z";
    }

    public String GetAttendanceTime(long SignDataTime)
    {
        // Input is seconds; the output is local dd-MM-yyyy and HH:mm joined by a space.
        SimpleDateFormat dateformat = new SimpleDateFormat( "dd-MM-yyyy", Locale.GERMAN );
        DateString = dateformat.format( SignDataTime*1000);
        SimpleDateFormat timeformat = new SimpleDateFormat( "HH:mm", Locale.GERMAN );
        TimeString = timeformat.format( SignDataTime*1000);
        return DateString+" "+ TimeString;
    }

    public int SetTimeEBCDValue(String Time)
    {
        // Builds an HHMM integer from the string's digits. It reads right to left, multiplying by
        // 1, 10, 100 and so on, and skips characters above '9' such as ':'. Example: "12:30" gives
        // 0*1 + 3*10 + 2*100 + 1*1000 = 1230.
        char[] CharByte = Time.toCharArray();
        int n =1;
        int value=0;
        for( int i=(CharByte.length-1 );i >= 0;i--)
        {
            if( CharByte[i] <= '9' )
            {
                value += (CharByte[i]-0x30)*n;
                n *= 10;
            }
        }
        // Values beyond 23:59 become 0, e.g. "24:00" yields 2400 and returns 0.
        if( value > 2359 ) value = 0;
        return value;
    }

    public String GetTimefromInt( int Time )
    {
        // Time holds hours times 100 plus minutes; Time/100 gives the hours and Time%100 the
        // minutes, e.g. 1230 prints as 12:30.
        if( (Time/60) < 10)
            return String.format(Locale.getDefault(),"%01d:%02d",Time/100,(Time%100));
        else
            return String.format(Locale.getDefault(),"%02d:%02d",Time/100,(Time%100));
    }

    public String GetUTCTimeFormat()
    {
        // Current instant in UTC, followed by a literal Z and no milliseconds.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.GERMAN);
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    public EBCD GetDateInBCD()
    {
        EBCD BCDDate = new EBCD();
        SimpleDateFormat dateformat = new SimpleDateFormat( "yyyyMMdd", Locale.GERMAN );
        // Today's yyyyMMdd text is passed to EBCD as bytes in the default charset.
        BCDDate.fromFormatedString(dateformat.format( new Date()).getBytes());
        return BCDDate;
    }

    public EBCD GetTimeInBCD()
    {
        EBCD BCDDate = new EBCD();
        SimpleDateFormat dateformat = new SimpleDateFormat( "HHmm", Locale.GERMAN );
        BCDDate.fromFormatedString(dateformat.format( new Date()).getBytes());
        return BCDDate;
    }

    public String getFormattedDateFromTimestamp(long timestampInMilliSeconds){
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        // Takes milliseconds. This formatter uses the default locale and zone, unlike the
        // German-locale formatters above.
        String formattedDate=new SimpleDateFormat("dd.MM.yyyy").format(date);

        return formattedDate;
    }

    //get TSE File format date according to the UnixTimestamp
    public String getTSEFileDateFromTimestamp(long timestampInMilliSeconds)
    {
        Date date=new Date();
        date.setTime(timestampInMilliSeconds);
        String formattedDate=new SimpleDateFormat("yyyyMMdd").format(date);

        return formattedDate;
    }

    public String getTARFileDateFromTimestamp(long timestampInMilliSeconds)
    {
        Date date=new Date();
        date.setTime(timestampInMilliSeconds);
        String formattedDate=new SimpleDateFormat("yyyyMMdd").format(date);
        SimpleDateFormat sdf = new SimpleDateFormat( "HHmmss", Locale.GERMAN );
        String timeString = sdf.format( new Date() );
        return formattedDate+timeString;
    }


    public String getReceiptDateFromTimestamp(long timestampInMilliSeconds){
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        String formattedDate=new SimpleDateFormat("dd-MM-yyyy").format(date);

        return formattedDate;
    }

    public String getReceiptTimeFromTimestamp(long timestampInMilliSeconds){
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        String formattedDate=new SimpleDateFormat("HH:mm").format(date);

        return formattedDate;
    }

    public String getReqFileDateFromTimestamp(long timestampInMilliSeconds){
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        String formattedDate=new SimpleDateFormat("ddMMyyyy").format(date);

        return formattedDate;
    }

    public EBCD GetDateInBCD(String DateString,String TimeString)
    {
        // Accepts date and time with any separators that ConvDate strips, e.g. dd.MM.yyyy plus
        // HH:mm becomes ddMMyyyyHHmm before parsing. The fields are read back through Calendar and
        // written into the EBCD. If parsing fails, the exception is printed and the EBCD is
        // returned as constructed, without these fields.
        EBCD BCDDate = new EBCD();
        try {
            SimpleDateFormat f = new SimpleDateFormat( "ddMMyyyyHHmm", Locale.getDefault() );
            Date d = f.parse(ConvDate(DateString+TimeString));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.get(Calendar.MINUTE);
            int year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added to store the usual month number.
            int month = 1 + calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int Hour = calendar.get(Calendar.HOUR_OF_DAY);
            int Minute = calendar.get(Calendar.MINUTE);
            BCDDate.SetDigitData(10,4,year);
            BCDDate.SetDigitData(8,2,month);
            BCDDate.SetDigitData(6,2,day);
            BCDDate.SetDigitData(3,2,Hour);
            BCDDate.SetDigitData(1,2,Minute);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return BCDDate;
    }

    //convert String format time to Integer format time
    public int getIntHour( String hourString)
    {
        // Converts "HH:mm" to hours times 100 plus minutes, e.g. "07:45" gives 745. If
        // SimpleDateFormat cannot parse the text, the fallback reads the first two characters as
        // hours and everything from index 3 as minutes. A NumberFormatException from that fallback
        // is not caught here.
        int IntHour;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.GERMAN);
        Date date;
        try
        {
            date = format.parse( hourString );
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            IntHour = calendar.get(Calendar.HOUR_OF_DAY)*100 + calendar.get(Calendar.MINUTE);
        }
        catch( ParseException e )
        {
            IntHour = (Integer.parseInt(hourString.substring(0,2))*100)+Integer.parseInt(hourString.substring(3));
        }
        return IntHour;
    }

    public long GetDateInMilliSecond(String StartDate)
    {
        // Strips separators so that dd.MM.yyyy or dd-MM-yyyy both become ddMMyyyy. Returns local
        // midnight of that day in milliseconds, or 0 on a parse error.
        long milliseconds = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat( "ddMMyyyy", Locale.getDefault() );
            Date d = f.parse(ConvDate(StartDate));
            milliseconds = d.getTime();
        }
       catch (ParseException e) {
           e.printStackTrace();
       }
        return milliseconds;
    }

    //convert date in format "dd-MM-yyyy HH:mm" to unix time
    public long GetRctDateInMilliSecond(String StartDate)
    {
        // Despite the name, the result is Unix seconds, because getTime() is divided by 1000.
        // Empty input or a parse error returns 0.
        long milliseconds = 0;
        // Dots become dashes, so dd.MM.yyyy HH:mm input also parses with the dashed pattern.
        String s = StartDate.replace('.', '-');
        try {
            if( s.isEmpty() )
                return 0;
            SimpleDateFormat f = new SimpleDateFormat( "dd-MM-yyyy HH:mm", Locale.getDefault() );
            Date d = f.parse(s);
            milliseconds = d.getTime()/1000;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    //convert date in format "yyyy-MM-dd HH:mm:ss" to unix time
    public long GetValidDateInMilliSecond(String StartDate)
    {
        long milliseconds = 0;
        // Result is in seconds. A Z is removed, but the text is parsed in the default zone, not
        // UTC; empty input or a parse error returns 0.
        String s = StartDate.replace("Z", "");
        try {
            if( s.isEmpty() )
                return 0;
            SimpleDateFormat f = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault() );
            Date d = f.parse(s);
            milliseconds = d.getTime()/1000;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }


    public long GetRctDateInMilliSecond(String Date1,String Time)
    {
        long milliseconds = 0;
        // Date and time are joined without a space to match dd-MM-yyyyHH:mm:ss, so Time is
        // expected to carry seconds. The result is in seconds, with 0 for empty input or a parse
        // error.
        String StartDate = Date1+Time;
        StartDate = StartDate.replace('.', '-');
        try {
            if( StartDate.isEmpty() )
                return 0;
            SimpleDateFormat f = new SimpleDateFormat( "dd-MM-yyyyHH:mm:ss", Locale.getDefault() );
            Date d = f.parse(StartDate);
            milliseconds = d.getTime()/1000;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

  public long GetCurrentDateInMilliSecond(String Date1)
    {
        // Expects dd.MM.yyyy and returns local midnight in milliseconds, or 0 on a parse error.
        long milliseconds = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat( "dd.MM.yyyy", Locale.getDefault() );
            Date d = f.parse(Date1);
            milliseconds = d.getTime();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return milliseconds;
    }




    public String DeccrementMonth (String CurDate) {

        // Always goes back three months in dd-MM-yyyy. Calendar clamps the day, so the 31st moved
        // into a 30-day month lands on the 30th. If parsing fails, the Calendar still holds the
        // current time and the result is three months before today.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.MONTH, -3);
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(c.getTime());
    }

    public String DeccrementMonth (String CurDate, int Times)
    {
        // Same as the method above with a caller-chosen month count; a negative Times moves
        // forward.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try
        {
            c.setTime(sdf.parse(CurDate));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        c.add(Calendar.MONTH, Times*(-1));
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(c.getTime());
    }
    public String DeccrementDay (String CurDate) {

        // One day back in dd-MM-yyyy; Calendar.add handles month and year rollovers.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, -1);
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(c.getTime());
    }

    public String IncrementDate (String CurDate) {

        // Compact ddMMyyyy variant that moves one day forward.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, 1);
        sdf = new SimpleDateFormat("ddMMyyyy");
        return sdf.format(c.getTime());
    }
    public String IncrementLicenseDay (int times)
    {
        // Today plus times days, printed as dd.MM.yyyy.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE,times);
        SimpleDateFormat  sdf1 = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        return sdf1.format(c.getTime());
    }
    public String IncrementDay (String CurDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, 1);
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(c.getTime());
    }

    public String IncrementVoucherYear (String CurDate, int times)
    {
        // Adds whole years. A 29 February start lands on 28 February in a non-leap year because
        // Calendar clamps the day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.YEAR, times);
        sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(c.getTime());
    }


    public String IncrementReportDay (String CurDate) {

        // One day forward in dd.MM.yyyy; on a parse error the result is tomorrow.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, 1);
        sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(c.getTime());
    }
    public String DeccrementDay (String CurDate, int Times) {
        // Dots are replaced first, so both dd.MM.yyyy and dd-MM-yyyy input work, but the output
        // always uses dashes; GetCorrectHospDate calls this form.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate.replace('.', '-')));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, Times*(-1));
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(c.getTime());
    }

    public String DeccrementDate (String CurDate) {

        // Compact ddMMyyyy variant that moves one day back.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, -1);
        sdf = new SimpleDateFormat("ddMMyyyy");
        return sdf.format(c.getTime());
    }


    public String[] IncrementTime (String CurDate, String Time, int Minutes) {

        // Returns the new date, the new HH:mm and a business date. The business date keeps CurDate
        // when the result lands exactly on 00:00. Example: CurDate at "23:30" plus 30 minutes
        // gives the next day and "00:00" in entries 0 and 1, while output[2] stays CurDate.
        String[] output = new String[3];
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyyHH:mm");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate + Time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.MINUTE, Minutes);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        output[0] = sdf1.format(c.getTime());
        output[1] = sdf2.format(c.getTime());
        if( output[1].equals("00:00") )
        {
            output[2] = CurDate;
        }
        else
        {
            output[2] = output[0];
        }
        return output;
    }

    public String[] DecrementTime (String CurDate, String Time, int Hours, int Minutes) {

        // Subtracts hours and then minutes and returns the resulting dd-MM-yyyy and HH:mm.
        // Crossing midnight backwards changes the date, e.g. "00:30" minus 1 hour gives "23:30" on
        // the previous day.
        String[] output = new String[2];
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyyHH:mm");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate + Time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.HOUR,Hours*(-1));
        c.add(Calendar.MINUTE, Minutes*(-1));
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        output[0] = sdf1.format(c.getTime());
        output[1] = sdf2.format(c.getTime());
        return output;
    }

    public String SetDateFromInt(int year, int month, int day)
    {
        // Month is zero-based like Calendar and printed as month+1, e.g. (y, 11, 3) gives "03.12."
        // followed by the four-digit year.
        return String.format(Locale.getDefault(),"%02d.%02d.%04d", day, month+1, year).replace(' ', '0');
    }

        //in hospitality mode, before the hospitality start time the previous day is returned
    public String GetCorrectHospDate(String CurDate)
    {
        // Returns CurDate unchanged unless a hospitality start time is set and the current time is
        // earlier. Both times are compared as HHMM integers from getIntHour, e.g. a start of
        // "06:00" (600) and a current time of "02:15" (215) give the previous day. That previous
        // day comes back from DeccrementDay in dd-MM-yyyy form, whatever separators CurDate used.
        String DateString = CurDate;
        if( GeneralSysPGM.getInstance().IsHospitalityStartTime() > 0 )
        {
            int HospTime = getIntHour(GeneralSysPGM.getInstance().GetHospitalityStartTime());
            int NowTime = getIntHour( GetCurrentTime() );
            if( NowTime < HospTime ) DateString = DeccrementDay(CurDate,1);
        }
        return DateString;
    }
    public static String ConvDate (String Date)
    {
        // Removes every '.', '-' and ':' and keeps all other characters, spaces included, so
        // dd.MM.yyyy becomes ddMMyyyy and HH:mm becomes HHmm.
        StringBuilder ToConvDate = new StringBuilder();
        for( int n = 0; n < Date.length(); n++  )
        {
            if( Date.charAt(n) == '.' || Date.charAt(n) == '-' || Date.charAt(n) == ':')
                continue;
            else
                ToConvDate.append(Date.charAt(n));
        }
        return ToConvDate.toString();
    }

    public String GetCurrentTimewWithIncSecond()
    {
        Date date;
        // Formats the current time as HH:mm:ss and parses it back, which gives that time on the
        // epoch day, then adds one second. Only the time is returned, so 23:59:59 wraps to
        // 00:00:00.
        SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss", Locale.GERMAN );
        Calendar c = Calendar.getInstance();
        try {
            date=sdf.parse(sdf.format( new Date()));
            date.getClass();
            c.setTime( date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.SECOND, 1);
        TimeString = sdf.format( c.getTime());
        return TimeString;
    }


    public String GetDsFinUTCTimeFormat(String date, String time)
    {
        // Parses dd-MM-yyyy HH:mm in the default zone and formats it as yyyy-MM-ddTHH:mm:ss. The
        // zone offset is appended as XXX (such as +01:00, or Z at zero offset), except when
        // ModelSupport reports IsVRHardware. On a parse error the current time is used.
        SimpleDateFormat sdf = new SimpleDateFormat( "dd-MM-yyyy HH:mm", Locale.GERMAN );
        Calendar c = Calendar.getInstance();
        try {
            Date date1 = sdf.parse(date + " " + time);
            date1.getClass();
            c.setTime(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat df;
        if( ModelSupport.getInstance().IsVRHardware() )
        {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
            df.setTimeZone(tz);
        }
        else
        {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.GERMAN);
            df.setTimeZone(tz);
        }
        return df.format(c.getTime());
    }

    public String GetDsFinUTCTimeFormat()
    {

        // Same formatting as the method above, applied to the current instant.
        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat df;
        if( ModelSupport.getInstance().IsVRHardware() )
        {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
            df.setTimeZone(tz);
        }
        else
        {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.GERMAN);
            df.setTimeZone(tz);
        }
        return df.format(new Date());
    }

    public String GetDsFinLocalFromUTCTime(long SignDataTime)
    {
        // SignDataTime is in seconds. It is formatted as UTC date and time text, parsed back as
        // UTC into the same instant (the current time is used if that fails), and then the date
        // and time are formatted again in the default zone.
        SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd", Locale.GERMAN );
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateString = dateformat.format( SignDataTime*1000);
        SimpleDateFormat timeformat = new SimpleDateFormat( "HH:mm:ss", Locale.GERMAN );
        timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        TimeString = timeformat.format( SignDataTime*1000);

        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date output;
        try
        {
            output = simpleDateFormat.parse(DateString+TimeString);
        }
        catch (Exception e)
        {
            output = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.GERMAN );
        TimeString = sdf.format( new Date() );
        dateformat = new SimpleDateFormat( "yyyy-MM-dd", Locale.GERMAN );
        DateString = dateformat.format(output);
        timeformat = new SimpleDateFormat( "HH:mm:ss", Locale.GERMAN );
        TimeString = timeformat.format(output);

        // The suffix uses the default zone's offset at the current moment, in milliseconds. That
        // offset is divided by 600 and passed through EBCD, and EBCD's digit fields supply the
        // text after a fixed '+'.
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getOffset(System.currentTimeMillis());
        EBCD Hour = new EBCD(offset/600);
        Hour.Div(60);
        return DateString+"T"+ TimeString+"+"+Hour.GetDigitData(3,2)+":"+Hour.toString(2);
    }


    public String GetLocalFromUTCTime(long SignDataTime)
    {
        // Unlike GetDsFinLocalFromUTCTime, the UTC text is parsed back in the default zone rather
        // than UTC before it is formatted in the default zone again, and the suffix is the fixed
        // .000Z.
        SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd", Locale.GERMAN );
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateString = dateformat.format( SignDataTime*1000);
        SimpleDateFormat timeformat = new SimpleDateFormat( "HH:mm:ss", Locale.GERMAN );
        timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        TimeString = timeformat.format( SignDataTime*1000);

        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        Date output;
        try
        {
            output = simpleDateFormat.parse(DateString+TimeString);
        }
        catch (Exception e)
        {
            output = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.GERMAN );
        TimeString = sdf.format( new Date() );
        dateformat = new SimpleDateFormat( "yyyy-MM-dd", Locale.GERMAN );
        DateString = dateformat.format(output);
        timeformat = new SimpleDateFormat( "HH:mm:ss", Locale.GERMAN );
        TimeString = timeformat.format(output);

        return DateString+"T"+ TimeString + ".000Z";
    }


    //get current date in format(yyyy-mm-dd)
    public String GetDSFinDateFormat()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd", Locale.GERMAN );
        DateString = sdf.format( new Date() );
        return DateString;
    }

    public long GetCurrentDayStart()
    {
        // Local midnight of today as Unix seconds. Milliseconds are not cleared, but the integer
        // division by 1000 drops them.
        Calendar calendar =Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        Date date=calendar.getTime();  //return a Date obj with input date and time
        return date.getTime()/1000;
    }
    public long GetCurrentDayEnd()
    {
        // Tomorrow's midnight minus one minute, i.e. 23:59:00 today, in seconds.
        Calendar calendar =Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MINUTE, -1);
        Date date=calendar.getTime();  //return a Date obj with input date and time
        return date.getTime()/1000;
    }

    //Get month start
    public long GetFirstOfMonth(int Year,int Month)
    {
        // Month is Calendar's zero-based month. set fills in the year, month, day 1, hour 0 and
        // minute 0, and the result is in Unix seconds.
        Calendar calendar =Calendar.getInstance();
        calendar.set(Year, Month, 1, 0, 0);
        Date date=calendar.getTime();  //return a Date obj with input date and time
        return date.getTime()/1000;
    }
    //Get previous month start
    public long GetPreviousFirstOfMonth(int Year,int Month)
    {
        Calendar calendar =Calendar.getInstance();
        calendar.set(Year, Month, 1, 0, 0);
        // Stepping back from month 0 lands on month 11 of the previous year, because Calendar.add
        // carries into the year.
        calendar.add(Calendar.MONTH, -1);
        Date date=calendar.getTime();  //return a Date obj with input date and time
        return date.getTime()/1000;
    }
    //Get month end, one minute before next month start
    public long GetLastOfMonth(int Year,int Month)
    {
        // Start of the following month minus one minute, i.e. the last day of Month at 23:59, in
        // seconds.
        Calendar calendar =Calendar.getInstance();
        calendar.set(Year, Month, 1, 0, 0);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.MINUTE, -1);
        Date date=calendar.getTime();  //return a Date obj with input date and time
        return date.getTime()/1000;
    }

    public long GetCurrentDateOfMonth(long Time)
    {
        // Takes and returns seconds; the result is local midnight of the day that contains Time.
        Calendar calendar =Calendar.getInstance();
        calendar.setTimeInMillis( Time*1000 );
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        Date date=calendar.getTime();  //return a Date obj with input date and time
        return date.getTime()/1000;
    }

    public long GetCurrentAttendTime()
    {
        // Current time cut to the whole minute, in seconds.
        Calendar calendar =Calendar.getInstance();
        calendar.setTimeInMillis(new Date().getTime());
        calendar.set(Calendar.SECOND, 0);
        Date date=calendar.getTime();  //return a Date obj with input date and time
        return date.getTime()/1000;
    }

    //get next auto sign off time according to the time of creating a attendtime
    public long GetLatestSignOffTime(long Time)
    {
        // Adds the configured auto sign-off period, in hours, to Time; input and output are in
        // seconds.
        int SignOffTime = GeneralSysPGM.getInstance().GetAutoSignOffTime();
        Calendar calendar =Calendar.getInstance();
        calendar.setTimeInMillis(Time*1000);
        calendar.add(Calendar.HOUR, SignOffTime);
        Date date=calendar.getTime();  //return a Date obj with input date and time
        return date.getTime()/1000;
    }

    //get next task checking time
    public long GetNextPGMCallTime(int Time)
    {
        // Current time cut to the whole minute plus Time minutes, in seconds.
        Calendar calendar =Calendar.getInstance();
        calendar.setTimeInMillis(new Date().getTime());
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.MINUTE,Time);
        Date date=calendar.getTime();  //return a Date obj with input date and time
        return date.getTime()/1000;
    }



    //convert "yyyy-MM-dd HH:mm" to "dd-MM-yyyy HH:mm"
    public static String ConvertDate (String CurDate) {

        // On a parse error the Calendar keeps the current time, so the current date and time are
        // returned in the new layout.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return sdf.format(c.getTime());
    }

    public static String ConverVouchertDate (String CurDate) {

        // A T separator is turned into a space first. The output spells out the full month name in
        // the default locale between the day and the year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate.replace("T", " ")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("dd MMMM yyyy");
        return sdf.format(c.getTime());
    }



    //convert "yyyy-MM-ddTHH:mm:ss" string format to unixtime format
    public long GetDsFinLocalFromUTCTime(String UTCTime)
    {
        // Turns T into a space and keeps the first 19 characters, dropping fractional seconds or a
        // zone suffix. Shorter input throws StringIndexOutOfBoundsException, which is not caught
        // here. The text is read as UTC and returned in seconds, or the current time is used on a
        // parse error.
        String date = UTCTime.replace("T", " ").substring(0,"yyyy-MM-dd HH:mm:ss".length());
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date c = new Date();
        try {
            c = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.getTime()/1000;
    }

    //get expired date from the UTC time string
    public String GetExpireDateFromUTC(String UTCTime)
    {
        String Time1;
        // Unlike the method above, input too short for the 19-character cut is returned as it is,
        // with T replaced by a space.
        String Time = UTCTime.replace("T", " ");
        try
        {
           Time1 = Time.substring(0,"yyyy-MM-dd HH:mm:ss".length());
        }
        catch (Exception ex)
        {
            return Time;
        }

        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date c = new Date();
        try {
            c = simpleDateFormat.parse(Time1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The date is printed in the default zone, so a UTC time near midnight can fall on a
        // neighbouring day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(c.getTime());
    }

    public String[] GetMonthesInCurLanguage()
    {
        // Picks month names by the default locale's language code and falls back to English. Index
        // 0 is January, matching Calendar's zero-based months.
        if( Locale.getDefault().getLanguage().equals("de") )
        {
            String month1[]={"Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September",
                    "Oktober", "November", "Dezember"};
            return month1;
        }
        else  if( Locale.getDefault().getLanguage().equals("en") )
        {
            String month1[]={"January", "February", "March", "April", "May", "June", "July", "August", "September",
                    "October", "November", "December"};
            return month1;
        }
        else  if( Locale.getDefault().getLanguage().equals("fr") )
        {
            String month1[]={"Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août", "Septembre",
                    "Octobre", "Novembre", "Décembre"};
            return month1;
        }
        else  if( Locale.getDefault().getLanguage().equals("it") )
        {
            String month1[]={"Gennaio", "Febbraio ", "Marzo ", "Aprile ", "Maggio ", "Giugno ", "Luglio " ,"Agosto ",
                    "Settembre ", "Ottobre ", "Novembre ", "Dicembre "};
            return month1;
        }
        else  if( Locale.getDefault().getLanguage().equals("es") )
        {
            String month1[]={"Enero ", "Febrero ", "Marzo", "Abril ", "Mayo ", "Junio ", "Julio " ,"Agosto ",
                    "Septiembre ", "Octubre ", "Noviembre ", "Diciembre "};
            return month1;
        }
        else
        {
            String month1[]={"January", "February", "March", "April", "May", "June", "July", "August", "September",
                    "October", "November", "December"};
            return month1;
        }
    }


    ///ddMMyyyy to yyyyMMdd
    public static String ConvertOnline4TSEDate (String CurDate)
    {
        // On a parse error the current date is returned in yyyyMMdd.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(CurDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(c.getTime());
    }

    public String GetDisplayDate(long Time)
    {
        // Time is in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN);
        return sdf.format(Time);
    }


    public long GetJMemDateInMilliSecond(String Date1)
    {
        // Expects ddMMyyyyHHmm with no separators; unlike GetDateInMilliSecond, no ConvDate step
        // runs. Returns milliseconds, or 0 on a parse error.
        long milliseconds = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat( "ddMMyyyyHHmm", Locale.getDefault() );
            Date d = f.parse(Date1);
            milliseconds = d.getTime();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    public String GetFirstOfReportMonth(String CurDate)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Calendar calendar =Calendar.getInstance();
        try
        {
            // Steps back one month and then sets day 1, giving the first day of the month before
            // CurDate. On a parse error CurDate is returned unchanged.
            calendar.setTime(sdf.parse(CurDate));
            calendar.add(Calendar.MONTH,-1);
            calendar.set(Calendar.DATE, 1);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return CurDate;
    }

    public String GetLastOfReportMonth(String CurDate)
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "dd.MM.yyyy");
        Calendar calendar =Calendar.getInstance();
        try
        {
            // Sets day 1 of CurDate's month and steps back one minute, landing on the previous
            // month's last day; only the date is printed. On a parse error CurDate is returned.
            calendar.setTime(sdf.parse(CurDate));
            calendar.set(Calendar.DATE, 1);
            calendar.add(Calendar.MINUTE,-1);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return CurDate;
    }


}

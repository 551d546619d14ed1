/*
 * Defines the register's numeric error codes as int constants and keeps one shared error state in
 * a lazily created singleton. Code that finds a problem stores a code with SetError, SetPostError
 * or SetCompulsoryError. Callers read it back with GetError, which prefers the post code, and test
 * it with IsError. IsNoTableChangeError and IsResponceTblChangeError use the internal code and the
 * pledge mode in RegStatus to decide whether the error leads to a response table, and which table
 * class that is. GetErrorFromTbl maps the active register table id from RegTable to a code, and
 * IsInfoError picks out eight codes from any value passed in.
 */
package de.gartemex.android.cashreg.main.define;

import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.reg.table.AgeCtrlTable;
import de.gartemex.android.cashreg.main.reg.table.AutoFinalizeCheck;
import de.gartemex.android.cashreg.main.reg.table.CardConvertTable;
import de.gartemex.android.cashreg.main.reg.table.CheckFreeTable;
import de.gartemex.android.cashreg.main.reg.table.CheckTrackRestoreTable;
import de.gartemex.android.cashreg.main.reg.table.CloudRetryTable;
import de.gartemex.android.cashreg.main.reg.table.FactoryResetTable;
import de.gartemex.android.cashreg.main.reg.table.LowValueTable;
import de.gartemex.android.cashreg.main.reg.table.NFPTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.main.reg.table.ReportAbortTable;

/**
 * Holds both the code list and the mutable state. The state lives on one instance shared through
 * getInstance, so every caller sees and changes the same three codes.
 */
public class ErrorNo {
	/**
	 * Created on the first getInstance call and never replaced afterwards. The codes it carries
	 * stay set until a Clear method or a setter changes them.
	 */
	private static ErrorNo ErrorInstance = null;

    /**
     * Zero means no error: the three state fields start at 0 and each Clear method writes 0, so
     * after a full clear GetError returns this value. All codes here are compile-time constants,
     * so Java copies their values into the calling classes; changing a value means recompiling
     * those callers.
     */
    final static public int ERR_NONE = 0;
    /**
     * Negative codes such as this one, and the block from -2 to -21 below, are returned by
     * GetError, but IsError ignores a negative InternalError. For example, SetError(ERR_UNKNOWN)
     * with no post code makes GetError return -1 while IsError returns false.
     */
    final static public int ERR_UNKNOWN = -1;
	final static public int ERR_SIGNON = 1;
    final static public int ERR_UNKNOWNCLERK = 2;
	final static public int ERR_ALLREADYSIGNED = 3;
	final static public int ERR_WRONGSIGNMEDIUM = 4;
	final static public int ERR_SIGNENTRY = 5;
	final static public int ERR_WRONGKEY = 6;
	final static public int ERR_FIXENTRY = 7;
	final static public int ERR_CHECKSINGLEBUSY = 8;
    /**
     * An alias, not a new code: it equals ERR_CHECKSINGLEBUSY (8). A test against either name
     * matches both, and the two could not appear as separate case labels in one switch.
     */
    final static public int ERR_CHECKMASTERBUSY = ERR_CHECKSINGLEBUSY;
	final static public int ERR_WRONGCLERK = 9;
	final static public int ERR_CHECKEMPTY = 10;
	final static public int ERR_ENTRY_ZERO = 11;
	final static public int ERR_ENTRY_GREAT = 12;
	final static public int ERR_ENTRY_LESS = 13;
	final static public int ERR_PRINTER = 14;
	final static public int ERR_BACKUP = 15;
	final static public int ERR_PUT_INDEX = 16;
	final static public int ERR_GET_INDEX = 17;
	final static public int ERR_ERRORCORRECT = 18;
	final static public int ERR_VOIDCORRECT = 19;
    final static public int ERR_VOID = 20;
    final static public int ERR_TBLSTRANS = 21;
	final static public int ERR_TBLSTRANSEMPTY = 22;
	final static public int ERR_NOFREESEPCHECK = 23;
	final static public int ERR_PRICE_ZERO = 24;
    final static public int ERR_SPLITTDIRECTION = 25;
    final static public int ERR_SPLITTDECIMAL = 26;
	final static public int ERR_SPLITTLESS = 27;
	final static public int ERR_SPLITTGREAT = 28;
    final static public int ERR_SEPCHECKCLOSED = 29;
    final static public int ERR_SEPCHECKSELECT = 30;
	final static public int ERR_SPLITTDETAILS = 31;
    final static public int ERR_SPLITTNOCHECKS = 32;
    final static public int ERR_CONDIPREPITM = 33;
    final static public int ERR_CONDIMENTLINK = 34;
    final static public int ERR_PREPARATIONLINK = 35;
	final static public int ERR_PGMSELECT = 36;
	final static public int ERR_NO_ACCESS_RIGHTS = 37;
    final static public int ERR_CHECK_COMPULSORY = 38;
    final static public int ERR_CONDIMENTVOID = 39;
	final static public int ERR_ENTRYINZMODE = 40;
    final static public int ERR_SPLITTNOMAINITEM = 41;
    final static public int ERR_NOSCALERESPONCE = 42;
    final static public int ERR_WRONGLINK = 43;
    final static public int ERR_CLERKCHANGE_TRG = 44;
    final static public int ERR_WRONG_DOT_PLU = 45;
    final static public int ERR_NFP = 46;
	final static public int ERR_WRONGMODE = 47;
	final static public int ERR_AGE_CONTROL_16 = 48;
	final static public int ERR_AGE_CONTROL_18 = 49;
	final static public int ERR_NFP_MODE = 50;
	final static public int ERR_EAN_PROOFDIGIT = 51;
	final static public int ERR_NFP_PRICE = 52;
	final static public int ERR_PRICEEAN_ENTRY = 53;
	final static public int ERR_WEIGTHEAN_ENTRY = 54;
	final static public int ERR_ADDON_ENTRY = 55;
	final static public int ERR_PRICEPROOF_ENTRY = 56;
    final static public int ERR_MULTI_CODE_EXIST = 57;
    final static public int ERR_MULTI_MAIN_NOTEXIST = 58;
    final static public int ERR_MULTI_LINK_EXIST = 59;
    final static public int ERR_MULTI_MAIN_DELETE = 60;
	final static public int ERR_SEP_SAME_CHECKNO = 61;
    final static public int ERR_OPEN_DRAWER = 62;
    final static public int ERR_TIMER_OPEN_DRAWER = 63;
    final static public int ERR_NODISCOUNTITEM = 64;
    final static public int ERR_NOCHARGETITEM = 65;
    final static public int ERR_POSTDISCOUNTITEM = 66;
    final static public int ERR_POSTCHARGETITEM = 67;
    final static public int ERR_CLOSEDFUNCTION = 68;
	final static public int ERR_ADDITIONALFUNCTION = 69;
	final static public int ERR_LESSDISCOUNT = 70;
	final static public int ERR_HOUSE_COMPULSORY = 71;
	final static public int ERR_ITEM_CHANGE = 72;
	final static public int ERR_NO_TEXTRECALL_ENTRY = 73;
	final static public int ERR_NO_TEXTRECALL_ITEM = 74;
	final static public int ERR_CHECKFREE_RSP = 75;
	final static public int ERR_NO_PULLDOWN_EXIST = 76;
	final static public int ERR_PULLDOWN_MINQTY = 77;
	final static public int ERR_PULLDOWN_MAXQTY = 78;
	final static public int ERR_PULLDOWN_FUNCTION = 79;
	final static public int ERR_FREE_PRICE_ENTRY = 80;
	final static public int ERR_WRONG_FUNC_REGMODE = 81;
	final static public int ERR_TABLERANGE = 82;
	final static public int ERR_NO_LOCATION = 83;
	final static public int ERR_ENTRY_NOTALLOWED = 84;
	final static public int ERR_CLKTRS_NOCHECKS = 85;
	final static public int ERR_CLKTRS_CHANGE = 86;
	final static public int ERR_SD_CARD = 87;
	final static public int ERR_PLEDGE_MODE = 88;
	final static public int ERR_MAXVALUE = 89;
    final static public int ERR_ALREADYDISCOUNTED = 90;
    final static public int ERR_WRONG_DEPTNO = 91;
    final static public int ERR_DEPT_NOPRICE = 92;
	final static public int ERR_PLU_FREEPRICE = 93;
    final static public int ERR_Z_REPORTCLEAR = 94;
    final static public int ERR_NFP_PRICEEAN = 95;
	final static public int ERR_BACKUP_FILEEXIST = 96;
	final static public int ERR_BACKUP_WRONGDB = 97;
    final static public int ERR_BACKUP_NOFILE = 98;
    final static public int ERR_FUNCTION_NOENTRY = 99;
    final static public int ERR_PGMCHANGE = 100;
    final static public int ERR_PGMITEMEXIST = 101;
    final static public int ERR_PGM_DEL_CONFIRM = 102;
	final static public int ERR_PGM_NOLINESELECT = 103;
	final static public int ERR_PGM_FILERESTORE = 104;
	final static public int ERR_CONNECT_DELETE = 105;
	final static public int ERR_CONNECT_DEL_CONFIRM = 106;
	final static public int ERR_COMPLETE_CANCEL = 107;
	final static public int ERR_NO_DISCOUNTABLE_ITEM = 108;
	final static public int ERR_NO_CANCEL_ITEM = 109;
	final static public int ERR_NO_REDPRICE_FUNCTION = 110;
	final static public int ERR_NO_REDPRICE_HIGH = 111;
	final static public int ERR_NO_SELECTED_ITEM = 112;
	final static public int ERR_REDPRICE_DISCOUNT = 113;
	final static public int ERR_WRONG_DIRECTORY = 114;
	final static public int ERR_WRONG_CHECKNO = 115;
	final static public int ERR_SPLITT_RABATT = 116;
	final static public int ERR_USERBREAK = 117;
	final static public int ERR_JOURNALPRINT = 118;
	final static public int ERR_JOURNAL_NOSD = 119;
	final static public int ERR_JOURNAL_SDMEM = 120;
	final static public int ERR_PLEDGE_FINALIZE = 121;
	final static public int ERR_BACKUP_SDMEM = 122;
	final static public int ERR_REPORT_SDMEM = 123;
	final static public int ERR_REPORT_NOSD = 124;
	final static public int ERR_TEXTRECALL_ITEM = 125;
	final static public int ERR_ADDTEXT_ITEM = 126;
	final static public int ERR_REQUEST = 127;
	final static public int ERR_NO_LICENCE = 128;
	final static public int ERR_WRONG_HARDWARE = 129;
	final static public int ERR_ADDITIONAL_REDPRICE = 130;
	final static public int ERR_ADDITIONAL_HOUSEBON = 131;
	final static public int ERR_ADDITIONAL_DISCOUNT = 132;
	final static public int ERR_SEPCHECK_DISCOUNT = 133;
	final static public int ERR_PRINTER_DELETE = 134;
	final static public int ERR_RCT_COPY = 135;
	final static public int ERR_DRINKDISPENSER = 136;
	final static public int ERR_DEPTLINK = 137;
	final static public int ERR_CASH_FINALISE = 138;
	final static public int ERR_COUPON_LOWVALUE = 139;
	final static public int ERR_COUPON_INAKTIVE = 140;
	final static public int ERR_COUPON_PENDING = 141;
	final static public int ERR_COUPON_VALUE = 142;
	final static public int ERR_COUPON_NOVALUE = 143;
	final static public int ERR_COUPON_SERVER = 144;
	final static public int ERR_COUPON_MINUS = 145;
	final static public int ERR_COUPON_ACTIVE = 146;
	final static public int ERR_NO_SIGNON_POSSIBLE = 147;
	final static public int ERR_NO_CHECK_OPERATION = 148;
	final static public int ERR_ZERO_OR_MINUS_NB = 149;
	final static public int ERR_MINUS_VALUE = 150;
    /**
     * The values jump from 150 to 161 here, and 153 to 160 are defined further down. The list is
     * not in numeric order, so search the whole list before picking a value for a new code.
     */
    final static public int ERR_FIN_WO_OPEN_CHECK = 161;
	final static public int ERR_ST_COMPULSORY = 162;
    final static public int ERR_TENDER_COMPULSORY = 163;
	final static public int ERR_INCOMPLETE_PGM = 164;
    final static public int ERR_EATIN_DISCOUNT = 165;
	final static public int ERR_LATER_PRICE_ENTRY = 166;
	final static public int ERR_AUTO_FINALIZE_CHECK = 167;
	final static public int ERR_RNDCODE_FORMAT = 168;
	final static public int ERR_CLOSEDITEM = 169;
	final static public int ERR_AUTO_CHECK_BUSY = 170;
	final static public int ERR_MOBIL_MNYDEC = 171;
	final static public int ERR_MIN_STOCKCONTROL = 172;
	final static public int ERR_STOCKCONTROL = 173;
	final static public int ERR_INLINE_STOCKCONTROL = 174;
	final static public int ERR_NO_STOCK_ENTRY = 175;
	final static public int ERR_STOCK_ENTRY_QTY = 176;
	final static public int ERR_CUSTOMER_COMPULSORY = 177;
	final static public int ERR_OVER_PAYMENT = 178;
	final static public int ERR_QTY_EXTENTION = 179;
	final static public int ERR_RF_OPERATION = 180;
	final static public int ERR_PGMCUSTOMEREXIST = 181;
	final static public int ERR_SPLITT_DEPENCE_ITEM = 182;
	final static public int ERR_OPEN_TRANSACTION = 184;
	final static public int ERR_MINVALUE = 189;
	final static public int ERR_EFT_PROTOKOL = 190;
	final static public int ERR_EFT_INIT = 191;
	final static public int ERR_EFT_COM_SEND = 199;
	final static public int ERR_EFT_COMINIT = 200;
	final static public int ERR_EFT_SIGNATURE = 201;
	final static public int ERR_EFT_NODEVICE = 202;
	final static public int ERR_VOID_QUANTITY = 231;
	final static public int ERR_REOPEN_FINALIZE = 232;

	final static public int ERR_NO_ROOM_OCCUPATION = 240;
	final static public int ERR_NO_CONNECTION = 241;
	final static public int ERR_UNKNOWN_ROOM = 242;


	/**
	 * The 225 to 242 range is split across three places: 225–230 here, 231–232 above, and 240–242
	 * just before.
	 */
	final static public int ERR_SLIP_CONNECTION = 225;
	final static public int ERR_MAX_VALIDATION = 226;
	final static public int ERR_STDISC_IN_REOPEN = 227;
	final static public int ERR_NUMBER_COMPULSORY = 228;

	final static public int ERR_VALIDATION_COMPULSORY = 229;

	final static public int ERR_VOID_DEPENCE_ITEM = 230;
	final static public int ERR_INVOICEVALUE = 155;
	final static public int ERR_ORDERCHANGE = 154;
	final static public int ERR_INVOICE2DELIVIERY = 370;
    final static public int ERR_CLERKSINGLEBUSY = 153;
    /**
     * Alias of ERR_CLERKSINGLEBUSY (153), like the check busy pair above; a comparison against
     * either name matches both.
     */
    final static public int ERR_CLERKMASTERBUSY = ERR_CLERKSINGLEBUSY;
	final static public int ERR_DIGIT_ENTRY = 159;
    final static public int ERR_OLDORDERCHANGE = 158;
	final static public int ERR_MNYDC_EMPTY = 157;
	final static public int ERR_MNYDC_COMPULSORY = 156;
	final static public int ERR_MNYDC_ENTRY_MISSING = 160;
	/**
	 * Negative block from -2 to -21, listed out of order (-7 down to -2, then -12 to -21, then -8
	 * to -11). IsError treats these as no error when they sit in InternalError.
	 */
	final static public int ERR_INVOICEENTRY = -7;
	final static public int ERR_RCTCOPYDISPLAY = -6;
	final static public int ERR_NOORDERCHANGE = -5;
	final static public int ERR_INVOICEAMOUNT = -4;
	final static public int ERR_NOCLRENTRY = -3;
	final static public int ERR_FINCHANGE = -2;
	final static public int ERR_INVOICECOPY = -12;
	final static public int ERR_JOURNALVIEW = -13;
	final static public int ERR_CUSTOMERSEARCH = -14;
	final static public int ERR_CUSTOMERSELECT = -15;
	final static public int ERR_EXTENDNUMBER = -16;
	final static public int ERR_SHOPCORRECTION = -17;
	final static public int ERR_ITEMSEARCH = -18;
	final static public int ERR_CANCEL_SELECT = -19;
	final static public int ERR_CLOUD_PGMREQUEST = -20;
	final static public int ERR_FUNCNOCLRENTRY = -21;
	final static public int ERR_PLUNOTEXTENTRY = -8;
	final static public int ERR_FLOORPLANENTRY = -9;
	final static public int ERR_STOCKENTRY = -10;
	final static public int ERR_INTERNAL_EFT_ERROR = -11;
	final static public int ERR_NO_FINANCIALREPORT = 517;
	final static public int ERR_EFT_TIMEOUT = 301;
	final static public int ERR_PARTIAL_PAYMENT = 302;
    final static public int ERR_NO_ENTRY = 303;
	final static public int ERR_EFT_ERROR = 304;
    final static public int ERR_SYS_SHUTDOWN = 305;
	final static public int ERR_SYS_WRONG_DATE = 310;
	final static public int ERR_CLOUD_ERRORMSG = 311;
	final static public int ERR_CLOUD_DISCONNECTED = 312;
	final static public int ERR_LOXBOX_DAMAGE = 314;
    final static public int ERR_LOXBOX_MEMORY_FULL = 315;
    final static public int ERR_LOXBOX_WRONG_ID = 316;
	final static public int ERR_LOXBOX_MEMORY_NEAR_FULL = 320;
	final static public int ERR_LOXBOX_INITERRROR = 321;
	final static public int ERR_LOXBOX_STARTERROR = 322;
	final static public int ERR_LOXBOX_CONFIGERROR = 323;
	final static public int ERR_LOXBOX_CLOSED_FUNCTION = 324;
	final static public int ERR_TSE_SERVICE_NOT_AVAIL = 325;
	final static public int ERR_TSE_REBOOT = 326;
	final static public int ERR_TSE_INITIALISATION = 327;
	final static public int ERR_TSE_FAILED = 328;
	final static public int ERR_TSE_CERTIFICATION = 329;
	final static public int ERR_NONE_CARDREADER = 330;
	final static public int ERR_NO_CARD_INSERT = 331;
	final static public int ERR_CARD_READ_ERROR = 332;
	final static public int ERR_CARD_WRITE_ERROR = 333;
	final static public int ERR_CARD_ACCESS = 334;
	final static public int ERR_CARD_OLDCUSTOMER = 335;
	final static public int ERR_CARD_OLDCARD = 336;
	final static public int ERR_CUSTOMER_INCORRECT = 340;
	final static public int ERR_CUSTOMER_TRANSFER = 341;
	final static public int ERR_CUSTOMER_ACCOUNT = 342;
	final static public int ERR_NO_CARD_IN_CUSTGROUP = 339;
	final static public int ERR_CUSTGROUP_MISSING = 350;
	final static public int ERR_CUSTGROUP_INVALID = 351;
	final static public int ERR_CUSTGROUP_NOT_EXIST = 352;
	final static public int ERR_CUSTGROUP_EXIST = 353;
	final static public int ERR_CUSTGROUP_MAXVALUE = 354;
	final static public int ERR_CUSTCARD_WRONG_ID = 360;
	final static public int ERR_CUSTCARD_USED = 361;
	final static public int ERR_CUSTCARD_LESS_POINTS = 362;
	final static public int ERR_CUSTCARD_LESS_AMOUNT = 363;
	final static public int ERR_CUSTCARD_PAIMENT = 364;
	final static public int ERR_CUSTCARD_BONUS = 365;
	final static public int ERR_CUSTCARD_CLEAR = 366;
	final static public int ERR_CONVERSION_FAILED = 367;
	final static public int ERR_PREORDER_TAKEOVER = 368;
	final static public int ERR_NO_DAILYPREORDER = 369;
	final static public int ERR_ALREADY_SIGNED = 378;
	final static public int ERR_HasAlreadyMainLicense = 622;
	final static public int ERR_HasAlreadySubLicense = 623;
	/**
	 * Codes 374 to 381 are listed out of order from here down to ERR_NO_TIMEATTEND_SIGNED, with
	 * 378 defined just above as ERR_ALREADY_SIGNED.
	 */
	final static public int ERR_WRONG_PROODIGIT = 377;
	final static public int ERR_CHANGE_COMPULSARY = 380;
	final static public int ERR_ABSORPTION_COMPULSARY = 381;
	final static public int ERR_FIN_CASH_MINUS = 379;
	final static public int ERR_CLERKKEY_ALREADY_USED = 376;
	final static public int ERR_UNGNOWN_CLERKNO = 375;
	final static public int ERR_NO_TIMEATTEND_SIGNED = 374;
	final static public int ERR_PAY_SERVICE_NOT_AVAIL = 390;


	final static public int ERR_ORDER_EXIST = 420;
	final static public int ERR_SHOPINFO_EXIST = 450;
	final static public int ERR_PRODUCTINFO_EXIST = 455;
	final static public int ERR_NO_PREORDER = 430;
	final static public int ERR_WRONGORDERUNIT = 431;
	final static public int ERR_WRONG_MIN_VALUE = 432;
	final static public int ERR_WRONG_MAX_VALUE = 433;
	final static public int ERR_ONLY_ONETIME_ORDER = 434;

	final static public int ERR_LITE_VERSION = 851;

	/* coupon errors */
	final static public int ERR_NO_VOUCHER = 414;
	/**
	 * Voucher codes 414–417 and ERR_COUPON_AMOUNT (411) share the 410–417 range with the payment
	 * codes below; each value from 410 to 417 is used once.
	 */
	final static public int ERR_VOUCHER_EXPIRED = 416;
	final static public int ERR_VOUCHER_REDEEMED = 415;
	final static public int ERR_VOUCHER_IN_REOPEN = 417;
	final static public int ERR_COUPON_AMOUNT = 411 ;

	/* card payment errors */
	final static public int ERR_PAYMENT_ABORT = 412;
	final static public int ERR_PAYMENT_DEVICE = 413;

	final static public int ERR_COUPON_LIMIT = 410;
	final static public int ERR_CANCELLED_BY_USER = 403;
	final static public int ERR_FRAUD_DETECTED = 402;
	final static public int ERR_INVALID_BARCODE = 401;
	final static public int ERR_INVALID_PARAMETER = 400;
	final static public int ERR_ISSUER_NOT_SUPPORTED = 404;
	/**
	 * The network and restore codes run from 499 to 516, mostly in descending order;
	 * ERR_NO_FINANCIALREPORT above takes 517.
	 */
	final static public int ERR_NO_RESTORE_DB = 512;
	final static public int ERR_NO_RESTORE_LICENSE = 511;
	final static public int ERR_RESTORE_CHECKTRACK = 510;
	final static public int ERR_NO_SATELITE_FUNCTION = 508;
	final static public int ERR_NO_Z_TO_DELETE_ECR = 507;
	final static public int ERR_NETWORK_REPOPRT_ABORT = 506;
	final static public int ERR_CLIENT_BUSY = 505;
	final static public int ERR_NETWORK_REPORT = 504;
	final static public int ERR_NO_NETWORK = 503;
	final static public int ERR_NO_NETWORK_RESPONCE = 502;
	final static public int ERR_NETWORK_RESPONCE = 501;
	final static public int ERR_NETWORK_MASTER = 500;
	final static public int ERR_NETWORK_SIGN_ON = 499;
	final static public int ERR_NETWORK_LEVEL = 509;
	final static public int ERR_PRINTSERVER = 513;
	final static public int ERR_GLOBAL_PRINTER = 514;
	final static public int ERR_SD_CARD_MISSING = 515;
	/**
	 * Codes 995 to 999 form a separate high block, interleaved here with codes from the 500s.
	 */
	final static public int ERR_NO_MAIL_SERVER = 995;
	final static public int ERR_MAIL_ADDRESS_MISSING = 516;
	final static public int ERR_NOACCESS_EXTAPP = 996;
	final static public int ERR_NO_REPORTER = 998;
	final static public int ERR_FACTORY_RESET = 997;
	final static public int ERR_TSE_AUTHENTICATION = 994;
	final static public int ERR_TSE_UNINITIALIZED = 993;
	final static public int ERR_PGM_SIZE = 999;

	/**
	 * Scale codes sit in 701–732, grouped by tens (70x, 71x, 72x, 73x).
	 */
	final static public int ERR_SCALE_GENERALERROR = 701;
	final static public int ERR_SCALE_PARITYERROR = 702;
	final static public int ERR_SCALE_SETTINGERROR = 710;
	final static public int ERR_SCALE_PRICEERROR = 711;
	final static public int ERR_SCALE_TAREERROR = 712;
	final static public int ERR_SCALE_TEXTERROR = 713;
	final static public int ERR_SCALE_MOVEERROR = 720;
	final static public int ERR_SCALE_MOTIONERROR = 721;
	final static public int ERR_SCALE_CALCERROR = 722;
	final static public int ERR_SCALE_WEIGHTERROR = 730;
	final static public int ERR_SCALE_ZEROERROR = 731;
	final static public int ERR_SCALE_OVERERROR = 732;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// EFT error's																					 //
	///////////////////////////////////////////////////////////////////////////////////////////////////
	final static public int ERR_BLUECODE_NO_RESPONCE = 405;
	final static public int ERR_BLUECODE_SYSTEM_ERROR = 406;
	final static public int ERR_BLUECODE_INVALID_ACCESS =408;
	final static public int ERR_COUPON_PAYMENT = 407;
	/**
	 * These three share 402 with ERR_FRAUD_DETECTED, so four names compare equal. A caller testing
	 * GetError against any one of them also matches the other three.
	 */
	final static public int ERR_INSUFFICIENT_FUNDS = 402;
	final static public int ERR_INVALID_STATE = 402;
	final static public int ERR_LIMIT_EXCEEDED = 402;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// Licence error's																				 //
	///////////////////////////////////////////////////////////////////////////////////////////////////
	final static public int ERR_LicenseCounter = 621;
	final static public int ERR_LicenseNoMainLicense = 620;


	/**
	 * Consecutive from 801 through 807 in the order of their names, directly after ERR_LICENCE_END
	 * at 800; 808 and 809 follow with other names.
	 */
	final static public int ERR_LICENCE_DAY_ONE = 801;
	final static public int ERR_LICENCE_DAY_TWO = 802;
	final static public int ERR_LICENCE_DAY_THREE = 803;
	final static public int ERR_LICENCE_DAY_VOUR = 804;
	final static public int ERR_LICENCE_DAY_FIVE = 805;
	final static public int ERR_LICENCE_DAY_SIX = 806;
	final static public int ERR_LICENCE_DAY_SEVEN = 807;
	final static public int ERR_LICENCE_END = 800;
	final static public int ERR_LICENCE_NEAR_END = 809;
	final static public int ERR_TSE_NEARCERTIFICATION = 808;
    final static public int ERR_WRONG_DEVICE = 850;
    final static public int ERR_WRONG_JOURNAL = 872;
    final static public int ERR_WRONG_JOURNAL_VERSION = 870;
    final static public int ERR_WRONG_MACADRESS = 871;

    /* Licence Error's */
    final static public int ERR_LicenseNotFound = 603;
    /**
     * Licence codes from 600 to 623 are spread over three places: 600, 603–605 and 610–612 here,
     * 620–621 in the block above, and 622–623 near ERR_ALREADY_SIGNED.
     */
    final static public int ERR_LicenseExpired = 604;
    final static public int ERR_LicenseActivated = 605;

    final static public int ERR_WrongCommand = 600;
    final static public int ERR_LicenseNotActivated = 611;
    final static public int ERR_MainLicenseNotActivated = 612;
    final static public int ERR_NoOrDeletedProduct = 610;

    /**
     * Current internal code as stored by SetError. It is public, so other code can also write it
     * directly without the setters. IsNoTableChangeError and IsResponceTblChangeError read only
     * this field, while GetError and IsError also consult PostError.
     */
    public int InternalError = 0;
	/**
	 * Overrides InternalError when nonzero: GetError and IsError check it first. ClearError leaves
	 * it untouched, so an old post code keeps hiding the internal one until ClearPostError runs.
	 */
	public int PostError = 0;
	/**
	 * Kept apart from the other two: GetError and IsError never read it, so its value is seen only
	 * through GetCompulsoryError.
	 */
	public int CompulsoryError = 0;

	/**
	 * Lazily creates the single instance. It is synchronized so that two threads calling it for
	 * the first time at once still get one object. The lock covers only creation; the getters and
	 * setters below are plain field accesses.
	 */
	public static synchronized ErrorNo getInstance() {
		if(ErrorInstance == null)
			ErrorInstance = new ErrorNo();
		return ErrorInstance;
	}

	/**
	 * Returns PostError when it is nonzero, otherwise InternalError, which may be zero or
	 * negative. Example: after SetError(14) and SetPostError(62) this returns 62; after
	 * ClearPostError it returns 14.
	 */
	public int GetError () {
		if (PostError != 0) {
			return PostError;
		}
		return InternalError;
	}

	/**
	 * Independent of GetError; returns 0 until SetCompulsoryError stores a value.
	 */
	public int GetCompulsoryError () {
		return CompulsoryError;
	}

	/**
	 * Overwrites any earlier internal code without checking the value, so a later SetError
	 * replaces one nobody has read yet. Passing ERR_NONE has the same effect as ClearError.
	 */
	public void SetError (int Error) {
		InternalError = Error;
	}

	/**
	 * A nonzero value takes precedence in GetError and IsError; setting 0 has the same effect as
	 * ClearPostError.
	 */
	public void SetPostError (int Error) {
		PostError = Error;
	}

	public void SetCompulsoryError (int Error) {
		CompulsoryError = Error;
	}

	/**
	 * Resets only InternalError. A pending PostError still makes GetError and IsError report an
	 * error, so a caller that wants a full reset must also call ClearPostError.
	 */
	public void ClearError () {
		InternalError = 0;
	}

	/**
	 * Apart from SetPostError(0), this is the only way to drop a post code, so run it once that
	 * code has been handled.
	 */
	public void ClearPostError() {
		PostError = 0;
	}

	/**
	 * Touches only CompulsoryError; the internal and post codes are unaffected.
	 */
	public void ClearCompulsoryError () {
		CompulsoryError = 0;
	}

	/**
	 * Any nonzero PostError counts, negative ones included, but InternalError counts only when
	 * above zero. Example: InternalError -7 with PostError 0 gives false, InternalError 14 gives
	 * true, and PostError -7 gives true.
	 */
	public boolean IsError () {
		if (PostError != 0) {
			return true;
		}
		// The test is strictly greater than zero, so ERR_NONE and the negative codes fall through
		// to false.
		if (InternalError > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Tells whether the current error is handled without switching to a response table. In pledge
	 * mode the answer is always true. Otherwise it is false only when InternalError is one of the
	 * twelve codes in the two groups below; every other value, ERR_NONE included, gives true.
	 * PostError is not consulted.
	 */
	public boolean IsNoTableChangeError() {
		RegStatus regStatus = RegStatus.getInstance();

		// Pledge mode returns before InternalError is read, so even a listed code such as ERR_NFP
		// yields true here.
		if (regStatus.IsInPledgeMode() == true) {
			return true;
		}
		// True needs both conditions to hold; if InternalError matches any of these five codes or
		// the seven in the inner test, control reaches the final return false.
		if ((InternalError != ERR_AGE_CONTROL_16) &&
			(InternalError != ERR_AGE_CONTROL_18) &&
			(InternalError != ERR_CHECKFREE_RSP) &&
			(InternalError != ERR_NFP_PRICE) &&
			(InternalError != ERR_NFP)) {
			// Second group of seven. Splitting the test in two gives the same result as one test
			// over all twelve codes.
			if ((InternalError != ERR_WRONGLINK) &&
                (InternalError != ERR_COUPON_LOWVALUE) &&
                (InternalError != ERR_AUTO_FINALIZE_CHECK) &&
                (InternalError != ERR_CARD_OLDCUSTOMER) &&
                (InternalError != ERR_NETWORK_REPOPRT_ABORT) &&
                (InternalError != ERR_RESTORE_CHECKTRACK) &&
                (InternalError != ERR_FACTORY_RESET)) {
                return true;
			}
		}
		return  false;
	}

	/**
	 * Chooses the response table class for the current internal error, or returns null when none
	 * applies. It reads only InternalError and returns null in pledge mode, before the code is
	 * checked. Callers must check for null. Example: InternalError 49 (ERR_AGE_CONTROL_18) yields
	 * AgeCtrlTable.class, while 14 (ERR_PRINTER) yields null.
	 */
	public Class<? extends ErrTableDef> IsResponceTblChangeError() {
		RegStatus regStatus = RegStatus.getInstance();

		if (regStatus.IsInPledgeMode() == true) {
			return null;
		}
		// Both age-control codes share AgeCtrlTable and both NFP codes share NFPTable; unlisted
		// codes leave the switch and reach the null return. Each case label must be a distinct
		// compile-time constant, which these ten are.
		switch (InternalError) {
			case ERR_AGE_CONTROL_16:
			case ERR_AGE_CONTROL_18:
				return AgeCtrlTable.class;
			case ERR_CHECKFREE_RSP:
				return CheckFreeTable.class;
			case ERR_NFP:
			case ERR_NFP_PRICE:
				return NFPTable.class;
			case ERR_CLOUD_DISCONNECTED:
				return CloudRetryTable.class;
			case ERR_FACTORY_RESET:
				return FactoryResetTable.class;
			case ERR_AUTO_FINALIZE_CHECK:
				return AutoFinalizeCheck.class;
			case ERR_COUPON_LOWVALUE:
				return LowValueTable.class;
			case ERR_CARD_OLDCUSTOMER:
				return CardConvertTable.class;
			case ERR_RESTORE_CHECKTRACK:
				return CheckTrackRestoreTable.class;
			case ERR_NETWORK_REPOPRT_ABORT:
				return ReportAbortTable.class;
		}
		return null;
	}

	/**
	 * Maps the id of the active register table, read from RegTable, to an error code, with
	 * ERR_WRONGKEY for any unlisted id. The result is not stored, so a caller that wants it
	 * reported must pass it to SetError.
	 */
	public int GetErrorFromTbl () {
		// keyed by the id of the currently active register table
		switch (RegTable.getInstance().GetCurrentRegTbl()) {
			case 3:
				return ERR_OPEN_TRANSACTION;
			case 601:
				return ERR_NFP_MODE;
			case 602:
				// The value of this code comes from AgeCtrlTable, not from the list in this class.
				return AgeCtrlTable.AgeCtrlError;
			case 500:
				return ERR_CHECK_COMPULSORY;
			case 510:
				return ERR_CHANGE_COMPULSARY;
			// Every table id without its own case, including an id of 0, gets ERR_WRONGKEY.
			default :
				return ERR_WRONGKEY;
		}
	}

	/**
	 * Tests the argument, not the stored state: true for exactly eight codes, false for every
	 * other value including ERR_NONE. Example: IsInfoError(305), which is ERR_SYS_SHUTDOWN, is
	 * true, and IsInfoError(14), which is ERR_PRINTER, is false. Pass GetError() to test the
	 * current error.
	 */
	public boolean IsInfoError(int ErrNo) {
		if ((ErrNo == ERR_PGM_FILERESTORE) ||
            (ErrNo == ERR_INVOICEVALUE) ||
            (ErrNo == ERR_MIN_STOCKCONTROL) ||
			(ErrNo == ERR_SYS_SHUTDOWN) ||
			(ErrNo == ERR_LOXBOX_MEMORY_NEAR_FULL) ||
            (ErrNo == ERR_CUSTOMER_TRANSFER) ||
            (ErrNo == ERR_ORDER_EXIST) ||
			(ErrNo == ERR_SHOPINFO_EXIST)) {
			return true;
		}
		return false;
	}
}

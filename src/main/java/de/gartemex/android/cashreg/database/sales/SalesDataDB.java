/*
 * Creates the SQLite file SalesData.DB through Android's SQLiteOpenHelper and defines its tables,
 * most of which hold a name or code with quantity and amount columns. Many come in pairs, where a
 * peri-prefixed table repeats the column layout of its partner. Each table has a public name field
 * and a private create statement built from that name, and onCreate runs the create statements one
 * after another. onUpgrade first either alters financial, drops a chosen few tables, or drops all
 * of them, and then calls onCreate. Because every create statement says if not exists, tables that
 * were kept survive with their rows and dropped ones come back empty.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Holds no mutable state of its own, since every field is final. The lifecycle of the tables is
 * driven by the helper calling onCreate or onUpgrade when the database is opened.
 */
public class SalesDataDB extends SQLiteOpenHelper {

    // Database fields
    public static final String DATABASE_NAME = "SalesData.DB";
    /**
     * Passed to the superclass as the schema version. The helper calls onCreate when the file is
     * new, and calls onUpgrade with this number as newVersion when the stored number is lower, so
     * the version pairs tested in onUpgrade are compared against this value.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Table names are instance fields rather than static ones, so callers reach them through a
     * SalesDataDB object. A name with the peri prefix marks the twin of the table just above it,
     * and the two create statements below use the same column names.
     */
    public final String DATABASE_TABLE_CLERK = "clerksales";
    public final String DATABASE_TABLE_PERI_CLERK = "periclerksales";

    public final String DATABASE_TABLE_DEPT = "deptsales";
    public final String DATABASE_TABLE_PERI_DEPT = "perideptsales";

    public final String DATABASE_TABLE_SUBDEPT = "subdeptsales";
    public final String DATABASE_TABLE_PERI_SUBDEPT = "perisubdeptsales";

    /**
     * The financial table has no peri twin; its create statement carries peri quantity and amount
     * as extra columns of the same row instead.
     */
    public final String DATABASE_TABLE_FIN  = "financial";

    public final String DATABASE_TABLE_FUNC  = "funcsales";
    public final String DATABASE_TABLE_PERI_FUNC  = "perifuncsales";

    public final String DATABASE_TABLE_GT  = "grandtotal";

    public final String DATABASE_TABLE_GROUP = "groupsales";
    public final String DATABASE_TABLE_PERI_GROUP = "perigroupsales";

    public final String DATABASE_TABLE_PLU = "plusales";
    public final String DATABASE_TABLE_PERI_PLU = "periplusales";

    public final String DATABASE_TABLE_PLEDGE = "pledgesales";
    public final String DATABASE_TABLE_PERI_PLEDGE = "peripledgesales";

    public final String DATABASE_TABLE_NFP = "nfptbl";

    public final String DATABASE_TABLE_VMP = "vmpsales";

    public final String DATABASE_TABLE_COUNTER = "counter";

    public final String DATABASE_TABLE_CURRENCY = "currency";
    public final String DATABASE_TABLE_PERI_CURRENCY = "pericurrency";

    public final String DATABASE_TABLE_SHOP = "shopsales";
    public final String DATABASE_TABLE_PERI_SHOP = "perishopsales";

    public final String DATABASE_TABLE_VOIDREASON = "voidsales";
    public final String DATABASE_TABLE_PERI_VOID = "perivoidsales";

    public final String DATABASE_TABLE_MNYDEC = "moneydeclaration";

    public final String DATABASE_TABLE_STOCK = "stockcontrol";

    public final String DATABASE_TABLE_ORDER = "orderentry";

    public final String DATABASE_TABLE_RETOURE = "retoureentry";

    public final String DATABASE_TABLE_INVENTORY = "inventoryentry";

    public final String DATABASE_TABLE_CUSTOMER = "customersales";

    public final String DATABASE_TABLE_CUSTGROUP = "custgroupsales";

    public final String DATABASE_TABLE_TIMEATTENDANCE = "timeattendance";

    public final String DATABASE_TABLE_MIXMATCH = "mixandmatch";

    public final String DATABASE_TABLE_PERIMIXMATCH = "perimixandmatch";

    /**
     * Mixandmatch and its peri twin, like the void pair below, keep only a name with a quantity
     * and an amount. SQLite ignores the length in type names such as text(24) or varchar(20) and
     * gives these columns text affinity, so lengths are not enforced and qty and amt come back as
     * strings. _id is an integer primary key and therefore aliases the rowid.
     */
    private final String DATABASE_CREATE_MIXMATCH = "create table if not exists "
            + DATABASE_TABLE_MIXMATCH + " (_id integer primary key, "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt\t\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_PERIMIXMATCH = "create table if not exists "
            + DATABASE_TABLE_PERIMIXMATCH + " (_id integer primary key, "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt\t\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_VOIDREASON = "create table if not exists "
            + DATABASE_TABLE_VOIDREASON + " (_id integer primary key, "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt\t\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_PERI_VOID = "create table if not exists "
            + DATABASE_TABLE_PERI_VOID + " (_id integer primary key, "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt\t\t\tvarchar(20)); ";

    /**
     * Clerk rows add a clerk number, a pgm value, a link text and a discount amount to the name,
     * quantity and amount columns. clerkno is declared varchar(4), but, as with every length here,
     * SQLite stores longer values unchanged.
     */
    private final String DATABASE_CREATE_CLERK = "create table if not exists "
            + DATABASE_TABLE_CLERK + " (_id integer primary key, "
            + "clerkno \t    varchar(4), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt\t\t\tvarchar(20), "
            + "pgm   \t\tvarchar(20), "
            + "link         text(24), "
            + "discount     varchar(20)); ";

    private final String DATABASE_CREATE_PERI_CLERK = "create table if not exists "
            + DATABASE_TABLE_PERI_CLERK + " (_id integer primary key, "
            + "clerkno \t    varchar(4), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt\t\t\tvarchar(20), "
            + "pgm   \t\tvarchar(20), "
            + "link         text(24), "
            + "discount     varchar(20)); ";

    /**
     * Grand total rows carry an integer type column next to name, qty and amt; it is the only
     * numeric column besides _id.
     */
    private final String DATABASE_CREATE_GT = "create table if not exists "
            + DATABASE_TABLE_GT + " (_id integer primary key, "
            + "type  \t\tinteger, "
            + "name  \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt    \t\tvarchar(20)); ";

    /**
     * Department, subdepartment and group tables, with their peri twins, all use this same layout
     * of a 14-character code, name, quantity, amount and discount, so keeping them alike means
     * editing all six statements together.
     */
    private final String DATABASE_CREATE_DEPT = "create table if not exists "
            + DATABASE_TABLE_DEPT + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt   \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_PERI_DEPT = "create table if not exists "
            + DATABASE_TABLE_PERI_DEPT + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt   \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_SUBDEPT = "create table if not exists "
            + DATABASE_TABLE_SUBDEPT + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt   \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_PERI_SUBDEPT = "create table if not exists "
            + DATABASE_TABLE_PERI_SUBDEPT + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt   \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";

    /**
     * Financial rows hold both the running and the peri quantity and amount in one row, plus an
     * integer type and the accounts column. Since accounts is already here, the ALTER TABLE in
     * onUpgrade raises an error on a file created from this statement, and that error is caught
     * and logged.
     */
    private final String DATABASE_CREATE_FIN = "create table if not exists "
            + DATABASE_TABLE_FIN + " (_id integer primary key, "
            + "type  \t\tinteger, "
            + "name  \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt   \t\tvarchar(20), "
            + "peri_qty \tvarchar(20), "
            + "peri_amt \tvarchar(20),"
            + "accounts  \tinteger );";

    /**
     * Function sales identify rows by a text funcid and an integer funccode; the currency tables
     * further down reuse funccode next to a currency name.
     */
    private final String DATABASE_CREATE_FUNC = "create table if not exists "
            + DATABASE_TABLE_FUNC + " (_id integer primary key, "
            + "funcid  \t    varchar(14), "
            + "funccode\t\tint, "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt    \t\tvarchar(20)); ";

    private final String DATABASE_CREATE_PERI_FUNC = "create table if not exists "
            + DATABASE_TABLE_PERI_FUNC + " (_id integer primary key, "
            + "funcid  \t    varchar(14), "
            + "funccode\t\tint, "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt    \t\tvarchar(20)); ";

    private final String DATABASE_CREATE_GROUP = "create table if not exists "
            + DATABASE_TABLE_GROUP + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt   \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_PERI_GROUP = "create table if not exists "
            + DATABASE_TABLE_PERI_GROUP + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt   \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";

    /**
     * PLU rows add prcsft, declared int(1), which SQLite treats as integer affinity without
     * limiting it to one digit. They also add a discount quantity next to the discount amount.
     */
    private final String DATABASE_CREATE_PLU = "create table if not exists "
            + DATABASE_TABLE_PLU + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "prcsft  \t\tint(1), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt   \t\tvarchar(20), "
            + "discqty \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_PERI_PLU = "create table if not exists "
            + DATABASE_TABLE_PERI_PLU + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "prcsft  \t\tint(1), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt   \t\tvarchar(20), "
            + "discqty \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";

    /**
     * Pledge rows record two directions in one row, with separate in and out quantity and amount
     * columns rather than one qty and amt pair.
     */
    private final String DATABASE_CREATE_PLEDGE = "create table if not exists "
            + DATABASE_TABLE_PLEDGE + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty_in   \tvarchar(20), "
            + "amt_in   \tvarchar(20), "
            + "qty_out   \tvarchar(20), "
            + "amt_out\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_PERI_PLEDGE = "create table if not exists "
            + DATABASE_TABLE_PERI_PLEDGE + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty_in   \tvarchar(20), "
            + "amt_in   \tvarchar(20), "
            + "qty_out   \tvarchar(20), "
            + "amt_out\t\tvarchar(20)); ";

    /**
     * Nfptbl holds nothing but _id and one code column, and vmpsales likewise holds only a
     * 51-character name.
     */
    private final String DATABASE_CREATE_NFP = "create table if not exists "
            + DATABASE_TABLE_NFP + " (_id integer primary key, "
            + "randomcode\tvarchar(14));";

    private final String DATABASE_CREATE_VMP = "create table if not exists "
            + DATABASE_TABLE_VMP +   " (_id integer primary key, "
            + "name    \t\ttext(51)); ";

    /**
     * Counter rows keep four counter values as six-character strings, an integer type, and date
     * and time pairs for the plain and the peri side.
     */
    private final String DATABASE_CREATE_COUNTER = "create table if not exists "
            + DATABASE_TABLE_COUNTER + " (_id integer primary key, "
            + "type  \t\tinteger, "
            + "xcounter\t\tvarchar(6), "
            + "zcounter\t\tvarchar(6), "
            + "xxcounter\tvarchar(6), "
            + "zzcounter\tvarchar(6), "
            + "date\t\t\tvarchar(5), "
            + "time\t\t\tvarchar(10), "
            + "peridate\t\tvarchar(5), "
            + "peritime\t\tvarchar(10)); ";

    /**
     * Currency rows pair a currency name with funccode, and the peri twin repeats the layout for
     * the separate peri totals.
     */
    private final String DATABASE_CREATE_CURRENCY = "create table if not exists "
            + DATABASE_TABLE_CURRENCY + " (_id integer primary key, "
            + "currency\t\ttext(24), "
            + "funccode\t\tint, "
            + "name  \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt    \t\tvarchar(20)); ";

    private final String DATABASE_CREATE_PERI_CURRENCY = "create table if not exists "
            + DATABASE_TABLE_PERI_CURRENCY + " (_id integer primary key, "
            + "currency\t\ttext(24), "
            + "funccode\t\tint, "
            + "name  \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt    \t\tvarchar(20)); ";

    /**
     * Money declaration rows keep a price next to qty and amt and a second all_qty and all_amt
     * pair; future_1 and future_2 have no other use in this class.
     */
    private final String DATABASE_CREATE_MNYDEC = "create table if not exists "
            + DATABASE_TABLE_MNYDEC + " (_id integer primary key, "
            + "name \t\ttext(24), "
            + "pgm   \t\tvarchar(20), "
            + "price   \t\tvarchar(20), "
            + "qty   \t\tvarchar(20), "
            + "amt\t\t\tvarchar(20), "
            + "all_qty\t\tvarchar(20), "
            + "all_amt\t\tvarchar(20), "
            + "future_1\t\tvarchar(20), "
            + "future_2     text(24)); ";

    /**
     * Stock control keeps only a code, a name and a quantity, with three spare future columns.
     */
    private final String DATABASE_CREATE_STOCK = "create table if not exists "
            + DATABASE_TABLE_STOCK + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "future_1 \tvarchar(20), "
            + "future_2 \tvarchar(20), "
            + "future_3\t\tvarchar(20)); ";

    /**
     * Order, retoure and inventory entries share the level, code, name, qty and kindofinfo
     * columns. Only the order table also has a date column, so code that copies rows between them
     * must leave date out for the other two.
     */
    private final String DATABASE_CREATE_ORDER = "create table if not exists "
            + DATABASE_TABLE_ORDER + " (_id integer primary key, "
            + "level \t    int, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "kindofinfo   int, "
            + "date\t\t\tvarchar(5), "
            + "future_1 \tvarchar(20), "
            + "future_2 \tvarchar(20), "
            + "future_3\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_RETOURE = "create table if not exists "
            + DATABASE_TABLE_RETOURE + " (_id integer primary key, "
            + "level \t    int, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "kindofinfo   int, "
            + "future_1 \tvarchar(20), "
            + "future_2 \tvarchar(20), "
            + "future_3\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_INVENTORY = "create table if not exists "
            + DATABASE_TABLE_INVENTORY + " (_id integer primary key, "
            + "level \t    int, "
            + "rndcode \t    varchar(14), "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "kindofinfo   int, "
            + "future_1 \tvarchar(20), "
            + "future_2 \tvarchar(20), "
            + "future_3\t\tvarchar(20)); ";

    /**
     * Shop tables match the clerk layout without the clerkno and discount columns.
     */
    private final String DATABASE_CREATE_SHOP = "create table if not exists "
            + DATABASE_TABLE_SHOP + " (_id integer primary key, "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt\t\t\tvarchar(20), "
            + "pgm   \t\tvarchar(20), "
            + "link         text(24)); ";

    private final String DATABASE_CREATE_PERI_SHOP = "create table if not exists "
            + DATABASE_TABLE_PERI_SHOP + " (_id integer primary key, "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), "
            + "amt\t\t\tvarchar(20), "
            + "pgm   \t\tvarchar(20), "
            + "link         text(24)); ";

    /**
     * Customer rows are identified by code only, with no name column, and add points plus six
     * spare columns; custgroupsales instead uses a name and three spare columns.
     */
    private final String DATABASE_CREATE_CUSTOMER = "create table if not exists "
            + DATABASE_TABLE_CUSTOMER + " (_id integer primary key, "
            + "rndcode \t    varchar(14), "
            + "qty  \t\tvarchar(20), "
            + "amt  \t\tvarchar(20), "
            + "discount   \tvarchar(20), "
            + "points\t\tvarchar(20), "
            + "future_1   \tvarchar(20), "
            + "future_2   \tvarchar(20), "
            + "future_3   \tvarchar(20), "
            + "future_4   \tvarchar(20), "
            + "future_5   \tvarchar(20), "
            + "future_6\t\tvarchar(20)); ";

    private final String DATABASE_CREATE_CUSTGROUP = "create table if not exists "
            + DATABASE_TABLE_CUSTGROUP + " (_id integer primary key, "
            + "name \t    text(24), "
            + "qty  \t\tvarchar(20), "
            + "amt  \t\tvarchar(20), "
            + "discount   \tvarchar(20), "
            + "future_1   \tvarchar(20), "
            + "future_2   \tvarchar(20), "
            + "future_3\t\tvarchar(20)); ";

    /**
     * Time attendance stores time_in and time_out as integers, unlike the string-valued totals
     * elsewhere, so SQL can compare and subtract them directly.
     */
    private final String DATABASE_CREATE_TIMEATTENDANCE = "create table if not exists "
            + DATABASE_TABLE_TIMEATTENDANCE + " (_id integer primary key, "
            + "persno   \tvarchar(8), "
            + "name \t\ttext(24), "
            + "time_in \t\tinteger, "
            + "time_out\t\tinteger, "
            + "pgm   \t\tvarchar(20), "
            + "remark       text(40)); ";

    /**
     * Only hands the context, name and version to the superclass. No database is opened here, so
     * the tables appear on the first getReadableDatabase or getWritableDatabase call.
     */
    public SalesDataDB(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once for a new file, inside the transaction the helper opens around it, and again at
     * the end of every onUpgrade. On that second path the if not exists clauses mean it only
     * creates tables the upgrade dropped or that never existed. A statement that throws stops the
     * rest, and the helper then leaves the transaction uncommitted.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table references another, so the order of these statements does not matter to SQLite.
        // A new table needs a statement here and, to be rebuilt on a full reset, a drop in the
        // last branch of onUpgrade.
        db.execSQL(DATABASE_CREATE_FIN);
        db.execSQL(DATABASE_CREATE_GT);
        db.execSQL(DATABASE_CREATE_CLERK);
        db.execSQL(DATABASE_CREATE_PERI_CLERK);
        db.execSQL(DATABASE_CREATE_DEPT);
        db.execSQL(DATABASE_CREATE_PERI_DEPT);
        db.execSQL(DATABASE_CREATE_SUBDEPT);
        db.execSQL(DATABASE_CREATE_PERI_SUBDEPT);
        db.execSQL(DATABASE_CREATE_FUNC);
        db.execSQL(DATABASE_CREATE_PERI_FUNC);
        db.execSQL(DATABASE_CREATE_GROUP);
        db.execSQL(DATABASE_CREATE_PERI_GROUP);
        db.execSQL(DATABASE_CREATE_PLU);
        db.execSQL(DATABASE_CREATE_PERI_PLU);
        db.execSQL(DATABASE_CREATE_PLEDGE);
        db.execSQL(DATABASE_CREATE_PERI_PLEDGE);
        db.execSQL(DATABASE_CREATE_NFP);
        db.execSQL(DATABASE_CREATE_VMP);
        db.execSQL(DATABASE_CREATE_COUNTER);
        db.execSQL(DATABASE_CREATE_CURRENCY);
        db.execSQL(DATABASE_CREATE_PERI_CURRENCY);
        db.execSQL(DATABASE_CREATE_MNYDEC);
        db.execSQL(DATABASE_CREATE_STOCK);
        db.execSQL(DATABASE_CREATE_ORDER);
        db.execSQL(DATABASE_CREATE_RETOURE);
        db.execSQL(DATABASE_CREATE_INVENTORY);
        db.execSQL(DATABASE_CREATE_SHOP);
        db.execSQL(DATABASE_CREATE_PERI_SHOP);
        db.execSQL(DATABASE_CREATE_CUSTOMER);
        db.execSQL(DATABASE_CREATE_CUSTGROUP);
        db.execSQL(DATABASE_CREATE_VOIDREASON);
        db.execSQL(DATABASE_CREATE_PERI_VOID);
        db.execSQL(DATABASE_CREATE_TIMEATTENDANCE);
        db.execSQL(DATABASE_CREATE_MIXMATCH);
        db.execSQL(DATABASE_CREATE_PERIMIXMATCH);

        // Marks finished creation through LogCat.LogError; it also prints on each upgrade, since
        // onUpgrade ends by calling this method.
        LogCat.LogError(" Create SalesDataDB ");
    }

    /**
     * Each branch matches one exact pair of old and new version and drops only the tables it
     * names, leaving all other tables and their rows in place. Any pair that matches no branch
     * falls to the last branch, which drops every table onCreate creates. onCreate then rebuilds
     * whatever was dropped. For example, the 131 branch ends with empty shopsales and
     * perishopsales while financial keeps its rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Adds accounts with a default of 0, so existing financial rows get a value. The try
        // catches the error SQLite raises when the column already exists or the table is missing,
        // logs it, and lets the method go on to onCreate instead of failing the upgrade.
        if ((newVersion == 301) && (oldVersion == 0)) {
            try {
                db.execSQL("ALTER TABLE " + DATABASE_TABLE_FIN + " ADD COLUMN accounts integer not null default 0 ");
            }
            catch(Exception ex)
            {
                LogCat.LogError("Altering " + DATABASE_TABLE_FIN + ": " +ex.getMessage());
            }

        }
        else
        if ((newVersion == 1101) && (oldVersion == 0)) {
            // Drops nothing; only logs. Any table still missing, such as either currency table, is
            // then created by onCreate, and existing tables keep their rows.
            LogCat.LogError(" CreateCurrencySalesTable ");
        }
        else
        if ((newVersion == 1401) && (oldVersion == 0)) {
            // Dropping instead of altering loses the order entries, and the table comes back with
            // the current columns of DATABASE_CREATE_ORDER, date included.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ORDER);
        }
        else
        if ((newVersion == 1411) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_RETOURE);
        }
        else
        if ((newVersion == 1421) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_INVENTORY);
        }
        else
        if ((newVersion == 1301) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STOCK);
        }
        else
        if ((newVersion == 101) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CLERK);
        }
        else
        if ((newVersion == 1001) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_COUNTER);
        }
        else
        if ((newVersion == 111) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_CLERK);
        }
        else
        if ((newVersion == 1201) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MNYDEC);
        }
        else
        if ((newVersion == 131) && (oldVersion == 0)) {
            // Both twins are dropped together, so onCreate rebuilds the shop pair with matching
            // layouts.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SHOP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_SHOP);
        }
        else
        if ((newVersion == 221) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SUBDEPT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_SUBDEPT);
        }
        else
        if ((newVersion == 1501) && (oldVersion == 0)) {
            // The customer and customer group tables are reset as a set even though their layouts
            // differ.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CUSTOMER);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CUSTGROUP);
        }
        else
        if ((newVersion == 1601) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VOIDREASON);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_VOID);
        }
        else
        if ((newVersion == 601) && (oldVersion == 0)) {
            // nothing to drop, missing tables are created by onCreate()
        }
        else
        if ((newVersion == 1701) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TIMEATTENDANCE);
        }
        else
        if ((newVersion == 1801) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MIXMATCH);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERIMIXMATCH);
        }
        else
        {   // any other version change: drop the tables,
            // onCreate() below creates them again

            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FIN);
            // IF EXISTS keeps each drop from failing on a file that never had the table, so this
            // reset works from any earlier schema. A table added to onCreate must also be added
            // here, or a full reset leaves its old rows and layout in place.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CLERK);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_CLERK);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PLEDGE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_DEPT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DEPT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SUBDEPT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_SUBDEPT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SHOP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_SHOP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FUNC);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_FUNC);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GROUP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_GROUP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PLU);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_PLU);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PLU);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_PLEDGE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NFP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VMP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_COUNTER);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CURRENCY);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_CURRENCY);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MNYDEC);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STOCK);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ORDER);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_RETOURE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_INVENTORY);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CUSTOMER);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CUSTGROUP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VOIDREASON);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERI_VOID);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TIMEATTENDANCE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MIXMATCH);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PERIMIXMATCH);
        }

        // Must come last on every path because it restores the dropped tables. The helper stores
        // newVersion only after this method returns, so an exception anywhere above leaves the old
        // version recorded, and the upgrade runs again on the next open.
        onCreate(db);
    }
}

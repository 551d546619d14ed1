/*
 * Defines the SQLite schema of InfoSystem.DB as ten CREATE TABLE IF NOT EXISTS statements and
 * opens the database through SQLiteOpenHelper. The allergens, ingredients, nutritional and
 * producer tables key their rows by a varchar(6) id. itemallergens, itemingredients,
 * itemnutritional and prodinfo each pair a varchar(14) randomcode with such an id. onCreate runs
 * every create statement. onUpgrade drops either one table or all ten and then calls onCreate;
 * because every statement uses IF NOT EXISTS, only the dropped tables come back, and they come
 * back empty.
 */
package de.gartemex.android.cashreg.database.info;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class InfoSystemDB extends SQLiteOpenHelper
{

    /**
     * File name that SQLiteOpenHelper opens or creates in the app's database directory.
     */
    public  static final String DATABASE_NAME      = "InfoSystem.DB";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. With 1 here, the
     * helper itself only ever passes newVersion 1 to onUpgrade, so the x01 single-table cases
     * apply only when onUpgrade is called directly with those values.
     */
    public  static final int    DATABASE_VERSION   = 1;

    /**
     * Each name is used both in its create statement and in the DROP statements of onUpgrade, so
     * renaming one here changes both together.
     */
    public final String DATABASE_TABLE_ALLERGENS         = "alergens";
    public final String DATABASE_TABLE_ITEMALLERGENS     = "itemalergens";
    public final String DATABASE_TABLE_INGREDIENTS       = "ingredients";
    public final String DATABASE_TABLE_ITEMINGREDIENTS   = "itemingredients";
    public final String DATABASE_TABLE_NUTRITIONAL       = "nutritional";
    public final String DATABASE_TABLE_ITEMNUTRITIONAL   = "itemnutritional";
    public final String DATABASE_TABLE_PRODUCER          = "producer";
    public final String DATABASE_TABLE_PRODINFO          = "prodinfo";
    public final String DATABASE_TABLE_ITEMINFO          = "iteminfo";
    public final String DATABASE_TABLE_SHOPINFO          = "shopinfo";

    /**
     * SQLite does not enforce the lengths in these type declarations, so for example varchar(6)
     * will store a longer string. AllergensDB reads the columns by position in exactly this order.
     */
    public String DATABASE_CREATE_ALLERGENS             =
        "create table IF NOT EXISTS " + DATABASE_TABLE_ALLERGENS + " (" +
                      "_id integer primary key, " +
                      "allergenid  " + "\t\t" +       // Allergenid
                      "varchar(6), " +
                      "substance" + "\t\t" +          // Bezeichnung
                      "text(40), " +
                      "name   " + "\t\t\t" +          // Text
                      "text(40), " +
                      "number " + "\t\t\t" +
                      "text(24), " +
                      "infotext " + "\t\t" +          // Infotext
                      "text(100));";

    /**
     * Link table: each row ties one randomcode to one allergenid, so an item with several
     * allergens has several rows.
     */
    public String DATABASE_CREATE_ITEMALLERGENS         =
        "create table IF NOT EXISTS " + DATABASE_TABLE_ITEMALLERGENS + " (" +
                      "_id integer primary key, " +
                      "randomcode  " + "\t\t" +
                      "varchar(14), " +
                      "allergenid " + "\t\t" +
                      "varchar(6));";

    /**
     * IngredientsDB reads these columns by position in this order. sequence is the only integer
     * column besides _id, and IngredientsDB reads it with getInt.
     */
    public String DATABASE_CREATE_INGREDIENTS           =
        "create table IF NOT EXISTS " + DATABASE_TABLE_INGREDIENTS + " (" +
                      "_id integer primary key, " +
                      "ingredientsid" + "\t" +
                      "varchar(6), " +
                      "sequence" + "  \t\t" +        // Reihenfolge
                      "integer, " +
                      "name   " + "\t\t\t" +          // Text Additiv bzw. Zutat
                      "text(40), " +
                      "normname" + "\t\t\t" +         // Textform Int. Norm
                      "text(40), " +
                      "infotext " + "\t\t" +          // Infotext
                      "text(200));";

    /**
     * percent is stored as text, so any numeric meaning has to be parsed by the reader.
     */
    public String DATABASE_CREATE_ITEMINGREDIENTS       =
        "create table IF NOT EXISTS " + DATABASE_TABLE_ITEMINGREDIENTS + " (" +
                      "_id integer primary key, " +
                      "randomcode  " + "\t\t" +
                      "varchar(14), " +
                      "ingredientsid" + "\t" +
                      "varchar(6), " +
                      "percent " + "\t\t    " +      // Anteil
                      "varchar(10));";

    /**
     * Lookup table holding only an id and a name, referenced by nutritionalid in itemnutritional.
     */
    public String DATABASE_CREATE_NUTRITIONAL           =
        "create table IF NOT EXISTS " + DATABASE_TABLE_NUTRITIONAL + " (" +
                      "_id integer primary key, " +
                      "nutritionalid" + "\t" +
                      "varchar(6), " +
                      "name " + "\t\t\t" +          // Bezeichnung
                      "text(40));";

    /**
     * volume, quantity and gda are all text columns, so the values are kept exactly as given and
     * not as numbers.
     */
    public String DATABASE_CREATE_ITEMNUTRITIONAL       =
        "create table IF NOT EXISTS " + DATABASE_TABLE_ITEMNUTRITIONAL + " (" +
                      "_id integer primary key, " +
                      "randomcode  " + "\t\t" +
                      "varchar(14), " +
                      "nutritionalid" + "\t" +
                      "varchar(6), " +
                      "volume" + "\t\t\t" +           // Volumen
                      "text(24), " +
                      "quantity" + "\t\t\t" +         // Menge
                      "text(24), " +
                      "gda " + "\t\t\t    " +          // GDA
                      "text(24));";

    /**
     * Lookup table referenced by producerid in prodinfo.
     */
    public String DATABASE_CREATE_PRODUCER              =
        "create table IF NOT EXISTS " + DATABASE_TABLE_PRODUCER + " (" +
                      "_id integer primary key, " +
                      "producerid" + "\t\t" +
                      "varchar(6), " +
                      "name" + "\t\t\t    " +        // Name
                      "text(24));";

    /**
     * Links a randomcode to a producer, with a picture name and a description of up to 200
     * characters as declared.
     */
    public String DATABASE_CREATE_PRODINFO              =
        "create table IF NOT EXISTS " + DATABASE_TABLE_PRODINFO + " (" +
                      "_id integer primary key, " +
                      "randomcode  " + "\t\t" +
                      "varchar(14), " +
                      "producerid" + "\t\t" +
                      "varchar(6), " +
                      "picname" + "\t\t\t" +          // Bildname
                      "text(16), " +
                      "description" + "\t    " +       // Beschreibung
                      "text(200));";


    /**
     * Unlike the other item tables, it has no lookup id; it pairs a randomcode with a pgm value
     * and free text.
     */
    public String DATABASE_CREATE_ITEMINFO              =
        "create table IF NOT EXISTS " + DATABASE_TABLE_ITEMINFO + " (" +
                      "_id integer primary key, " +
                      "randomcode  " + "\t\t" +
                      "varchar(14), " +
                      "pgm   " + "\t\t\t" +           // Programm Nummer
                      "varchar(20), " +
                      "infotext " + "\t\t" +          // Infotext
                      "text(40));";

    /**
     * The only table without a randomcode; rows are keyed by clerk and pgm instead.
     */
    public String DATABASE_CREATE_SHOPINFO              =
        "create table IF NOT EXISTS " + DATABASE_TABLE_SHOPINFO + " (" +
                      "_id integer primary key, " +
                      "clerk " + "\t\t\t" +           // Clerk
                      "varchar(14)," +
                      "pgm   " + "\t\t\t" +           // Programm Nummer
                      "varchar(20), " +
                      "infotext " + "\t\t" +          // Infotext
                      "text(40));";

    /**
     * A null cursor factory makes SQLiteOpenHelper use the default cursor.
     */
    public InfoSystemDB (Context ctx)
    {
        super (ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates all ten tables. None declares a foreign key, so the order of these statements
     * carries no dependency, and IF NOT EXISTS lets this method run again on an existing database
     * without touching tables that are still there.
     */
    @Override public void onCreate (SQLiteDatabase db)
    {
        db.execSQL (DATABASE_CREATE_ITEMINFO);
        db.execSQL (DATABASE_CREATE_SHOPINFO);
        db.execSQL (DATABASE_CREATE_ALLERGENS);
        db.execSQL (DATABASE_CREATE_ITEMALLERGENS);
        db.execSQL (DATABASE_CREATE_INGREDIENTS);
        db.execSQL (DATABASE_CREATE_ITEMINGREDIENTS);
        db.execSQL (DATABASE_CREATE_NUTRITIONAL);
        db.execSQL (DATABASE_CREATE_ITEMNUTRITIONAL);
        db.execSQL (DATABASE_CREATE_PRODUCER);
        db.execSQL (DATABASE_CREATE_PRODINFO);

        LogCat.LogError (" Create InfoSystem ");
    }

    @Override public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // oldVersion 0 with a newVersion of x01 drops a single table, anything else drops all tables
        if ((newVersion == 101) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_SHOPINFO);
        }
        else
        if ((newVersion == 201) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ITEMINFO);
        }
        else
        if ((newVersion == 301) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ALLERGENS);
        }
        else
        if ((newVersion == 401) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ITEMALLERGENS);
        }
        else
        if ((newVersion == 501) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_INGREDIENTS);
        }
        else
        if ((newVersion == 601) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ITEMINGREDIENTS);
        }
        else
        if ((newVersion == 701) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_NUTRITIONAL);
        }
        else
        if ((newVersion == 801) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ITEMNUTRITIONAL);
        }
        else
        if ((newVersion == 901) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_PRODUCER);
        }
        else
        if ((newVersion == 1001) && (oldVersion == 0))
        {
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_PRODINFO);
        }
        else
        {
            // Reached by every other pair, such as oldVersion 1 and newVersion 2, or 301 with a
            // non-zero oldVersion. All ten tables are dropped, so all stored data is lost.
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_SHOPINFO);
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ITEMINFO);
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ALLERGENS);
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ITEMALLERGENS);
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_INGREDIENTS);
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ITEMINGREDIENTS);
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_NUTRITIONAL);
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ITEMNUTRITIONAL);
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_PRODUCER);
            db.execSQL ("DROP TABLE IF EXISTS "+ DATABASE_TABLE_PRODINFO);
        }

        // Runs for every branch; it is what turns a drop into a rebuild, and it creates only the
        // tables that no longer exist.
        onCreate (db);
    }
}

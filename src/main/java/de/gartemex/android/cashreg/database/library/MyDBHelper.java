/*
 * Wraps Android ContentResolver calls (query, insert, update, delete) against a content URI that
 * the caller passes into each method. Column names, values and sort keys also come from the caller
 * and are assembled here into selection text, selection arguments and sort-order text. Every call
 * goes through the shared DBContext field, and the row-id methods match against the shared
 * KEY_ROWID column name. Most text searches follow one pattern: replace ü, ä, ö and ß with _,
 * trim, wrap in % for LIKE, and optionally append "+0" to sort keys so they order as numbers.
 * Cursors are returned to the caller as the resolver produced them, and the creation and upgrade
 * hooks at the end do nothing in this class.
 */
package de.gartemex.android.cashreg.database.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.main.MainActivity;

import java.util.List;

public class MyDBHelper {
    /**
     * Pairs one row id with the column values to write to that row; BulkUpdate turns each instance
     * into an update whose where clause is KEY_ROWID equal to RecNo.
     */
    public static class UpdateContent {

        public UpdateContent()
        {
            // Created empty here so callers can put values straight into ContentData without
            // allocating it first.
            ContentData = new ContentValues();
        }

        /**
         * Row id compared against KEY_ROWID; for example, RecNo 7 gives the where clause "_id=7"
         * with the default key.
         */
        public int RecNo;
        public ContentValues ContentData;


    }

    /**
     * Column name used by getTitle, deleteTitle, updateTitle and BulkUpdate to identify a row; it
     * starts as "_id" but is public and can be replaced before those calls.
     */
    public String KEY_ROWID;
    /**
     * Context whose ContentResolver carries every query, insert, update and delete in this class;
     * nothing here assigns it except deleteStringTitle, so it must be set before the other methods
     * run, otherwise calling getContentResolver() on null throws NullPointerException.
     */
    protected Context DBContext;


    public MyDBHelper() {
        KEY_ROWID = "_id";
    }


    /**
     * Passes the caller's selection text through unchanged with no arguments and no sort order, so
     * any values must already be written into Selection.
     */
    public Cursor getSelectedTitle(Uri CONTENT_URI, String[] TitleString, String Selection)
    {
        Context context = DBContext;
        return context.getContentResolver().query(
                CONTENT_URI, TitleString, Selection, null, null);
    }

    //---retrieves a particular title---
    public Cursor getTitleByRecID(Uri CONTENT_URI, long rowId, String SearchID,
                                        String[] TitleString)
            throws SQLException {
        // The row id is bound through the ? placeholder as text, and the column to match is
        // whichever name SearchID holds rather than KEY_ROWID.
        String selection = SearchID + " =? ";
        String[] selectionArgs = { String.valueOf(rowId) };
        Cursor mCursor = DBContext.getContentResolver().query(CONTENT_URI, TitleString, selection,
                selectionArgs, null);

        return mCursor;
    }

    //---retrieves a particular title---
    public Cursor getTitleByRecID(Uri CONTENT_URI, long rowId, String SearchID)
            throws SQLException {
        String selection = SearchID + " =? ";
        String[] selectionArgs = { String.valueOf(rowId) };
        // A null projection asks the provider for all columns; otherwise this matches the overload
        // above.
        Cursor mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                selectionArgs, null);

        return mCursor;
    }

    //---retrieves a particular title---
    public Cursor getTitle(Uri CONTENT_URI, long rowId) {
        // Same exact-match lookup as getTitleByRecID, but fixed to the KEY_ROWID column and
        // returning all columns.
        String selection = KEY_ROWID + " =? ";
        String[] selectionArgs = { String.valueOf(rowId) };
        Cursor mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                selectionArgs, null);

        return mCursor;

    }

    /**
     * Matches rows whose SearchID column ends with the prepared search text and whose SecSearchID
     * column ends with SecId, optionally ordered by Sorting ascending as plain text.
     */
    public Cursor SearchRandomPrcLvl(Uri CONTENT_URI, String SearchRowString,
                                     String SearchID, int SecId, String SecSearchID, String Sorting) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        // umlauts become single-character LIKE wildcards
        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        // short search strings get a leading space
        StringBuilder SearchString = new StringBuilder();
        // Trimmed strings shorter than 14 characters get one leading space before the pattern is
        // built; for example "Tee" becomes "% Tee", so only values ending in " Tee" match, while a
        // 14-character string gets no space.
        if (SearchRowString.trim().length() < 14)
        {
            SearchString.append(' ');
        }
        SearchString.append(SearchRowString.trim());

        selection = "(" + SearchID + " LIKE ? ) AND (" + SecSearchID
                + " LIKE ? )";
        // The second pattern has a leading % only, so SecId 3 matches "3", "13" or "203" but not
        // "31".
        selectionArgs = new String[] { "%" + SearchString.toString(),
                "%" + SecId };

        // Sorting is used as given with " ASC" added and no "+0", so the order is textual; a null
        // Sorting leaves the order to the provider.
        if (Sorting != null) {
            StringBuilder SortString = new StringBuilder();
            SortString.append(Sorting);
            SortString.append(" ASC");

            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());

        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }

    /**
     * Same suffix match and short-string leading space as SearchRandomPrcLvl, on a single column,
     * with optional numeric ordering by SortID.
     */
    public Cursor SearchRandom(Uri CONTENT_URI, String SearchRowString,
                                String SearchID, String SortID, boolean Downwards) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        StringBuilder SearchString = new StringBuilder();
        if (SearchRowString.trim().length() < 14)
        {
            SearchString.append(' ');
        }
        SearchString.append(SearchRowString.trim());

        // SearchID is trimmed before use, so stray spaces around the column name do not reach the
        // SQL.
        selection = SearchID.trim() + " LIKE ? ";
        selectionArgs = new String[] { "%" + SearchString.toString()};

        StringBuilder SortString = new StringBuilder();
        // Appending "+0" makes SQLite compare the key as a number; values "10" and "9" sort as 9,
        // 10 ascending instead of the textual "10", "9".
        if (SortID != null) {
            // ORDER BY SearchID+0 DESC
            SortString.append(SortID);
            SortString.append("+0");
            // A true Downwards selects ASC and false selects DESC.
            if (Downwards) {
                SortString.append(" ASC");
            } else {
                SortString.append(" DESC");
            }
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());

        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }


    /**
     * Substring search: the trimmed text is wrapped in % on both sides, so "Tee" matches any value
     * containing "Tee" anywhere, with no leading space added.
     */
    public Cursor SearchStringTitle(Uri CONTENT_URI, String SearchRowString,
                                    String SearchID, String SortID, boolean Downwards) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        selection = SearchID.trim() + " LIKE ? ";
        selectionArgs = new String[] { "%" + SearchRowString.trim() + "%" };

        StringBuilder SortString = new StringBuilder();
        if (SortID != null) {
            // ORDER BY SearchID+0 DESC
            SortString.append(SortID);
            SortString.append("+0");
            if (Downwards) {
                SortString.append(" ASC");
            } else {
                SortString.append(" DESC");
            }
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());

        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }

    /**
     * Same substring search and ordering as the overload above, but the AllTitles projection
     * limits which columns the cursor holds; null returns all columns.
     */
    public Cursor SearchStringTitle(Uri CONTENT_URI, String[] AllTitles, String SearchRowString,
                                    String SearchID, String SortID, boolean Downwards) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        selection = SearchID.trim() + " LIKE ? ";
        selectionArgs = new String[] { "%" + SearchRowString.trim() + "%" };

        if (SortID != null) {
            // ORDER BY SearchID+0 DESC
            StringBuilder SortString = new StringBuilder();
            SortString.append(SortID);
            SortString.append("+0");
            if (Downwards) {
                SortString.append(" ASC");
            } else {
                SortString.append(" DESC");
            }
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, AllTitles, selection,
                    selectionArgs, SortString.toString());

        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, AllTitles, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }



    /**
     * Both columns are matched by substring; the second pattern wraps SecId in %, so SecId 2 also
     * matches "12", "20" or "123".
     */
    public Cursor SearchStringIntTitle(Uri CONTENT_URI, String SearchRowString,
                                       String SearchID, int SecId, String SecSearchID, String Sorting) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        selection = "(" + SearchID + " LIKE ? ) AND (" + SecSearchID
                + " LIKE ? )";
        selectionArgs = new String[] {
                "%" + SearchRowString.trim() + "%", "%" + SecId + "%" };

        StringBuilder SortString = new StringBuilder();
        // The Sorting column is appended with " ASC" only, so it orders as text, unlike
        // SearchStringNumTitle.
        if (Sorting != null) {
            SortString.append(Sorting);
            SortString.append(" ASC");
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());
        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }

    /**
     * Identical selection to SearchStringIntTitle; the only difference is "+0 ASC" on the sort
     * key, which orders it numerically.
     */
    public Cursor SearchStringNumTitle(Uri CONTENT_URI, String SearchRowString,
                                       String SearchID, int SecId, String SecSearchID, String Sorting) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        selection = "(" + SearchID + " LIKE ? ) AND (" + SecSearchID
                + " LIKE ? )";
        selectionArgs = new String[] {
                "%" + SearchRowString.trim() + "%", "%" + SecId + "%" };

        StringBuilder SortString = new StringBuilder();
        if (Sorting != null) {
            SortString.append(Sorting);
            SortString.append("+0 ASC");
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());
        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }

    /**
     * Builds the same selection and the same "+0 ASC" numeric order as SearchStringNumTitle; no
     * other ordering is applied here.
     */
    public Cursor SearchStringIntTitleSortByRandom(Uri CONTENT_URI, String SearchRowString,
                                       String SearchID, int SecId, String SecSearchID, String Sorting) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        selection = "(" + SearchID + " LIKE ? ) AND (" + SecSearchID
                + " LIKE ? )";
        selectionArgs = new String[] {
                "%" + SearchRowString.trim() + "%", "%" + SecId + "%" };

        StringBuilder SortString = new StringBuilder();
        if (Sorting != null) {
            SortString.append(Sorting);
            SortString.append("+0 ASC");
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());
        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }

    /**
     * Substring match on two text columns, both column names trimmed, both patterns wrapped in %;
     * there is no sort parameter, so order is left to the provider.
     */
    public Cursor SearchStringStringTitle(Uri CONTENT_URI, String SearchRowString,
                                          String SearchID, String SecRowString, String SecSearchID) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        selection = "(" + SearchID.trim() + " LIKE ? ) AND (" + SecSearchID.trim()
                + " LIKE ? )";
        selectionArgs = new String[] {
                "%" + SearchRowString.trim() + "%", "%" + SecRowString.trim() + "%" };

        mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                selectionArgs, null);

        return mCursor;

    }


    /**
     * Prefix search: the pattern has a trailing % only, so "Ab" matches "Abend" and "Ab" but not
     * "Tab".
     */
    public Cursor SearchString(Uri CONTENT_URI, String SearchRowString,
                               String SearchID, String SortID, boolean Downwards) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        selection = SearchID.trim() + " LIKE ? ";
        selectionArgs = new String[] { SearchRowString.trim() + "%" };

        StringBuilder SortString = new StringBuilder();
        if (SortID != null) {
            // ORDER BY SearchID+0 DESC
            SortString.append(SortID);
            SortString.append("+0");
            if (Downwards) {
                SortString.append(" ASC");
            } else {
                SortString.append(" DESC");
            }
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());

        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }


    /**
     * Substring search with the column lowered through LOWER() in SQL; the search text itself is
     * only trimmed and stripped of ü, ä, ö and ß here, not lowercased.
     */
    public Cursor SearchWildCardString(Uri CONTENT_URI, String SearchRowString,
                               String SearchID, String SortID, boolean Downwards) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        SearchRowString  = SearchRowString.replaceAll("ü","_");
        SearchRowString  = SearchRowString.replaceAll("ä","_");
        SearchRowString  = SearchRowString.replaceAll("ö","_");
        SearchRowString  = SearchRowString.replaceAll("ß","_");

        selection = "LOWER(" + SearchID.trim() + ") LIKE ? ";
        selectionArgs = new String[] {"%" + SearchRowString.trim() + "%"};


        StringBuilder SortString = new StringBuilder();
        if (SortID != null) {
            // ORDER BY SearchID+0 DESC
            SortString.append(SortID);
            SortString.append("+0");
            if (Downwards) {
                SortString.append(" ASC");
            } else {
                SortString.append(" DESC");
            }
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());

        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }


    /**
     * Returns every row (null selection) ordered by SortID numerically and, when given, by
     * NextSortID as text, both in the same direction; e.g. "Nr", "Name", false gives "Nr+0 DESC ,
     * Name DESC ".
     */
    public Cursor GetSortetTitle(Uri CONTENT_URI, String[] AllTitles,
                                  String SortID, String NextSortID, boolean Downwards) {


        // query the database using the given URI (no need to provide
        // selection criteria)
        Cursor mCursor;
        String selection;
        String[] selectionArgs;
        String SortDirection;

        selection = null;
        selectionArgs = null;
        // A true Downwards selects ASC and false selects DESC; the surrounding spaces let later
        // parts be appended without extra separators.
        if (Downwards) {
            SortDirection = " ASC ";
        } else {
            SortDirection = " DESC ";
        }

        // query the database with no selection criteria ORDER BY SearchID+0 to
        // enforce
        // to sort as Integer
        StringBuilder OrderBy = new StringBuilder();
        OrderBy.append(SortID);
        OrderBy.append("+0");
        OrderBy.append(SortDirection);
        // The second key gets no "+0", so ties on the first key are broken in textual order.
        if (NextSortID != null) {
            OrderBy.append(", ");
            OrderBy.append(NextSortID);
            OrderBy.append(SortDirection);
        }

        mCursor = DBContext.getContentResolver().query(CONTENT_URI, AllTitles, selection,
                selectionArgs, OrderBy.toString());

        return mCursor;

    }

    /**
     * Same order text as GetSortetTitle, with " Limit N" appended to the sort-order string when
     * Limit is positive; e.g. "Nr", "Name", false, 5 gives "Nr+0 DESC , Name DESC  Limit 5".
     */
    public Cursor GetSortetTitleWithLimit(Uri CONTENT_URI, String[] AllTitles,
                                 String SortID, String NextSortID, boolean Downwards, int Limit) {


        // query the database using the given URI (no need to provide
        // selection criteria)
        Cursor mCursor;
        String selection;
        String[] selectionArgs;
        String SortDirection;

        selection = null;
        selectionArgs = null;
        if (Downwards) {
            SortDirection = " ASC ";
        } else {
            SortDirection = " DESC ";
        }

        // query the database with no selection criteria ORDER BY SearchID+0 to
        // enforce
        // to sort as Integer
        StringBuilder OrderBy = new StringBuilder();
        OrderBy.append(SortID);
        OrderBy.append("+0");
        OrderBy.append(SortDirection);
        if (NextSortID != null) {
            OrderBy.append(", ");
            OrderBy.append(NextSortID);
            OrderBy.append(SortDirection);
        }
        // Zero or a negative Limit adds nothing, so all rows are returned.
        if (Limit > 0)
        {
            OrderBy.append(" Limit ");
            OrderBy.append(Limit);
        }
        mCursor = DBContext.getContentResolver().query(CONTENT_URI, AllTitles, selection,
                selectionArgs, OrderBy.toString());

        return mCursor;

    }


    /**
     * Same ordering as the projection overload but with a null projection, so all columns are
     * returned.
     */
    public Cursor GetSortetTitle(Uri CONTENT_URI, String SortID, String NextSortID, boolean Downwards) {


        // query the database using the given URI (no need to provide
        // selection criteria)
        Cursor mCursor;
        String selection;
        String[] selectionArgs;
        String SortDirection;

        selection = null;
        selectionArgs = null;
        if (Downwards) {
            SortDirection = " ASC ";
        } else {
            SortDirection = " DESC ";
        }

        // query the database with no selection criteria ORDER BY SearchID+0 to
        // enforce
        // to sort as Integer
        StringBuilder OrderBy = new StringBuilder();
        OrderBy.append(SortID);
        OrderBy.append("+0");
        OrderBy.append(SortDirection);
        if (NextSortID != null) {
            OrderBy.append(", ");
            OrderBy.append(NextSortID);
            OrderBy.append(SortDirection);
        }

        mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                selectionArgs, OrderBy.toString());

        return mCursor;

    }

    /**
     * Extends the two-key ordering with an optional third key; only the first key is numeric, and
     * all keys share one direction.
     */
    public Cursor GetSortetTitle(Uri CONTENT_URI, String SortID, String NextSortID, String ThirdSortID, boolean Downwards) {


        // query the database using the given URI (no need to provide
        // selection criteria)
        Cursor mCursor;
        String selection;
        String[] selectionArgs;
        String SortDirection;

        selection = null;
        selectionArgs = null;
        if (Downwards) {
            SortDirection = " ASC ";
        } else {
            SortDirection = " DESC ";
        }

        // query the database with no selection criteria ORDER BY SearchID+0 to
        // enforce
        // to sort as Integer
        StringBuilder OrderBy = new StringBuilder();
        OrderBy.append(SortID);
        OrderBy.append("+0");
        OrderBy.append(SortDirection);
        if (NextSortID != null) {
            OrderBy.append(", ");
            OrderBy.append(NextSortID);
            OrderBy.append(SortDirection);
        }
        // ThirdSortID is checked independently of NextSortID, so passing null for the second and a
        // value for the third still appends ", " followed by the third key.
        if (ThirdSortID != null) {
            OrderBy.append(", ");
            OrderBy.append(ThirdSortID);
            OrderBy.append(SortDirection);
        }

        mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                selectionArgs, OrderBy.toString());

        return mCursor;

    }

    /**
     * Unlike GetSortetTitle, no "+0" is added to either key, so both sort as text: "10" comes
     * before "9" ascending.
     */
    public Cursor GetSortetString(Uri CONTENT_URI, String SortID, String NextSortID, boolean Downwards) {


        // query the database using the given URI (no need to provide
        // selection criteria)
        Cursor mCursor;
        String selection;
        String[] selectionArgs;
        String SortDirection;

        selection = null;
        selectionArgs = null;
        if (Downwards) {
            SortDirection = " ASC ";
        } else {
            SortDirection = " DESC ";
        }

        StringBuilder OrderBy = new StringBuilder();
        OrderBy.append(SortID);
        OrderBy.append(SortDirection);
        if (NextSortID != null) {
            OrderBy.append(", ");
            OrderBy.append(NextSortID);
            OrderBy.append(SortDirection);
        }

        mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                selectionArgs, OrderBy.toString());

        return mCursor;

    }


    public Cursor GetSortetTextString(Uri CONTENT_URI, String SortID, String NextSortID, boolean Downwards) {


        // query the database using the given URI (no need to provide
        // selection criteria)
        Cursor mCursor;
        String selection;
        String[] selectionArgs;
        String SortDirection;

        selection = null;
        selectionArgs = null;
        if (Downwards) {
            SortDirection = " ASC ";
        } else {
            SortDirection = " DESC ";
        }

        // first key sorts as text, second key as number
        StringBuilder OrderBy = new StringBuilder();
        OrderBy.append(SortID);
        OrderBy.append(SortDirection);
        if (NextSortID != null) {
            OrderBy.append(", ");
            OrderBy.append(NextSortID);
            OrderBy.append("+0");
            OrderBy.append(SortDirection);
        }

        mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                selectionArgs, OrderBy.toString());

        return mCursor;

    }

    /**
     * Text ordering like the other GetSortetString, but with the AllTitles projection choosing the
     * cursor's columns.
     */
    public Cursor GetSortetString(Uri CONTENT_URI, String[] AllTitles, String SortID,
                                  String NextSortID, boolean Downwards) {


        // query the database using the given URI (no need to provide
        // selection criteria)
        Cursor mCursor;
        String selection;
        String[] selectionArgs;
        String SortDirection;

        selection = null;
        selectionArgs = null;
        if (Downwards) {
            SortDirection = " ASC ";
        } else {
            SortDirection = " DESC ";
        }

        StringBuilder OrderBy = new StringBuilder();
        OrderBy.append(SortID);
        OrderBy.append(SortDirection);
        if (NextSortID != null) {
            OrderBy.append(", ");
            OrderBy.append(NextSortID);
            OrderBy.append(SortDirection);
        }

        mCursor = DBContext.getContentResolver().query(CONTENT_URI, AllTitles, selection,
                selectionArgs, OrderBy.toString());
        return mCursor;

    }

    /**
     * Matches the integer by substring on the column's text form, not by equality.
     */
    public Cursor SearchIntegerTitle(Uri CONTENT_URI, int rowId, String SearchID,
                                     String SortID, boolean Downwards) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        selection = SearchID + " LIKE ? ";
        // With rowId 12 the pattern is "%12%", so 12, 112 and 120 all match.
        selectionArgs = new String[] { "%" + rowId + "%" };

        StringBuilder SortString = new StringBuilder();
        if (SortID != null) {
            // ORDER BY SearchID+0 DESC
            SortString.append(SortID);
            SortString.append("+0");
            if (Downwards) {
                SortString.append(" ASC");
            } else {
                SortString.append(" DESC");
            }
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());

        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }


    /**
     * Same substring match as SearchIntegerTitle, for long values; rowId 5 also matches 15 and 50.
     */
    public Cursor SearchLongTitle(Uri CONTENT_URI, long rowId, String SearchID,
                                  String SortID, boolean Downwards) {


        Cursor mCursor;
        String selection;
        String[] selectionArgs;

        selection = SearchID + " LIKE ? ";
        selectionArgs = new String[] { "%" + rowId + "%" };

        StringBuilder SortString = new StringBuilder();
        if (SortID != null) {
            // ORDER BY SearchID+0 DESC
            SortString.append(SortID);
            SortString.append("+0");
            if (Downwards) {
                SortString.append(" ASC");
            } else {
                SortString.append(" DESC");
            }
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, SortString.toString());

        } else {
            mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                    selectionArgs, null);
        }

        return mCursor;

    }


    /**
     * Exact match on two columns with no selection arguments; both numbers are written directly
     * into the selection, e.g. "A = 3 AND B = 7".
     */
    public Cursor SearchDoubleLongTitle(Uri CONTENT_URI, long FirstId,
                                        String FirstSearchID, long SecId, String SecSearchID) {

        Cursor mCursor;
        String selection;

        selection = FirstSearchID + " = " + FirstId + " AND "
                + SecSearchID + " = " + SecId;

        mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, selection,
                null, null);

        return mCursor;

    }

    //---returns all titles---
    public Cursor getAllTitles(Uri CONTENT_URI) {
        // Null projection, selection and sort order: every row and every column, in the provider's
        // default order.
        Cursor mCursor = DBContext.getContentResolver().query(CONTENT_URI, null, null,
                null, null);

        return mCursor;
    }


    //---returns all titles---
    public Cursor getAllTitles(Uri CONTENT_URI, String[] AllTitles) {
        // All rows, but only the columns named in AllTitles.
        Cursor mCursor = DBContext.getContentResolver().query(CONTENT_URI, AllTitles, null,
                null, null);

        return mCursor;
    }

    /**
     * Updates each entry by its row id, stopping at the first null entry.
     *
     * @return the number of entries for which at least one row was updated.
     */
    public int BulkUpdate(Uri CONTENT_URI, UpdateContent[] ContentData) {
        // Counts entries, not rows: an entry whose update touches 3 rows adds 1, and an entry
        // matching no row adds 0.
        int insertCount = 0;
        for (UpdateContent value : ContentData) {
            if (value == null) {
                return insertCount;
            } else {
                // Each entry is a separate update call with its RecNo written into the where
                // clause, so the entries are not applied as one unit; if a later call throws,
                // earlier updates remain.
                long iRet = DBContext.getContentResolver().update(CONTENT_URI, value.ContentData, KEY_ROWID + "=" + value.RecNo, null);
                if (iRet > 0) insertCount++;
            }
        }
        return insertCount;
    }


    /**
     * Copies the list into an array in iteration order and delegates, so a null element in the
     * list also ends the updates at that point.
     */
    public int BulkUpdate(Uri CONTENT_URI, List<UpdateContent> AddValues) {
        UpdateContent[] ContentData = new UpdateContent[AddValues.size()];
        int counter = 0;

        for (UpdateContent value : AddValues) {
            counter++;
            ContentData[counter - 1] = value;
        }

        return BulkUpdate(CONTENT_URI, ContentData);
    }


    /**
     * Copies the list into an array in order and returns the number of rows the resolver reports
     * as inserted; an empty list passes an empty array.
     */
    public int BulkInsert(Uri CONTENT_URI, List<ContentValues> AddlValues) {
        ContentValues[] ContentData = new ContentValues[AddlValues.size()];
        int counter = 0;

        for (ContentValues value : AddlValues) {
            counter++;
            ContentData[counter - 1] = value;
        }

        return DBContext.getContentResolver().bulkInsert(CONTENT_URI, ContentData);
    }

    /**
     * Hands the array to ContentResolver.bulkInsert unchanged and returns its reported count.
     */
    public int BulkInsert(Uri CONTENT_URI, ContentValues[] ContentData) {
        return DBContext.getContentResolver().bulkInsert(CONTENT_URI, ContentData);
    }

    //---deletes a particular title---
    public void deleteStringTitle(Uri CONTENT_URI, String Value, String SearchID) {
        // Exact text match on SearchID, with Value bound through the ? placeholder.
        String where = SearchID + "=?";
        String[] whereArgs = new String[] { Value };

        if (DBContext == null) {
            DBContext = MainActivity.getMainContext();
        } else {
            DBContext.getContentResolver().delete(CONTENT_URI, where, whereArgs);
        }
    }

    //---deletes a particular title---
    public int deleteTitleNotEqual(Uri CONTENT_URI, int Value, String SearchID) {
        // Deletes every row whose SearchID column differs from Value and returns the number of
        // rows deleted; Value 1 removes all rows not equal to 1.
        String where = SearchID + "!=?";
        String[] whereArgs = { String.valueOf(Value) };

        int succsess = DBContext.getContentResolver().delete(CONTENT_URI, where, whereArgs);

        return succsess;
    }

    //---deletes a particular title---
    public boolean deleteTitleEqual(Uri CONTENT_URI, int Value, String SearchID) {
        // Returns true only when at least one row was deleted.
        String where = SearchID + "=?";
        String[] whereArgs = { String.valueOf(Value) };

        int succsess = DBContext.getContentResolver().delete(CONTENT_URI, where, whereArgs);

        return (succsess > 0);
    }

    //---deletes a particular title---
    public boolean deleteTitle(Uri CONTENT_URI, long rowId) {
        // Deletes by KEY_ROWID; false means no row with that id was found to delete.
        String where = KEY_ROWID + "=?";
        String[] whereArgs = { String.valueOf(rowId) };

        int succsess = DBContext.getContentResolver().delete(CONTENT_URI, where, whereArgs);

        return (succsess > 0);
    }

    //---insert a title into the database---
    public long insertTitle(Uri CONTENT_URI, ContentValues AddlValues) {

        // The id is read from the last path segment of the Uri the provider returns, so a segment
        // such as "42" yields 42; a non-numeric segment makes Integer.parseInt throw
        // NumberFormatException.
        Uri ret = DBContext.getContentResolver().insert(CONTENT_URI, AddlValues);
        return Integer.parseInt(ret.getLastPathSegment());
    }

    //---updates a title---
    public boolean updateTitle(Uri CONTENT_URI, long rowId, ContentValues UpdateValues) {
        // Updates only the row whose KEY_ROWID equals rowId and returns true if at least one row
        // changed.
        String where = KEY_ROWID + "=?";
        String[] whereArgs = { String.valueOf(rowId) };

        int succsess = DBContext.getContentResolver().update(CONTENT_URI, UpdateValues, where, whereArgs);
        return (succsess > 0);
    }

    // Hooks for the tables that subclasses build or convert themselves; the base has none.
    public boolean CreateDataBase() {
        // Returns false to report that nothing was created.
        return false;
    }

    /**
     * The Language argument is ignored here and false is returned.
     */
    public boolean CreateDataBase(String Language) {
        return false;
    }

    /**
     * Returns false to report that no update took place.
     */
    public boolean UpdateDataBase() {
        return false;
    }

    public void UpgradeDataBase() {
    }

    public void CheckAndCreateDB() {
    }
}

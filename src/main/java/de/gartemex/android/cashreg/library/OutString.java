/*
 * Holds output as an ordered list of text lines, addressed 1-based so that line n is list entry
 * n-1. Lines are appended by the SetString and SetStringBuffer methods or copied from another
 * OutString. The GetAll methods join them back into one text with CR LF or LF between lines,
 * optionally trimmed or starting at a given line.
 */
package de.gartemex.android.cashreg.library;

import java.util.ArrayList;
import java.util.List;

public class OutString {
    private List<String> CharBuf;

    public OutString() {
        CharBuf = new ArrayList<String>();
        CharBuf.clear();
    }

    public void Init() {
        CharBuf.clear();
    }

    public String GetString(int Line) {
        return CharBuf.get(Line - 1);
    }

    public int GetUsedLines() {
        return CharBuf.size();
    }

    public void SetString(String Buffer) {
        CharBuf.add(Buffer);
    }

    /**
     * Overwrites an existing line and never appends, so LineNo must already be between 1 and
     * GetUsedLines.
     */
    public void SetString(String Buffer,int LineNo) {
        CharBuf.set((LineNo-1),Buffer);
    }


    public void SetStringBuffer(StringBuffer Buffer) {
        CharBuf.add(Buffer.toString());
    }

    public void SetStringBuffer(char[] Buffer) {
        StringBuffer MyBuffer = new StringBuffer();
        MyBuffer.append(Buffer);
        CharBuf.add(MyBuffer.toString());
    }

    /**
     * Appends every line of AddString in order; null adds nothing.
     */
    public void SetOutStringBuffer(OutString AddString){
        String AddedStringBuffer;

        if (AddString != null) {
            for (int i =1; i <= AddString.GetUsedLines(); i++) {
                AddedStringBuffer = AddString.GetString(i);
                CharBuf.add(AddedStringBuffer);
            }
        }
    }

    /**
     * When IsDoubleHigth is true, a fixed control string goes in as its own line before each
     * copied line, so two source lines become four here.
     */
    public void SetOutStringBuffer(OutString AddString,boolean IsDoubleHigth) {
        String AddedStringBuffer;

        if (AddString != null) {
            for (int i =1; i <= AddString.GetUsedLines(); i++) {
                if (IsDoubleHigth){
                    CharBuf.add("\033|3C");
                }
                AddedStringBuffer = AddString.GetString(i);
                CharBuf.add(AddedStringBuffer);
            }
        }
    }

    /**
     * Puts CR LF between lines with none after the last one; an empty buffer gives an empty
     * string.
     */
    public String GetAllAddedString() {
        StringBuffer DispString;

        DispString = new StringBuffer();
        for (int i = 1; i <= GetUsedLines(); i++) {
            if (i > 1){
                DispString.append("\r\n");
            }
            DispString.append(GetString(i));
        }
        return DispString.toString();
    }

    public String GetAllString() {
        StringBuffer DispString;

        DispString = new StringBuffer();
        for (int i = 1; i <= GetUsedLines(); i++) {
            if (i > 1){
                 DispString.append('\n');
            }
            DispString.append(GetString(i));
        }
        return DispString.toString();
    }

    /**
     * From is 1-based. A From past the last line gives an empty string, while From 0 or less
     * throws on the first GetString.
     */
    public String GetAllString(int From) {
        StringBuffer DispString;

        DispString = new StringBuffer();
        for (int i = From; i <= GetUsedLines(); i++) {
            if (i > From){
                DispString.append('\n');
            }
            DispString.append(GetString(i));
        }
        return DispString.toString();
    }

    public String GetTrimString(int Line) {
        return CharBuf.get(Line - 1).trim();
    }

    /**
     * Joins the same way as GetAllString but trims leading and trailing whitespace from each line.
     */
    public String GetAllTrimString() {
        StringBuffer DispString;

        DispString = new StringBuffer();
        for (int i = 1; i <= GetUsedLines(); i++) {
            if (i > 1){
                DispString.append('\n');
            }
            DispString.append(GetString(i).trim());
        }
        return DispString.toString();
    }

    public String GetAllTrimString(int From) {
        StringBuffer DispString;

        DispString = new StringBuffer();
        for (int i = From; i <= GetUsedLines(); i++) {
            if (i > From){
                DispString.append('\n');
            }
            DispString.append(GetString(i).trim());
        }
        return DispString.toString();
    }

 }

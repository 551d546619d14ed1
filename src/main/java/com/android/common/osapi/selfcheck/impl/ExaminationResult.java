/*
 * Immutable value object for one self-check outcome: a function name, an integer error code, an
 * error description and repair guidelines. It is Parcelable so it can cross binder calls.
 * writeToParcel and the Parcel constructor move the four fields in one fixed order, and CREATOR is
 * what the binder proxy uses to rebuild single results and arrays of them.
 */
package com.android.common.osapi.selfcheck.impl;

import android.os.Parcel;
import android.os.Parcelable;

public class ExaminationResult implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; the proxy in IExamination passes this to
     * createFromParcel and createTypedArray.
     */
    public static final Creator<ExaminationResult> CREATOR = new Creator<ExaminationResult>() {

        @Override // android.os.Parcelable.Creator
        public ExaminationResult createFromParcel(Parcel in) {
            return new ExaminationResult(in);
        }

        @Override // android.os.Parcelable.Creator
        public ExaminationResult[] newArray(int size) {
            return new ExaminationResult[size];
        }
    };
    private final int mErrorCode;
    private final String mErrorDescription;
    private final String mFunName;
    private final String mRepairGuidelines;

    public ExaminationResult(String funName, int errorCode, String errorDescription, String RepairGuidelines) {
        this.mFunName = funName;
        this.mErrorCode = errorCode;
        this.mErrorDescription = errorDescription;
        this.mRepairGuidelines = RepairGuidelines;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (string, int, string, string);
     * reordering either side alone would shift every later field on the receiving end.
     */
    protected ExaminationResult(Parcel in) {
        this.mFunName = in.readString();
        this.mErrorCode = in.readInt();
        this.mErrorDescription = in.readString();
        this.mRepairGuidelines = in.readString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mFunName);
        dest.writeInt(this.mErrorCode);
        dest.writeString(this.mErrorDescription);
        dest.writeString(this.mRepairGuidelines);
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getErrorDescription() {
        return this.mErrorDescription;
    }

    public String getFunName() {
        return this.mFunName;
    }

    public String getRepairGuidelines() {
        return this.mRepairGuidelines;
    }

    @Override // java.lang.Object
    public String toString() {
        return "ExaminationResult{ErrorCode=" + this.mErrorCode + ", FunName='" + this.mFunName + "', ErrorDescription='" + this.mErrorDescription + "', RepairGuidelines='" + this.mRepairGuidelines + "'}";
    }
}

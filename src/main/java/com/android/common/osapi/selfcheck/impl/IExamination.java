/*
 * Binder contract for a self-check service with four calls: list feature names, test every
 * feature, test one feature, or fetch results for a features string. On the server side, a Stub
 * subclass supplies the four methods, and onTransact unpacks each incoming call by transaction
 * code and writes the result into the reply. On the client side, asInterface returns either the
 * local object or a Proxy that packs arguments into a Parcel, calls transact and unpacks the
 * reply. Proxy and Stub must agree on the codes, the interface token and the field order in each
 * Parcel, and a process-wide default implementation can stand in when transact returns false.
 */
package com.android.common.osapi.selfcheck.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExamination extends IInterface {
    ExaminationResult[] allFeatureTest() throws RemoteException;

    String[] getAllFeature() throws RemoteException;

    ExaminationResult[] getExaminationAllResult(String str) throws RemoteException;

    ExaminationResult test(String str) throws RemoteException;

    abstract class Stub extends Binder implements IExamination {
        /**
         * Interface token: the proxy writes it first in every request, and onTransact checks it
         * with enforceInterface, which throws SecurityException on a mismatch.
         */
        private static final String DESCRIPTOR = "com.android.common.osapi.selfcheck.impl.IExamination";
        /**
         * Transaction codes; the Proxy methods pass the same numbers as literals (1 to 4), so
         * changing a constant here means changing the matching literal there too.
         */
        static final int TRANSACTION_allFeatureTest = 2;
        static final int TRANSACTION_getAllFeature = 1;
        static final int TRANSACTION_getExaminationAllResult = 4;
        static final int TRANSACTION_test = 3;

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface in the same process finds
         * it and asInterface skips the proxy.
         */
        public Stub() {
            attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and implements IExamination, and otherwise a new Proxy wrapping the remote binder.
         */
        public static IExamination asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(Stub.DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IExamination)) ? new Proxy(iBinder) : (IExamination) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = Stub.DESCRIPTOR;
            switch (code) {
                case TRANSACTION_getAllFeature: {
                    data.enforceInterface(descriptor);
                    String[] result = getAllFeature();
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case TRANSACTION_allFeatureTest: {
                    data.enforceInterface(descriptor);
                    ExaminationResult[] result = allFeatureTest();
                    reply.writeNoException();
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE; a null array is written as length
                    // -1 and comes back null from createTypedArray.
                    reply.writeTypedArray(result, 1);
                    return true;
                }
                case TRANSACTION_test: {
                    data.enforceInterface(descriptor);
                    String feature = data.readString();
                    ExaminationResult result = test(feature);
                    reply.writeNoException();
                    // A leading int marks presence: 1 followed by the fields, or 0 alone for null;
                    // the proxy's readInt mirrors this.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getExaminationAllResult: {
                    data.enforceInterface(descriptor);
                    String features = data.readString();
                    ExaminationResult[] result = getExaminationAllResult(features);
                    reply.writeNoException();
                    reply.writeTypedArray(result, 1);
                    return true;
                }
                // Answers the standard descriptor query with the token; codes not handled here
                // fall through to Binder.onTransact.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Succeeds at most once per process: a non-null impl is stored and returns true, null
         * returns false and stores nothing, and any call after one has been stored throws, even
         * with null.
         */
        public static boolean setDefaultImpl(IExamination impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IExamination getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Client-side stub; every method uses request and reply Parcels that are recycled in
         * finally, so both are released on return, on fallback or on exception.
         */
        private static class Proxy implements IExamination {
            /**
             * Static and shared by all proxies; set only through Stub.setDefaultImpl.
             */
            public static IExamination sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.android.common.osapi.selfcheck.impl.IExamination
            public String[] getAllFeature() throws RemoteException {
                String[] createStringArray;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean transact = this.mRemote.transact(1, obtain, obtain2, 0);
                    // The default implementation is used only when transact reports false and one
                    // has been set; otherwise readException rethrows any exception the server
                    // wrote, before the reply is read.
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAllFeature();
                    }
                    obtain2.readException();
                    createStringArray = obtain2.createStringArray();
                    return createStringArray;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.android.common.osapi.selfcheck.impl.IExamination
            public ExaminationResult[] allFeatureTest() throws RemoteException {
                ExaminationResult[] examinationResultArr;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean transact = this.mRemote.transact(2, obtain, obtain2, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().allFeatureTest();
                    }
                    obtain2.readException();
                    examinationResultArr = obtain2.createTypedArray(ExaminationResult.CREATOR);
                    return examinationResultArr;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.android.common.osapi.selfcheck.impl.IExamination
            public ExaminationResult test(String str) throws RemoteException {
                ExaminationResult examinationResult;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The feature string follows the token, matching the single readString in the
                    // TRANSACTION_test case.
                    obtain.writeString(str);
                    boolean transact = this.mRemote.transact(3, obtain, obtain2, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().test(str);
                    }
                    obtain2.readException();
                    // Zero means the server returned null; any other value means a parcelled
                    // ExaminationResult follows.
                    if (obtain2.readInt() != 0) {
                        examinationResult = ExaminationResult.CREATOR.createFromParcel(obtain2);
                    } else {
                        examinationResult = null;
                    }
                    return examinationResult;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.android.common.osapi.selfcheck.impl.IExamination
            public ExaminationResult[] getExaminationAllResult(String str) throws RemoteException {
                ExaminationResult[] examinationResultArr;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    boolean transact = this.mRemote.transact(4, obtain, obtain2, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getExaminationAllResult(str);
                    }
                    obtain2.readException();
                    examinationResultArr = obtain2.createTypedArray(ExaminationResult.CREATOR);
                    return examinationResultArr;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose methods all return null, including asBinder; usable as a base
     * class or as the argument to setDefaultImpl.
     */
    public static class Default implements IExamination {
        @Override // com.android.common.osapi.selfcheck.impl.IExamination
        public String[] getAllFeature() throws RemoteException {
            return null;
        }

        @Override // com.android.common.osapi.selfcheck.impl.IExamination
        public ExaminationResult[] allFeatureTest() throws RemoteException {
            return null;
        }

        @Override // com.android.common.osapi.selfcheck.impl.IExamination
        public ExaminationResult test(String str) throws RemoteException {
            return null;
        }

        @Override // com.android.common.osapi.selfcheck.impl.IExamination
        public ExaminationResult[] getExaminationAllResult(String str) throws RemoteException {
            return null;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}

/*
 * Declares a fixed set of constants, KlarCash variants, Gastropack1 to Gastropack30 and a closing
 * unknown, with no fields or methods, so each constant carries only its name and ordinal.
 */
package de.gartemex.android.cashreg.License;

/**
 * Ordinals follow declaration order, so inserting a constant anywhere but the end shifts the
 * ordinal of every later one.
 */
public enum LicenseApps
{
    KlarCash,
    KlarCashCH,

    Gastropack1,

    Gastropack2,

    Gastropack3,

    Gastropack4,

    Gastropack5,

    Gastropack6,

    Gastropack7,

    Gastropack8,

    Gastropack9,

    Gastropack10,

    Gastropack11,


    Gastropack12,

    Gastropack13,

    Gastropack14,

    Gastropack15,

    Gastropack16,

    Gastropack17,

    Gastropack18,

    Gastropack19,

    Gastropack20,

    Gastropack21,

    Gastropack22,

    Gastropack23,

    Gastropack24,

    Gastropack25,

    Gastropack26,

    Gastropack27,

    Gastropack28,

    Gastropack29,

    Gastropack30,

    KlarCashMobile,

    TraderDemoLicense,
    KlarcashPlus,
    KlarcashRent,
    KcFiscalApp,
    KlarCashLite,
    KlarCashSatellite,
    KlarCashMini,
    unknown
}

/*
 * Answers yes/no questions about the device by matching the platform's Build.MODEL string, and in
 * a few places Build.MANUFACTURER, against the model-name fields below; instances come from the
 * synchronized getInstance methods or the public constructors. Every predicate reads the platform
 * values fresh on each call and trims Build.MODEL. It then tests the model either for
 * case-insensitive equality with compareToIgnoreCase or for a case-sensitive prefix with
 * startsWith, and returns at the first hit. The lists overlap freely, so one model can satisfy
 * many predicates and no predicate is the complement of another. A few answers also depend on
 * state outside this class: the internal printer width from GeneralSysPGM, the
 * ScreenPos.IsCalcDisplay flag and the MainActivity customer-display licence flag.
 */
package de.gartemex.android.cashreg.library;

import android.app.Activity;
import android.os.Build;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

/**
 * Singleton class for hardware model checks based on Build.MODEL / Build.MANUFACTURER.
 */
public class ModelSupport {
	// reference from android for internal use!
	static Activity MyActivity = null;
	/**
	 * Lazily created shared instance returned by both getInstance methods; it stays null until the
	 * first such call, and getInstance(Activity) may replace it later.
	 */
	private static ModelSupport CurRegInstance = null;
	
	// VR200
	public String VR200 = "V-R200";

	// VR7000
	public String VR7000 = "V-R7000";
	
	// MOBILE Point Mobile 80
	public String POINT_MOBILE = "PM80";

	// MOBILE Point Mobile IT-G400
	public String IT_G400      = "IT-G400";
	
	// MOBILE ET-L10
	public String ETL10        = "ET-L10";
	
	// MOBILE ZEBRA TC510
	public String ZEBRA_TC510  = "TC51";
	
	// MOBILE UNBEKANNT S8
	public String UNKNOWN_S8   = "S8";
	
	// MOBILE PAX E600
	public String PAX_E600     = "E600";

	// MOBILE PAX E700
	public String PAX_E700     = "E700";
	// MOBILE PAX E800
	public String PAX_E800     = "E800";
	// MOBILE PAX A920
	public String PAX_A920     = "A920";
	// MOBILE PAX A920PRO
	public String PAX_A920Pro  = "A920Pro";
	
	// MOBILE FEC RD62E
	public String FEC_RD62E    = "RD62E";

	// MOBILE FEC m698
	public String FEC_m698     = "m698";
	
	// FEC MT60/MT80   
	public String FEC_TABLET   = "AOSP on Intel Platform";
	
	// DISPLAY EXTERNAL CASIO XP-3125WIA FULL SIZE
	public String FEC_XPOS     = "XP-3125W1";
	
	// DISPLAY EXTERNAL CASIO PP-9125WIA LANDSCAPE
	public String FEC_PPPOS_9125 = "PP-9125W1";
	
	// DISPLAY EXTERNAL CASIO ST-1120WIA SMALL
	public String FEC_STPOS    = "ST-1120W1";
	
	// DISPLAY INTERNAL CASIO PP-11251
	public String FEC_PPPOS    = "PP-11251";

	// DISPLAY EXTERNAL FEC PP-9135W
	public String FEC_PPPOS_9135    = "PP-9135W";
	
	// DISPLAY EXTERNAL FEC ST-1130WIA
	public String FEC_STPOS_1130 = "ST-1130W";

	// DISPLAY EXTERNAL FEC PP-1135W
	public String FEC_PPPOS_1135W = "PP-1135W";
	
	
	// SUNMI
	public String C66        = "C66";
	/**
	 * Compared only by exact case-insensitive equality, so the trailing _s is part of the required
	 * model string; a device reporting just T2mini matches none of the checks that use this field.
	 */
	public String T2mini     = "T2mini_s";
	public String D2mini     = "D2mini";
	public String D3mini     = "D3 MINI";
	/**
	 * Mostly used as a startsWith prefix inside manufacturer-gated blocks, where it also matches
	 * M2__MAX and any other model beginning with M2. Methods that must treat the Max unit
	 * differently compare against M2Max in the same condition. IsNoScreenCalcHardware is the
	 * exception and tests this value for exact equality.
	 */
	public String M2         = "M2";
	/**
	 * Begins with the M2 prefix, so any startsWith(M2) test accepts this model unless that same
	 * test excludes it with an exact comparison against this field.
	 */
	public String M2Max      = "M2__MAX";
	/**
	 * As a prefix it also accepts L2s_PRO, which is why IsCasioHardware and IsHD720Display test
	 * L2sPRO for exact equality before their startsWith(L2) test.
	 */
	public String L2         = "L2";
	/**
	 * As a prefix it also matches V2s_STGL. The exact-match methods add that literal separately
	 * because equality with V2 alone would miss it.
	 */
	public String V2         = "V2";
	public String T1_G       = "T1-G";
	public String T2sLite    = "T2s_LITE";
	public String D2sLite    = "D2s_LITE";
	public String T2Lite     = "T2lite";
	public String D3PRO      = "D3 PRO";
	/**
	 * Several predicates match this by exact equality outside any manufacturer check, so the model
	 * is recognised even when Build.MANUFACTURER does not pass the manufacturer test.
	 */
	public String L2sPRO     = "L2s_PRO";
	public String P2Lite     = "Pace 2 Lite";
	
	// Posiflex
	public String Posiflex_MK1000 = "MK_1000";
	/**
	 * The field name and its value differ; every check uses the value, so matching depends only on
	 * the string rk3399.
	 */
	public String Posiflex_RK3999 = "rk3399";

	// FEC RD195TE
	public String FEC_RD195TE = "RD195TE";
	/**
	 * The lower-case value makes no difference for the equality checks, because
	 * compareToIgnoreCase ignores case.
	 */
	public String FEC_MDT1060 = "mdt1060";
	
	// MiniPos 110
	public String MiniPos_110 = "rk3288";
	
	// MiniPos 210
	public String MiniPos_210 = "MBPOE";

	// MiniPos
	public String Qualcomm_M10    = "M10";
	/**
	 * Both M10 fields are compared by equality, not as prefixes, so M10 does not cover this longer
	 * string. Every list in this class that accepts one of the two names both.
	 */
	public String Qualcomm_M10pro = "M10 for arm64";
	/**
	 * Telpo_M1K and Senraise_H10 appear together in every predicate that accepts either, except
	 * the two single-model methods at the end of the class.
	 */
	public String Telpo_M1K       = "M1K";
	public String Senraise_H10    = "H10";
	
	// SAM4S
	public String SAM4S_SAPPHIRE = "Sapphire";
	
	// iMin
	public String iMin_Swan_1 = "Swan 1";
	/**
	 * The field name and value differ; every check uses the value I22T01, compared by
	 * case-insensitive equality.
	 */
	public String iMin_FALCON_1  = "I22T01";
	
	// ZinkPos Z100
	public String ZinkPos_Z100 = "rk3568_r";
	
	/**
	 * Leaves the static MyActivity untouched; getInstance() uses this constructor so an instance
	 * can exist before any Activity is known.
	 */
	public ModelSupport () {
		
	}
	
	/**
	 * Writes the static MyActivity, which every instance shares, so constructing a second instance
	 * overwrites the reference seen by the first. Passing null leaves MyActivity null, so the next
	 * getInstance(Activity) call builds a new instance again.
	 */
	public ModelSupport (Activity act) {
			MyActivity = act;
	}
	
	/**
	 * Synchronized on the class, like the Activity overload, so two callers cannot both see null
	 * and build separate instances through these methods. Once an instance exists this overload
	 * reuses it and never looks at MyActivity.
	 */
	public static synchronized ModelSupport getInstance () {
		   
	    if  (CurRegInstance == null) 
	      CurRegInstance = new ModelSupport (); 
	    	 
	    return CurRegInstance; 
	}
	
	/**
	 * Rebuilds the shared instance when none exists or MyActivity is still null; otherwise it
	 * ignores the argument and returns the existing instance. Example: getInstance() first creates
	 * an instance with MyActivity null; a later getInstance(act) replaces it and records act; a
	 * further getInstance(other) returns that same instance and keeps act.
	 */
	public static synchronized  ModelSupport getInstance (Activity act) {
		   
	    // The MyActivity test is what lets a call that passes an Activity replace an instance
	    // created by the no-argument overload.
	    if  ((CurRegInstance == null) || (MyActivity == null))
	      CurRegInstance = new ModelSupport (act); 
	    	 
	    return CurRegInstance; 
	}
	
	// Hardware unterscheidung

	public boolean IsVerticalPGM ()
	{
		//*********************************************************************************************************************
		// vertical display Modelle
		//*********************************************************************************************************************
		
	    if (Build.MODEL.trim().compareToIgnoreCase(Telpo_M1K) == 0)
	        return true;
	    
	    // The checks run top to bottom and the first hit returns true; a model reaches the final
	    // false only after every exact and prefix test has failed. The two mobile-printer models
	    // come first and need no manufacturer check.
	    if (Build.MODEL.trim().compareToIgnoreCase(Senraise_H10) == 0)
	        return true;
	    
		// The prefix tests are gated on Build.MANUFACTURER, so a device from another maker whose
		// model happens to start with V2, M2 or L2 is not treated as vertical inside this block.
		if (Build.MANUFACTURER.trim().compareToIgnoreCase("SUNMI") == 0) {
			// startsWith is case-sensitive, unlike the equality checks, and it also accepts
			// V2s_STGL and any other model beginning with V2.
			if (Build.MODEL.trim().startsWith(V2) == true)
				return true;
			
			// An M2-prefixed model counts as vertical unless it equals M2Max. For M2__MAX the
			// empty branch falls through and the L2 prefix test fails. M2Max is in none of the
			// later lists, so the method ends with false.
			if (Build.MODEL.trim().startsWith(M2) == true) {
				if (Build.MODEL.trim().compareToIgnoreCase(M2Max) == 0) {
					// Landscape M2 Max Display
				} else
					return true;
				
			}
            
			// This test also accepts L2s_PRO, so the exact L2sPRO test below only matters when the
			// manufacturer check above did not match.
			if (Build.MODEL.trim().startsWith(L2) == true) {
				return true;
            } 
		}
		
// Neue L2s Orientierung
		if (Build.MODEL.trim().compareToIgnoreCase(L2sPRO) == 0)
			return true;
		
		// SUNMI C66
		if (Build.MODEL.trim().compareToIgnoreCase(C66) == 0) 
			return true;
		
		// IT-G400
		if (Build.MODEL.trim().compareToIgnoreCase(IT_G400) == 0)
			return true;
		
		// ET-L10
		if (Build.MODEL.trim().compareToIgnoreCase(ETL10) == 0) 
			return true;
		
		// FEC RD62E
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_RD62E) == 0) 
	        return true;

	    // FEC m698
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_m698) == 0) 
	        return true;
	    
		// PAX E600
	    if (Build.MODEL.trim().compareToIgnoreCase(PAX_E600) == 0) 
	        return true;

	    // PAX A920
	    if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920) == 0) 
	        return true;
	    
	    // PAX A920Pro
	    if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920Pro) == 0) 
	        return true;

	    // A literal model string that no field holds; it is matched by equality here and in
	    // IsMobile only.
	    if (Build.MODEL.trim().compareToIgnoreCase("E940-2797-01") == 0) 
	        return true;
	    
	    return false;
	}

	/**
	 * Returns true for a fixed set of models and never consults Build.MANUFACTURER, so M2__MAX
	 * counts here on its model string alone. This list and IsVerticalPGM's list share no model
	 * string. Models such as V-R200, I22T01 or PM80 are in neither, so false here does not imply
	 * vertical.
	 */
	public boolean IsLandscapeDisplay ()
	{
		//*********************************************************************************************************************
		// landscape Modelle Kunden Anzeige
		//*********************************************************************************************************************
	    if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0) 
	        return true;
	    
	    // compareToIgnoreCase returns 0 only when both strings have the same length and equal
	    // characters ignoring case. After trim, m10 or M10 with surrounding spaces pass, while
	    // M10X does not.
	    if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(iMin_Swan_1) == 0) 
	        return true;
				
	    if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_MK1000) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_RK3999) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) 
	        return true;  
		
	    // XP-3125W1 must match in full, unlike the three W-suffix models below, which are tested
	    // as prefixes.
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
	        return true;  
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) 
	        return true; 
	    
	    // Prefix test: any model beginning PP-9135W passes, for example PP-9135W1. The case must
	    // match exactly because startsWith is case-sensitive.
	    if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) 
	        return true; 

	    if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) 
	        return true; 

	    if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true) 
	        return true;
	    
	    // ST-1120W1 is tested for equality, while ST-1130W above is a prefix; a model such as
	    // ST-1120W1A therefore fails here although ST-1130W1A would pass.
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0) 
	        return true; 
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(T2mini) == 0) 
	        return true; 
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0) 
	        return true; 
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(D2sLite) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0) 
	        return true; 
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) 
	        return true;
	    
	    // M2__MAX is landscape here while IsVerticalPGM rejects it, which is the one M2 variant
	    // that changes sides.
	    if (Build.MODEL.trim().compareToIgnoreCase(M2Max) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(D3PRO) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0) 
	        return true;
	    
        if (Build.MODEL.trim().compareToIgnoreCase(PAX_E700) == 0)
            return true;
        
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E800) == 0)
			return true;

		// Matches the whole FEC_TABLET value ignoring case; a model string with extra words after
		// it does not match.
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_TABLET) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(P2Lite) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(FEC_RD195TE) == 0)
			return true;
	
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_MDT1060) == 0)
			return true;
	
	    if (Build.MODEL.trim().compareToIgnoreCase(SAM4S_SAPPHIRE) == 0)
	        return true;
	    
	    // Lower-case rk3568_r still matches an upper-case report, because equality ignores case.
	    if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0)
	        return true;
	    return false;
	}
	
	/**
	 * Returns true for compact models from the listed set plus, under the manufacturer check, M2
	 * variants other than M2Max and any model prefixed with L2 or V2. The list mirrors
	 * IsVerticalPGM but adds UNKNOWN_S8, POINT_MOBILE and ZEBRA_TC510 and leaves out PAX_E600. So
	 * PM80 is mobile but not vertical, while E600 is vertical but not mobile.
	 */
	public boolean IsMobile ()
	{
		//*********************************************************************************************************************
		// Modelle kompakte Display / Notify
		//*********************************************************************************************************************
		
	    if (Build.MODEL.trim().compareToIgnoreCase(Telpo_M1K) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(Senraise_H10) == 0)
	        return true;
	    
// Neue Orientierung
			if (Build.MODEL.trim().compareToIgnoreCase(L2sPRO) == 0)
				return true;
		
		// SUNMI C66
		if (Build.MODEL.trim().compareToIgnoreCase(C66) == 0) 
			return true;
		
		// S8 Ersatzmodell für alle Telefone die nicht über den Trick ermittelt werden können
		if (Build.MODEL.trim().compareToIgnoreCase(UNKNOWN_S8) == 0) 
			return true;

		// mobile offene Derivate aus dem Shop
	    if (Build.MODEL.trim().compareToIgnoreCase(POINT_MOBILE) == 0)
	        return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(IT_G400) == 0)
			return true;
			
		// TC51 must match exactly; a longer model string that starts with it does not count.
		if (Build.MODEL.trim().compareToIgnoreCase(ZEBRA_TC510) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(FEC_RD62E) == 0) 
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(FEC_m698) == 0) 
			return true;

	    if (Build.MODEL.trim().compareToIgnoreCase(ETL10) == 0) 
	        return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920) == 0) 
	        return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920Pro) == 0) 
	        return true;

	    // SUNMI Familie: M2 (ohne M2 Max), L2 und V2 laufen als mobile Derivate
		if (Build.MANUFACTURER.trim().compareToIgnoreCase("SUNMI") == 0) {
			// M2__MAX starts with M2, so the second operand excludes it. Because M2Max is compared
			// by equality, case variants of it are excluded too, while the M2 prefix itself stays
			// case-sensitive.
			if ((Build.MODEL.trim().startsWith(M2) == true) && (Build.MODEL.trim().compareToIgnoreCase(M2Max) != 0))
			    {
				return true;
			    }   
				
			if (Build.MODEL.trim().startsWith(L2) == true) {
				return true;
            } 

		// Although indented like the outer code, this test sits inside the manufacturer block, so
		// a V2-prefixed model from another maker gets false here.
		if (Build.MODEL.trim().startsWith(V2) == true)
			return true;
		}

	    if (Build.MODEL.trim().compareToIgnoreCase("E940-2797-01") == 0) 
	        return true;
		return false;
	}

	/**
	 * An exact-match list of five model fields. Every one of them also returns true from IsMobile
	 * and from IsMobileScanner.
	 */
	public boolean HasSensorBackKey ()
	{
		//*********************************************************************************************************************
		// Modelle mit zusätzlicher Sensortaste
		//*********************************************************************************************************************

		if (Build.MODEL.trim().compareToIgnoreCase(IT_G400) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(POINT_MOBILE) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_RD62E) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_m698) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(ETL10) == 0) 
		    return true;
	    
		return false;
	}

	/**
	 * True only when the trimmed model equals the VR200 value, ignoring case. IsVR100ModelType
	 * tests the same field and so gives the same answer.
	 */
	public boolean IsVR200Hardware ()
	{
		//*********************************************************************************************************************
		// VR200
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0)
			return true;

		return false;
	}

	/**
	 * Single-model test against the VR7000 value; IsVRHardware combines it with the VR200 test.
	 */
	public boolean IsVR7000Hardware ()
	{
		//*********************************************************************************************************************
		// VR7000
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0)
			return true;

		return false;
	}

	/**
	 * Accepts the two VR models, IT_G400 and ETL10 by equality, then uses manufacturer-gated
	 * prefix tests. The M2 test has no M2Max exclusion, so M2__MAX returns true here while
	 * IsITGHardware and IsMobile return false for it.
	 */
	public boolean IsCasioHardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(IT_G400) == 0)
			return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(ETL10) == 0)
			return true;

		if (Build.MANUFACTURER.trim().compareToIgnoreCase("SUNMI") == 0) {
			if (Build.MODEL.trim().startsWith(M2) == true)
				return true;

			// Must stay above the startsWith(L2) test; if it moved below it, L2s_PRO would be
			// accepted as an L2 model. Returning false also ends the method for that model.
			if (Build.MODEL.trim().compareToIgnoreCase(L2sPRO) == 0)
				return false;

			if (Build.MODEL.trim().startsWith(L2) == true)
				return true;
			
			// Also accepts V2s_STGL and other V2 variants, since this is a prefix test.
			if (Build.MODEL.trim().startsWith(V2) == true)
				return true;
		}
		
		return false;
	}

	/**
	 * Compares against the VR200 field, so it returns exactly what IsVR200Hardware returns.
	 */
	public boolean IsVR100ModelType ()
	{
		//*********************************************************************************************************************
		// VR100 Modell des Hardware Herstellers
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0)
			return true;
	
		return false;
	}

	
	/**
	 * True for either VR model. isVRLike_Hardware is a different set that keeps VR7000 but leaves
	 * out VR200.
	 */
	public boolean IsVRHardware ()
	{
		//*********************************************************************************************************************
		// alle Modelle des Hardware Herstellers
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0)
			return true;
		
		return false;
	}

	/**
	 * Accepts the two mobile printers, L2sPRO, IT_G400, ETL10 and C66 by equality. Then, under the
	 * manufacturer check, it accepts any M2-prefixed model except M2Max and any L2- or V2-prefixed
	 * model. L2sPRO is matched before the block, so it passes regardless of manufacturer, and
	 * M2__MAX gets false.
	 */
	public boolean IsITGHardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(Telpo_M1K) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(Senraise_H10) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(L2sPRO) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(IT_G400) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(ETL10) == 0)
			return true;

		// SUNMI C66, interne Darstellung entspricht IT-G400
		if (Build.MODEL.trim().compareToIgnoreCase(C66) == 0)
			return true;
		
		if (Build.MANUFACTURER.trim().compareToIgnoreCase("SUNMI") == 0) {
			if ((Build.MODEL.trim().startsWith(M2) == true) && (Build.MODEL.trim().compareToIgnoreCase(M2Max) != 0))
			    {
				return true;
			    }   
            
			// This also accepts L2s_PRO, but that model has already returned true above, so the
			// order of the two tests does not change the result here.
			if (Build.MODEL.trim().startsWith(L2) == true) {
				return true;
            } 
 
			if (Build.MODEL.trim().startsWith(V2) == true)
				return true;
		}
		
		return false;
	}
	
	/**
	 * The union of IsPax800Hardware and IsPaxA920Hardware plus PAX_E600, so any model true in
	 * either of those methods is true here as well.
	 */
	public boolean IsPaxHardware ()
	{
		//*********************************************************************************************************************
		// MOBILE PAX E600
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E600) == 0)
			return true;
		//*********************************************************************************************************************
		// MOBILE PAX E700
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E700) == 0)
			return true;
		//*********************************************************************************************************************
		// MOBILE PAX E800
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E800) == 0)
			return true;
		//*********************************************************************************************************************
		// MOBILE PAX A920
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920) == 0)
			return true;
		//*********************************************************************************************************************
		// MOBILE PAX A920Pro
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920Pro) == 0)
			return true;
		
		return false;
	}

	/**
	 * Matches PAX_E700 as well as PAX_E800, by equality only.
	 */
	public boolean IsPax800Hardware ()
	{
		//*********************************************************************************************************************
		// MOBILE PAX E700
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E700) == 0)
			return true;
		//*********************************************************************************************************************
		// MOBILE PAX E800
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E800) == 0)
			return true;
		
		return false;
	}

	/**
	 * Both A920 fields are tested by equality, so A920Pro needs its own check; A920 is never used
	 * as a prefix.
	 */
	public boolean IsPaxA920Hardware ()
	{
		//*********************************************************************************************************************
		// MOBILE PAX A920
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920) == 0)
			return true;
		//*********************************************************************************************************************
		// MOBILE PAX A920Pro
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920Pro) == 0)
			return true;
		
		return false;
	}

	/**
	 * Returns true for three fixed models and for D2mini. For D3mini the answer comes from
	 * GeneralSysPGM: the model counts only while that reports an 80 mm internal printer. The
	 * D3mini result therefore follows GeneralSysPGM state at call time and can change between
	 * calls.
	 */
	public boolean IsInternalCustDisplayHardware ()
	{
		//*********************************************************************************************************************
		// Modelle mit internen Kundendisplay
		//*********************************************************************************************************************

	    if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0)
	        return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0) 
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0)
		    return GeneralSysPGM.getInstance().Is80mmInternalPrinter();
	    
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0)
		    return true;
	    
		return false;
	}
	
	/**
	 * Exact match on M2__MAX; the M2 prefix tests elsewhere would also accept this model unless
	 * they exclude it.
	 */
	public boolean IsSunmiM2MAXHardware ()
	{
		//*********************************************************************************************************************
		// M2 Max
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(M2Max) == 0)
			return true;

		return false;
	}
	
	/**
	 * Uses exact comparisons only and no manufacturer check. It accepts V2 and the V2s_STGL
	 * literal but rejects other V2-prefixed models that the startsWith(V2) tests elsewhere accept.
	 */
	public boolean IsSumniV2Hardware ()
	{
		//*********************************************************************************************************************
		// V2
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase("V2s_STGL") == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(V2) == 0)
			return true;

		return false;
	}
	
	/**
	 * A pure prefix test under the manufacturer check with no exclusions, so M2__MAX and L2s_PRO
	 * both return true here, though IsMobile rejects M2__MAX.
	 */
	public boolean IsSumniMobileHardware ()
	{
		if (Build.MANUFACTURER.trim().compareToIgnoreCase("SUNMI") == 0) {
			if (Build.MODEL.trim().startsWith(M2) == true)
				return true;
				
			if (Build.MODEL.trim().startsWith(L2) == true)
				return true;
			
			if (Build.MODEL.trim().startsWith(V2) == true)
				return true;
		}

		return false;
	}
	
	
	/**
	 * An exact-match list. D3mini is accepted whatever GeneralSysPGM reports about the printer
	 * width, unlike IsSunmiSmallPrinterHardware, which splits D3mini by that width.
	 */
	public boolean IsSumniInternalPrinterHardware ()
	{
		//*********************************************************************************************************************
		// V2s
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase("V2s_STGL") == 0)
			return true;
		//*********************************************************************************************************************
		// T2mini
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T2mini) == 0)
			return true;
		//*********************************************************************************************************************
		// T1-G
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0)
			return true;

        //*********************************************************************************************************************
        // D2mini / D3mini interner Drucker
        //*********************************************************************************************************************
        if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0)
            return true;
        
		if (Build.MODEL.trim().compareToIgnoreCase(V2) == 0)
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) // diese Hardware kann 58mm und 80mm Drucke
		    return true;
	    
	    return false;
	}
	
	/**
	 * For D3mini the result is the inverse of Is80mmInternalPrinter(): an 80 mm setting gives
	 * false and any other setting gives true. The other listed models are matched by plain
	 * equality.
	 */
	public boolean IsSunmiSmallPrinterHardware ()
	{
		//*********************************************************************************************************************
		// kleiner Drucker
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase("V2s_STGL") == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Telpo_M1K) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(Senraise_H10) == 0)
			return true;
		
		// The inner if-else returns on both paths, so D3 MINI never reaches the D2mini or V2 tests
		// below.
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) { // diese Hardware kann 58mm und 80mm Drucke
		    if (GeneralSysPGM.getInstance().Is80mmInternalPrinter() == true)
		        return false;
		    else
		        return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0)  
		    return true;

		if (Build.MODEL.trim().compareToIgnoreCase(V2) == 0)
		    return true;

		return false;
	}
	
	/**
	 * An exact-match list of eight models. It equals the IsSumniT2miniHardware list plus D2mini
	 * and D3mini, and it accepts D3mini regardless of printer width.
	 */
	public boolean IsSumniDrawerHardware ()
	{
		//*********************************************************************************************************************
		// T2mini
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T2mini) == 0)
			return true;
		//*********************************************************************************************************************
		// T1-G
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0)
			return true;
		//*********************************************************************************************************************
		// T2s LITE
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0)
			return true;
		//*********************************************************************************************************************
		// D2s-LITE
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(D2sLite) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0)
		    return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0)
		    return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3PRO) == 0)
		    return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0)
		    return true;

		return false;
	}
	
	/**
	 * Treats T1_G, the two lite models, D2sLite and D3PRO the same as T2mini;
	 * IsSumniDrawerHardware holds the wider set.
	 */
	public boolean IsSumniT2miniHardware ()
	{
		//*********************************************************************************************************************
		// T2mini
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T2mini) == 0)
			return true;
		//*********************************************************************************************************************
		// T1-G
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0)
			return true;
		//*********************************************************************************************************************
		// T2s LITE
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0)
			return true;
		//*********************************************************************************************************************
		// D2s-LITE
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(D2sLite) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3PRO) == 0)
		    return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0)
	        return true;

		return false;
	}
	
	/**
	 * Asks GeneralSysPGM about D3mini like IsInternalCustDisplayHardware, but with the opposite
	 * outcome. D3 MINI counts here only when no 80 mm internal printer is reported, so for that
	 * model exactly one of the two methods returns true.
	 */
	public boolean isSumniSmallCustDisplayHardware ()
	{
		//*********************************************************************************************************************
		// Modelle mit kleinem Kundendisplay
		//*********************************************************************************************************************

	    if (Build.MODEL.trim().compareToIgnoreCase(T2mini) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(D2sLite) == 0)
	        return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0)
			return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) {
		    if (GeneralSysPGM.getInstance().Is80mmInternalPrinter() == true) {
		        return false;
		    } else
		        return true;
		}
	    
	    return false;
	}
	
	/**
	 * The three values differ in case and spelling (T2s_LITE, T2lite, D2s_LITE); equality ignores
	 * case, so only the letters, digits and underscores must match.
	 */
	public boolean IsSumniT2LiteHardware ()
	{
		//*********************************************************************************************************************
		// T2s LITE / T2 LITE / D2s-LITE
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0)
		    return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(D2sLite) == 0)
		    return true;
		
		return false;
	}
	
	/**
	 * Accepts D3mini as well as D2mini; code that must tell the two apart needs
	 * IsSumniD3miniHardware.
	 */
	public boolean IsSumniD2miniHardware ()
	{
		//*********************************************************************************************************************
		// D2mini
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0)
			return true;

        //*********************************************************************************************************************
        // D3mini
        //*********************************************************************************************************************
        if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0)
            return true;

        return false;
	}
	
	/**
	 * A single exact test that ignores the printer width, unlike IsSumniD3mini80mmPrinter.
	 */
	public boolean IsSumniD3miniHardware ()
	{
	//*********************************************************************************************************************
	// D3mini
	//*********************************************************************************************************************
	if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0)
		return true;
	
	return false;
	}
	
	
	/**
	 * Queries GeneralSysPGM before looking at the model, so the printer query runs on every
	 * device. The method is true only when the width is 80 mm and the model is D3 MINI.
	 */
	public boolean IsSumniD3mini80mmPrinter ()
	{
	    if (GeneralSysPGM.getInstance().Is80mmInternalPrinter() == false)
	        return false;
	    
	//*********************************************************************************************************************
	// D3mini
	//*********************************************************************************************************************
	if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0)
		return true;
	
	return false;
	}
	
	/**
	 * A single equality test on D3PRO, whose value contains a space that must still be present in
	 * Build.MODEL after trimming.
	 */
	public boolean IsSumniD3ProHardware ()
	{
	//*********************************************************************************************************************
	// D3Pro
	//*********************************************************************************************************************
	if (Build.MODEL.trim().compareToIgnoreCase(D3PRO) == 0)
		return true;
	
	return false;
	}
	
	/**
	 * PP-11251 does not start with PP-1135W, so it needs its own exact test beside the prefix
	 * test. IsXGAHardware runs the same pair of tests.
	 */
	public boolean IsFECOldHardware ()
	{
		//*********************************************************************************************************************
		// CASIO PP-11251
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) 
			return true;  
		//*********************************************************************************************************************
		// CASIO PP-1135W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true) 
			return true; 
		
		return false;  
	}
	
	/**
	 * Exact ST-1120W1 plus any model beginning ST-1130W; the prefix test is case-sensitive, while
	 * the exact one is not.
	 */
	public boolean IsFECSTHardware ()
	{
		//*********************************************************************************************************************
		// CASIO ST-1120
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0) 
			return true;  
		//*********************************************************************************************************************
		// CASIO ST-1130W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) 
			return true;
		
		return false;  
	}
	
	/**
	 * XP-3125W1 and PP-9125W1 by equality and PP-9135W as a prefix. IsFECPosHardware contains this
	 * set plus the ST models and the older PP models.
	 */
	public boolean IsFECXPHardware ()
	{
		//*********************************************************************************************************************
		// CASIO XP-3125W / PP-9125W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) 
			return true;  
		//*********************************************************************************************************************
		// CASIO PP-9135W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) 
			return true;
		
		return false;  
	}

	/**
	 * Only the FEC_TABLET value, matched in full ignoring case.
	 */
	public boolean IsFECTabletHardware ()
	{
		//*********************************************************************************************************************
		// CASIO MT60/MT80
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_TABLET) == 0) 
			return true;  
		
		return false;  
	}


	/**
	 * The union of IsFECXPHardware, IsFECSTHardware and IsFECOldHardware, seven model tests in
	 * total. Changing one of those three lists without this one makes the methods disagree.
	 */
	public boolean IsFECPosHardware ()
	{
		//*********************************************************************************************************************
		// CASIO XP-3125W / PP-9125W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) 
			return true;  
		//*********************************************************************************************************************
		// CASIO PP-9135W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) 
			return true; 
		//*********************************************************************************************************************
		// CASIO ST-1130W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) 
			return true;
		//*********************************************************************************************************************
		// CASIO ST-1120
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0) 
			return true;  
		//*********************************************************************************************************************
		// CASIO PP-11251
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) 
			return true;  
		//*********************************************************************************************************************
		// CASIO PP-1135W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true) 
			return true;  
		
		//*********************************************************************************************************************
		return false;  
	}


	/**
	 * The three prefix-matched models only: PP-9135W, ST-1130W and PP-1135W. The exactly matched
	 * models from IsFECPosHardware are left out.
	 */
	public boolean IsFECPosHardwareWithORA ()
	{
		//*********************************************************************************************************************
		// CASIO PP-9135W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) 
			return true; 
		//*********************************************************************************************************************
		// CASIO ST-1130W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) 
			return true;
		//*********************************************************************************************************************
		// CASIO PP-1135W
		//*********************************************************************************************************************
		if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true) 
			return true;  
		
		return false;  
	}


    /**
     * A subset of IsLandscapeDisplay's list: every model here also returns true there. M2__MAX,
     * PP-11251, PP-1135W and the two M10 models are landscape without being in this list.
     */
    public boolean IsLandscapeFullHDDisplay ()
	{
		//*********************************************************************************************************************
		// Modelle landscape Modelle für Kunden Anzeige
		//*********************************************************************************************************************
				
        if (Build.MODEL.trim().compareToIgnoreCase(iMin_Swan_1) == 0) 
            return true;
				
        if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_MK1000) == 0) 
            return true;
        
        if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_RK3999) == 0) 
            return true;
        
        if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
            return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) { 
			return true; 
		}
		
        // Prefix test, so longer model strings beginning PP-9135W also count as full-HD landscape.
        if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) { 
            return true; 
        }
		
        if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) { 
            return true; 
        }
        
        if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0) {
            return true; 
        }
		
        if (Build.MODEL.trim().compareToIgnoreCase(T2mini) == 0) {
            return true;
        }
        
        if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0) {
            return true;
        }
        
        if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) {
            return true;
        }
        
        if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0) {
            return true;
        }
        
        if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0) {
            return true;
        }
        
        if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0) {
            return true;
        }
        
		if (Build.MODEL.trim().compareToIgnoreCase(D2sLite) == 0) { 
			return true; 
		}
		
        return false;  
	}
	
	/**
	 * Runs the same two tests as IsFECOldHardware, so the two methods agree for every model.
	 */
	public boolean IsXGAHardware ()
	{
		//*********************************************************************************************************************
		// CASIO
		//*********************************************************************************************************************

		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) 
		    return true;
	    
        if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true) 
            return true;
        
	    return false;
	}
	
	
	/**
	 * Returns true for ETL10 and also for Telpo_M1K, Senraise_H10, L2sPRO and C66, using exact
	 * equality only and no manufacturer check.
	 */
	public boolean IsETL10Hardware ()
	{
	    if (Build.MODEL.trim().compareToIgnoreCase(Telpo_M1K) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(Senraise_H10) == 0)
	        return true;

	    if (Build.MODEL.trim().compareToIgnoreCase(ETL10) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(L2sPRO) == 0) 
			return true;
                
		if (Build.MODEL.trim().compareToIgnoreCase(C66) == 0) 
			return true;
	    
	    return false;
	}

	/**
	 * Covers FEC_m698 as well as FEC_RD62E.
	 */
	public boolean IsFECRD62EHardware ()
	{
		//*********************************************************************************************************************
		// FEC RD62E
		//*********************************************************************************************************************
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_RD62E) == 0)
	        return true;
	    //*********************************************************************************************************************
	    // FEC m698
	    //*********************************************************************************************************************
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_m698) == 0)
	        return true;
	    
	    return false;
	}

	/**
	 * Accepts all seven models of IsFECPosHardware, both VR models, ZinkPos_Z100 and four
	 * stationary compact models. It is not the negation of HasNoSerialPortModel: models outside
	 * both lists get false from each, and ZinkPos_Z100 and T2sLite get true from each.
	 */
	public boolean HasSerialPortModel ()
	{
		//*********************************************************************************************************************
		// CASIO
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) 
			return true;  
		
	    if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) 
	        return true; 
	    
       if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) 
           return true; 
       
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0)
			return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) {
			return true;
		} 
		
       if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true)
           return true;
       
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0)
			return true;

		//*********************************************************************************************************************
		// Z100
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0) 
			return true;
		
	    if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0)
	        return true;

		if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0)
			return true;

	    if (Build.MODEL.trim().compareToIgnoreCase(D2sLite) == 0)
	        return true;

	    return false;  
	}
	
	/**
	 * Exact-match list that includes D3mini regardless of printer width, both MiniPos boards, the
	 * two M10 models, I22T01 and ZinkPos_Z100.
	 */
	public boolean HasNoSerialPortModel ()
	{
		//*********************************************************************************************************************
		// SUNMI T2mini / D2mini / D3mini
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(T2mini) == 0) 
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0) 
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) 
			return true;
		
		// MiniPos
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0) 
			return true;
			
		// MiniPos
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0) 
			return true;
			
		//  SUNMI T2s LITE
	    if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0)  
	        return true;
	    
		//  SAM4S Sapphire
	    if (Build.MODEL.trim().compareToIgnoreCase(SAM4S_SAPPHIRE) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(iMin_Swan_1) == 0) {
	        return true;
	    } 
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0) { 
	        return true;
	    } 
	    
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0) { 
		        return true;
		    } 
		
		//*********************************************************************************************************************
		// I22T01
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0) {
			return true;
		} 
		
		//*********************************************************************************************************************
		// Z100
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0) { 
		        return true;
		    } 
	    
	    return false;  
	}
	
	
	/**
	 * The three port-count lists nest: the three-port list sits inside the two-port list, which
	 * sits inside this one. VR200, for example, returns true from all three. This list equals the
	 * two-port list plus ZinkPos_Z100.
	 */
	public boolean IsOneSerialPortModel ()
	{
		//*********************************************************************************************************************
		// Posiflex
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_MK1000) == 0) 
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_RK3999) == 0) 
			return true;
	    
		//*********************************************************************************************************************
		// CASIO
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) 
			return true;  
		
		if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) 
			return true; 
	    
	    if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) 
	        return true; 
	    
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0) 
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0) 
			return true;
		
		//*********************************************************************************************************************
		// Z100
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0)  
			return true;
		
		if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true)
		    return true;
		
		return false;  
	}
	
	/**
	 * The same tests as IsOneSerialPortModel without ZinkPos_Z100, so Z100 counts for one port but
	 * not for two.
	 */
	public boolean IsTwoSerialPortModel ()
	{
		
		//*********************************************************************************************************************
		// Posiflex
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_MK1000) == 0) 
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_RK3999) == 0) 
			return true;
	    
		//*********************************************************************************************************************
		// CASIO
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) 
			return true;  
		
		if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) 
			return true; 
	    
	    if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) 
	        return true; 
	    
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0) 
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0) 
			return true;
		if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true)
		    return true;
		
		return false;  
	}
	
	/**
	 * Only the two VR models, both of which also pass the one-port and two-port checks.
	 */
	public boolean IsThreeSerialPortModel ()
	{
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0) 
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0) 
			return true;
		
		return false;  
	}
	
	
	
	// die hier gelisteten Modelle haben keine ScreenCalc
	public boolean IsNoScreenCalcHardware ()
	{
	    // Each listed model returns false; every other model falls through to the final
	    // expression. That expression is true only when ScreenPos.IsCalcDisplay is false and the
	    // shared getInstance() object, not necessarily this one, reports no HD720 display.
	    // Example: IT-G400 with the flag false gives false, because IsHD720Display is true;
	    // T2mini_s with the flag false gives true.
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_TABLET) == 0)
	        return false;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0) 
			return false;
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) 
			return false;
		
		// This M2 test is exact, so it covers only a model equal to M2; M2__MAX has its own line,
		// and other M2 variants reach the final expression.
		if (Build.MODEL.trim().compareToIgnoreCase(M2) == 0) 
			return false;
		
		if (Build.MODEL.trim().compareToIgnoreCase(M2Max) == 0) 
			return false;
		
		if (Build.MODEL.trim().compareToIgnoreCase(P2Lite) == 0) 
			return false;
		
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0) 
			return false;
			
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0) 
			return false;
			
	    if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0) { 
	        return false;
	    } 
	    
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0) { 
		        return false;
		    } 
		
		//*********************************************************************************************************************
		// I22T01
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0) {
			return false;
		} 
	    // bedeutet keine ScreenCalc, nur Touchbedienung 
	    return ((ScreenPos.IsCalcDisplay == false) && (getInstance ().IsHD720Display () == false));
	}

	
	/**
	 * An exact-match list with no manufacturer check, so V2 and the V2s_STGL literal are listed
	 * separately and other V2-prefixed models get false. PAX_E600, A920 and A920Pro are in the
	 * list; E700 and E800 are not.
	 */
	public boolean IsSepCheckDirectHardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(Telpo_M1K) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Senraise_H10) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_RD62E) == 0)
			return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E600) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(FEC_m698) == 0)
			return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(ETL10) == 0)  
			return true;

		// SUNMI L2s PRO
	    if (Build.MODEL.trim().compareToIgnoreCase(L2sPRO) == 0) 
	        return true;
	    
	    // SUNMI C66
	    if (Build.MODEL.trim().compareToIgnoreCase(C66) == 0) 
	    	return true;
	    
	    
		// SUNMI V2
	    if (Build.MODEL.trim().compareToIgnoreCase(V2) == 0) 
	    	return true;
	    
		// SUNMI V2s_STGL, verhält sich wie V2
	    if (Build.MODEL.trim().compareToIgnoreCase("V2s_STGL") == 0) 
	    	return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920Pro) == 0) 
	    	return true;
	    
	    
		return false;
	}
	

	/**
	 * Exact tests plus three prefix tests for the PP-9135W, ST-1130W and PP-1135W families. VR7000
	 * is listed but VR200 is not, and T2mini, T1_G and D2sLite are absent while other compact
	 * stationary models are present.
	 */
	public boolean IsHDMIDisplayHardware ()
	{
        if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0) { 
            return true;
        } 
        
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0) { 
		        return true;
		    } 
		
        if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_MK1000) == 0) 
            return true;
        
        if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_RK3999) == 0) 
            return true;
        
        if (Build.MODEL.trim().compareToIgnoreCase(PAX_E700) == 0) 
            return true;
        
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E800) == 0) 
			return true;
		
        if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
            return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) { 
			return true; 
		}
		
		if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) { 
			return true; 
		}
	    
	    if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) { 
	        return true; 
	    }
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0) {  
			return true;  
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) {  
			return true;  
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0) {
			return true;  
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0) {
			return true;
		}
		
        if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0) { 
            return true;
        } 
			
        if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0) { 
            return true;
        } 
			
        if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true)
            return true;
				
		//  SAM4S Sapphire
	    if (Build.MODEL.trim().compareToIgnoreCase(SAM4S_SAPPHIRE) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(iMin_Swan_1) == 0) {
	        return true;
	    } 

	    if (Build.MODEL.trim().compareToIgnoreCase(D3PRO) == 0) {
	        return true;
	    } 
	    
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0) {
			return true;
		} 
		
	    if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0) { 
	        return true;
	    } 
	    return false;  
	}

	/**
	 * The MainActivity.HasCustomerDisplayLicence flag is read first and, when true, forces false
	 * for every model, so the result changes at run time with that flag. Otherwise D2mini, both
	 * MiniPos boards, I22T01 and both M10 models give true, and D3mini gives the inverse of
	 * Is80mmInternalPrinter(). Example: no licence, D3 MINI and an 80 mm printer give false.
	 */
	public boolean IsSmallHDMIDisplayHardware ()
	{
	    if (MainActivity.HasCustomerDisplayLicence == true) 
	        return false;
	    
        if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0) {
            return true;
        }
        
        // Returns on both outcomes, so for D3 MINI the printer query decides the result and no
        // later test runs.
        if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) {
            return !GeneralSysPGM.getInstance().Is80mmInternalPrinter();
        }
		
        if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0) { 
            return true;
        } 
			
        if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0) { 
            return true;
        } 
			
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0) {
			return true;
		} 
		
        if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0) { 
            return true;
        } 
        
       if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0)
          return !GeneralSysPGM.getInstance().Is80mmInternalPrinter();
        
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0) { 
		        return true;
		    } 
	    return false;  
	}

	
	/**
	 * Exact and prefix tests over the seven models of IsFECPosHardware and the compact stationary
	 * models, plus PAX_E700, PAX_E800, MiniPos_210, SAM4S_SAPPHIRE, iMin_Swan_1, D3PRO,
	 * iMin_FALCON_1 and ZinkPos_Z100. MiniPos_110 and the two M10 models are absent, although they
	 * appear in the other MiniPos lists.
	 */
	public boolean IsExternalDallasKeyHardware ()
	{
		//*************************************************************************************
		// mit externer Dallas Key zu betreiben
		//*************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) { 
			return true; 
		}
		
		if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) { 
			return true; 
		}
	    
	    if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) { 
	        return true; 
	    }

		if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0) {  
			return true;  
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) {  
			return true;  
		}

		
		if (Build.MODEL.trim().compareToIgnoreCase(T2mini) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) {
			return true;
		}
		
        if (Build.MODEL.trim().compareToIgnoreCase(PAX_E700) == 0) 
            return true;
        
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E800) == 0) 
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(D2sLite) == 0) {
			return true;
		}
		
        if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0) { 
            return true;
        } 
			
        if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true)
            return true;
        
        
		if (Build.MODEL.trim().compareToIgnoreCase(SAM4S_SAPPHIRE) == 0) {
			return true;
		} 
		
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_Swan_1) == 0) {
			return true;
		} 
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3PRO) == 0) {
		    return true;
		} 
		
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0) {
			return true;
		} 
		
		if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0) { 
		        return true;
		    } 
	    return false;  
	}

	/**
	 * The widest list in the class, with 33 model tests covering stationary and counter models.
	 * IT_G400, ETL10, C66, the two mobile printers and the manufacturer-gated M2, L2 and V2
	 * families all get false.
	 */
	public boolean IsStandAloneHardware ()
	{
		//**********************************
		// zielsystem ohne EDV-Backoffice
		//**********************************
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0) 
			return true;
			
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0) 
			return true;
			
        // Prefix test, so any PP-1135W variant counts as stand-alone, while PP-11251 is matched
        // further down by equality.
        if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true)
            return true;
        
		if (Build.MODEL.trim().compareToIgnoreCase(SAM4S_SAPPHIRE) == 0) {
			return true;
		} 
		
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_Swan_1) == 0) {
			return true;
		} 
		
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0) {
			return true;
		} 
		
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0) {
			return true;
		} 
		
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0) {
			return true;
		} 
	    
		if (Build.MODEL.trim().compareToIgnoreCase(D3PRO) == 0) {
		    return true;
		} 
		
		if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_MK1000) == 0) 
			return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(Posiflex_RK3999) == 0) 
			return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(PAX_E600) == 0)
	     return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E700) == 0)
		        return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_E800) == 0)
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920) == 0)
            return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920Pro) == 0)
		return true;
		//*********************************************************************************************************************
		// CASIO 
		//*********************************************************************************************************************
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) { 
			return true; 
		}
		
		if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) { 
			return true; 
		}
	    
	    if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) { 
	        return true; 
	    }

		if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0) {  
			return true;  
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) {  
			return true;  
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(T2mini) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(T1_G) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0) {
			return true;
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(T2sLite) == 0) {
			return true;
		}
		
        if (Build.MODEL.trim().compareToIgnoreCase(T2Lite) == 0) {
            return true;
        }
        
        if (Build.MODEL.trim().compareToIgnoreCase(P2Lite) == 0) {
            return true;
        }
        
		if (Build.MODEL.trim().compareToIgnoreCase(D2sLite) == 0) {
			return true;
		}
		
	    if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0) { 
	        return true;
	    } 
		
		return false;
	}

	/**
	 * Eight exact tests, including FEC_TABLET, P2Lite, MiniPos_210 (but not MiniPos_110), I22T01
	 * and both M10 models.
	 */
	public boolean IsGalaxiTabHardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(FEC_TABLET) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(P2Lite) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0)
			return true;
	
		// harwareausnahme für Galaxy Tab
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0)
			return true;
		
		// diese Hardware ist nicht fähig
		return false;
	}

	
	/**
	 * Only VR200; VR7000 gets false.
	 */
	public boolean IsSVGADisplay ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(VR200) == 0) 
			return true;
		
		// diese Hardware ist nicht fähig
		return false;
	}


	/**
	 * Inside the manufacturer block order matters: M2 variants other than M2Max return true,
	 * L2s_PRO is rejected before the L2 prefix test, and any other L2-prefixed model returns true.
	 * V2 is not tested, so V2 models fall through to the exact list and get false.
	 * IsNoScreenCalcHardware uses this result through getInstance().
	 */
	public boolean IsHD720Display ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(IT_G400) == 0) 
			return true;

		if (Build.MANUFACTURER.trim().compareToIgnoreCase("SUNMI") == 0) {
			if ((Build.MODEL.trim().startsWith(M2) == true) && (Build.MODEL.trim().compareToIgnoreCase(M2Max) != 0))
			    return true;   
         
			// If L2s_PRO reaches this line it returns false at once, so the exact tests after the
			// block never see it.
			if (Build.MODEL.trim().compareToIgnoreCase(L2sPRO) == 0) 
				return false;

			if (Build.MODEL.trim().startsWith(L2) == true) 
				return true;
            
		}

		if (Build.MODEL.trim().compareToIgnoreCase(POINT_MOBILE) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(ZEBRA_TC510) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_RD62E) == 0) 
		    return true;
	    
		
		if (Build.MODEL.trim().compareToIgnoreCase(UNKNOWN_S8) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_m698) == 0) 
		    return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(PAX_A920) == 0)
	        return true;

		return false;	
	}

	
	/**
	 * A single expression that is true only for IT_G400, compared by case-insensitive equality.
	 */
	public boolean HasSamSlot ()
	{
		return (Build.MODEL.trim().compareToIgnoreCase(IT_G400) == 0);	
	}
	
	/**
	 * Seven exact tests; ZEBRA_TC510 and C66 are the two that are not in HasSensorBackKey's list.
	 */
	public boolean IsMobileScanner ()
	{
		/*----------------------------------------------------------------------------------
		 *  mein Device eignet sich zum scannen von Barcodes/QR Code
		 *----------------------------------------------------------------------------------*/
			// MOBILE Point Mobile IT-G400
		if (Build.MODEL.trim().compareToIgnoreCase(IT_G400) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(POINT_MOBILE) == 0) 
		    return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(ZEBRA_TC510) == 0) 
		    return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_RD62E) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(ETL10) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(FEC_m698) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(C66) == 0) 
	    	return true;

		return false;
	}
	
	/**
	 * Inverted default: unlisted models return true, so any model not named here counts as
	 * capable. V2 and V2s_STGL are matched exactly, so other V2-prefixed models also return true.
	 */
	public boolean HasExtCheckTrack ()
	{
		/*----------------------------------------------------------------------------------
		 *  mein Device eignet sich zum lesen des CheckTracks, ausser den hier gelisteten Modellen
		 *----------------------------------------------------------------------------------*/
		if (Build.MODEL.trim().compareToIgnoreCase(D2mini) == 0)
			return false;
		
		if (Build.MODEL.trim().compareToIgnoreCase(D3mini) == 0)
			return false;
		
	    if (Build.MODEL.trim().compareToIgnoreCase(V2) == 0) 
	    	return false;
	    
	    // SUNMI V2s_STGL, verhält sich wie V2
	    if (Build.MODEL.trim().compareToIgnoreCase("V2s_STGL") == 0) 
	    	return false;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(P2Lite) == 0)
			return false;
		
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0)
			return false;
			
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0)
			return false;
			
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0) 
			return false;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0) 
			return false;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0) 
			return false;
		
		return true;
	}   
	
	/**
	 * Exact, case-insensitive match on the P2Lite value, which contains spaces that must survive
	 * the trim.
	 */
	public boolean IsP2LiteHardware ()
	{
		return Build.MODEL.trim().compareToIgnoreCase(P2Lite) == 0;
	}
	
	/**
	 * True for L2sPRO, C66 and the seven models of IsFECPosHardware; the three W-suffix models are
	 * matched as prefixes, the rest by equality.
	 */
	public boolean IsExtendNumHardware ()
	{
	    if (Build.MODEL.trim().compareToIgnoreCase(L2sPRO) == 0) 
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(C66) == 0) 
	        return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_XPOS) == 0) 
			return true;  
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_PPPOS_9125) == 0) { 
			return true; 
		}
		
		if (Build.MODEL.trim().compareToIgnoreCase(FEC_STPOS) == 0) {  
			return true;  
		}
		
	    if (Build.MODEL.trim().startsWith(FEC_PPPOS_9135) == true) { 
	        return true; 
	    }
	    
		if (Build.MODEL.trim().startsWith(FEC_STPOS_1130) == true) { 
			return true; 
		}
		
		if (Build.MODEL.trim().startsWith(FEC_PPPOS_1135W) == true) { 
			return true; 
		}
			
		// alle anderen Hardware ist nicht fähig
		return false;
	}
	    
	
	/**
	 * Seven exact tests: the two mobile printers, both MiniPos boards, I22T01 and the two M10
	 * models.
	 */
	public boolean HasExternalDriverHardware ()
	{
	    if (Build.MODEL.trim().compareToIgnoreCase(Senraise_H10) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(Telpo_M1K) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0)
	        return true;
	    
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0)
			return true;

		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0)
			return true;
		
		// diese Hardware ist nicht fähig
		return false;
	}
	    
	/**
	 * MiniPos_110, MiniPos_210 and both M10 fields; GetModelName reports these four as MiniPos
	 * 110, MiniPos 210 and MiniPos 115.
	 */
	public boolean IsMiniPosHardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0)
			return true;
			
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0)
			return true;
			
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0)
			return true;
		
		// diese Hardware ist nicht fähig
		return false;
	}
	
	public boolean IsMiniPos210Hardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0)
			return true;
			
		// diese Hardware ist nicht fähig
		return false;
	}
	    
	public boolean IsMiniPos110Hardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0)
			return true;
			
		// diese Hardware ist nicht fähig
		return false;
	}
	    
	/**
	 * Both M10 fields; these are the two models that GetModelName reports as MiniPos 115.
	 */
	public boolean IsMiniPos115Hardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0)
			return true;
		
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0)
			return true;
		
		return false;
	}

	/**
	 * Equals the IsMiniPosHardware set plus iMin_FALCON_1.
	 */
	public boolean IsSmallDisplayHardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0)
			return true;
			
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0)
			return true;
			
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0)
			return true;
		
	    if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0)
	        return true;

		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0)  
		        return true;
			
		// diese Hardware ist nicht fähig
		return false;
	}
	    
	/**
	 * Maps the four MiniPos-family model strings to display names and otherwise returns the
	 * trimmed Build.MODEL with its case unchanged. Example: a model of RK3288 with surrounding
	 * spaces trims to RK3288, equals MiniPos_110 ignoring case and yields MiniPos 110; a model of
	 * t2mini_s is returned as t2mini_s.
	 */
	public String GetModelName ()
	{
		// MiniPos Modelle werden mit Verkaufsnamen gemeldet
		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_110) == 0)
			return "MiniPos 110";

		if (Build.MODEL.trim().compareToIgnoreCase(MiniPos_210) == 0)
			return "MiniPos 210";

		// Both M10 models map to the same name, so the returned string cannot tell them apart;
		// IsMiniPos115Hardware covers the pair.
		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10pro) == 0)
			return "MiniPos 115";

		if (Build.MODEL.trim().compareToIgnoreCase(Qualcomm_M10) == 0)
			return "MiniPos 115";

		   return Build.MODEL.trim();
	}
	    
	/**
	 * Accepts ZinkPos_Z100 as well as SAM4S_SAPPHIRE; isZinkPos_Hardware accepts only the former.
	 */
	public boolean isSAM4S_Hardware ()
	{
	    if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0) { 
			return true;
		} 
		if (Build.MODEL.trim().compareToIgnoreCase(SAM4S_SAPPHIRE) == 0) { 
			return true;
		} 
		
		return false;
	}    
	    
	/**
	 * Only iMin_Swan_1; I22T01 has its own method, isiMinFalcon_Hardware.
	 */
	public boolean isiMin_Hardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_Swan_1) == 0) { 
			return true;
		} 
		
		return false;
	}
	    
	public boolean isiMinFalcon_Hardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(iMin_FALCON_1) == 0) { 
			return true;
		} 
		
		return false;
	}
	    
	public boolean isZinkPos_Hardware ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0) { 
			return true;
		} 
		
		return false;
	}
	    
	/**
	 * Accepts VR7000, ZinkPos_Z100, the literal rk3288 and SAM4S_SAPPHIRE, but not VR200. The
	 * rk3288 test uses a literal rather than the MiniPos_110 field, so assigning a new value to
	 * that field does not change this method.
	 */
	public boolean isVRLike_Hardware ()
	{
	    if (Build.MODEL.trim().compareToIgnoreCase(VR7000) == 0)
	        return true;
	    
	    if (Build.MODEL.trim().compareToIgnoreCase(ZinkPos_Z100) == 0)
	        return true;

	    // MiniPos 110
	    if (Build.MODEL.trim().compareToIgnoreCase("rk3288") == 0)
	        return true;
	    
	    // SAM4S Sapphire
	    if (Build.MODEL.trim().compareToIgnoreCase(SAM4S_SAPPHIRE) == 0)
	        return true;
	    
		return false;
	}

    /**
     * Only Telpo_M1K, unlike the lists that accept it together with Senraise_H10.
     */
    public boolean isTelpo_MobilPrinter ()
    {
        if (Build.MODEL.trim().compareToIgnoreCase(Telpo_M1K) == 0) { 
            return true;
        }   
        
        return false;
    }
        
	/**
	 * Only Senraise_H10, matched by case-insensitive equality.
	 */
	public boolean isSenraise_MobilPrinter ()
	{
		if (Build.MODEL.trim().compareToIgnoreCase(Senraise_H10) == 0) { 
	        return true;
	    }   
	    
		return false;
	}
}

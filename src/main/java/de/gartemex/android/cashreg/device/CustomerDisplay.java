/*
 * Routes every customer-display request (amount lines, quantity, CE sign, free text, clear, close)
 * to the display driver that matches the running hardware and system settings. Each public method
 * repeats one decision chain: when the UseCustDisplay setting is on, an Epson display is tried
 * first if configured, then the model-specific drivers in a fixed order, with no output if none
 * match. When the setting is off, only the iMin Falcon display or an active small HDMI display is
 * used. The static Comport value is shared by all instances and all methods, so the serial port
 * for an Epson display on old FEC hardware is looked up at most once while it stays 99.
 */
package de.gartemex.android.cashreg.device;

import android.content.Context;
import android.os.Build;

import com.imin.image.ILcdManager;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.VR2CustDisplay;
import de.gartemex.android.cashreg.VRLibrary.VR7CustDisplay;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.device.FEC.InternalFecDisplay;
import de.gartemex.android.cashreg.device.Sumni.InternalSumniDisplay;
import de.gartemex.android.cashreg.device.imin.SimpleCustDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class CustomerDisplay {
	// 99 = serial port of the customer display not read yet
	static private int Comport=99;
	/**
	 * Used only for the V-R7000 port lookup and its resource string; the Epson lookup uses the
	 * main activity context instead.
	 */
	Context MyContext=null;

	/**
	 * Takes the context from MainActivity, so it only works once that context is available.
	 */
	public CustomerDisplay() {
		MyContext=MainActivity.getMainContext();
	}
	
	public CustomerDisplay(Context NewContext){
		MyContext=NewContext;
	}
	
	
	/**
	 * Shows a name with an amount. With the display setting on and Epson configured, non-old-FEC
	 * hardware always returns after the Epson write. Old FEC hardware uses Epson only if the
	 * cached port is non-zero; otherwise it continues to the model checks below.
	 */
	public void Write(String Name, EBCD Amount){
		if (MainActivity.SysPGMData.UseCustDisplay){
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.Write(Name,Amount);
					return;
				}else{
					// Lazy one-time lookup: if the stored port number is 5, this line is skipped
					// on every later call from any method. If it is 0, it is also never retried.
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					// A port of 0 leaves Epson unused, so control drops to the model chain, where
					// typically only a FEC POS or Sunmi driver can still match.
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.Write(Name,Amount);
						return;
					}
				}
			}
			// The V-R7000 is detected by an exact, case-insensitive, trimmed model string. Its
			// port is read from the database on every call rather than taken from the cached
			// Comport.
			if (Build.MODEL.trim().compareToIgnoreCase("V-R7000")==0){
				IOParameterDB ComParam=new IOParameterDB(MyContext);
				IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));
				VR7CustDisplay CustDisplay=new VR7CustDisplay();
				CustDisplay.Write(ComValues.ComPortNo,Name,Amount);
			}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
				VR2CustDisplay CustDisplay=new VR2CustDisplay();
				CustDisplay.Write(Name,Amount);
			}else if (ModelSupport.getInstance().IsFECPosHardware()){
				InternalFecDisplay CustDisplay=new InternalFecDisplay();
				CustDisplay.Write(Name,Amount);
			}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
				InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
				CustDisplay.Write(Name,Amount);
			}
		}else{
			if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
				SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
				CustDisplay.Write(Name,Amount);
			}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
				HDMIDisplay.SmallCustHDMIDisplay.Write(Name, Amount);
			}
		}
	}
	

	/**
	 * Same routing as the amount write, but each driver also receives the CE sign string; no
	 * branch alters or checks it.
	 */
	public void WriteCE(String Name, EBCD Amount, String CESign){
		if (MainActivity.SysPGMData.UseCustDisplay){
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.WriteCE(Name,Amount,CESign);
					return;
				}else{
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.WriteCE(Name,Amount,CESign);
						return;
					}
				}
			}
			if (Build.MODEL.trim().compareToIgnoreCase("V-R7000")==0){
				IOParameterDB ComParam=new IOParameterDB(MyContext);
				IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));
				VR7CustDisplay CustDisplay=new VR7CustDisplay();
				CustDisplay.WriteCE(ComValues.ComPortNo,Name,Amount,CESign);
			}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
				VR2CustDisplay CustDisplay=new VR2CustDisplay();
				CustDisplay.WriteCE(Name,Amount,CESign);
			}else if (ModelSupport.getInstance().IsFECPosHardware()){
				InternalFecDisplay CustDisplay=new InternalFecDisplay();
				CustDisplay.WriteCE(Name,Amount,CESign);
			}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
				InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
				CustDisplay.WriteCE(Name,Amount,CESign);
			}
		}else{
			if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
				SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
				CustDisplay.WriteCE(Name, Amount, CESign);
			}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
				HDMIDisplay.SmallCustHDMIDisplay.WriteCE(Name, Amount, CESign);
			}
		}
	}
	
	/**
	 * Detects the V-R7000 through ModelSupport instead of the raw model string used by the amount
	 * and CE writes. On a device where the two checks disagree, quantity output can go to a
	 * different driver.
	 */
	public void WriteQTY(String Name, EBCD Quantity){
		if (MainActivity.SysPGMData.UseCustDisplay){
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.WriteQTY(Name, Quantity);
					return;
				}else{
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.WriteQTY(Name, Quantity);
						return;
					}
				}
			}
			// Port number is fetched fresh here too, using MyContext, and passed to the driver
			// with each call.
			if (ModelSupport.getInstance().IsVR7000Hardware()){
				IOParameterDB ComParam=new IOParameterDB(MyContext);
				IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));
				VR7CustDisplay CustDisplay=new VR7CustDisplay();
				CustDisplay.WriteQTY(ComValues.ComPortNo,Name,Quantity);
			}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
				VR2CustDisplay CustDisplay=new VR2CustDisplay();
				CustDisplay.WriteQTY(Name, Quantity);
			}else if(ModelSupport.getInstance().IsFECPosHardware()){
				InternalFecDisplay CustDisplay=new InternalFecDisplay();
				CustDisplay.WriteQTY(Name, Quantity);
			}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
				InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
				CustDisplay.WriteQTY(Name, Quantity);
			}
		}else{
			if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
				SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
				CustDisplay.WriteQTY(Name, Quantity);
			}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
				HDMIDisplay.SmallCustHDMIDisplay.WriteQTY(Name, Quantity);
			}
		}
	}
	
	/**
	 * Two-line text write. The routing matches WriteQTY, including the ModelSupport-based V-R7000
	 * check.
	 */
	public void Write(String Line1, String Line2){
		if (MainActivity.SysPGMData.UseCustDisplay){
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.Write(Line1, Line2);
					return;
				}else{
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.Write(Line1,Line2);
						return;
					}
				}
			}
			if (ModelSupport.getInstance().IsVR7000Hardware()){
				IOParameterDB ComParam=new IOParameterDB(MyContext);
				IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));
				VR7CustDisplay CustDisplay=new VR7CustDisplay();
				CustDisplay.Write(ComValues.ComPortNo,Line1,Line2);
			}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
				VR2CustDisplay CustDisplay=new VR2CustDisplay();
				CustDisplay.Write(Line1,Line2);
			}else if (ModelSupport.getInstance().IsFECPosHardware()){
				InternalFecDisplay CustDisplay=new InternalFecDisplay();
				CustDisplay.Write(Line1,Line2);
			}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
				InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
				CustDisplay.Write(Line1, Line2);
			}
		}else{
			if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
				SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
				CustDisplay.Write(Line1, Line2);
			}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
				HDMIDisplay.SmallCustHDMIDisplay.Write(Line1, Line2);
			}
		}

	}

	/**
	 * Unlike the other writes, an active small HDMI display is checked first when the display
	 * setting is on. That branch does not return, so after the HDMI write control still reaches
	 * the model chain below.
	 */
	public void Write(String Line1){
		if (MainActivity.SysPGMData.UseCustDisplay){
			// Epson is considered only when the HDMI display is not active on small-HDMI hardware.
			if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
				HDMIDisplay.SmallCustHDMIDisplay.Write(Line1);
			}else{
				if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
					if (ModelSupport.getInstance().IsFECOldHardware()==false){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.Write(Line1);
						return;
					}else{
						if (Comport==99){
							IOParameterDB ComParam=new IOParameterDB();
							IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
							Comport=ComValues.ComPortNo;
						}
						if (Comport!=0){
							EpsonDisplay DisplaySupport=new EpsonDisplay();
							DisplaySupport.Write(Line1);
							return;
						}
					}
				}
			}
			// Reached after an HDMI write, after a non-returning Epson case, or when Epson is not
			// configured. A device matching both HDMI and a model branch therefore gets the text
			// twice.
			if (ModelSupport.getInstance().IsVR7000Hardware()){
				IOParameterDB ComParam=new IOParameterDB(MyContext);
				IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));
				VR7CustDisplay CustDisplay=new VR7CustDisplay();
				CustDisplay.Write(ComValues.ComPortNo,Line1);
			}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
				VR2CustDisplay CustDisplay=new VR2CustDisplay();
				CustDisplay.Write(Line1);
			}else if (ModelSupport.getInstance().IsFECPosHardware()){
				InternalFecDisplay CustDisplay=new InternalFecDisplay();
				CustDisplay.Write(Line1);
			}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
				InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
				CustDisplay.Write(Line1);
			}
		}else{
			if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
				SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
				CustDisplay.Write(Line1);
			}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
				HDMIDisplay.SmallCustHDMIDisplay.Write(Line1);
			}
		}
	}
	
	/**
	 * Passes a preformatted OutString unchanged to whichever driver is chosen; the selection logic
	 * matches the quantity and two-line writes.
	 */
	public void Write(OutString DispString){
		if (MainActivity.SysPGMData.UseCustDisplay){
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.Write(DispString);
					return;
				}else{
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.Write(DispString);
						return;
					}
				}
			}			
			if (ModelSupport.getInstance().IsVR7000Hardware()){
				IOParameterDB ComParam=new IOParameterDB(MyContext);
				IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));
				VR7CustDisplay CustDisplay=new VR7CustDisplay();
				CustDisplay.Write(ComValues.ComPortNo,DispString);
			}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
				VR2CustDisplay CustDisplay=new VR2CustDisplay();
				CustDisplay.Write(DispString);
			}else if(ModelSupport.getInstance().IsFECPosHardware()){
				InternalFecDisplay CustDisplay=new InternalFecDisplay();
				CustDisplay.Write(DispString);
			}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
				InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
				CustDisplay.Write(DispString);
			}
		}else{
			if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
				SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
				CustDisplay.Write(DispString);
			}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
				HDMIDisplay.SmallCustHDMIDisplay.Write(DispString);
			}
		}
	}
	
	/**
	 * The clerk number is shown as an EBCD. Only the V-R7000, V-R200, FEC and Sunmi drivers get a
	 * dedicated WriteWithClerkNo call. The Epson, iMin and HDMI paths use their ordinary
	 * name-plus-EBCD Write, so they format it like an amount write.
	 */
	public void WriteWithClerkNo(String Name, EBCD ClerkNo){
		if (MainActivity.SysPGMData.UseCustDisplay){
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.Write(Name, ClerkNo);
					return;
				}else{
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.Write(Name,ClerkNo);
						return;
					}
				}
			}
			if (ModelSupport.getInstance().IsVR7000Hardware()){
				IOParameterDB ComParam=new IOParameterDB(MyContext);
				IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));
				VR7CustDisplay CustDisplay=new VR7CustDisplay();
				CustDisplay.WriteWithClerkNo(ComValues.ComPortNo,Name,ClerkNo);
			}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
				VR2CustDisplay CustDisplay=new VR2CustDisplay();
				CustDisplay.WriteWithClerkNo(Name,ClerkNo);
			}else if (ModelSupport.getInstance().IsFECPosHardware()){
				InternalFecDisplay CustDisplay=new InternalFecDisplay();
				CustDisplay.WriteWithClerkNo(Name,ClerkNo);
			}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
				InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
				CustDisplay.WriteWithClerkNo(Name,ClerkNo);
			}
		}else{
			if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
				SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
				CustDisplay.Write(Name, ClerkNo);
			}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
				HDMIDisplay.SmallCustHDMIDisplay.Write(Name, ClerkNo);
			}
		}
	}
	
	/**
	 * The iMin Falcon display is cleared before the setting check, so it is blanked even when the
	 * display setting is off.
	 */
	public void ClearAll(){
		if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
			SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
			CustDisplay.ClearAll();
		}
		// Everything after this point requires the display setting to be on.
		if (MainActivity.SysPGMData.UseCustDisplay==false){
			return;
		}
		// The HDMI clear does not return; execution continues to the model chain, as it does in
		// the single-line Write.
		if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
			HDMIDisplay.SmallCustHDMIDisplay.Clear();
		}else{
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.Clear();
					return;
				}else{
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.Clear();
						return;
					}
				}
			}
		}
		// Reached after an HDMI clear, when Epson is not configured, or on old FEC hardware whose
		// cached port is 0.
		if (Build.MODEL.trim().compareToIgnoreCase("V-R7000")==0){
			IOParameterDB ComParam=new IOParameterDB(MyContext);
			IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));
			VR7CustDisplay CustDisplay=new VR7CustDisplay();
			CustDisplay.Clear(ComValues.ComPortNo);
		}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
			VR2CustDisplay CustDisplay=new VR2CustDisplay();
			CustDisplay.Clear();
		}else if (ModelSupport.getInstance().IsFECPosHardware()){
			InternalFecDisplay CustDisplay=new InternalFecDisplay();
			CustDisplay.Clear();
		}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
			InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
			CustDisplay.Clear();
		}
	}
	
	/**
	 * Clears by writing a single space as the name with a freshly constructed EBCD, so the display
	 * keeps its amount layout instead of going blank. The same EBCD object is reused across the
	 * display-setting-on branches.
	 */
	public void ClearWithAmount(){
		if (MainActivity.SysPGMData.UseCustDisplay){
			EBCD Amount=new EBCD();
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.Write(" ", Amount);
					return;
				}else{
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.Write(" ",Amount);
						return;
					}
				}
			}
			if (Build.MODEL.trim().compareToIgnoreCase("V-R7000")==0){
				IOParameterDB ComParam=new IOParameterDB(MyContext);
				IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));			
				VR7CustDisplay CustDisplay=new VR7CustDisplay();
				CustDisplay.Write(ComValues.ComPortNo, " ", Amount);
			}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
				VR2CustDisplay CustDisplay=new VR2CustDisplay();
				CustDisplay.Write(" ",Amount);
			}else if (ModelSupport.getInstance().IsFECPosHardware()){
				InternalFecDisplay CustDisplay=new InternalFecDisplay();
				CustDisplay.Write(" ",Amount);
			}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
				InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
				CustDisplay.Write(" ",Amount);
			}
		}else{
			if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
				SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
				CustDisplay.Write(" ", new EBCD());
			}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
				// The QR code is removed first so that it does not remain beside the blanked
				// amount line.
				HDMIDisplay.SmallCustHDMIDisplay.ClearQRCode();
				HDMIDisplay.SmallCustHDMIDisplay.Write(" ", new EBCD());
			}
		}
	}

	/**
	 * Ignores the display setting completely. The iMin and HDMI branches exclude the Epson step
	 * but not the model chain below, so a matching model driver is also cleared afterwards.
	 */
	public void ClearInEveryCase(){
		if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
			SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
			CustDisplay.ClearAll();
		}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
			HDMIDisplay.SmallCustHDMIDisplay.Clear();
		}else{
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.Clear();
					return;
				}else{
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.Clear();
						return;
					}
				}
			}
		}
		if (Build.MODEL.trim().compareToIgnoreCase("V-R7000")==0){
			IOParameterDB ComParam=new IOParameterDB(MyContext);
			IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));			
			VR7CustDisplay CustDisplay=new VR7CustDisplay();
			CustDisplay.Clear(ComValues.ComPortNo);
		}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
			VR2CustDisplay CustDisplay=new VR2CustDisplay();
			CustDisplay.Clear();
		}else if (ModelSupport.getInstance().IsFECPosHardware()){
			InternalFecDisplay CustDisplay=new InternalFecDisplay();
			CustDisplay.Clear();
		}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
			InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
			CustDisplay.Clear();
		}
	}

	/**
	 * Shuts the display down regardless of the display setting. The iMin Falcon handling runs
	 * first and does not stop the remaining steps.
	 */
	public void Close(){
		if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
			// Sends command 1 and then resets the text size to 30 through the iMin LCD manager.
			// The context comes from MainActivity, not MyContext.
			ILcdManager.getInstance(MainActivity.getMainContext()).sendLCDCommand(1);
			ILcdManager.getInstance(MainActivity.getMainContext()).setTextSize(30);
		}

		if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
			HDMIDisplay.SmallCustHDMIDisplay.Clear();
		}else{
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.Clear();
					return;
				}else{
					// Close never performs the port lookup. If no earlier call has cached a port,
					// the method returns without closing anything. With a cached port, including
					// 0, it goes on to the model chain.
					if (Comport==99){
						return;
					}
				}
			}
		}
		if (Build.MODEL.trim().compareToIgnoreCase("V-R7000")==0){
			IOParameterDB ComParam=new IOParameterDB(MyContext);
			IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));			
			VR7CustDisplay CustDisplay=new VR7CustDisplay();
			CustDisplay.Close(ComValues.ComPortNo);
		}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
			VR2CustDisplay CustDisplay=new VR2CustDisplay();
			CustDisplay.Close();
		}else if (ModelSupport.getInstance().IsFECPosHardware()){
			InternalFecDisplay CustDisplay=new InternalFecDisplay();
			CustDisplay.Close();
		}else if (ModelSupport.getInstance().IsSumniInternalPrinterHardware() || ModelSupport.getInstance().IsSumniDrawerHardware()){
			InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
			CustDisplay.Close();
		}
	}
	
	/**
	 * Writes two lines without checking the display setting. iMin and HDMI targets use their
	 * normal Write, and only the Epson and model drivers get WriteDirect. After an iMin or HDMI
	 * write, the model chain below still runs.
	 */
	public void WriteDirect(String Line1, String Line2){
		if (ModelSupport.getInstance().isiMinFalcon_Hardware()){
			SimpleCustDisplay CustDisplay=new SimpleCustDisplay();
			CustDisplay.Write(Line1, Line2);
		}else if (HDMIDisplay.IsHDMICustActive==true && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()==true){
			HDMIDisplay.SmallCustHDMIDisplay.Write(Line1, Line2);
		}else{
			if (GeneralSysPGM.getInstance().UseEPSONCustDisplay()==true){
				if (ModelSupport.getInstance().IsFECOldHardware()==false){
					EpsonDisplay DisplaySupport=new EpsonDisplay();
					DisplaySupport.WriteDirect(Line1, Line2);
					return;
				}else{
					if (Comport==99){
						IOParameterDB ComParam=new IOParameterDB();
						IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_custdiplay));
						Comport=ComValues.ComPortNo;
					}
					if (Comport!=0){
						EpsonDisplay DisplaySupport=new EpsonDisplay();
						DisplaySupport.WriteDirect(Line1, Line2);
						return;
					}
				}
			}
		}
		if (Build.MODEL.trim().compareToIgnoreCase("V-R7000")==0){
			IOParameterDB ComParam=new IOParameterDB(MyContext);
			IOParameterDB.SerielValues ComValues=ComParam.GetComPortByDevice(MyContext.getString(R.string.init_custdiplay));
			VR7CustDisplay CustDisplay=new VR7CustDisplay();
			CustDisplay.WriteDirect(ComValues.ComPortNo,Line1, Line2);
		}else if (Build.MODEL.trim().compareToIgnoreCase("V-R200")==0){
			VR2CustDisplay CustDisplay=new VR2CustDisplay();
			CustDisplay.WriteDirect(Line1, Line2);
		}else if (ModelSupport.getInstance().IsFECPosHardware()){
			InternalFecDisplay CustDisplay=new InternalFecDisplay();
			CustDisplay.WriteDirect(Line1, Line2);
		}else if (ModelSupport.getInstance().isSumniSmallCustDisplayHardware()){
			InternalSumniDisplay CustDisplay=new InternalSumniDisplay();
			CustDisplay.WriteDirect(Line1, Line2);
		}
	}
}

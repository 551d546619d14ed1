/*
 * Routes a print start either to VR2InternalPrinter on the hardware checked by IsVR200Hardware or,
 * on other hardware, straight back to PrintQueue as a finished result.
 */
package de.gartemex.android.cashreg.print;

import android.os.Message;

import de.gartemex.android.cashreg.library.ModelSupport;

public class Internal 
{
	/*
	 * ===============================================================================
	 * StartPrint
	 * ===============================================================================
	 */
	public void StartPrint( int PrintID, int JobID, boolean IsPartPrint )
	{
		if( ModelSupport.getInstance().IsVR200Hardware() )
		{
			new VR2InternalPrinter().StartPrint(PrintID, JobID, IsPartPrint);
		}
		else
		{
			// The message carries JobID as "what" and 0 in both args, so the queue's handler is
			// told about the job at once and nothing is printed.
			Message PrintResult = PrintQueue.PrintQueueResult.obtainMessage(JobID, 0, 0);
			PrintQueue.PrintQueueResult.sendMessage(PrintResult);
		}
	}
	
	/*
	 * ===============================================================================
	 * LoadGraphicLogo
	 * ===============================================================================
	 */
	public void LoadGraphicLogo()
	{
		new VR2InternalPrinter().LoadGraphicLogo();
	}
	
};

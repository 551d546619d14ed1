/*
 * Serializable print request sent by DoNetPrint: a command, the sender's MAC and target IP, the
 * printer settings, and the print lines. The receiver passes these to the print queue.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.print.PrintQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrintContainer implements Serializable{
	/**
	 * A fixed serialVersionUID keeps both ends able to deserialize the container while the class
	 * is unchanged.
	 */
	private static final long serialVersionUID = 1L;
    public int Command=0;  
	public String MacAddress;
    public boolean Success=true;
    public int ErrNo=0;
    public boolean Answer=true;
    public String IPAdress=new String();
    public PrintType ServerType=new PrintType();
    public List<PrintBufferDB.PrintData> ServerData=new ArrayList<PrintBufferDB.PrintData>();
    
    /**
     * Appends to ServerData and does not replace any entries already there.
     */
    public void CopyPrintData(List<PrintBufferDB.PrintData> Data){
    	ServerData.addAll(Data);
    }
    
    public final class PrintType implements Serializable{
		private static final long serialVersionUID = 1L;
    	public int PrintID;
        public int ErrorID;
        public int IsBusy; 
        public int HandlerID;
        public String Connection=new String(); 
        public String PrinterName=new String();
        public boolean DoPrintConfirm=false;
        public int JobNo;  
        public boolean IsPartPrint=false;
        
        /**
         * Copies the queue entry's settings. HandlerID is set to 0 rather than copied.
         */
        public void Copy(PrintQueue.PrintType typeID){
        	PrintID=typeID.PrintID;
        	ErrorID=typeID.ErrorID;
        	IsBusy=typeID.IsBusy;
        	Connection=typeID.Connection;
        	PrinterName=typeID.PrinterName;
        	DoPrintConfirm=typeID.DoPrintConfirm;
        	JobNo=typeID.JobNo;
        	IsPartPrint=typeID.IsPartPrint;
        	HandlerID=0;
        }
    	
    }
}

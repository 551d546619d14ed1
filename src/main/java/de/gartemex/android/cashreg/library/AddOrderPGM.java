/*
 * Exposes order-printing options as boolean flags stored in the inherited KeyPGM, each addressed
 * by an index and a bit mask, through one shared lazily created instance. The flag at index 20,
 * mask 0x1 is the master switch: when it is clear, most getters defer to the matching
 * GeneralSysPGM setting, while the single-ticket, single-ticket consolidation, no-cut,
 * ignore-groups and dry-cleaning getters return false. Setters write their bit whatever the switch
 * holds, so values can be prepared before it is turned on. A getter and its setter must use the
 * same index and mask.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.main.key.pgm.KeyPGMDef;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class AddOrderPGM extends KeyPGMDef{
	
	/**
	 * Created on the first getInstance call and not reset anywhere here, so all callers read and
	 * write one set of flags.
	 */
	private static AddOrderPGM  GeneralSysInstance = null;
	
	/**
	 * synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized AddOrderPGM getInstance(){
		if(GeneralSysInstance == null)
			GeneralSysInstance = new AddOrderPGM();
		return GeneralSysInstance;
	}
	
	/**
	 * Master switch consulted by every order getter below; flipping it changes where those getters
	 * take their values from.
	 */
	public boolean IsUseAddOrderPGM(){
		return KeyPGM.GetBitData(20, 0x1);
	}
	
	/**
	 * Read directly, without checking the master switch.
	 */
	public boolean IsBackupErrorMsg(){
		return KeyPGM.GetBitData(20, 0x2);
	}
	
	/**
	 * Example: with index 20 mask 0x1 clear, the result is GeneralSysPGM's own setting even if
	 * index 1 mask 0x1 is set.
	 */
	public boolean IsOrderSinglePrice(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(1, 0x1);
		else
			return GeneralSysPGM.getInstance().IsOrderSinglePrice();
	}
	
	public boolean IsOrderDashLine(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(2, 0x1);
		else
			return GeneralSysPGM.getInstance().IsOrderDashLine();
	}
	
	public boolean IsOrderItemConsolidation(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(3, 0x1);
		else
			return GeneralSysPGM.getInstance().IsOrderItemConsolidation();
	}
	
	/**
	 * Shares index 3 with item consolidation; only the mask differs (0x2 here, 0x1 there).
	 */
	public boolean IsOrderDepenceConsolidation(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(3, 0x2);
		else
			return GeneralSysPGM.getInstance().IsOrderDepenceConsolidation();
	}
	
	public boolean IsOrderItemNo(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(4, 0x1);
		else
			return GeneralSysPGM.getInstance().IsOrderItemNo();
	}
	
	public boolean IsOrderInBigLetter(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(4, 0x2);
		else
			return GeneralSysPGM.getInstance().IsOrderInBigLetter();
	}
	
	public boolean IsOrderInOrderGroupSorting(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(5, 0x1);
		else
			return GeneralSysPGM.getInstance().IsOrderInOrderGroupSorting();
	}
	
	public boolean IsOrderDepartmentSort(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(5, 0x2);
		else
			return GeneralSysPGM.getInstance().IsOrderDepartmentSort();
	}
	
	/**
	 * Index 6 holds three flags: 0x1 here, 0x2 for the check number at the end and 0x4 for the
	 * printer name.
	 */
	public boolean IsNewBalanceOnOrderticket(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(6, 0x1);
		else
			return GeneralSysPGM.getInstance().IsNewBalanceOnOrderticket();
	}
	
	
	public boolean IsOrderCheckNoAtTheEnd(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(6, 0x2);
		else
			return GeneralSysPGM.getInstance().IsOrderCheckNoAtTheEnd();
	}
	
	
	public boolean IsPrinterNameOnOrder(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(6, 0x4);
		else
			return GeneralSysPGM.getInstance().IsPrinterNameOnOrder();
	}
	
	/**
	 * True when the dry-cleaning talon flag (index 8, mask 0x2) is set or when its own flag (index
	 * 7, mask 0x1) is; with the master switch off it is false, with no GeneralSysPGM fallback.
	 */
	public boolean IsSingleOrderBon(){
		if(IsUseAddOrderPGM()){
			if(CreateDryCleaningTalon())
				return true;
			
			return KeyPGM.GetBitData(7, 0x1);
		}
		else
			return false;
	}
	
	/**
	 * Like the three getters after it, this has no GeneralSysPGM fallback and yields false when
	 * the master switch is off.
	 */
	public boolean IsSingleOrderBonConsolidation(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(7, 0x2);
		else
			return false;
	}
	
	
	public boolean IsNoCutAfterOrderChange(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(7, 0x4);
		else
			return false;
	}
	
	public boolean IsIgnoreOrderGroups(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(8, 0x1);
		else
			return false;
	}
	
	public boolean CreateDryCleaningTalon(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(8, 0x2);
		else
			return false;
	}
	
	/**
	 * Unlike the other index 8 flags, this one falls back to GeneralSysPGM when the switch is off.
	 */
	public boolean IsSendOrderSignal(){
		if(IsUseAddOrderPGM())
			return KeyPGM.GetBitData(8, 0x4);
		else
			return GeneralSysPGM.getInstance().IsSendOrderSignal();
	}
	
	/**
	 * Only this bit gates the getters; the setters below write their bits whether or not it is
	 * set.
	 */
	public void SetUseAddOrderPGM(boolean IsSet){
		 KeyPGM.ChangeBitData(IsSet, 20, 0x1);
	}
	
	public void SetBackupErrorMsg(boolean IsSet){
		 KeyPGM.ChangeBitData(IsSet, 20, 0x2);
	}
	
	public void SetOrderSinglePrice(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 1, 0x1);
	}
	
	public void SetOrderDashLine(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 2, 0x1);
	}
	
	public void SetOrderItemNo(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 4, 0x1);
	}
	
	public void SetOrderItemConsolidation(boolean IsSet){
		   KeyPGM.ChangeBitData(IsSet, 3, 0x1);
	}
	
	public void SetOrderDepenceConsolidation(boolean IsSet){
		   KeyPGM.ChangeBitData(IsSet, 3, 0x2);
	}
	
	public void SetOrderInBigLetter(boolean IsSet){
		   KeyPGM.ChangeBitData(IsSet, 4, 0x2);
	}
	
	public void SetOrderInOrderGroupSorting(boolean IsSet){
		   KeyPGM.ChangeBitData(IsSet, 5, 0x1);
	}
	
	public void SetOrderDepartmentSort(boolean IsSet){
		   KeyPGM.ChangeBitData(IsSet, 5, 0x2);
	}
	
	public void SetNewBalanceOnOrderticket(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 6, 0x1);
	}
	
	public void SetOrderCheckNoAtTheEnd(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 6, 0x2);
	}
	
	public void SetPrinterNameOnOrder(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 6, 0x4);
	}
	
	
	public void SetSingleOrderBon(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 7, 0x1);
	}
	
	public void SetSingleOrderBonConsolidation(boolean IsSet){
		   KeyPGM.ChangeBitData(IsSet, 7, 0x2);
	}
	
	public void SetNoCutAfterOrderChange(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 7, 0x4);
	}
	
	public void SetIgnoreOrderGroups(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 8, 0x1);
	}
	
	/**
	 * Setting this also makes IsSingleOrderBon return true while the master switch is on.
	 */
	public void SetDryCleaningTalon(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 8, 0x2);
	}
	
	public void SetSendOrderSignal(boolean IsSet){
		  KeyPGM.ChangeBitData(IsSet, 8, 0x4);
	}
	

}

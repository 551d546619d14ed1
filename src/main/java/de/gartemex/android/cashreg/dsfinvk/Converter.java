/*
 * Rebuilds the register's in-memory records from a stored journal memo, so the DSFinVK exporters
 * can work on journal data. CreateJMemIndex fills an EIndexReg receipt header and CreateJMemDetail
 * fills an EDetailReg line, both mostly copying fields one to one. For item lines the detail
 * builder also pulls order data and the group link from DepartmentDB or ItemDB, and for department
 * lines it adjusts the department link.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;

public class Converter {

    public static EIndexReg CreateJMemIndex(JMemo.JMemoData JmemData) {
        EIndexReg MyIndex = new EIndexReg();

        MyIndex.CheckType = JmemData.CheckType;
        MyIndex.CheckID = JmemData.CheckID;
        MyIndex.CheckNo.SetEBCD(JmemData.CheckNo);

        // The journal holds one value per field, so each Open* field and its current counterpart
        // are given the same stored value.
        MyIndex.MCID = JmemData.MCID;
        MyIndex.OpenMCID = JmemData.MCID;

        MyIndex.SeqNo.SetEBCD(JmemData.SeqNo);
        MyIndex.OpenSeqNo.SetEBCD(MyIndex.SeqNo);

        MyIndex.OpenDayOfWeek = JmemData.DayOfWeek;
        MyIndex.DayOfWeek = MyIndex.OpenDayOfWeek;

        MyIndex.OpenDate = JmemData.Date;
        MyIndex.Date = MyIndex.OpenDate;

        MyIndex.OpenTime = JmemData.Time;
        MyIndex.Time = MyIndex.OpenTime;

        // All three clerk numbers take the journal's current clerk.
        MyIndex.LastClerkNo.SetEBCD(JmemData.CurrentClerkNo);
        MyIndex.CurrentClerkNo.SetEBCD(JmemData.CurrentClerkNo);
        MyIndex.OpenClerkNo.SetEBCD(JmemData.CurrentClerkNo);

        MyIndex.IsTrainingClerk = JmemData.IsTraining;

        MyIndex.RctCounter = JmemData.RctCounter;
        MyIndex.RctNumber.SetEBCD(JmemData.RctNumber);

        MyIndex.CheckName = JmemData.ItemName;
        MyIndex.Status.SetStatus(JmemData.Status);

        MyIndex.TransActionNumber = JmemData.TransNumber;
        MyIndex.TransActionTime = JmemData.TransTime;

        // When digit 20 of PGM is 1, the whole PGM is copied as the occupation ID and that marker
        // digit is then set to 0 in OccupationID.
        if (JmemData.PGM.GetDigitData(20, 1) == 1) { // Occupation
            MyIndex.OccupationID.SetEBCD(JmemData.PGM);
            MyIndex.OccupationID.SetDigitData(20, 1, 0);
        }
        // A nonzero PGM sets CustCheckType from its integer value; a zero PGM leaves CustCheckType
        // as the new EIndexReg has it.
        if (!JmemData.PGM.IsZero())
            MyIndex.CustCheckType = JmemData.PGM.GetInt();

        return(MyIndex);
    }

    public static EDetailReg CreateJMemDetail(JMemo.JMemoData JmemData) {
        EDetailReg Detail = new EDetailReg();

        Detail.CheckNo.SetEBCD(JmemData.CheckNo);
        Detail.FunctionCode = JmemData.FunctionCode;

        Detail.DtlType = JmemData.DtlType;

        Detail.RndCode = JmemData.RndCode;
        Detail.PGM.SetEBCD(JmemData.PGM);

        Detail.Status.SetStatus(JmemData.Status);

        Detail.Entry.SetEBCD(JmemData.Entry);

        Detail.Quantity.SetEBCD(JmemData.Quantity);

        Detail.Amount.SetEBCD(JmemData.Amount);
        Detail.Price.SetEBCD(JmemData.Price);

        Detail.Discount.SetEBCD(JmemData.Discount);
        Detail.Rate.SetEBCD(JmemData.Rate);

        Detail.ItemName = JmemData.ItemName;

        Detail.ItemLevel = JmemData.ItemLevel;

        Detail.LinkFuncCode = JmemData.LinkCode;
        Detail.LinkRndCode = JmemData.LinkRandom;

        Detail.DepartmenLink = JmemData.DeptLink;

        Detail.PriceSft = JmemData.PrcSft;

        Detail.OrderChgLink = JmemData.OrderChg;

        // For item detail types the PGM is parsed to choose the source of order data: the
        // department named by DepartmenLink when the item follows its department, otherwise the
        // item found by RndCode and PriceSft. Either lookup also supplies GroupLink.
        if (DTLTYPE.IsItemDtlType(Detail.DtlType)) {
            ItemDataPGM ItemPGM = new ItemDataPGM();

            ItemPGM.ReadPGM(Detail.PGM);

            if (ItemPGM.IsItemFollowsDepartment()) {
                ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(Detail.DepartmenLink);

                Detail.CopyOrder(DeptData);
                Detail.GroupLink = DeptData.GroupLink;
            }
            else {
                ItemDB.ItemPGMData DeptData = new ItemDB().GetItemByRandomCode(Detail.RndCode, Detail.PriceSft);

                Detail.CopyOrder(DeptData);
                Detail.GroupLink = DeptData.GroupLink;
            }
        }

        // A department line uses its department as group, and keeps DepartmenLink only when it
        // equals the item name after trimming; for example "Drinks" with name "Drinks" stays, with
        // name "Water" it becomes empty.
        if (Detail.DtlType == DTLTYPE.DEPARTMENT_TYPE) {
            Detail.GroupLink = Detail.DepartmenLink;
            if (!Detail.DepartmenLink.trim().equals(Detail.ItemName.trim()))
                Detail.DepartmenLink = "";
        }

        Detail.Date = JmemData.Date;
        Detail.Time = JmemData.Time;

        Detail.BonPos = JmemData.BonPos;

        return(Detail);
    }

}

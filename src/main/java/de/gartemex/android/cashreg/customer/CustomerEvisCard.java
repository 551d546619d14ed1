/*
 * Serves customer-card operations for an Evis reader: detecting a card, reading its prepaid
 * balance and price-shift category into the CardInfo shape used by the Elatec model, writing a new
 * value and waiting for the card to leave. Card reads depend on a customer group of type 4 whose
 * program selects reader type 2.
 */
package de.gartemex.android.cashreg.customer;

import android.content.Context;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.device.ElatecReader;
import de.gartemex.android.cashreg.device.EvisReader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;

public class CustomerEvisCard
{
    /**
     * Each instance owns its reader object, created before the constructor body runs.
     */
    EvisReader CardReader = new EvisReader();

    public CustomerEvisCard()
    {
        MyContext = MainActivity.getMainContext();
        MainLayout = MainActivity.getMainLayout();
    }

    public CustomerEvisCard(Context context, RelativeLayout Layout)
    {
        MyContext = context;
        MainLayout = Layout;
    }

    public boolean IsCardInsert()
    {
        return CardReader.GetCardStatus();
    }

    protected Context MyContext;
    protected RelativeLayout MainLayout;
    protected int TaskResult = -1;

    public CustomerElatecCard.CardInfo GetAllCardInfo()
    {
        ElatecReader.CardResponce CustCard = new ElatecReader.CardResponce();
        CustomerElatecCard.CardInfo CardContent = new CustomerElatecCard.CardInfo();
        CustGroupPGM GroupType = new CustGroupPGM();
        CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB.CustGroupData();

        // Without a card only Status is set. With a card but no type-4 group, or a group whose
        // reader type is not 2, a default CardInfo comes back with no status set.
        if (!IsCardInsert()) {
            CardContent.Status = ErrorNo.ERR_NO_CARD_INSERT;
        } else {
            GroupData = new CustomerGroupDB().GetGroupByType(4);
            if (GroupData.DBRecNo > 0) {
                GroupType.ReadPGM(GroupData.PGM);
                if (GroupType.GetCardReaderType() == 2) {
                    EvisReader.Category CardCategory = CardReader.GetCategory();
                    CardContent.CardSerialNo = CardCategory.Number;
                    CardContent.PrePaidGroup = GroupData.Name;
                    CustCard = CardReader.ReadCardValue();
                    // ErrorCode 0 means the value read worked; Answer holds the prepaid value and
                    // Answer2 the maximum, both parsed from formatted text. On any other code the
                    // fresh CardInfo discards the serial number and group name already filled in.
                    if (CustCard.ErrorCode == 0) {
                        CardContent.PrePaidValue.fromFormatedString(CustCard.Answer.getBytes());
                        CardContent.MaxPrePaidValue.fromFormatedString(CustCard.Answer2.getBytes());
                    } else {
                        CardContent = new CustomerElatecCard.CardInfo();
                    }
                    if (GroupType.UseLegicPrcSft()) {
                        CardContent.PrcSftGroup = "Legic";
                        CardContent.PrcSftLevel = CardCategory.SftPrice;
                    }
                    // Bit 2 of digit 7 is the position CustomerCardPGM uses for its prepaid flag;
                    // this and MustRemove are set even when the value read failed.
                    CardContent.CardIDPGM.SetBitData(7, 2);
                    CardContent.MustRemove = true;
                }
            }
        }
        return CardContent;
    }

    public int ClearCustomerCard()
    {
        // Returns 0 without calling the reader.
        return 0;
    }

    public int WriteValue2CustCard(EBCD Value)
    {
        return CardReader.WriteCardValue(Value);
    }

    public boolean RemoveCard()
    {
        // The loop blocks the calling thread, polling GetCardStatus with no pause or timeout,
        // until the card is gone; the result is always true.
        CardReader.CardControl();
        // wait until the card has been taken out
        while (IsCardInsert()) {
        }
        return true;
    }
}

/*
 * Reports department entries as item type 0, not following a department.
 */
package de.gartemex.android.cashreg.main.pgm;

public class DepartmentDataPGM extends ItemDataPGM
{
    @Override
    public int GetItemType() { return 0; }

    @Override
    public boolean IsItemFollowsDepartment() { return false; }
}

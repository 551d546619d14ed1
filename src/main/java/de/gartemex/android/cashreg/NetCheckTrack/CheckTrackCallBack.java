/*
 * Callback pair through which a network operation reports its success or failure result.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

public interface CheckTrackCallBack{
    public void onOperationSuccess(Object data);
    public void onOperationFailed(Object data);
}

// Stand-in for the PartnerTech POS SDK's network port (POSAPI.POSWIFIAPI); see POSInterfaceAPI.
package POSAPI;

public class POSWIFIAPI extends POSInterfaceAPI {
}

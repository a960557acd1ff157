// Stand-in for the Citizen ESC/POS printer SDK (com.citizen.sdk), which no registry here serves:
// only the members the app calls, written from the app's calls.
package com.citizen.sdk;

/** One printer found by {@link ESCPOSPrinter#searchCitizenPrinter}. */
public class CitizenPrinterInfo {
    /** The Bluetooth address ("00:11:22:AA:BB:CC"), which {@link ESCPOSPrinter#connect} takes. */
    public String bdAddress;
}

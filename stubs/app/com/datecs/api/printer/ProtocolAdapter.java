// Stand-in for the Datecs printer SDK (com.datecs.api.printer), which no registry here serves:
// only the members the app calls, written from the app's calls.
package com.datecs.api.printer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a printer's streams. This stand-in always reports protocol mode as enabled and carries
 * no protocol of its own: channel 1, the printer channel, hands on the very streams it was given,
 * so a {@link Printer} on it writes plain ESC/POS. No status events arrive, so the listener is
 * kept but never called.
 */
public class ProtocolAdapter {

    /** The printer channel, the only one this stand-in has. */
    private static final int PRINTER_CHANNEL = 1;

    private final InputStream in;
    private final OutputStream out;
    private PrinterListener printerListener;

    /** Status events of the printer: true means the problem is present. */
    public interface PrinterListener {
        void onPaperStateChanged(boolean noPaper);

        void onThermalHeadStateChanged(boolean overheated);

        void onBatteryStateChanged(boolean batteryLow);
    }

    /** One logical channel of the adapter. */
    public class Channel {
        private Channel() {
        }

        public InputStream getInputStream() throws IOException {
            return in;
        }

        public OutputStream getOutputStream() throws IOException {
            return out;
        }
    }

    public ProtocolAdapter(InputStream in, OutputStream out) throws IOException {
        if (in == null || out == null) {
            throw new IOException("no stream");
        }
        this.in = in;
        this.out = out;
    }

    public boolean isProtocolEnabled() {
        return true;
    }

    public void setPrinterListener(PrinterListener listener) {
        printerListener = listener;
    }

    /** Channel 1 is the printer; any other channel throws IOException. */
    public Channel getChannel(int id) throws IOException {
        if (id != PRINTER_CHANNEL) {
            throw new IOException("no channel " + id);
        }
        return new Channel();
    }
}

package com.obsavex.syncplus;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * A battery tester, played through Robolectric's Bluetooth shadows: it advertises the tester
 * service, answers the Device Information reads and sends results as 20-byte notifications.
 */
class Tester {
    final BluetoothDevice device;
    private final BluetoothGattCharacteristic result = characteristic(Protocol.TEST_RESULT_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY);

    Tester(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    /** Makes the tester seen by the scans that start from now on. */
    Tester advertise() {
        // Flags, then the complete list of 16-bit service UUIDs: the tester service 0xFFF0.
        ScanRecord record = ScanRecord.parseFromBytes(new byte[]{2, 1, 6, 3, 3, (byte) 0xF0, (byte) 0xFF});
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, record, -50, 0));
        return this;
    }

    /** The app's newest connection to this tester. */
    BluetoothGatt gatt() {
        java.util.List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    /** Accepts the app's connection; the app then reads the firmware version and serial number. */
    void acceptConnection(String firmware, String serial) {
        BluetoothGattService info = new BluetoothGattService(Protocol.DEVICE_INFORMATION_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(Protocol.FIRMWARE_REVISION_UUID, firmware));
        info.addCharacteristic(readable(Protocol.SERIAL_NUMBER_UUID, serial));
        BluetoothGattService tester = new BluetoothGattService(Protocol.TESTER_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        result.addDescriptor(new BluetoothGattDescriptor(Protocol.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        tester.addCharacteristic(result);
        BluetoothGatt gatt = gatt();
        shadowOf(gatt).addDiscoverableService(info);
        shadowOf(gatt).addDiscoverableService(tester);
        shadowOf(gatt).allowCharacteristicNotification(result);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** Sends one result: the values of columns 1–47, comma-separated, ended by "\n". */
    @SuppressWarnings("deprecation")
    void sendResult(String values) {
        byte[] line = (values + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < line.length; i += 20) {
            byte[] packet = Arrays.copyOfRange(line, i, Math.min(line.length, i + 20));
            result.setValue(packet);
            shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), result, packet);
        }
    }

    /** A result line with the given columns (1-based) set and the others empty. */
    static String result(Object... columnsAndValues) {
        String[] values = new String[47];
        Arrays.fill(values, "");
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values[(Integer) columnsAndValues[i] - 1] = String.valueOf(columnsAndValues[i + 1]);
        }
        return String.join(",", values);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        return new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ);
    }

    @SuppressWarnings("deprecation")
    private static BluetoothGattCharacteristic readable(UUID uuid, String value) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ);
        characteristic.setValue(value.getBytes(StandardCharsets.UTF_8));
        return characteristic;
    }
}

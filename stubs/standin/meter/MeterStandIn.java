/*
 * Stand-in for the glucose meter, a Bluetooth LE device that cannot be had. Its host is
 * Robolectric's Bluetooth shadows: once switched on it advertises its serial as its name to the
 * phone's LE scans, accepts the GATT connection the app opens, offers the characteristics the app
 * looks for (fee1 PCL status, fee2 notify, fee3 write), reads the commands the app writes to fee3
 * and answers them as fee2 notifications in the meter's frame format, with the readings it holds.
 *
 * A frame is: unit 0x4F, reply opcode, payload, checksum (low 8 bits of the sum of the others).
 * It goes out whole as [0x02, length, frame] when that fits the 20 bytes of a notification, else in
 * three parts [0x03, part 1..3, a third of the frame]. A reading takes six bytes (see encode).
 * Commands the app sends during bind and sync, and the answers: B0 02 (enable EEPROM) -> FD,
 * B0 18 (serial) -> E7, B0 06 (set/get clock and units) -> F9, B0 07 n (n = 0: amount of readings,
 * else reading n, 1 the newest) -> F7, B0 08 n (readings n down to n-7) -> F8, B0 23 (toggle) -> DC
 * with the strips left. The one PCL byte on fee1 is kept as the app writes it. While measuring it
 * tells the phone unasked, in frames with unit 0xC1: C1 00 strip in, C1 02 blood on the strip,
 * C1 05 and the reading as the result, C1 06 and an error id when it cannot measure.
 */
package standin.meter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class MeterStandIn {

    private static final String UUID_FORMAT = "0000%s-0000-1000-8000-00805f9b34fb";
    private static final int ADVERTISE_EVERY_MS = 1000;
    private static final int ADVERTISE_FOR_MS = 2 * 60 * 1000;

    private final String serial;
    private final BluetoothDevice device;
    private final Handler radio = new Handler(Looper.getMainLooper());
    /** Six encoded bytes per reading, the newest first (index 1). */
    private final List<byte[]> readings = new ArrayList<>();
    /** Settings byte of the last clock command, then year - 2000, month, day, hour, minute. */
    private final int[] clock = new int[6];
    /** Test strips the meter counts as left, told in answer to the toggle command. */
    private final int strips = 50;
    private boolean connected;
    private Link link;

    public MeterStandIn(String serial) {
        this.serial = serial;
        device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(serial);
        shadow.setGattConnectionInterceptor(this::accept);
    }

    /**
     * Stores a new reading as the meter does after a measurement. Month 1..12, glucose in mg/dL
     * (0..1023), marker 1..4 (the meal marks the parser decodes).
     */
    public void addReading(int year, int month, int day, int hour, int minute, int glucose, int marker) {
        readings.add(0, encode(year, month, day, hour, minute, glucose, marker, readings.size() & 7));
    }

    /**
     * The meter's button: it advertises every second for two minutes or until the app connects.
     */
    public void switchOn() {
        final long until = SystemClock.uptimeMillis() + ADVERTISE_FOR_MS;
        radio.post(new Runnable() {
            @Override
            public void run() {
                if (connected || SystemClock.uptimeMillis() > until) {
                    return;
                }
                ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
                byte[] name = serial.getBytes();
                byte[] record = new byte[name.length + 2];
                record[0] = (byte) (name.length + 1);
                record[1] = 0x09; // complete local name
                System.arraycopy(name, 0, record, 2, name.length);
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(adapter.getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, record);
                }
                radio.postDelayed(this, ADVERTISE_EVERY_MS);
            }
        });
    }

    /** A test strip goes in: the meter tells the phone, which opens its measuring page. */
    public void insertStrip() {
        tell((byte) 0x00);
    }

    /**
     * Blood on the strip: the meter tells the phone (unit byte, flags: vibration and LED off), counts
     * down five seconds, stores the reading and tells it as the result.
     */
    public void applyBlood(final int year, final int month, final int day, final int hour, final int minute,
            final int glucose, final int marker) {
        tell((byte) 0x02, (byte) 0, (byte) 0);
        radio.postDelayed(() -> {
            addReading(year, month, day, hour, minute, glucose, marker);
            tell(concat(new byte[] {0x05}, readings.get(0)));
        }, 5000);
    }

    /** The meter cannot measure and tells the phone its error id (e.g. 1: the strip is refused). */
    public void fail(int errorId) {
        tell((byte) 0x06, (byte) errorId);
    }

    /** A notification frame: unit 0xC1, the payload, the checksum; sent while the app listens. */
    private void tell(byte... payload) {
        byte[] frame = concat(new byte[] {(byte) 0xC1}, Arrays.copyOf(payload, payload.length + 1));
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        if (link != null && link.notifying) {
            for (byte[] packet : packets(frame)) {
                link.send(packet, 30);
            }
        }
    }

    /** The app called connectGatt: offer the service and connect a moment later. */
    private void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(uuid("fee0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic pcl = new BluetoothGattCharacteristic(uuid("fee1"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        pcl.setValue(new byte[] {1});
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("fee2"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid("fee3"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(pcl);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        link = new Link(gatt, shadow.getGattCallback(), notify, write);
        shadow.setGattCallback(link);
        radio.postDelayed(() -> shadow.notifyConnection(device.getAddress()), 200);
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString(String.format(UUID_FORMAT, shortId));
    }

    /**
     * Stands between the phone's GATT and the app's callback, as the air does: it hands every event
     * to the app a moment later, and reads the commands written to fee3.
     */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notify;
        private final BluetoothGattCharacteristic write;
        private boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify,
                BluetoothGattCharacteristic write) {
            this.gatt = gatt;
            this.app = app;
            this.notify = notify;
            this.write = write;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            notifying &= connected;
            radio.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            radio.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            radio.post(() -> app.onCharacteristicRead(gatt, characteristic, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getCharacteristic() == notify) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            radio.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            radio.post(() -> app.onCharacteristicWrite(gatt, characteristic, status));
            if (characteristic == write) {
                byte[] frame = answer(characteristic.getValue());
                if (frame != null && notifying) {
                    for (final byte[] packet : packets(frame)) {
                        send(packet, 30);
                    }
                }
            }
        }

        /** One notification on fee2, a moment later. */
        void send(final byte[] packet, int delayMs) {
            radio.postDelayed(() -> {
                notify.setValue(packet);
                app.onCharacteristicChanged(gatt, notify, packet);
            }, delayMs);
        }
    }

    /** The frame that answers one command, or null for a command the meter ignores. */
    private byte[] answer(byte[] command) {
        int sum = 0;
        for (int i = 0; i < command.length - 1; i++) {
            sum += command[i] & 0xFF;
        }
        if (command.length < 3 || (command[0] & 0xFF) != 0xB0 || (sum & 0xFF) != (command[command.length - 1] & 0xFF)) {
            return null;
        }
        switch (command[1]) {
            case 0x02:
                return frame(0xFD);
            case 0x18: {
                byte[] name = serial.getBytes();
                byte[] payload = new byte[name.length + 2];
                payload[0] = (byte) name.length;
                System.arraycopy(name, 0, payload, 1, name.length);
                return frame(0xE7, payload);
            }
            case 0x06:
                // bit 3 of the settings byte asks to set the clock; otherwise it is only read
                if ((command[2] & 0x08) != 0) {
                    for (int i = 0; i < 6; i++) {
                        clock[i] = command[2 + i] & 0xFF;
                    }
                }
                return frame(0xF9, (byte) clock[0], (byte) clock[1], (byte) clock[2], (byte) clock[3],
                        (byte) clock[4], (byte) clock[5]);
            case 0x07: {
                int index = (command[2] & 0xFF) + ((command[3] & 0xFF) << 8);
                if (index == 0) {
                    int total = readings.size();
                    return frame(0xF7, (byte) 0, (byte) 0, (byte) total, (byte) (total >> 8), (byte) 0xF4, (byte) 0x01,
                            (byte) total, (byte) (total >> 8));
                }
                return frame(0xF7, concat(new byte[] {command[2], command[3]}, reading(index)));
            }
            case 0x08: {
                int index = (command[2] & 0xFF) + ((command[3] & 0xFF) << 8);
                byte[] payload = new byte[] {command[2], command[3]};
                for (int i = 0; i < 8; i++) {
                    payload = concat(payload, reading(index - i));
                }
                return frame(0xF8, payload);
            }
            case 0x23:
                return frame(0xDC, (byte) 0, (byte) strips, (byte) (strips >> 8));
            default:
                return null;
        }
    }

    /** Reading n (1 the newest); an empty memory cell is six zero bytes. */
    private byte[] reading(int index) {
        return index >= 1 && index <= readings.size() ? readings.get(index - 1) : new byte[6];
    }

    private static byte[] frame(int opcode, byte... payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = 0x4F;
        frame[1] = (byte) opcode;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    private static List<byte[]> packets(byte[] frame) {
        List<byte[]> packets = new ArrayList<>();
        if (frame.length + 2 <= 20) {
            packets.add(concat(new byte[] {0x02, (byte) frame.length}, frame));
            return packets;
        }
        int part = (frame.length + 2) / 3;
        for (int i = 0; i < 3; i++) {
            int from = i * part;
            int to = i == 2 ? frame.length : from + part;
            packets.add(concat(new byte[] {0x03, (byte) (i + 1)}, Arrays.copyOfRange(frame, from, to)));
        }
        return packets;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    /**
     * Six bytes: day - 1 in bits 0-4 of byte 0 and month - 1 split over the top two bits of bytes 1
     * (high) and 0 (low); hour in byte 1; minute and sequence bit 2 in byte 2; year - 2000 in
     * byte 3; sequence bits 0-1, the marker (bit 5: marked, bit 3: after meal) and glucose bits 8-9
     * in byte 4; glucose bits 0-7 in byte 5.
     */
    private static byte[] encode(int year, int month, int day, int hour, int minute, int glucose, int marker,
            int sequence) {
        int m = month - 1;
        int flags = marker - 1;
        return new byte[] {
                (byte) (((m & 0x03) << 6) | ((day - 1) & 0x1F)),
                (byte) (((m & 0x0C) << 4) | (hour & 0x1F)),
                (byte) (((sequence & 0x04) << 5) | (minute & 0x3F)),
                (byte) ((year - 2000) & 0x7F),
                (byte) (((sequence & 0x03) << 6) | ((flags & 1) << 5) | ((flags & 2) << 2) | ((glucose >> 8) & 0x03)),
                (byte) glucose};
    }
}

package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;

// The saved records, and the purchase SMS sent on its own thread
public final class SmsThread implements Runnable {
    // 0 idle, 3 sending, 1 sent, 2 failed
    public static int state = 0;
    // where purchase messages go: the MIDlet's Media-SMS property
    public static String address;
    // the record that a paid promo 1-3 sets
    private static final String[] purchases = {"first", "second", "third"};
    private int promo;

    public static int getState() {
        return state;
    }

    public static SmsThread launch(GameScreen screen) {
        SmsThread sms = new SmsThread();
        sms.promo = GameScreen.promo;
        state = 3;
        SmsPanel.failCount = 0;
        screen.scheduleSprite(null, 18, 100);
        new Thread(sms).start();
        return sms;
    }

    public void run() {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + address);
            connection.send(connection.newMessage(MessageConnection.TEXT_MESSAGE));
            if (promo <= purchases.length) {
                writeRecord(purchases[promo - 1], 1);
            }
            state = 1;
        } catch (Exception e) {
            // no SMS service, or the send was refused: nothing is charged
            state = 2;
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
    }

    // Makes the record store with its default value when it does not exist yet
    public static void ensureRecord(String name, int value) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            boolean empty = store.getNumRecords() == 0;
            store.closeRecordStore();
            if (empty) {
                writeRecord(name, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return Integer.parseInt(new String(data));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void writeRecord(String name, int value) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = String.valueOf(value).getBytes();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

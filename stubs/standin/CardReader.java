/*
 * Stand-in for the Bluetooth card reader (a device; plain stand-in). It answers the frames the SDK's
 * EMVTransactionManager writes on the Robolectric Bluetooth socket, as a reader does, for the one
 * card a run gives it: a chip card (online authorisation, P2PE data, host answer -> approved with the
 * chosen CVM result, or declined) or a swiped card (masked track 2, online PIN when asked).
 *
 * Frames: NAD 01, PCB (00 solicited, 40 unsolicited), LEN, data, LRC (XOR of all bytes before it);
 * app -> reader data is an APDU (CLA INS P1 P2 [Lc data]), reader -> app data is an optional
 * template TLV followed by SW1 SW2.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CardReader {

    private static final String OK = "9000";
    private static final String MASKED_PAN = "476173******0119";
    private static final long ANSWER_DELAY_MS = 20;

    private final String cvmResult;      // chip card: the 9F34 the approval carries
    private final String maskedTrack2;   // swiped card: the masked track 2 it reads
    private final List<String> displayed = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private final Random random = new Random();
    private volatile boolean pinCancelled;
    private volatile boolean stopped;
    private volatile Thread thread;
    private boolean seenConnected;
    private boolean appGone;
    private boolean cardPending;
    private String amount = "000000000000";
    private int ksnCounter;

    private CardReader(String cvmResult, String maskedTrack2) {
        this.cvmResult = cvmResult;
        this.maskedTrack2 = maskedTrack2;
    }

    /** A chip card whose approval carries this CVM result (9F34, e.g. 1F0302, 1E0300, 420300). */
    public static CardReader chip(String cvmResult) {
        return new CardReader(cvmResult, null);
    }

    /** A swiped card with this masked track 2, e.g. ";476173******0119=2512120000000000?". */
    public static CardReader swipe(String maskedTrack2) {
        return new CardReader(null, maskedTrack2);
    }

    /** The cardholder cancels the PIN entry: the reader answers ONLINE_PIN with no data. */
    public CardReader cancelPin() {
        pinCancelled = true;
        return this;
    }

    /** Starts answering on the socket's streams (the app reads the feeder and writes the sink). */
    public CardReader attach(BluetoothSocket socket) {
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        thread = new Thread(() -> serve(socket, fromApp, toApp), "card reader stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Stops answering and ends the stream the app reads, as a reader switched off (test clean-up). */
    public void stop() {
        stopped = true;
        Thread serving = thread;
        if (serving != null) {
            serving.interrupt();
        }
    }

    /** The texts of the DisplayText commands received, whitespace collapsed. */
    public List<String> displayed() {
        synchronized (displayed) {
            return new ArrayList<>(displayed);
        }
    }

    /** The names of the commands received, e.g. ABORT, CONTINUE_TRANSACTION. */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    // one long-lived thread reads and answers: Robolectric's pipes fail a read once their last writer died
    private void serve(BluetoothSocket socket, InputStream in, OutputStream out) {
        try {
            answerFrames(socket, in, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void answerFrames(BluetoothSocket socket, InputStream in, OutputStream out) {
        while (!stopped) {
            int nad = read(socket, in);
            if (nad < 0) {
                return;
            }
            if (nad != 0x01) {
                continue;
            }
            int pcb = read(socket, in);
            int length = read(socket, in);
            if (pcb < 0 || length < 0) {
                return;
            }
            byte[] apdu = new byte[length];
            for (int i = 0; i < length; i++) {
                int value = read(socket, in);
                if (value < 0) {
                    return;
                }
                apdu[i] = (byte) value;
            }
            int lrc = read(socket, in);
            if (lrc < 0) {
                return;
            }
            int checked = nad ^ pcb ^ length;
            for (byte value : apdu) {
                checked ^= value & 0xFF;
            }
            if (checked != lrc || length < 4) {
                continue;
            }
            List<byte[]> frames = answer(apdu);
            if (appGone) {
                continue;
            }
            try {
                // a reader takes a moment to answer (the SDK notes a command only once it has written it)
                Thread.sleep(ANSWER_DELAY_MS);
                for (byte[] frame : frames) {
                    out.write(frame);
                    out.flush();
                }
            } catch (IOException | InterruptedException e) {
                // the app stopped reading: note what it had already sent (e.g. its last Abort), answer no more
                appGone = true;
            }
        }
    }

    private int read(BluetoothSocket socket, InputStream in) {
        while (!stopped) {
            try {
                return in.read();
            } catch (IOException e) {
                String message = e.getMessage();
                if (appGone || !"Write end dead".equals(message) && !"Pipe broken".equals(message)) {
                    return -1;
                }
                // the app's last writer thread ended, the app is still there: wait for its next command,
                // unless the app has closed the socket since
                if (socket.isConnected()) {
                    seenConnected = true;
                } else if (seenConnected) {
                    return -1;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ie) {
                    return -1;
                }
            }
        }
        return -1;
    }

    private List<byte[]> answer(byte[] apdu) {
        String header = hex(apdu, 0, 2);
        String data = apdu.length > 5 ? hex(apdu, 5, Math.min(apdu[4] & 0xFF, apdu.length - 5)) : "";
        String name = nameOf(header);
        synchronized (commands) {
            commands.add(name);
        }
        List<byte[]> frames = new ArrayList<>();
        switch (name) {
            case "RESET_DEVICE":
                frames.add(solicited("E1", tlv("DF0D", ascii("STANDIN-READER")) + tlv("DF7F", ascii("1-0"))));
                break;
            case "BATTERY_STATUS":
                frames.add(solicited("E1", tlv("DFA209", "64")));
                break;
            case "P2PE_STATUS":
                frames.add(solicited("E1", tlv("DFAE01", "01")));
                break;
            case "CARD_STATUS":
                // answered by an unsolicited card status only: no card yet
                cardPending = true;
                frames.add(unsolicited(tlv("48", "0000")));
                break;
            case "DISPLAY_TEXT":
                synchronized (displayed) {
                    displayed.add(text(data));
                }
                frames.add(solicited(null, null));
                if (cardPending) {
                    cardPending = false;
                    frames.add(presentCard());
                }
                break;
            case "START_TRANSACTION":
                String requested = tags(data).get("9F02");
                if (requested != null) {
                    amount = requested;
                }
                frames.add(solicited("E4", tlv("DFAE5A", ascii(MASKED_PAN)) + tlv("5F24", "301231")
                        + tlv("9F02", amount) + tlv("9F26", randomHex(8)) + tlv("9F27", "80")
                        + tlv("95", "0000008000") + tlv("9F36", "0001") + tlv("82", "3C00")
                        + tlv("50", ascii("VISA DEBIT"))));
                break;
            case "P2PE_GET_ENCRYPTED_DATA":
                frames.add(solicited("EE", tlv("DFAE02", randomHex(24)) + tlv("DFAE03", nextKsn())));
                break;
            case "CONTINUE_TRANSACTION":
                String responseCode = tags(data).get("8A");
                if ("3030".equals(responseCode) || "3038".equals(responseCode)) {
                    // 9F34 first: the app also reads 9F34, 9B and DFAE5A from the raw data field
                    frames.add(solicited("E3", tlv("9F34", cvmResult) + tlv("9B", "E800")
                            + tlv("9F26", randomHex(8)) + tlv("9F27", "40") + tlv("DFAE5A", ascii(MASKED_PAN))));
                } else {
                    frames.add(solicited("E5", tlv("9F27", "00") + tlv("9F26", randomHex(8))));
                }
                break;
            case "ONLINE_PIN":
                frames.add(pinCancelled ? solicited(null, null)
                        : solicited("E1", tlv("DFAE04", randomHex(8)) + tlv("DFAE05", nextKsn())));
                break;
            default:
                frames.add(solicited(null, null));
                break;
        }
        return frames;
    }

    private byte[] presentCard() {
        if (maskedTrack2 == null) {
            return unsolicited(tlv("48", "0301"));
        }
        return unsolicited(tlv("48", "0005") + tlv("DFAE22", ascii(maskedTrack2))
                + tlv("DFAE02", randomHex(24)) + tlv("DFAE03", nextKsn()));
    }

    private static String nameOf(String header) {
        switch (header) {
            case "D0FF": return "ABORT";
            case "D000": return "RESET_DEVICE";
            case "D010": return "SYSTEM_CLOCK";
            case "D060": return "CARD_STATUS";
            case "D062": return "BATTERY_STATUS";
            case "D201": return "DISPLAY_TEXT";
            case "D204": return "GET_NUMERIC_DATA";
            case "D25A": return "GET_SECURE_PAN";
            case "DED1": return "START_TRANSACTION";
            case "DED2": return "CONTINUE_TRANSACTION";
            case "DED6": return "ONLINE_PIN";
            case "EEE1": return "P2PE_STATUS";
            case "EEE4": return "P2PE_GET_ENCRYPTED_DATA";
            default: return "UNKNOWN_" + header;
        }
    }

    private static byte[] solicited(String template, String value) {
        String data = template == null ? OK : tlv(template, value) + OK;
        return frame(0x00, data);
    }

    private static byte[] unsolicited(String value) {
        return frame(0x40, tlv("E6", value) + OK);
    }

    private static byte[] frame(int pcb, String data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(0x01);
        bytes.write(pcb);
        bytes.write(data.length() / 2);
        for (int i = 0; i < data.length(); i += 2) {
            bytes.write(Integer.parseInt(data.substring(i, i + 2), 16));
        }
        int lrc = 0;
        for (byte value : bytes.toByteArray()) {
            lrc ^= value & 0xFF;
        }
        bytes.write(lrc);
        return bytes.toByteArray();
    }

    private static String tlv(String tag, String value) {
        int length = value.length() / 2;
        String berLength = length < 0x80 ? String.format("%02X", length) : String.format("81%02X", length);
        return tag + berLength + value;
    }

    // the TLVs inside a command's E0 data (one level), tag -> value hex
    private static Map<String, String> tags(String data) {
        Map<String, String> map = new LinkedHashMap<>();
        int position = data.startsWith("E0") ? 4 + (data.startsWith("E081") ? 2 : 0) : 0;
        while (position + 4 <= data.length()) {
            int tagEnd = position + 2;
            if ((Integer.parseInt(data.substring(position, position + 2), 16) & 0x1F) == 0x1F) {
                while (tagEnd + 2 <= data.length() && (Integer.parseInt(data.substring(tagEnd, tagEnd + 2), 16) & 0x80) != 0) {
                    tagEnd += 2;
                }
                tagEnd += 2;
            }
            if (tagEnd + 2 > data.length()) {
                break;
            }
            int length = Integer.parseInt(data.substring(tagEnd, tagEnd + 2), 16);
            int valueStart = tagEnd + 2;
            if (length == 0x81 && valueStart + 2 <= data.length()) {
                length = Integer.parseInt(data.substring(valueStart, valueStart + 2), 16);
                valueStart += 2;
            }
            if (valueStart + 2 * length > data.length()) {
                break;
            }
            map.put(data.substring(position, tagEnd), data.substring(valueStart, valueStart + 2 * length));
            position = valueStart + 2 * length;
        }
        return map;
    }

    private static String text(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.US_ASCII).replaceAll("\\s+", " ").trim();
    }

    private static String ascii(String text) {
        return hex(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
    }

    private static String hex(byte[] bytes, int start, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    // random bytes that do not spell a tag the app looks up in the raw data field
    private String randomHex(int count) {
        while (true) {
            byte[] bytes = new byte[count];
            random.nextBytes(bytes);
            String value = hex(bytes, 0, count);
            if (!value.contains("9B") && !value.contains("9F34") && !value.contains("DFAE")) {
                return value;
            }
        }
    }

    private String nextKsn() {
        return String.format("FFFF9876543210E%05X", ++ksnCounter);
    }
}

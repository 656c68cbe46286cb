package com.rennetix.reader.emv;

import com.rennetix.reader.emv.commands.OnResponseListener;
import com.rennetix.reader.emv.commands.UnSolicitedType;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the reader's frames (NAD PCB LEN data LRC, data = [template TLV] SW1 SW2) on a thread of
 * its own and hands each valid one to the listener: solicited frames (PCB 00) to onResponse,
 * unsolicited ones (PCB 40) to onUnsolicitedResponse. The getters describe the frame last handed on.
 */
public class Response {

    private static final int NAD = 0x01;
    private static final int PCB_UNSOLICITED = 0x40;
    private static final String HEX = "0123456789ABCDEF";

    private final InputStream inputStream;
    private volatile OnResponseListener listener;
    private volatile boolean running;
    private Thread readerThread;

    private volatile Frame frame = new Frame();
    // a solicited frame without template data keeps the template of the one before it
    private ResponseTemplate lastSolicitedTemplate;

    public Response(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public synchronized void registerResponseListener(OnResponseListener listener) {
        this.listener = listener;
        if (readerThread != null) {
            return;
        }
        running = true;
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readFrames();
            }
        }, "Reader response");
        readerThread.setDaemon(true);
        readerThread.start();
    }

    /** Stops reading the reader's frames. */
    public synchronized void stopReading() {
        running = false;
        if (readerThread != null && readerThread != Thread.currentThread()) {
            readerThread.interrupt();
        }
    }

    private void readFrames() {
        try {
            while (running) {
                int nad = inputStream.read();
                if (nad < 0) {
                    return;
                }
                if (nad != NAD) {
                    continue;
                }
                int pcb = inputStream.read();
                int length = inputStream.read();
                if (pcb < 0 || length < 0) {
                    return;
                }
                byte[] data = new byte[length];
                for (int i = 0; i < length; i++) {
                    int value = inputStream.read();
                    if (value < 0) {
                        return;
                    }
                    data[i] = (byte) value;
                }
                int lrc = inputStream.read();
                if (lrc < 0) {
                    return;
                }
                int checked = nad ^ pcb ^ length;
                for (byte value : data) {
                    checked ^= value & 0xFF;
                }
                if (checked != lrc || length < 2 || !running) {
                    continue;
                }
                handleFrame(nad, pcb, data, lrc);
            }
        } catch (IOException e) {
            // end of the stream: the reader or the app closed it
        }
    }

    private void handleFrame(int nad, int pcb, byte[] data, int lrc) {
        Frame parsed = new Frame();
        parsed.nad = toHex(nad);
        parsed.pcb = toHex(pcb);
        parsed.length = data.length;
        parsed.sw1 = toHex(data[data.length - 2]);
        parsed.sw2 = toHex(data[data.length - 1]);
        parsed.lrc = toHex(lrc);
        parsed.checkedLRC = true;
        parsed.unsolicited = (pcb & PCB_UNSOLICITED) != 0;

        Map<String, String> dataMap = new HashMap<>();
        int templateEnd = data.length - 2;
        if (templateEnd > 0) {
            int[] position = { 0 };
            String tag = readTag(data, position, templateEnd);
            int valueLength = readLength(data, position, templateEnd);
            if (tag == null || valueLength < 0 || position[0] + valueLength > templateEnd) {
                return;
            }
            parsed.templateTag = tag;
            parsed.dataField = toHex(data, position[0], valueLength);
            parseTlv(data, position[0], position[0] + valueLength, dataMap);
        }

        OnResponseListener current = listener;
        if (parsed.unsolicited) {
            parsed.unSolicitedType = getUnSolicitedType(dataMap);
            if (parsed.unSolicitedType == null) {
                return;
            }
            frame = parsed;
            try {
                current.onUnsolicitedResponse(parsed.unSolicitedType, dataMap);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            if (parsed.templateTag != null) {
                lastSolicitedTemplate = ResponseTemplate.fromTag(parsed.templateTag);
            }
            frame = parsed;
            try {
                // no template data (e.g. a PIN entry cancelled on the reader): no map, as the listener expects
                current.onResponse(lastSolicitedTemplate, dataMap.isEmpty() ? null : dataMap);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static UnSolicitedType getUnSolicitedType(Map<String, String> dataMap) {
        if (dataMap.containsKey("48")) {
            return UnSolicitedType.CARD_STATUS;
        }
        if (dataMap.containsKey("C3")) {
            return UnSolicitedType.DEVICE_STATUS;
        }
        if (dataMap.containsKey("DFA101") || dataMap.containsKey("DFA201")) {
            return UnSolicitedType.PIN_ENTRY_STATUS;
        }
        if (dataMap.containsKey("DFA205")) {
            return UnSolicitedType.KEYBOARD_STATUS;
        }
        if (dataMap.containsKey("DFA209")) {
            return UnSolicitedType.BATTERY_STATUS;
        }
        return null;
    }

    // flat BER-TLV: every TLV between start and end goes into the map as tag -> value hex
    private static void parseTlv(byte[] data, int start, int end, Map<String, String> dataMap) {
        int[] position = { start };
        while (position[0] < end) {
            String tag = readTag(data, position, end);
            int valueLength = readLength(data, position, end);
            if (tag == null || valueLength < 0 || position[0] + valueLength > end) {
                return;
            }
            dataMap.put(tag, toHex(data, position[0], valueLength));
            position[0] += valueLength;
        }
    }

    private static String readTag(byte[] data, int[] position, int end) {
        int start = position[0];
        if (start >= end) {
            return null;
        }
        int index = start + 1;
        if ((data[start] & 0x1F) == 0x1F) {
            // subsequent tag bytes follow while bit 8 is set
            while (index < end && (data[index] & 0x80) != 0) {
                index++;
            }
            index++;
            if (index > end) {
                return null;
            }
        }
        position[0] = index;
        return toHex(data, start, index - start);
    }

    private static int readLength(byte[] data, int[] position, int end) {
        int index = position[0];
        if (index >= end) {
            return -1;
        }
        int first = data[index++] & 0xFF;
        int length;
        if (first < 0x80) {
            length = first;
        } else if (first == 0x81 && index + 1 <= end) {
            length = data[index++] & 0xFF;
        } else if (first == 0x82 && index + 2 <= end) {
            length = ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
            index += 2;
        } else {
            return -1;
        }
        position[0] = index;
        return length;
    }

    private static String toHex(int value) {
        return "" + HEX.charAt((value >> 4) & 0x0F) + HEX.charAt(value & 0x0F);
    }

    private static String toHex(byte[] data, int start, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            builder.append(toHex(data[i]));
        }
        return builder.toString();
    }

    public boolean isUnSolicitedResponse() {
        return frame.unsolicited;
    }

    /** @return the type of the last frame when it was unsolicited, else null */
    public UnSolicitedType getUnSolicitedType() {
        return frame.unSolicitedType;
    }

    /** @return the template tag of the last frame (e.g. "E3"), null when it had none */
    public String getTemplateTag() {
        return frame.templateTag;
    }

    /** @return the hex of the last frame's template value, "" when it had none */
    public String getDataField() {
        return frame.dataField;
    }

    public boolean isSuccessfulResponse() {
        return "90".equals(frame.sw1) && "00".equals(frame.sw2);
    }

    public String getNAD() {
        return frame.nad;
    }

    public String getPCB() {
        return frame.pcb;
    }

    public int getReponseAPDULength() {
        return frame.length;
    }

    public String getSW1() {
        return frame.sw1;
    }

    public String getSW2() {
        return frame.sw2;
    }

    public String getLRC() {
        return frame.lrc;
    }

    public boolean isCheckedLRC() {
        return frame.checkedLRC;
    }

    private static class Frame {
        String nad = "";
        String pcb = "";
        int length;
        String templateTag;
        String dataField = "";
        String sw1 = "";
        String sw2 = "";
        String lrc = "";
        boolean checkedLRC;
        boolean unsolicited;
        UnSolicitedType unSolicitedType;
    }
}

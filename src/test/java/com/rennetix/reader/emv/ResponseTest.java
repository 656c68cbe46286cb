package com.rennetix.reader.emv;

import static org.junit.Assert.assertEquals;

import com.rennetix.reader.emv.commands.OnResponseListener;
import com.rennetix.reader.emv.commands.UnSolicitedType;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

public class ResponseTest {

    @Test
    public void rejectsBadLrcParsesTlvAndKeepsTemplate() throws Exception {
        byte[] frames = {
            1, 0x40, 8, (byte) 0xE6, 4, 0x48, 2, 3, 1, (byte) 0x90, 0, 0x77, // wrong LRC
            1, 0x40, 8, (byte) 0xE6, 4, 0x48, 2, 3, 1, (byte) 0x90, 0, 0x73,
            1, 0, 8, (byte) 0xE4, 4, (byte) 0x9F, 0x27, 1, (byte) 0x80, (byte) 0x90, 0, 0x40,
            1, 0, 2, (byte) 0x9F, 0x23, (byte) 0xBF};
        List<String> seen = new CopyOnWriteArrayList<>();
        Response response = new Response(new ByteArrayInputStream(frames));
        response.registerResponseListener(new OnResponseListener() {
            public void onResponse(ResponseTemplate template, Map<String, String> map) {
                seen.add(template + " " + map + " " + response.getSW1() + response.getSW2());
            }

            public void onUnsolicitedResponse(UnSolicitedType type, Map<String, String> map) {
                seen.add(type + " " + map + " " + response.getTemplateTag());
            }
        });
        for (int i = 0; i < 200 && seen.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals("[CARD_STATUS {48=0301} E6, ONLINE_AUTHORISATION_REQUIRED {9F27=80} 9000, "
                + "ONLINE_AUTHORISATION_REQUIRED null 9F23]", seen.toString());
    }
}

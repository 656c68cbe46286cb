package com.rennetix.reader.emv;

import static org.junit.Assert.assertArrayEquals;

import com.rennetix.reader.emv.commands.GetSecurePan;
import java.util.Arrays;
import org.junit.Test;

public class CommandTest {

    @Test
    public void securePanTemplateHoldsOnlyTheAmountTag() {
        byte[] frame = new GetSecurePan("00", "1000").getCommand();
        byte[] data = {(byte) 0xE0, 10, (byte) 0xDF, (byte) 0xA2, 6, 6, 0, 0, 0, 0, 0x10, 0};
        assertArrayEquals(data, Arrays.copyOfRange(frame, 8, frame.length - 1));
    }
}

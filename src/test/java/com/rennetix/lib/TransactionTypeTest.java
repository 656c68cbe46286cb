package com.rennetix.lib;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionTypeTest {

    @Test
    public void transactionTypesKeepTheirNameAndColour() {
        TransactionType preAuth = TransactionType.getEnumForTransactionType("8");
        assertEquals("PreAuth", preAuth.getName());
        assertEquals(Color.parseColor("#99daec"), preAuth.getColor());
    }
}

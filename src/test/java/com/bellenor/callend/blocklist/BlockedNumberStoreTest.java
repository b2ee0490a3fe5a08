package com.bellenor.callend.blocklist;

import com.vallalin.calculator.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlockedNumberStoreTest {

    private static BlockedNumber number(String number, String name) {
        BlockedNumber blocked = new BlockedNumber();
        blocked.setNumber(number);
        blocked.setDisplayName(name);
        return blocked;
    }

    @Test
    public void addsEachNumberOnceAndFindsOnlyStoredOnes() {
        BlockedNumberStore store = new BlockedNumberStore(
                ((AppApplication) RuntimeEnvironment.getApplication()).getDatabase());
        assertTrue(store.add(number("5550100", "first")));
        assertFalse(store.add(number("5550100", "second")));
        assertEquals("first", store.find("5550100").getDisplayName());

        assertNull(store.find("5550101"));
        assertNull(store.find(null));
        assertNull(store.find("x' OR '1'='1"));
        assertTrue(store.add(number("x' OR '1'='1", "quote")));
        assertEquals("quote", store.find("x' OR '1'='1").getDisplayName());
    }
}

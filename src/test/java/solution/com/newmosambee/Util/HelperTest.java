package solution.com.newmosambee.Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelperTest {

    @Test
    public void emailDomainMayHaveSubdomainsDigitsHyphensAndCapitals() {
        assertTrue(Helper.isValidEmail("asha@mail.shop-2.Example.com"));
        assertFalse(Helper.isValidEmail("asha@example"));
    }
}

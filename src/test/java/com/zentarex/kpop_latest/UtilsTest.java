package com.zentarex.kpop_latest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void durationsOfEachForm() {
        assertEquals("01:02:03", Utils.getDurationFromYoutubeTime("PT1H2M3S"));
        assertEquals("03:45", Utils.getDurationFromYoutubeTime("PT3M45S"));
        assertEquals("00:45", Utils.getDurationFromYoutubeTime("PT45S"));
        assertEquals("04:00", Utils.getDurationFromYoutubeTime("PT4M"));
        assertNull(Utils.getDurationFromYoutubeTime("PT2H"));
    }
}

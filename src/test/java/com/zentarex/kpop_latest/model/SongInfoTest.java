/*
 * Checks SongInfo's natural order: later publish dates sort first, and the stable Collections.sort
 * keeps input order among songs of the same date.
 */
package com.zentarex.kpop_latest.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SongInfoTest {

    @Test
    public void sortsNewestFirstKeepingTheOrderOfTheSameDay() {
        SongInfo a = new SongInfo("a", "A", "C", "", "2019-03-05");
        SongInfo b = new SongInfo("b", "B", "C", "", "2020-01-01");
        SongInfo c = new SongInfo("c", "C", "C", "", "2019-03-05");
        SongInfo d = new SongInfo("d", "D", "C", "", "2019-12-31");
        List<SongInfo> list = new ArrayList<>(Arrays.asList(a, b, c, d));

        Collections.sort(list);

        // a and c share 2019-03-05, so a stays before c.
        assertEquals(Arrays.asList(b, d, a, c), list);
    }
}

package com.zentarex.kpop_latest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnSmtownWithTheTenDrawerItems() throws Exception {
        MainActivity activity = Host.startMainActivity().get();

        assertEquals("SMTOWN", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals(10, drawer.getMenu().size());
        assertEquals(R.id.smtown, drawer.getCheckedItem().getItemId());
    }

    @Test
    public void tappingACardPlaysItsVideo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Utils.makeUserDataDir(context);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, Utils.SMTownFile))) {
            writer.write("vid1\tFirst\tSMTOWN\t03:45\t2020-05-02\nvid2\tSecond\tSMTOWN\t04:00\t2020-05-01\n");
        }
        Utils.setConfigValue(context, "vid1", "false");
        Utils.setConfigValue(context, "vid2", "false");
        MainActivity activity = Host.startMainActivity().get();

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.getChildAt(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        YoutubePlayActivity player = Robolectric.buildActivity(YoutubePlayActivity.class, intent).setup().get();
        assertEquals("Playing video vid2", ((TextView) player.findViewById(R.id.youtubeView)).getText().toString());
    }
}

package com.zentarex.kpop_latest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void startsOnSmtownWithTheTenDrawerItems() throws Exception {
        MainActivity activity = Host.startMainActivity().get();

        assertEquals("SMTOWN", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals(10, drawer.getMenu().size());
        assertEquals(R.id.smtown, drawer.getCheckedItem().getItemId());
    }

    @Test
    public void eachLabelFillsItsGridFromItsOwnPlaylist() throws Exception {
        MainActivity activity = Host.startMainActivity().get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.bighit, R.id.yg, R.id.jyp, R.id.fnc, R.id.cube, R.id.aomg, R.id.woollim, R.id.starship, R.id.smtown};
        String[] channels = {"BIGHIT", "YG ENTERTAINMENT", "JYP Entertainment", "FNCENT", "CUBE Entertainment", "AOMG",
                "Woollim Entertainment", "Starship Entertainment", "SMTOWN"};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Host.finishBackgroundWork();
            assertEquals(channels[i], text(activity, 0, R.id.channel));
        }

        drawer.getMenu().performIdentifierAction(R.id.bighit, 0);
        Host.finishBackgroundWork();
        assertEquals("Big Hit", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Bighit Summer Rain (Official MV)", text(activity, 0, R.id.title));
        assertEquals("04:00", text(activity, 0, R.id.time));
        assertEquals("2020-04-30", text(activity, 0, R.id.published));
        assertEquals("01:02:03", text(activity, 1, R.id.time));
        // The playlist's "Private video" is left out; the list is saved newest first.
        assertEquals(List.of("bh001\tBighit Summer Rain (Official MV)\tBIGHIT\t04:00\t2020-04-30",
                "bh003\tBighit Starlight (Official MV)\tBIGHIT\t01:02:03\t2020-04-24",
                "bh004\tBighit Paper Planes (Official MV)\tBIGHIT\t03:09\t2020-04-21",
                "bh005\tBighit Blue Hour (Official MV)\tBIGHIT\t04:12\t2020-04-18"), saved(Utils.BigHitFile));
        assertEquals("false", Utils.getConfigValue(mContext, "bh005"));
    }

    @Test
    public void aSavedListShowsWithOnlyTheNewerUploadsPrepended() throws Exception {
        saveSmtown("sm002\tSaved Summer Rain\tSMTOWN\t04:00\t2020-04-27", "sm003\tSaved Neon Heart\tSMTOWN\t00:45\t2020-04-24");
        MainActivity activity = Host.startMainActivity().get();

        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Smtown Midnight Love (Official MV)", text(activity, 0, R.id.title));
        assertEquals("Saved Summer Rain", text(activity, 1, R.id.title));
    }

    @Test
    public void aListNeverHoldsMoreThan48() throws Exception {
        saveSmtown("old1\tOld one\tSMTOWN\t03:00\t2019-01-02", "old2\tOld two\tSMTOWN\t03:00\t2019-01-01");
        Host.startMainActivity();

        List<String> saved = saved(Utils.SMTownFile);
        assertEquals(48, saved.size());
        assertEquals("sm001", saved.get(0).split("\t")[0]);
        assertFalse(String.join("\n", saved).contains("old"));
    }

    @Test
    public void tappingACardPlaysItsVideo() throws Exception {
        saveSmtown("sm002\tSaved Summer Rain\tSMTOWN\t04:00\t2020-04-27", "sm003\tSaved Neon Heart\tSMTOWN\t00:45\t2020-04-24");
        MainActivity activity = Host.startMainActivity().get();

        card(activity, 2).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        YoutubePlayActivity player = Robolectric.buildActivity(YoutubePlayActivity.class, intent).setup().get();
        assertEquals("Playing video sm003", ((TextView) player.findViewById(R.id.youtubeView)).getText().toString());
    }

    /** Writes the SMTOWN file and the config values as the app saves them. */
    private void saveSmtown(String... lines) throws IOException {
        File dir = Utils.makeUserDataDir(mContext);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, Utils.SMTownFile))) {
            for (String line : lines) {
                writer.write(line + "\n");
                Utils.setConfigValue(mContext, line.split("\t")[0], "false");
            }
        }
    }

    private List<String> saved(String file) throws IOException {
        return Files.readAllLines(new File(Utils.makeUserDataDir(mContext), file).toPath());
    }

    private static View card(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(MainActivity activity, int position, int id) {
        return ((TextView) card(activity, position).findViewById(id)).getText().toString();
    }
}

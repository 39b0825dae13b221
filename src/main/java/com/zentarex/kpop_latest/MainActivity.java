/*
 * Shows music video entries in a two-column grid, with nine label lists picked from a navigation
 * drawer plus a bookmark list and a search result list. The first time a label is picked, its rows
 * are read synchronously from a tab-separated file in the user data directory, and then an async
 * task refreshes the list through the shared YouTube client. mCurrentVideoState records which list
 * the grid shows (0–8 labels, 9 bookmarks, 10 search), and every click handler uses it to decide
 * which list a position indexes. Bookmarks live in a list and an id-keyed map, each id's flag is
 * stored as a config value, and the bookmark file is rewritten on every toggle. A floating button
 * expands into share, review and more-apps buttons.
 */
package com.zentarex.kpop_latest;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.zentarex.kpop_latest.adapter.MVAdapter;
import com.zentarex.kpop_latest.imagecache.FileCacheFactory;
import com.zentarex.kpop_latest.imagecache.ImageCacheFactory;
import com.zentarex.kpop_latest.model.SongInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        MVAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * JSON factory and HTTP transport used only when onCreate builds mYoutube; they are fixed for
     * the activity's lifetime.
     */
    private final GsonFactory mJsonFactory = new GsonFactory();
    private final HttpTransport mTransport = new NetHttpTransport();

    /**
     * The drawer toggle is kept in a field because its anonymous subclass overrides onDrawerOpened
     * to reset an active search.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private NavigationView mNavigationView;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MVAdapter mMVAdapter;

    /**
     * Both search fields are assigned only in onCreateOptionsMenu, so they are null until the
     * options menu exists. The code that reads mSearchView checks first that state 10 is active,
     * and only the search click listener installed there sets that state.
     */
    private MenuItem mSearch;
    private SearchView mSearchView;
    private ProgressBar mProgressbar;
    /**
     * Assigned near the end of onCreate, after the scroll listener that shows and hides it has
     * been registered.
     */
    private ImageView mUpArrow;

    /**
     * Selects the list that the grid, onItemClick and onBookMarkClick use: 0–8 are the label lists
     * in drawer-case order, 9 is the bookmark list and 10 is the search list; any other value
     * matches no branch.
     */
    private int mCurrentVideoState = 0;
    /**
     * Holds the state that was active when search opened, so the search view's close listener can
     * rebuild the adapter over that list.
     */
    private int mPreviousVideoState = 0;

    /**
     * Each label list backs the adapter while its drawer entry is selected, and it is the same
     * list the label's async task is given to fill.
     */
    private ArrayList<SongInfo> mSMTOWNList;
    private ArrayList<SongInfo> mBIGHITList;
    private ArrayList<SongInfo> mYGList;
    private ArrayList<SongInfo> mJYPList;
    private ArrayList<SongInfo> mFNCList;
    private ArrayList<SongInfo> mCUBEList;
    private ArrayList<SongInfo> mAOMGList;
    private ArrayList<SongInfo> mWOOLLIMList;
    private ArrayList<SongInfo> mSTARSHIPList;

    /**
     * Each map is keyed by video id and points at the same SongInfo object stored in the matching
     * list, so the bookmark tab can clear a label entry's flag through the map without scanning
     * the list.
     */
    private HashMap<String, SongInfo> mSMTOWNHashMap;
    private HashMap<String, SongInfo> mBIGHITHashMap;
    private HashMap<String, SongInfo> mYGHashMap;
    private HashMap<String, SongInfo> mJYPHashMap;
    private HashMap<String, SongInfo> mFNCHashMap;
    private HashMap<String, SongInfo> mCUBEHashMap;
    private HashMap<String, SongInfo> mAOMGHashMap;
    private HashMap<String, SongInfo> mWOOLLIMHashMap;
    private HashMap<String, SongInfo> mSTARSHIPHashMap;

    /**
     * Entries added by a toggle in a label or search list are the very objects from those lists;
     * entries read by setBookmarkList are separate objects built from the bookmark file.
     */
    private ArrayList<SongInfo> mBookMarkList;
    private HashMap<String, SongInfo> mBookmarkHashMap;

    /**
     * Refilled by search() on every query change; it holds references to label-list objects rather
     * than copies.
     */
    private ArrayList<SongInfo> mSearchList;

    private int mAdCount = 0;

    /**
     * One-shot flags, one per label, so that a label's file load and network fetch run only on its
     * first selection in this activity instance. Each flag is cleared before the load starts, so a
     * failed load is not retried on later visits.
     */
    private boolean mIsFirstSMTOWN = true;
    private boolean mIsFirstBIGHIT = true;
    private boolean mIsFirstYG = true;
    private boolean mIsFirstJYP = true;
    private boolean mIsFirstFNC = true;
    private boolean mIsFirstCUBE = true;
    private boolean mIsFirstAOMG = true;
    private boolean mIsFirstWOOLLIM = true;
    private boolean mIsFirstSTARSHIP = true;

    /**
     * Built once in onCreate and handed to every label's async task.
     */
    private YouTube mYoutube;

    private AdView mAdView;

    /**
     * Loaded in onCreate and reused by toggleFab for all three secondary buttons.
     */
    private Animation mFabOpen, mFabClose;
    private FloatingActionButton mFabMain;
    private ExtendedFloatingActionButton mFabShare, mFabReview, mFabMore;
    /**
     * True while the secondary buttons are expanded; only toggleFab flips it, and onBackPressed
     * reads it to collapse the menu before leaving.
     */
    private Boolean mIsFabOpen = false;

    /**
     * The setup order matters. The recycler view, layout manager, YouTube client, every list and
     * map, and a first adapter must all exist before onNavigationItemSelected is called below.
     * That call sets the adapter, may start a network task and closes the drawer. The bookmark
     * file is read only after that first selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer toggle ties the toolbar's navigation icon to the drawer and overrides the
        // open callback.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            // When the drawer opens during a search, the query is cleared first and the search
            // view is collapsed, so a label picked from the drawer is not shown under a leftover
            // search.
            @Override public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (mCurrentVideoState == 10) {
                    mSearchView.setQuery("", false);
                    mSearchView.setIconified(true);
                }
            }

            @Override public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawer.addDrawerListener(mActionBarDrawerToggle);
        // syncState brings the toolbar icon in line with the drawer's current open or closed state
        // after the listener is attached.
        mActionBarDrawerToggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // A null tint list lets the menu icons show their own colors. setNavMenuItemThemeColors
        // replaces it with a red-for-checked tint on every selection, including the first one made
        // during onCreate.
        mNavigationView.setItemIconTintList(null);

        mRecyclerView = findViewById(R.id.recycler_view);

        if (mRecyclerView != null) {
            // A fixed size tells RecyclerView that content changes do not alter its own size, so
            // adapter updates need no relayout of the parent.
            mRecyclerView.setHasFixedSize(true);
        }

        // View.setOnScrollChangeListener exists only from API 23. On older devices the up arrow is
        // never shown or hidden by scrolling and keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // canScrollVertically(-1) is true when the grid is not at its top. The arrow
                    // is shown once it scrolls away from the top and hidden again when the top is
                    // reached; the GONE check avoids redundant visibility calls while scrolling.
                    if (mRecyclerView.canScrollVertically(-1) && mUpArrow.getVisibility() == View.GONE) {
                        mUpArrow.setVisibility(View.VISIBLE);
                    } else if (!mRecyclerView.canScrollVertically(-1)) {
                        mUpArrow.setVisibility(View.GONE);
                    }
                }
            });
        }


        // Two columns at start, regardless of orientation. onConfigurationChanged switches to
        // three columns in landscape but does not update this field.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Each request the YouTube client builds goes through this initializer, which adds the
        // package name and the signing certificate's SHA-1 headers. Google API keys restricted to
        // Android apps are matched against these headers.
        mYoutube = new YouTube.Builder(mTransport, mJsonFactory,
                new HttpRequestInitializer() {
                    @Override public void initialize(HttpRequest request) throws IOException {
                        String packageName = getPackageName();
                        String sha1 = Utils.getSHA1(MainActivity.this, packageName);

                        // Logs the certificate hash at info level on every request.
                        Log.i("appdev", "sha1 : " + sha1);
                        request.getHeaders().set("X-Android-Package", packageName);
                        request.getHeaders().set("X-Android-Cert", sha1);
                    }
                }).setApplicationName(getResources().getString(R.string.app_name))
                // The service's address can be set by a system property, else the client's own.
                .setRootUrl(System.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL)).build();

        // Every list and map is created here, before the first navigation selection passes them to
        // adapters, loaders and async tasks.
        mSMTOWNList = new ArrayList<SongInfo>();
        mSMTOWNHashMap = new HashMap<String, SongInfo>();
        mBIGHITList = new ArrayList<SongInfo>();
        mBIGHITHashMap = new HashMap<String, SongInfo>();
        mYGList = new ArrayList<SongInfo>();
        mYGHashMap = new HashMap<String, SongInfo>();
        mJYPList = new ArrayList<SongInfo>();
        mJYPHashMap = new HashMap<String, SongInfo>();
        mFNCList = new ArrayList<SongInfo>();
        mFNCHashMap = new HashMap<String, SongInfo>();
        mCUBEList = new ArrayList<SongInfo>();
        mCUBEHashMap = new HashMap<String, SongInfo>();
        mAOMGList = new ArrayList<SongInfo>();
        mAOMGHashMap = new HashMap<String, SongInfo>();
        mWOOLLIMList = new ArrayList<SongInfo>();
        mWOOLLIMHashMap = new HashMap<String, SongInfo>();
        mSTARSHIPList = new ArrayList<SongInfo>();
        mSTARSHIPHashMap = new HashMap<String, SongInfo>();

        // The bookmark list and map start empty and are filled by setBookmarkList after the first
        // label selection.
        mBookMarkList = new ArrayList<SongInfo>();
        mBookmarkHashMap = new HashMap<String, SongInfo>();

        mSearchList = new ArrayList<SongInfo>();

        // The file cache factory must be initialized with a context before getInstance is used.
        // The two-level image cache is then created under the same "imagecache" name as the file
        // cache made just before it.
        FileCacheFactory.initialize(this);
        FileCacheFactory.getInstance().create("imagecache", 0);
        ImageCacheFactory.getInstance().createTwoLevelCache("imagecache", 40);

        // A placeholder adapter over the still empty first label list gives the grid an adapter
        // immediately; the navigation selection below replaces it.
        mMVAdapter = new MVAdapter(this, mSMTOWNList);
        mMVAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mMVAdapter);
        mMVAdapter.notifyDataSetChanged();

        // Starts hidden; the async tasks started by the navigation cases receive this bar.
        mProgressbar = findViewById(R.id.progressBar);
        mProgressbar.setVisibility(View.GONE);

        // Restores the drawer entry saved by onStop under the current_menu config key. With no
        // saved value, the first menu item is selected instead.
        if (Utils.getConfigValue(this, getResources().getString(R.string.current_menu)) != null) {
            int currentMenuId = Integer.valueOf(Utils.getConfigValue(this, getResources().getString(R.string.current_menu)));
            Log.d("appdev", "currentMenuId : " + currentMenuId);
            // Falls back to the first menu item when the saved id is not in the menu or is the
            // bookmark entry. For example, a session closed on bookmarks reopens on the first
            // label, because the labels have not been loaded and the bookmark file has not yet
            // been read at this point.
            if (mNavigationView.getMenu().findItem(currentMenuId) == null || mNavigationView.getMenu().findItem(currentMenuId).getItemId() == R.id.bookmark) {
                Log.d("appdev", "currentMenuId is null : " + currentMenuId);
                mNavigationView.setCheckedItem(R.id.smtown);
                mNavigationView.getMenu().getItem(0).setChecked(true);
                onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
            } else {
                // The entry is marked checked in the view and then passed to the same handler a
                // drawer tap uses, so loading and titling follow one path.
                mNavigationView.setCheckedItem(currentMenuId);
                mNavigationView.getMenu().findItem(currentMenuId).setChecked(true);
                onNavigationItemSelected(mNavigationView.getMenu().findItem(currentMenuId));
            }
        } else {
            mNavigationView.setCheckedItem(R.id.smtown);
            mNavigationView.getMenu().getItem(0).setChecked(true);
            onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
        }

        // The open and close animations are shared by the three secondary buttons in toggleFab.
        mFabOpen = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        mFabClose = AnimationUtils.loadAnimation(this, R.anim.fab_close);
        mFabMain = findViewById(R.id.fab_main);
        mFabShare = findViewById(R.id.fab_share);
        mFabReview = findViewById(R.id.fab_review);
        mFabMore = findViewById(R.id.fab_more_apps);
        // The activity itself handles all four button clicks in onClick, switching on the view id.
        mFabMain.setOnClickListener(this);
        mFabShare.setOnClickListener(this);
        mFabReview.setOnClickListener(this);
        mFabMore.setOnClickListener(this);

        // Runs after the first selection, so a label loaded above sets its bookmark flags from
        // config values rather than from this list. The objects read here stay separate from the
        // label lists' objects.
        setBookmarkList();

        mUpArrow = findViewById(R.id.up_arrow);
        // Tapping the arrow jumps to the first row without animation; the scroll listener then
        // hides it because the grid is back at its top.
        mUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Back presses are handled in priority order: close the open drawer, collapse the expanded
     * floating buttons, leave an active search, and only then the default behavior, which finishes
     * the activity.
     */
    @Override public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (mIsFabOpen) {
            toggleFab();
        } else if (mCurrentVideoState == 10) {
            mSearchView.setQuery("", false);
            mSearchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ColorStateList picks the color of the first state set that the view's state matches. A
     * checked item therefore gets the given color, and any other enabled, pressed or focused item
     * gets the grey default.
     */
    private void setNavMenuItemThemeColors(int color) {
        //Setting default colors for menu item Icon
        int defaultTextColor = Color.parseColor("#6d6c6c");

        // Iconography color
        ColorStateList iconColorStates = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{android.R.attr.state_pressed},  // pressed
                new int[]{android.R.attr.state_focused},  // focused
                new int[]{android.R.attr.state_pressed}  // pressed
        }, new int[]{
                color,
                defaultTextColor,
                defaultTextColor,
                defaultTextColor,
                defaultTextColor
        });

        // Replaces the null tint set in onCreate, so after any selection the icons lose their own
        // colors and show the two-tone tint.
        mNavigationView.setItemIconTintList(iconColorStates);
    }

    /**
     * Handles drawer taps and the direct call from onCreate. Each label case sets the state,
     * builds a new adapter over that label's list and sets the title. On the first visit it also
     * loads the cached file and starts the label's async task. The bookmark case only shows its
     * list. An id that matches no case leaves the state and adapter unchanged, and that adapter is
     * set again. The method returns true so the tapped item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        setNavMenuItemThemeColors(Color.RED);
        int id = item.getItemId();

        // Label cases are numbered 0–8 in the order used by onItemClick, onBookMarkClick and the
        // close listener; a new case needs a matching branch in each of them.
        switch (id) {
            case R.id.smtown:
                mCurrentVideoState = 0;
                mMVAdapter = new MVAdapter(MainActivity.this, mSMTOWNList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.smtown));
                // The cached file is read synchronously before the task starts, so saved rows and
                // their map entries exist while the network fetch is running. The task is given
                // the adapter created in this call.
                if (mIsFirstSMTOWN) {
                    mIsFirstSMTOWN = false;
                    setVideoList(mSMTOWNList, mSMTOWNHashMap, Utils.SMTownFile);
                    new GetSMTOWNAsyncTask(this, mYoutube, mSMTOWNList, mMVAdapter, mSMTOWNHashMap, mProgressbar).execute();
                }
                break;
            case R.id.bighit:
                mCurrentVideoState = 1;
                mMVAdapter = new MVAdapter(MainActivity.this, mBIGHITList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.bighit));
                if (mIsFirstBIGHIT) {
                    mIsFirstBIGHIT = false;
                    setVideoList(mBIGHITList, mBIGHITHashMap, Utils.BigHitFile);
                    new GetBigHitAsyncTask(this, mYoutube, mBIGHITList, mMVAdapter, mBIGHITHashMap, mProgressbar).execute();
                }
                break;
            case R.id.yg:
                mCurrentVideoState = 2;
                mMVAdapter = new MVAdapter(MainActivity.this, mYGList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.yg_ent));
                if (mIsFirstYG) {
                    mIsFirstYG = false;
                    setVideoList(mYGList, mYGHashMap, Utils.YGentFile);
                    new GetYGAsyncTask(this, mYoutube, mYGList, mMVAdapter, mYGHashMap, mProgressbar).execute();
                }
                break;

            case R.id.jyp:
                mCurrentVideoState = 3;
                mMVAdapter = new MVAdapter(MainActivity.this, mJYPList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.jyp_ent));
                if (mIsFirstJYP) {
                    mIsFirstJYP = false;
                    setVideoList(mJYPList, mJYPHashMap, Utils.JYPentFile);
                    new GetJYPAsyncTask(this, mYoutube, mJYPList, mMVAdapter, mJYPHashMap, mProgressbar).execute();
                }
                break;
            case R.id.fnc:
                mCurrentVideoState = 4;
                mMVAdapter = new MVAdapter(MainActivity.this, mFNCList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.fnc_ent));
                if (mIsFirstFNC) {
                    mIsFirstFNC = false;
                    setVideoList(mFNCList, mFNCHashMap, Utils.FNCentFile);
                    new GetFNCAsyncTask(this, mYoutube, mFNCList, mMVAdapter, mFNCHashMap, mProgressbar).execute();
                }
                break;
            case R.id.cube:
                mCurrentVideoState = 5;
                mMVAdapter = new MVAdapter(MainActivity.this, mCUBEList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.cube_ent));
                if (mIsFirstCUBE) {
                    mIsFirstCUBE = false;
                    setVideoList(mCUBEList, mCUBEHashMap, Utils.CUBEentFile);
                    new GetCUBEAsyncTask(this, mYoutube, mCUBEList, mMVAdapter, mCUBEHashMap, mProgressbar).execute();
                }
                break;
            case R.id.aomg:
                mCurrentVideoState = 6;
                mMVAdapter = new MVAdapter(MainActivity.this, mAOMGList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.aomg));
                if (mIsFirstAOMG) {
                    mIsFirstAOMG = false;
                    setVideoList(mAOMGList, mAOMGHashMap, Utils.AOMGFile);
                    new GetAOMGAsyncTask(this, mYoutube, mAOMGList, mMVAdapter, mAOMGHashMap, mProgressbar).execute();
                }
                break;
            case R.id.woollim:
                mCurrentVideoState = 7;
                mMVAdapter = new MVAdapter(MainActivity.this, mWOOLLIMList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.woollim));
                if (mIsFirstWOOLLIM) {
                    mIsFirstWOOLLIM = false;
                    setVideoList(mWOOLLIMList, mWOOLLIMHashMap, Utils.WOOLLIMFile);
                    new GetWOOLLIMAsyncTask(this, mYoutube, mWOOLLIMList, mMVAdapter, mWOOLLIMHashMap, mProgressbar).execute();
                }
                break;
            case R.id.starship:
                mCurrentVideoState = 8;
                mMVAdapter = new MVAdapter(MainActivity.this, mSTARSHIPList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.starship));
                if (mIsFirstSTARSHIP) {
                    mIsFirstSTARSHIP = false;
                    setVideoList(mSTARSHIPList, mSTARSHIPHashMap, Utils.STARSHIPFile);
                    new GetSTARSHIPAsyncTask(this, mYoutube, mSTARSHIPList, mMVAdapter, mSTARSHIPHashMap, mProgressbar).execute();
                }
                break;
            // The bookmark list has no loader or task; it shows only what setBookmarkList and
            // toggles put into mBookMarkList.
            case R.id.bookmark:
                mCurrentVideoState = 9;
                mMVAdapter = new MVAdapter(MainActivity.this, mBookMarkList);
                mMVAdapter.setOnClickListener(this);
                getSupportActionBar().setTitle(getResources().getString(R.string.bookmark));
                // With no bookmarks a short toast explains the empty grid; the empty adapter is
                // still installed.
                if (mBookMarkList.size() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.empty_bookmark), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // The new adapter is installed after the switch, so every branch, including an unmatched
        // id, ends with a refreshed grid and a closed drawer.
        mRecyclerView.setAdapter(mMVAdapter);
        mMVAdapter.notifyDataSetChanged();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Android calls this only for configuration changes the activity is declared to handle; for
     * other changes the activity is recreated and onCreate sets two columns again.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        int orientation = config.orientation;
        // Landscape gets three columns, everything else two. A fresh layout manager is created
        // each time, so the scroll position is not carried over.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
    }

    /**
     * Reads one tab-separated row per line into the given list and map. The first three fields are
     * required, and a missing fourth or fifth field becomes an empty string. Nothing happens if
     * the user data directory is missing or the file does not exist, and read errors are only
     * printed.
     */
    private void setVideoList(ArrayList<SongInfo> arrayList, HashMap<String, SongInfo> hashMap, String pathName) {
        File userDataDir = Utils.makeUserDataDir(this);
        // Unlike onBookMarkClick, this method does not create the directory; a missing directory
        // simply means nothing is loaded.
        if (userDataDir == null || !userDataDir.exists())
            return;

        File data = new File(userDataDir, pathName);
        try {
            if (data != null && data.exists()) {
                FileReader in = new FileReader(data);
                BufferedReader buffReader = new BufferedReader(in);
                String str = "";
                while ((str = buffReader.readLine()) != null) {
                    // String.split drops trailing empty fields, so a line ending in two empty
                    // fields parses like a three-field line: "a\tb\tc\t\t" gives three parts and
                    // two empty strings are filled in.
                    String[] strs = str.split("\t");
                    SongInfo songInfo = null;
                    // Lines with three, four or five fields each build a SongInfo; any other count
                    // leaves songInfo null.
                    if (strs.length == 3) {
                        songInfo = new SongInfo(strs[0], strs[1], strs[2], "", "");
                    } else if (strs.length == 4) {
                        songInfo = new SongInfo(strs[0], strs[1], strs[2], strs[3], "");
                    } else if (strs.length == 5) {
                        songInfo = new SongInfo(strs[0], strs[1], strs[2], strs[3], strs[4]);
                    }

                    // A row is accepted only when its id has a stored config value, and that
                    // value, parsed with Boolean.valueOf, becomes the bookmark flag ("true" gives
                    // true, anything else false). Reading stops at the first row without a stored
                    // value, so later rows in the file are not loaded.
                    if (Utils.getConfigValue(this, songInfo.getId()) != null) {
                        songInfo.setBookmark(Boolean.valueOf(Utils.getConfigValue(this, songInfo.getId())));
                        arrayList.add(songInfo);
                        // The map key is the first field, which is also the id passed first to
                        // SongInfo, so map lookups by getId() find this entry.
                        hashMap.put(strs[0], songInfo);
                    } else
                        break;
                }
                // The reader is closed only after the loop finishes or breaks.
                buffReader.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the bookmark list and map from the bookmark file in the same row format as
     * setVideoList. That format is the one onBookMarkClick writes: id, title, channel title,
     * duration and published date, separated by tabs.
     */
    private void setBookmarkList() {
        File userDataDir = Utils.makeUserDataDir(this);
        if (userDataDir == null || !userDataDir.exists())
            return;

        // The bookmark file name comes from Utils and is the same name onBookMarkClick rewrites.
        File data = new File(userDataDir, Utils.BookmarkFile);
        try {
            if (data != null && data.exists()) {
                FileReader in = new FileReader(data);
                BufferedReader buffReader = new BufferedReader(in);
                String str = "";
                while ((str = buffReader.readLine()) != null) {

                    String[] strs = str.split("\t");
                    SongInfo songInfo = null;
                    if (strs.length == 3) {
                        songInfo = new SongInfo(strs[0], strs[1], strs[2], "", "");
                    } else if (strs.length == 4) {
                        songInfo = new SongInfo(strs[0], strs[1], strs[2], strs[3], "");
                    } else if (strs.length == 5) {
                        songInfo = new SongInfo(strs[0], strs[1], strs[2], strs[3], strs[4]);
                    }


                    // As in setVideoList, a bookmark row is kept only if its id has a stored
                    // config value, and reading stops at the first row that has none.
                    if (Utils.getConfigValue(this, songInfo.getId()) != null) {
                        songInfo.setBookmark(Boolean.valueOf(Utils.getConfigValue(this, songInfo.getId())));
                        mBookMarkList.add(songInfo);
                        mBookmarkHashMap.put(strs[0], songInfo);
                    } else
                        break;
                }
                buffReader.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The position indexes whichever list the current adapter was built on, chosen through
     * mCurrentVideoState. With a state outside 0–10 the id stays null and is still sent to the
     * player.
     */
    @Override public void onItemClick(View view, int position) {
        String id = null;
        if (mCurrentVideoState == 0)
            id = mSMTOWNList.get(position).getId();
        else if (mCurrentVideoState == 1)
            id = mBIGHITList.get(position).getId();
        else if (mCurrentVideoState == 2)
            id = mYGList.get(position).getId();
        else if (mCurrentVideoState == 3)
            id = mJYPList.get(position).getId();
        else if (mCurrentVideoState == 4)
            id = mFNCList.get(position).getId();
        else if (mCurrentVideoState == 5)
            id = mCUBEList.get(position).getId();
        else if (mCurrentVideoState == 6)
            id = mAOMGList.get(position).getId();
        else if (mCurrentVideoState == 7)
            id = mWOOLLIMList.get(position).getId();
        else if (mCurrentVideoState == 8)
            id = mSTARSHIPList.get(position).getId();
        else if (mCurrentVideoState == 9)
            id = mBookMarkList.get(position).getId();
        else if (mCurrentVideoState == 10)
            id = mSearchList.get(position).getId();

        // Opens the player for the chosen video id, with the showAd extra set to false.
        Intent intent = new Intent(MainActivity.this, YoutubePlayActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("showAd", false);
        startActivity(intent);
    }

    /**
     * Saves the checked drawer item's id as a string under the current_menu key, so onCreate can
     * restore it on the next launch.
     */
    @Override protected void onStop() {
        super.onStop();
        Utils.setConfigValue(this, getResources().getString(R.string.current_menu), String.valueOf(mNavigationView.getCheckedItem().getItemId()));
    }

    /**
     * For labels and search (states 0–8 and 10), this toggles the tapped entry's bookmark flag. It
     * recolors the star view directly, updates the bookmark list and map, and stores the new flag
     * under the video id. In the bookmark tab (state 9) it always removes the entry. Afterwards a
     * toast reports the result and the bookmark file is rewritten from mBookMarkList.
     */
    @Override public void onBookMarkClick(View view, int position) {
        boolean IsBookmarkAdd = false;

        // In label and search branches the grid is not notified; the tapped view is recolored in
        // place. A background tint at half alpha means not bookmarked, and a yellow tint at full
        // alpha means bookmarked.
        if (mCurrentVideoState == 0) {
            if (mSMTOWNList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mSMTOWNList.get(position).setBookmark(false);
                String id = mSMTOWNList.get(position).getId();
                // Removal goes through the map to get the exact object stored in the bookmark
                // list, then removes that object from the list. If the map has no entry,
                // remove(null) leaves the list unchanged.
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                // The stored value becomes "false" or "true" and is what setVideoList and
                // setBookmarkList read back as the flag on the next load.
                Utils.setConfigValue(this, mSMTOWNList.get(position).getId(), String.valueOf(mSMTOWNList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mSMTOWNList.get(position).setBookmark(true);
                // The same object is added to the list and the map, so the bookmark tab shows this
                // very entry and later flag changes show in both places.
                mBookMarkList.add(mSMTOWNList.get(position));
                mBookmarkHashMap.put(mSMTOWNList.get(position).getId(), mSMTOWNList.get(position));

                Utils.setConfigValue(this, mSMTOWNList.get(position).getId(), String.valueOf(mSMTOWNList.get(position).getBookmark()));
            }
        } else if (mCurrentVideoState == 1) {
            if (mBIGHITList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mBIGHITList.get(position).setBookmark(false);
                String id = mBIGHITList.get(position).getId();
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                Utils.setConfigValue(this, mBIGHITList.get(position).getId(), String.valueOf(mBIGHITList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mBIGHITList.get(position).setBookmark(true);
                mBookMarkList.add(mBIGHITList.get(position));
                mBookmarkHashMap.put(mBIGHITList.get(position).getId(), mBIGHITList.get(position));

                Utils.setConfigValue(this, mBIGHITList.get(position).getId(), String.valueOf(mBIGHITList.get(position).getBookmark()));
            }
        } else if (mCurrentVideoState == 2) {
            if (mYGList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mYGList.get(position).setBookmark(false);
                String id = mYGList.get(position).getId();
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                Utils.setConfigValue(this, mYGList.get(position).getId(), String.valueOf(mYGList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mYGList.get(position).setBookmark(true);
                mBookMarkList.add(mYGList.get(position));
                mBookmarkHashMap.put(mYGList.get(position).getId(), mYGList.get(position));

                Utils.setConfigValue(this, mYGList.get(position).getId(), String.valueOf(mYGList.get(position).getBookmark()));
            }
        } else if (mCurrentVideoState == 3) {
            if (mJYPList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mJYPList.get(position).setBookmark(false);
                String id = mJYPList.get(position).getId();
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                Utils.setConfigValue(this, mJYPList.get(position).getId(), String.valueOf(mJYPList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mJYPList.get(position).setBookmark(true);
                mBookMarkList.add(mJYPList.get(position));
                mBookmarkHashMap.put(mJYPList.get(position).getId(), mJYPList.get(position));

                Utils.setConfigValue(this, mJYPList.get(position).getId(), String.valueOf(mJYPList.get(position).getBookmark()));
            }
        } else if (mCurrentVideoState == 4) {
            if (mFNCList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mFNCList.get(position).setBookmark(false);
                String id = mFNCList.get(position).getId();
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                Utils.setConfigValue(this, mFNCList.get(position).getId(), String.valueOf(mFNCList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mFNCList.get(position).setBookmark(true);
                mBookMarkList.add(mFNCList.get(position));
                mBookmarkHashMap.put(mFNCList.get(position).getId(), mFNCList.get(position));

                Utils.setConfigValue(this, mFNCList.get(position).getId(), String.valueOf(mFNCList.get(position).getBookmark()));
            }
        } else if (mCurrentVideoState == 5) {
            if (mCUBEList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mCUBEList.get(position).setBookmark(false);
                String id = mCUBEList.get(position).getId();
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                Utils.setConfigValue(this, mCUBEList.get(position).getId(), String.valueOf(mCUBEList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mCUBEList.get(position).setBookmark(true);
                mBookMarkList.add(mCUBEList.get(position));
                mBookmarkHashMap.put(mCUBEList.get(position).getId(), mCUBEList.get(position));

                Utils.setConfigValue(this, mCUBEList.get(position).getId(), String.valueOf(mCUBEList.get(position).getBookmark()));
            }
        } else if (mCurrentVideoState == 6) {
            if (mAOMGList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mAOMGList.get(position).setBookmark(false);
                String id = mAOMGList.get(position).getId();
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                Utils.setConfigValue(this, mAOMGList.get(position).getId(), String.valueOf(mAOMGList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mAOMGList.get(position).setBookmark(true);
                mBookMarkList.add(mAOMGList.get(position));
                mBookmarkHashMap.put(mAOMGList.get(position).getId(), mAOMGList.get(position));

                Utils.setConfigValue(this, mAOMGList.get(position).getId(), String.valueOf(mAOMGList.get(position).getBookmark()));
            }
        } else if (mCurrentVideoState == 7) {
            if (mWOOLLIMList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mWOOLLIMList.get(position).setBookmark(false);
                String id = mWOOLLIMList.get(position).getId();
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                Utils.setConfigValue(this, mWOOLLIMList.get(position).getId(), String.valueOf(mWOOLLIMList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mWOOLLIMList.get(position).setBookmark(true);
                mBookMarkList.add(mWOOLLIMList.get(position));
                mBookmarkHashMap.put(mWOOLLIMList.get(position).getId(), mWOOLLIMList.get(position));

                Utils.setConfigValue(this, mWOOLLIMList.get(position).getId(), String.valueOf(mWOOLLIMList.get(position).getBookmark()));
            }
        } else if (mCurrentVideoState == 8) {
            if (mSTARSHIPList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mSTARSHIPList.get(position).setBookmark(false);
                String id = mSTARSHIPList.get(position).getId();
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                Utils.setConfigValue(this, mSTARSHIPList.get(position).getId(), String.valueOf(mSTARSHIPList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mSTARSHIPList.get(position).setBookmark(true);
                mBookMarkList.add(mSTARSHIPList.get(position));
                mBookmarkHashMap.put(mSTARSHIPList.get(position).getId(), mSTARSHIPList.get(position));

                Utils.setConfigValue(this, mSTARSHIPList.get(position).getId(), String.valueOf(mSTARSHIPList.get(position).getBookmark()));
            }
        } else if (mCurrentVideoState == 9) {
            // In the bookmark tab the tapped row is always removed. The matching label entry is
            // looked up by id in the nine maps, in drawer order, and the first map that holds the
            // id has its flag cleared and stored.
            String id = mBookMarkList.get(position).getId();

            if (mSMTOWNHashMap.get(id) != null) {
                mSMTOWNHashMap.get(id).setBookmark(false);
                Utils.setConfigValue(this, id, String.valueOf(mSMTOWNHashMap.get(id).getBookmark()));
            } else if (mBIGHITHashMap.get(id) != null) {
                mBIGHITHashMap.get(id).setBookmark(false);
                Utils.setConfigValue(this, id, String.valueOf(mBIGHITHashMap.get(id).getBookmark()));
            } else if (mYGHashMap.get(id) != null) {
                mYGHashMap.get(id).setBookmark(false);
                Utils.setConfigValue(this, id, String.valueOf(mYGHashMap.get(id).getBookmark()));
            } else if (mJYPHashMap.get(id) != null) {
                mJYPHashMap.get(id).setBookmark(false);
                Utils.setConfigValue(this, id, String.valueOf(mJYPHashMap.get(id).getBookmark()));
            } else if (mFNCHashMap.get(id) != null) {
                mFNCHashMap.get(id).setBookmark(false);
                Utils.setConfigValue(this, id, String.valueOf(mFNCHashMap.get(id).getBookmark()));
            } else if (mCUBEHashMap.get(id) != null) {
                mCUBEHashMap.get(id).setBookmark(false);
                Utils.setConfigValue(this, id, String.valueOf(mCUBEHashMap.get(id).getBookmark()));
            } else if (mAOMGHashMap.get(id) != null) {
                mAOMGHashMap.get(id).setBookmark(false);
                Utils.setConfigValue(this, id, String.valueOf(mAOMGHashMap.get(id).getBookmark()));
            } else if (mWOOLLIMHashMap.get(id) != null) {
                mWOOLLIMHashMap.get(id).setBookmark(false);
                Utils.setConfigValue(this, id, String.valueOf(mWOOLLIMHashMap.get(id).getBookmark()));
            } else if (mSTARSHIPHashMap.get(id) != null) {
                mSTARSHIPHashMap.get(id).setBookmark(false);
                Utils.setConfigValue(this, id, String.valueOf(mSTARSHIPHashMap.get(id).getBookmark()));
            } else {
                // When no label map holds the id, for example when that label has not been loaded
                // in this session, only the stored flag is set to false.
                Utils.setConfigValue(this, id, String.valueOf(false));
            }

            // The map entry is removed by id and the list entry by position. Because the row
            // disappears from the grid, the adapter must be notified here, unlike in the other
            // branches.
            mBookmarkHashMap.remove(id);
            mBookMarkList.remove(position);
            mMVAdapter.notifyDataSetChanged();
        } else if (mCurrentVideoState == 10) {
            if (mSearchList.get(position).getBookmark()) {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.background);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(0.5f);
                IsBookmarkAdd = false;
                mSearchList.get(position).setBookmark(false);
                String id = mSearchList.get(position).getId();
                SongInfo songInfo = mBookmarkHashMap.remove(id);
                mBookMarkList.remove(songInfo);

                Utils.setConfigValue(this, mSearchList.get(position).getId(), String.valueOf(mSearchList.get(position).getBookmark()));
            } else {
                ColorStateList assetColorState = AppCompatResources.getColorStateList(this, R.color.yellow);
                ImageViewCompat.setImageTintList((ImageView) view, assetColorState);
                view.setAlpha(1.0f);
                IsBookmarkAdd = true;
                mSearchList.get(position).setBookmark(true);
                mBookMarkList.add(mSearchList.get(position));
                mBookmarkHashMap.put(mSearchList.get(position).getId(), mSearchList.get(position));

                Utils.setConfigValue(this, mSearchList.get(position).getId(), String.valueOf(mSearchList.get(position).getBookmark()));
            }
        }

        // In the bookmark tab IsBookmarkAdd stays false, so the remove message is shown.
        if (IsBookmarkAdd)
            Toast.makeText(this, getResources().getString(R.string.add_to_bookmark), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, getResources().getString(R.string.remove_from_bookmark), Toast.LENGTH_SHORT).show();


        // The directory is created here if needed, so the first bookmark can be saved even when
        // the loaders found no directory.
        File userDataDir = Utils.makeUserDataDir(this);
        if (userDataDir != null && !userDataDir.exists())
            userDataDir.mkdirs();

        // FileWriter truncates the file and writes one line per current bookmark. For example, two
        // bookmarks leave exactly two lines, each with five tab-separated fields.
        File bookmarkDirs = new File(userDataDir, Utils.BookmarkFile);
        try {
            FileWriter fileWriter = new FileWriter(bookmarkDirs);
            for (SongInfo songInfo : mBookMarkList) {
                StringBuilder outStr = new StringBuilder();
                // The field order here must match the parse order in setBookmarkList and
                // setVideoList: id first, because they use the first field as the map key.
                outStr.append(songInfo.getId()).append("\t").append(songInfo.getTitle()).append("\t")
                        .append(songInfo.getChannelTitle()).append("\t").append(songInfo.getDuration())
                        .append("\t").append(songInfo.getPublishedAt());
                // System.lineSeparator ends each row, and BufferedReader.readLine accepts any of
                // the common line endings when the file is read back.
                fileWriter.write(outStr.toString() + System.lineSeparator());
            }
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the action bar menu and wires the search view. Expanding it switches the grid to
     * the search list, typing filters all label lists, and closing it restores the previous list.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.actionbar_menu, menu);

        mSearch = menu.findItem(R.id.action_search);
        // The action view is cast to the AppCompat SearchView, which has to match the view class
        // the menu resource declares.
        mSearchView = (SearchView) mSearch.getActionView();
        mSearchView.setQueryHint(getString(R.string.hint_text));
        SearchView.OnCloseListener searchViewCloseListener = new SearchView.OnCloseListener() {
            @Override public boolean onClose() {
                // Restores the list that was active before search opened. If the saved state
                // matches no branch, the current adapter is reused and simply set again.
                mCurrentVideoState = mPreviousVideoState;
                if (mCurrentVideoState == 0)
                    mMVAdapter = new MVAdapter(MainActivity.this, mSMTOWNList);
                else if (mCurrentVideoState == 1)
                    mMVAdapter = new MVAdapter(MainActivity.this, mBIGHITList);
                else if (mCurrentVideoState == 2)
                    mMVAdapter = new MVAdapter(MainActivity.this, mYGList);
                else if (mCurrentVideoState == 3)
                    mMVAdapter = new MVAdapter(MainActivity.this, mJYPList);
                else if (mCurrentVideoState == 4)
                    mMVAdapter = new MVAdapter(MainActivity.this, mFNCList);
                else if (mCurrentVideoState == 5)
                    mMVAdapter = new MVAdapter(MainActivity.this, mCUBEList);
                else if (mCurrentVideoState == 6)
                    mMVAdapter = new MVAdapter(MainActivity.this, mAOMGList);
                else if (mCurrentVideoState == 7)
                    mMVAdapter = new MVAdapter(MainActivity.this, mWOOLLIMList);
                else if (mCurrentVideoState == 8)
                    mMVAdapter = new MVAdapter(MainActivity.this, mSTARSHIPList);
                else if (mCurrentVideoState == 9)
                    mMVAdapter = new MVAdapter(MainActivity.this, mBookMarkList);

                mMVAdapter.setOnClickListener(MainActivity.this);
                mRecyclerView.setAdapter(mMVAdapter);
                mMVAdapter.notifyDataSetChanged();
                // Returning false lets SearchView run its default close behavior, clearing the
                // query and collapsing the view.
                return false;
            }
        };

        View.OnClickListener searchClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When search expands, the grid switches to the search list, the list is cleared,
                // and the previous state is saved before the state becomes 10. Saving it after the
                // change would store 10 and make closing search return to the search list.
                mMVAdapter = new MVAdapter(MainActivity.this, mSearchList);
                mMVAdapter.setOnClickListener(MainActivity.this);
                mRecyclerView.setAdapter(mMVAdapter);
                mMVAdapter.notifyDataSetChanged();

                mSearchList.clear();
                mPreviousVideoState = mCurrentVideoState;
                mCurrentVideoState = 10;
            }
        };

        // Both submitting and every text change run the same filter, so results update live as the
        // user types.
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                search(query);

                //Hide keyboard when query submitted
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the search view is attached to a window, since
                // hideSoftInputFromWindow needs a window token.
                if (mSearchView.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                }

                // Returning true marks the submit as handled, so SearchView does not launch its
                // default search action.
                return true;
            }

            @Override public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        };

        mSearchView.setOnCloseListener(searchViewCloseListener);
        mSearchView.setOnSearchClickListener(searchClickListener);
        mSearchView.setOnQueryTextListener(queryTextListener);

        return true;
    }

    /**
     * Filters by case-insensitive substring match on titles across the nine label lists, in drawer
     * order, and leaves the bookmark list out. For example, the query "Love" becomes "love" and
     * matches a title "Summer LOVE". An empty query clears the results and shows an empty grid.
     * Only titles already loaded into the lists can match.
     */
    private void search(String query) {
        mSearchList.clear();
        if (query.isEmpty()) {
            mMVAdapter.notifyDataSetChanged();
            return;
        }
        // toLowerCase uses the device's default locale for both the query and the titles, so
        // matching follows that locale's case rules.
        query = query.toLowerCase();
        for (int i = 0; i < mSMTOWNList.size(); i++) {
            if (mSMTOWNList.get(i).getTitle().toLowerCase().contains(query)) {
                mSearchList.add(mSMTOWNList.get(i));
            }
        }

        for (int i = 0; i < mBIGHITList.size(); i++) {
            if (mBIGHITList.get(i).getTitle().toLowerCase().contains(query)) {
                mSearchList.add(mBIGHITList.get(i));
            }
        }

        for (int i = 0; i < mYGList.size(); i++) {
            if (mYGList.get(i).getTitle().toLowerCase().contains(query)) {
                mSearchList.add(mYGList.get(i));
            }
        }

        for (int i = 0; i < mJYPList.size(); i++) {
            if (mJYPList.get(i).getTitle().toLowerCase().contains(query)) {
                mSearchList.add(mJYPList.get(i));
            }
        }

        for (int i = 0; i < mFNCList.size(); i++) {
            if (mFNCList.get(i).getTitle().toLowerCase().contains(query)) {
                mSearchList.add(mFNCList.get(i));
            }
        }

        for (int i = 0; i < mCUBEList.size(); i++) {
            if (mCUBEList.get(i).getTitle().toLowerCase().contains(query)) {
                mSearchList.add(mCUBEList.get(i));
            }
        }

        for (int i = 0; i < mAOMGList.size(); i++) {
            if (mAOMGList.get(i).getTitle().toLowerCase().contains(query)) {
                mSearchList.add(mAOMGList.get(i));
            }
        }

        for (int i = 0; i < mWOOLLIMList.size(); i++) {
            if (mWOOLLIMList.get(i).getTitle().toLowerCase().contains(query)) {
                mSearchList.add(mWOOLLIMList.get(i));
            }
        }

        for (int i = 0; i < mSTARSHIPList.size(); i++) {
            if (mSTARSHIPList.get(i).getTitle().toLowerCase().contains(query)) {
                mSearchList.add(mSTARSHIPList.get(i));
            }
        }
        // This notifies mMVAdapter, which the search click listener has already pointed at
        // mSearchList while search is active.
        mMVAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches clicks from the four floating buttons by view id. Each secondary button collapses
     * the menu before starting its action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String packageName = getPackageName();

        switch (id) {
            case R.id.fab_main:
                toggleFab();
                break;
            case R.id.fab_share:
                toggleFab();
                // Shares a plain-text store link built from this app's package name, with the app
                // name as the subject.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                startActivity(shareIntent);
                break;
            case R.id.fab_review:
                toggleFab();
                try {
                    // The market: scheme opens the store app. When no app handles it,
                    // ActivityNotFoundException triggers the fallback to the web version of the
                    // same page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            case R.id.fab_more_apps:
                toggleFab();
                try {
                    // Uses the same store-app-first approach with a web fallback, here for the
                    // developer's page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Apps")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps")));
                }
                break;
        }
    }

    /**
     * Flips the expanded state of the three secondary buttons and switches the main button's icon
     * between plus and close.
     */
    private void toggleFab() {
        if (mIsFabOpen) {
            mFabMain.setImageResource(R.drawable.plus);
            mFabShare.startAnimation(mFabClose);
            mFabReview.startAnimation(mFabClose);
            mFabMore.startAnimation(mFabClose);
            // View animations move only the drawn image, so the hidden buttons are made
            // non-clickable; without this, taps in their area would still trigger share, review or
            // more apps.
            mFabShare.setClickable(false);
            mFabReview.setClickable(false);
            mFabMore.setClickable(false);
            mIsFabOpen = false;
        } else {
            // Opening reverses the closing steps: close icon, open animation, buttons clickable
            // again, and the flag set to true.
            mFabMain.setImageResource(R.drawable.close);
            mFabShare.startAnimation(mFabOpen);
            mFabReview.startAnimation(mFabOpen);
            mFabMore.startAnimation(mFabOpen);
            mFabShare.setClickable(true);
            mFabReview.setClickable(true);
            mFabMore.setClickable(true);
            mIsFabOpen = true;
        }
    }
}

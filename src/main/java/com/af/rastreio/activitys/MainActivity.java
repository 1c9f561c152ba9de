/*
 * Runs the app's main screen. onCreate opens a splash screen on a fresh launch, builds a two-tab
 * pager joined to a tab strip, makes the window full-screen and immersive, and wires the
 * exit-confirmation buttons. A collapsible bottom banner is loaded into the main ad container
 * after the first layout pass. A second, inline banner is loaded only the first time the exit
 * overlay opens. The overlay hides the main banner while it is visible, and its "no" button brings
 * the banner back. Both banners are destroyed with the activity.
 */
package com.af.rastreio.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.af.rastreio.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.UUID;

public class MainActivity extends AppCompatActivity {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String AD_UNIT_ID_EXIT = "ca-app-pub-0000000000000000/1111111111";
    /**
     * adView is the collapsible banner shown in adContainerView. adView2 is the exit banner shown
     * in adContainerView2, which stays null until exibirDesejaSair first looks it up.
     */
    private AdView adView, adView2;
    private FrameLayout adContainerView, adContainerView2;
    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;
    private LinearLayout loading, desejaSair;
    public Button btnSairSim, btnSairNao;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // A null bundle means a fresh start rather than a recreation such as a rotation, so the
        // splash opens once per launch and not again after a configuration change.
        if (savedInstanceState == null) {
            startSplashActivity();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        smartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        loading = (LinearLayout) findViewById(R.id.loadingResult);
        desejaSair = (LinearLayout) findViewById(R.id.desejaSairgResult);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("teste_param", "funcionando_ok");
        // This fixed event is logged on every creation of the activity, recreations included.
        mFirebaseAnalytics.logEvent("teste_evento", bundle);





        // Titles and fragment classes are paired in order: the first tab hosts fragment_home and
        // the second hosts fragment_salvos.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("Rastrear", fragment_home.class)
                .add("Itens Salvos", fragment_salvos.class )
                .create());

        viewPager.setAdapter(adapter);
        smartTabLayout.setViewPager(viewPager);

        desejaSair = (LinearLayout) findViewById(R.id.desejaSairgResult);
        btnSairSim = (Button) findViewById(R.id.btn_sair_sim);
        btnSairNao = (Button) findViewById(R.id.btn_sair_nao);



        setSupportActionBar(toolbar);
        setTitle(" Admin ");
        // SRC_ATOP keeps the overflow icon's shape and paints it opaque black.
        toolbar.getOverflowIcon().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);


        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations. The UI flags
        // hide the status and navigation bars, and IMMERSIVE_STICKY lets a swipe show them briefly
        // before they hide again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);



        // "Yes" sends the task to the background and then ends the app's own process, so lifecycle
        // callbacks such as onDestroy do not get to run.
        btnSairSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

            }
        });

        // "No" hides the overlay and makes visible again the main banner container that
        // exibirDesejaSair set to GONE.
        btnSairNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                desejaSair.setVisibility(View.INVISIBLE);
                if (adContainerView != null) {
                    adContainerView.setVisibility(View.VISIBLE);
                }
            }
        });


        adContainerView = findViewById(R.id.ad_view_container);
        // Posting the call defers the banner load until the container has been through its first
        // layout pass.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBannerCollapsible();
                    }

                });



    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are set again each time the window regains focus, for example after
        // a dialog or another app, so the bars stay hidden.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This hides the loading overlay that fragment_home shows just before it opens the result
        // screen, so the overlay is gone when the user returns here.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        loading.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        // The banners are released with the screen, so none outlives it.
        if (adView != null) adView.destroy();
        if (adView2 != null) adView2.destroy();
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.btnClose);
        // The close item is tinted only if the inflated menu contains it; tintMenuIcon reads the
        // item's icon.
        if (item != null) tintMenuIcon(this, item, android.R.color.black);


        return true;
    }

    /**
     * Wraps the icon with DrawableCompat so tinting also works on older API levels, tints it with
     * the colour resolved from the resource id, and puts the wrapped drawable back on the item.
     */
    public static void tintMenuIcon(Context context, MenuItem item, @ColorRes int color) {
        Drawable wrapped = DrawableCompat.wrap(item.getIcon());
        DrawableCompat.setTint(wrapped, context.getResources().getColor(color));

        item.setIcon(wrapped);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // The close item opens the exit overlay instead of finishing the activity. The privacy
        // item opens a web page in whichever app handles ACTION_VIEW for that address.
        if (itemId == R.id.btnClose) {
            exibirDesejaSair();
        } else if (itemId == R.id.btnPoliticadeprivacidade) {
            Uri uri = Uri.parse("https://sites.google.com/view/rastreamentopp/privacy-policy");
            Intent it = new Intent();
            it.setData(uri);
            it.setAction(Intent.ACTION_VIEW);
            startActivity(it);
        }
        // Both handled items still fall through to the superclass, so the return value is whatever
        // the base activity reports.
        return super.onOptionsItemSelected(item);
    }

    public void exibirLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the main banner and looks up the exit container on first use. It loads the exit banner
     * only while adView2 is null, so later openings reuse the first exit banner instead of
     * requesting a new one. Then it shows the overlay.
     */
    public void exibirDesejaSair() {

        if (adContainerView != null) {
            adContainerView.setVisibility(View.GONE);
        }


        if (adContainerView2 == null) {
            adContainerView2 = findViewById(R.id.ad_view_container2);
        }

        if (adContainerView2 != null && adView2 == null) {
            loadBanner_EXIT();
        }
        desejaSair.setVisibility(View.VISIBLE);


    }


    /**
     * Empties the main container and destroys the previous banner, so each call to
     * loadBannerCollapsible leaves a single AdView in it. adView is set to null so onDestroy does
     * not destroy the old banner a second time.
     */
    private void clearMainBannerAd() {
        if (adContainerView != null) {
            adContainerView.removeAllViews();
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }


    @SuppressWarnings("deprecation")
    private void loadBannerCollapsible() {
        Log.e("log", "loadBannerCollapsibles");
        clearMainBannerAd();
        // Create an extra parameter that aligns the bottom of the expanded ad to the
        // bottom of the bannerView.
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // The "collapsible" extra set to "bottom" asks for an expandable banner anchored at the
        // bottom. A new random UUID is sent as the request id on every load.
        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");
        extras.putString("collapsible_request_id",
                UUID.randomUUID().toString());
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();


        adContainerView.addView(adView);
        adView.loadAd(adRequest);
        // Only clicks reach analytics, logged under the banner name "home". The load and open
        // callbacks only write to the log.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("log", "Collapsible BANNER LOADED");
            }

            @Override
            public void onAdOpened() {
                Log.e("log", "Collapsible BANNER SHOWWWWW");
            }

            @Override
            public void onAdClicked() {
                addEventoFirebase("home");
            }

        });

    }


    private void loadBanner_EXIT() {
        Log.e("logue", "strat loadBannerEXIT");

        // Create an ad request.
        adView2 = new AdView(this);
        adView2.setAdUnitId(AD_UNIT_ID_EXIT);

        // Uses an inline adaptive size for a fixed width of 320 dp, unlike the main banner, whose
        // anchored size comes from the window width. The height follows the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, 320);

        adView2.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();


        adContainerView2.addView(adView2);
        adView2.loadAd(adRequest);
        adView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("logue", "onAdLoaded - loadBanner_EXIT");
                // A successful load and a click both log clique_ads_admob with banner_name
                // "loadBannerEXIT", so in analytics a load of this banner looks the same as a
                // click.
                addEventoFirebase("loadBannerEXIT");
            }

            @Override
            public void onAdClicked() {
                Log.e("log", "ad clicked");
                addEventoFirebase("loadBannerEXIT");
            }

        });

    }

    /**
     * Converts the window width from pixels to dp and asks for an anchored adaptive banner of that
     * width. For example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392 dp.
     * On Android R and later the current window bounds are used, which can be narrower than the
     * display, for example in split-screen.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels = getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        float density = displayMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // Return the optimal size depends on the orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * The splash starts on top of this activity, which is already created underneath it, so when
     * the splash finishes the user sees the tabs.
     */
    public void startSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }


    /**
     * Fetches the analytics instance again and logs clique_ads_admob with the given name as
     * banner_name.
     */
    private void addEventoFirebase(String paramObjeto){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("banner_name", paramObjeto);
        mFirebaseAnalytics.logEvent("clique_ads_admob", bundle);

    }
}

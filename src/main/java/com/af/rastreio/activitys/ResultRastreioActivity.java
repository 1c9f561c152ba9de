/*
 * Shows the tracking history of a code as a list, built from preloaded intent extras or scraped
 * from a tracking page in a hidden WebView whose HTML a JavaScript bridge copies into the html
 * field. Parcels is tried first: a polling timer and early checks hand the page to a worker-thread
 * parse, and an empty parse, a no-information page or an Omnitag CORS console message switch
 * metodoRAstreio to 17Track, whose timer parses the page or adds a not-found row. A found result
 * fills Arrayrastreio and listItensRastreioRV, sets the days-in-transit label and refreshes the
 * saved database row, if any.
 */
package com.af.rastreio.activitys;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.af.rastreio.R;
import com.af.rastreio.bancoDeDados.DbDAO;
import com.af.rastreio.bancoDeDados.ModeloDadosDB;
import com.af.rastreio.helpers.GetCorreios;
import com.af.rastreio.helpers.GetMuambator;
import com.af.rastreio.helpers.SaveAndShareBitmap;
import com.af.rastreio.recyclerView.AdapterRastreioRV;
import com.af.rastreio.recyclerView.itensRastreioRV;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * One screen holds one tracking session. Fields such as metodoRAstreio, Arrayrastreio and
 * listItensRastreioRV are shared by the WebView callbacks, the timers and the menu actions, and
 * are written from main-thread callbacks, while html is written by the JavaScript bridge.
 */
public class ResultRastreioActivity extends AppCompatActivity {
    /**
     * Static handle to the screen, set in onCreate and read through getInstance; onDestroy clears
     * it only when it still points at the instance being destroyed.
     */
    private static ResultRastreioActivity instance;
    private static final String TAG = "ResultRastreioActivity";
    /**
     * Banner unit id that loadBanner uses for the anchored adaptive banner in adContainerView.
     */
    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Interstitial unit id, loaded by loadAd_intersticial in onCreate and loaded again after each
     * dismissal.
     */
    private static final String AD_UNIT_ID_INTERSTICIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID"; //Interstitial
    /**
     * Banner unit id for the second container, loaded by loadBanner_EXIT.
     */
    private static final String AD_UNIT_ID_EXIT = "YOUR_EXIT_BANNER_AD_UNIT_ID";

    /**
     * loadingResult covers the screen while tracking runs and is hidden by each result path;
     * desejaSair is the exit overlay that exibirDesejaSair shows and the No button hides again.
     */
    private DrawerLayout loadingResult, desejaSair;
    public Button btnSairSim, btnSairNao;
    public TextView textViewCodigoRastreio,textViewDiasEmTransitoActionBar;
    public RecyclerView recyclerView;
    /**
     * Rows handed to a new AdapterRastreioRV each time a result is shown. criarRastreioParcels and
     * parsearEExibirParcels clear it, while the 17Track paths only append to it.
     */
    public List<itensRastreioRV> listItensRastreioRV = new ArrayList<>();
    /**
     * Scratch field that the 17Track timer reuses for each row it appends.
     */
    public itensRastreioRV itensRastreioRV;
    ConstraintLayout layoutDATA;
    /**
     * Rows of five columns on the 17Track and Parcels paths: 0 time, 1 details, 2 date as
     * dd/MM/yyyy, 3 location, 4 the string "false" passed on as the item's link. Row 0 is read as
     * the current status by atualizaSave and saveBancodeDados, and the last row as the first
     * event's date by preencherDiasEmTransito17Track.
     */
    public String[][] Arrayrastreio;
    /**
     * html holds the latest page markup sent by MyJavaScriptInterface.showHTML and is polled by
     * both timers. metodoRAstreio names the active source; the Parcels callbacks return early once
     * it is no longer "Parcels".
     */
    public String icone, html, titulo, obs1, codigoRastreio, metodoRAstreio;
    /**
     * These boxed flags start out null. atualizaSave reads error through Boolean.TRUE.equals, so
     * null counts as no error; isEncontrado is assigned on each 17Track tick before onFinish reads
     * it; controle is the loop flag of criarRastreioMuambator and is cleared when a result is
     * shown.
     */
    public volatile Boolean controle, end17Track, isEncontrado, isCompleteLoadRastreio, error, parcelsFailed;
    /**
     * ticksRemaining is refreshed by the 17Track timer and zeroed in its onFinish. tick counts
     * that timer's ticks across runs, and page reads start only once it exceeds 2.
     */
    public long ticksRemaining;
    public int tick;
    public GetCorreios rastreioGetCorreios;
    public GetMuambator ratreioGetMuambator;
    public Date startDate, endDate, endDateHoje;
    public WebView webView;

    /**
     * Region values that takeScreenshot2 fills before handing the bitmap to SaveAndShareBitmap: x
     * 0, y 150, the root layout's width and the list's height.
     */
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * Number of event rows in Arrayrastreio; preencherDiasEmTransito17Track uses it to reach the
     * last row.
     */
    int nRastreios;
    private ConstraintLayout constraintLayout1;

    // Tag for the AdView container
    private FrameLayout adContainerView;
    private FrameLayout adContainerView2;

    // The AdView to show in the AdView container
    private AdView adView;
    private AdView adView2;

    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView mAdView;
    /**
     * Timer length in seconds: the Parcels timer runs COUNTER_TIME * 1000 = 8000 ms, while
     * createTimer multiplies by 5000, for 40000 ms.
     */
    private static final long COUNTER_TIME = 8L;
    /**
     * Tick period of both timers: 8000 ms at 80 ms gives about 100 Parcels polls, and 40000 ms
     * about 500 17Track polls.
     */
    private static final long POLL_INTERVAL_MS = 80L;
    /**
     * Nulled whenever the Parcels timer stops; a null value tells checarParcelsProntoCedo that the
     * page was already handed to the parser or that the run left Parcels.
     */
    private CountDownTimer parcelsTimer;
    private CountDownTimer countDownTimer;
    private static final String URL_PARCELS = "https://parcelsapp.com/pt/tracking/";
    /**
     * Set when an Omnitag CORS console message first triggers the fallback, so later messages of
     * the same run are only swallowed; criarRastreioParcels resets it for each run.
     */
    private boolean parcelsOmnitagCorsFallbackDone;
    private InterstitialAd interstitialAd;


    /**
     * Alternation of the 27 state codes, inserted as the last group of PARCELS_CIDADE_ESTADO.
     */
    private static final String UFS = "AC|AL|AP|AM|BA|CE|DF|ES|GO|MA|MG|MS|MT|PA|PB|PE|PI|PR|RJ|RN|RO|RR|RS|SC|SE|SP|TO";
    /**
     * Group 1 is the lazy description, group 2 one or more words of letters (including accented
     * ones), group 3 a state code after " - " at the very end, all case-insensitive. Because group
     * 1 is lazy, it stops at the first whitespace that lets the rest match: "Recebido: Curitiba -
     * PR" gives group 1 "Recebido:", group 2 "Curitiba" and group 3 "PR".
     */
    private static final Pattern PARCELS_CIDADE_ESTADO = Pattern.compile(
            "(.+?)\\s+([A-Za-zÀ-ú]+(?:\\s+[A-Za-zÀ-ú]+)*)\\s+-\\s+(" + UFS + ")\\s*$",
            Pattern.CASE_INSENSITIVE);
    /** Sigla UF -> nome completo do estado. */
    private static final Map<String, String> UF_PARA_NOME_ESTADO = new HashMap<>();
    static {
        // Holds the same 27 codes as UFS; expandirEstadoParaNomeCompleto walks it in HashMap
        // order, which is unspecified.
        UF_PARA_NOME_ESTADO.put("AC", "Acre");
        UF_PARA_NOME_ESTADO.put("AL", "Alagoas");
        UF_PARA_NOME_ESTADO.put("AP", "Amapá");
        UF_PARA_NOME_ESTADO.put("AM", "Amazonas");
        UF_PARA_NOME_ESTADO.put("BA", "Bahia");
        UF_PARA_NOME_ESTADO.put("CE", "Ceará");
        UF_PARA_NOME_ESTADO.put("DF", "Distrito Federal");
        UF_PARA_NOME_ESTADO.put("ES", "Espírito Santo");
        UF_PARA_NOME_ESTADO.put("GO", "Goiás");
        UF_PARA_NOME_ESTADO.put("MA", "Maranhão");
        UF_PARA_NOME_ESTADO.put("MT", "Mato Grosso");
        UF_PARA_NOME_ESTADO.put("MS", "Mato Grosso do Sul");
        UF_PARA_NOME_ESTADO.put("MG", "Minas Gerais");
        UF_PARA_NOME_ESTADO.put("PA", "Pará");
        UF_PARA_NOME_ESTADO.put("PB", "Paraíba");
        UF_PARA_NOME_ESTADO.put("PR", "Paraná");
        UF_PARA_NOME_ESTADO.put("PE", "Pernambuco");
        UF_PARA_NOME_ESTADO.put("PI", "Piauí");
        UF_PARA_NOME_ESTADO.put("RJ", "Rio de Janeiro");
        UF_PARA_NOME_ESTADO.put("RN", "Rio Grande do Norte");
        UF_PARA_NOME_ESTADO.put("RS", "Rio Grande do Sul");
        UF_PARA_NOME_ESTADO.put("RO", "Rondônia");
        UF_PARA_NOME_ESTADO.put("RR", "Roraima");
        UF_PARA_NOME_ESTADO.put("SC", "Santa Catarina");
        UF_PARA_NOME_ESTADO.put("SP", "São Paulo");
        UF_PARA_NOME_ESTADO.put("SE", "Sergipe");
        UF_PARA_NOME_ESTADO.put("TO", "Tocantins");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_rastreio);

        textViewCodigoRastreio = findViewById(R.id.textViewCodigoRastreioActionBar);
        textViewDiasEmTransitoActionBar = findViewById(R.id.textViewDiasEmTransitoActionBar);
        layoutDATA = findViewById(R.id.layoutDATA);
        constraintLayout1 = findViewById(R.id.constraintLayout1);
        loadingResult = (DrawerLayout) findViewById(R.id.loadingResult);
        desejaSair = (DrawerLayout) findViewById(R.id.desejaSairgResult);
        btnSairSim = findViewById(R.id.btn_sair_sim);
        btnSairNao = findViewById(R.id.btn_sair_nao);
        // This is set before tracking starts, so getInstance() returns the most recently created
        // screen until it is destroyed.
        instance = this;
        loadingResult.setVisibility(View.VISIBLE);
        // The action bar is used without a null check here and in the menu code, so the theme must
        // provide one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setElevation(0);
        // Title for an unsaved code; onPrepareOptionsMenu replaces it with the stored title when
        // the code is saved.
        getSupportActionBar().setTitle("Encomenda Não Salva");
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutnManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutnManager);
        recyclerView.setHasFixedSize(true);

        Bundle extras = getIntent().getExtras();
        // codigoRastreio drives every lookup on this screen: the page URLs, the database keys and
        // the action bar text.
        codigoRastreio = extras.getString("codigoRastreio");
        
        // Preloaded data skips scraping entirely. metodoRAstreio then stays null and Arrayrastreio
        // stays unset, so a later save takes the Arrayrastreio branch of saveBancodeDados and
        // stores "---" as date and situation.
        if (extras != null && extras.getBoolean("correios_preloaded", false)) {
            // Each row arrives as six flat string extras keyed by index, c_data_0 through c_link_0
            // for the first row. A missing key takes its default, so a missing icon shows
            // transito.json and a missing link is "false".
            int tamanho = extras.getInt("correios_list_size", 0);
            for (int i = 0; i < tamanho; i++) {
                String data = extras.getString("c_data_" + i, "");
                String detalhes = extras.getString("c_det_" + i, "");
                String tempo = extras.getString("c_tempo_" + i, "");
                String local = extras.getString("c_local_" + i, "");
                String icon = extras.getString("c_icon_" + i, "transito.json");
                String link = extras.getString("c_link_" + i, "false");
                listItensRastreioRV.add(new itensRastreioRV(data, detalhes, tempo, local, icon, link));
            }
            textViewCodigoRastreio.setText(codigoRastreio);
            AdapterRastreioRV adapterRastreioRV = new AdapterRastreioRV(listItensRastreioRV);
            recyclerView.setAdapter(adapterRastreioRV);
            loadingResult.setVisibility(View.GONE);
            // tamanho > 0 guards get(0); the day count is also skipped when the first item's
            // details carry the "indisponíveis" unavailable message.
            if (tamanho > 0 && listItensRastreioRV.get(0).getDetalhes() != null && !listItensRastreioRV.get(0).getDetalhes().contains("indisponíveis")) {
                preencherDiasEmTransitoCorreiosPreloaded();
            }
        } else {
            // Without preloaded data, scraping starts with Parcels after a short delay.
            iniciaRastreio();
        }

        //hide Status Bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Yes on the exit overlay ends the whole process rather than finishing just this activity.
        btnSairSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveTaskToBack(true);//minimizar o APP
                android.os.Process.killProcess(android.os.Process.myPid()); //fechar o APP
                System.exit(1);
            }
        });

        btnSairNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses exibirDesejaSair; the top banner destroyed there is not loaded again.
                desejaSair.setVisibility(View.INVISIBLE);
                layoutDATA.setVisibility(View.VISIBLE);
            }
        });



        // Create the mobile banner ad.
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView2 = findViewById(R.id.ad_view_container2);


        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });

        // Posted for the same reason as the first banner, although loadBanner_EXIT uses a fixed
        // 320 dp width rather than the container's measured width.
        adContainerView2.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBanner_EXIT();
                    }
                });

        // Starts loading the interstitial at once so it can be ready when the user leaves through
        // back or home.
        loadAd_intersticial();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags set in onCreate each time the window regains focus.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is requested before the interstitial is shown; when no interstitial has loaded,
        // the screen simply closes.
        finish();
        showInterstitial();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen stops both polling timers and the banners, and getInstance() no
        // longer returns it.
        if (parcelsTimer != null) {
            parcelsTimer.cancel();
            parcelsTimer = null;
        }
        if (countDownTimer != null) countDownTimer.cancel();
        if (adView != null) adView.destroy();
        if (adView2 != null) adView2.destroy();
        // Compares identity, so a newer screen that already replaced instance keeps its reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * Returns null before any screen is created and after the current one is destroyed.
     */
    public static ResultRastreioActivity getInstance() {
        return instance;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Queries the database each time the menu is prepared. A saved code hides Save and shows
        // its stored title; an unsaved one hides Delete, Edit and Share, so sharing a screenshot
        // is only offered for saved codes.
        DbDAO dbDAO = new DbDAO(getApplicationContext());
        Boolean isSaveExist = dbDAO.isSaveExist(codigoRastreio);
        if (isSaveExist) {
            menu.findItem(R.id.btnSave).setVisible(false);
            titulo = dbDAO.getTitulo(codigoRastreio);
            getSupportActionBar().setTitle(titulo);


        } else {
            menu.findItem(R.id.btnDelete).setVisible(false);
            menu.findItem(R.id.btnEdit).setVisible(false);
            menu.findItem(R.id.btnShare).setVisible(false);

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_result_rastreio, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home behaves like back; btnClose opens the exit overlay instead of leaving directly.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                showInterstitial();
                break;
            case R.id.btnSave:
                alertDialogSalvar();
                break;
            case R.id.btnEdit:
                alertDialogEditar();
                break;
            case R.id.btnDelete:
                alertDialogDeletar();
                break;
            case R.id.btnShare:
                takeScreenshot();
                break;
            case R.id.btnClose:
                exibirDesejaSair();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void iniciaRastreio() {
        // new Handler() binds to the calling thread's looper, so iniciaRastreio must run on a
        // thread that has one, as onCreate does; the Parcels load then starts 120 ms later.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Exceptions from starting Parcels are only logged, and loadingResult then stays
                // visible.
                try {
                    criarRastreioParcels(); // Parcels primeiro
                } catch (Exception e) {
                    Log.e("log", "error isOnline: " + e.getMessage());
                }
                mHandler.removeCallbacksAndMessages(null);
            }
        }, 120);
    }

    /** Parcels primeiro; em falha tenta 17Track. */
    public void criarRastreioParcels() throws ParseException {
        // Resets the per-run state that the Parcels callbacks and the fallback read: the failure
        // flags, the CORS flag and end17Track.
        metodoRAstreio = "Parcels";
        textViewCodigoRastreio.setText(codigoRastreio);
        parcelsFailed = false;
        parcelsOmnitagCorsFallbackDone = false;
        end17Track = false;
        // A rerun therefore starts from an empty list; the 17Track fallback depends on this
        // because it only appends rows.
        listItensRastreioRV.clear();
        Log.d("logue", "iniciar rastreio Parcels primeiro");
        getParcels();
    }

    public void criarRastreio17Track() throws ParseException {
        // Setting metodoRAstreio before loading makes the pending Parcels timer, early checks and
        // page callbacks return early, so they stop acting on the shared WebView.
        metodoRAstreio = "17Track";
        textViewCodigoRastreio.setText(codigoRastreio);
        Log.d("logue", "iniciar rastreio  get 17track");
        // O parâmetro não é usado; a URL usa codigoRastreio.
        get17Track("testeee");
        // error and controle are set after the load starts, but the result only arrives later
        // through createTimer on the main thread, so they are in place by then.
        error = false;
        controle = true;
        Log.i("logue", "17Track iniciado; resultado virá no callback do timer");
    }

    public void criarRastreioMuambator() throws ParseException {
        // Creates a GetMuambator for the code and shows its list once that object reports a
        // result.
        metodoRAstreio = "muambator";
        ratreioGetMuambator = new GetMuambator(codigoRastreio);
        error = false;
        controle = true;
        // Busy-waits on the calling thread, polling ratreioGetMuambator's fields until rastreioOK
        // turns true; when error is set, criarRastreio17Track runs and sets error false and
        // controle true again, so polling continues.
        while (controle) {
            if (error) {
                Log.e("log", "Nao achou no tracke Line");
                criarRastreio17Track(); // Muambator → 17Track
            }
            // rastreioOK is cleared after use so the same result is shown only once.
            if (ratreioGetMuambator.rastreioOK) {
                AdapterRastreioRV adapterRastreioRV = new AdapterRastreioRV(ratreioGetMuambator.listItensRastreioRV);
                recyclerView.setAdapter(adapterRastreioRV);
                ratreioGetMuambator.rastreioOK = false;
                controle = false;
                DbDAO dbDAO = new DbDAO(getApplicationContext());
                Boolean isSaveExist = dbDAO.isSaveExist(codigoRastreio);

                if (isSaveExist) {
                    atualizaSave();
                }
                editActionBarMuambator();
            }
        }
    }

    /**
     * Refreshes the saved row of the current code from the newest event of the active source.
     * Not-found results leave recDATA false; every other branch picks the date and status columns
     * for its source and passes the status through situacaoSaveObs before writing.
     */
    public void atualizaSave() {
        Boolean recDATA = true;
        // Starts as "0", but the not-found branches keep recDATA false, so they never write even
        // though "0" differs from the stored date.
        String dataEhoraREAL = "0";
        if (!Boolean.TRUE.equals(error)) {
            DbDAO dbDAO = new DbDAO(getApplicationContext());
            String dataEhoraSAVE = dbDAO.getDataEhora(codigoRastreio);
            String res = "";
            // metodoRAstreio is compared with ==, which matches only because every value this
            // class assigns to it is a string literal, and equal literals are the same interned
            // object.
            if (metodoRAstreio == "correios" && rastreioGetCorreios.Arrayrastreio[0][3].contains("Confira se o Código de Rastreamento informado esta correto.")) {
                recDATA = false;
                Log.e("log", "conte1");


            } else if (metodoRAstreio == "muambator" && ratreioGetMuambator.Arrayrastreio[0][3].contains("Confira se o Código de Rastreamento informado esta correto.")) {
                recDATA = false;
                Log.e("log", "conte2");
            } else if (metodoRAstreio == "17Track" && Arrayrastreio[0][3].contains("Confira se o Código de Rastreamento informado esta correto.")) {
                recDATA = false;
                Log.e("log", "conte2");
            } else if (metodoRAstreio == "Parcels" && Arrayrastreio != null && Arrayrastreio.length > 0 && Arrayrastreio[0][3].contains("Confira se o Código de Rastreamento informado esta correto.")) {
                recDATA = false;
            } else if (metodoRAstreio == "correios") {
                recDATA = true;
                dataEhoraREAL = rastreioGetCorreios.Arrayrastreio[0][0];
                String obsREAL = rastreioGetCorreios.Arrayrastreio[0][1];
                // contentEquals needs the whole text to match, so only that exact sentence becomes
                // "Entrega Efetuada" here; any other text goes on as it is to situacaoSaveObs.
                if (obsREAL.contentEquals("Objeto entregue ao destinatário")) {
                    res = "Entrega Efetuada";
                } else res = obsREAL;
                Log.w("log", "dataEhoraREAL: " + dataEhoraREAL);
                Log.w("log", "dataEhoraSAVE: " + dataEhoraSAVE);
                Log.w("log", "obs1REAL: " + res);
            } else if (metodoRAstreio == "17Track" || metodoRAstreio == "Parcels") {
                recDATA = true;
                dataEhoraREAL = Arrayrastreio[0][2];
                String obsREAL = Arrayrastreio[0][1];
                if (obsREAL != null && obsREAL.contentEquals("Objeto entregue ao destinatário")) {
                    res = "Entrega Efetuada";
                } else res = obsREAL;
                Log.w("log", "dataEhoraREAL: " + dataEhoraREAL);
                Log.w("log", "dataEhoraSAVE: " + dataEhoraSAVE);
                Log.w("log", "obs1REAL: " + res);
            } else {
                recDATA = true;
                dataEhoraREAL = ratreioGetMuambator.Arrayrastreio[0][0];
                String obsREAL = ratreioGetMuambator.Arrayrastreio[0][1];


                if (obsREAL.contentEquals("Objeto entregue ao destinatário")) {
                    res = "Entrega Efetuada";
                } else res = obsREAL;

                Log.w("log", "dataEhoraREAL: " + dataEhoraREAL);
                Log.w("log", "dataEhoraSAVE: " + dataEhoraSAVE);
                Log.w("log", "obs1REAL: " + res);
            }
            Log.e("log", String.valueOf(recDATA));
            // The saved row changes only when the newest event's date (column 0, or column 2 for
            // 17Track and Parcels, as saveBancodeDados stores it) differs from the stored one, and
            // the result is not the not-found placeholder. obs1 is the situacaoSaveObs category, so
            // "Objeto entregue ao destinatário" is stored as "Entrega Efetuada".
            if (!dataEhoraREAL.contentEquals(dataEhoraSAVE) && recDATA) {
                obs1 = situacaoSaveObs(res);

                ModeloDadosDB modeloDadosDB = new ModeloDadosDB();

                modeloDadosDB.setCodigoRastreio(codigoRastreio);
                modeloDadosDB.setObs1(obs1);
                modeloDadosDB.setDataeHora(dataEhoraREAL);


                // Situation and date are written by two separate DbDAO calls, both keyed by
                // codigoRastreio.
                dbDAO.atualizarObs1(modeloDadosDB);
                dbDAO.atualizarDataEhora(modeloDadosDB);

            }
        }
    }

    /**
     * Asks for a name and saves the current result under it.
     */
    public void alertDialogSalvar() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Salvar Encomenda");
        builder.setMessage("");
        final EditText editTextTitulo = new EditText(this);
        editTextTitulo.setHint("Nome da Encomenda");
        builder.setView(editTextTitulo);

        builder.setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // An empty name aborts with a toast, so this dialog never stores an untitled row.
                if (editTextTitulo.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Encomenda NÃO salva", Toast.LENGTH_SHORT).show();
                } else {
                    titulo = String.valueOf(editTextTitulo.getText());
                    saveBancodeDados();
                    Toast.makeText(getApplicationContext(), "Encomenda Salva", Toast.LENGTH_LONG).show();
                    // recreate rebuilds the activity so onPrepareOptionsMenu shows the saved-state
                    // menu; the new instance reads the same intent, so it tracks again unless the
                    // extras were preloaded.
                    recreate();

                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Encomenda NÃO Salva", Toast.LENGTH_LONG).show();
            }
        });
        builder.create();
        builder.show();
        //mostrar teclado automaticamente
        editTextTitulo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                // Posting defers the keyboard request to a later main-loop pass, after the focus
                // change has completed.
                editTextTitulo.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTextTitulo, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        // The focus listener is attached first, so this request triggers it.
        editTextTitulo.requestFocus();
    }

    /**
     * Renames the saved entry in place: only the title column changes, and the action bar is
     * updated directly without recreate.
     */
    public void alertDialogEditar() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Editar Nome da Encomenda");
        builder.setMessage("");
        final EditText editTextTitulo = new EditText(this);
        editTextTitulo.setHint("Novo Nome da Encomenda");
        builder.setView(editTextTitulo);
        builder.setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (editTextTitulo.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Encomenda NÃO Editada", Toast.LENGTH_SHORT).show();
                } else {
                    titulo = String.valueOf(editTextTitulo.getText());
                    DbDAO dbDAO = new DbDAO(getApplicationContext());
                    ModeloDadosDB modeloDadosDB = new ModeloDadosDB();
                    modeloDadosDB.setCodigoRastreio(codigoRastreio);
                    modeloDadosDB.setTitulo(titulo);
                    dbDAO.atualizarTitulo(modeloDadosDB);
                    Toast.makeText(getApplicationContext(), "Encomenda Editada", Toast.LENGTH_LONG).show();
                    getSupportActionBar().setTitle(titulo);
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Encomenda NÃO Editada", Toast.LENGTH_LONG).show();
            }
        });
        builder.create();
        builder.show();
        //mostrar teclado automaticamente
        editTextTitulo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                editTextTitulo.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTextTitulo, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        editTextTitulo.requestFocus();
    }

    /**
     * Deletes the stored row and closes the screen; if the delete throws, the error is logged and
     * the screen stays open.
     */
    public void alertDialogDeletar() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Deletar Encomenda");
        builder.setMessage("Confirmar a remoção da Encomenda ?");


        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DbDAO dbDAO = new DbDAO(getApplicationContext());
                    ModeloDadosDB modeloDadosDB = new ModeloDadosDB();
                    modeloDadosDB.setCodigoRastreio(codigoRastreio);
                    dbDAO.deletarSaveCodigoRastreio(modeloDadosDB);
                    Toast.makeText(getApplicationContext(), "Encomenda Excluida", Toast.LENGTH_LONG).show();
                    finish();
                } catch (Exception e) {
                    Log.e("log", "erro ao deletar " + e.getMessage());
                }

            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Stores a new row from the current result, with titulo already set by alertDialogSalvar.
     * metodoRAstreio decides which array supplies the date and the situation.
     */
    public void saveBancodeDados() {
        DbDAO dbDAO = new DbDAO(getApplicationContext());
        if (metodoRAstreio != null && metodoRAstreio != "17Track" && metodoRAstreio != "Parcels") {
            ModeloDadosDB modeloDadosDB = new ModeloDadosDB();
            // Every method other than "17Track" and "Parcels" reads ratreioGetMuambator, so its
            // results must be present before saving. Preloaded results set no method and go below.
            obs1 = situacaoSaveObs(ratreioGetMuambator.Arrayrastreio[0][1]);
            modeloDadosDB.setTitulo(titulo);
            modeloDadosDB.setCodigoRastreio(codigoRastreio);
            modeloDadosDB.setDataeHora(ratreioGetMuambator.Arrayrastreio[0][0]);
            modeloDadosDB.setObs1(obs1);
            dbDAO.salvar(modeloDadosDB);

        } else {
            // With no rows or a null category, "---" is saved as the situation; with no rows, as
            // the date too.
            if (Arrayrastreio == null || Arrayrastreio.length == 0) {
                obs1 = "---";
            } else {
                // situacaoSaveObs returns null only for null input, so "---" here means row 0 has
                // no details.
                if (situacaoSaveObs(Arrayrastreio[0][1]) == null) {
                    obs1 = "---";
                } else obs1 = situacaoSaveObs(Arrayrastreio[0][1]);
            }

            ModeloDadosDB modeloDadosDB = new ModeloDadosDB();
            modeloDadosDB.setTitulo(titulo);
            modeloDadosDB.setCodigoRastreio(codigoRastreio);
            modeloDadosDB.setDataeHora(Arrayrastreio == null || Arrayrastreio.length == 0 ? "---" : Arrayrastreio[0][2]);
            modeloDadosDB.setObs1(obs1);
            dbDAO.salvar(modeloDadosDB);
        }

    }

    /**
     * Maps a status text to one of three saved categories, in order: text containing "Entrega
     * Efetuada" or "Objeto entregue" gives "Entrega Efetuada", the unavailable message gives "Não
     * Rastreado", and anything else, an empty string included, gives "Em trânsito". Null returns
     * null.
     */
    public String situacaoSaveObs(String dados) {
        if (dados == null) return null;
        String res = "";
        // Checked first, so any text containing "Objeto entregue" is delivered before the later
        // tests run.
        if (dados.contains("Entrega Efetuada") || dados.contains("Objeto entregue")) {
            res = "Entrega Efetuada";
        } else if (dados.contains("Informações indisponíveis no momento")) {
            res = "Não Rastreado";
        } else if (dados.contains("Objeto entregue ao destinatário")) res = "Entrega Efetuada";
        else res = "Em trânsito";
        return res;
    }

    /**
     * Reads rastreioGetCorreios, which must hold a result, and writes the transit span and the
     * code into the action bar.
     */
    public void editActionBarCorreios() throws ParseException {
        loadingResult.setVisibility(View.GONE);
        Date fim;
        // A delivered result measures from the start date to the delivery date; otherwise the span
        // runs from getEndDate to today.
        if (rastreioGetCorreios.Arrayrastreio[0][1].contains("Entrega Efetuada")){
            startDate = rastreioGetCorreios.getStartDate();
            endDate = rastreioGetCorreios.getEndDate();
            fim = endDate;
        }else {
            startDate = rastreioGetCorreios.getEndDate();
            // Formatting today as dd/MM/yyyy and parsing it back drops the time of day, so the
            // span ends at local midnight.
            fim = new SimpleDateFormat("dd/MM/yyyy").parse(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        }

        // Days are whole 24-hour blocks, truncated, and months of 30 days and days come from all of
        // them. Worked example: 75 days shows "2 meses e 15 dias", exactly 30 shows "1 mês e 0
        // dias", 400 shows "13 meses e 10 dias", and anything below 30 shows only the day count.
        long diff = Math.abs(startDate.getTime() - fim.getTime());
        long totalDays = diff / (24 * 60 * 60 * 1000);
        long months = totalDays / 30;
        long days = totalDays % 30;

        Log.e("log", "months: " + months);
        Log.e("log", "days: " + days);
        if (totalDays == 30) {
            textViewDiasEmTransitoActionBar.setText(months + " mês e " + days + " dias");
        } else if (totalDays > 30) {
            textViewDiasEmTransitoActionBar.setText(months + " meses e " + days + " dias");
        } else {
            Log.e("log", "days: " + totalDays);
            textViewDiasEmTransitoActionBar.setText(totalDays + " dias");
        }
        textViewCodigoRastreio.setText(codigoRastreio);
    }

    /**
     * Reads ratreioGetMuambator, which must hold a result, and fills the action bar the same way
     * as editActionBarCorreios.
     */
    public void editActionBarMuambator() throws ParseException {
        loadingResult.setVisibility(View.GONE);
        Log.e("log", String.valueOf(ratreioGetMuambator.Arrayrastreio[0][1]));
        Date fim;
        if (ratreioGetMuambator.Arrayrastreio[0][1] == "Entrega Efetuada") {
            startDate = ratreioGetMuambator.getStartDate();
            endDate = ratreioGetMuambator.getEndDate();
            Log.i("log", "sDate is: " + startDate);
            Log.i("log", "eDate is: " + endDate);
            fim = endDate;
        } else {
            startDate = ratreioGetMuambator.getEndDate();
            fim = new SimpleDateFormat("dd/MM/yyyy").parse(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        }

        // This uses the same day and month split as editActionBarCorreios.
        long diff = Math.abs(startDate.getTime() - fim.getTime());
        long totalDays = diff / (24 * 60 * 60 * 1000);
        long months = totalDays / 30;
        long days = totalDays % 30;

        Log.e("log", "months: " + months);
        Log.e("log", "days: " + days);
        if (totalDays == 30) {
            textViewDiasEmTransitoActionBar.setText(months + " mês e " + days + " dias");
        } else if (totalDays > 30) {
            textViewDiasEmTransitoActionBar.setText(months + " meses e " + days + " dias");
        } else {
            Log.e("log", "days: " + totalDays);
            textViewDiasEmTransitoActionBar.setText(totalDays + " dias");
        }
        textViewCodigoRastreio.setText(codigoRastreio);
    }

    /**
     * Request code 101 must match the one checked in onRequestPermissionsResult.
     */
    public void takeScreenshot() {
        // With the permission denied the request goes out, and onRequestPermissionsResult
        // continues to takeScreenshot2 only on a grant; otherwise the capture runs at once.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

            final int REQUEST_CODE = 101;
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        } else {
            takeScreenshot2();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final int REQUEST_CODE = 101;
        // An empty grantResults, as on a cancelled request, and a denial both end here without
        // sharing.
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeScreenshot2();
            }
        }
    }

    public void takeScreenshot2() {
        // The root view's drawing cache captures the whole window content, not just
        // constraintLayout1.
        View u = constraintLayout1.getRootView();

        u.setDrawingCacheEnabled(true);
        Bitmap b = u.getDrawingCache();

        // Region handed on with the bitmap: x 0, y 150, the layout's width and the list's current
        // height.
        y = 150;
        x = 0;
        width = constraintLayout1.getWidth();
        height = recyclerView.getHeight();

        // SaveAndShareBitmap receives the full bitmap and the region, and its getImageUri supplies
        // the Uri that shareImage attaches.
        SaveAndShareBitmap saveAndShareBitmap = new SaveAndShareBitmap(b,getApplicationContext(),x,y,width,height);
        Uri imageUri = saveAndShareBitmap.getImageUri();
        shareImage(imageUri);
    }

    private void shareImage(Uri imageUri) {
        // Sends one image through the system chooser; the chooser's title is the fixed string
        // built below.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        String link = "https://play.google.com/store/apps/details?id=com.af.rastreio";
        startActivity(Intent.createChooser(intent, link));
    }

    public void exibirDesejaSair() {
        // Destroys the top banner, then swaps the content for the exit overlay; btnSairNao swaps
        // it back.
        adView.destroy();
        desejaSair.setVisibility(View.VISIBLE);
        layoutDATA.setVisibility(View.INVISIBLE);

    }

    ///BANNER ADMOB CODE

    /**
     * Load an ad into the AdMob banner.
     */
    private void loadBanner() {

        // Create an AdView.
        adView = new AdView(this);
        // Runs from the post in onCreate, after layout, so getAdSize can read the container's
        // measured width.
        adView.setAdUnitId(AD_UNIT_ID);

        // Determine the screen width to use for the ad width.
        AdSize adSize = getAdSize();

        // Apply the adaptive ad size.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The view is added to its container before loading, and the click listener is attached
        // right after loadAd.
        adContainerView.addView(adView);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                Log.e("log", "ad clicked");
                // Each click logs a clique_ads_admob analytics event with the name
                // "resultRastreio".
                addEventoFirebase("resultRastreio");
            }
        });
    }

    private void loadBanner_EXIT() {
        Log.e("logue", "strat loadBannerEXIT");
        // Create an AdView.
        adView2 = new AdView(this);
        // The second banner uses a fixed 320 dp inline adaptive size, independent of its
        // container's width.
        adView2.setAdUnitId(AD_UNIT_ID_EXIT);

        // Determine the screen width to use for the ad width.
        AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, 320);

        // Apply the adaptive ad size.
        adView2.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();

        adContainerView2.addView(adView2);
        adView2.loadAd(adRequest);

        // Listener for clicks and loaded ads
        adView2.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                Log.e("log", "ad clicked");
                addEventoFirebase("loadBannerEXIT");
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.i("logue", "onAdLoaded - loadBanner_EXIT");
                // Clicks and loads log the same name, so the "loadBannerEXIT" count includes each
                // load as well as each click.
                addEventoFirebase("loadBannerEXIT");
            }

        });
    }

    /**
     * Gets an ad size to be used to display banner ad.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // Converts the banner container's width in pixels to dp, the unit the adaptive size needs.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels divided by density give dp, truncated: 1080 px at density 2.75 is 392.7, so 392
        // dp.
        int adWidth = (int) (adWidthPixels / density);

        // Anchored adaptive sizing picks the banner height from this dp width and the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads one interstitial in the background and keeps it in interstitialAd until it is shown or
     * fails to show.
     */
    public void loadAd_intersticial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, AD_UNIT_ID_INTERSTICIAL, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");
                        // The content callback nulls interstitialAd after a dismissal or a failed
                        // show, so showInterstitial never shows the same ad twice; only a
                        // dismissal starts a new load.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                loadAd_intersticial();
                            }


                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("ResultRastreioActivity", "Ad interstitialAd was clicked.");
                                addEventoFirebase("interstitialAd");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        // A failed load leaves interstitialAd null and starts no retry, so
                        // showInterstitial does nothing until a new screen loads one.
                        interstitialAd = null;
                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());

                    }
                });
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null) {
            // Called from back and home after finish; the ad is shown with this activity as its
            // context.
            interstitialAd.show(this);
        }
    }


    private void addEventoFirebase(String nomeBanner) {
        // Logs the clique_ads_admob event with the given name in the banner_name parameter; the
        // analytics instance is fetched on every call.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("banner_name", nomeBanner);
        mFirebaseAnalytics.logEvent("clique_ads_admob", params);
    }
    ///FIM BANNER ADMOB CODE

    private String[][] get17Track(String codigo) {
        // Reuses the WebView of the Parcels run. The new bridge object and WebViewClient replace
        // the Parcels ones, while the Parcels WebChromeClient stays set and ignores CORS messages
        // once metodoRAstreio is "17Track".
        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface();
        webView.addJavascriptInterface(myJavaScriptInterface, "HtmlViewer");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The injected script passes the document's html markup to HtmlViewer.showHTML.
                // The bridge writes html later, not by the time loadUrl returns, which is why the
                // timer polls for it.
                webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                Log.d("LOGUE", "LOAAAAAAADES");


                // Each page-finished event starts a new timer and replaces the countDownTimer
                // reference, so onDestroy cancels only the latest one.
                createTimer(COUNTER_TIME);
            }
        });
        // The code goes into the URL fragment after "#nums=", so the page reads it from there.
        webView.loadUrl("https://extcall.17track.net/en/track?#nums=" + codigoRastreio);
        // This empty array is not the result; rows arrive later through createTimer.
        return new String[0][];
    }

    /** Exibe resultados Parcels com mesmo layout da 17Track. */
    private void exibirResultadoParcels() {
        // Binds the parsed Parcels rows, hides loadingResult and fills the day count with the
        // 17Track helper, since both sources use the same columns with dates as dd/MM/yyyy. A
        // saved code then gets its row refreshed; any exception is only logged.
        try {
            AdapterRastreioRV adapter = new AdapterRastreioRV(listItensRastreioRV);
            recyclerView.setAdapter(adapter);
            loadingResult.setVisibility(View.GONE);
            preencherDiasEmTransito17Track();
            textViewCodigoRastreio.setText(codigoRastreio);
            DbDAO dbDAO = new DbDAO(getApplicationContext());
            if (dbDAO.isSaveExist(codigoRastreio)) {
                atualizaSave();
            }
        } catch (Exception e) {
            Log.e("logue", "exibirResultadoParcels", e);
        }
    }

    /** Chamado quando Parcels não achou ou deu erro: tenta 17Track. */
    private void fallbackParcelsPara17Track() {
        // Acts only while the method is still "Parcels". criarRastreio17Track changes it, so the
        // CORS message, an empty parse and the timer's end can each trigger this, but 17Track
        // starts at most once per run.
        if (!"Parcels".equals(metodoRAstreio)) return;
        if (parcelsTimer != null) {
            parcelsTimer.cancel();
            parcelsTimer = null;
        }
        Log.d("logue", "Parcels sem resultado, tentando 17Track");
        try {
            criarRastreio17Track();
        } catch (ParseException e) {
            Log.e("logue", "criarRastreio17Track após Parcels", e);
        }
    }

    private static boolean isParcelsOmnitagCorsConsoleMessage(String message) {
        // Null is not a match. Otherwise the lower-cased text must name the omnitagjs.com domain
        // and mention CORS or the missing Access-Control-Allow-Origin header.
        if (message == null) return false;
        // Locale.US keeps the lower-casing independent of the device language.
        String m = message.toLowerCase(Locale.US);
        if (!m.contains("omnitagjs.com")) return false;
        return m.contains("cors")
                || m.contains("access-control-allow-origin")
                || m.contains("blocked by cors policy");
    }

    /** Carrega a página Parcels em WebView; erro de CORS do Omnitag no console leva ao 17Track. */
    private void getParcels() {
        // Same WebView setup as get17Track: hidden, JavaScript and DOM storage on, with the bridge
        // registered as HtmlViewer.
        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface();
        webView.addJavascriptInterface(myJavaScriptInterface, "HtmlViewer");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A late page-finished event after the switch to 17Track must not start Parcels
                // polling again.
                if (!"Parcels".equals(metodoRAstreio)) return;
                // Asks for a first HTML snapshot, which both the timer and the early checks then
                // read.
                webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                createParcelsTimer(COUNTER_TIME);
                agendarChecagensAntecipadasParcels();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Any other console message gets the default handling.
                if (!isParcelsOmnitagCorsConsoleMessage(consoleMessage.message())) {
                    return super.onConsoleMessage(consoleMessage);
                }
                // Returns true to consume the message when the fallback already ran or the run
                // left Parcels.
                if (parcelsOmnitagCorsFallbackDone || !"Parcels".equals(metodoRAstreio)) {
                    return true;
                }
                parcelsOmnitagCorsFallbackDone = true;
                Log.d("logue", "Parcels: CORS Omnitag no console, fallback 17Track");
                if (parcelsTimer != null) {
                    parcelsTimer.cancel();
                    parcelsTimer = null;
                }
                // Stopping the page and the Parcels timer first keeps them from acting after the
                // switch.
                webView.stopLoading();
                // The call to the 17Track fallback is made only on API 26 (Oreo) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fallbackParcelsPara17Track();
                }
                return true;
            }
        });
        // The code is appended directly to the Parcels tracking path.
        webView.loadUrl(URL_PARCELS + codigoRastreio);
    }

    /** Checagens em 50, 100, 150, 200 ms após onPageFinished. */
    private void agendarChecagensAntecipadasParcels() {
        // Four checks at 50, 100, 150 and 200 ms after the page finishes can catch a ready page
        // before the first result of the 80 ms timer.
        long[] delays = { 50, 100, 150, 200 };
        for (long delay : delays) {
            // Each delay gets its own main-looper Handler, and each call checks readiness on its
            // own.
            new Handler(Looper.getMainLooper()).postDelayed(this::checarParcelsProntoCedo, delay);
        }
    }

    /** Chamado antes do timer; se a página já estiver pronta, para o timer e puxa informações na hora. */
    private void checarParcelsProntoCedo() {
        if (!"Parcels".equals(metodoRAstreio)) return;
        // Ready means html has one of the two markers of a rendered parcel page. Requiring
        // parcelsTimer to be non-null ensures that only the first successful check, or the timer,
        // starts the parse, since each of them nulls it first.
        if (html != null && !html.isEmpty()
                && (html.contains("parcel-name") || html.contains("Adicionar título do pacote"))
                && parcelsTimer != null) {
            parcelsTimer.cancel();
            parcelsTimer = null;
            Log.d("Parcels", "Página pronta (checagem antecipada); puxando informações do Parcels.");
            parsearEExibirParcels();
        }
    }

    /** Timer de polling: a cada 80ms lê o HTML; se a página do Parcels estiver pronta, para e puxa. */
    private void createParcelsTimer(long seconds) {
        // Polls every 80 ms for 8 s, about 100 ticks, and stops early as soon as the page is
        // ready.
        parcelsTimer = new CountDownTimer(seconds * 1000, POLL_INTERVAL_MS) {
            int pollTick = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // Stops itself once the run has moved to another source.
                if (!"Parcels".equals(metodoRAstreio)) {
                    cancel();
                    parcelsTimer = null;
                    return;
                }
                pollTick++;
                // Each tick requests a fresh snapshot but tests the html from an earlier request,
                // since the bridge writes it later.
                webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                boolean pagePronta = html != null && (html.contains("parcel-name") || html.contains("Adicionar título do pacote"));
                if (pollTick >= 1 && pagePronta) {
                    Log.d("Parcels", "Página pronta; puxando informações do Parcels.");
                    cancel();
                    parcelsTimer = null;
                    parsearEExibirParcels();
                }
            }

            @Override
            public void onFinish() {
                // On timeout the page is parsed as it stands; parsearEExibirParcels falls back to
                // 17Track when nothing usable is found.
                parcelsTimer = null;
                runOnUiThread(() -> {
                    if ("Parcels".equals(metodoRAstreio)) {
                        parsearEExibirParcels();
                    }
                });
            }
        }.start();
    }

    /** Parse do HTML retornado pela página do Parcels (raspagem do conteúdo público). */
    private void parsearEExibirParcels() {
        if (!"Parcels".equals(metodoRAstreio)) return;
        // A local copy keeps the worker thread parsing one stable value while the bridge may
        // replace the field.
        final String htmlAtual = html;
        if (htmlAtual == null || htmlAtual.isEmpty()) {
            fallbackParcelsPara17Track();
            return;
        }
        // Jsoup parsing runs on a plain worker thread, and only the result is handed back to the
        // main thread.
        new Thread(() -> {
            List<String[]> eventos = parseParcelsHtml(htmlAtual);
            runOnUiThread(() -> {
                // No events means the page gave nothing usable, so 17Track is tried.
                if (eventos == null || eventos.isEmpty()) {
                    fallbackParcelsPara17Track();
                    return;
                }
                // The no-information text leads to 17Track only when no event mentions posting or
                // label issue, since a page can carry that text next to real events.
                boolean objetoPostadoNoHtml = false;
                for (String[] ev : eventos) {
                    String desc = ev.length > 1 && ev[1] != null ? ev[1] : "";
                    String desc3 = desc.toUpperCase();
                    if (desc3.contains("OBJETO POSTADO") || desc3.contains("ETIQUETA EMITIDA")) {
                        objetoPostadoNoHtml = true;
                        break;
                    }
                }
                if (!objetoPostadoNoHtml && htmlAtual.contains("Nenhuma informação sobre o seu pacote")) {
                    fallbackParcelsPara17Track();
                    return;
                }
                // Row count and array are rebuilt from scratch, with column 4 fixed to "false".
                nRastreios = eventos.size();
                Arrayrastreio = new String[nRastreios][5];
                listItensRastreioRV.clear();
                for (int i = 0; i < eventos.size(); i++) {
                    String[] ev = eventos.get(i);
                    Arrayrastreio[i][0] = ev.length > 0 ? ev[0] : "";
                    Arrayrastreio[i][1] = ev.length > 1 ? ev[1] : "";
                    Arrayrastreio[i][2] = ev.length > 2 ? ev[2] : "";
                    Arrayrastreio[i][3] = ev.length > 3 ? ev[3] : "";
                    Arrayrastreio[i][4] = "false";

                    // Arrayrastreio keeps time, details, date, place, but the item constructor
                    // takes date, details, time, place, icon, link, the same order as the
                    // preloaded extras.
                    String hora = Arrayrastreio[i][0];
                    String detalhes = Arrayrastreio[i][1];
                    String data = Arrayrastreio[i][2];
                    String local = Arrayrastreio[i][3];
                    String d = (detalhes != null ? detalhes : "").toUpperCase();
                    String iconFile = "transito.json";
                    // First match wins: delivered words give entregue.json, posted or shipped give
                    // postado.json, and anything else keeps transito.json; "Objeto postado" thus
                    // shows postado.json.
                    if (d.contains("ENTREGUE") || d.contains("DELIVERED")) iconFile = "entregue.json";
                    else if (d.contains("POSTADO") || d.contains("SHIPPED")) iconFile = "postado.json";

                    itensRastreioRV itemRastreio = new itensRastreioRV(data, detalhes, hora, local, iconFile, Arrayrastreio[i][4]);
                    listItensRastreioRV.add(itemRastreio);
                }
                exibirResultadoParcels();
            });
        }).start();
    }

    /** Parse do HTML da página Parcels em eventos [hora, descrição, data, local]; null se nada for encontrado. */
    private List<String[]> parseParcelsHtml(String rawHtml) {
        // Tries, in order, the structured ul.events list, a text window around a status keyword,
        // elements whose class suggests a list and whose text holds a date, dates anywhere in the
        // body text, and finally a generic posted event dated today. The first strategy that
        // yields rows wins, and null means none did.
        try {
            // Entregar ao Jsoup HTML limpo: a página pode vir entre aspas (JSON) com \" e \n como escape.
            String toParse = rawHtml;
            // A page delivered as a quoted JSON string is unwrapped: the outer quotes are removed
            // and escaped quotes and \n sequences turned back into real characters.
            if (toParse.startsWith("\"") && toParse.endsWith("\"")) {
                toParse = toParse.substring(1, toParse.length() - 1).replace("\\\"", "\"").replace("\\n", "\n");
            }
            Document doc = Jsoup.parse(toParse);
            List<String[]> list = new ArrayList<>();
            // Matches five date shapes: yyyy-MM-dd, dd/MM/yyyy, dd.MM.yyyy, day month-abbreviation
            // year with an optional dot, and month-abbreviation day, year with an optional comma.
            Pattern dataPattern = Pattern.compile(
                    "\\d{4}-\\d{2}-\\d{2}|\\d{2}/\\d{2}/\\d{4}|\\d{2}\\.\\d{2}\\.\\d{4}|\\d{2}\\s+[A-Za-z]{3}\\.?\\s+\\d{4}|[A-Za-z]{3}\\.?\\s+\\d{2},?\\s+\\d{4}");
            // Matches the first h:mm or hh:mm in a text.
            Pattern horaPattern = Pattern.compile("\\d{1,2}:\\d{2}");

            String body = doc.body() != null ? doc.body().text() : "";
            // Any not-found phrase in the body text ends parsing with null, which leads to
            // 17Track.
            if (body.contains("not found") || body.contains("não encontrado") || body.contains("No tracking")) {
                return null;
            }

            // Estrutura do Parcels (página renderizada): ul.events > li.event > div.event-time (strong=dia, span=hora), div.event-content (strong=descrição, span.location=cidade)
            Elements eventEls = doc.select("ul.events li.event");
            // Accepts event items outside a ul.events list too.
            if (eventEls.isEmpty()) {
                eventEls = doc.select("li.event");
            }
            if (!eventEls.isEmpty()) {
                // Turns an English day-month-year date such as the dd MMM yyyy form into
                // dd/MM/yyyy, the format preencherDiasEmTransito17Track parses.
                SimpleDateFormat sdfInput = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                SimpleDateFormat sdfOutput = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                for (Element li : eventEls) {
                    String dateOnly = "";
                    String time = "";
                    // A missing time or content block leaves its fields as empty strings rather
                    // than skipping the event.
                    Element timeBlock = li.select("div.event-time").first();
                    if (timeBlock != null) {
                        Element dayEl = timeBlock.select("strong").first();
                        dateOnly = dayEl != null ? dayEl.text().trim() : "";
                        Element timeEl = timeBlock.select("span").first();
                        time = timeEl != null ? timeEl.text().trim() : "";
                    }
                    String statusOrPlace = "";
                    String cityState = "";
                    Element contentBlock = li.select("div.event-content").first();
                    if (contentBlock != null) {
                        Element contentStrong = contentBlock.select("strong").first();
                        statusOrPlace = contentStrong != null ? contentStrong.text().trim() : "";
                        Element locSpan = contentBlock.select("span.location").first();
                        cityState = locSpan != null ? locSpan.text().trim() : "";
                        // Keeps only the text after the last ", ": "Rua A, Curitiba - PR" becomes
                        // "Curitiba - PR".
                        if (cityState.contains(", ")) {
                            int idx = cityState.lastIndexOf(", ");
                            cityState = cityState.substring(idx + 2).trim();
                        }
                    }
                    // Events without a description are dropped; a date that does not parse keeps
                    // its original text because the exception is ignored.
                    if (!statusOrPlace.isEmpty()) {
                        try {
                            if (!dateOnly.isEmpty())
                                dateOnly = sdfOutput.format(sdfInput.parse(dateOnly));
                        } catch (Exception ignored) {
                        }
                        // Every strategy produces rows in the same order: time, description, date,
                        // place.
                        list.add(new String[]{time, statusOrPlace, dateOnly, cityState});
                    }
                }
                if (!list.isEmpty()) {
                    Log.d("logue", "Parcels: extraídos " + list.size() + " eventos (ul.events li.event)");
                    return list;
                }
            }

            // Fallback: se o HTML não tiver ul.events mas tiver o texto do objeto, tenta parsear linhas do texto
            if (body.toLowerCase().contains("objeto postado") || body.contains("Object posted") || body.contains("Em trânsito") || body.contains("Delivered")) {
                Log.i("logue", "Parcels: encontrado 'objeto postado' (ou equivalente) no parse");
                int idx = -1;
                // Keywords are tried in this order and the first one found fixes the window's
                // centre.
                for (String keyword : new String[]{"objeto postado", "Objeto postado", "Object posted", "Em trânsito", "Delivered"}) {
                    idx = body.indexOf(keyword);
                    if (idx >= 0) break;
                }
                if (idx >= 0) {
                    // Takes up to 800 characters before the keyword and 2500 after it, clamped to
                    // the body: a keyword at index 100 gives the range 0 to 2600.
                    int start = Math.max(0, idx - 800);
                    int end = Math.min(body.length(), idx + 2500);
                    String chunk = body.substring(start, end);
                    List<String[]> linhas = parseParcelsLinhasDoTexto(chunk, dataPattern, horaPattern);
                    if (linhas != null && !linhas.isEmpty()) {
                        Log.d("logue", "Parcels: extraídos " + linhas.size() + " eventos do bloco 'objeto postado'");
                        return linhas;
                    }
                }
            }

            // Listas de rastreio: ul/li, div/li, table
            Elements events = doc.select("[class*='event'], [class*='track'], [class*='history'], [class*='timeline'], [class*='status'], [class*='item']");
            if (events.isEmpty()) {
                events = doc.select("table tr");
            }
            if (events.isEmpty()) {
                events = doc.select("li");
            }
            if (events.isEmpty()) {
                events = doc.select("div[class]");
            }
            for (Element el : events) {
                // The element's own text is used first, its full text only when that is empty, and
                // texts under 10 characters are ignored.
                String text = el.ownText();
                if (text.isEmpty()) text = el.text().trim();
                if (text.length() < 10) continue;
                Matcher dataM = dataPattern.matcher(text);
                if (dataM.find()) {
                    String dateStr = dataM.group();
                    // Whatever remains after removing the date becomes the description and must be
                    // longer than 2 characters.
                    String desc = text.replace(dateStr, "").trim();
                    if (desc.length() > 2) {
                        Matcher horaM = horaPattern.matcher(text);
                        String hora = horaM.find() ? horaM.group() : "";
                        // A trailing "Cidade - UF" moves into the place column.
                        String[] cidadeEstado = extrairCidadeEstadoParcels(desc);
                        list.add(new String[]{hora, cidadeEstado[0], normalizarData(dateStr), cidadeEstado[1]});
                    }
                }
            }
            // Runs only when no element produced rows and the body shows a status phrase.
            if (list.isEmpty()) {
                String lower = body.toLowerCase();
                if (lower.contains("objeto postado") || body.contains("Object posted") || body.contains("Em trânsito") || body.contains("Delivered")) {
                    List<String[]> linhas = parseParcelsLinhasDoTexto(body, dataPattern, horaPattern);
                    if (linhas != null && !linhas.isEmpty()) {
                        return linhas;
                    }
                }
            }
            // Evento genérico: página menciona "objeto postado" / "Object posted" mas não extraímos linhas detalhadas
            if (list.isEmpty() && (body.toLowerCase().contains("objeto postado") || body.contains("Object posted"))) {
                String hoje = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
                list.add(new String[]{"", "Objeto postado (veja detalhes na página acima)", hoje, ""});
                Log.d("logue", "Parcels: criado evento genérico 'Objeto postado'");
            }
            // An empty list becomes null, the value callers treat as nothing found.
            return list.isEmpty() ? null : list;
        } catch (Exception e) {
            Log.w("logue", "parseParcelsHtml: " + e.getMessage());
            return null;
        }
    }

    /** Põe a data ISO na ordem dia/mês/ano (ex.: 2025-02-14 -> 14/02/2025). */
    private static String normalizarData(String dataStr) {
        // Only the year-first form is changed, so 14/02/2025 and 14.02.2025 pass through as they
        // are. Null gives an empty string.
        if (dataStr == null) return "";
        // The anchors require the whole trimmed text to be a yyyy-MM-dd date; a text date such as
        // the dd MMM yyyy form also passes through unchanged.
        return dataStr.trim().replaceFirst("^(\\d{4})-(\\d{2})-(\\d{2})$", "$3/$2/$1");
    }

    /** Separa a descrição do trecho final "Cidade - UF"; retorna [descrição, "Cidade - UF"] ou [desc, ""] se não houver. */
    private static String[] extrairCidadeEstadoParcels(String desc) {
        // Null or empty input gives two empty strings.
        if (desc == null || desc.isEmpty()) return new String[]{"", ""};
        // Matching runs on the trimmed text, and the state code is upper-cased for display:
        // "Recebido: Curitiba - pr" gives "Recebido:" and "Curitiba - PR".
        Matcher m = PARCELS_CIDADE_ESTADO.matcher(desc.trim());
        if (m.find()) {
            String localidade = m.group(1).trim();
            String estadoParaExibir = m.group(2).trim() + " - " + m.group(3).toUpperCase();
            return new String[]{localidade.isEmpty() ? desc : localidade, estadoParaExibir};
        }
        // Without a trailing "Cidade - UF" the whole text stays the description and the place is
        // empty.
        return new String[]{desc, ""};
    }

    /** Extrai eventos do texto puro da página a partir das datas encontradas. */
    private List<String[]> parseParcelsLinhasDoTexto(String body, Pattern dataPattern, Pattern horaPattern) {
        List<String[]> list = new ArrayList<>();
        // Text shorter than 5 characters yields an empty list, not null.
        if (body == null || body.length() < 5) return list;
        Matcher dataM = dataPattern.matcher(body);
        // Each date match opens a window of the date plus up to 130 following characters, with
        // whitespace collapsed; the description is what follows the date in that window and the
        // time is the first h:mm found in it.
        while (dataM.find()) {
            int start = dataM.start();
            int end = Math.min(body.length(), dataM.end() + 130);
            String win = body.substring(start, end).replaceAll("\\s+", " ").trim();
            String dateStr = dataM.group();
            String desc = win.substring(dateStr.length()).trim();
            Matcher horaM = horaPattern.matcher(win);
            String hora = horaM.find() ? horaM.group() : "";
            // Descriptions of 2 characters or fewer, and those starting with ":", are skipped;
            // longer ones are cut to 120 characters before the place is split off.
            if (desc.length() > 2 && !desc.startsWith(":")) {
                if (desc.length() > 120) desc = desc.substring(0, 120);
                String[] cidadeEstado = extrairCidadeEstadoParcels(desc);
                list.add(new String[]{hora, cidadeEstado[0], normalizarData(dateStr), cidadeEstado[1]});
            }
        }
        if (!list.isEmpty()) return list;
        // Fallback: uma linha "data – descrição" em qualquer fase (postado, trânsito, etc.)
        String[] partes = body.split("\\n+|\\s{2,}");
        for (String linha : partes) {
            linha = linha.trim();
            // Pieces under 12 characters are ignored.
            if (linha.length() >= 12) {
                Matcher dataLine = dataPattern.matcher(linha);
                if (dataLine.find()) {
                    String dateStrLine = dataLine.group();
                    String desc = linha.replace(dateStrLine, "").trim();
                    if (desc.length() > 2) {
                        Matcher horaLine = horaPattern.matcher(linha);
                        String hora = horaLine.find() ? horaLine.group() : "";
                        String[] cidadeEstado = extrairCidadeEstadoParcels(desc);
                        list.add(new String[]{hora, cidadeEstado[0], normalizarData(dateStrLine), cidadeEstado[1]});
                    }
                }
            }
        }
        return list;
    }

    // Cria um timer que atraso para verificar se a pagina foi carregada completamente.
    // Verifique também se a página foi concluída para executar o código rápido.
    private void createTimer(long seconds) {
        // Runs 40000 ms with 80 ms ticks, about 500 ticks, and stops early when a found or
        // not-found marker appears.
        countDownTimer = new CountDownTimer(seconds * 5000, POLL_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Reset on each tick, so a timeout without a marker ends in the not-found branch.
                isEncontrado = false;
                // The remaining 80 ms ticks plus one: with 40000 ms left it is 501.
                ticksRemaining = ((millisUntilFinished / POLL_INTERVAL_MS) + 1);
                // tick must exceed 2 before the page is read, which skips at least the first three
                // ticks of the first run.
                if (tick > 2) {
                    try {
                        webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                        // The "Time:" marker means the package was found; onFinish then parses the
                        // page.
                        if (html != null && html.contains("Time:")) {
                            isCompleteLoadRastreio = true;
                            isEncontrado = true;
                            Log.v("logue", "objeto encontrado");
                            // onFinish is called directly and cancel then stops further ticks, so
                            // each marker seen leads to one parse.
                            onFinish();
                            cancel();
                        }
                        // The not-found marker goes straight to the placeholder row.
                        if (html != null && html.contains("Package status: Not found")) {
                            isCompleteLoadRastreio = true;
                            Log.v("logue", "nao encontrado");
                            isEncontrado = false;
                            onFinish();
                            cancel();
                        }

                    } catch (Exception e) {
                        // Any exception here is rethrown unchecked out of the timer callback.
                        throw new RuntimeException(e);
                    }
                }
                tick++;
            }

            @Override
            public void onFinish() {
                // Runs on a marker or at the end of 40 s; isEncontrado chooses between parsing
                // rows and the not-found placeholder.
                ticksRemaining = 0;
                Log.i("logue", "onFinish - time ou nao encontrado");

                if (isEncontrado) {
                    try {
                        if (html == null || html.isEmpty()) {
                            throw new IllegalArgumentException("HTML vazio");
                        }
                        // The page must contain "Origin" at least three times; the rows lie in the
                        // fourth piece.
                        String[] arrayRastreio = html.split("Origin");
                        if (arrayRastreio.length < 4) {
                            throw new IllegalArgumentException("Formato da página 17Track alterado");
                        }
                        String trecho = arrayRastreio[3];
                        // The rows end at the run of '=' signs; an index of 0 or less counts as
                        // not found.
                        int indexFimLinhas = trecho.indexOf("======================================");
                        if (indexFimLinhas <= 0) {
                            isCompleteLoadRastreio = true;
                            isEncontrado = false;
                            end17Track = false;
                        } else {
                            // The first 3 characters after the split point are skipped before the
                            // rows begin.
                            String linhasStr = trecho.substring(3, indexFimLinhas);
                            // Lines are split on \n or \r\n, and blank lines are dropped before
                            // counting.
                            String[] linhasArray = linhasStr.split("\\r?\\n");
                            List<String> linhas = new ArrayList<>();
                            for (String l : linhasArray) {
                                if (!l.trim().isEmpty()) linhas.add(l);
                            }
                            if (linhas.isEmpty()) {
                                throw new IllegalArgumentException("Nenhuma linha de rastreio");
                            }
                            nRastreios = linhas.size();
                            Log.i("logue", "linhas: " + nRastreios);
                            Arrayrastreio = new String[nRastreios][5];

                            for (int n = 0; n < linhas.size(); n++) {
                                try {
                                    String linhaFinal = linhas.get(n);
                                    // Each row is read by position. Example: "yyyy-MM-dd HH:mm
                                    // Cidade/PR, Objeto em trânsito" has its date and time in
                                    // characters 0 to 15, the place from 17 up to the comma at 26,
                                    // and the details from 28, so it gives time "HH:mm", place
                                    // "Cidade/Paraná", details "Objeto em trânsito" and the
                                    // transito.json icon.
                                    if (linhaFinal == null || linhaFinal.length() < 17) {
                                        throw new IllegalArgumentException("Linha inválida");
                                    }
                                    // Formato esperado: data/hora (16 chars) + espaço + detalhe, segmentos com ", "
                                    String parteData = linhaFinal.substring(0, 16);
                                    int primeiroEspaco = parteData.indexOf(" ");
                                    int len = parteData.length();
                                    // The time is the part after the first space of the
                                    // 16-character head; with no space, or a space at its end, it
                                    // stays empty.
                                    String hora = (primeiroEspaco >= 0 && primeiroEspaco < len - 1) ? parteData.substring(primeiroEspaco + 1, len) : "";
                                    Arrayrastreio[n][0] = hora;

                                    // The details are everything after the first ", "; with no
                                    // comma, or nothing after it, the whole row is used.
                                    int indexPrimeiraVirgula = linhaFinal.indexOf(",");
                                    int totalLen = linhaFinal.length();
                                    Arrayrastreio[n][1] = (indexPrimeiraVirgula >= 0 && indexPrimeiraVirgula + 2 < totalLen)
                                            ? linhaFinal.substring(indexPrimeiraVirgula + 2, totalLen).trim() : linhaFinal;

                                    // The date is split at its dashes: "yyyy-MM-dd" gives dd =
                                    // "yyyy", mm = "MM" and AAAA = "dd", so column 2 becomes
                                    // dd/MM/yyyy, the format the day count parses. Dates shorter
                                    // than 10 characters, or with only one dash, leave column 2
                                    // empty.
                                    String data = primeiroEspaco > 0 ? parteData.substring(0, primeiroEspaco) : "";
                                    int indexTraco2 = data.indexOf("-");
                                    String dd, mm, AAAA;
                                    if (indexTraco2 >= 0 && data.length() >= 10) {
                                        dd = data.substring(0, indexTraco2);
                                        // A first segment of exactly three characters gets "2"
                                        // prepended.
                                        if (dd.length() == 3) dd = "2" + dd;
                                        int index2Traco2 = data.indexOf("-", indexTraco2 + 1);
                                        if (index2Traco2 > 0) {
                                            mm = data.substring(indexTraco2 + 1, index2Traco2);
                                            AAAA = (index2Traco2 + 1 < data.length()) ? data.substring(index2Traco2 + 1) : "";
                                        } else {
                                            mm = "";
                                            AAAA = "";
                                        }
                                    } else {
                                        dd = mm = AAAA = "";
                                    }
                                    // Os três trechos da data são gravados na ordem inversa, separados por "/"
                                    Arrayrastreio[n][2] = (!AAAA.isEmpty() && !mm.isEmpty() && !dd.isEmpty())
                                            ? AAAA + "/" + mm + "/" + dd : "";

                                    // Local com a sigla da UF trocada pelo nome do estado
                                    String localRaw = indexPrimeiraVirgula >= 0 && indexPrimeiraVirgula >= 17
                                            ? linhaFinal.substring(17, Math.min(indexPrimeiraVirgula, linhaFinal.length())).trim()
                                            : "-";
                                    String estado = expandirEstadoParaNomeCompleto(localRaw);
                                    Arrayrastreio[n][3] = estado;

                                    Arrayrastreio[n][4] = "false";

                                    // Status words are tested in a fixed order and the first hit
                                    // wins: a "NÃO ENTREGUE" row shows ausente.json, "AGUARDANDO"
                                    // or "EXPORT" rows show fisco.json, and text with none of the
                                    // words keeps transito.json.
                                    icone = "transito.json";

                                    if (String.valueOf(Arrayrastreio[n][1]).toUpperCase().contains("OBJETO ENTREGUE")) {
                                        icone = "entregue.json";
                                    } else {
                                        if (String.valueOf(Arrayrastreio[n][1]).toUpperCase().contains("TRANSFERÊNCIA")) {
                                            icone = "ausente.json";
                                        } else {
                                            if (String.valueOf(Arrayrastreio[n][1]).toUpperCase().contains("SAIU PARA ENTREGA")) {
                                                icone = "transito.json";
                                            } else {
                                                if (String.valueOf(Arrayrastreio[n][1]).toUpperCase().contains("NÃO ENTREGUE")) {
                                                    icone = "ausente.json";
                                                } else {
                                                    if (String.valueOf(Arrayrastreio[n][1]).toUpperCase().contains("AGUARDANDO")) {
                                                        icone = "fisco.json";
                                                    } else {
                                                        if (String.valueOf(Arrayrastreio[n][1]).toUpperCase().contains("EXPORT")) {
                                                            icone = "fisco.json";
                                                        } else {
                                                            if (String.valueOf(Arrayrastreio[n][1]).toUpperCase().contains("EM TRÂNSITO")) {
                                                                icone = "transito.json";
                                                            } else if (String.valueOf(Arrayrastreio[n][1]).toUpperCase().contains("POSTADO")) {
                                                                icone = "postado.json";
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The item takes date, details, time, place, icon, link, the
                                    // same order the Parcels rows use.
                                    itensRastreioRV = new itensRastreioRV(Arrayrastreio[n][2], Arrayrastreio[n][1], Arrayrastreio[n][0], Arrayrastreio[n][3], icone, Arrayrastreio[n][4]);
                                    listItensRastreioRV.add(itensRastreioRV);
                                } catch (Exception eLinha) {
                                    Log.w("logue", "Linha ignorada (n=" + n + "): " + eLinha.getMessage());
                                    continue;
                                }
                            }
                            for (int i = 0; i < Arrayrastreio.length; i++) {
                                for (int i1 = 0; i1 < Arrayrastreio[i].length; i1++) {
                                    System.out.println(Arrayrastreio[i][i1]);
                                    Log.v("logue", "Arrayrastreio: " + Arrayrastreio[i][i1]);
                                }
                            }
                            // end17Track turns true only after the whole block has been parsed.
                            end17Track = true;
                        }
                    } catch (Exception e) {
                        Log.e("logue", "Erro ao parsear 17Track: " + e.getMessage());
                        isCompleteLoadRastreio = true;
                        isEncontrado = false;
                        end17Track = false;
                    }
                    Log.i("logue22", "22");
                    // Success binds the rows, ends the loading overlay and refreshes a saved row;
                    // the not-found branch below does not touch the database.
                    if (end17Track) {
                        preencherDiasEmTransito17Track();
                        AdapterRastreioRV adapterRastreioRV = new AdapterRastreioRV(listItensRastreioRV);
                        recyclerView.setAdapter(adapterRastreioRV);
                        loadingResult.setVisibility(View.GONE);
                        controle = false;
                        DbDAO dbDAO = new DbDAO(getApplicationContext());
                        Boolean isSaveExist = dbDAO.isSaveExist(codigoRastreio);
                        if (isSaveExist) {
                            atualizaSave();
                        }
                    }
                }

                // Runs for a not-found marker, a timeout or a failed parse.
                if (!isEncontrado) {
                    Log.i("logue22", "33");
                    if (textViewDiasEmTransitoActionBar != null) {
                        textViewDiasEmTransitoActionBar.setText("-");
                    }
                    // This single placeholder row is what atualizaSave recognises through its
                    // column 3 text, so a saved row keeps its data; saving it instead stores "Não
                    // Rastreado" with an empty date.
                    Arrayrastreio = new String[1][5];
                    Arrayrastreio[0][0] = "";
                    Arrayrastreio[0][1] = "\nInformações indisponíveis no momento!";
                    Arrayrastreio[0][2] = "";
                    Arrayrastreio[0][3] = "Confira se o Código de Rastreamento informado esta correto.\n\nCaso sua encomenda foi postada recentemente, tente novamente mais tarde.\n";
                    Arrayrastreio[0][4] = "false";
                    icone = "ausente.json";
                    Log.i("log", "~~~~~~~~~~");
                    Log.i("log", "0   -   " + Arrayrastreio[0][0]);
                    Log.i("log", "1   -   " + Arrayrastreio[0][1]);
                    Log.i("log", "2   -   " + Arrayrastreio[0][2]);
                    Log.i("log", "3   -   " + Arrayrastreio[0][3]);
                    Log.i("log", "4 -   -   " + Arrayrastreio[0][4]);
                    itensRastreioRV = new itensRastreioRV(Arrayrastreio[0][0], Arrayrastreio[0][1], Arrayrastreio[0][2], Arrayrastreio[0][3], icone, Arrayrastreio[0][4]);
                    listItensRastreioRV.add(itensRastreioRV);
                    AdapterRastreioRV adapterRastreioRV = new AdapterRastreioRV(listItensRastreioRV);
                    recyclerView.setAdapter(adapterRastreioRV);
                    loadingResult.setVisibility(View.GONE);
                    // Clears the loop flag set by criarRastreio17Track.
                    controle = false;

                }
            }
        }.start();
    }

    /** Preenche o tempo em trânsito pelo código de rastreio (primeira/última data da lista 17Track). */
    private void preencherDiasEmTransito17Track() {
        // Returns without touching the label when there are no rows or no label; an empty first
        // date or any parse error shows "-".
        if (Arrayrastreio == null || nRastreios <= 0 || textViewDiasEmTransitoActionBar == null) return;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // The last row holds the first event's date, and row 0 the latest status.
            String dataPrimeira = Arrayrastreio[nRastreios - 1][2];
            if (dataPrimeira == null || dataPrimeira.isEmpty()) {
                textViewDiasEmTransitoActionBar.setText("-");
                return;
            }
            Date startDate = sdf.parse(dataPrimeira);
            String statusUltima = Arrayrastreio[0][1];
            Date endDate;
            // Any of four delivery phrases in row 0 counts as delivered and ends the span at that
            // row's date.
            boolean entregue = statusUltima != null && (statusUltima.toUpperCase().contains("OBJETO ENTREGUE") || statusUltima.toUpperCase().contains("ENTREGA EFETUADA") || statusUltima.toUpperCase().contains("ENTREGUE AO DESTINATÁRIO") || statusUltima.toUpperCase().contains("ENTREGUE AO DESTINATARIO"));
            if (entregue) {
                String dataUltima = Arrayrastreio[0][2];
                if (dataUltima != null && !dataUltima.isEmpty()) {
                    endDate = sdf.parse(dataUltima);
                } else {
                    endDate = new Date();
                }
            } else {
                // Unlike the Correios helper, now is not truncated, so a first event 46 days and
                // 15 hours ago gives 46 whole days, shown as "1 meses e 16 dias".
                endDate = new Date();
            }
            long diff = Math.abs(startDate.getTime() - endDate.getTime());
            long totalDays = diff / (24 * 60 * 60 * 1000);
            long months = totalDays / 30;
            long days = totalDays % 30;
            if (totalDays > 30) {
                textViewDiasEmTransitoActionBar.setText(months + " meses e " + days + " dias");
            } else if (totalDays == 30) {
                textViewDiasEmTransitoActionBar.setText(months + " mês e " + days + " dias");
            } else {
                textViewDiasEmTransitoActionBar.setText(totalDays + " dias");
            }
        } catch (Exception e) {
            Log.w("logue", "Erro ao calcular dias em trânsito: " + e.getMessage());
            textViewDiasEmTransitoActionBar.setText("-");
        }
    }

    /** Preenche dias em trânsito quando a tela foi aberta com dados pré-carregados do Correios. */
    private void preencherDiasEmTransitoCorreiosPreloaded() {
        // Same calculation as preencherDiasEmTransito17Track, but it reads the preloaded list
        // items instead of Arrayrastreio.
        if (listItensRastreioRV == null || listItensRastreioRV.isEmpty() || textViewDiasEmTransitoActionBar == null) return;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String dataPrimeira = listItensRastreioRV.get(listItensRastreioRV.size() - 1).getDataEhora();
            // Only the first 10 characters are kept, so a "dd/MM/yyyy HH:mm" value parses as its
            // day.
            if (dataPrimeira != null && dataPrimeira.length() >= 10) dataPrimeira = dataPrimeira.substring(0, 10);
            if (dataPrimeira == null || dataPrimeira.isEmpty()) {
                textViewDiasEmTransitoActionBar.setText("-");
                return;
            }
            Date startDate = sdf.parse(dataPrimeira);
            Date endDate;
            itensRastreioRV ultimo = listItensRastreioRV.get(0);
            String detalhes = ultimo.getDetalhes() != null ? ultimo.getDetalhes().toUpperCase() : "";
            // "ENTREGUE" alone also counts as delivered here, wider than the 17Track test.
            if (detalhes.contains("OBJETO ENTREGUE") || detalhes.contains("ENTREGA EFETUADA") || detalhes.contains("ENTREGUE")) {
                String dataUltima = ultimo.getDataEhora();
                if (dataUltima != null && dataUltima.length() >= 10) dataUltima = dataUltima.substring(0, 10);
                if (dataUltima != null && !dataUltima.isEmpty()) {
                    endDate = sdf.parse(dataUltima);
                } else {
                    endDate = new Date();
                }
            } else {
                endDate = new Date();
            }
            long diff = Math.abs(startDate.getTime() - endDate.getTime());
            long totalDays = diff / (24 * 60 * 60 * 1000);
            long months = totalDays / 30;
            long days = totalDays % 30;
            if (totalDays > 30) {
                textViewDiasEmTransitoActionBar.setText(months + " meses e " + days + " dias");
            } else if (totalDays == 30) {
                textViewDiasEmTransitoActionBar.setText(months + " mês e " + days + " dias");
            } else {
                textViewDiasEmTransitoActionBar.setText(totalDays + " dias");
            }
        } catch (Exception e) {
            Log.w("logue", "Erro ao calcular dias em trânsito (Correios): " + e.getMessage());
            textViewDiasEmTransitoActionBar.setText("-");
        }
    }

    /** Substitui UF por nome completo do estado no texto vindo do 17Track (ex.: "Santo Ângelo/RS" -> "Santo Ângelo/Rio Grande do Sul"). */
    private static String expandirEstadoParaNomeCompleto(String local) {
        // Null or empty input is returned as it is. Each state code in the map is tried in turn on
        // the text left by the previous ones.
        if (local == null || local.isEmpty()) return local;
        String resultado = local;
        for (Map.Entry<String, String> e : UF_PARA_NOME_ESTADO.entrySet()) {
            String sigla = e.getKey();
            String nome = e.getValue();
            // Substituir /SIGLA ou espaço SIGLA espaço ou SIGLA isolado pelo nome completo
            resultado = resultado.replace("/" + sigla, "/" + nome);
            // A code between spaces is replaced only with a space on both sides, so "Cidade RS" at
            // the very end stays as it is.
            resultado = resultado.replace(" " + sigla + " ", " " + nome + " ");
            // A text that is only the code, in any case, becomes the state name: "rs" gives "Rio
            // Grande do Sul".
            if (resultado.equalsIgnoreCase(sigla)) {
                resultado = nome;
            }
            // Handles a text that still ends in "/" plus the code by replacing the last three
            // characters with the name.
            if (resultado.endsWith("/" + sigla)) {
                resultado = resultado.substring(0, resultado.length() - 3) + nome;
            }
        }
        return resultado;
    }

    /**
     * Interface chamada pelo JavaScript do WebView; guarda o HTML da página carregada.
     */
    public class MyJavaScriptInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            ResultRastreioActivity.this.html = html;
        }
    }
}

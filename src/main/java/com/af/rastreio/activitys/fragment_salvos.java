/*
 * Shows the saved tracking entries in a RecyclerView and lets three check boxes narrow them by
 * status. Each box click rebuilds a filter code from the checked boxes and reloads the list.
 * onResume also reloads, so the list is fetched again each time the fragment comes back. Loading
 * reads rows through DbDAO.listar with the current code, copies title, tracking code and obs1 into
 * list items, and sets a fresh adapter on the view. The check boxes and recyclerView are bound in
 * onCreateView, which must run before filtro or carregaListaRV.
 */
package com.af.rastreio.activitys;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.af.rastreio.R;
import com.af.rastreio.bancoDeDados.DbDAO;
import com.af.rastreio.bancoDeDados.ModeloDadosDB;
import com.af.rastreio.recyclerView.AdapterSalvosRV;
import com.af.rastreio.recyclerView.itensSalvosRV;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class fragment_salvos extends Fragment {
    private static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000";
    private FrameLayout adContainerView;
    private AdView adView;
    public List<ModeloDadosDB> listaDados;
    public RecyclerView recyclerView;
    public AdapterSalvosRV adapterSalvosRV, adapter;
    public ConstraintLayout constraintLayoutSalvos;
    private Context context;
    itensSalvosRV itensSalvosRV;
    /**
     * The same list object is reused across reloads; carregaListaRV empties it before refilling,
     * so entries from an earlier load do not pile up.
     */
    private List<itensSalvosRV> listItensSalvosRV = new ArrayList<>();
    private AdView mAdView;
    /**
     * Filter code passed to DbDAO.listar, built from the letters T, E and N of the checked boxes.
     */
    public String filtroSaves;
    private CheckBox checkBoxEntregues,checkBoxTransito,checkBoxNaoRastreado;





    @Override
    public void onAttach(Context context){
        // Kept from the host so it is available once the fragment is attached.
        this.context=context;
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_fragment_salvos, viewGroup, false);
        constraintLayoutSalvos = (ConstraintLayout) view.findViewById(R.id.constraintLayoutSalvos);

        checkBoxEntregues=view.findViewById(R.id.checkBoxEntregues);
        checkBoxTransito=view.findViewById(R.id.checkBoxTransito);
        checkBoxNaoRastreado=view.findViewById(R.id.checkBoxNaoRastreado);


        recyclerView =(RecyclerView) view.findViewById(R.id.RecyclerViewSalvos);

        // Starts with every status letter, so the first load lists all rows, whatever state the
        // boxes start in.
        filtroSaves="TEN";

            Log.i("log",filtroSaves);


        checkBoxTransito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtro();
            }
        });
        checkBoxEntregues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtro();
            }
        });
        checkBoxNaoRastreado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtro();
            }
        });


        return view;
    }
    /**
     * Rebuilds the code from scratch: Transito sets "T", then Entregues and NaoRastreado append,
     * so the letters always come in T, E, N order, matching the keys listar expects. For example,
     * Transito and NaoRastreado checked gives "TN". With nothing checked the code is the empty
     * string.
     */
    public void filtro(){
        filtroSaves="";
        if (checkBoxTransito.isChecked()){
            filtroSaves="T";
        } if (checkBoxEntregues.isChecked()){
            filtroSaves+="E";
        }if (checkBoxNaoRastreado.isChecked()){
            filtroSaves+="N";
        }
        Log.i("log",filtroSaves);
        carregaListaRV();
    }


    @Override
    public void onResume() {
        Log.e("log","onResume of LoginFragment");
       // Reloading here picks up rows changed while the fragment was not visible.
       carregaListaRV();
       super.onResume();

    }


    public void carregaListaRV() {
        // limpar listas
        try {
            // The list is cleared rather than replaced because each new adapter is handed this
            // same object.
            listItensSalvosRV.clear();
        } catch (Exception e) {
            Log.e("log", e.getMessage());
            e.printStackTrace();
        }
        // passa todas as listas do banco de dados para o recyclerView

        DbDAO dao = new DbDAO(getActivity());

        try {
            // listar has no handler of its own; if it throws, the catch below keeps whatever items
            // were added before the failure, and the adapter is still set on the view.
            listaDados = dao.listar(filtroSaves);
            for (int i = 0; i < listaDados.size(); i++) {
               String titulo = listaDados.get(i).getTitulo();
                String codigoRastreio = listaDados.get(i).getCodigoRastreio();
               String obs1 = listaDados.get(i).getObs1();
                itensSalvosRV = new itensSalvosRV(titulo, codigoRastreio, obs1);
                listItensSalvosRV.add(itensSalvosRV);
            }
        } catch (Exception e) {
            Log.e("log", "erro ao passar saves p recyclerview " + e.getMessage());
        }

        //inicia adapter para carregar o recyclerview
        adapter = new AdapterSalvosRV(listItensSalvosRV, fragment_salvos.this);

        //coisas do recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // A new layout manager and adapter are created on every reload instead of notifying the
        // previous adapter.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        //fim das coisas do recycle view



        // inicia o adapter para reativar
        adapterSalvosRV = new AdapterSalvosRV(listItensSalvosRV, fragment_salvos.this);



        // carrega o recycler em si com o adapter
        recyclerView.setAdapter(adapter);
    }


}

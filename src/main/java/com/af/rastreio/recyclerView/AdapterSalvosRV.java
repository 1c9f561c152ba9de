/*
 * Lists saved packages, each row showing a title, tracking code, latest status and a Lottie icon
 * chosen from that status. Deleting asks for confirmation, removes the code through DbDAO and then
 * asks the owning fragment to reload the list, so the adapter never edits its own list. Tapping a
 * card waits briefly, tries to show MainActivity's loading view, then opens ResultRastreioActivity
 * with the row's code as the extra "codigoRastreio".
 */
package com.af.rastreio.recyclerView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.af.rastreio.R;
import com.af.rastreio.activitys.MainActivity;
import com.af.rastreio.activitys.ResultRastreioActivity;
import com.af.rastreio.activitys.fragment_salvos;
import com.af.rastreio.bancoDeDados.DbDAO;
import com.af.rastreio.bancoDeDados.ModeloDadosDB;
import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

public class AdapterSalvosRV extends RecyclerView.Adapter<AdapterSalvosRV.MyViewHolder> {

    private List<itensSalvosRV> listaItensSalvosRV;
    /**
     * One field shared by all rows. It holds the code of the delete button tapped most recently,
     * and the confirm handler reads it back through getCodigoRastreioToDeleteSave.
     */
    String codigoRastreioRecyclerviewClick;
    /**
     * Reloading the list after a delete goes through this fragment.
     */
    fragment_salvos mFragment;

    public AdapterSalvosRV(List<itensSalvosRV> listaItensSalvosRV, fragment_salvos fragment) {
        this.listaItensSalvosRV = listaItensSalvosRV;
        this.mFragment = fragment;
    }

    @NonNull
    @Override
    public AdapterSalvosRV.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLista = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_salvos, parent, false);
        return new AdapterSalvosRV.MyViewHolder(itemLista);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {

        final itensSalvosRV itensSalvosRV = listaItensSalvosRV.get(position);

        //TextTitulo
        myViewHolder.titulo.setText(itensSalvosRV.getTitulo());

        //TextCodigoRastreioS
        myViewHolder.CodigoRatsreioS.setText(itensSalvosRV.getCodigoRatsreioS());

        //TextObs1
        myViewHolder.Obs1S.setText(itensSalvosRV.getObs1S());

        //LottieAnimation
        String icone ;
        // The delivered check runs first and ignores case, while the "Não Rastreado" match is
        // case-sensitive. For example, "Objeto: Entrega Efetuada" gives entregue.json, and any
        // status matching neither gives transito.json. getObs1S must not be null here, since it is
        // upper-cased directly.
        if(itensSalvosRV.getObs1S().toUpperCase().contains("ENTREGA EFETUADA")) {
            icone = "entregue.json";
        }else if(itensSalvosRV.getObs1S().contains("Não Rastreado")){
            icone = "ausente.json";
        }else {
            icone = "transito.json";
        }
        myViewHolder.animation_view_Salvos.setAnimation(icone);


        //ImageButtonDeleteSave
        myViewHolder.ImageButtonDeleteSave.setTag(position);
        myViewHolder.ImageButtonDeleteSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is stored before the dialog opens, because the dialog's button handler
                // reads it from this field rather than from the row.
                codigoRastreioRecyclerviewClick = itensSalvosRV.getCodigoRatsreioS();


                AlertDialog.Builder dialog = new AlertDialog.Builder(myViewHolder.itemView.getContext());
                // The dialog can only be closed with one of its two buttons, not by Back or a tap
                // outside.
                dialog.setCancelable(false);
                dialog.setTitle("Deletar Encomenda");
                dialog.setMessage("Confirmar a remoção da Encomenda: " + itensSalvosRV.getTitulo() + " ?");

                dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        //Delete from DB
                        try {
                            // The record to delete is identified only by its tracking code, set on
                            // an otherwise empty ModeloDadosDB.
                            DbDAO dbDAO = new DbDAO(myViewHolder.ImageButtonDeleteSave.getContext());
                            ModeloDadosDB modeloDadosDB = new ModeloDadosDB();
                            modeloDadosDB.setCodigoRastreio(getCodigoRastreioToDeleteSave());
                            dbDAO.deletarSaveCodigoRastreio(modeloDadosDB);

                            // The fragment rebuilds the list from storage, so the deleted row
                            // disappears without a notify call here. If anything in this block
                            // throws, the error is only logged and no toast appears.
                            mFragment.carregaListaRV();
                            Toast.makeText(myViewHolder.itemView.getContext(), "Encomenda Excluida",Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            Log.e("log", "erro ao deletar "+e.getMessage());
                        }
                    }
                });

                // An empty handler still gives a labelled button, and AlertDialog dismisses on any
                // button press.
                dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                dialog.create();
                dialog.show();

            }
        });

        //Chama Tela resultRastreio
        myViewHolder.CardViewSave.setTag(position);
        myViewHolder.CardViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("log", "click no cardview");

                // Posting with a 150 ms delay leaves the card's tap feedback visible before the
                // loading view and the new screen appear.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cast only works when the row's context is MainActivity. Any failure
                        // is swallowed, and the activity is still started below.
                        try {
                            ((MainActivity) v.getContext()).exibirLoading();
                        }catch (Exception e){
                        }

                        String codigoRastreioClick = itensSalvosRV.getCodigoRatsreioS();

                        Intent intent = new Intent(myViewHolder.itemView.getContext(), ResultRastreioActivity.class);
                        intent.putExtra("codigoRastreio", codigoRastreioClick);
                        v.getContext().startActivity(intent);

                        // Clears anything still queued on this handler once the screen has been
                        // launched.
                        mHandler.removeCallbacksAndMessages(null);

                    }
                }, 150);
            }
        });

    }



    @Override
    public int getItemCount() {
        return listaItensSalvosRV.size();
    }

    /**
     * Returns null until a delete button has been tapped at least once.
     */
    public String getCodigoRastreioToDeleteSave() {
        return codigoRastreioRecyclerviewClick;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titulo, CodigoRatsreioS,Obs1S;
        LottieAnimationView animation_view_Salvos;
        ImageButton ImageButtonDeleteSave;
        CardView CardViewSave;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            titulo = itemView.findViewById(R.id.textViewTituloS);
            CodigoRatsreioS = itemView.findViewById(R.id.textViewCodigoRatsreioS);
            Obs1S = itemView.findViewById(R.id.textViewObs1S);
            animation_view_Salvos = itemView.findViewById(R.id.animation_view_Salvos);
            ImageButtonDeleteSave = itemView.findViewById(R.id.ImageButtonDeleteSave);
            CardViewSave = itemView.findViewById(R.id.CardViewSave);
        }
    }
}

/*
 * Shows one tracking event per adapter_rastreio row in a RecyclerView. MyViewHolder looks up the
 * row's views once; onBindViewHolder then copies the item's texts, Lottie animation file and link
 * flag into them for each position. The list is held by reference, so its current size is the item
 * count.
 */
package com.af.rastreio.recyclerView;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.af.rastreio.R;
import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

public class AdapterRastreioRV extends RecyclerView.Adapter<AdapterRastreioRV.MyViewHolder> {

    private List<itensRastreioRV> listaItensRastreioRV;

    public AdapterRastreioRV(List<itensRastreioRV> listaItensRastreioRV) {
        this.listaItensRastreioRV = listaItensRastreioRV;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // With attachToRoot set to false, the row gets the parent's layout params but RecyclerView
        // attaches it itself.
        View itemLista = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_rastreio, parent, false);
        return new MyViewHolder(itemLista);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        itensRastreioRV itensRastreioRV = listaItensRastreioRV.get(position);
        holder.detalhes.setText(itensRastreioRV.getDetalhes());
        holder.local.setText(itensRastreioRV.getLocal());
        holder.dataEhora.setText(itensRastreioRV.getDataEhora());
        holder.tempo.setText(itensRastreioRV.getTempo());
        holder.animationView.setAnimation(itensRastreioRV.getIcone());


        // Rows are recycled, so both branches are needed or a reused holder would keep the
        // previous item's visibility. Only the exact text "true" shows the link, and null or any
        // other value hides it.
        if ("true".equals(itensRastreioRV.getLinkCorreios())) {
            holder.linkCorreios.setVisibility(View.VISIBLE);
        } else {
            holder.linkCorreios.setVisibility(View.GONE);
        }

        // Only the delivered icon is moved to a fixed frame. Other icons are left as setAnimation
        // leaves them.
        if ("entregue.json".equals(itensRastreioRV.getIcone())) {
            holder.animationView.setFrame(60);

        }

    }

    @Override
    public int getItemCount() {
        return listaItensRastreioRV.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dataEhora, local, tempo, detalhes;
        LottieAnimationView animationView;
        TextView linkCorreios;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            dataEhora = itemView.findViewById(R.id.textDataeHora);
            tempo = itemView.findViewById(R.id.textTempo);
            detalhes = itemView.findViewById(R.id.textdetalhes);
            local = itemView.findViewById(R.id.textLocal);
            animationView = itemView.findViewById(R.id.animation_view);
            linkCorreios = itemView.findViewById(R.id.linkCorreios);

            // Without a movement method, links inside this text would not respond to taps.
            linkCorreios.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }
}

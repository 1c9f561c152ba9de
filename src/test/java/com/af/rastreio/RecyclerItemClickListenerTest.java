/*
 * A bare activity holds a RecyclerView with three TextView rows, each 100 pixels tall, and the
 * RecyclerItemClickListener under test records every callback into toques. Raw MotionEvents go
 * straight to dispatchTouchEvent, so the listener sees them just as it would a finger. A down and
 * an up at y 150 make a tap on row 1. A lone down at y 250, followed by moving the clock past the
 * long-press timeout, makes a long press on row 2.
 */
package com.af.rastreio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.af.rastreio.recyclerView.RecyclerItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A tap and a long press on a row reach the listener with the row's position. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerItemClickListenerTest {
    @Test
    public void toqueEToqueLongoDaoAPosicaoDaLinha() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView linha = new TextView(activity);
                // A fixed 100-pixel height puts row 0 at y 0 to 99, row 1 at 100 to 199 and row 2
                // at 200 to 299.
                linha.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(linha) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        List<String> toques = new ArrayList<>();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toques.add("toque " + position);
            }

            @Override
            public void onLongItemClick(View view, int position) {
                toques.add("longo " + position);
            }

            // This AdapterView form is left empty, so a call to it would not show up in toques.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }));
        activity.setContentView(recyclerView);
        // Lets layout run so the rows have positions before any touch arrives.
        Aplicativo.avancar(100);

        tocar(recyclerView, MotionEvent.ACTION_DOWN, 150);
        tocar(recyclerView, MotionEvent.ACTION_UP, 150);
        // No ACTION_UP follows, so the press can only end as a long press when the clock moves.
        tocar(recyclerView, MotionEvent.ACTION_DOWN, 250);
        // The long press fires from the main looper once the timeout has passed; the extra 100 ms
        // keeps the check off the exact boundary.
        Aplicativo.avancar(ViewConfiguration.getLongPressTimeout() + 100);
        // Exactly two entries: the tap is not also reported as a long press, and the long press is
        // not followed by a tap.
        assertEquals(List.of("toque 1", "longo 2"), toques);
    }

    private static void tocar(RecyclerView recyclerView, int acao, float y) {
        // Down time and event time are the same; x 10 lies inside every row, and meta state 0
        // means no modifier keys.
        long agora = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(agora, agora, acao, 10, y, 0));
    }
}

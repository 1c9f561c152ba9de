/*
 * Turns raw touches on a RecyclerView into item taps and long presses, each reported with the
 * touched child view and its adapter position. The constructor builds a GestureDetector: a single
 * tap-up makes onInterceptTouchEvent report onItemClick and consume the event, while a long press
 * is reported from inside the detector's callback. Implementers must also provide AdapterView's
 * onItemClick, which the parent interface requires.
 */
package com.af.rastreio.recyclerView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;

    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
        void onItemClick(View view, int position);
        void onLongItemClick(View view, int position);
    }

    /**
     * Set in the constructor before any touch can arrive, so onInterceptTouchEvent can use it
     * directly.
     */
    GestureDetector mGestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        // Because of short-circuiting, the detector only sees events that land on a child while a
        // listener is set. The reported position can be RecyclerView.NO_POSITION for a child that
        // is being removed.
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(motionEvent)){
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            return true;
        }

        return false;
    }

    /**
     * Reached only after interception returned true, and by then the tap has already been handled.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener mListener) {

        this.mListener = mListener;

        // Returning true from onSingleTapUp is what makes mGestureDetector.onTouchEvent return
        // true on a tap's final event.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if( childView != null && mListener != null){
                    mListener.onLongItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });

    }
}

/*
 * Provides the tracking tab. The user types a 13-character tracking code, and input filters shape
 * it as it is typed. The last code used is restored from shared preferences. Either the button or
 * the keyboard's search action validates the code, saves it, shows the host activity's loading
 * overlay and opens ResultRastreioActivity with the code as the "codigoRastreio" extra.
 * MainActivity hides that overlay again in onResume and onStop.
 */
package com.af.rastreio.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.af.rastreio.R;
import com.google.android.material.textfield.TextInputEditText;

import org.jsoup.helper.StringUtil;

public class fragment_home extends Fragment {
    private TextInputEditText inputCodigodeRastreio;
    public Button buttonRastrear;
    private ConstraintLayout constraintLayout1;
    public LinearLayout loading;
    public String codigoRastreio;

    /**
     * Checks each inserted character against its resulting position, index = i - start + dstart.
     * Positions 0-1 and 11 onward must be letters; positions 2-10 must be digits. For example,
     * typing '5' after "AB" gives index 2 and is accepted, while 'X' there is rejected. One bad
     * character rejects the whole insertion by returning an empty string; null keeps the input
     * unchanged.
     */
    private static class CorreiosRastreioFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int index = i - start + dstart;
                if (index < 2 || index >= 11) { // Primeiros 2 e últimos 2 caracteres - letras
                    if (!Character.isLetter(c)) {
                        return ""; // Rejeita o caractere
                    }
                } else { // Caracteres restantes - números
                    if (!Character.isDigit(c)) {
                        return ""; // Rejeita o caractere
                    }
                }
            }
            return null; // Aceita o texto original
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        inputCodigodeRastreio = (TextInputEditText) view.findViewById(R.id.inputCodigodeRastreio);
        // The filters run in array order. A paste is first cut to 13 characters, then upper-cased,
        // and only then checked for format.
        inputCodigodeRastreio.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(13), // Limita a entrada a 13 caracteres
                new InputFilter.AllCaps(),      // Força letras maiúsculas
                new CorreiosRastreioFilter()    // Filtro customizado para o formato
        });

        buttonRastrear = (Button) view.findViewById(R.id.buttonRastrear);
        constraintLayout1 = (ConstraintLayout) view.findViewById(R.id.constraintLayout1);
        // loading is MainActivity's overlay, found through the host activity rather than this
        // fragment's view, so it exists only if the host layout has R.id.loadingResult.
        loading = (LinearLayout) getActivity().findViewById(R.id.loadingResult);

        SharedPreferences dadosUsuario = getActivity().getSharedPreferences("save1", Context.MODE_PRIVATE);
        // Restores the last tracked code from the "save1" preferences, or an empty string if none
        // is saved; setText also passes through the filters above.
        String SavedCodeFromPref = dadosUsuario.getString("lastRastreio", "");
        inputCodigodeRastreio.setText(SavedCodeFromPref);

        buttonRastrear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escondeTeclado(v);
                // The code is saved before the result screen opens, so the next onCreateView shows
                // it in the field.
                if (validaCodigo()) {
                    loading.setVisibility(View.VISIBLE);
                    codigoRastreio = inputCodigodeRastreio.getText().toString().toUpperCase();
                    simpleSaveUltmimoRastreio();
                    Intent intent = new Intent(getActivity(), ResultRastreioActivity.class);
                    intent.putExtra("codigoRastreio", codigoRastreio);
                    startActivity(intent);
                }

            }
        });

        constraintLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                escondeTeclado(view);
            }
        });

        inputCodigodeRastreio.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the search action is consumed; other editor actions return false and keep
                // their default handling. Unlike the button, this path does not hide the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (validaCodigo()) {
                        loading.setVisibility(View.VISIBLE);
                        codigoRastreio = inputCodigodeRastreio.getText().toString().toUpperCase();
                        simpleSaveUltmimoRastreio();
                        Intent intent = new Intent(getActivity(), ResultRastreioActivity.class);
                        intent.putExtra("codigoRastreio", codigoRastreio);
                        startActivity(intent);
                    }

                    Log.e("log", "click done");
                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }

    /**
     * Stores codigoRastreio under "lastRastreio". commit writes synchronously, so the value is
     * stored before the caller starts the result activity.
     */
    public void simpleSaveUltmimoRastreio() {
        SharedPreferences dadosObs = getActivity().getSharedPreferences("save1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editObs = dadosObs.edit();
        editObs.putString("lastRastreio", codigoRastreio);
        editObs.commit();
    }

    /**
     * Checks that the length is 13, that positions 0, 1, 11 and 12 are not digits, and that
     * positions 2-10 are all digits. Every failure sets the same error on the field and returns
     * false. For example, AB123456789BR passes, while AB12345678BR fails on its length of 12.
     */
    public Boolean validaCodigo() {
        // Primeiro valida o tamanho total
        if (inputCodigodeRastreio.getText().length() != 13) {
            inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
            return false;
        }

        // Valida os dois primeiros caracteres são letras
        if (StringUtil.isNumeric(String.valueOf((inputCodigodeRastreio.getText().subSequence(0, 1))))) {
            inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
            return false;
        } else if (StringUtil.isNumeric(String.valueOf((inputCodigodeRastreio.getText().subSequence(1, 2))))) {
            inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
            return false;
        }

        // Valida os dois últimos caracteres são letras
        if (StringUtil.isNumeric(String.valueOf((inputCodigodeRastreio.getText().subSequence(12, 13))))) {
            inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
            return false;
        } else if (StringUtil.isNumeric(String.valueOf((inputCodigodeRastreio.getText().subSequence(11, 12))))) {
            inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
            return false;
        }

        // Valida os caracteres intermediários são números
        if (!StringUtil.isNumeric(String.valueOf((inputCodigodeRastreio.getText().subSequence(2, 11))))) {
            inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
            return false;
        }

        return true;
    }

    /**
     * Hides the keyboard using the window token of the tapped view, then clears focus from the
     * background layout.
     */
    public void escondeTeclado(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        constraintLayout1.clearFocus();

    }

    /**
     * Only writes to the log whether the input method is accepting text; it changes nothing and
     * returns nothing.
     */
    public void isKeyboardVisible() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            Log.d("log33", "Software Keyboard was shown");
        } else {
            Log.d("log33", "Software Keyboard was not shown");
        }
    }
}

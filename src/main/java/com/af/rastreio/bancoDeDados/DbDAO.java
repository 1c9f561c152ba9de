/*
 * Reads and writes the saved tracking entries in the single table created by DbHelper. Each
 * instance opens a writable and a readable handle at construction; writes use the first and
 * queries the second. Updates, deletes and single-field lookups match rows by tracking code, not
 * by id, so each of those calls acts on every row that shares the code. The write methods and the
 * single-field getters trap exceptions and report failure as false or the string "error", while
 * listar lets exceptions reach its caller.
 */
package com.af.rastreio.bancoDeDados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DbDAO {
    private SQLiteDatabase escreve, le;

    /**
     * Asking the helper for a database runs DbHelper.onCreate on first use, so the table exists
     * before any method here touches it.
     */
    public DbDAO(Context context) {
        DbHelper db = new DbHelper(context);
        escreve = db.getWritableDatabase();
        le = db.getReadableDatabase();
    }

    /**
     * Inserts one row without an id, so SQLite assigns the next autoincrement value that listar
     * sorts by. Returns false only when insert throws.
     */
    public boolean salvar(ModeloDadosDB dados) {
        ContentValues cv = new ContentValues();
        cv.put("titulo", dados.getTitulo());
        cv.put("codigoRastreio", dados.getCodigoRastreio());
        cv.put("dataeHora", dados.getDataeHora());
        cv.put("obs1", dados.getObs1());
        // tratando erros para não fechar o app ao salvar
        try {
            escreve.insert(DbHelper.NOME_TABELA, null, cv);
            Log.e("log", "modeloDadosDB salva com sucesso - DbDAO");
        } catch (Exception e) {
            Log.e("log", "erro ao salvar modeloDadosDB - DbDAO - " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Overwrites obs1, the status text that listar filters on, for every row whose codigoRastreio
     * matches. If no row matches, nothing changes and the method still returns true.
     */
    public boolean atualizarObs1(ModeloDadosDB dados) {
        ContentValues cv = new ContentValues();
        cv.put("obs1", dados.getObs1());

        // tratando erros para não fechar o app
        try {
            String[] args = {dados.getCodigoRastreio()};
            escreve.update(DbHelper.NOME_TABELA, cv, "codigoRastreio=?", args);
            Log.e("log", " SAVE OBS1 - ATUALIZADA com sucesso - DbDAO");
        } catch (Exception e) {
            Log.e("log", "erro ao ATUALIZAR  - DbDAO - " + e.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Same pattern as atualizarObs1, applied to the titulo column.
     */
    public boolean atualizarTitulo(ModeloDadosDB dados) {
        ContentValues cv = new ContentValues();
        cv.put("titulo", dados.getTitulo());

        // tratando erros para não fechar o app
        try {
            String[] args = {dados.getCodigoRastreio()};
            escreve.update(DbHelper.NOME_TABELA, cv, "codigoRastreio=?", args);
            Log.e("log", " ATUALIZADA com sucesso - DbDAO");
        } catch (Exception e) {
            Log.e("log", "erro ao ATUALIZAR  - DbDAO - " + e.getMessage());
            return false;
        }
        return true;
    }
    public boolean atualizarDataEhora(ModeloDadosDB dados) {
        ContentValues cv = new ContentValues();
        // SQLite column names ignore case, so "dataEhora" here and "dataeHora" in salvar name the
        // same column.
        cv.put("dataEhora", dados.getDataeHora());

        // tratando erros para não fechar o app
        try {
            String[] args = {dados.getCodigoRastreio()};
            escreve.update(DbHelper.NOME_TABELA, cv, "codigoRastreio=?", args);
            Log.e("log", " DataEhora ATUALIZADA com sucesso - DbDAO");
        } catch (Exception e) {
            Log.e("log", "erro ao ATUALIZAR  - DbDAO - " + e.getMessage());
            return false;
        }
        return true;
    }

    public boolean deletarSaveCodigoRastreio(ModeloDadosDB dados){
        try{
            String[] args = { dados.getCodigoRastreio() };
            escreve.delete(DbHelper.NOME_TABELA, "codigoRastreio=?", args);
            Log.e("log", "modeloDadosDB DELETADA com sucesso - DbDAO");
        }catch(Exception e){
            Log.e("log", "erro ao DELETAR modeloDadosDB - DbDAO - " + e.getMessage());
            return false;
        }
        return true;
    }
    /**
     * If several rows share the code, the loop keeps the last one read. No match leaves null and
     * an exception gives "error", so callers must tell those two results apart.
     */
    public String getTitulo(String codigoRastreio) {
        String titulo = null;
        try {
            String sql = "SELECT titulo FROM " + DbHelper.NOME_TABELA + " WHERE codigoRastreio = ?;";
            Cursor cursor = le.rawQuery(sql, new String[]{String.valueOf(codigoRastreio)});
            while (cursor.moveToNext()) {
                int coluna = cursor.getColumnIndex("titulo");
                titulo = cursor.getString(coluna);
                Log.i("log",titulo);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("log", "erro ao getTitulo - DbDAO - " + e.getMessage());
            titulo = "error";
        }
        return titulo;
    }
    /**
     * Same lookup as getTitulo, for obs1: null when the code is absent, "error" on failure.
     */
    public String getObs1(String codigoRastreio) {
        String obs1 = null;
        try {
            String sql = "SELECT obs1 FROM " + DbHelper.NOME_TABELA + " WHERE codigoRastreio = ?;";
            Cursor cursor = le.rawQuery(sql, new String[]{String.valueOf(codigoRastreio)});
            while (cursor.moveToNext()) {
                int coluna = cursor.getColumnIndex("obs1");
                obs1 = cursor.getString(coluna);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("log", "erro ao getOBS1 - DbDAO - " + e.getMessage());
            obs1 = "error";
        }
        return obs1;
    }
    /**
     * Same lookup pattern, for the dataEhora column.
     */
    public String getDataEhora(String codigoRastreio) {
        String dataEhora = null;
        try {
            String sql = "SELECT dataEhora FROM " + DbHelper.NOME_TABELA + " WHERE codigoRastreio = ?;";
            Cursor cursor = le.rawQuery(sql, new String[]{String.valueOf(codigoRastreio)});
            while (cursor.moveToNext()) {
                int coluna = cursor.getColumnIndex("dataEhora");
                dataEhora = cursor.getString(coluna);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("log", "erro ao getTitulo - DbDAO - " + e.getMessage());
            dataEhora = "error";
        }
        return dataEhora;
    }

    /**
     * Only the row count of the lookup is checked. A query failure is reported as false, the same
     * as no match.
     */
    public boolean isSaveExist(String codigoRastreio) {

        try {
            String sql = "SELECT codigoRastreio FROM " + DbHelper.NOME_TABELA + " WHERE codigoRastreio = ?;";
            Cursor cursor = le.rawQuery(sql, new String[]{String.valueOf(codigoRastreio)});
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } catch (Exception e) {
            Log.e("log", "erro ao procurar se" +
                    "SaveExtist - DbDAO - " + e.getMessage());
            return false;
        }
    }

    /**
     * Turns the filter code from fragment_salvos into a query. Each letter stands for one obs1
     * status: T for Em trânsito, E for Entrega Efetuada, N for Não Rastreado. Two-letter codes use
     * IN, and "TEN" or any code not matched below lists every row. For example, "EN" selects rows
     * whose obs1 is Entrega Efetuada or Não Rastreado. Letters must come in T, E, N order, since
     * "ET" falls to the list-all branch. A null filtro throws on equals.
     */
    public List<ModeloDadosDB> listar(String filtro){

        List<ModeloDadosDB> listasaves = new ArrayList<>();
        String sql;
          if (filtro.equals("TEN")){
             sql = "SELECT * FROM " + DbHelper.NOME_TABELA + " ORDER BY id DESC ;";
         }else if(filtro.equals("TE")){
             sql = "SELECT * FROM " + DbHelper.NOME_TABELA +  " WHERE obs1 IN('Em trânsito','Entrega Efetuada') ORDER BY id DESC ;";
         }else if (filtro.equals("TN")){
             sql = "SELECT * FROM " + DbHelper.NOME_TABELA +  " WHERE obs1 IN('Em trânsito','Não Rastreado') ORDER BY id DESC ;";
         }else if (filtro.equals("EN")){
             sql = "SELECT * FROM " + DbHelper.NOME_TABELA +  " WHERE obs1 IN('Entrega Efetuada','Não Rastreado') ORDER BY id DESC ;";
             } else if (filtro.equals("T")) {

             sql = "SELECT * FROM " + DbHelper.NOME_TABELA +  " WHERE obs1 = 'Em trânsito' ORDER BY id DESC ;";

         } else if (filtro.equals("E")) {
             sql = "SELECT * FROM " + DbHelper.NOME_TABELA +  " WHERE obs1 = 'Entrega Efetuada' ORDER BY id DESC ;";
         } else if (filtro.equals("N")) {
             sql = "SELECT * FROM " + DbHelper.NOME_TABELA +  " WHERE obs1 = 'Não Rastreado' ORDER BY id DESC ;";
         }else if(filtro.equals("")){
             sql = "";
         }
         else {
             sql = "SELECT * FROM " + DbHelper.NOME_TABELA + " ORDER BY id DESC ;";
             Log.e("escolha","escolha else");
         }
        // Nothing in this method catches errors, so a failed query or column lookup propagates to
        // the caller.
        Cursor cursor = le.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            // A fresh model is built per row, and all five columns are copied by name, so column
            // position in the table does not matter.
            ModeloDadosDB modelosaves = new ModeloDadosDB();

            Long pid = cursor.getLong(cursor.getColumnIndex("id"));
            String ptitulo = cursor.getString(cursor.getColumnIndex("titulo"));
            String pcodigoRastreio = cursor.getString(cursor.getColumnIndex("codigoRastreio"));
            String pdataehora = cursor.getString(cursor.getColumnIndex("dataEhora"));
            String pobs1 = cursor.getString(cursor.getColumnIndex("obs1"));

             modelosaves.setId(pid);
             modelosaves.setTitulo(ptitulo);
             modelosaves.setCodigoRastreio(pcodigoRastreio);
             modelosaves.setDataeHora(pdataehora);
             modelosaves.setObs1(pobs1);

             listasaves.add(modelosaves);
        }
        cursor.close();
        return listasaves;
    }


}

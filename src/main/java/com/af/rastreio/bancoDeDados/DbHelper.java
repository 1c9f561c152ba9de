/*
 * Defines the name, table and version of the local SQLite database holding the saved tracking
 * entries, and creates its table the first time the database is opened.
 */
package com.af.rastreio.bancoDeDados;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {


    public static String NOME_DB = "DB_RASTREAMENTO";

    public static  String NOME_TABELA = "appsaves";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which is empty, so existing databases
     * keep their current schema.
     */
    public static int VERSION = 1;

    public DbHelper(Context context) {

        super(context, NOME_DB,null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id autoincrements and gives the newest-first order that listar uses. The other four
        // columns are free text, and codigoRastreio has no unique constraint.
        String sql = "CREATE TABLE IF NOT EXISTS "+ NOME_TABELA + " (id INTEGER PRIMARY KEY AUTOINCREMENT,  titulo VARCHAR, codigoRastreio VARCHAR, dataEhora VARCHAR ,obs1 VARCHAR ); ";


        // tratando algo que possa dar erro para o app
        try {
            db.execSQL(sql);

            Log.i("log","sucesso ao criar tabela BD");
        }catch(Exception e) {
            Log.i("log","Erro ao criar tabela bD " + e.getMessage() );
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

/*
 * Each request is routed by its Host header, without the port, to one renderer. A POST body takes
 * the place of the URL query, and Parcels takes the code from the last path segment instead. The
 * data file's path is kept in a system property and read again on every request, so a later call
 * to iniciar changes the served parcels without starting a second server. Every answer is sent
 * with status 200, including the not-found pages.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the four tracking sites that the app reads (Parcels, 17Track, LinkETrack, Correios),
 * which cannot be reached here: an HTTPS server on 127.0.0.1:443, where stubs/host/hosts points their
 * host names. Each page is rendered, in the shape that the app's parser for that site reads, from a
 * data file of parcels (see stubs/host/encomendas.txt); a code that the file does not give to a site
 * gets that site's not-found page. The certificate is made by the build (target/sites.p12) and trusted
 * through the JVM's default HTTPS socket factory.
 */
public final class SitesDeRastreio {
    private static final String DADOS = "sites.dados";

    private SitesDeRastreio() {
    }

    /** Serves the parcels of the given file from now on; the server starts once per JVM. */
    public static synchronized void iniciar(Path encomendas) throws Exception {
        boolean iniciado = System.getProperty(DADOS) != null;
        System.setProperty(DADOS, encomendas.toAbsolutePath().toString());
        if (iniciado) return;
        char[] senha = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("sites.keystore"))) {
            keyStore.load(in, senha);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, senha);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", SitesDeRastreio::responder);
        server.start();
    }

    private static void responder(HttpExchange troca) throws IOException {
        String host = troca.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String consulta = troca.getRequestURI().getRawQuery();
        if ("POST".equals(troca.getRequestMethod())) {
            consulta = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        String pagina;
        switch (host) {
            case "parcelsapp.com":
                String caminho = troca.getRequestURI().getPath();
                pagina = parcels(caminho.substring(caminho.lastIndexOf('/') + 1));
                break;
            case "extcall.17track.net":
                pagina = track17(parametro(consulta, "nums"));
                break;
            case "linketrack.com":
                pagina = linketrack(parametro(consulta, "codigo"));
                break;
            default:
                pagina = correios(parametro(consulta, "objetos"));
        }
        byte[] corpo = pagina.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    private static String parametro(String consulta, String nome) {
        for (String par : String.valueOf(consulta).split("&")) {
            if (par.startsWith(nome + "=")) return URLDecoder.decode(par.substring(nome.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    /** The code's events for the site, each {date dd/MM/yyyy, time HH:mm, city, UF, description}; null if unknown there. */
    private static List<String[]> eventos(String codigo, String site) throws IOException {
        List<String[]> eventos = null;
        for (String linha : Files.readAllLines(Path.of(System.getProperty(DADOS)))) {
            linha = linha.trim();
            if (linha.isEmpty() || linha.startsWith("#")) continue;
            if (!linha.contains("|")) {
                List<String> campos = Arrays.asList(linha.split("\\s+"));
                if (eventos != null) break;
                if (campos.get(0).equalsIgnoreCase(codigo) && (campos.size() == 1 || campos.contains(site))) eventos = new ArrayList<>();
            } else if (eventos != null) {
                String[] partes = linha.split("\\s*\\|\\s*");
                String[] local = partes[1].split("/");
                eventos.add(new String[]{partes[0].substring(0, 10), partes[0].substring(11), local[0], local[1], partes[2]});
            }
        }
        return eventos;
    }

    private static String parcels(String codigo) throws IOException {
        List<String[]> eventos = eventos(codigo, "parcels");
        StringBuilder html = new StringBuilder("<html><body><div class=\"parcel-name\">" + codigo + "</div>");
        if (eventos == null) return html + "<p>Nenhuma informação sobre o seu pacote</p></body></html>";
        html.append("<ul class=\"events\">");
        for (String[] e : eventos) {
            html.append("<li class=\"event\"><div class=\"event-time\"><strong>").append(data(e[0], "dd MMM yyyy"))
                    .append("</strong><span>").append(e[1]).append("</span></div><div class=\"event-content\"><strong>")
                    .append(e[4]).append("</strong><span class=\"location\">").append(e[2]).append(", ").append(e[3])
                    .append("</span></div></li>");
        }
        return html + "</ul></body></html>";
    }

    private static String track17(String codigo) throws IOException {
        List<String[]> eventos = eventos(codigo, "17track");
        StringBuilder texto = new StringBuilder("<html><body><pre>Number: " + codigo + "\nPackage status: ");
        if (eventos == null) return texto + "Not found\n</pre></body></html>";
        texto.append(eventos.get(0)[4]).append("\nTime: ").append(data(eventos.get(0)[0], "yyyy-MM-dd")).append(' ').append(eventos.get(0)[1])
                .append("\nOrigin: Brazil\nDestination: Brazil\nOrigin carrier: Correios\nOrigin:\n\n");
        for (String[] e : eventos) {
            texto.append(data(e[0], "yyyy-MM-dd")).append(' ').append(e[1]).append(' ').append(e[2]).append('/').append(e[3])
                    .append(", ").append(e[4]).append('\n');
        }
        return texto + "======================================\n</pre></body></html>";
    }

    private static String linketrack(String codigo) throws IOException {
        List<String[]> eventos = eventos(codigo, "linketrack");
        StringBuilder html = new StringBuilder("<html><body>")
                .append(lista("Início", "Rastrear", "Planos", "API", "Blog", "Contato"))
                .append(lista("Correios", "Jadlog", "Loggi", "Total Express", "Azul Cargo", "Sequoia", "Outras"));
        if (eventos == null) {
            html.append(lista("Código não localizado."));
        } else {
            for (String[] e : eventos) {
                html.append(lista("LOCAL: " + e[2] + " - " + e[3], "Data: " + e[0] + " Hora: " + e[1], e[4]));
            }
        }
        return html.append(lista("Termos")).append(lista("Privacidade")).append(lista("Ajuda")).append(lista("Contato"))
                .append("</body></html>").toString();
    }

    private static String correios(String codigo) throws IOException {
        List<String[]> eventos = eventos(codigo, "correios");
        StringBuilder html = new StringBuilder("<html><body><h3>Rastreamento</h3><h3>" + codigo + "</h3>");
        if (eventos == null) return html + "<div class=\"msg\">Objetos não encontrados</div></body></html>";
        html.append("<table>");
        for (String[] e : eventos) {
            html.append("<tr><td class=\"sroDtEvent\">").append(e[0]).append(' ').append(e[1]).append(' ').append(e[2])
                    .append(" / ").append(e[3]).append("</td><td class=\"sroLbEvent\">").append(e[4]).append("</td></tr>");
        }
        return html + "</table></body></html>";
    }

    private static String lista(String... itens) {
        StringBuilder ul = new StringBuilder("<ul>");
        for (String item : itens) ul.append("<li>").append(item).append("</li>");
        return ul + "</ul>";
    }

    private static String data(String ddMMyyyy, String formato) {
        try {
            return new SimpleDateFormat(formato, Locale.ENGLISH).format(new SimpleDateFormat("dd/MM/yyyy").parse(ddMMyyyy));
        } catch (java.text.ParseException e) {
            return ddMMyyyy;
        }
    }
}

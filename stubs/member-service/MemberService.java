/*
 * Stand-in for the member web service, which is not to be had here: a small working replacement
 * that answers the app's SOAP member_soap_retrieve call on localhost from a data file.
 *
 * Start from the project folder (JDK only):
 *     java stubs/member-service/MemberService.java [port] [data file]
 * The port defaults to the one in setting_webservice_url, the data file to members.tsv beside
 * this file: one cardholder a line, tab-separated member id, zip, cardholder name, member level
 * and expiration (MM/dd/yyyy or Lifetime); lines starting with # are comments.
 */
package memberservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the data file into rows when constructed, throwing on any non-blank line not starting with
 * # that lacks exactly five tab-separated fields, then serves every path on the loopback address
 * once start is called. Each request body is parsed as XML, the first pcid and zip elements are
 * read, and each row whose member id and zip both match becomes an escaped Membership element; no
 * match, an empty pcid or an unreadable body gives a Client fault instead.
 */
public class MemberService {
    public static final int DEFAULT_PORT = 8085;

    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>";
    private static final String ENVELOPE_END = "</soapenv:Body></soapenv:Envelope>";

    private final List<String[]> _cardholders = new ArrayList<String[]>();
    private final HttpServer _server;

    public MemberService(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split("\t");
                if (fields.length != 5) {
                    throw new IOException("Expected 5 tab-separated fields: " + line);
                }
                _cardholders.add(fields);
            }
        }

        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext("/", this::answer);
    }

    public void start() {
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            reply = lookUp(in.readAllBytes());
        }

        // A fault goes out with status 200 too: the app reads the body of successful replies only.
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String lookUp(byte[] request) {
        String pcid;
        String zip;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
            pcid = text(doc, "pcid");
            zip = text(doc, "zip");
        } catch (Exception e) {
            return fault("soapenv:Client", "The request is not a readable member_soap_retrieve envelope.");
        }

        StringBuilder memberships = new StringBuilder();
        for (String[] cardholder : _cardholders) {
            if (!pcid.isEmpty() && cardholder[0].equals(pcid) && cardholder[1].equals(zip)) {
                memberships.append("<Membership>")
                        .append(element("PrimaryConstituentID", cardholder[0]))
                        .append(element("MemberLevel", cardholder[3]))
                        .append(element("CardHolder", cardholder[2]))
                        .append(element("Expiration", cardholder[4]))
                        .append("</Membership>");
            }
        }

        if (memberships.length() == 0) {
            return fault("soapenv:Client", "No membership was found for this member ID and ZIP code.");
        }

        return ENVELOPE_START + "<member_soap_retrieveResponse><Memberships>" + memberships
                + "</Memberships></member_soap_retrieveResponse>" + ENVELOPE_END;
    }

    private static String text(Document doc, String tagName) {
        NodeList nodes = doc.getElementsByTagName(tagName);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static String fault(String code, String message) {
        return ENVELOPE_START + "<soapenv:Fault>" + element("faultcode", code) + element("faultstring", message)
                + "</soapenv:Fault>" + ENVELOPE_END;
    }

    private static String element(String name, String value) {
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/member-service/members.tsv");

        new MemberService(port, dataFile).start();
        System.out.println("Member service on http://localhost:" + port + "/member with " + dataFile);
    }
}

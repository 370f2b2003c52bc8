/*
 * Builds a SOAP member-retrieve call whose URL comes from a string resource and whose body wraps
 * the given id and zip, HTML-encoded, as the pcid and zip elements of a fixed envelope, encoded to
 * bytes.
 */
package edu.alvafen.digitalmembercard.Request;

import android.text.TextUtils;

import edu.alvafen.digitalmembercard.AppContext;
import edu.alvafen.digitalmembercard.R;

import java.util.Locale;

public class GetUserInfoRequest extends Request {
    // MARK: -
    // MARK: Private properties
    private String _id = "";
    private String _zip = "";

    // MARK: -
    // MARK: Request
    public GetUserInfoRequest(String id, String zip) {
        _id = id;
        _zip = zip;
    }

    @Override
    public String getUrl() {
        return AppContext.get().getString(R.string.setting_webservice_url);
    }

    @Override
    public byte[] getBody() {
        // Locale.US keeps the output independent of the device locale; the two %s slots are filled
        // in order, id then zip.
        String bodyString = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:xmethods-delayed-quotes\"><soapenv:Header/>" +
                "<soapenv:Body><urn:member_soap_retrieve><pcid>%s</pcid><zip>%s</zip></urn:member_soap_retrieve></soapenv:Body></soapenv:Envelope>",
                escapeXml(_id), escapeXml(_zip));

        return bodyString.getBytes();
    }

    // Escapes user supplied values before they are put into the SOAP envelope
    private static String escapeXml(String value) {
        // A null passes through as null, and String.format then writes it as the text "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}

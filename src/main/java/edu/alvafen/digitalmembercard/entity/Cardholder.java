/*
 * Holds one member's card data with built-in defaults, converts it to and from a JSON object with
 * five fixed keys, and formats the level and expiration for display. fromJSON keeps the default
 * for any missing key, and malformed JSON leaves every field unchanged because only the JSONObject
 * constructor can throw there. toJSON writes the raw stored strings, so a round trip preserves
 * them. getMembershipLevel and getExpirationDate return derived display text instead.
 */
package edu.alvafen.digitalmembercard.entity;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Cardholder {
    // MARK: -
    // MARK: Private properties
    private String _id = "1";
    private String _primaryConstituentId = "1234";
    private String _expirationDate = "01/01/2015";
    private String _membershipLevel = "Unknown Member";
    private String _name = "Unknown Member";

    // MARK: -
    // MARK: Cardholder
    public Cardholder() {

    }

    public Cardholder(String json) {
        fromJSON(json);
    }

    public void fromJSON(String json) {
        try {
            JSONObject data = new JSONObject(json);

            // optString does not throw, so the catch below only covers text that is not a valid
            // JSON object.
            _id = data.optString("id", "1");
            _primaryConstituentId = data.optString("primaryConstituentId", "1234");
            _expirationDate = data.optString("expirationDate", "01/01/2015");
            _membershipLevel = data.optString("membershipLevel", "Unknown Member");
            _name = data.optString("name", "Unknown Member");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put("id", _id);
            json.put("primaryConstituentId", _primaryConstituentId);
            json.put("expirationDate", _expirationDate);
            json.put("membershipLevel", _membershipLevel);
            json.put("name", _name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getPrimaryConstituentId() {
        return _primaryConstituentId;
    }

    public void setPrimaryConstituentId(String primaryConstituentId) {
        _primaryConstituentId = primaryConstituentId;
    }

    @SuppressLint("DefaultLocale")
    public String getMembershipLevel() {
        // The startsWith check leaves a bare "Sustaining Fellow" untouched, since removing it
        // would leave nothing. Trace for "Gold Sustaining Fellow": replace gives "Gold ",
        // upper-casing and trim give "GOLD", and the result is "GOLD\nSustaining Fellow". replace
        // removes every occurrence of the phrase, not only the trailing one.
        if (_membershipLevel.endsWith("Sustaining Fellow") && !_membershipLevel.startsWith("Sustaining Fellow")) {
            String levelString = _membershipLevel.replace("Sustaining Fellow", "");
            // toUpperCase uses the default locale, which is what the DefaultLocale suppression
            // above refers to.
            levelString = levelString.toUpperCase().trim();
            levelString += "\nSustaining Fellow";

            return levelString;
        } else {
            return _membershipLevel;
        }
    }

    public void setMembershipLevel(String membershipLevel) {
        _membershipLevel = membershipLevel;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
    public String getExpirationDate() {
        // Matches "lifetime" in any letter case and always returns it in one fixed spelling.
        if (_expirationDate.toLowerCase().equals("lifetime")) {
            return "Lifetime";
        } else {
            String expirationString = "";

            // A value that does not parse as MM/dd/yyyy throws, is caught, and leaves the empty
            // string as the result. A parsed date is midnight at the start of that day, so the
            // card reads Expired from that midnight onward.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            try {
                Date expirationDate = df.parse(_expirationDate);
                if (expirationDate.after(new Date())) {
                    expirationString = "Exp " + _expirationDate;
                } else {
                    expirationString = "Expired";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return expirationString;
        }
    }

    public void setExpirationDate(String expirationDate) {
        _expirationDate = expirationDate;
    }

    public boolean isReciprocal() {
        // Returns true for a null level or for any level not exactly equal, case-sensitively, to
        // one of the six listed names. The check uses the raw stored level, so "Gold Sustaining
        // Fellow" counts as reciprocal.
        return (_membershipLevel == null) || (!_membershipLevel.equals("Student") && !_membershipLevel.equals("E-Member") && !_membershipLevel.equals("Member") && !_membershipLevel.equals("Member Plus") && !_membershipLevel.equals("Life") && !_membershipLevel.equals("Invalid"));
    }
}

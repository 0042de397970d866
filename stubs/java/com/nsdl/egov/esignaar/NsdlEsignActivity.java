// Stand-in for the NSDL e-Sign SDK's screen (com.nsdl.egov.esignaar), a signing service that no registry
// serves here: it takes the request XML ("msg") and at once answers RESULT_OK with a "signedResponse" that
// names the request's transaction and carries the request's SHA-256 digest; nothing is really signed.
package com.nsdl.egov.esignaar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NsdlEsignActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = getIntent().getStringExtra("msg");
        try {
            if (TextUtils.isEmpty(request)) {
                throw new IllegalArgumentException("No e-sign request");
            }
            setResult(RESULT_OK, new Intent().putExtra("signedResponse", respond(request)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The answer to a request: its transaction id, the time and the digest of the request. */
    private static String respond(String request) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(request));
        int event;
        do {
            event = parser.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT);
        if (event != XmlPullParser.START_TAG) {
            throw new IllegalArgumentException("Not an e-sign request");
        }
        String txn = parser.getAttributeValue(null, "txn");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(request.getBytes(StandardCharsets.UTF_8));
        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        return "<EsignResp status=\"1\" ts=\"" + ts + "\" txn=\"" + (txn == null ? "" : TextUtils.htmlEncode(txn)) + "\">"
                + "<RequestDigest>" + Base64.encodeToString(digest, Base64.NO_WRAP) + "</RequestDigest>"
                + "</EsignResp>";
    }
}

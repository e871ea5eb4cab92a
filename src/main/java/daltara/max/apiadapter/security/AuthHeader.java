package daltara.max.apiadapter.security;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The Authorization header value: Basic credentials from user and password, or, when the password
 * is empty, a bearer token held in the user slot.
 */
public class AuthHeader {

    private final String user;
    private final String password;

    public AuthHeader(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getAuthHeaderDetails() {
        if (password == null || password.isEmpty()) {
            return "Bearer " + user;
        }
        String credentials = user + ":" + password;
        return "Basic " + Base64.encodeToString(credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}

/*
 * Wraps the session token string and bases both equality and hash on that string alone, null
 * included, so equal tokens land in the same hash bucket.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * The session token handed out by AuthService.auth and sent first on every authenticated call.
 * Two tokens are equal when their strings are, so a token can be part of a cache key.
 */
public class TAuthToken implements Serializable {
    private String token;

    public TAuthToken() {
    }

    public TAuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a class check, so a subclass instance holding the same string
        // also compares equal.
        if (!(o instanceof TAuthToken)) {
            return false;
        }
        String other = ((TAuthToken) o).token;
        // Null-safe compare: new TAuthToken("a") equals new TAuthToken("a"), two tokens with null
        // strings are equal, but a null and a non-null string are not.
        return token == null ? other == null : token.equals(other);
    }

    @Override
    public int hashCode() {
        // Zero for a null token keeps this consistent with equals, which treats all null tokens as
        // equal.
        return token == null ? 0 : token.hashCode();
    }

    @Override
    public String toString() {
        return "TAuthToken[" + token + "]";
    }
}

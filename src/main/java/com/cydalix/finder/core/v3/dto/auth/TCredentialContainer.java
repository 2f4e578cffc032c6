/*
 * Pairs a TCredential with its TCredentialType tag; the two are set independently, so nothing here
 * keeps the tag matching the credential's class, and a PHONE_NUMBER_PASSWORD tag can be paired
 * with any TCredential.
 */
package com.cydalix.finder.core.v3.dto.auth;

import java.io.Serializable;

/**
 * A credential together with its type, so the server knows how to read it.
 */
public class TCredentialContainer implements Serializable {
    private TCredentialType type;
    private TCredential credential;

    public TCredentialContainer() {
    }

    public TCredentialContainer(TCredentialType type, TCredential credential) {
        this.type = type;
        this.credential = credential;
    }

    public TCredentialType getType() {
        return type;
    }

    public void setType(TCredentialType type) {
        this.type = type;
    }

    public TCredential getCredential() {
        return credential;
    }

    public void setCredential(TCredential credential) {
        this.credential = credential;
    }
}

package com.didi.one.login.model;

import java.util.ArrayList;

/**
 * Stand-in (passport client): the answer to a passport request. errno is "0" on success.
 */
public class ResponseInfo {
    private String errno;
    private String error;
    private String cell;
    private String password;
    private String publicKey;
    private String rsaKey;
    private String ticket;
    private int userType;
    private ArrayList<UserWithdrawContent> withdrawContents;

    public ResponseInfo(int errno, String error) {
        this.errno = String.valueOf(errno);
        this.error = error;
    }

    public String getErrno() {
        return errno;
    }

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCell() {
        return cell;
    }

    public ResponseInfo setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPubkey() {
        return publicKey;
    }

    public String getRsaKey() {
        return rsaKey;
    }

    public String getRsakey() {
        return rsaKey;
    }

    public ResponseInfo setKey(String publicKey, String rsaKey) {
        this.publicKey = publicKey;
        this.rsaKey = rsaKey;
        return this;
    }

    public String getTicket() {
        return ticket;
    }

    public ResponseInfo setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public int getUserType() {
        return userType;
    }

    public ArrayList<UserWithdrawContent> getWithdrawContents() {
        return withdrawContents;
    }
}

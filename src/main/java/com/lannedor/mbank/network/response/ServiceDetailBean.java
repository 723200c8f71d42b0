/*
 * Holds five string values: a cif value, source and destination deposit numbers, and a comment for
 * each side, each mapped to a Gson key. Unlike the other classes here it does not extend
 * BaseResponse, so it carries only these values. The no-argument constructor leaves every field
 * null for Gson to fill. The five-argument constructor sets all of them in the order cif,
 * destination deposit, source deposit, destination comment, source comment. Nothing here checks
 * the values.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceDetailBean {

    @Expose
    @SerializedName(value = "cif")
    private String cif;
    @Expose
    @SerializedName(value = "destination_deposit")
    private String destinationDeposit;
    @Expose
    @SerializedName(value = "source_deposit")
    private String sourceDeposit;
    @Expose
    @SerializedName(value = "destination_comment")
    private String destinationComment;
    @Expose
    @SerializedName(value = "source_comment")
    private String sourceComment;

    public ServiceDetailBean() {
    }

    /**
     * All five parameters are Strings, so passing them in the wrong order still compiles.
     * Destination values come before source values here.
     */
    public ServiceDetailBean(String cif, String destinationDeposit, String sourceDeposit, String destinationComment, String sourceComment) {
        this.cif = cif;
        this.destinationDeposit = destinationDeposit;
        this.sourceDeposit = sourceDeposit;
        this.destinationComment = destinationComment;
        this.sourceComment = sourceComment;
    }

    public String getCif() {
        return cif;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public String getDestinationDeposit() {
        return destinationDeposit;
    }

    public void setDestinationDeposit(String destinationDeposit) {
        this.destinationDeposit = destinationDeposit;
    }

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    public void setSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
    }

    public String getDestinationComment() {
        return destinationComment;
    }

    public void setDestinationComment(String destinationComment) {
        this.destinationComment = destinationComment;
    }

    public String getSourceComment() {
        return sourceComment;
    }

    public void setSourceComment(String sourceComment) {
        this.sourceComment = sourceComment;
    }
}

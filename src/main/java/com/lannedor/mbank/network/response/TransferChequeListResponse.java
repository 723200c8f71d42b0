/*
 * Decodes a list of transfer-cheque groups. Each group has an error code, a total record count and
 * its own list of cheques. getTransferChequeBeen walks the groups in order and appends the cheques
 * of each group whose total is positive, producing one flat list. Each TransferChequeBean keeps
 * its amount and dates in primitive long fields but exposes them as Long, so missing keys read as
 * 0 and a null setter argument fails on unboxing.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TransferChequeListResponse extends BaseResponse {

    /**
     * Null when "transfer_cheque_list" is absent; getTransferChequeBeen treats that case as no
     * groups.
     */
    @SerializedName("transfer_cheque_list")
    @Expose
    private List<TransferChequeList> transferChequeList = null;

    public List<TransferChequeList> getTransferChequeList() {
        return transferChequeList;
    }

    public void setTransferChequeList(List<TransferChequeList> transferChequeList) {
        this.transferChequeList = transferChequeList;
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the stored groups,
     * though the cheque objects themselves are shared. Order follows the groups, then each group's
     * own order. For example, groups with totals 2 and 0 holding [a, b] and [c] give [a, b]: the
     * second group is skipped even though it holds a cheque, because its total is not above 0.
     */
    public ArrayList<TransferChequeBean> getTransferChequeBeen() {
        ArrayList<TransferChequeBean> transferChequeBeen = new ArrayList<>();
        if (transferChequeList == null) return transferChequeBeen;
        for (TransferChequeList transferChequeLists : transferChequeList) {
            // totalRecord is a Long unboxed for the > 0 test, so a null total is checked
            // first and skipped. A null transferChequeList yields an empty list.
            if (transferChequeLists.totalRecord != null && transferChequeLists.totalRecord > 0 && transferChequeLists.getTransferChequeBeans() != null) {
                transferChequeBeen.addAll(transferChequeLists.getTransferChequeBeans());
            }
        }
        return transferChequeBeen;
    }

    /**
     * One transfer cheque, an inner class of the response. Its date fields are plain longs that
     * are not converted here.
     */
    public class TransferChequeBean {

        /**
         * Primitive long, so a missing "amount" reads as 0.
         */
        @Expose
        @SerializedName("amount")
        private long amount;
        @SerializedName("deposit_number")
        @Expose
        private String depositNumber;
        @SerializedName("devisee_bank")
        @Expose
        private String deviseeBank;
        @SerializedName("due_date")
        @Expose
        private long dueDate;
        @SerializedName("devisee_deposit_number")
        @Expose
        private String deviseeDepositNumber;
        @SerializedName("devisee_bank_code")
        @Expose
        private String deviseeBankCode;
        @SerializedName("number")
        @Expose
        private String number;
        @SerializedName("pass_date")
        @Expose
        private long passDate;
        @SerializedName("register_date")
        @Expose
        private long registerDate;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("type")
        @Expose
        private String type;

        /**
         * Boxes the primitive field, so the result is never null; a missing amount comes back as
         * 0.
         */
        public Long getAmount() {
            return amount;
        }

        /**
         * Unboxes into the primitive field, so passing null throws NullPointerException.
         * setPassDate and setRegisterDate behave the same way.
         */
        public void setAmount(Long amount) {
            this.amount = amount;
        }

        public String getDepositNumber() {
            return depositNumber;
        }

        public void setDepositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
        }

        public String getDeviseeBank() {
            return deviseeBank;
        }

        public void setDeviseeBank(String deviseeBank) {
            this.deviseeBank = deviseeBank;
        }

        public String getDeviseeDepositNumber() {
            return deviseeDepositNumber;
        }

        public void setDeviseeDepositNumber(String deviseeDepositNumber) {
            this.deviseeDepositNumber = deviseeDepositNumber;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        /**
         * Like getAmount, never returns null; a missing pass date returns 0.
         */
        public Long getPassDate() {
            return passDate;
        }

        public void setPassDate(Long passDate) {
            this.passDate = passDate;
        }

        public Long getRegisterDate() {
            return registerDate;
        }

        public void setRegisterDate(Long registerDate) {
            this.registerDate = registerDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns the primitive due date, which is 0 when absent. This field and deviseeBankCode
         * have no setters, so only deserialisation or reflection fills them.
         */
        public long getDueDate() {
            return dueDate;
        }

        public String getDeviseeBankCode() {
            return deviseeBankCode;
        }
    }

    /**
     * One group in the decoded list. Its cheques reach getTransferChequeBeen only when totalRecord
     * is above zero.
     */
    public class TransferChequeList {

        /**
         * Kept for each group, but getTransferChequeBeen never reads it, so a group that has an
         * error code and a positive total is still flattened.
         */
        @SerializedName("error_code")
        @Expose
        private String errorCode;
        @SerializedName("total_record")
        @Expose
        private Long totalRecord;
        @SerializedName("transfer_cheque_beans")
        @Expose
        private List<TransferChequeBean> transferChequeBeans = null;

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public Long getTotalRecord() {
            return totalRecord;
        }

        public void setTotalRecord(Long totalRecord) {
            this.totalRecord = totalRecord;
        }

        /**
         * Returns the stored list, which may be null when "transfer_cheque_beans" is absent.
         */
        public List<TransferChequeBean> getTransferChequeBeans() {
            return transferChequeBeans;
        }

        public void setTransferChequeBeans(List<TransferChequeBean> transferChequeBeans) {
            this.transferChequeBeans = transferChequeBeans;
        }

    }
}

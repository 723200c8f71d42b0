/*
 * Holds one loan's record as a Sugar ORM entity: identifiers and branch data as strings,
 * instalment counts as ints, money amounts and start and end dates as longs, and status and type
 * as enums. Values arrive in one of two ways. Sugar can use the no-argument constructor, with the
 * setters filling the fields. Callers can use the nested Builder, whose build() passes itself to a
 * private constructor that copies every builder field through the matching setter. No field is
 * computed from or checked against another, and each getter returns what was last set.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.LoanStatus;
import com.lannedor.mbank.enums.LoanType;
import com.orm.SugarRecord;

public class Loan extends SugarRecord {
	/**
	 * Column name for loanNumber in the upper-case underscore form of the field name, for Sugar
	 * where clauses such as LOAN_NUMBER_COLUMN + "=?"; it must keep matching that field's column.
	 */
	public static final String LOAN_NUMBER_COLUMN = "LOAN_NUMBER";

	private String loanNumber;
	private String loanBranchCode;
	private String loanBranchName;
	private String automaticPaymentAccountNumber;
	/**
	 * The four counts are stored as given, and nothing keeps loanPaidCount plus loanUnPaidCount
	 * equal to loanPaymentCount, so callers that rely on that relation must supply consistent
	 * values.
	 */
	private int loanPaymentCount;
	private int loanPaidCount;
	private int loanUnPaidCount;
	private int loanMaturedUnpaidCount;
	/**
	 * Amounts are whole longs with no unit or scale applied here, and no sum or difference among
	 * them is enforced; for example, loanRemainAmount is not derived from loanAmount minus
	 * loanTotalPaidAmount.
	 */
	private long loanAmount;
	private long loanRemainAmount;
	private long loanDiscountAmount;
	private long loanTotalPaidAmount;
	private long loanUnpaidAmount;
	private long loanMaturedUnpaidAmount;
	private long loanPenaltyAmount;
	/**
	 * Start and end dates are raw longs, and this class neither converts them nor checks that
	 * loanEndDate comes after loanStartDate.
	 */
	private long loanStartDate;
	private long loanEndDate;
	/**
	 * Both enum fields stay null when the builder's loanStatus or loanType method is never called.
	 */
	private LoanStatus loanStatus;
	private LoanType loanType;

	/**
	 * No-argument constructor that Sugar ORM needs to create instances when it reads rows back;
	 * the fields are then filled from the stored columns.
	 */
	public Loan() {
	}

	/**
	 * Copies the builder field by field through the public setters, so any logic added to a setter
	 * also applies to built objects. Builder fields that were never set arrive as 0, 0L or null.
	 */
	private Loan(Builder builder) {
		setLoanNumber(builder.loanNumber);
		setLoanBranchCode(builder.loanBranchCode);
		setLoanBranchName(builder.loanBranchName);
		setAutomaticPaymentAccountNumber(builder.automaticPaymentAccountNumber);
		setLoanPaymentCount(builder.loanPaymentCount);
		setLoanPaidCount(builder.loanPaidCount);
		setLoanUnPaidCount(builder.loanUnPaidCount);
		setLoanMaturedUnpaidCount(builder.loanMaturedUnpaidCount);
		setLoanAmount(builder.loanAmount);
		setLoanRemainAmount(builder.loanRemainAmount);
		setLoanDiscountAmount(builder.loanDiscountAmount);
		setLoanTotalPaidAmount(builder.loanTotalPaidAmount);
		setLoanUnpaidAmount(builder.loanUnpaidAmount);
		setLoanMaturedUnpaidAmount(builder.loanMaturedUnpaidAmount);
		setLoanPenaltyAmount(builder.loanPenaltyAmount);
		setLoanStartDate(builder.loanStartDate);
		setLoanEndDate(builder.loanEndDate);
		setLoanStatus(builder.loanStatus);
		setLoanType(builder.loanType);
	}

	public String getLoanNumber() {
		return loanNumber;
	}

	public void setLoanNumber(String loanNumber) {
		this.loanNumber = loanNumber;
	}

	public String getLoanBranchCode() {
		return loanBranchCode;
	}

	public void setLoanBranchCode(String loanBranchCode) {
		this.loanBranchCode = loanBranchCode;
	}

	public String getLoanBranchName() {
		return loanBranchName;
	}

	public void setLoanBranchName(String loanBranchName) {
		this.loanBranchName = loanBranchName;
	}

	public String getAutomaticPaymentAccountNumber() {
		return automaticPaymentAccountNumber;
	}

	public void setAutomaticPaymentAccountNumber(String automaticPaymentAccountNumber) {
		this.automaticPaymentAccountNumber = automaticPaymentAccountNumber;
	}

	public int getLoanPaymentCount() {
		return loanPaymentCount;
	}

	public void setLoanPaymentCount(int loanPaymentCount) {
		this.loanPaymentCount = loanPaymentCount;
	}

	public int getLoanPaidCount() {
		return loanPaidCount;
	}

	public void setLoanPaidCount(int loanPaidCount) {
		this.loanPaidCount = loanPaidCount;
	}

	public int getLoanUnPaidCount() {
		return loanUnPaidCount;
	}

	public void setLoanUnPaidCount(int loanUnPaidCount) {
		this.loanUnPaidCount = loanUnPaidCount;
	}

	public int getLoanMaturedUnpaidCount() {
		return loanMaturedUnpaidCount;
	}

	public void setLoanMaturedUnpaidCount(int loanMaturedUnpaidCount) {
		this.loanMaturedUnpaidCount = loanMaturedUnpaidCount;
	}

	public long getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(long loanAmount) {
		this.loanAmount = loanAmount;
	}

	public long getLoanRemainAmount() {
		return loanRemainAmount;
	}

	public void setLoanRemainAmount(long loanRemainAmount) {
		this.loanRemainAmount = loanRemainAmount;
	}

	public long getLoanDiscountAmount() {
		return loanDiscountAmount;
	}

	public void setLoanDiscountAmount(long loanDiscountAmount) {
		this.loanDiscountAmount = loanDiscountAmount;
	}

	public long getLoanTotalPaidAmount() {
		return loanTotalPaidAmount;
	}

	public void setLoanTotalPaidAmount(long loanTotalPaidAmount) {
		this.loanTotalPaidAmount = loanTotalPaidAmount;
	}

	public long getLoanUnpaidAmount() {
		return loanUnpaidAmount;
	}

	public void setLoanUnpaidAmount(long loanUnpaidAmount) {
		this.loanUnpaidAmount = loanUnpaidAmount;
	}

	public long getLoanMaturedUnpaidAmount() {
		return loanMaturedUnpaidAmount;
	}

	public void setLoanMaturedUnpaidAmount(long loanMaturedUnpaidAmount) {
		this.loanMaturedUnpaidAmount = loanMaturedUnpaidAmount;
	}

	public long getLoanPenaltyAmount() {
		return loanPenaltyAmount;
	}

	public void setLoanPenaltyAmount(long loanPenaltyAmount) {
		this.loanPenaltyAmount = loanPenaltyAmount;
	}

	public long getLoanStartDate() {
		return loanStartDate;
	}

	public void setLoanStartDate(long loanStartDate) {
		this.loanStartDate = loanStartDate;
	}

	public long getLoanEndDate() {
		return loanEndDate;
	}

	public void setLoanEndDate(long loanEndDate) {
		this.loanEndDate = loanEndDate;
	}

	public LoanStatus getLoanStatus() {
		return loanStatus;
	}

	public void setLoanStatus(LoanStatus loanStatus) {
		this.loanStatus = loanStatus;
	}

	public LoanType getLoanType() {
		return loanType;
	}

	public void setLoanType(LoanType loanType) {
		this.loanType = loanType;
	}

	/**
	 * Fluent builder in which each method stores one value and returns this so calls chain, e.g.
	 * new Loan.Builder().loanNumber(n).loanAmount(5000).build(). Unlike the other models here it
	 * has no static newBuilder(), and its implicit constructor is public.
	 */
	public static final class Builder {
		private String loanNumber;
		private String loanBranchCode;
		private String loanBranchName;
		private String automaticPaymentAccountNumber;
		private int loanPaymentCount;
		private int loanPaidCount;
		private int loanUnPaidCount;
		private int loanMaturedUnpaidCount;
		private long loanAmount;
		private long loanRemainAmount;
		private long loanDiscountAmount;
		private long loanTotalPaidAmount;
		private long loanUnpaidAmount;
		private long loanMaturedUnpaidAmount;
		private long loanPenaltyAmount;
		private long loanStartDate;
		private long loanEndDate;
		private LoanStatus loanStatus;
		private LoanType loanType;

		public Builder loanNumber(String val) {
			loanNumber = val;
			return this;
		}

		public Builder loanBranchCode(String val) {
			loanBranchCode = val;
			return this;
		}

		public Builder loanBranchName(String val) {
			loanBranchName = val;
			return this;
		}

		public Builder automaticPaymentAccountNumber(String val) {
			automaticPaymentAccountNumber = val;
			return this;
		}

		public Builder loanPaymentCount(int val) {
			loanPaymentCount = val;
			return this;
		}

		public Builder loanPaidCount(int val) {
			loanPaidCount = val;
			return this;
		}

		public Builder loanUnPaidCount(int val) {
			loanUnPaidCount = val;
			return this;
		}

		public Builder loanMaturedUnpaidCount(int val) {
			loanMaturedUnpaidCount = val;
			return this;
		}

		public Builder loanAmount(long val) {
			loanAmount = val;
			return this;
		}

		public Builder loanRemainAmount(long val) {
			loanRemainAmount = val;
			return this;
		}

		public Builder loanDiscountAmount(long val) {
			loanDiscountAmount = val;
			return this;
		}

		public Builder loanTotalPaidAmount(long val) {
			loanTotalPaidAmount = val;
			return this;
		}

		public Builder loanUnpaidAmount(long val) {
			loanUnpaidAmount = val;
			return this;
		}

		public Builder loanMaturedUnpaidAmount(long val) {
			loanMaturedUnpaidAmount = val;
			return this;
		}

		public Builder loanPenaltyAmount(long val) {
			loanPenaltyAmount = val;
			return this;
		}

		public Builder loanStartDate(long val) {
			loanStartDate = val;
			return this;
		}

		public Builder loanEndDate(long val) {
			loanEndDate = val;
			return this;
		}

		public Builder loanStatus(LoanStatus val) {
			loanStatus = val;
			return this;
		}

		public Builder loanType(LoanType val) {
			loanType = val;
			return this;
		}

		/**
		 * Creates a new Loan from the builder's current values on every call, so the builder can
		 * be reused and later changes to it do not touch loans already built. The result is not
		 * stored until save() is called on it.
		 */
		public Loan build() {
			return new Loan(this);
		}
	}

}
